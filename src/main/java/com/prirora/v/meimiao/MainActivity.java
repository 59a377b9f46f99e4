/*
 * Main screen that hosts three tabs (home, subscriptions and a personal page) in a pager driven by
 * a bottom navigation bar. Before the content view is set, it checks for an app upgrade and may
 * show a dialog first. It then reacts to store changes for the title bar buttons, the live switch
 * and image-text navigation. It inflates one video player container, hands it to the first two tab
 * fragments, and passes lifecycle, key, orientation and completion events to that player. Double
 * taps on the first two tabs, and share results, are routed to whichever fragment is current.
 */
package com.prirora.v.meimiao;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.com.prirora.mediaaction.utils.SharedPreferencesUtil;
import cn.com.prirora.player.listener.ExtPlayerListeners;
import cn.com.prirora.player.widget.PriroraPlayer;

import com.cyroza.ecmall.push.PushUtils;
import com.prirora.v.ShareHelper;
import com.prirora.v.flux.model.AbstractModel;
import com.prirora.v.flux.store.StoreChange;
import com.prirora.v.flux.view.BaseActivity;
import com.prirora.v.home.model.LiveSwitch;
import com.prirora.v.home.view.HomeFragment;
import com.prirora.v.home.view.HostFragment;
import com.prirora.v.home.view.SubscribeFragment;
import com.prirora.v.imagetext.action.ImageTextCreator;
import com.prirora.v.imagetext.model.ImageText;
import com.prirora.v.imagetext.utils.SharedPrefsUtils;
import com.prirora.v.imagetext.view.ImageTextActivity;
import com.prirora.v.live.view.ImageTextLiveActivity;
import com.prirora.v.live.view.LiveVideoActivity;
import com.prirora.v.model.ContentBean;
import com.prirora.v.query.view.QueryActivity;
import com.prirora.v.remote.Api;
import com.prirora.v.service.AppInit;
import com.prirora.v.service.DownloadService;
import com.prirora.v.service.NetworkBroadcastReceiver;
import com.prirora.v.subscribe.view.SubscribAllActivity;
import com.prirora.v.subscribe.view.SubscribeSourceDetailActivity;
import com.prirora.v.utils.AppUtils;
import com.prirora.v.utils.DialogUtil;
import com.prirora.v.utils.NetworkUtil;
import com.prirora.v.utils.UtilsActionCreator;
import com.prirora.v.wiget.BottomNavigationViewEx;
import com.prirora.v.wiget.BottomViewPager;

public class MainActivity extends BaseActivity implements ExtPlayerListeners.OnPlayerCompletionListener {


    /**
     * Created in checkVersionInit and fed by the touch listeners on the first two navigation
     * items, which turn a double tap into a call on the current fragment.
     */
    private GestureDetector detector;

    private ImageButton mAllSub;//全部关注

