/*
 * Shows a pull-to-refresh feed of content items and coordinates one shared inline video player
 * with it. The host passes the player and its container through setVideoPlayer, and the list
 * adapter is created only if that happened before the view is built. Requests go out through
 * HomeActionCreator, and results come back to onLoading as store changes keyed by action-type
 * strings; these refresh, append or patch items in the adapter. When the player is released on
 * refresh, paging, scrolling away, item clicks or loss of visibility, these paths first save the
 * playback position through UtilsActionCreator.updateHistory when an item is current. In
 * landscape, a top bar with back and share buttons is put into the player, and sharing reports its
 * outcome through the back callback.
 */
package com.prirora.v.home.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.com.prirora.mediaaction.container.GPVideoControllTopContainer;
import cn.com.prirora.player.listener.ExtPlayerListeners;
import cn.com.prirora.player.widget.PriroraPlayer;

import com.prirora.v.ShareBuilder;
import com.prirora.v.ShareHelper;
import com.prirora.v.ShareResultCallBack;
import com.prirora.v.SocializeMedia;
import com.prirora.v.core.R;
import com.prirora.v.exception.ShareException;
import com.prirora.v.flux.model.AbstractModel;
import com.prirora.v.flux.store.StoreChange;
import com.prirora.v.flux.view.BaseFragment;
import com.prirora.v.history.action.HistoryActionCreator;
import com.prirora.v.home.action.HomeActionCreator;
import com.prirora.v.home.adapter.HomeAdapter;
import com.prirora.v.home.model.Home;
import com.prirora.v.imagetext.utils.ToastUtils;
import com.prirora.v.imagetext.utils.Utils;
import com.prirora.v.imagetext.view.EmptyView;
import com.prirora.v.imagetext.view.ImageTextActivity;
import com.prirora.v.log.LogCreator;
import com.prirora.v.model.ContentBean;
import com.prirora.v.model.ResultBean;
import com.prirora.v.params.BaseShareParam;
import com.prirora.v.params.ShareImage;
import com.prirora.v.params.ShareParamWebPage;
import com.prirora.v.remote.Api;
import com.prirora.v.utils.AppUtils;
import com.prirora.v.utils.DialogUtil;
import com.prirora.v.utils.NetworkUtil;
import com.prirora.v.utils.ShareProductUtils;
import com.prirora.v.utils.UtilsActionCreator;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener, ExtPlayerListeners.OnTopPanelShowChangeListener {
    /**
     * Message code handled by mHandler to slide and fade the update-count banner away.
     */
    public static final int DEFAULT_GONE = 100;
    /**
     * Delay in milliseconds before DEFAULT_GONE is handled. The banner's 1000 ms entry animation
     * runs inside this window, so the banner is fully shown for about one second.
     */
    private static final long DEFAULT_TIME = 2000;
    private RelativeLayout mBackContainer;
    private XRecyclerView mXRecycleView;
    private HomeAdapter mHomeAdapter;
    private HomeActionCreator mHomeActionCreator;
    private LinearLayoutManager linearLayoutManager;
    private TextView mTvVideoType;
    private TextView mUpdateCount;
    /**
     * Last response from a home or load-more request. onLoadMore does not page until it is set.
     */
    private AbstractModel<Home> mHome;
    private List<ContentBean> mHomeRecommend;
    /**
     * Item shown in the full-screen top bar, captured by setControlltopView. share() and the share
     * callbacks read its title, subhead, image and id.
     */
    private ContentBean contentBean;
    private HistoryActionCreator mHistoryActionCreator;
    private ProgressBar mProgressBar;
    private EmptyView mEmptyView;
    /**
     * Inline player supplied by the host through setVideoPlayer. Several handlers below use it
     * directly, so it is expected to be set before the view is created.
     */
    private PriroraPlayer mGomePlusplayer;
    private View mContainer;
    private View mAppTopView;
    private TextView mLiveTitle;
    private ImageView mPlayBack;
    private ImageView mIvShareIcon;
    private ToggleButton mIvDanmuIcon;
    private GPVideoControllTopContainer mControllTopContainer;
    /**
     * Share helper built on a full-screen share tap. getmPlatform prefers it only while the player
     * is full screen.
     */
    private ShareHelper mPlatform;


    /**
     * Mirrors the last value passed to setUserVisibleHint, and is true until the first call.
     */
    public boolean isVisiableUser() {
        return mIsVisiableUser;
    }

    /**
     * Factory with no arguments. The caller must still call setVideoPlayer before the view is
     * created.
     */
    public static HomeFragment getInstance() {
        HomeFragment homeFragment = new HomeFragment();
        return homeFragment;
    }

    /**
     * Must run before onCreateView, because the adapter, its click listener and the top-panel
     * listener are wired only when a player is present at that point.
     */
    public void setVideoPlayer(View container, PriroraPlayer player) {
        this.mContainer = container;
        mGomePlusplayer = player;
    }

    /**
     * Builds the list and registers both action creators with the base fragment. It wires the
     * adapter, scroll, loading and click listeners, then sets up the offline empty view last. The
     * adapter exists only if setVideoPlayer already supplied a player.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mXRecycleView = (XRecyclerView) view.findViewById(R.id.home_recycle_view);
        mUpdateCount = (TextView) view.findViewById(R.id.tv_update_count);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar_home);
        mEmptyView = (EmptyView) view.findViewById(R.id.empty_home);
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mHomeActionCreator = new HomeActionCreator();
        mHistoryActionCreator = new HistoryActionCreator();
        addActionCreator(mHomeActionCreator, mHistoryActionCreator);
        mXRecycleView.setLayoutManager(linearLayoutManager);
        if (mGomePlusplayer != null) {
            mHomeAdapter = new HomeAdapter(getContext(), mContainer, mGomePlusplayer);
            mXRecycleView.setAdapter(mHomeAdapter);
            // The fragment becomes the player's top-panel listener, but onShow ignores these
            // events.
            mGomePlusplayer.setOnTopShowListener(this);
        }
        if (mHistoryActionCreator != null && mHomeAdapter != null) {
            mHomeAdapter.setActionCreator(mHistoryActionCreator);
        }
        mXRecycleView.setRefreshProgressStyle(22);
        mXRecycleView.setLoadingMoreProgressStyle(7);
        mXRecycleView.setArrowImageView(R.drawable.shuaxinjiantou);
        mXRecycleView.setOnScrollListener(onScrollListener);
        mXRecycleView.setLoadingListener(loadingListener);
        if (mHomeAdapter != null) {
            mHomeAdapter.setItemClickListener(onItemClickListener);
        }
        // Connectivity is checked once, at creation. When offline, the list shows the no-network
        // empty view with a retry button in place of the spinner.
        setEmptyView();
        return view;
    }

    /**
     * The helper that opened the share panel: mPlatform of the full-screen top bar while the player
     * is full screen, else the adapter's (the adapter must exist).
     */
    public ShareHelper getmPlatform() {
        if (mPlatform != null && mGomePlusplayer != null && mGomePlusplayer.isFullScreen()) return mPlatform;
        return mHomeAdapter.getmPlatform();
    }

    /**
     * Acts only when there is no connection. When online, the progress bar stays visible until a
     * home, load-more or error change in onLoading hides it.
     */
    private void setEmptyView() {
        if (!NetworkUtil.isConnected(getContext())) {
            mEmptyView.setDrawable(getResources().getDrawable(R.drawable.wifi_empty));
            mEmptyView.setErrorRetryVisi();
            mXRecycleView.setEmptyView(mEmptyView);
            mProgressBar.setVisibility(View.GONE);
            mEmptyView.getRetryButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    postRetry();
                }
            });
        }
    }

    /**
     * Shared retry path: it shows the spinner, hides the error view and requests the home result
     * again through HomeActionCreator.
     */
    private void postRetry() {
        mProgressBar.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mHomeActionCreator.getHomeResult();
    }

    /**
     * The like/collect refresh is skipped on the first resume because isFirst is cleared only at
     * the end. On later resumes with a logged-in user, it re-queries the state of the adapter's
     * current item. After that, it refetches the feed whenever the adapter is still empty.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isFirst && AppUtils.isLogin()) {
            if (mHomeAdapter != null && mHomeAdapter.getDatas() != null && mHomeAdapter.getItemPosition() > -1) {
                String id = mHomeAdapter.getDatas().get(mHomeAdapter.getItemPosition()).getId();
                queryPraseOrCollect(id);
            }
        }
        if (mHomeAdapter != null && mHomeAdapter.getItemCount() <= 0) {
            mHomeActionCreator.getHomeResult();
        }
        isFirst = false;
    }

    /**
     * Landscape marks the player full screen and installs the top bar only while this page is
     * visible. Portrait clears both flags but does not remove a top bar that was installed
     * earlier.
     */
    @Override
    public  void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mGomePlusplayer.setIsFullScreen(true);
            mGomePlusplayer.setPreShow(true);
            if (isVisiableUser()) {
                setControlltopView();
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mGomePlusplayer.setIsFullScreen(false);
            mGomePlusplayer.setPreShow(false);
        }
    }


    /**
     * Inflates a fresh top bar on every call and routes its back and share clicks to onClick. It
     * puts the bar into the player's top container, replacing whatever was there. It also captures
     * the adapter's current item into contentBean, which share() needs.
     */
    private void setControlltopView() {
        LayoutInflater inflate = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAppTopView = inflate.inflate(R.layout.video_player_top, null);
        mLiveTitle = (TextView) mAppTopView.findViewById(R.id.tv_live_title);
        mPlayBack = (ImageView) mAppTopView.findViewById(R.id.iv_live_detail_back);
        mIvShareIcon = (ImageView) mAppTopView.findViewById(R.id.iv_share_icon);
        mPlayBack.setVisibility(View.VISIBLE);
        mIvShareIcon.setOnClickListener(this);
        mPlayBack.setOnClickListener(this);
        mControllTopContainer = (GPVideoControllTopContainer) mGomePlusplayer.findViewById(R.id.container_top);
        if (mHomeAdapter != null) {
            contentBean = mHomeAdapter.getlistBean();
            if (contentBean != null) {
                mLiveTitle.setVisibility(View.VISIBLE);
                mLiveTitle.setText(contentBean.getTitle());
            }
        }
        mGomePlusplayer.setPreShow(true);
        // findViewById returns null when the player has no top container; in that case the bar is
        // inflated but never shown.
        if (mControllTopContainer != null) {
            mControllTopContainer.removeAllViews();
            LinearLayout.LayoutParams layoutParmas = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mControllTopContainer.addView(mAppTopView, layoutParmas);
        }
    }

    @Override
    public void onLoading(StoreChange mChange) {
        switch (mChange.getRxActionType()) {
            case "home-go":
                mProgressBar.setVisibility(View.GONE);
                // Asks UtilsActionCreator for the live switch state each time a home result
                // arrives.
                UtilsActionCreator.getInstance().isLiveSwitch();
                mHome = (AbstractModel<Home>) mChange.getData();
                if (mHome.getData() != null) {
                    mHomeRecommend = mHome.getData().getList();
                    // The adapter, the banner view and the list must all exist to show items. A
                    // response whose data holds a null list falls to the error view.
                    if (mUpdateCount != null && mHomeRecommend != null && mHomeAdapter != null) {
                        setTranslateAnimation();
                        mHomeAdapter.refreshItem(mHomeRecommend);
                        mUpdateCount.setText("已更新" +mHomeRecommend.size()+ "条内容");
                        // Schedules the banner to slide away DEFAULT_TIME ms later (see mHandler).
                        mHandler.sendEmptyMessageDelayed(DEFAULT_GONE, DEFAULT_TIME);
                    } else {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mEmptyView.setDataError();
                        mEmptyView.setErrorRetryVisi();
                        mXRecycleView.setEmptyView(mEmptyView);
                        mEmptyView.getRetryButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                postRetry();
                            }
                        });
                    }
                    // The refresh indicator is finished only when the response carried data. A
                    // response without data leaves it running.
                    mXRecycleView.refreshComplete();
                } else {
                    // A response without data keeps any items already loaded on screen. The error
                    // view appears only when nothing is listed.
                    if (mHomeAdapter.getItemCount() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mEmptyView.setDataError();
                        mEmptyView.setErrorRetryVisi();
                        mXRecycleView.setEmptyView(mEmptyView);
                        mEmptyView.getRetryButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                postRetry();
                            }
                        });
                    }
                }
                break;
            case "home-load-more":
                mProgressBar.setVisibility(View.GONE);
                // The loading footer is ended before the visibility check, so it stops even when
                // the page is hidden.
                mXRecycleView.loadMoreComplete();
                if (mIsVisiableUser) {
                mHome = (AbstractModel<Home>) mChange.getData();
                if (mHome.getData() != null) {
                    List<ContentBean> mLoadMoreDatas = mHome.getData().getList();
                    if (mHomeAdapter != null && mLoadMoreDatas != null) {
                        mHomeAdapter.addMoreItem(mLoadMoreDatas);
                    } else {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mEmptyView.setDataError();
                        mEmptyView.setErrorRetryVisi();
                        mXRecycleView.setEmptyView(mEmptyView);
                        mProgressBar.setVisibility(View.GONE);
                        mEmptyView.getRetryButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                postRetry();
                            }
                        });
                    }
                } else {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyView.setDataError();
                    mEmptyView.setErrorRetryVisi();
                    mXRecycleView.setEmptyView(mEmptyView);
                    mProgressBar.setVisibility(View.GONE);
                    mEmptyView.getRetryButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            postRetry();
                        }
                    });
                }
            }
                break;
            case "is_parse":
                if (mIsVisiableUser) {
                AbstractModel<ResultBean> mIsparases = (AbstractModel<ResultBean>) mChange.getData();
                if (mIsparases != null) {
                    if (mIsparases.getData() != null) {
                        // Both success codes count. The like flag flips from 0 to 1 or from 1 to
                        // 0, while the count is taken straight from the server total. For example,
                        // is_praise 0 with total 8 becomes is_praise 1 showing 8.
                        if (mIsparases.getCode() == Api.SUCCESS || Api.DATA_EXITED == mIsparases.getCode()) {
                            int mPosition = mHomeAdapter.getItemPosition();
                            if (mPosition > -1) {
                                int mOldIsParase = mHomeAdapter.getDatas().get(mPosition).getIs_praise();
                                mHomeAdapter.getDatas().get(mPosition).setIs_praise(mOldIsParase == 0 ? 1 : 0);
                                mHomeAdapter.getDatas().get(mPosition).setPraise_num(mIsparases.getData().getTotal());
                                mHomeAdapter.setUpdateState("isPraise");
                            }
                        }
                    }
                }
                }
                break;
            case "is_collect":
                if (mIsVisiableUser) {
                AbstractModel<ResultBean> iscollect = (AbstractModel<ResultBean>) mChange.getData();
                if (iscollect != null) {
                    if (iscollect.getCode() == Api.SUCCESS || Api.DATA_EXITED == iscollect.getCode()) {
                        int mPosition = mHomeAdapter.getItemPosition();
                        if (mPosition > -1) {
                            int mOldIsCollect = mHomeAdapter.getDatas().get(mPosition).getIs_collect();
                            mHomeAdapter.getDatas().get(mPosition).setIs_collect(mOldIsCollect == 0 ? 1 : 0);
                            mHomeAdapter.setUpdateState("isCollect");
                            // A toast appears only when an item becomes collected. Un-collecting
                            // stays silent.
                            if (mOldIsCollect == 0) {
                                ToastUtils.with(getContext()).show("收藏成功");
                            }
                        }
                    }
                }
                }
                break;
            case "is_login_update_ui":
                if (mIsVisiableUser) {
                mGomePlusplayer.setUserId(AppUtils.getUserId());
                }
                break;
            case "query-praise":
                if (mIsVisiableUser) {
                String isPraseQuery = (String) mChange.getData();
                // The payload is the server's like flag for the current item, expected as "0" or
                // "1". updatePrase adjusts the count locally from it.
                if (!TextUtils.isEmpty(isPraseQuery)) {
                    if (mIsVisiableUser) {
                        int itemPos = mHomeAdapter.getItemPosition();
                        if (itemPos > -1) {
                            ContentBean beans = mHomeAdapter.getDatas().get(itemPos);
                            beans = updatePrase(beans, isPraseQuery);
                            mHomeAdapter.getDatas().set(mHomeAdapter.getItemPosition(), beans);
                            // Adapter rows are one ahead of data indexes because XRecyclerView's
                            // refresh header occupies row 0. So data item 3 refreshes row 4.
                            mHomeAdapter.notifyItemChanged(mHomeAdapter.getItemPosition() + 1);
                        }
                    }
                }
                }
                break;
            case "query-collect":
                if (mIsVisiableUser) {
                String isCollectQuery = (String) mChange.getData();
                if (!TextUtils.isEmpty(isCollectQuery)) {
                    if (mIsVisiableUser) {
                        int collectPos = mHomeAdapter.getItemPosition();
                        if (collectPos > -1) {
                            ContentBean collectBeans = mHomeAdapter.getDatas().get(collectPos);
                            collectBeans = updateCollect(collectBeans, isCollectQuery);
                            mHomeAdapter.getDatas().set(mHomeAdapter.getItemPosition(), collectBeans);
                            mHomeAdapter.notifyItemChanged(mHomeAdapter.getItemPosition() + 1);
                        }
                    }
                }
                }
                break;
            // The payload is a position string, passed unchanged to the adapter's playVideoInMain.
            case "plaeyr_in_mian":
                if (mIsVisiableUser) {
                if (mHomeAdapter != null) {
                    String currentPosition = (String) mChange.getData();
                    mHomeAdapter.playVideoInMain(currentPosition);
                }
                }
                break;
            case "palayer_compeletion":
                if (mIsVisiableUser) {
                // Completion is ignored while in full screen. Inline, the end position is saved to
                // history for the adapter's current item, then the player is hidden and released.
                if (!mGomePlusplayer.isFullScreen()) {
                    UtilsActionCreator.getInstance().updateHistory(mHomeAdapter.getDatas().get(mHomeAdapter.getItemPosition()).getId(), mHomeAdapter.getDatas().get(mHomeAdapter.getItemPosition()).getVideo_id(), mGomePlusplayer.getCurrentPosition() + "");
                    mGomePlusplayer.setVisibility(View.GONE);
                    mGomePlusplayer.release(true);
                }
                }
                break;
            case "home-error":
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyView.setDataError();
                    mEmptyView.setErrorRetryVisi();
                    mXRecycleView.setEmptyView(mEmptyView);
                    mProgressBar.setVisibility(View.GONE);
                    mEmptyView.getRetryButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            postRetry();
                        }
                    });
                    break;
            // The mobile-data prompt appears only if a video is playing at the time of the network
            // switch.
            case "wifi_4g_change":
                if (mGomePlusplayer!=null&&mGomePlusplayer.getIsPlaying()){
                    Log.d("HomeFragment","showdialog");
                    show4gDialog();
                }
                break;
        }
    }

    /**
     * Pauses first so nothing plays while the prompt is open. Cancel hides the player and saves
     * its position to history without releasing it; confirm resumes playback.
     */
    private void show4gDialog() {
        mGomePlusplayer.onPause();
        DialogUtil utils = new DialogUtil(getContext(), DialogUtil.DialogWithMsg).setTitle(getString(R.string.wifi_to_4g)).setMessage(getString(R.string.play_in_gprs)).setPositiveBtn(getString(R.string.continue_play)).setNegativeBtn(getString(R.string.cancel_play));
        utils.setClickCallBack(new DialogUtil.BtnClickCallBack() {
            @Override
            public void cancel() {
                mGomePlusplayer.setVisibility(View.GONE);
                int mPosition = mHomeAdapter.getItemPosition();
                if (mPosition > -1) {
                    long currentPosition = mGomePlusplayer.getCurrentPosition();
                    UtilsActionCreator.getInstance().updateHistory(mHomeAdapter.getDatas().get(mPosition).getId(),
                            mHomeAdapter.getDatas().get(mPosition).getVideo_id(), currentPosition + "");
                }
            }

            @Override
            public void confirm() {
                mGomePlusplayer.onResume();
            }
        });
        utils.showDialog();
    }

    /**
     * Entry animation for the update banner. It slides the banner from 200 px above to 10 px below
     * its layout position while fading it in, over 1000 ms.
     */
    private void setTranslateAnimation() {
        mUpdateCount.setVisibility(View.VISIBLE);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(mUpdateCount, "translationY", -200, 10);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mUpdateCount, "alpha", 0, 1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationY, alpha);
        animatorSet.setDuration(1000);
        animatorSet.start();
    }

    /**
     * Changes the local count only when the flag changes. Old 0 with "1" adds one, old 1 with "0"
     * subtracts one, and matching values keep the count. For example, is_praise 1, count 5 and
     * query "0" give count 4 and is_praise 0. An old flag outside 0 and 1 leaves praseNum at 0,
     * and a non-numeric query makes Integer.parseInt throw NumberFormatException. The bean is
     * changed in place and returned.
     */
    private ContentBean updatePrase(ContentBean beans, String isPrase) {
        ContentBean mListBean = beans;
        int oldPrase = mListBean.getIs_praise();
        int oldPraseNum = mListBean.getPraise_num();
        int praseNum = 0;
        if ((oldPrase == 0 && isPrase.equals("0")) || (oldPrase == 1 && isPrase.equals("1"))) {
            praseNum = oldPraseNum;
        } else if (oldPrase == 0 && isPrase.equals("1")) {
            praseNum = ++oldPraseNum;
        } else if (oldPrase == 1 && isPrase.equals("0")) {
            praseNum = --oldPraseNum;
        }
        mListBean.setPraise_num(praseNum);
        mListBean.setIs_praise(Integer.parseInt(isPrase));
        return beans;
    }

    /**
     * Overwrites the collect flag in place from the query string. A non-numeric value throws
     * NumberFormatException.
     */
    private ContentBean updateCollect(ContentBean beans, String isCollect) {
        ContentBean mListBean = beans;
        mListBean.setIs_collect(Integer.parseInt(isCollect));
        return beans;
    }

    /**
     * Jumps the list back to its first row without animation.
     */
    public void doubleTap() {
        mXRecycleView.scrollToPosition(0);
    }

    /**
     * Bound to the looper of the thread that builds the fragment. DEFAULT_GONE plays the reverse
     * of setTranslateAnimation in 500 ms, sliding the banner from 10 px to 200 px above while
     * fading it out. Afterwards the view stays VISIBLE with alpha 0.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DEFAULT_GONE:
                    mUpdateCount.setVisibility(View.VISIBLE);
                    ObjectAnimator translationY = ObjectAnimator.ofFloat(mUpdateCount, "translationY", 10, -200);
                    ObjectAnimator alpha = ObjectAnimator.ofFloat(mUpdateCount, "alpha", 1, 0);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(translationY, alpha);
                    animatorSet.setDuration(500);
                    animatorSet.start();
                    break;
            }
        }
    };


    /**
     * On every scroll-state change while the player is visible, checks whether the player has left
     * the list's visible band, allowing a 10 px margin. If it has, the position is saved to
     * history and the player is released.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (mGomePlusplayer != null && mGomePlusplayer.getVisibility() == View.VISIBLE) {
                int[] locations = new int[2];
                mGomePlusplayer.getLocationInWindow(locations);
                int y = locations[1];
                int[] location = new int[2];
                mXRecycleView.getLocationOnScreen(location);
                int startY = location[1];
                int playerH = mGomePlusplayer.getHeight();
                int recycleH = mXRecycleView.getHeight();
                // Example with list top 100, list height 1000 and a 300 px player. A player top at
                // -250 gives a bottom of 50, which is below 110, so the player is released. A top
                // at 1095 gives 1105, which is past 1100, so it is also released. A top of exactly
                // 0 is always released.
                if (((y + playerH) < (startY + 10)) ||
                        (y + 10) > (recycleH + startY) || y == 0) {
                    int mPosition = mHomeAdapter.getItemPosition();
                    if (mPosition > -1) {
                        long currentPosition = mGomePlusplayer.getCurrentPosition();
                        UtilsActionCreator.getInstance().updateHistory(mHomeAdapter.getDatas().get(mPosition).getId(), mHomeAdapter.getDatas().get(mPosition).getVideo_id(), currentPosition + "");
                    }
                    mGomePlusplayer.setVisibility(View.GONE);
                    mGomePlusplayer.release(true);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };
    /**
     * Defaults to true, so store changes are handled before setUserVisibleHint is first called.
     */
    private boolean mIsVisiableUser = true;

    /**
     * Pull-to-refresh and paging callbacks from XRecyclerView. When offline, each ends its
     * indicator and shows a toast without making a request.
     */
    XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            if (NetworkUtil.isConnected(getContext())) {
            if (mHomeActionCreator != null) {
                // Before refreshing, the current item's position is saved to history and the
                // player is released, because refreshItem will replace the rows under it.
                long currentPosition = mGomePlusplayer.getCurrentPosition();
                ContentBean contentBean = mHomeAdapter.getlistBean();
                if (contentBean!=null) {
                    UtilsActionCreator.getInstance().updateHistory(contentBean.getId(), mHomeAdapter.getlistBean().getVideo_id(), currentPosition + "");
                }
                mGomePlusplayer.setVisibility(View.GONE);
                mGomePlusplayer.release(true);
                mHomeActionCreator.getHomeResult();
                    Log.d("HomeFragment", "homeresult");
                }
            } else {
                mXRecycleView.refreshComplete();
                Toast.makeText(getContext(),getResources().getString(R.string.net_broken),Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onLoadMore() {
            if (NetworkUtil.isConnected(getContext())) {
            // Paging needs a first response in mHome. Until then, a connected load-more request
            // does nothing.
            if (mHome != null) {
                if (mHomeActionCreator != null) {
                    long currentPosition = mGomePlusplayer.getCurrentPosition();
                    ContentBean contentBean = mHomeAdapter.getlistBean();
                    if (contentBean!=null) {
                        UtilsActionCreator.getInstance().updateHistory(contentBean.getId(), mHomeAdapter.getlistBean().getVideo_id(), currentPosition + "");
                    }
                    mGomePlusplayer.setVisibility(View.GONE);
                    mGomePlusplayer.release(true);
                    mHomeActionCreator.loadMore();
                    Log.d("HomeFragment","loadMore");
                }
            }
            } else {
                    mXRecycleView.loadMoreComplete();
                Toast.makeText(getContext(),getResources().getString(R.string.net_broken),Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onTimeout() {
            mXRecycleView.timeout();
        }
    };

    /**
     * Opens the detail screen for the tapped item, passing its id, type and video id. The resume
     * position is the player's current position only when the tapped item's video is the one the
     * adapter reports as current, otherwise 0. For example, tapping the playing video at 42000
     * passes 42000, while tapping another video passes 0. The same position is written to history
     * before the player is released.
     */
    HomeAdapter.OnItemClickListener onItemClickListener = new HomeAdapter.OnItemClickListener() {
        @Override
        public void onClick(View view, int pos) {
            ContentBean homeRecommendBean = mHomeAdapter.getDatas().get(pos);
            String recommendId = homeRecommendBean.getId();
            String type = homeRecommendBean.getType();
            String currentVideoId = mHomeAdapter.getCurrentVideoId();
            String video_id = mHomeAdapter.getDatas().get(pos).getVideo_id();
            Intent intent = new Intent(getContext(), ImageTextActivity.class);
            intent.putExtra("recommendId", recommendId);
            intent.putExtra("type", type);
            intent.putExtra("videoid", video_id);
            if (mGomePlusplayer != null) {
                long currentPosition;
                // TextUtils.equals treats two nulls as equal, so an item with no video id matches
                // when no video is current.
                if (!TextUtils.equals(currentVideoId, video_id)) {
                    currentPosition = 0;
                } else {
                    currentPosition = mGomePlusplayer.getCurrentPosition();
                }
                Log.d("HomeFragment", "currentPosition:" + currentPosition);
                UtilsActionCreator.getInstance().updateHistory(recommendId, video_id, currentPosition + "");
                intent.putExtra("currentPosition", currentPosition);
                mGomePlusplayer.release(true);
                mGomePlusplayer.setVisibility(View.GONE);
            }
            startActivity(intent);
        }
    };

    /**
     * Copies visibility into mIsVisiableUser, which gates most onLoading cases. On hide, the
     * position is saved only if a valid item is playing, but a present player is always released
     * and hidden. On show, an empty adapter triggers postRetry; this path needs the adapter, which
     * also means the views postRetry touches exist. A logged-out user resets the adapter's
     * login-dependent UI on either change.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisiableUser = isVisibleToUser;
        if ((!AppUtils.isLogin()) && mHomeAdapter != null) {
            mHomeAdapter.notifyUiLoginout();
        }
        if (!isVisibleToUser) {
            if (mGomePlusplayer != null) {
                if (mHomeAdapter != null && mHomeAdapter.getDatas() != null && !mHomeAdapter.getDatas().isEmpty() && mHomeAdapter.getItemPosition() > -1 && mGomePlusplayer.getIsPlaying()) {
                    long currentPosition = mGomePlusplayer.getCurrentPosition();
                    UtilsActionCreator.getInstance().updateHistory(mHomeAdapter.getDatas().get(mHomeAdapter.getItemPosition()).getId(), mHomeAdapter.getDatas().get(mHomeAdapter.getItemPosition()).getVideo_id(), currentPosition + "");
                }
                mGomePlusplayer.release(true);
                mGomePlusplayer.setVisibility(View.GONE);
            }
        } else {
            if (mHomeAdapter != null && mHomeAdapter.getItemCount() <= 0) {
                postRetry();
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    /**
     * Requests data through loadMore once the activity is ready. This runs after onCreateView has
     * built mHomeActionCreator and before the first onResume, which asks for getHomeResult if the
     * adapter is still empty.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHomeActionCreator.loadMore();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Releases with false here, unlike the release(true) calls in every other path.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGomePlusplayer != null) {
            mGomePlusplayer.release(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Handles the full-screen top bar. Back leaves full screen through setPlayerOriention(false).
     * Share builds a new share configuration and helper on every tap, opens the share panel for
     * contentBean, and hides the player's control bar.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_live_detail_back) {
                if (mGomePlusplayer.isFullScreen()) {
                    mGomePlusplayer.setPlayerOriention(false);
                }
        } else if (id == R.id.iv_share_icon) {
                ShareBuilder shareBuilder = new ShareBuilder.Builder(getContext())
                        .setDefaultShareImage(R.drawable.mm_logo)
                        .setQqAppId("YOUR_QQ_APP_ID")
                        .setQqScope("all")
                        .setWxAppId("YOUR_WX_APP_ID")
                        .setSinaAppKey("YOUR_SINA_APP_KEY")
                        .setSinaRedirectUrl("https://video.example")
                        .setSinaScope("email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write")
                        .build();
                mPlatform = new ShareHelper(getContext(), shareBuilder, back);
                share();
                mGomePlusplayer.setShowControlBar(false);
        }
    }

    /**
     * Does nothing until setControlltopView has captured an item. It builds a web-page share from
     * the item's title, subhead and detail URL, with the item's image as thumbnail. The panel goes
     * on the right when AppUtils.isScreenChange is true and at the bottom otherwise. mPlatform
     * must already exist, which onClick ensures.
     */
    public void share() {
        if (contentBean!=null) {
            BaseShareParam param = new ShareParamWebPage(contentBean.getTitle(),
                   contentBean.getSubhead(), ShareProductUtils.appendDetailShareUrl(contentBean.getId()));
            mPlatform.setDialogGravity(AppUtils.isScreenChange(getContext()) ? Gravity.RIGHT : Gravity.BOTTOM);
            ShareParamWebPage paramImage = (ShareParamWebPage) param;
            paramImage.setThumb(new ShareImage(contentBean.getImage()));
        mPlatform.toShare(param);
        }
    }

    /**
     * Changes in top-panel visibility reported by the player are ignored.
     */
    @Override
    public void onShow(boolean b) {

    }

    /**
     * Share outcome callback given to each new ShareHelper. Every result shows a toast and posts a
     * share log for contentBean, with status "1" on success, "0" on error and "2" on cancel as the
     * third argument of geneShareResult. contentBean must still be set when a result arrives.
     */
    public ShareResultCallBack back = new ShareResultCallBack() {
        @Override
        public void onSuccess(SocializeMedia socializeMedia) {
            Toast.makeText(getContext(), socializeMedia.name() + "分享成功", Toast.LENGTH_SHORT).show();
            String result = Utils.geneShareResult(socializeMedia.name(), "01", "1", "01");
            LogCreator.getDefault().postShare(Utils.networkString(getContext()), result, contentBean.getId(), ShareProductUtils.appendDetailShareUrl(contentBean.getId()));

        }

        @Override
        public void onError(SocializeMedia socializeMedia, ShareException exception) {
            Toast.makeText(getContext(), socializeMedia.name() + "分享失败了", Toast.LENGTH_SHORT).show();
            String result = Utils.geneShareResult(socializeMedia.name(), "01", "0", "01");
            LogCreator.getDefault().postShare(Utils.networkString(getContext()), result, contentBean.getId(), ShareProductUtils.appendDetailShareUrl(contentBean.getId()));
        }

        @Override
        public void onCancel(SocializeMedia socializeMedia) {
            Toast.makeText(getContext(), socializeMedia.name() + "分享取消了", Toast.LENGTH_SHORT).show();
            String result = Utils.geneShareResult(socializeMedia.name(), "01", "2", "01");
            LogCreator.getDefault().postShare(Utils.networkString(getContext()), result, contentBean.getId(), ShareProductUtils.appendDetailShareUrl(contentBean.getId()));
        }

        @Override
        public void onDealing(SocializeMedia socializeMedia) {

        }
    };
}
