package com.cyroza.ecmall.core.util.device;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class DeviceUtil {

    /** Opens the dialer with the number filled in. */
    public static void callPhone(Activity activity, String phone) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }
}
