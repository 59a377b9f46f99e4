/*
 * Shows a web page whose address and title were saved in SharedPreferences under "url" and
 * "title", and lets the user share that page. initViews binds the views and reads both values, so
 * it must run before initDatas. initDatas sets the title and then either loads the page or, when
 * offline, shows an empty view whose retry button checks the network again. The title-bar share
 * button is shown while the page can load and hidden on the offline path. Each tap on it builds a
 * ShareHelper and shares the URL as a web page, with the result reported in a toast.
 */
package com.prirora.v.meimiao;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.com.prirora.mediaaction.utils.SharedPreferencesUtil;

import com.prirora.v.ShareBuilder;
import com.prirora.v.ShareHelper;
import com.prirora.v.ShareResultCallBack;
import com.prirora.v.SocializeMedia;
import com.prirora.v.exception.ShareException;
import com.prirora.v.flux.store.StoreChange;
import com.prirora.v.flux.view.BaseActivity;
import com.prirora.v.imagetext.view.EmptyView;
import com.prirora.v.params.BaseShareParam;
import com.prirora.v.params.ShareParamWebPage;
import com.prirora.v.utils.NetworkUtil;

@SuppressLint("SetJavaScriptEnabled")
public class AdActivity extends BaseActivity {

    private WebView mWbAdView;
    /**
     * Page address and title read in initViews; both default to an empty string when nothing is
     * stored.
     */
    private String mAdSipurl,mAdTitle;
    private ShareHelper mPlatform;
    private ImageButton mShareButton;
    private EmptyView mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_webview_layout);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initViews() {
        mWbAdView= (WebView) findViewById(R.id.wb_ad_view);
        // The share button is the title bar's ib_search button, taken from titleView and given a
        // share icon.
        mShareButton= (ImageButton) titleView.findViewById(R.id.ib_search);
        mEmptyView= (EmptyView) findViewById(R.id.empty_ad);
        mShareButton.setVisibility(View.VISIBLE);
        mShareButton.setImageResource(R.drawable.share_white);

        mAdSipurl= (String) SharedPreferencesUtil.getData(this,"url","");
        mAdTitle= (String) SharedPreferencesUtil.getData(this,"title","");

        setBackEvent(null);
    }

    /**
     * Does nothing when connected; when offline it shows the empty view with a retry button and
     * hides the share button until setWebView shows it again.
     */
    private void setEmptyView() {
        if (!NetworkUtil.isConnected(this)){
            mEmptyView.setVisibility(View.VISIBLE);
            mShareButton.setVisibility(View.GONE);
            mEmptyView.setDrawable(getResources().getDrawable(R.drawable.wifi_empty));
            mEmptyView.setErrorRetryVisi();
            // Each call sets a new listener that replaces any earlier one, so repeated calls still
            // leave a single retry action.
            mEmptyView.getRetryButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    postRetry();
                }
            });
        }
    }

    private void postRetry(){
        if (mAdTitle!=null)
            setTitleContent(mAdTitle);
        // Connectivity is checked again at tap time; the empty view is hidden and the page loaded
        // only once the network is back.
        if (!NetworkUtil.isConnected(this)){
            mEmptyView.setVisibility(View.VISIBLE);
        }else {
            mEmptyView.setVisibility(View.GONE);
            setWebView();
        }
    }

    @Override
    public void initDatas() {
        setTitleContent(mAdTitle);
        if (!NetworkUtil.isConnected(this)){
            setEmptyView();
        }else {
            setWebView();
        }
    }

    @SuppressLint("NewApi")
    private  void setWebView(){
        WebSettings ws = mWbAdView.getSettings();
        // 设置/获取Webview中加载页面的字符集编码
        ws.setDefaultTextEncodingName("utf-8");
        ws.setBlockNetworkImage(false);
        ws.setBlockNetworkLoads(false);
        // 设置此属性，可任意比例缩放
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        //启用支持javascript  
        ws.setJavaScriptEnabled(true);

        // Shows the share button again, since setEmptyView may have hidden it.
        mShareButton.setVisibility(View.VISIBLE);
        //很重要，设置可以获取焦点
        mWbAdView.requestFocus();
        mWbAdView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        //设置是否显示缩放按钮
        mWbAdView.getSettings().setBuiltInZoomControls(true);
        mWbAdView.getSettings().setSupportZoom(true);
        mWbAdView.loadUrl(mAdSipurl);
        mWbAdView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,String url){
                Log.d("ProductInfoActivity",url);
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url){
            }
        });
    }

    @Override
    public void onLoading(StoreChange change) {

    }

    @Override
    public void registEvent() {
        mShareButton.setOnClickListener(onClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The builder and ShareHelper are created anew on every tap and stored in mPlatform,
            // which share then uses.
            ShareBuilder shareBuilder = new ShareBuilder.Builder(AdActivity.this)
                    .setDefaultShareImage(R.drawable.mm_logo)
                    .setQqAppId("YOUR_QQ_APP_ID")
                    .setQqScope("all")
                    .setWxAppId("YOUR_WX_APP_ID")
                    .setSinaAppKey("YOUR_SINA_APP_KEY")
                    .setSinaRedirectUrl("https://v.example")
                    .setSinaScope("email,direct_messages_read,direct_messages_write," +
                            "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
                            "follow_app_official_microblog,invitation_write")
                    .build();
            mPlatform =new ShareHelper(AdActivity.this,shareBuilder,back);
            share();
        }
    };
    public void share() {
        // The second constructor argument is an empty string; the cast below always succeeds
        // because the object was created as a ShareParamWebPage.
        BaseShareParam param = new ShareParamWebPage(mAdTitle,"",mAdSipurl);
        ShareParamWebPage paramImage = (ShareParamWebPage) param;
        mPlatform.toShare(paramImage);
    }

    /**
     * Each outcome shows a short toast with the SocializeMedia enum name followed by a success,
     * failure or cancel message; onDealing shows nothing.
     */
    public ShareResultCallBack back = new ShareResultCallBack() {
        @Override
        public void onSuccess(SocializeMedia socializeMedia) {
            Toast.makeText(AdActivity.this, socializeMedia.name()+"分享成功", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onError(SocializeMedia socializeMedia, ShareException e) {
            Toast.makeText(AdActivity.this, socializeMedia.name()+"分享失败了", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onCancel(SocializeMedia socializeMedia) {
            Toast.makeText(AdActivity.this, socializeMedia.name()+"分享取消了", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onDealing(SocializeMedia socializeMedia) {

        }
    };
}