    private ImageButton mIbSearch;//搜索
    private HomeFragment homeFragment;
    private SubscribeFragment subFragment;
    private BottomNavigationViewEx mBottomNavigation;
    private BottomViewPager mViewPager;
    /**
     * Tab index: 0 home, 1 subscriptions, 2 personal. It is set by the navigation listener and
     * read when store changes and activity results need to know the visible tab.
     */
    private int currentCheckedPos = 0;
    //关注右图标的状态，默认隐藏
    private int isAllSubVisible = View.GONE;
    /**
     * Tracks the menu item that matches the pager's current page. DoubleGestureListener compares
     * it by identity with menu items 0 and 1.
     */
    private MenuItem prevMenuItem;
    //每次的toolbar的title都要保存这个ImageView作为对应
    private ImageView mLogoMm;
    // 升级状态
    private int mUpdateVersion = 0;
    // 退出2次检测，结果
    private boolean isQuit = false;
    /**
     * When a page is selected, keeps prevMenuItem and the title bar in step with the pager. This
     * also covers page changes made in code, such as the one in onNewIntent.
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            prevMenuItem = mBottomNavigation.getMenu().getItem(position);
            setToolbarTitle(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    private NetworkBroadcastReceiver broadcastReceiver;
    private IntentFilter filter;

    private ImageTextCreator mImageTextCreator;

    //播放器容器
    private View mContainer;

    //私有播放器
    private PriroraPlayer mPriroraPlayer;

    private boolean mIsPush;
    private String mPushTitle;
    private String mPushSchemeUrl;
    private String mMessageId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Offline, the upgrade check is skipped and the content view is set at once with the left
        // text shown. Online, the cached init data decides whether an upgrade dialog comes first.
        if (!NetworkUtil.isConnected(this)) {
            setTvLeftVisible(true);
            checkVersionInit();
        } else {
            checkVersion(AppUtils.getAppInit());
        }

        //set player view container
        mContainer = LayoutInflater.from(this).inflate(R.layout.layout_player, null);
        mPriroraPlayer = (PriroraPlayer) mContainer.findViewById(R.id.gome_player);
        broadcastReceiver = new NetworkBroadcastReceiver();
        filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with unregisterReceiver in onDestroy. Registration happens on every path through
        // onCreate, including a forced upgrade that finishes the activity.
        registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onLoading(StoreChange storeChange) {
        // Dispatches on the action type string; unknown types are ignored.
        switch (storeChange.getRxActionType()) {
            //关注页“全部关注”按钮的显示及处理
            case "sub_left_imgbtn_visible":
                final int visible = (int) storeChange.getData();
                isAllSubVisible = visible;
                // The button is only changed right away when the subscriptions tab is current;
                // otherwise the stored value is applied when that tab is selected.
                if (currentCheckedPos == 1) {
                    if (visible == View.VISIBLE) {
                        mAllSub.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(MainActivity.this, SubscribAllActivity.class);
                                startActivity(intent);
                            }
                        });
                        mAllSub.setVisibility(View.VISIBLE);

                    } else {
                        mAllSub.setVisibility(View.GONE);
                    }
                }
                break;
            case "gone":
                int visiable = (int) storeChange.getData();
                mIbSearch.setVisibility(visiable == View.VISIBLE ? View.VISIBLE : View.GONE);
                break;

            case "home-live-switch-show":
                setShowLive();
                break;
            case "home-live-switch":
                AbstractModel<LiveSwitch> liveSwitch = (AbstractModel<LiveSwitch>) storeChange.getData();
                if (liveSwitch != null && liveSwitch.getData() != null && liveSwitch.getData().getLive() != null) {
                    // An is_effective of 0 stores "0", which shows the live entry. Any other value
                    // stores "-1", which hides it. Either way, setShowLive then applies it only if
                    // the home fragment is visible.
                    if (liveSwitch.getData().getLive().getIs_effective() == 0) {//有效
                        AppUtils.setLiveSwitch("0");
                    } else if (liveSwitch.getData().getLive().getIs_effective() == -1) {//无效
                        AppUtils.setLiveSwitch("-1");
                    } else {
                        AppUtils.setLiveSwitch("-1");//默认隐藏
                    }
                    setShowLive();
                } else {
                    // With no usable response the switch is stored as "-1", and the left text is
                    // set straight from it without the home-visibility check that setShowLive
                    // uses.
                    AppUtils.setLiveSwitch("-1");//默认隐藏
                    setTvLeftVisible(AppUtils.getLiveSwitch().equals("0") ? true : false);

                }
                break;
            case "imagetext-go":
                AbstractModel<ImageText> resultBean = (AbstractModel<ImageText>) storeChange.getData();
                // Navigates only on a success code with data. A video_type of "0" opens the live
                // image-text screen; anything else opens the plain image-text screen. Both receive
                // the id, status and video id.
                if (resultBean.getCode() == Api.SUCCESS) {
                    if (resultBean.getData() != null) {
                        ContentBean imageText = resultBean.getData().getImageText();
                        Intent detailIntent;
                        if (imageText.getVideo_type().equals("0")) {
                            detailIntent = new Intent(this, ImageTextLiveActivity.class);
                        } else {
                            detailIntent = new Intent(this, ImageTextActivity.class);
                        }

                        detailIntent.putExtra("recommendId", imageText.getId());
                        detailIntent.putExtra("status", imageText.getStatus());
                        detailIntent.putExtra("videoid", imageText.getVideo_id());
                        startActivity(detailIntent);
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Shows the left live text when the home fragment exists and reports itself visible, and the
     * stored switch equals "0". Example: a switch of "-1" leaves the text as it was. On other
     * tabs, setToolbarTitle handles it instead.
     */
    private void setShowLive() {
        //判断是否是首页进入，这是一个比较偏的逻辑分支
        if (null != homeFragment && (homeFragment.isVisiableUser())) {
            setTvLeftVisible(AppUtils.getLiveSwitch().equals("0") ? true : false);
        }
    }


