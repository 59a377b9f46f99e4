/*
 * Runs the live-switch check on each start, schedules its own next start, then stops at once.
 */
package com.prirora.v.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.prirora.v.utils.UtilsActionCreator;

/**
 * Checks the live switch ("home-live-switch") now and again every CHECK_INTERVAL through the
 * alarm that UtilsActionCreator.cancelLiveSwitch cancels.
 */
public class SwitchService extends Service {
    /**
     * Five minutes in ms: 5 * 60 * 1000 = 300000.
     */
    static final long CHECK_INTERVAL = 5 * 60 * 1000;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UtilsActionCreator.getInstance().isLiveSwitch();
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The same request code and intent give the same PendingIntent each time, so every new
        // alarm replaces the pending one.
        PendingIntent next = PendingIntent.getService(this, 0, new Intent(this, SwitchService.class), 0);
        manager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + CHECK_INTERVAL, next);
        // Only the alarm starts the service again, because START_NOT_STICKY keeps the system from
        // restarting it.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
