/*
 * Shows the content list for one tag named by the "tagId" intent extra, loads further pages as the
 * list scrolls, and plays video inline through one player view that the adapter places in its
 * rows. Store results come back through onLoading, keyed by action type: page loads, praise and
 * collect toggles, login, network change and playback completion. Playback progress is saved with
 * updateHistory when the activity pauses or is destroyed, when playback completes outside full
 * screen, when the player scrolls out of view, and when the mobile-data dialog is cancelled.
 * Rotating to landscape puts the player in full screen and gives it a top bar with a title and a
 * share icon. initViews must run before initDatas and registEvent, because both read the fields it
 * sets.
 */
package com.prirora.v.tag.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.prirora.v.flux.view.BaseActivity;
import com.prirora.v.history.action.HistoryActionCreator;
import com.prirora.v.imagetext.utils.ToastUtils;
import com.prirora.v.imagetext.utils.Utils;
import com.prirora.v.imagetext.view.ImageTextActivity;
import com.prirora.v.live.view.ImageTextLiveActivity;
import com.prirora.v.log.LogCreator;
import com.prirora.v.model.ContentBean;
import com.prirora.v.model.ResultBean;
import com.prirora.v.params.ShareImage;
import com.prirora.v.params.ShareParamWebPage;
import com.prirora.v.remote.Api;
import com.prirora.v.tag.action.TagActionCreator;
import com.prirora.v.tag.adapter.TagAdapter;
import com.prirora.v.tag.model.TagListBean;
import com.prirora.v.utils.AppUtils;
import com.prirora.v.utils.DialogUtil;
import com.prirora.v.utils.NetworkUtil;
import com.prirora.v.utils.ShareProductUtils;
import com.prirora.v.utils.UtilsActionCreator;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

/**
 * Handles player completion and the full-screen top bar's clicks itself. List clicks, scrolling
 * and paging go through the listener fields below.
 */
