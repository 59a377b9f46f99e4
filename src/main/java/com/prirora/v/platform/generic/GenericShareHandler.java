package com.prirora.v.platform.generic;

import android.app.Activity;
import android.content.Intent;

import com.prirora.v.ShareResultCallBack;
import com.prirora.v.SocializeMedia;
import com.prirora.v.params.BaseShareParam;
import com.prirora.v.platform.base.ShareHandler;

/**
 * Hands the title and link to the system's share chooser; the system reports no result, so the
 * share counts as done once the chooser is open.
 */
public class GenericShareHandler extends ShareHandler {
    private final Activity mActivity;

    public GenericShareHandler(Activity activity) {
        mActivity = activity;
    }

    @Override
    public SocializeMedia getShareMedia() {
        return SocializeMedia.GENERIC;
    }

    @Override
    public void share(BaseShareParam param, ShareResultCallBack cb) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, param.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, param.getTitle() + " " + param.getTargetUrl());
        mActivity.startActivity(Intent.createChooser(send, param.getTitle()));
        cb.onSuccess(getShareMedia());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
