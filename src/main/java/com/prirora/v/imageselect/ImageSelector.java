package com.prirora.v.imageselect;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the picture picker. The activity gets the picked paths in onActivityResult(requestCode of
 * the config, RESULT_OK, data) as data.getStringArrayListExtra(EXTRA_RESULT).
 */
public class ImageSelector {
    public static final String EXTRA_RESULT = "select_result";
    static final String EXTRA_CONFIG = "image_config";

    public static void open(Activity activity, ImageConfig config) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(EXTRA_CONFIG, config);
        activity.startActivityForResult(intent, config.requestCode);
    }
}
