/*
 * Copies a share's target URL to the system clipboard as plain text labelled with its title, then
 * reports success at once; no other screen is opened, so onActivityResult does nothing.
 */
package com.prirora.v.platform.copy;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.prirora.v.ShareResultCallBack;
import com.prirora.v.SocializeMedia;
import com.prirora.v.params.BaseShareParam;
import com.prirora.v.platform.base.ShareHandler;

/**
 * Puts the link on the clipboard.
 */
public class CopyShareHandler extends ShareHandler {
    private final Activity mActivity;

    public CopyShareHandler(Activity activity) {
        mActivity = activity;
    }

    @Override
    public SocializeMedia getShareMedia() {
        return SocializeMedia.COPY;
    }

    @Override
    public void share(BaseShareParam param, ShareResultCallBack cb) {
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The title is only the clip's label; what gets pasted is the target URL.
        clipboard.setPrimaryClip(ClipData.newPlainText(param.getTitle(), param.getTargetUrl()));
        cb.onSuccess(getShareMedia());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