public class TagActivity extends BaseActivity implements ExtPlayerListeners.OnPlayerCompletionListener, View.OnClickListener {
    private ImageView mIvWifEmpty;
    private XRecyclerView mTagRecyclerview;
    private TagAdapter mTagAdapter;
    /**
     * Read once in initViews. It keys the first request and every loadMore request.
     */
    private String mTagId;
    /**
     * Holds only the most recent page returned, not the whole list, which lives in the adapter.
     * onLoadMore treats a non-null value as proof that the first page has arrived.
     */
    private ArrayList<ContentBean> mTagToContents;
    /**
     * Index of the last page requested. It goes up before each loadMore and back down when that
     * request times out or returns no data, so a failed page is asked for again.
     */
    public int pageNumber = 1;
    private TagActionCreator mTagActionCreator;
    private ProgressBar mProgressBar;
    /**
     * Item count from the first page's string total. It is passed to the adapter as text and stays
     * 0 if the server's total is empty.
     */
    private int total;
    private PriroraPlayer mPriroRaPlayer;
    private View mAppTopView;
    private TextView mLiveTitle;
    /**
     * Built fresh on each tap of the full-screen share icon. onActivityResult prefers it over the
     * adapter's helper while the player is full screen.
     */
    private ShareHelper mPlatform;
    private HistoryActionCreator mHistoryActionCreator;
    private ImageView mPlayBack;
    private GPVideoControllTopContainer mControllTopContainer;
    private ImageView mIvShareIcon;
    /**
     * Item whose title fills the full-screen top bar. It is read from the adapter each time the
     * top bar is built, and share() and the share callbacks rely on it.
     */
    private ContentBean mListBean;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag);

    }

    /**
     * Window.setStatusBarColor exists only from API 21, so older devices keep the theme's status
     * bar color.
     */
    private void setStatusColor() {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.tab_press));
        }
    }

    /**
     * Checked once at setup. When offline, the list shows the wifi placeholder instead of rows and
     * the spinner is hidden, since no load will finish.
     */
    private void setEmptyView() {
        if (!NetworkUtil.isConnected(this)) {
            mTagRecyclerview.setEmptyView(mIvWifEmpty);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The player sees each key first, for example to leave full screen. Only keys it does not
        // consume reach the default activity handling.
        if (!mPriroRaPlayer.onVDKeyDown(keyCode, event)) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape means full screen: the layout goes under a transparent status bar and the
        // player gets a new top bar. Portrait undoes the full-screen flag and restores the solid
        // status bar.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mPriroRaPlayer.setIsFullScreen(true);
            setFullStatus();
            mPriroRaPlayer.setPreShow(true);
            setControlltopView();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPriroRaPlayer.setIsFullScreen(false);
            mPriroRaPlayer.setPreShow(false);
            clearStatusFlag();
        }
    }

    /**
     * Builds a new top bar on every rotation to landscape. This also updates mListBean, so the
     * title and any later share refer to the item the adapter reports at that moment.
     */
    private void setControlltopView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAppTopView = inflater.inflate(R.layout.video_player_top, null);
        mLiveTitle = (TextView) mAppTopView.findViewById(R.id.tv_live_title);
        mPlayBack = (ImageView) mAppTopView.findViewById(R.id.iv_live_detail_back);
        mIvShareIcon = (ImageView) mAppTopView.findViewById(R.id.iv_share_icon);
        mPlayBack.setVisibility(View.VISIBLE);
        mIvShareIcon.setOnClickListener(this);
        mPlayBack.setOnClickListener(this);
        mControllTopContainer = (GPVideoControllTopContainer) mPriroRaPlayer.findViewById(R.id.container_top);
        if (mTagAdapter != null) {
            mListBean = mTagAdapter.getListBean();
            if (mListBean != null) {
                mLiveTitle.setText(mListBean.getTitle());
            }
        }
        mLiveTitle.setVisibility(View.VISIBLE);
        mPriroRaPlayer.setPreShow(true);
        if (mControllTopContainer != null) {
            // Old bars are cleared first, so repeated rotations never stack several top bars in
            // the container.
            mControllTopContainer.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mControllTopContainer.addView(mAppTopView, params);
        }
    }

    /**
     * Resets the system UI flags set by setFullStatus and restores the tab color, on API 21 and up
     * only.
     */
    private void clearStatusFlag() {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            getWindow().setStatusBarColor(getResources().getColor(R.color.tab_press));
        }
    }

    /**
     * LAYOUT_FULLSCREEN with LAYOUT_STABLE lets the player draw behind a now transparent status
     * bar while the bar stays visible.
     */
    private void setFullStatus() {
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("TagActivity", "onStart");

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPriroRaPlayer != null) {
            mPriroRaPlayer.onResume();
        }
        // Runs only on returns after the first resume, typically from a detail screen, to refetch
        // praise and collect state for the item in play. The answers come back as "query-praise"
        // and "query-collect".
        if (!isFirst && AppUtils.isLogin() && mTagAdapter != null && mTagAdapter.getItemPosition() > -1) {
            UtilsActionCreator.getInstance().queryPrase(mTagAdapter.getDatas().get(mTagAdapter.getItemPosition()).getId());
            UtilsActionCreator.getInstance().queryCollect(mTagAdapter.getDatas().get(mTagAdapter.getItemPosition()).getId());
        }
        isFirst = false;

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPriroRaPlayer != null) {
            mPriroRaPlayer.onPause();
            // Progress is saved as a decimal string of the player position, and only when a valid
            // item index exists. An index of -1 means nothing has been played.
            if (mTagAdapter != null && mTagAdapter.getDatas() != null && mTagAdapter.getDatas().size() > 0 && mTagAdapter.getItemPosition() > -1) {
                UtilsActionCreator.getInstance().updateHistory(mTagAdapter.getDatas().get(mTagAdapter.getItemPosition()).getId(),mTagAdapter.getDatas().get(mTagAdapter.getItemPosition()).getVideo_id(), ""+mPriroRaPlayer.getCurrentPosition());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPriroRaPlayer != null) {
            // Progress is saved before release, because getCurrentPosition is read from the live
            // player.
            if (mTagAdapter != null && mTagAdapter.getDatas() != null && mTagAdapter.getDatas().size() > 0 && mTagAdapter.getItemPosition() > -1) {
                UtilsActionCreator.getInstance().updateHistory(mTagAdapter.getDatas().get(mTagAdapter.getItemPosition()).getId(),mTagAdapter.getDatas().get(mTagAdapter.getItemPosition()).getVideo_id(), ""+mPriroRaPlayer.getCurrentPosition());
            }
            mPriroRaPlayer.setVisibility(View.GONE);
            mPriroRaPlayer.release(true);
        }
    }

    @Override
    public void initViews() {
        setBackEvent(null);
        mTagId = getIntent().getStringExtra("tagId");
        mIvWifEmpty = (ImageView) findViewById(R.id.iv_wifi_empty);
        mTagRecyclerview = (XRecyclerView) findViewById(R.id.rv_tag_recyclerview);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mTagRecyclerview.setLayoutManager(manager);

        // The player is inflated into its own container rather than the activity layout. The
        // adapter receives that container to place in a row, while the activity keeps the
        // reference to control playback.
        View mContainer = LayoutInflater.from(this).inflate(R.layout.layout_player, null);
        mPriroRaPlayer = (PriroraPlayer) mContainer.findViewById(R.id.gome_player);

        mTagAdapter = new TagAdapter(this, mContainer);
        mTagRecyclerview.setAdapter(mTagAdapter);
        mTagRecyclerview.setRefreshProgressStyle(22);
        mTagRecyclerview.setLoadingMoreProgressStyle(7);
        mTagRecyclerview.setArrowImageView(R.drawable.iconfont_downgrey);
        // Pull-to-refresh is off, so the empty onRefresh below is never needed. Only load-more
        // paging is active.
        mTagRecyclerview.setPullRefreshEnabled(false);
        setEmptyView();
    }

    @Override
    public void initDatas() {
        setStatusColor();
        mTagActionCreator = new TagActionCreator();
        mHistoryActionCreator = new HistoryActionCreator();
        addActionCreator(mTagActionCreator,mHistoryActionCreator);
        // Requests page 1 for the tag. Its result arrives in onLoading as "tag_go".
        mTagActionCreator.getTagResult(mTagId);
    }


    @Override
    public void registEvent() {
        // Every reference used here is created in initViews, so this hook depends on initViews
        // having run first.
        mPriroRaPlayer.setCompletionListener(this);
        mTagAdapter.setItemClickListener(onItemClickListener);
        mTagRecyclerview.setOnScrollListener(onScrollListener);
        mTagRecyclerview.setLoadingListener(loadingListener);

    }


    XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {

        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {
            // Paging starts only after the first page has arrived and the creator exists. Without
            // both, the request is skipped.
            if (NetworkUtil.isConnected(TagActivity.this)) {
                if (mTagToContents != null && mTagActionCreator != null) {
                    // Incremented before the request. A failed or timed-out result then steps it
                    // back, as "tag_more" and onTimeout do.
                    pageNumber++;
                    mTagActionCreator.loadMore(mTagId, pageNumber);
                }
            } else {
                // Offline, the footer is reset and pageNumber is left alone, so the same page is
                // tried on the next scroll.
                mTagRecyclerview.loadMoreComplete();
                Toast.makeText(TagActivity.this, getResources().getString(R.string.net_broken), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onTimeout() {
            // Steps back the page counted in onLoadMore. For example, page 3 times out, pageNumber
            // returns to 2, and the next load asks for 3 again.
            mTagRecyclerview.timeout();
            pageNumber = pageNumber - 1;
        }
    };

    @Override
    public void onLoading(StoreChange change) {
        switch (change.getRxActionType()) {
            case "tag_go":
                @SuppressWarnings("unchecked")
                AbstractModel<TagListBean> tagList = (AbstractModel<TagListBean>) change.getData();
                // Title, total and the hidden spinner depend on a non-empty total. The rows are
                // refreshed with whatever list the page carries. Integer.parseInt throws
                // NumberFormatException if the total is not numeric.
                if (tagList != null && tagList.getCode() == Api.SUCCESS) {
                    if (!TextUtils.isEmpty(tagList.getData().getTotal())) {
                        total = Integer.parseInt(tagList.getData().getTotal());
                        setTitleContent(tagList.getData().getTagName());
                        mProgressBar.setVisibility(View.GONE);
                    }
                    mTagToContents = (ArrayList<ContentBean>) tagList.getData().getTagToContents();
                    mTagAdapter.refreshItem(mTagToContents, String.valueOf(total));
                } else {
                    pageNumber = pageNumber - 1;
                }
                break;
            case "tag_more":
                @SuppressWarnings("unchecked")
                AbstractModel<TagListBean> tagLoadMore = (AbstractModel<TagListBean>) change.getData();
                // Example: onLoadMore raised pageNumber from 2 to 3 and the answer has no data. It
                // drops back to 2 unless the cause was a timeout already counted back in
                // onTimeout.
                if (tagLoadMore == null || tagLoadMore.getData() == null) {
                    // onTimeout has already counted back a page that timed out.
                    if (tagLoadMore == null || !(tagLoadMore.getException() instanceof SocketTimeoutException)) {
                        pageNumber = pageNumber - 1;
                    }
                    mTagRecyclerview.loadMoreComplete();
                    break;
                }
                mTagToContents = (ArrayList<ContentBean>) tagLoadMore.getData().getTagToContents();
                // A non-empty page is appended. An empty page marks the list as finished, and
                // pageNumber keeps the value of that empty page.
                if (mTagToContents != null && mTagToContents.size() > 0) {
                    mTagAdapter.addMoreItem(mTagToContents);
                    mTagRecyclerview.loadMoreComplete();
                } else {
                    mTagRecyclerview.setNoMore(true);
                }
                break;
            case "is_parse":
                // 更新视频点赞
                @SuppressWarnings("unchecked")
                AbstractModel<ResultBean> bean = (AbstractModel<ResultBean>) change.getData();
                // A DATA_EXITED code is treated the same as 200, so the local state is still
                // flipped. Its answer carries no data, so the count stays.
                if (bean != null && (bean.getCode() == Api.SUCCESS || Api.DATA_EXITED == bean.getCode())) {
                    int itemPosition = mTagAdapter.getItemPosition();
                    int isPraise = mTagAdapter.getDatas().get(itemPosition).getIs_praise();
                    // The local flag is flipped whatever the server returned. For example,
                    // is_praise 0 becomes 1. The count is replaced only when the answer carries a
                    // total.
                    mTagAdapter.getDatas().get(itemPosition).setIs_praise(isPraise == 0 ? 1 : 0);
                    if (bean.getData() != null)
                    mTagAdapter.getDatas().get(itemPosition).setPraise_num(bean.getData().getTotal());
                    // 数据库插入点赞和收藏状态数据
                    UtilsActionCreator.getInstance().insertPraseOrCollect(mTagAdapter.getDatas().get(itemPosition).getId(), (isPraise == 0 ? 1 : 0) + "", mTagAdapter.getDatas().get(itemPosition).getIs_collect() + "");
                    // The state string tells the adapter that praise, rather than collect,
                    // changed.
                    mTagAdapter.setUpdateState("ispraise");
                }
                break;

            case "is_collect":
                // 更新收藏
                @SuppressWarnings("unchecked")
                AbstractModel<ResultBean> collectBean = (AbstractModel<ResultBean>) change.getData();
                if (collectBean != null && (collectBean.getCode() == Api.SUCCESS || Api.DATA_EXITED == collectBean.getCode())) {
                    int itemPosition = mTagAdapter.getItemPosition();
                    // The index is bounds-checked here, so a stale or -1 position changes nothing.
                    if (itemPosition > -1 && itemPosition < mTagAdapter.getDatas().size()) {
                        int isCollect = mTagAdapter.getDatas().get(itemPosition).getIs_collect();
                        mTagAdapter.getDatas().get(itemPosition).setIs_collect(isCollect == 0 ? 1 : 0);
                        // 数据库插入点赞和收藏状态数据
                        UtilsActionCreator.getInstance().insertPraseOrCollect(mTagAdapter.getDatas().get(itemPosition).getId(), mTagAdapter.getDatas().get(itemPosition).getIs_praise() + "", (isCollect == 0 ? 1 : 0) + "");
                        mTagAdapter.setUpdateState("isstore");
                        // isCollect still holds the value before the flip, so 0 means the item has
                        // just been collected, and only then is the success toast shown.
                        if (isCollect==0) {
                            ToastUtils.with(TagActivity.this).show(getResources().getString(R.string.collect_success));
                        }
                    }
                }
                break;
            case "is_login_update_ui":
                // 登录后提交点赞
                mPriroRaPlayer.setUserId(AppUtils.getUserId());
                // After login the player gets the new user id, and the pending praise is sent as
                // the opposite of the current flag: 0 sends "1" and 1 sends "0".
                int itemPosition = mTagAdapter.getItemPosition();
                int is_praise = mTagAdapter.getDatas().get(itemPosition).getIs_praise();
                String content_id = mTagAdapter.getDatas().get(itemPosition).getId();
                UtilsActionCreator.getInstance().prase(content_id, is_praise == 0 ? "1" : "0");
                break;
            case "query-praise":
                // 更新点赞
                String isPrase = (String) change.getData();
                // An empty or null answer leaves the item unchanged. Otherwise the item is
                // rewritten in place and its row redrawn.
                if(!TextUtils.isEmpty(isPrase)){
                    if(mTagAdapter!=null && mTagAdapter.getItemPosition()>-1){
                        ContentBean beans = updatePrase(mTagAdapter.getDatas().get(mTagAdapter.getItemPosition()), isPrase);
                        mTagAdapter.getDatas().set(mTagAdapter.getItemPosition(), beans);
                        // The adapter row is the data index plus 2. Both query cases use the same
                        // offset.
                        mTagAdapter.notifyItemChanged(mTagAdapter.getItemPosition()+2);
                    }
                }
                break;
            case "query-collect":
                // 更新收藏
                String isCollect = (String) change.getData();
                if(!TextUtils.isEmpty(isCollect)){
                    if(mTagAdapter!=null && mTagAdapter.getItemPosition()>-1){
                        ContentBean collectBeans = updateCollect(mTagAdapter.getDatas().get(mTagAdapter.getItemPosition()), isCollect);
                        mTagAdapter.getDatas().set(mTagAdapter.getItemPosition(), collectBeans);
                        mTagAdapter.notifyItemChanged(mTagAdapter.getItemPosition()+2);
                    }
                }
                break;
            case "plaeyr_in_mian":
                // The position arrives as a string and is handed to the adapter unchanged, which
                // resumes playback in the list.
                String currentPosition = (String) change.getData();
                mTagAdapter.playVideoInMain(currentPosition);
                break;
            case "wifi_4g_change":
                // 主动暂停4g提示框
                if (mPriroRaPlayer != null && mPriroRaPlayer.getIsPlaying()) {
                    show4gDialog();
                }
                break;
            case "palayer_compeletion":
                // In full screen, completion leaves the player in place. Otherwise the progress is
                // stored first and the player is then hidden and released.
                if (!mPriroRaPlayer.isFullScreen()) {
                    // 播放完成则保存当前播放进度
                    if (mTagAdapter != null && mTagAdapter.getDatas() != null && mTagAdapter.getDatas().size() > 0 && mTagAdapter.getItemPosition() > -1) {
                        UtilsActionCreator.getInstance().updateHistory(mTagAdapter.getDatas().get(mTagAdapter.getItemPosition()).getId(),mTagAdapter.getDatas().get(mTagAdapter.getItemPosition()).getVideo_id(),""+mPriroRaPlayer.getCurrentPosition());
                    }
                    mPriroRaPlayer.setVisibility(View.GONE);
                    mPriroRaPlayer.release(true);
                }
                break;
            default:
                break;
        }
    }

    private void show4gDialog() {
        // Playback pauses before the dialog appears, so nothing plays on mobile data until the
        // user chooses.
        mPriroRaPlayer.onPause();
        DialogUtil utils = new DialogUtil(this, DialogUtil.DialogWithMsg)
                .setTitle(getString(R.string.wifi_to_4g))
                .setMessage(getString(R.string.play_in_gprs))
                .setPositiveBtn(getString(R.string.continue_play))
                .setNegativeBtn(getString(R.string.cancel_play));

        utils.setClickCallBack(new DialogUtil.BtnClickCallBack() {
            @Override
            public void cancel() {
                // Cancelling hides the player and stores its progress. It does not release the
                // player.
                if (mPriroRaPlayer != null && mTagAdapter != null) {
                    mPriroRaPlayer.setVisibility(View.GONE);
                    int itemPosition = mTagAdapter.getItemPosition();
                    long currentPosition = mPriroRaPlayer.getCurrentPosition();
                    if (itemPosition > -1) {
                        UtilsActionCreator.getInstance().updateHistory(mTagAdapter.getDatas().get(itemPosition).getId(),mTagAdapter.getDatas().get(itemPosition).getVideo_id(), ""+currentPosition);
                    }
                }
            }

            @Override
            public void confirm() {
                // Continuing resumes the paused player where it stopped.
                mPriroRaPlayer.onResume();
            }
        });
        utils.showDialog();
    }


    /**
     * 处理点赞的数量
     */
    private ContentBean updatePrase(ContentBean mListBean, String isPrase) {
        mListBean.getId();
        // Works out the new count from the old flag and the new one. For example, old flag 0,
        // count 5 and answer "1" gives 6; old flag 1 and answer "0" gives 4; an unchanged flag
        // keeps 5.
        int oldPrase = mListBean.getIs_praise();
        int oldPraseNum = mListBean.getPraise_num();
        int praseNum = 0;
        if (oldPrase == 0 && isPrase.equals("0")) {
            praseNum = oldPraseNum;
        } else if (oldPrase == 1 && isPrase.equals("1")) {
            praseNum = oldPraseNum;
        } else if (oldPrase == 0 && isPrase.equals("1")) {
            praseNum = oldPraseNum + 1;
        } else if (oldPrase == 1 && isPrase.equals("0")) {
            praseNum = oldPraseNum - 1;
        }
        mListBean.setPraise_num(praseNum);
        // The bean is changed in place and returned, so the caller's set() stores the same object
        // again.
        mListBean.setIs_praise(Integer.parseInt(isPrase));
        return mListBean;
    }

    /**
     * 处理收藏状态
     */
    private ContentBean updateCollect(ContentBean beans, String isCollect) {
        // Integer.parseInt throws NumberFormatException on a non-numeric string. The caller
        // already skips null and empty answers.
        beans.setIs_collect(Integer.parseInt(isCollect));
        return beans;
    }

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // 值等于1时，表示用户专心拖动
            Log.d("HomeFragment", "newState:" + newState);
            // Checks whether a visible player has left the list's area after a scroll state
            // change, by comparing the player's y with the list's top and height.
            if (mPriroRaPlayer.getVisibility() == View.VISIBLE) {
                int[] position = new int[2];
                mPriroRaPlayer.getLocationInWindow(position);
                int positiony = position[1];
                int[] position2 = new int[2];
                mTagRecyclerview.getLocationOnScreen(position2);
                int position2y = position2[1];

                int mGomePlusplayerHeight = mPriroRaPlayer.getHeight();
                int height = mTagRecyclerview.getHeight();
                // Example: the list top is 150 and its height 800. A player at y=100 with height
                // 200 ends at 300, which is not under 160, and 110 is not above 950, so it keeps
                // playing. At y=-250 it ends at -50, which is under 160, so it is stopped. A y of
                // exactly 0 is also treated as out of view.
                if (positiony + mGomePlusplayerHeight < position2y + 10 || positiony + 10 > height + position2y || positiony == 0) {
                    if (mPriroRaPlayer != null && mTagAdapter != null) {
                        int itemPosition = mTagAdapter.getItemPosition();
                        long currentPosition = mPriroRaPlayer.getCurrentPosition();
                        if (itemPosition > -1) {
                            UtilsActionCreator.getInstance().updateHistory(mTagAdapter.getDatas().get(itemPosition).getId(),mTagAdapter.getDatas().get(itemPosition).getVideo_id(), ""+currentPosition);
                        }
                    }
                    mPriroRaPlayer.setVisibility(View.GONE);
                    mPriroRaPlayer.release(true);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // dx水平滚动距离，dy垂直滚动距离
            Log.d("HomeFragment", "recyclerView:" + recyclerView);
        }
    };


    /**
     * ItemClick监听
     */
    TagAdapter.OnItemClickListener onItemClickListener = new TagAdapter.OnItemClickListener() {
        @Override
        public void onClick(View view, int position) {
            // position indexes the adapter's data list directly.
            ContentBean tagToContentsBean = mTagAdapter.getDatas().get(position);
            String recommendId = tagToContentsBean.getId();
            Intent intent = null;
            // A video_type of "0" opens the live screen with its status. Any other type, shown
            // as a video row, opens the image-text screen and passes the player's current
            // position.
            if (!"0".equals(tagToContentsBean.getVideo_type())) {
                String type = tagToContentsBean.getType();
                intent = new Intent(TagActivity.this, ImageTextActivity.class);
                intent.putExtra("recommendId", recommendId);
                intent.putExtra("type", type);
                intent.putExtra("videoid", tagToContentsBean.getVideo_id());
                // Only image-text screens receive the current playback position, so playback can
                // continue there.
                if (mPriroRaPlayer != null ) {
                    long currentPosition = mPriroRaPlayer.getCurrentPosition();
                    intent.putExtra("currentPosition", currentPosition);
                }
            } else if ("0".equals(tagToContentsBean.getVideo_type())) {
                intent = new Intent(TagActivity.this, ImageTextLiveActivity.class);
                intent.putExtra("recommendId", tagToContentsBean.getId());
                intent.putExtra("status", tagToContentsBean.getLive_status());
                intent.putExtra("videoid", tagToContentsBean.getVideo_id());
            }
            startActivity(intent);
        }
    };

    @Override
    public void onPlayerCompletion(String info, int status) {
        // Completion is not handled here. It is posted through UtilsActionCreator, which keeps it
        // on the same action path as the other events.
        UtilsActionCreator.getInstance().postPlayerCompletion();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 交给分享组件处理返回结果: in full screen the panel was opened by the top bar's icon
        ShareHelper shareHelper = mPriroRaPlayer.isFullScreen() && mPlatform != null ? mPlatform : mTagAdapter.getmPlatform();
        // If no helper exists yet, the result is ignored.
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Tapping the share icon builds a new helper with the default image and each platform's
        // keys, then opens the share panel. The control bar is hidden so it does not cover the
        // panel.
        if (viewId == R.id.iv_share_icon) {
            ShareBuilder shareBuilder = new ShareBuilder.Builder(TagActivity.this)
                    .setDefaultShareImage(R.drawable.mm_logo)
                    .setQqAppId("YOUR_QQ_APP_ID")
                    .setQqScope("all")
                    .setWxAppId("YOUR_WX_APP_ID")
                    .setSinaAppKey("YOUR_SINA_APP_KEY")
                    .setSinaRedirectUrl("https://media-share.example")
                    .setSinaScope("email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write")
                    .build();
            mPlatform = new ShareHelper(this, shareBuilder, back);
            share();
            mPriroRaPlayer.setShowControlBar(false);
        } else if (viewId == R.id.iv_live_detail_back) {
            // The back icon only leaves full screen. In portrait, tapping it does nothing.
            if (mPriroRaPlayer.isFullScreen()) {
                mPriroRaPlayer.setPlayerOriention(false);
            }
        }
    }



    /**
     * Every outcome, including cancel, logs the share for mListBean's id and detail URL. The third
     * code passed to geneShareResult is "1" for success, "0" for error and "2" for cancel. These
     * callbacks follow toShare, which share() calls only when mListBean is set.
     */
    public ShareResultCallBack back = new ShareResultCallBack() {
        @Override
        public void onSuccess(SocializeMedia socializeMedia) {
            Toast.makeText(TagActivity.this, socializeMedia.name() + "分享成功了", Toast.LENGTH_SHORT).show();
            String encode = Utils.geneShareResult(socializeMedia.name(), "01", "1", "01");
            LogCreator.getDefault().postShare(Utils.networkString(TagActivity.this), encode, mListBean.getId(), ShareProductUtils.appendDetailShareUrl(mListBean.getId()));
        }

        @Override
        public void onError(SocializeMedia socializeMedia, ShareException e) {
            Toast.makeText(TagActivity.this, socializeMedia.name() + "分享失败了", Toast.LENGTH_SHORT).show();
            String encode = Utils.geneShareResult(socializeMedia.name(), "01", "0", "01");
            LogCreator.getDefault().postShare(Utils.networkString(TagActivity.this), encode, mListBean.getId(), ShareProductUtils.appendDetailShareUrl(mListBean.getId()));
        }

        @Override
        public void onCancel(SocializeMedia socializeMedia) {
            String encode = Utils.geneShareResult(socializeMedia.name(), "01", "2", "01");
            LogCreator.getDefault().postShare(Utils.networkString(TagActivity.this), encode, mListBean.getId(), ShareProductUtils.appendDetailShareUrl(mListBean.getId()));
        }

        @Override
        public void onDealing(SocializeMedia socializeMedia) {

        }
    };

    /**
     * 分享
     */
    public void share() {
        // With no item chosen yet, nothing is shared, even though the helper already exists.
        if (mListBean != null) {
            // The panel slides in from the right when AppUtils.isScreenChange reports true, and
            // from the bottom otherwise.
            mPlatform.setDialogGravity(AppUtils.isScreenChange(this) ? Gravity.RIGHT : Gravity.BOTTOM);
            ShareParamWebPage param = new ShareParamWebPage(mListBean.getTitle(), mListBean.getSubhead(),
                    ShareProductUtils.appendDetailShareUrl(mListBean.getId()));
            // paramImage is the same object as param, so the thumbnail set on it is part of what
            // toShare sends.
            ShareParamWebPage paramImage = param;
            paramImage.setThumb(new ShareImage(mListBean.getImage()));
            mPlatform.toShare(param);
        }
    }
}
