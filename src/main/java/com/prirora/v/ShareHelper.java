package com.prirora.v;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;

import com.prirora.v.params.BaseShareParam;
import com.prirora.v.show.DialogSharePlatformSelector;

/**
 * Opens the share panel for one content and hands the picked target to SharePlatformDistribution.
 * Screens forward onActivityResult here, so that QQ and Weibo results reach the callback.
 */
public class ShareHelper {
    private final Context mContext;
    private final ShareResultCallBack mCallBack;
    private final SharePlatformDistribution mDistribution;
    // The panel handles BOTTOM and RIGHT only; callers that never set a gravity get the bottom sheet.
    private int mDialogGravity = Gravity.BOTTOM;
    private DialogSharePlatformSelector mSelector;

    public ShareHelper(Context context, ShareBuilder shareBuilder, ShareResultCallBack callBack) {
        mContext = context;
        mCallBack = callBack;
        mDistribution = new SharePlatformDistribution(shareBuilder);
    }

    public void setDialogGravity(int gravity) {
        mDialogGravity = gravity;
    }

    public void toShare(BaseShareParam param) {
        if (mSelector != null) {
            mSelector.release();
        }
        mSelector = new DialogSharePlatformSelector(mContext, null, mDistribution, param, mCallBack);
        mSelector.show(mDialogGravity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mSelector != null) {
            mSelector.onActivityResult(requestCode, resultCode, data);
        }
    }
}
