/*
 * Handles connectivity broadcasts by reading the active network from ConnectivityManager. Every
 * registered listener then gets exactly one of its three callbacks for each broadcast.
 */
package cn.com.prirora.mediaaction.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners, on each connectivity change, whether the device is now on Wi-Fi, on mobile
 * data or offline.
 */
public class NetworkBroadcastReceiver extends BroadcastReceiver {
    private final List<NetworkNotifyListener> mListeners = new ArrayList<NetworkNotifyListener>();

    public void addListener(NetworkNotifyListener listener) {
        // Adding the same listener twice has no effect, so each listener is told once per change.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Iterating over a copy lets a callback add listeners without a
        // ConcurrentModificationException.
        for (NetworkNotifyListener listener : new ArrayList<NetworkNotifyListener>(mListeners)) {
            // A missing service, no active network, or a network that is not yet connected all
            // count as offline.
            if (info == null || !info.isConnected()) {
                listener.nothingConnected();
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                listener.wifiConnected();
            } else {
                listener.mobileConnected();
            }
        }
    }

    public interface NetworkNotifyListener {
        void wifiConnected();

        void mobileConnected();

        void nothingConnected();
    }
}