    public void initActionBar() {
        // titleView and mTitle come from the base activity. The logo replaces the text title here,
        // matching the tab 0 layout in setToolbarTitle.
        mIbSearch = (ImageButton) titleView.findViewById(R.id.ib_search);
        mAllSub = (ImageButton) titleView.findViewById(R.id.btn_all_sub);
        mLogoMm = (ImageView) titleView.findViewById(R.id.iv_logo_mm);
        mLogoMm.setVisibility(View.VISIBLE);
        mTitle.setVisibility(View.GONE);
        mIbSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, QueryActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    public void initDatas() {
        //广告跳转
        String isPush = (String) SharedPreferencesUtil.getData(this, "is_push", "");
        // The ad jump runs only when the stored flag is null or exactly "false". The flag is
        // written as "true" before jumping, so it does not fire again until something resets it.
        if (isPush == null || isPush.equals("false")) {
            SharedPreferencesUtil.saveData(this, "is_push", "true");
            adSkipActivity();
        }
    }

    /*
     * 广告跳转
     * */
    private void adSkipActivity() {
        String mMid = (String) SharedPreferencesUtil.getData(this, "mid", "");
        String adtype = (String) SharedPreferencesUtil.getData(this, "adtype", "");
        String url = (String) SharedPreferencesUtil.getData(this, "url", "");
        String live_status = (String) SharedPreferencesUtil.getData(this, "live_status", "");
        String stringExtra = getIntent().getStringExtra("has_or_not_ad");

        // Skipped when the launching intent carries "has_or_not_ad", or when isFirst from the base
        // activity is false. Any adtype other than "1", "2" or "3" does nothing.
        if (stringExtra == null && isFirst) {
            if (adtype.equals("1")) {
                if (!TextUtils.isEmpty(url)) {
                    //跳转ad页
                    Intent intent = new Intent(this, AdActivity.class);
                    startActivity(intent);
                }
            } else if (adtype.equals("2")) {
                if (!TextUtils.isEmpty(mMid)) {
                    //跳转到栏目列表
                    Intent intent = new Intent(this, SubscribeSourceDetailActivity.class);
                    intent.putExtra("publishId", mMid);
                    startActivity(intent);
                }
            } else if (adtype.equals("3")) {
                //视频详情
                Intent detailIntent;
                // A live_status of "4" opens the plain image-text screen; every other status opens
                // the live one. The stored mid is passed as the recommendId.
                if (live_status.equals("4")) {
                    detailIntent = new Intent(this, ImageTextActivity.class);
                } else {
                    detailIntent = new Intent(this, ImageTextLiveActivity.class);
                }
                detailIntent.putExtra("recommendId", mMid);
                startActivity(detailIntent);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // mViewPager is still null if the content view is not built yet, for example while an
        // upgrade dialog is open. Otherwise the activity returns to the home tab and turns paging
        // on.
        if (mViewPager != null) {
            mBottomNavigation.setCurrentItem(0);
            mViewPager.setPageEnable(true);
            mViewPager.setCurrentItem(0);
        }
    }

    @Override
    public void registEvent() {

        // The left text opens the live video list. Whether it is visible is decided by setShowLive
        // and setToolbarTitle.
        setLeftTv("直播", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, LiveVideoActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 设置titlebar\导航下标
     *
     * @param position
     */
    private void setToolbarTitle(int position) {
        // Tab 0 shows the logo and applies the live switch. Tab 1 shows the subscribe title and
        // hides the live text. Tab 2 hides the whole title bar. Any other position leaves the bar
        // unchanged.
        switch (position) {

            case 0:
                setTitleVisible(true);
                mTitle.setVisibility(View.GONE);

                mLogoMm.setVisibility(View.VISIBLE);
                setShowLive();
                break;
            case 1:
                setTitleVisible(true);
                mLogoMm.setVisibility(View.GONE);
                mTitle.setVisibility(View.VISIBLE);
                mTitle.setText(R.string.subscribe);
                setTvLeftVisible(false);
                break;
            case 2:
                setTitleVisible(false);
                break;
        }
    }

    @Override
    public void onPlayerCompletion(String vid, int playErrorCode) {
        // The listener is attached in onResume. Completion is rebroadcast through the action
        // creator instead of being handled here.
        UtilsActionCreator.getInstance().postPlayerCompletion();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The player gets the key first. The activity's default handling runs only when the player
        // does not consume it.
        if (!mPriroraPlayer.onVDKeyDown(keyCode, event))
            return super.onKeyDown(keyCode, event);

        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Log.d("MainActivity", "ALL");
        // Landscape puts the player in full screen and lets content draw under a transparent
        // status bar. Portrait reverses both. Other orientation values change nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d("MainActivity", "ORIENTATION_LANDSCAPE");
            mPriroraPlayer.setIsFullScreen(true);
            setFullStatus();

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            mPriroraPlayer.setIsFullScreen(false);
            Log.d("MainActivity", "ORIENTATION_PORTRAIT");
            clearStatusFlag();
        }
    }

    private void clearStatusFlag() {
        // Window flags and status bar colour need Lollipop or later. On older devices only the
        // player's full-screen state changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            View decorView = getWindow().getDecorView();
            // SYSTEM_UI_FLAG_VISIBLE is zero, so this clears the layout flags set by setFullStatus
            // before the themed status bar colour is restored.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

            getWindow().setStatusBarColor(getResources().getColor(R.color.tab_press));

        }
    }

    private void setFullStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // These layout flags let content extend behind the status bar without hiding it. The
            // transparent colour then makes the video appear edge to edge.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);

            getWindow().setStatusBarColor(Color.TRANSPARENT);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPriroraPlayer != null) {
            // The completion listener is set again on every resume before the player resumes.
            mPriroraPlayer.setCompletionListener(this);
            mPriroraPlayer.onResume();
        }
        // Refreshes the live entry after returning from another screen, because the switch may
        // have changed while away.
        setShowLive();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPriroraPlayer != null) {
            mPriroraPlayer.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPriroraPlayer != null) {
            // Releases the shared player when the activity is destroyed; the fragments only borrow
            // it.
            mPriroraPlayer.release(false); //关   闭页面的时候需要释放资源
        }
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void initViews() {
        // Must run first: the title bar views it looks up are used by the adapter's getItem,
        // setShowLive and the navigation listener.
        initActionBar();
        mBottomNavigation = (BottomNavigationViewEx) findViewById(R.id.bottom_navigation_bar);
        mBottomNavigation.setIconSize(20, 20);
        mBottomNavigation.setTextSize(10);
        mBottomNavigation.enableAnimation(false);
        // The item height is given in dp and converted to pixels: 52 dp is 156 px at density 3.
        mBottomNavigation.setItemHeight(BottomNavigationViewEx.dp2px(this, 52));
        mBottomNavigation.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener);
        mViewPager = (BottomViewPager) findViewById(R.id.viewPager);
        mViewPager.setPageEnable(false);
        // The adapter must be set before prevMenuItem is taken and the page is chosen, so that
        // page 0 and menu item 0 line up.
        mViewPager.setAdapter(new BottonNavigationAdapter());
        prevMenuItem = mBottomNavigation.getMenu().getItem(currentCheckedPos);
        mViewPager.setCurrentItem(0);// 切换到与bar一1对应的page范围
        // A limit of 2 keeps all three pages alive from any position. getItem, which records the
        // fragment references, is then not repeated when switching tabs.
        mViewPager.setOffscreenPageLimit(2);
        setShowLive();
        mViewPager.addOnPageChangeListener(onPageChangeListener);
        getBottonNavigationMenuItem(mBottomNavigation);

    }

