/*
 * Runs a live video detail screen with three parts: a PriroraPlayer with a custom top bar, a
 * ViewPager of detail and optional product pages under it, and a danmu input box that rises above
 * the soft keyboard. initViews reads the intent extras that initDatas then uses, so initViews must
 * run before initDatas. initDatas sends the content request, starts watch-number polling, starts
 * playback and connects danmu. onLoading handles the store changes that come back and builds the
 * tabs. The fields mLiveType, mVideoid and mImagetextBean are shared across these steps.
 * setLiveStatus, the polling Runnable and onLiveBack keep the top bar in step with the player, and
 * typed danmu goes through sendMsg to mHandler.
 */
package com.prirora.v.live.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.com.prirora.mediaaction.container.GPVideoControlBottomContainer;
import cn.com.prirora.mediaaction.container.GPVideoControllTopContainer;
import cn.com.prirora.mediaaction.utils.SharedPreferencesUtil;
import cn.com.prirora.mediaaction.view.RotateLoading;
import cn.com.prirora.player.listener.ExtPlayerListeners;
import cn.com.prirora.player.widget.PriroraPlayer;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prirora.v.ShareBuilder;
import com.prirora.v.ShareHelper;
import com.prirora.v.ShareResultCallBack;
import com.prirora.v.SocializeMedia;
import com.prirora.v.core.R;
import com.prirora.v.exception.ShareException;
import com.prirora.v.flux.model.AbstractModel;
import com.prirora.v.flux.store.StoreChange;
import com.prirora.v.flux.view.BaseActivity;
import com.prirora.v.history.action.UserInfoActionCreator;
import com.prirora.v.imagetext.action.ImageTextCreator;
import com.prirora.v.imagetext.model.ImageText;
import com.prirora.v.imagetext.model.UserInfoUtils;
import com.prirora.v.imagetext.utils.ScreenUtils;
import com.prirora.v.imagetext.utils.SharedPrefsUtils;
import com.prirora.v.imagetext.utils.ToastUtils;
import com.prirora.v.imagetext.utils.Utils;
import com.prirora.v.imagetext.view.EmptyView;
import com.prirora.v.live.action.LiveCreator;
import com.prirora.v.live.fragment.DetailFragment;
import com.prirora.v.live.fragment.ProductFragment;
import com.prirora.v.live.model.LiveNumbeBean;
import com.prirora.v.log.LogCreator;
import com.prirora.v.model.ContentBean;
import com.prirora.v.model.ProductBean;
import com.prirora.v.params.BaseShareParam;
import com.prirora.v.params.ShareImage;
import com.prirora.v.params.ShareParamWebPage;
import com.prirora.v.remote.Api;
import com.prirora.v.utils.AppUtils;
import com.prirora.v.utils.DialogUtil;
import com.prirora.v.utils.NetworkUtil;
import com.prirora.v.utils.ShareProductUtils;
import com.prirora.v.utils.StringUtils;
import com.prirora.v.utils.UtilsActionCreator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance is the listener for its own clicks and for the danmu box's editor action. It also
 * takes the player's top-panel, prepared and live-back callbacks, so those paths all share the
 * fields below.
 */
