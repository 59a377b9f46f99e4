package com.cyroza.ecmall.core.widget.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that holds its callback only through this object, so a pending message
 * does not keep the callback's owner alive after the owner drops this handler.
 */
public class WeakHandler {

    private final Handler.Callback mCallback;
    private final Handler mExec;

    public WeakHandler(Handler.Callback callback) {
        mCallback = callback;
        mExec = new ExecHandler(new WeakReference<Handler.Callback>(callback));
    }

    public boolean sendMessage(Message msg) {
        return mExec.sendMessage(msg);
    }

    private static class ExecHandler extends Handler {
        private final WeakReference<Handler.Callback> mRef;

        ExecHandler(WeakReference<Handler.Callback> ref) {
            super(Looper.getMainLooper());
            mRef = ref;
        }

        @Override
        public void handleMessage(Message msg) {
            Handler.Callback callback = mRef.get();
            if (callback != null) {
                callback.handleMessage(msg);
            }
        }
    }
}
