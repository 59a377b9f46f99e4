/*
 * Abstract base for a share target: subclasses report the SocializeMedia they serve, perform a
 * share from the given params while reporting through the callback, and receive forwarded activity
 * results.
 */
package com.prirora.v.platform.base;

import android.content.Intent;

import com.prirora.v.ShareResultCallBack;
import com.prirora.v.SocializeMedia;
import com.prirora.v.exception.ShareException;
import com.prirora.v.params.BaseShareParam;

public abstract class ShareHandler {
    public abstract SocializeMedia getShareMedia();

    public abstract void share(BaseShareParam param, ShareResultCallBack cb) throws ShareException;

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