public class ImageTextLiveActivity extends BaseActivity implements View.OnClickListener, ExtPlayerListeners.OnTopPanelShowChangeListener,
        ExtPlayerListeners.OnPlayerPreparedListener, TextView.OnEditorActionListener, ExtPlayerListeners.OnLiveBackStatuListener {
    private EmptyView mEmptyView;
    private RotateLoading mProgressBar;
    private TextView mLiveDoto;
    private TextView mTvVideoType;

    private MyFragmentPagerAdapter myFragmentPagerAdapter;
    /**
     * Holds the last value passed to onLiveBack. Tapping the video type label returns the player
     * to live only while this is 1.
     */
    private int isPlayerBack;
    /**
     * Holds the "is_outline" extra. When it is "0", initViews shows the not-found layout and never
     * creates myFragmentPagerAdapter.
     */
    private String mIsOffLine;
    private TextView mTvInputClick;
    /**
     * Stays null until a successful content response arrives. The share click, the dialogs and the
     * landscape title check it before use.
     */
    private ContentBean mImagetextBean;
    private PriroraPlayer mPriroraPlayer;
    /**
     * Set when the request succeeds with no content. After that, setBottomHeight no longer brings
     * the input hint back when the keyboard closes.
     */
    private boolean mIsError;
    private ImageView mIvShareIcon;
    private TextView mTvProductTab;
    private UserInfoActionCreator mUserInfoActionCreator;
    private LiveCreator mLiveCreator;
    private RelativeLayout mBackContainer;
    private RelativeLayout mAppTopView;
    private TextView mLiveTitle;
    private ToggleButton mIvDanmuIcon;
    private LinearLayout mLiveStatus;
    private TextView mLiveNumber;
    private ShareHelper mPlatform;
    private boolean isShareClick;
    private GPVideoControllTopContainer mControllTopContainer;
    private ImageView mPlayBack;
    private boolean mIsStartLogin;
    private ImageTextCreator mImageTextCreator;
    private TextView mLiveState;
    /**
     * Holds the page index reported by onPageSelected. setBottomHeight handles the input box only
     * on index 1 when a product fragment exists, or on index 0 when none does.
     */
    private int mPagePosition;
    private ImageView mTabLine;
    private RelativeLayout mPlayerBackRoot;
    private RelativeLayout mTransBg;
    private LinearLayout commentLayout;
    private GPVideoControlBottomContainer mControllBottomContainer;

    /**
     * The handler set here receives what 2 when the keyboard opens and what 1, with the danmu text
     * in obj, from sendMsg. While it is null, both messages are dropped.
     */
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public Handler mHandler;

    private AlphaAnimation alphaAnimation;

    private RelativeLayout mImagetextContainer;

    private ImageView mDetailBack;
    private RelativeLayout mPlayerRoot;
    private SimpleDraweeView mThumbView;
    private ImageButton mPlayerButton;
    private TabLayout mTabLayout;
    private MyEditText mEditDanmu;
    private TextView mTvTextCount;
    /**
     * Compared with StringUtils.getLength of the input. The counter shows half of that length, so
     * a length of 80 displays as 40, which is also the cap sendMsg enforces.
     */
    private final int LIMIT = 80;
    /**
     * Set by setTextLimit to half of StringUtils.getLength. sendMsg refuses to send when it is
     * above 40.
     */
    private int editTextLenght;
    /**
     * Holds the trimmed text captured in onEditorAction. It is kept so that sendMsg can still send
     * it after a login started from the danmu box completes.
     */
    private String mDanmuInputStr;
    /**
     * True from the moment the danmu box starts a login until the "is_login_update_ui" change
     * sends the pending text once and clears it.
     */
    private boolean isDanmuLogin = false;
    private ViewPager mViewPager;
    private String mRecommendID;
    private String mVideoid;
    private String mLiveType;
    private int mCount;
    private String liveStatus;
    private View mRootView;

    /**
     * Runs on every layout pass of the content view once setListenerToRootView attaches it.
     * Opening or closing the keyboard changes the visible frame, and that is how setBottomHeight
     * notices the change.
     */
    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onGlobalLayout() {
            setBottomHeight();
        }
    };

    /**
     * Main-thread handler used only for watch-number polling. onPause and onDestroy remove all of
     * its callbacks.
     */
    Handler handler = new Handler();
    /**
     * Requests the watch count and posts itself again after 10000 ms, so polling continues until
     * the handler is cleared. If getLiveNumber throws, the re-post is skipped and polling stops
     * until onResume posts the Runnable again.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                mLiveCreator.getLiveNumber(mVideoid,"0");
                handler.postDelayed(this, 10000);
                setLiveStatus(mLiveType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Updates the counter and the comment row on every edit through setTextLimit.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.e("", mEditDanmu.getLayoutParams().height + "------------------------");
            if (mEditDanmu != null) {
                setTextLimit(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagetext_live_layout);
        // Keeps the screen awake for as long as this window is showing, so live playback is not
        // dimmed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Binds the views and reads the intent extras. It then picks one of two layouts: the not-found
     * layout for an offline item, or the player-and-tabs layout.
     */
    @Override
    public void initViews() {
        mTransBg = (RelativeLayout) findViewById(R.id.black_trans_bg);
        mTransBg.setVisibility(View.GONE);
        commentLayout = (LinearLayout) findViewById(R.id.comment_layout_live);
        mEditDanmu = (MyEditText) findViewById(R.id.edit_danmu);
        mTvTextCount = (TextView) findViewById(R.id.tv_text_count);
        mTvInputClick = (TextView) findViewById(R.id.tv_live_edit_input);
        mTabLine = (ImageView) findViewById(R.id.tab_line);
        mTvInputClick.setVisibility(View.INVISIBLE);
        mPlayerRoot = (RelativeLayout) findViewById(R.id.rl_live_root);
        mThumbView = (SimpleDraweeView) findViewById(R.id.iv_live_thumb);
        mPlayerButton = (ImageButton) findViewById(R.id.ib_home_play_video);
        mProgressBar = (RotateLoading) findViewById(R.id.progress_bar_detail);
        mEmptyView = (EmptyView) findViewById(R.id.empty_detail);
        mDetailBack = (ImageView) findViewById(R.id.iv_detail_back);
        mImagetextContainer = (RelativeLayout) findViewById(R.id.ll_back_container);
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mPriroraPlayer = (PriroraPlayer) findViewById(R.id.imagetext_live_player);
        // The player gets its own parent as its container here. playVideo sets it again before
        // playing.
        mPriroraPlayer.setGPVideoViewContainer((ViewGroup) mPriroraPlayer.getParent());
        mPriroraPlayer.setOnPlayerPreparedListener(this);
        mPriroraPlayer.setLiveBackStatusListener(this);
        mEditDanmu.setHorizontallyScrolling(false);
        setCustomTop();
        // The top padding equals the status bar height, so the container starts below the
        // translucent status bar that the else branch turns on for KitKat and later.
        int statusBarHeight = cn.com.prirora.mediaaction.utils.Utils.getStatusBarHeight(this);
        mImagetextContainer.setPadding(0, statusBarHeight, 0, 0);
        Intent intent = getIntent();
        mRecommendID = intent.getStringExtra("recommendId");
        mLiveType = intent.getStringExtra("status");
        mVideoid = intent.getStringExtra("videoid");
        mIsOffLine = intent.getStringExtra("is_outline");
        // The not-found layout mirrors the one onLoading shows for empty content. It leaves
        // myFragmentPagerAdapter null, and both onLoading and setBottomHeight test for that null.
        if (mIsOffLine != null && mIsOffLine.equals("0")) {
            setTitleVisible(true);
            setBackEvent(null);
            mProgressBar.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setTipText("页面不存在");
            mPlayerRoot.setVisibility(View.GONE);
            mTvInputClick.setVisibility(View.GONE);
            mTabLine.setVisibility(View.GONE);
            mTabLayout.setVisibility(View.GONE);
            mDetailBack.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
            mEmptyView.setErrorRetryVisiable(false);
        } else {
            setTitleVisible(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            // Sets the player area to a 16:9 box. For example, a 1080 px wide screen gives 1080 *
            // 9 / 16 = 607 px of height, after integer division drops the .5.
            int[] ints = ScreenUtils.getScreenSize(this);
            int screenWidth = ints[0];
            int width = screenWidth * 9 / 16;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPlayerRoot.getLayoutParams();
            params.height = width;
            mPlayerRoot.setLayoutParams(params);
            myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mVideoid, mPriroraPlayer);
            // ViewPager keeps up to four pages on each side of the current one alive instead of
            // destroying them.
            mViewPager.setOffscreenPageLimit(4);
        }
    }

    /**
     * Inflates the player top bar without a parent. setControllTopTitle later moves it into the
     * player's top container. mPlayerBackRoot comes from the activity layout, not from this bar.
     */
    private void setCustomTop() {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAppTopView = (RelativeLayout) mInflater.inflate(R.layout.live_player_top_container, null);
        mLiveTitle = (TextView) mAppTopView.findViewById(R.id.tv_live_title);
        mBackContainer = (RelativeLayout) mAppTopView.findViewById(R.id.ll_back_container);
        mLiveStatus = (LinearLayout) mAppTopView.findViewById(R.id.ll_live_status);
        mPlayBack = (ImageView) mAppTopView.findViewById(R.id.iv_live_detail_back);
        mLiveNumber = (TextView) mAppTopView.findViewById(R.id.tv_watch_number);
        mLiveDoto = (TextView) mAppTopView.findViewById(R.id.tv_video_dot);
        mTvVideoType = (TextView) mAppTopView.findViewById(R.id.tv_video_type);
        mIvDanmuIcon = (ToggleButton) mAppTopView.findViewById(R.id.iv_danmu_switch);
        mIvShareIcon = (ImageView) mAppTopView.findViewById(R.id.iv_share_icon);
        mPlayerBackRoot = (RelativeLayout) findViewById(R.id.rl_player_root);
    }

    /**
     * Called only from the successful content branch of onLoading, so keyboard tracking begins
     * once the tabs exist.
     */
    private void setListenerToRootView() {

        mRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * 设置输入框距底部的距离和输入框字符的限制
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setBottomHeight() {
        // Keyboard height is the screen height minus the bottom of the visible frame. For example,
        // 1920 - 1100 gives 820 px while the keyboard is open, and 0 when it is closed and the
        // frame reaches the bottom.
        View decorView = getWindow().getDecorView();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        int[] screenSize = ScreenUtils.getScreenSize(this);
        int screenHeight = screenSize[1];
        int keyBoardHeight = screenHeight - rect.bottom;
        RelativeLayout.LayoutParams editParams = (RelativeLayout.LayoutParams) mEditDanmu.getLayoutParams();
        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) commentLayout.getLayoutParams();
        // Nothing is done while the adapter is null, which is the case on the offline not-found
        // page.
        if (myFragmentPagerAdapter != null) {
            if (myFragmentPagerAdapter.getProductFragment() != null && mPagePosition == 1
                    || myFragmentPagerAdapter.getProductFragment() == null && mPagePosition == 0) {
                if (keyBoardHeight > 0) {
                    // On the matching device model, 114 px is added when the visible bottom is
                    // above 1200.
                    if (AppUtils.getMobileModel().contains("GOME") && rect.bottom > 1200) {
                        keyBoardHeight = keyBoardHeight + 114;
                    }
                    // Sends what 2 so the handler's owner learns that the keyboard opened.
                    Message message = new Message();
                    message.what = 2;
                    if (mHandler != null) {
                        mHandler.sendMessage(message);
                    }
                    mTvInputClick.setVisibility(View.INVISIBLE);
                    mEditDanmu.setVisibility(View.VISIBLE);
                    mTransBg.setVisibility(View.VISIBLE);
                    mEditDanmu.setFocusableInTouchMode(true);
                    mEditDanmu.setFocusable(true);
                    mEditDanmu.requestFocus();
                    // View.INVISIBLE has the value 4, the same bit as SYSTEM_UI_FLAG_FULLSCREEN,
                    // so this call hides the status bar while typing.
                    getWindow().getDecorView().setSystemUiVisibility(View.INVISIBLE);
                    // The bottom padding grows from 5 dp to 22 dp once the text wraps. This is the
                    // same line-count test under which setTextLimit shows commentLayout.
                    if (mEditDanmu.getLineCount() > 1) {
                        mEditDanmu.setPadding(Utils.dip2px(this, 12), Utils.dip2px(this, 5), Utils.dip2px(this, 12), Utils.dip2px(this, 22));
                    } else {
                        mEditDanmu.setPadding(Utils.dip2px(this, 12), Utils.dip2px(this, 5), Utils.dip2px(this, 12), Utils.dip2px(this, 5));
                    }
                    // Both the box and the comment row get a bottom margin of the keyboard height,
                    // so they sit just above the keyboard.
                    editParams.setMargins(0, 0, 0, keyBoardHeight);
                    textParams.setMargins(0, 0, 0, keyBoardHeight);
                    setTextLimit(mEditDanmu.getText().toString());
                } else {
                    // When the keyboard is closed, the editor and overlay are hidden and the
                    // margins are reset to 0. The tap-to-type hint comes back unless the content
                    // request produced the error state.
                    if (!mIsError)
                        mTvInputClick.setVisibility(View.VISIBLE);
                    mEditDanmu.setVisibility(View.GONE);
                    commentLayout.setVisibility(View.GONE);
                    mTransBg.setVisibility(View.GONE);
                    editParams.setMargins(0, 0, 0, 0);
                    textParams.setMargins(0, 0, 0, 0);

                }
            } else
                mTvInputClick.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Chooses how to start playback. If the mobile-data preference is already on, it plays at once
     * and shows a toast when on mobile data. On mobile data without the preference, it asks first.
     * In every other case it just plays. Confirming saves the preference, so later calls skip the
     * dialog.
     */
    private void checkNetState() {
        boolean isOpenGPRS = SharedPrefsUtils.getBooleanPreference(this, SharedPrefsUtils.IS_OPEN_GPRS, false);
        if (isOpenGPRS) {
            if (NetworkUtil.isConnected(this) && NetworkUtil.isMobile(this)) {
                ToastUtils.with(this).show(getString(R.string.playing_not_wifi));
            }
            playVideo();
        } else {
            if (NetworkUtil.isConnected(this) && NetworkUtil.isMobile(this)) {
                DialogUtil utils = new DialogUtil(this, DialogUtil.DialogWithMsg).setTitle(getString(R.string.tip_tips)).
                        setMessage(getString(R.string.play_in_gprs)).setPositiveBtn(getString(R.string.continue_play)).setNegativeBtn(getString(R.string.cancel_play));
                utils.setClickCallBack(new DialogUtil.BtnClickCallBack() {
                    @Override
                    public void cancel() {
                        // Cancelling shows the cover image when content is loaded, then releases
                        // and hides the player.
                        if (mImagetextBean != null) {
                            mThumbView.setVisibility(View.VISIBLE);
                            mThumbView.setImageURI(Uri.parse(mImagetextBean.getImage()));
                        }
                        mPriroraPlayer.release(false);
                        mPriroraPlayer.setVisibility(View.GONE);
                    }

                    @Override
                    public void confirm() {
                        SharedPrefsUtils.setBooleanPreference(ImageTextLiveActivity.this, SharedPrefsUtils.IS_OPEN_GPRS, true);
                        playVideo();
                    }
                });
                utils.showDialog();
            } else {
                playVideo();
            }
        }
    }

    /**
     * Only makes the player visible while mVideoid is empty. Once the content response supplies an
     * id, onLoading calls checkNetState again and playback starts.
     */
    public void playVideo() {
        mPriroraPlayer.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(mVideoid)) {
            if (AppUtils.isLogin()) {
                // Play history is created only for logged-in users, keyed by the recommend id.
                UtilsActionCreator.getInstance().creatHistory(mRecommendID);
            }
            mPriroraPlayer.setUserId(AppUtils.getUserId());
            // Starts playback at position 0.
            mPriroraPlayer.play(mVideoid, 0);
            mPriroraPlayer.setPreShow(false);
            mPriroraPlayer.setGPVideoViewContainer((ViewGroup) mPriroraPlayer.getParent());
            mPriroraPlayer.setFullScreenImageGone(false);
            // setControllTopTitle turns preShow back on, so playVideo ends with it true even
            // though the line above cleared it.
            setControllTopTitle();

            setLiveStatus(mLiveType);
        }
    }

    /**
     * Moves mAppTopView into the player's top container and registers this activity for top-panel
     * show and hide events.
     */
    public void setControllTopTitle() {
        mControllTopContainer = (GPVideoControllTopContainer) mPriroraPlayer.findViewById(R.id.container_top);
        mPriroraPlayer.setOnTopShowListener(this);

        mPriroraPlayer.setPreShow(true);
        if (mControllTopContainer != null) {
            mControllTopContainer.setBackgroundResource(R.drawable.mask_shipinquanping_up);
            mControllTopContainer.removeAllViews();

            RelativeLayout.LayoutParams recommendLayParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            int statusBarHeight = cn.com.prirora.mediaaction.utils.Utils.getStatusBarHeight(this);
            // A view can have only one parent, and addView would throw otherwise. Note that
            // removeAllViews clears every child of the old parent, not just the top bar.
            if (mAppTopView.getParent() != null) {
                ViewGroup viewById = (ViewGroup) mAppTopView.getParent();
                viewById.removeAllViews();
            }
            mControllTopContainer.addView(mAppTopView, recommendLayParams);
            // Pads the container down by the status bar height. onConfigurationChanged applies
            // this padding again when the screen returns to portrait.
            mControllTopContainer.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    private void setBottomTitle() {
        if (mPriroraPlayer != null) {
            mControllBottomContainer = (GPVideoControlBottomContainer) mPriroraPlayer.findViewById(R.id.ll_simple_layer);
            mControllBottomContainer.setBackgroundResource(R.drawable.mask_shipinxiaochuangkou_down);
        }
    }

    /**
     * Opens the danmu connection for mVideoid under the current user. initDatas may call it with a
     * null id, and onLoading calls it again once the response supplies one. The map keys are
     * passed to the player as spelled.
     */
    public void connectDanmu() {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", AppUtils.getUserId());
        params.put("nickename", UserInfoUtils.getInstance().getNickname());
        params.put("program_id", mVideoid);
        //弹幕
        mPriroraPlayer.connection(params);

    }

    /**
     * 设置 TabLayout 下划线的宽度
     *
     * @param tabLayout
     * @param leftDip
     * @param rightDip
     */
    private void setUpIndicatorWidth(TabLayout tabLayout, int leftDip, int rightDip) {
        // getDeclaredField searches only the runtime class itself, so the lookup works only when
        // tabLayout is a plain TabLayout rather than a subclass.
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            // Reads TabLayout's private tab strip by reflection (slidingTabIndicator in design
            // 28.0.0), so the name must match the TabLayout internals in use. Each tab child
            // gets weight 1 plus the given start and end margins, which narrows the indicator
            // drawn under it. setMarginStart and setMarginEnd need API 17, so below that only the
            // padding and weight change.
            tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
            tabStrip.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        try {
            LinearLayout layout = null;
            if (tabStrip != null) {
                layout = (LinearLayout) tabStrip.get(tabLayout);
            }
            for (int i = 0; i < layout.getChildCount(); i++) {
                View child = layout.getChildAt(i);
                child.setPadding(0, 0, 0, 0);
                // Width 0 with weight 1 splits the strip equally among the tabs. The margins then
                // inset each tab, for example 65 dp per side for the single detail tab or 35 dp
                // when product and detail tabs share the strip.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                if (Build.VERSION.SDK_INT >= 17) {
                    params.setMarginStart(Utils.dp2px(ImageTextLiveActivity.this, leftDip));
                    params.setMarginEnd(Utils.dp2px(ImageTextLiveActivity.this, rightDip));
                }
                child.setLayoutParams(params);
                child.invalidate();
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates and registers the three action creators, then fires the content request. It starts
     * polling only when the intent carried a status: one immediate count request, then the
     * Runnable every 10000 ms. Playback and danmu use whatever mVideoid the intent supplied.
     */
    @Override
    public void initDatas() {
        mUserInfoActionCreator = new UserInfoActionCreator();
        mLiveCreator = new LiveCreator();
        mImageTextCreator = new ImageTextCreator();
        addActionCreator(mImageTextCreator, mUserInfoActionCreator, mLiveCreator);
        mImageTextCreator.getImageTextResults(mRecommendID);
        if (mLiveType != null) {
            mLiveCreator.getLiveNumber(mVideoid,"0");
            handler.postDelayed(mRunnable, 10000);
        }
        checkNetState();
        connectDanmu();
    }

    /**
     * Wires the click, text, editor and toggle listeners. This requires initViews and setCustomTop
     * to have bound every view first.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void registEvent() {

        mTransBg.setOnClickListener(this);
        mTvVideoType.setOnClickListener(this);
        mTvInputClick.setOnClickListener(this);
        mPlayerButton.setOnClickListener(this);
        mEditDanmu.addTextChangedListener(textWatcher);
        mEditDanmu.setMovementMethod(ScrollingMovementMethod.getInstance());
        mEditDanmu.setOnEditorActionListener(this);
        mPlayBack.setOnClickListener(this);
        mIvShareIcon.setOnClickListener(this);
        mDetailBack.setOnClickListener(this);
        // The danmu toggle writes "isChecked" to preferences. onPrepared reads it back, defaulting
        // to true, when the next stream is prepared.
        mIvDanmuIcon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPriroraPlayer.setShowDanmu(isChecked);

                mPriroraPlayer.notifyHideControllerBar();

                if (isChecked) {
                    ToastUtils.with(ImageTextLiveActivity.this).show("已开启弹幕");
                } else {
                    ToastUtils.with(ImageTextLiveActivity.this).show("已关闭弹幕");
                }
                SharedPreferencesUtil.saveData(ImageTextLiveActivity.this, "isChecked", isChecked);
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPagePosition = position;
                setBottomHeight();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mEditDanmu.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager systemService = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                return false;
            }
        });
    }

    /**
     * Empty text returns early and leaves the counter unchanged, which is why sendMsg resets it to
     * 0 by hand. For example, a length of 50 shows 25 in gray, and a length of 80 shows 40 in red.
     */
    private void setTextLimit(String str) {
        if (!TextUtils.isEmpty(str)) {
            editTextLenght = StringUtils.getLength(str.toString()) / 2;
            if (mEditDanmu.getLineCount() > 1) {
                commentLayout.setVisibility(View.VISIBLE);
            } else {
                commentLayout.setVisibility(View.GONE);
            }
            if (StringUtils.getLength(str.toString()) < LIMIT) {
                mTvTextCount.setTextColor(getResources().getColor(R.color.text_gray_6));
            } else if (StringUtils.getLength(str.toString()) >= LIMIT) {
                mTvTextCount.setTextColor(getResources().getColor(R.color.sub_btn_red_bg));
            }
            mTvTextCount.setText("" + editTextLenght);
        }
    }

    /**
     * Pauses the player and stops polling. onResume starts both again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mPriroraPlayer.onPause();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Skipped on the first resume, since initDatas has just started playback and polling. isFirst
     * is cleared after that.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mIsStartLogin = false;
        if (!isFirst) {
            mPriroraPlayer.onResume();
            if (mLiveType != null) {
                handler.postDelayed(mRunnable, 10000);
            }
        }
        isFirst = false;
    }

    /**
     * Dispatches on the action type string of each store change. Each case casts getData to the
     * model type produced for that action.
     */
    @Override
    public void onLoading(StoreChange storeChange) {
        switch (storeChange.getRxActionType()) {
            case "imagetext-go":
                mProgressBar.setVisibility(View.GONE);
                if (myFragmentPagerAdapter == null) {
                    break; // is_outline "0": the not-found page stays, without tabs
                }
                Log.d("ImageTextLiveActivity", "liveLoading");
                AbstractModel<ImageText> resultBean = (AbstractModel<ImageText>) storeChange.getData();
                int code = resultBean.getCode();
                // There are four outcomes. Success with content builds the tabs. Success without
                // content shows not-found. Any other code, or null data, shows an error view with
                // a retry button.
                if (resultBean.getData() != null) {
                    mImagetextBean = resultBean.getData().getImageText();
                    if (code == Api.SUCCESS && mImagetextBean != null) {
                        // When the intent carries no video id, the id comes from this response.
                        // The adapter, playback and the danmu room are updated at this point, since
                        // the earlier calls in initDatas had no id.
                        if (TextUtils.isEmpty(mVideoid)) {
                            mVideoid = mImagetextBean.getVideo_id();
                            myFragmentPagerAdapter.setProgramId(mVideoid);
                            checkNetState();
                            connectDanmu();
                        }
                        mTabLayout.setVisibility(View.VISIBLE);
                        List<ProductBean> products = mImagetextBean.getProducts();

                        if (products != null) {
                            // An empty product list gives a detail-only pager with wide 65 dp
                            // indicator insets. A non-empty list adds the product page and opens
                            // the pager on index 1.
                            if (products.size() == 0 && (myFragmentPagerAdapter != null)) {
                                myFragmentPagerAdapter.setHasProducts(false);
                                mViewPager.setAdapter(myFragmentPagerAdapter);
                                // The posted Runnable runs after setupWithViewPager further down
                                // has created the tab views, so setUpIndicatorWidth finds the
                                // children it resizes.
                                mTabLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setUpIndicatorWidth(mTabLayout, 65, 65);
                                        int dip2px = Utils.dip2px(ImageTextLiveActivity.this, 1.5f);
                                        mTabLayout.setSelectedTabIndicatorHeight(dip2px);
                                    }
                                });
                            } else {
                                myFragmentPagerAdapter.setHasProducts(true);
                                mViewPager.setAdapter(myFragmentPagerAdapter);
                                mViewPager.setCurrentItem(1);
                                ProductFragment productFragment = myFragmentPagerAdapter.getProductFragment();
                                if (productFragment != null) {
                                    productFragment.setProductData(products, mRecommendID);
                                }
                                mTabLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setUpIndicatorWidth(mTabLayout, 35, 35);
                                        int dip2px = Utils.dip2px(ImageTextLiveActivity.this, 1.5f);
                                        mTabLayout.setSelectedTabIndicatorHeight(dip2px);
                                        ArrayList<ProductBean> productDatas = (ArrayList<ProductBean>) mImagetextBean.getProducts();
                                        // setUpTabBadge runs for each product of type "3". Because
                                        // it first removes the old custom view, repeated calls
                                        // replace the badge rather than stacking it.
                                        for (int j = 0; j < productDatas.size(); j++) {
                                            if (productDatas.get(j).getType().equals("3")) {
                                                setUpTabBadge();
                                            }
                                        }
                                    }
                                });
                            }
                        }
                        // Keyboard tracking and the input hint start only in this success path,
                        // after the pager has its adapter.
                        setListenerToRootView();
                        mTvInputClick.setVisibility(View.VISIBLE);
                        DetailFragment detailFragment = myFragmentPagerAdapter.getDetailFragment();
                        if (detailFragment != null) {
                            detailFragment.setDetailData(resultBean.getData());
                        }
                    } else if (code == Api.SUCCESS && mImagetextBean == null) {
                        setTitleVisible(true);
                        setBackEvent(null);
                        mIsError = true;
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                        mEmptyView.setTipText("页面不存在");
                        mPlayerRoot.setVisibility(View.GONE);
                        mTvInputClick.setVisibility(View.GONE);
                        mTabLine.setVisibility(View.GONE);
                        mTabLayout.setVisibility(View.GONE);
                        mDetailBack.setVisibility(View.GONE);
                        mEmptyView.setErrorRetryVisiable(false);
                        break;
                    } else {
                        // A failure code shows the error view. Tapping it calls postRetry, which
                        // shows the spinner and sends the same request again.
                        mProgressBar.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                        mViewPager.setVisibility(View.GONE);
                        mEmptyView.setTipText("错误了");
                        mTabLayout.setVisibility(View.GONE);
                        mEmptyView.setErrorRetryVisi();
                        mEmptyView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                postRetry();
                            }
                        });
                        break;
                    }
                    // Reached only from the success-with-content branch. It links the tabs to the
                    // pager after the adapter has been set.
                    mViewPager.setVisibility(View.VISIBLE);
                    mTabLayout.setupWithViewPager(mViewPager);

                } else {
                    mProgressBar.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyView.setTipText("错误了");
                    mTabLayout.setVisibility(View.GONE);
                    mEmptyView.setErrorRetryVisi();
                    mViewPager.setVisibility(View.GONE);
                    mEmptyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            postRetry();
                        }
                    });
                }

                break;
            // Acts only while the player is playing. If the mobile-data preference is on, it shows
            // a toast when on mobile data. Otherwise it always pauses and asks through
            // show4gDialog.
            case "wifi_4g_change":
                boolean isOpenGPRS = SharedPrefsUtils.getBooleanPreference(this, SharedPrefsUtils.IS_OPEN_GPRS, false);
                if (mPriroraPlayer.getIsPlaying()) {
                    if (isOpenGPRS) {
                        if (NetworkUtil.isConnected(this) && NetworkUtil.isMobile(this)) {
                            ToastUtils.with(this).show(getString(R.string.playing_not_wifi));
                        }
                    } else {
                        show4gDialog();
                    }
                }
                break;
            case "is_login_update_ui":
                // Acts only when the login was started from the danmu box. It sends the text
                // captured before the login, then clears the flag so other login updates are
                // ignored.
                if (isDanmuLogin) {
                    AppUtils.setDanmuUserId(AppUtils.getUserId());
                    mPriroraPlayer.setUserId(AppUtils.getUserId());
                    sendMsg();
                    isDanmuLogin = false;
                }
                break;
            // Shows the watch-count view even when the request fails. The label suffix depends on
            // mLiveType: "1" and "5" share one suffix, "2" has its own, and every other value uses
            // a third.
            case "live_watch_number":
                AbstractModel<LiveNumbeBean> liveNumberData = (AbstractModel<LiveNumbeBean>) storeChange.getData();
                int liveCode = liveNumberData.getCode();
                mLiveStatus.setVisibility(View.VISIBLE);
                LiveNumbeBean data = liveNumberData.getData();
                if (liveCode == Api.SUCCESS) {
                    if (data != null && mLiveNumber != null) {
                        if ("1".equals(mLiveType) || "5".equals(mLiveType)) {
                            mLiveNumber.setText(AppUtils.getPraiseNumber(data.getWatch_num()) + "人在看");
                        } else if ("2".equals(mLiveType)) {
                            mLiveNumber.setText(AppUtils.getPraiseNumber(data.getWatch_num()) + "人想看");
                        } else {
                            mLiveNumber.setText(AppUtils.getPraiseNumber(data.getWatch_num()) + "人看过");
                        }
                    }
                }
                break;

        }
    }

    /**
     * Replaces the custom view of tab 0 with the tab_layout_item layout and keeps its text view,
     * which the tab listener recolors.
     */
    private void setUpTabBadge() {

        View oldView = mTabLayout.getTabAt(0).getCustomView();
        if (oldView != null) {
            ViewParent oldParent = oldView.getParent();
            if (oldParent != null) {
                ((ViewGroup) oldParent).removeView(oldView);
            }
        }

        View v = LayoutInflater.from(this).inflate(R.layout.tab_layout_item, null);
        mTvProductTab = (TextView) v.findViewById(R.id.tv_product_tab);
        TabLayout.Tab currentTab = mTabLayout.getTabAt(0);
        currentTab.setCustomView(v);
        mTabLayout.addOnTabSelectedListener(listener);
    }

    /**
     * Darkens the badge text while tab 0 is selected and greys it otherwise. It is added only
     * after setUpTabBadge has set mTvProductTab.
     */
    TabLayout.OnTabSelectedListener listener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            mTvProductTab.setTextColor(mTabLayout.getSelectedTabPosition() == 0 ? Color.parseColor("#333333") : Color.parseColor("#666666"));
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            mTvProductTab.setTextColor(mTabLayout.getSelectedTabPosition() == 0 ? Color.parseColor("#333333") : Color.parseColor("#666666"));
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Pauses playback before asking. Cancel hides the player and saves the current position to
     * history when content is loaded. Confirm saves the mobile-data preference and calls
     * playVideo, which starts again from 0.
     */
    private void show4gDialog() {
        mPriroraPlayer.onPause();
        DialogUtil utils = new DialogUtil(this, DialogUtil.DialogWithMsg).setTitle(getString(R.string.wifi_to_4g)).
                setMessage(getString(R.string.play_in_gprs)).setPositiveBtn(getString(R.string.continue_play)).setNegativeBtn(getString(R.string.cancel_play));
        utils.setClickCallBack(new DialogUtil.BtnClickCallBack() {
            @Override
            public void cancel() {
                mPriroraPlayer.setVisibility(View.GONE);
                long currentPosition = mPriroraPlayer.getCurrentPosition();
                if (mImagetextBean != null) {
                    UtilsActionCreator.getInstance().updateHistory(mImagetextBean.getId(), mImagetextBean.getVideo_id(), currentPosition + "");
                }
            }

            @Override
            public void confirm() {
                SharedPrefsUtils.setBooleanPreference(ImageTextLiveActivity.this, SharedPrefsUtils.IS_OPEN_GPRS, true);
                playVideo();
            }
        });
        utils.showDialog();
    }

    private void postRetry() {
        mProgressBar.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mImageTextCreator.getImageTextResults(mRecommendID);
    }

    /**
     * Landscape puts the player into full screen and shows the back button and title. Portrait
     * reverses this and restores the top container padding lost in full screen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mPriroraPlayer.setIsFullScreen(true);
            mPlayBack.setVisibility(View.VISIBLE);
            mLiveTitle.setVisibility(View.VISIBLE);
            if (mImagetextBean != null) {
                mLiveTitle.setText(mImagetextBean.getTitle());
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPriroraPlayer.setIsFullScreen(false);
            mPlayBack.setVisibility(View.INVISIBLE);
            mLiveTitle.setVisibility(View.GONE);
            int statusBarHeight = cn.com.prirora.mediaaction.utils.Utils.getStatusBarHeight(this);
            if (mControllTopContainer != null)
                mControllTopContainer.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The player gets the key first, for example to leave full screen. Only an unhandled back
        // key records history with position "0" before normal handling.
        if (mPriroraPlayer.onVDKeyDown(keyCode, event)) {
            return true;
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK && (mPriroraPlayer != null)) {
                UtilsActionCreator.getInstance().updateHistory(mRecommendID, mVideoid, "0");
            }
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Dispatches on the clicked view id. Several ids belong to views inside mAppTopView, which
     * this activity also listens to.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_live_detail_back) {
            if (mPriroraPlayer.isFullScreen()) {
                mPriroraPlayer.setPlayerOriention(false);
            }
        } else if (id == R.id.iv_share_icon) {  //点击分享事件
            if (mImagetextBean != null) {
                isShareClick = true;
                mPriroraPlayer.setShowControlBar(false);
                ShareBuilder shareBuilder = AppUtils.getShareBuilder();
                mPlatform = new ShareHelper(this, shareBuilder, resultCallBack);
                // The share dialog opens from the right when AppUtils.isScreenChange reports true,
                // and from the bottom otherwise.
                mPlatform.setDialogGravity(AppUtils.isScreenChange(this) ? Gravity.RIGHT : Gravity.BOTTOM);
                BaseShareParam param = new ShareParamWebPage(mImagetextBean.getTitle(), mImagetextBean.getSubhead(), ShareProductUtils.appendLiveShareUrl(mImagetextBean.getId()));
                ((ShareParamWebPage) param).setThumb(new ShareImage(mImagetextBean.getImage()));
                mPlatform.toShare(param);
            } else {
                ToastUtils.with(this).show("服务器出错了,稍后再试");
            }
        } else if (id == R.id.iv_detail_back) {
            if (mPriroraPlayer != null) {
                UtilsActionCreator.getInstance().updateHistory(mRecommendID, mVideoid, "0");
            }
            finish();
        } else if (id == R.id.black_trans_bg) {
            hideSoftInput(mEditDanmu);
        } else if (id == R.id.tv_live_edit_input) {
            showSoftInput();
        } else if (id == R.id.ib_home_play_video) {
            // Uses the same decision as checkNetState, except that the mobile-data prompt is
            // show4gDialog, which also pauses the player.
            boolean isOpenGPRS = SharedPrefsUtils.getBooleanPreference(this, SharedPrefsUtils.IS_OPEN_GPRS, false);
            if (isOpenGPRS) {
                if (NetworkUtil.isConnected(this) && NetworkUtil.isMobile(this)) {
                    ToastUtils.with(this).show(getString(R.string.playing_not_wifi));
                }
                playVideo();
            } else if (NetworkUtil.isConnected(this) && NetworkUtil.isMobile(this)) {
                show4gDialog();
            } else {
                playVideo();
            }
        } else if (id == R.id.tv_video_type) {
            if (mPriroraPlayer != null) {
                // Returns to live only after onLiveBack reported 1, and then switches the label to
                // live status "1".
                if (isPlayerBack == 1) {
                    mPriroraPlayer.backToLive();
                    setLiveStatus("1");
                }
            }
        }
    }

    /**
     * 输入框点击事件处理
     */
    private void showSoftInput() {
        // Toggles the keyboard. Its appearance triggers the layout listener, and setBottomHeight
        // then shows and positions the edit box.
        InputMethodManager inputMethodManager = (InputMethodManager) mEditDanmu.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hideSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * 直播状态
     *
     * @param liveStatus
     */
    public void setLiveStatus(String liveStatus) {
        // Empty input is ignored. Any other value is stored as mLiveType, even values not matched
        // below, so polling and the count suffix follow it. Each call also requests a fresh watch
        // count.
        if (!TextUtils.isEmpty(liveStatus)) {
            mLiveType = liveStatus;
            if ("1".equals(liveStatus)) {
                mLiveDoto.setVisibility(View.VISIBLE);
                mLiveDoto.setBackgroundResource(R.drawable.bg_round_red);
                mTvVideoType.setText(getResources().getString(R.string.live_ing));
            } else if ("2".equals(liveStatus)) {
                mLiveDoto.setVisibility(View.GONE);
                mTvVideoType.setText(getResources().getString(R.string.live_pre));
            } else if ("3".equals(liveStatus)) {
                mLiveDoto.setVisibility(View.GONE);
                mTvVideoType.setText(getResources().getString(R.string.live_look_back));
            } else if ("4".equals(liveStatus)) {
                mLiveDoto.setVisibility(View.GONE);
                mTvVideoType.setText(getResources().getString(R.string.live_over));
            } else if ("5".equals(liveStatus)) {
                mLiveDoto.setVisibility(View.VISIBLE);
                mLiveDoto.setBackgroundResource(R.drawable.bg_round_white);
                mLiveDoto.setAlpha(0.85f);
                mTvVideoType.setAlpha(0.85f);
                mTvVideoType.setText(getResources().getString(R.string.live_ing));
            }
            mLiveCreator.getLiveNumber(mVideoid,"0");
        }
    }

    @Override
    protected void onDestroy() {
        // Stops polling and, when a player exists, records history with position "0" before
        // releasing the player.
        super.onDestroy();
        mIsStartLogin = false;
        handler.removeCallbacksAndMessages(null);
        if (mPriroraPlayer != null) {
            UtilsActionCreator.getInstance().updateHistory(mRecommendID, mVideoid, "0");
            mPriroraPlayer.release(false);
        }
    }

    /**
     * 分享事件
     */
    public ShareResultCallBack resultCallBack = new ShareResultCallBack() {
        // Each share outcome is logged through geneShareResult with result code "1" for success,
        // "0" for error and "2" for cancel. The callbacks read mImagetextBean, which the share
        // click checks is non-null before sharing.
        @Override
        public void onSuccess(SocializeMedia type) {
            Toast.makeText(ImageTextLiveActivity.this, type.name() + "分享成功", Toast.LENGTH_SHORT).show();
            String result = Utils.geneShareResult(type.name(), "01", "1", "01");
            LogCreator.getDefault().postShare(Utils.networkString(ImageTextLiveActivity.this),
                    result, mImagetextBean.getId(), ShareProductUtils.appendLiveShareUrl(mImagetextBean.getId()));
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//非全屏

        }

        @Override
        public void onError(SocializeMedia type, ShareException e) {
            Toast.makeText(ImageTextLiveActivity.this, type.name() + "分享失败了", Toast.LENGTH_SHORT).show();
            String result = Utils.geneShareResult(type.name(), "01", "0", "01");
            LogCreator.getDefault().postShare(Utils.networkString(ImageTextLiveActivity.this),
                    result, mImagetextBean.getId(), ShareProductUtils.appendLiveShareUrl(mImagetextBean.getId()));
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//非全屏
        }

        @Override
        public void onCancel(SocializeMedia type) {
            String result = Utils.geneShareResult(type.name(), "01", "2", "01");
            LogCreator.getDefault().postShare(Utils.networkString(ImageTextLiveActivity.this),
                    result, mImagetextBean.getId(), ShareProductUtils.appendLiveShareUrl(mImagetextBean.getId()));
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//非全屏
        }

        @Override
        public void onDealing(SocializeMedia type) {

        }
    };

    /**
     * When the top panel shows, full screen is cleared and the system bars are restored. When it
     * hides, FLAG_FULLSCREEN is set only if AppUtils.isScreenChange reports true, and the status
     * bar is hidden through the INVISIBLE bit.
     */
    @Override
    public void onShow(boolean isShow) {

        if (isShow) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//非全屏
            getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
        } else {
            if (AppUtils.isScreenChange(this)) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            getWindow().getDecorView().setSystemUiVisibility(View.INVISIBLE);
        }
    }

    /**
     * Forwards results to the share helper so that sharing platforms returning through an activity
     * result can finish.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPlatform != null) {
            mPlatform.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reapplies the saved danmu switch each time a stream is prepared, defaulting to showing
     * danmu.
     */
    @Override
    public void onPrepared() {
        boolean isChecked = (boolean) SharedPreferencesUtil.getData(this, "isChecked", true);
        mPriroraPlayer.setShowDanmu(isChecked);
    }

    /**
     * event is null for IME actions, while a hardware Enter key arrives as separate down and up
     * events. Filtering on ACTION_UP sends once per press. A logged-out user is sent to login
     * without the actionId check, and the event is always consumed.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (NetworkUtil.isConnected(this)) {
            mDanmuInputStr = v.getText().toString().trim();

            if (!AppUtils.isLogin() && ((event != null && event.getAction() == KeyEvent.ACTION_UP) || event == null)) {
                AppUtils.startLoginActivity(this);
                mIsStartLogin = true;
                isDanmuLogin = true;
            } else {
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    if ((event != null && event.getAction() == KeyEvent.ACTION_UP)
                            || event == null) {
                        sendMsg();
                    }
                }
            }
        } else {
            ToastUtils.with(this).show("网络好像不给力哦");
        }
        return true;
    }

    /**
     * 发送弹幕
     */
    private void sendMsg() {
        if (TextUtils.isEmpty(mDanmuInputStr)) {
            ToastUtils.with(this).show("弹幕内容不能为空");
        } else {
            if (editTextLenght > 40) {
                ToastUtils.with(this).show("请不要输入超过40个字");
            } else {
                mTvTextCount.setText(0 + "");
                hideSoftInput(mEditDanmu);
                mEditDanmu.setText("");
                mEditDanmu.setFocusableInTouchMode(true);
                mEditDanmu.setFocusable(true);
                mEditDanmu.requestFocus();
                mEditDanmu.invalidate();
                Message message = new Message();
                message.obj = mDanmuInputStr;
                message.what = 1;

                if (mHandler != null) {
                    mHandler.sendMessage(message);
                }
            }
        }
    }

    /**
     * Maps player states to live statuses: 0 to "1", 1 to "5", 2 to "3" and 3 to "4". Cases 2 and
     * 3 first put the top bar back into the player. Any other value is only stored.
     */
    @Override
    public void onLiveBack(int isBack) {
        isPlayerBack = isBack;
        switch (isBack) {
            case 0:
                setLiveStatus("1");
                break;
            case 1:
                setLiveStatus("5");
                break;
            case 2:
                setControllTopTitle();
                setLiveStatus("3");
                break;
            case 3:
                setControllTopTitle();
                setLiveStatus("4");
                break;
            default:
                break;
        }
    }
}
