/*
 * Receives WeChat's callbacks. onCreate and onNewIntent pass the delivered intent to the WeChat
 * API, which calls onReq or onResp. Both of those finish the activity, and responses go to
 * WxShareHandler first. Subclasses supply only the app id.
 */
package com.prirora.v.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prirora.v.platform.weixin.WxShareHandler;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The activity WeChat starts with its answer: the answer goes to the pending WeChat share, and the
 * activity closes.
 */
public abstract class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI mApi;

    protected abstract String getAppId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(this, getAppId(), true);
        // An intent the API cannot handle closes the activity at once, because no callback would
        // come to finish it.
        if (!mApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent() returning the latest delivery.
        setIntent(intent);
        mApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        WxShareHandler.onResp(resp);
        finish();
    }
}
