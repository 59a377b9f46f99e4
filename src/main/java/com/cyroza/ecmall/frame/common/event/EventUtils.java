/*
 * Registers or unregisters a subscriber with the default EventBus only when needEventBus is true.
 * Checking isRegistered first means repeated calls never register twice or unregister an absent
 * subscriber.
 */
package com.cyroza.ecmall.frame.common.event;

import de.greenrobot.event.EventBus;

/**
 * Registration with the app's EventBus for subscribers that ask for it.
 */
public class EventUtils {

    public static void register(Object subscriber, boolean needEventBus) {
        if (needEventBus && !EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber, boolean needEventBus) {
        if (needEventBus && EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
