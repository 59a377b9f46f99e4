/*
 * Base that ties every action creator to the process-wide Dispatcher singleton and forwards the
 * actions it posts there.
 */
package com.prirora.v.flux.action;

import com.prirora.v.flux.dispatcher.Dispatcher;

public abstract class ActionsCreator {

    private final Dispatcher dispatcher;

    public ActionsCreator() {
        dispatcher = Dispatcher.singleton();
    }

    public Dispatcher getDispatcher() {
        return dispatcher;
    }

    public void postAction(Action action) {
        getDispatcher().postAction(action);
    }

}
