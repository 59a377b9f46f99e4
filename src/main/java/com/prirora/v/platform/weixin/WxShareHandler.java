/*
 * Sends a link to WeChat as a web-page message, either to a chat or to Moments. share checks for
 * and registers the app, stores the callback, then sends at once or after downloading the page
 * image into the cache. send scales the thumbnail, issues the request and parks this handler in
 * the static sPending, which onResp takes and clears. A newer send overwrites it, so only one
 * share waits at a time.
 */
package com.prirora.v.platform.weixin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.prirora.v.ShareBuilder;
import com.prirora.v.ShareResultCallBack;
import com.prirora.v.SocializeMedia;
import com.prirora.v.down.DefaultImageDownLoader;
import com.prirora.v.down.ImageDownLoader;
import com.prirora.v.exception.ShareException;
import com.prirora.v.exception.UninstalledAPPException;
import com.prirora.v.params.BaseShareParam;
import com.prirora.v.params.ShareImage;
import com.prirora.v.params.ShareParamWebPage;
import com.prirora.v.platform.base.ShareHandler;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * Shares a web page to a WeChat chat or to Moments through the WeChat OpenSDK. The thumbnail is
 * the page's image, downloaded first, or else the default share image. WeChat answers through
 * wxapi.WXEntryActivity, which hands the answer to onResp.
 */
public class WxShareHandler extends ShareHandler {
    /**
     * Thumbnail edge in px: any source is scaled to a 150 x 150 square, whatever its aspect ratio.
     */
    private static final int THUMB_SIZE = 150;
    // The share waiting for WeChat's answer.
    private static WxShareHandler sPending;
    private final Activity mActivity;
    private final ShareBuilder mShareBuilder;
    private final SocializeMedia mMedia;
    private ShareResultCallBack mCallBack;
    /**
     * Created anew in each share and used later by send, so send must run after share.
     */
    private IWXAPI mApi;

    public WxShareHandler(Activity activity, ShareBuilder shareBuilder, SocializeMedia media) {
        mActivity = activity;
        mShareBuilder = shareBuilder;
        mMedia = media;
    }

    @Override
    public SocializeMedia getShareMedia() {
        return mMedia;
    }

    @Override
    public void share(BaseShareParam param, ShareResultCallBack cb) throws ShareException {
        mApi = WXAPIFactory.createWXAPI(mActivity.getApplicationContext(), mShareBuilder.getWxAppId(), true);
        if (!mApi.isWXAppInstalled()) {
            throw new UninstalledAPPException("WeChat is not installed");
        }
        mApi.registerApp(mShareBuilder.getWxAppId());
        // Stored before any return so that send, the download callbacks and onResp can reach it.
        mCallBack = cb;
        final WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(param.getTargetUrl()));
        message.title = param.getTitle();
        message.description = param.getContent();
        ShareImage thumb = param instanceof ShareParamWebPage ? ((ShareParamWebPage) param).getThumb() : null;
        // With no image or an empty URL, send runs now and falls back to the default share image.
        if (thumb == null || TextUtils.isEmpty(thumb.getUrl())) {
            send(message, null);
            return;
        }
        String path = new File(mActivity.getCacheDir(), "share_thumb_" + thumb.getUrl().hashCode()).getPath();
        new DefaultImageDownLoader().download(mActivity, thumb.getUrl(), path, new ImageDownLoader.OnImageDownloadListener() {
            @Override
            public void onSuccess(final String filePath) {
                // Posted to the UI thread, so the callback is called there whichever thread
                // reports the download.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        send(message, filePath);
                    }
                });
            }

            @Override
            public void onFailed(String msg) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        send(message, null);
                    }
                });
            }

            @Override
            public void onStart() {
            }
        });
    }

    private void send(WXMediaMessage message, String thumbPath) {
        // If there is no path or the file does not decode, the default image resource is used; if
        // that is null too, the message goes without a thumbnail.
        Bitmap bitmap = thumbPath == null ? null : BitmapFactory.decodeFile(thumbPath);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(mActivity.getResources(), mShareBuilder.getDefaultShareImage());
        }
        if (bitmap != null) {
            message.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        // WEIXIN_MONMENT posts to Moments (the timeline); every other media goes to a chat
        // session.
        req.scene = mMedia == SocializeMedia.WEIXIN_MONMENT ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // Set before sendReq so the answer can find this handler, and cleared again if WeChat
        // refuses the request.
        sPending = this;
        if (mApi.sendReq(req)) {
            // An accepted request is only "dealing"; the final result comes later through onResp.
            mCallBack.onDealing(mMedia);
        } else {
            sPending = null;
            mCallBack.onError(mMedia, new ShareException("WeChat did not take the share"));
        }
    }

    /**
     * WeChat's answer to the pending share.
     */
    public static void onResp(BaseResp resp) {
        // Taking and clearing the handler first means each answer is delivered at most once, and
        // an answer with nothing pending is dropped.
        WxShareHandler handler = sPending;
        sPending = null;
        if (handler == null) {
            return;
        }
        // ERR_OK counts as success and ERR_USER_CANCEL as a cancel; any other code is an error
        // carrying resp.errStr.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            handler.mCallBack.onSuccess(handler.mMedia);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            handler.mCallBack.onCancel(handler.mMedia);
        } else {
            handler.mCallBack.onError(handler.mMedia, new ShareException(resp.errStr));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
