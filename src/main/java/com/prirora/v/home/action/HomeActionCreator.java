/*
 * Requests the home list with params(). Both methods send the same request and differ only in the
 * action key, which separates the first load from loading more.
 */
package com.prirora.v.home.action;

import com.prirora.v.flux.action.AbstractCreator;
import com.prirora.v.home.model.Home;

public class HomeActionCreator extends AbstractCreator {

    public void getHomeResult() {
        call = service.GetHomeList(params());
        post(call, HomeActions.HOME_GO, Home.class);
    }

    public void loadMore() {
        call = service.GetHomeList(params());
        post(call, HomeActions.HOME_LOAD_MORE, Home.class);
    }
}
