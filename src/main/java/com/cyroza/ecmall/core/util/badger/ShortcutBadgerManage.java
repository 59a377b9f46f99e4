package com.cyroza.ecmall.core.util.badger;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * The launcher icon's badge count; 0 or less removes it.
 */
public class ShortcutBadgerManage {

    public static void setBadgerCount(Context context, int count) {
        if (count > 0) {
            ShortcutBadger.applyCount(context, count);
        } else {
            ShortcutBadger.removeCount(context);
        }
    }
}
