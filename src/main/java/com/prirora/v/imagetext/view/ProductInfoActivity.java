/*
 * Shows a product web page in a WebView and keeps it in step with the app's login. initDatas
 * relies on initViews having found the views; it reads the "product_url" and "product_title"
 * extras, sets up the WebView and loads the page. Each link goes through shouldOverrideUrlLoading,
 * where login pages open the app's login screen and other pages load in place and become
 * mProducturl. After a login result, onActivityResult copies cookies for that URL, reloads it and
 * stores the token and user id through AppUtils.
 */
package com.prirora.v.imagetext.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.util.device.MobileDeviceUtil;
import com.prirora.v.core.R;
import com.prirora.v.flux.store.StoreChange;
import com.prirora.v.flux.view.BaseActivity;
import com.prirora.v.imagetext.utils.AndroidUtils;
import com.prirora.v.imagetext.utils.ScreenUtils;
import com.prirora.v.utils.AppUtils;
import com.prirora.v.utils.UtilsActionCreator;
import com.prirora.v.utils.WebViewUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

@SuppressLint("SetJavaScriptEnabled")
public class ProductInfoActivity extends BaseActivity {

    private WebView webView;
    private String loadUrl;
    private int[] screenSize;
    private TextView mProductTitle;
    private ImageView mImageView;
    private String mTitle;
    /**
     * Holds the URL of the page now shown; followed links replace it, so the reload after login
     * returns to the last page rather than the first.
     */
    private String mProducturl;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is used for the device queries in setWebView, which
        // setContentView reaches through initDatas.
        mContext = getApplicationContext();
        setContentView(R.layout.activity_invitation_preview);
        setTitleVisible(false);//隐藏titleBar区域
    }

    @SuppressLint("NewApi")
    private void setWebView() {
        WebSettings ws = webView.getSettings();
        ws.setDefaultTextEncodingName("utf-8");
        ws.setBlockNetworkImage(false);
        ws.setBlockNetworkLoads(false);
        // Together these lay the page out at its own viewport width and then zoom out so that
        // width fits the screen.
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.loadUrl(mProducturl);
        String version = "1.1.3";
        String screen = MobileDeviceUtil.getInstance(mContext).getScreenWidth() + "*" + MobileDeviceUtil.getInstance(mContext).getScreenHeight();
        String netWork = MobileDeviceUtil.getInstance(mContext).getNetType();
        String system = MobileDeviceUtil.getInstance(mContext).getSystemVersion();
        String source = "meimiao";
        String uuid = AndroidUtils.getDeviceId();
        //添加userAgent
        String mUserAgent = webView.getSettings().getUserAgentString() + "/gome-mm/" + version + "/"
                + MobileDeviceUtil.getInstance(mContext).getImei() + "/" + source+"/" + system + "/" + netWork + "/" + screen + "/" + source+"/" + uuid;
        // Appends slash-separated fields to the default user agent: a fixed tag and version, IMEI,
        // source, system version, network type, screen as width*height (for example 1080*1920),
        // source again, and device id.
        webView.getSettings().setUserAgentString(mUserAgent);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("ProductInfoActivity", url);
                // Login cookies are copied before each navigation, so the page about to load gets
                // the current session.
                if (GlobalConfig.isLogin) {
                    saveLoginCookies();
                }
                boolean isGomeUrl = url.contains("login.html") && WebViewUtils.isGomeUrl(url);
                if (isGomeUrl) {
                    //登陆
                    AppUtils.startLoginActivity(ProductInfoActivity.this);
                } else {
                    mProducturl = url;
                    view.loadUrl(url);
                }
                // Always true, so the WebView does not navigate by itself; every URL goes through
                // the branch above.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {

                super.onProgressChanged(view, progress);
            }

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // Back walks the web history first and closes the screen only when there is nothing
            // left to go back to.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The page is blanked and the WebView is detached from its parent before destroy, and it
        // must not be used after that.
        webView.loadUrl("about:blank");
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request code 1 that arrives while logged in is handled; any other
        // result leaves the page as it is.
        if (GlobalConfig.isLogin && requestCode == 1) {
            saveLoginCookies();
            webView.loadUrl(mProducturl);
            AppUtils.setLogin(true);
            String mToken = GlobalConfig.getInstance().scn;
            String mScn = null;
            try {
                // The stored token is URL-decoded, so for example "a%2Bb" becomes "a+b"; if
                // decoding throws, null is passed to setToken.
                mScn = URLDecoder.decode(mToken, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            AppUtils.setToken(mScn);
            AppUtils.setUserId(GlobalConfig.getInstance().userId);
            UtilsActionCreator.getInstance().isLogin();
        }

    }

    @Override
    public void onLoading(StoreChange storeChange) {

    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void initViews() {
        webView = (WebView) findViewById(R.id.preview_web);
        webView.getSettings().setJavaScriptEnabled(true);
        screenSize = ScreenUtils.getScreenSize(ProductInfoActivity.this);
        mProductTitle = (TextView) findViewById(R.id.tv_product_title);
        mImageView = (ImageView) findViewById(R.id.iv_product_back);
        // The back image closes the screen at once, without walking the web history as the back
        // key does.
        mImageView.setOnClickListener(onClickListener);
    }
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ProductInfoActivity.this.finish();
        }
    };
    @Override
    public void initDatas() {
        Intent data = getIntent();
        mProducturl = data.getStringExtra("product_url");
        // The title extra is optional; when it is absent, the title view keeps its layout text.
        mTitle = data.getStringExtra("product_title");
        setWebView();
        if (mTitle != null) {
            mProductTitle.setText(mTitle);
        }
        if (GlobalConfig.isLogin) {
            saveLoginCookies();
        }
        webView.loadUrl(mProducturl);
    }

    private void saveLoginCookies() {
        // Cookies are written only for a non-null URL that passes the WebViewUtils check, so other
        // URLs get none from here.
        if (mProducturl != null && WebViewUtils.isGomeUrl(mProducturl)) {
            WebViewUtils.saveCookieLoginStates(mProducturl, this);
        }
    }

    @Override
    public void registEvent() {

    }


}
