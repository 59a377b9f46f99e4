/*
 * Base activity that adds itself to the shared ActivityTack in onCreate and removes itself on
 * finish and destroy, optionally registers with the event bus, and reads the referring page name,
 * action and data URI from the launching intent. The URI feeds the scheme-type and p1–p5 query
 * getters. The finish override checks the intent's action, push extra and categories and may start
 * the home or guide activity before closing. Navigation helpers build the home intent, add a
 * skipType extra and start it. Error layouts go through an EmptyViewBox that setErrorView must
 * create first; the no-network tip reacts to network events only when a subclass makes
 * isCheckNetConnect return true.
 */
package com.cyroza.ecmall.core.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.cyroza.common.image.GImageLoader;
import com.cyroza.ecmall.core.R;
import com.cyroza.ecmall.core.app.AppConstants;
import com.cyroza.ecmall.core.app.GlobalApplication;
import com.cyroza.ecmall.core.measure.GomeMeasure;
import com.cyroza.ecmall.core.util.BDebug;
import com.cyroza.ecmall.core.util.JumpUtils;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.ecmall.core.widget.EmptyViewBox;
import com.cyroza.ecmall.frame.common.ActivityTack;
import com.cyroza.ecmall.frame.common.AppUtils;
import com.cyroza.ecmall.frame.common.IntentUtils;
import com.cyroza.ecmall.frame.common.event.EventUtils;
import com.cyroza.ecmall.frame.common.receiver.EventNetStatus;

import java.util.Map;
import java.util.Set;

/**
 * Activity基类
 */
public abstract class AbsSubActivity extends BaseCommonActivity {

    /**
     * 获取用Activity管理类
     */
    private ActivityTack tack = ActivityTack.getInstanse();

    /**
     * showErrorView reacts only to these three codes; any other value shows no error layout but
     * still runs the network-tip step.
     */
    public static final int ERROR_NO_DATA = 0X000b;
    public static final int ERROR_NO_NET = 0X000c;
    public static final int ERROR_LOAD_FAIL = 0X000d;

    protected EmptyViewBox mEmptyView;
    public String mPrePageName;
    public String mAction;
    /**
     * Cleared while an error layout is shown and set again by showContent; netDisconnected shows
     * the no-network stub only while this is true, so the tip does not cover an error page.
     */
    private boolean mIsShowNonetWorkTip = true;
    /**
     * Read inside the reload listener at click time, so a later setErrorView call also changes how
     * an already installed listener behaves.
     */
    private boolean mNeedReloadCallback = false;

