/*
 * Turns a chosen SocializeMedia into a handler and runs the share through it. Each share() call
 * builds a fresh handler with createHandler and keeps it as the latest one. The ShareBuilder given
 * at construction is passed on only to the Weixin and QQ handlers.
 */
package com.prirora.v;

import android.app.Activity;

import com.prirora.v.exception.ShareException;
import com.prirora.v.params.BaseShareParam;
import com.prirora.v.platform.base.ShareHandler;
import com.prirora.v.platform.copy.CopyShareHandler;
import com.prirora.v.platform.generic.GenericShareHandler;
import com.prirora.v.platform.qq.QQShareHandler;
import com.prirora.v.platform.sina.SinaShareHandler;
import com.prirora.v.platform.weixin.WxShareHandler;

/**
 * Picks the handler of the chosen target and shares through it; a ShareException it throws reaches
 * the callback as onError.
 */
public class SharePlatformDistribution {
    private final ShareBuilder mShareBuilder;
    private ShareHandler mShareHandler;

    public SharePlatformDistribution(ShareBuilder shareBuilder) {
        mShareBuilder = shareBuilder;
    }

    public void share(Activity activity, SocializeMedia media, BaseShareParam param, ShareResultCallBack callBack) {
        // Stored before the share runs, so the handler stays reachable even when share throws;
        // each call replaces the previous handler.
        mShareHandler = createHandler(activity, media);
        try {
            mShareHandler.share(param, callBack);
        } catch (ShareException e) {
            callBack.onError(media, e);
        }
    }

    private ShareHandler createHandler(Activity activity, SocializeMedia media) {
        // media must not be null, since switching on null throws NullPointerException. Both Weixin
        // targets share one handler class and both QQ targets another, each told its target; for
        // example, QZONE gives QQShareHandler(activity, builder, QZONE). GENERIC takes the default
        // branch.
        switch (media) {
            case WEIXIN:
            case WEIXIN_MONMENT:
                return new WxShareHandler(activity, mShareBuilder, media);
            case QQ:
            case QZONE:
                return new QQShareHandler(activity, mShareBuilder, media);
            case SINA:
                return new SinaShareHandler(activity);
            case COPY:
                return new CopyShareHandler(activity);
            default:
                return new GenericShareHandler(activity);
        }
    }

    /**
     * The handler from the latest share call, or null before the first one.
     */
    public ShareHandler getmShareHandler() {
        return mShareHandler;
    }
}
