/*
 * String keys naming home action types; HomeActionCreator posts with HOME_GO and HOME_LOAD_MORE.
 */
package com.prirora.v.home.action;

public interface HomeActions {
    String HOME_ERROR = "home-error";
    String HOME_GO = "home-go";
    String HOME_LOAD_MORE = "home-load-more";
    String HOME_CREATE = "home-create";
    String HOME_LIVE_SWITCH = "home-live-switch";
    String HOME_LIVE_SWITCH_SHOW = "home-live-switch-show";
}
