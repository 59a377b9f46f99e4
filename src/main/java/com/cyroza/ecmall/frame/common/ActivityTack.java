package com.cyroza.ecmall.frame.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The e-mall screens that are open, oldest first.
 */
public class ActivityTack {

    private static final ActivityTack INSTANCE = new ActivityTack();
    private final List<Activity> activities = new ArrayList<Activity>();

    public static ActivityTack getInstanse() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes the oldest open screens of class cls until at most keepCount of them remain. */
    public synchronized void handleActivityRemain(Class<?> cls, int keepCount) {
        List<Activity> open = new ArrayList<Activity>();
        for (Activity activity : activities) {
            if (activity.getClass() == cls) {
                open.add(activity);
            }
        }
        for (int i = 0; i < open.size() - keepCount; i++) {
            open.get(i).finish();
        }
    }
}
