/*
 * Holds a single action key string, kept apart from the history keys.
 */
package com.prirora.v.history.action;

public interface UserActions {
    String CREATOR_USERINIFO = "creator_userinifo";


}
