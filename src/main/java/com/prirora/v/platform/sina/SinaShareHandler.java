/*
 * Sends the title and target URL, joined by a space, as plain text to the Weibo app through an
 * ACTION_SEND intent. Success is reported as soon as the activity starts, since nothing comes back
 * through onActivityResult.
 */
package com.prirora.v.platform.sina;

import android.app.Activity;
import android.content.Intent;

import com.prirora.v.ShareResultCallBack;
import com.prirora.v.SocializeMedia;
import com.prirora.v.exception.ShareException;
import com.prirora.v.exception.UninstalledAPPException;
import com.prirora.v.params.BaseShareParam;
import com.prirora.v.platform.base.ShareHandler;
import com.sina.weibo.sdk.WbSdk;

/**
 * Hands the title and link to the Weibo app.
 */
public class SinaShareHandler extends ShareHandler {
    private final Activity mActivity;

    public SinaShareHandler(Activity activity) {
        mActivity = activity;
    }

    @Override
    public SocializeMedia getShareMedia() {
        return SocializeMedia.SINA;
    }

    @Override
    public void share(BaseShareParam param, ShareResultCallBack cb) throws ShareException {
        // Throws before any intent is sent, so the callback is not called in that case.
        if (!WbSdk.isWbInstall(mActivity)) {
            throw new UninstalledAPPException("Weibo is not installed");
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // Binding the package skips the chooser and targets Weibo directly.
        send.setPackage("com.sina.weibo");
        send.putExtra(Intent.EXTRA_TEXT, param.getTitle() + " " + param.getTargetUrl());
        mActivity.startActivity(send);
        cb.onSuccess(getShareMedia());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