    /**
     * Return values of getSchemeType.
     */
    public static final int SCHEME_DEFAULT = 0, SCHEME_HTTP = 1, SCHEME_GOME = 2;
    /**
     * Assigned only in onCreate; null when the activity was started without data, and then the
     * scheme getters return null or SCHEME_DEFAULT.
     */
    private Uri mUri;
    public static final String TAG = "AbsSubActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens right after super.onCreate, before any subclass code that follows
        // its own super call.
        tack.addActivity(this);
        EventUtils.register(this, needEventBus());
        initPageParams();
        mUri = getIntent().getData();
    }

    public void handleActivityRemain(Class<?> cls, int isSoftKeep) {
        tack.handleActivityRemain(cls, isSoftKeep);
    }

    public String getSchemePath() {
        return mUri != null ? mUri.getPath() : null;
    }

    /**
     * 获取 Scheme地址类型
     * @return SCHEME_DEFAULT 默认， SCHEME_HTTP 端外,  SCHEME_GOME 端内
     */
    public int getSchemeType() {
        // Example: a URI whose scheme equals the base_scheme string (case ignored) gives
        // SCHEME_GOME, one matching http_scheme gives SCHEME_HTTP, and any other scheme or a null
        // URI stays SCHEME_DEFAULT.
        int type = SCHEME_DEFAULT;
        if(mUri != null) {
            if(getString(R.string.base_scheme).equalsIgnoreCase(mUri.getScheme())) {
                type = SCHEME_GOME;
            } else if(getString(R.string.http_scheme).equalsIgnoreCase(mUri.getScheme())) {
                type = SCHEME_HTTP;
            }
        }
        return type;
    }

    /**
     * p1 to p5 read query parameters of the same stored URI and are null when there is no URI or
     * the parameter is absent.
     */
    public String getP1() {
        return mUri != null ? mUri.getQueryParameter("p1") : null;
    }

    public String getP2() {
        return mUri != null ? mUri.getQueryParameter("p2") : null;
    }

    public String getP3() {
        return mUri != null ? mUri.getQueryParameter("p3") : null;
    }

    public String getP4() {
        return mUri != null ? mUri.getQueryParameter("p4") : null;
    }

    public String getP5() {
        return mUri != null ? mUri.getQueryParameter("p5") : null;
    }

    private void initPageParams() {
        Intent intent = getIntent();
        if (intent != null) {
            mPrePageName = intent.getStringExtra(GomeMeasure.PRE_PAGE_NAME);
            // A missing or empty referrer becomes "", so mPrePageName is never null once the
            // intent exists.
            if (TextUtils.isEmpty(mPrePageName)) {
                mPrePageName = "";
            }
            mAction = intent.getAction();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    /**
     * Stores the caller's page name under the key that initPageParams reads, so the started page
     * gets it as mPrePageName.
     */
    public void startActivity(Intent intent, String prePageName) {
        if (intent != null) {
            intent.putExtra(GomeMeasure.PRE_PAGE_NAME, prePageName);
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Same tagging as the two-argument overload, for a launch that expects a result.
     */
    public void startActivityForResult(Intent intent, int requestCode, String prePageName) {
        if (intent != null) {
            intent.putExtra(GomeMeasure.PRE_PAGE_NAME, prePageName);
        }
        super.startActivityForResult(intent, requestCode);
    }

    public void goback() {
        finish();
    }

    public void gobackWithResult(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }

    /**
     * 当收到推送消息、浏览器跳转或深度连接启动进入当前页，点击返回时，结束当前页后返回首页
     *
     * 启动跳转进来的，判断IsFistUse,首次启动进入引导页
     */
    @Override
    public void finish() {
        // Each branch below may start another activity before this one closes; the branches are
        // exclusive and chosen by action or push extra.
        Intent intent = getIntent();
        String action = intent.getAction();
        String from = intent.getStringExtra(JumpUtils.PUSH_SIGN);
        // Push-opened page: home is started only when GlobalApplication.isLanch is false.
        if( JumpUtils.HOME_ACTON.equalsIgnoreCase(from) ) { //推送进来的，返回时跳转首页
            if( !GlobalApplication.isLanch ) {
                Intent i = getGomeEMallIntent();
                startActivity( i );
            }
        }else if("browserSkipAction".equalsIgnoreCase( action ) ) {
            // Browser-opened page additionally requires AppConstants.OTHER_APP_SCHEME to be empty
            // before going home.
            if( TextUtils.isEmpty( AppConstants.OTHER_APP_SCHEME ) && !GlobalApplication.isLanch ){//浏览器跳转过来，直接跳转到首页
                Intent i = getGomeEMallIntent();
                startActivity( i );
            }
        } else if( "launchSkipAction".equalsIgnoreCase(action) ) {
            // Defaults to true, so with no stored flag the guide page is started, whatever isLanch
            // is.
            boolean isFirstUse = PreferenceUtils.getBoolValue( "isFirstUse", true );
            if( isFirstUse ) { //首次跳转到引导页
                Intent i = getUserCourseIntent();
                startActivity( i );
            }else if( !GlobalApplication.isLanch ){ //不是首次，直接回到应用首页
                Intent i = getGomeEMallIntent();
                startActivity( i );
            }
        } else if("android.intent.action.VIEW".equalsIgnoreCase(action)){
            if( intent != null ) {
                String scheme_from = intent.getStringExtra( "scheme_from" );
                Set<String> category = intent.getCategories();
                int skipType = intent.getIntExtra("skipType", -1);
                // VIEW intents go home only when the categories include http_scheme_category and
                // scheme_from is "scheme_from_launcher"; a skipType extra is forwarded as
                // goHome(skipType, 0), otherwise goHome() uses skipType 0. This branch does not
                // check isLanch.
                if( category != null && category.size()>0) {
                    String httpSchemeCategory = getResources().getString(R.string.http_scheme_category);
                    if(category.contains(httpSchemeCategory)) {
                        if("scheme_from_launcher".equals(scheme_from)) {
                            if(skipType != -1) {
                                goHome(skipType, 0);
                            }else {
                                goHome();
                            }
                        }
                    }
                }
            }
        } else if("com.cyroza.panic.action.REMIND".equals(action) && !GlobalApplication.isLanch) {
            Intent i = getGomeEMallIntent();
            startActivity( i );
        }
        // Every path removes the activity from the tracker before super.finish; onDestroy removes
        // it again.
        tack.removeActivity(this);
        super.finish();
    }

    /**
     * 关闭时向前传递返回值
     * @param resultCode
     * @param data
     */
    public void gobackWithResultUseByShopHome(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GomeMeasure measure = GomeMeasure.getMeasure(this);
        measure.getMeasureData();
        // Set on each resume; onStop clears it only when the whole app has left the foreground.
        if(!AppConstants.IS_APP_ACTIVE) {
            AppConstants.IS_APP_ACTIVE = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Image memory cache cleanup runs before super.onStop.
        GImageLoader.stopClearMemoryCache(this);
        super.onStop();
        if(!AppUtils.isAppOnForeground(getApplicationContext())) {
            AppConstants.IS_APP_ACTIVE = false;
        }
    }

    public void initSchemeParams() {

    }

    public void goFilmDetail(int skipType, int isFrom, String orderID, String orderNo) {
        Intent intent = getGomeEMallIntent();
        // setFlags replaces any flags the home intent already carries with SINGLE_TOP, unlike the
        // other helpers, which add CLEAR_TOP.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("skipType", skipType);
        intent.putExtra("isGomeOrderList", true);
        intent.putExtra("isFrom", isFrom);
        intent.putExtra("orderID", orderID);
        intent.putExtra("siteOrderNo", orderNo);
        startActivity(intent);
    }

    public void goLottgeryOrder(int skipType, String orderUrl) {
        Intent intent = getGomeEMallIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("skipType", skipType);
        intent.putExtra("cai_url", orderUrl);
        startActivity(intent);
    }

    /**
     * Central helper: most shorthand navigation methods below call this with a fixed skipType and
     * orderType 0.
     */
    public void goHome(int skipType, int orderType) {
        Intent intent = getGomeEMallIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("skipType", skipType);
        intent.putExtra("orderType", orderType);
        startActivity(intent);
    }

    public void goMyOrder(int skipType, int orderStatus, String title) {
        Intent intent = getGomeEMallIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("skipType", skipType);
        intent.putExtra("ordertitle", title);
        intent.putExtra("orderStatus", orderStatus);
        startActivity(intent);
    }

    public void goMyOrder(int skipType, String title) {
        Intent intent = getGomeEMallIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("skipType", skipType);
        intent.putExtra("ordertitle", title);
        startActivity(intent);
    }
    public void goHome() {
        goHome(0, 0);
    }

    public void goMyGome() {
        goHome(4, 0);
    }

    public void goCategory() {
        goHome(9, 0);
    }

    /**
     * Passes both values straight through, so orderType becomes the skipType extra and orderTab
     * the orderType extra.
     */
    public void goMyOrder(int orderType, int orderTab) {
        goHome(orderType, orderTab);
    }
    public void rechargeAgain() {
        goHome(2, 0);
    }

    public void myReserve() {
        goHome(3, 0);
    }

    public void logout() {
        goHome(5, 0);
    }

    public void shoppingCart() {
        goHome(8, 0);
    }

    /**
     * jump Activity
     *
     * @param context     上下文环境
     * @param toClass     目标activity
     * @param requestCode 请求码，据此决定是否startActivityForResult
     * @param params      参数列表
     */
    public static void jump(Context context, Class toClass, int requestCode, Map<String, Object> params) {
        // requestCode > 0 selects startActivityForResult; 0 or negative starts normally. The
        // context must be an Activity, or the cast throws ClassCastException.
        Intent intent = new Intent(context, toClass);
        IntentUtils.setIntentParams(intent, params);
        if (requestCode > 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            ((Activity) context).startActivity(intent);
        }
    }

    /**
     * jump Activity
     *
     * @param context     上下文环境
     * @param requestCode 请求码，据此决定是否startActivityForResult
     * @param params      参数列表
     */
    public static void jump(Context context, Intent intent, int requestCode, Map<String, Object> params) {
        // Same as the class-based overload, but the params are added to the caller's intent.
        IntentUtils.setIntentParams(intent, params);
        if (requestCode > 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            ((Activity) context).startActivity(intent);
        }
    }

    public boolean isAction(String curAction, String targetActionSign) {
        // Substring test, e.g. curAction "x.PAY.y" with "PAY" gives true; a null or empty
        // curAction gives false.
        return !TextUtils.isEmpty(curAction) ? curAction.contains(targetActionSign) : false;
    }


    public void setErrorView(Activity act, View showErrorView, boolean needReloadCallback) {
        // The box is created only once; later calls keep the first activity and view but replace
        // the listener and reload flag.
        if (mEmptyView == null) {
            mEmptyView = new EmptyViewBox(act, showErrorView);
        }
        mNeedReloadCallback = needReloadCallback;
        mEmptyView.setOnEmptyClickListener(new EmptyViewBox.OnEmptyClickListener() {
            @Override
            public void reload(View showView) {
                if (mNeedReloadCallback) {
                    repeatRequestCallback();
                }
            }
        });
    }

    /**
     * 显示错误提示页面
     *
     * @param errorType
     */
    public void showErrorView(int errorType) {
        if (mEmptyView == null) {
            // Without a prior setErrorView call, nothing is shown and only a log line is written.
            BDebug.e(getClass().getSimpleName(), "no set error view!");
            return;
        }
        switch (errorType) {
            case ERROR_NO_DATA:
                mEmptyView.showNullDataLayout();
                break;
            case ERROR_NO_NET:
                mEmptyView.showNoNetConnLayout();
                break;
            case ERROR_LOAD_FAIL:
                mEmptyView.showLoadFailedLayout();
                break;
        }

        // With network checking on, the error layout replaces the no-network stub and the tip
        // stays suppressed until showContent.
        if(isCheckNetConnect()) {
            mIsShowNonetWorkTip = false;
            hideNoNetworkView();
        }
    }

    public void showContent() {
        if (mEmptyView == null) {
            BDebug.e(getClass().getSimpleName(), "no set error view!");
            return;
        }
        mEmptyView.hideAll();
        if(isCheckNetConnect()) {
            mIsShowNonetWorkTip = true;
            hideNoNetworkView();
        }
    }

    public void repeatRequestCallback() {

    }

    public interface OnAutoLoginCheck {
        void onAutoLoginSuccess();

        void onAutoLoginError();
    }

    public OnAutoLoginCheck mAutoLoginCheck;

    /**
     * Subclasses return true to register in onCreate; the same value is passed to unregister in
     * onDestroy, so it must not change during the activity's life.
     */
    public boolean needEventBus() {
        return false; //默认不注册EventBus
    }

    public Intent getGomeEMallIntent() {
        return JumpUtils.jumpIntent(this,R.string.home_GomeEMallActivity);
    }

    public Intent getUserCourseIntent() {
        return JumpUtils.jumpIntent(this, R.string.home_UseCourseActivity);
    }

    /**
     * Receives network change events while registered; they are ignored unless isCheckNetConnect
     * returns true.
     */
    public void onEventMainThread(EventNetStatus event) {
        BDebug.d(TAG, "接收到网络变化的消息");
        if(isCheckNetConnect()) {
            if(event.isConnect) {
                netConnected(event.netType);
            } else {
                netDisconnected();
            }
        }
    }

    /**
     * Network tip handling is off by default; subclasses override this to enable onEventMainThread
     * and the tip logic in showErrorView and showContent.
     */
    public boolean isCheckNetConnect() {
        return false;
    }

    public void netConnected(int netType) {
        hideNoNetworkView();
    }

    public void netDisconnected() {
        if(mIsShowNonetWorkTip) {
            showNoNetWorkView();
        }
    }

    @Override
    protected void onDestroy() {
        tack.removeActivity(this);
        EventUtils.unregister(this, needEventBus());
        super.onDestroy();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.e("TrimMemory", ">>>>> AbsSubActivity is onTrimMemory");
        // TRIM_MEMORY_RUNNING_MODERATE is the lowest standard trim level, so image memory is
        // trimmed for every standard level the platform sends.
        if(level >= TRIM_MEMORY_RUNNING_MODERATE) {
            GImageLoader.trimMemory();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e("TrimMemory", ">>>>> AbsSubActivity is onLowMemory");
    }
}
