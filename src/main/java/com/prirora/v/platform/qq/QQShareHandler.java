/*
 * Builds a QQ SDK share bundle from a share param and sends it to QZone when the handler's media
 * is QZONE, and to QQ otherwise. share creates a Tencent instance for the builder's QQ app id,
 * throws UninstalledAPPException when QQ is absent, and keeps the result listener in mListener.
 * The host screen must then pass its onActivityResult here, where the SDK hands the outcome to
 * that listener and so to the caller's callback.
 */
package com.prirora.v.platform.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prirora.v.ShareBuilder;
import com.prirora.v.ShareResultCallBack;
import com.prirora.v.SocializeMedia;
import com.prirora.v.exception.ShareException;
import com.prirora.v.exception.UninstalledAPPException;
import com.prirora.v.params.BaseShareParam;
import com.prirora.v.params.ShareParamWebPage;
import com.prirora.v.platform.base.ShareHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Shares a web page to QQ or QZone through the QQ SDK; its answer comes back through the screen's
 * onActivityResult.
 */
public class QQShareHandler extends ShareHandler {
    private final Activity mActivity;
    private final ShareBuilder mShareBuilder;
    private final SocializeMedia mMedia;
    /**
     * Set by share and null before the first share, in which case onActivityResult passes nothing
     * on.
     */
    private IUiListener mListener;

    public QQShareHandler(Activity activity, ShareBuilder shareBuilder, SocializeMedia media) {
        mActivity = activity;
        mShareBuilder = shareBuilder;
        mMedia = media;
    }

    @Override
    public SocializeMedia getShareMedia() {
        return mMedia;
    }

    @Override
    public void share(BaseShareParam param, final ShareResultCallBack cb) throws ShareException {
        Tencent tencent = Tencent.createInstance(mShareBuilder.getQqAppId(), mActivity.getApplicationContext());
        if (!tencent.isQQInstalled(mActivity)) {
            throw new UninstalledAPPException("QQ is not installed");
        }
        Bundle params = new Bundle();
        params.putString("title", param.getTitle());
        params.putString("summary", param.getContent());
        params.putString("targetUrl", param.getTargetUrl());
        // Only web-page params carry a thumbnail; without one the imageUrl key is left out of the
        // bundle.
        if (param instanceof ShareParamWebPage && ((ShareParamWebPage) param).getThumb() != null) {
            params.putString("imageUrl", ((ShareParamWebPage) param).getThumb().getUrl());
        }
        // A later share replaces this listener, so results arriving after that reach the newer
        // callback.
        mListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                cb.onSuccess(mMedia);
            }

            @Override
            public void onError(UiError error) {
                cb.onError(mMedia, new ShareException(error.errorMessage));
            }

            @Override
            public void onCancel() {
                cb.onCancel(mMedia);
            }
        };
        // Any media other than QZONE goes to a QQ chat.
        if (mMedia == SocializeMedia.QZONE) {
            tencent.shareToQzone(mActivity, params, mListener);
        } else {
            tencent.shareToQQ(mActivity, params, mListener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
        }
    }
}