    BottomNavigationView.OnNavigationItemSelectedListener onNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Maps the tapped item to a page index and updates the "all subscriptions" button for
            // it. The pager then moves, which triggers onPageSelected for the title. Returning
            // true marks the item as selected.
            switch (item.getItemId()) {
                case R.id.home:
                    currentCheckedPos = 0;
                    mAllSub.setVisibility(View.GONE);
                    break;
                case R.id.subscribe:
                    currentCheckedPos = 1;
                    // Applies the visibility remembered from the last store change and reattaches
                    // the click target.
                    mAllSub.setVisibility(isAllSubVisible);
                    mAllSub.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(MainActivity.this, SubscribAllActivity.class));
                        }
                    });
                    break;
                case R.id.person:
                    currentCheckedPos = 2;
                    mAllSub.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            mViewPager.setCurrentItem(currentCheckedPos);
            return true;
        }
    };

    public void checkVersionInit() {

        // Sets the content view, registers push and creates the double-tap detector. When online,
        // this waits until the version check allows it: at once for status 0, a missing upgrade
        // section or an unknown status, or after the dialog
        // closes. A forced update never reaches it, because both buttons finish the activity.
        setContentView(R.layout.activity_main);
        //注册推送消息，获取心跳间隔
        PushUtils.registerPushAndGetHeartTime(getApplicationContext());
        // Must exist before the navigation item touch listeners receive events, because they call
        // it without a null check.
        detector = new GestureDetector(this, new DoubleGestureListener());
    }

    private class BottonNavigationAdapter extends FragmentPagerAdapter {

        public BottonNavigationAdapter() {
            this(getSupportFragmentManager());
        }

        public BottonNavigationAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    homeFragment = HomeFragment.getInstance();
                    homeFragment.setVideoPlayer(mContainer, mPriroraPlayer);
                    fragment = homeFragment;
                    mIbSearch.setVisibility(View.VISIBLE);
                    setShowLive();
                    break;
                case 1:
                    subFragment = SubscribeFragment.getInstance();
                    subFragment.setVideoPlayer(mContainer, mPriroraPlayer);
                    fragment = subFragment;
                    mIbSearch.setVisibility(View.VISIBLE);
                    break;
                case 2:

                    fragment = HostFragment.getInstance();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count follows the menu size, so each navigation item has one page.
            return mBottomNavigation.getMenu().size();
        }
    }

    public void checkVersion(AppInit init) {
        if (init != null && init.getData() != null) {
            AppInit.DataBean.UpgradeBean model = init.getData().getUpgrade();
            if (model != null) {
                // Status 0 goes on directly. Status 1 shows a forced dialog whose buttons both
                // finish the activity. Status 2 prompts unless it was dismissed recently. Any
                // other status, or missing data, goes on directly.
                if (model.getUpgrade_status() == 0) {//无需更新
                    checkVersionInit();
                    mUpdateVersion = 0;
                } else if (model.getUpgrade_status() == 1) {//强制更新
                    updateVersion(true, model.getUpgrade_version(), model.getUpgrade_url());
                    mUpdateVersion = 1;
                } else if (model.getUpgrade_status() == 2) {//提示更新
                    mUpdateVersion = 2;
                    long oldTip = SharedPrefsUtils.getLongPreference(this, "check_version_time", 0);
                    // The window is 7 days in ms, 604,800,000. Example: dismissed 3 days ago means
                    // 259,200,000 ms have passed, so no dialog is shown. With no stored time, the
                    // default of 0 makes the gap huge and the dialog appears.
                    if (System.currentTimeMillis() - oldTip <= 1000 * 60 * 60 * 24 * 7L) {
                        checkVersionInit();
                    } else {
                        updateVersion(false, model.getUpgrade_version(), model.getUpgrade_url());
                    }
                } else {
                    checkVersionInit();
                }
            } else {
                checkVersionInit();
            }
        } else {
            checkVersionInit();
        }
    }

    /***
     * 提示更新App
     *
     * @param isOnly
     */
    public void updateVersion(final boolean isOnly, final String version,
                              final String url) {

        // A forced update gets a one-button dialog; an optional one also gets a cancel button.
        final DialogUtil utils = new DialogUtil(this,
                isOnly ? DialogUtil.DialogOneBtn : DialogUtil.DialogWithMsg);
        utils.setTitle(getString(R.string.update_tip))
                .setMessage(getString(R.string.update_messasge));
        utils.setGravity(Gravity.CENTER);
        if (isOnly)
            utils.setPositiveBtn(getString(R.string.update_only));
        else
            utils.setPositiveBtn(getString(R.string.update_now)).setNegativeBtn(
                    getString(R.string.update_cancel));
        utils.setClickCallBack(new DialogUtil.BtnClickCallBack() {

            @Override
            public void cancel() {
                utils.cancelDialog();
                if (isOnly) {
                    finish();
                } else {
                    // Only dismissing an optional update records the time, so confirming a
                    // download does not delay the next prompt.
                    SharedPrefsUtils.setLongPreference(MainActivity.this,
                            "check_version_time",
                            System.currentTimeMillis());
                    checkVersionInit();
                }
            }

            @Override
            public void confirm() {
                // The download service is started before the dialog closes. For a forced update
                // the activity then finishes; otherwise startup continues.
                downloadApp(version, url);
                // 启动下载任务
                utils.cancelDialog();
                if (isOnly) {
                    finish();
                } else {
                    checkVersionInit();
                }

            }
        });
        utils.showDialog();
    }

    private void downloadApp(String version, String url) {
        // The download service receives the url and version as intent extras.
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra("url", url);
        intent.putExtra("version", version);
        startService(intent);
    }

    //回到顶部的脚口
    private void getBottonNavigationMenuItem(BottomNavigationView bottomNavigationView) {
        // The bottom navigation's first child is its menu view. Items 0 and 1 (home and
        // subscriptions) get touch listeners that feed the gesture detector, so the personal tab
        // never triggers a double tap.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(0);
        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return MainActivity.this.detector.onTouchEvent(event);
            }
        });
        BottomNavigationMenuView menuView2 = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        BottomNavigationItemView itemView2 = (BottomNavigationItemView) menuView2.getChildAt(1);
        itemView2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return MainActivity.this.detector.onTouchEvent(event);
            }
        });

    }

/*********************************
 * 点击事件判断，两次点击判断为一个双次
 *****************************************/

    private class DoubleGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.d("test", "test double tap");
            // prevMenuItem is compared by identity with menu items 0 and 1, and the matching
            // fragment's doubleTap is called. It assumes that fragment was already created by the
            // adapter.
            if (MainActivity.this.prevMenuItem == MainActivity.this.mBottomNavigation.getMenu().getItem(0)) {
                homeFragment.doubleTap();
            } else if (MainActivity.this.prevMenuItem == MainActivity.this.mBottomNavigation.getMenu().getItem(1)) {
                subFragment.doubleTap();
            }
            return super.onDoubleTap(e);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to the share helper of the tab shown, the one whose panel was opened.
        ShareHelper shares = null;
        // On the personal tab, or before the tab's fragment exists, no helper is found and the
        // result is dropped.
        if (currentCheckedPos == 0 && homeFragment != null) {
            shares = homeFragment.getmPlatform();
        } else if (currentCheckedPos == 1 && subFragment != null) {
            shares = subFragment.getmPlatform();
        }
        if (shares != null) {
            shares.onActivityResult(requestCode, resultCode, data);
        }
    }
}
