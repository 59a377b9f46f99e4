/*
 * Supplies the app id that BaseWXEntryActivity reads through getAppId.
 */
package com.prirora.v.wxapi;

public class WXEntryActivity extends BaseWXEntryActivity {
    @Override
    protected String getAppId() {
        return "YOUR_WECHAT_APP_ID";
    }
    // 上面是申请的appid
}
