/*
 * Copies a map of values into an Intent's extras, choosing the putExtra overload by each value's
 * runtime type.
 */
package com.cyroza.ecmall.frame.common;

import android.content.Intent;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Map;

public class IntentUtils {

    /** Puts each value as an extra of its own type; a null map adds nothing. */
    public static void setIntentParams(Intent intent, Map<String, Object> params) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, Object> param : params.entrySet()) {
            String key = param.getKey();
            Object value = param.getValue();
            // The order of the checks matters. String, Integer, Boolean, Long and Double are all
            // Serializable, so testing them first stores each as its own extra type. An object
            // that is both Parcelable and Serializable goes in as Parcelable. A null value, or one
            // of no listed type, is skipped.
            if (value instanceof String) {
                intent.putExtra(key, (String) value);
            } else if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean) value);
            } else if (value instanceof Long) {
                intent.putExtra(key, (Long) value);
            } else if (value instanceof Double) {
                intent.putExtra(key, (Double) value);
            } else if (value instanceof Parcelable) {
                intent.putExtra(key, (Parcelable) value);
            } else if (value instanceof Serializable) {
                intent.putExtra(key, (Serializable) value);
            }
        }
    }
}
