package com.prirora.v.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prirora.v.utils.NetworkUtil;
import com.prirora.v.utils.UtilsActionCreator;

/**
 * Told of connectivity changes (MainActivity registers it); posts the change to mobile data.
 */
public class NetworkBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtil.isMobile(context)) {
            UtilsActionCreator.getInstance().checkMobilePhone();
        }
    }
}
