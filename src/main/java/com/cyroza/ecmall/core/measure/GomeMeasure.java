package com.cyroza.ecmall.core.measure;

import android.content.Context;

import java.util.HashMap;

/**
 * Page measures: the page a screen was opened from travels as the PRE_PAGE_NAME extra.
 */
public class GomeMeasure {

    public static final String PRE_PAGE_NAME = "prePageName";
    private static GomeMeasure instance;
    private final HashMap<String, String> measureData = new HashMap<String, String>();

    public static synchronized GomeMeasure getMeasure(Context context) {
        if (instance == null) {
            instance = new GomeMeasure();
        }
        return instance;
    }

    public HashMap<String, String> getMeasureData() {
        return measureData;
    }
}
