/*
 * Shows a subscription screen with two XRecyclerView lists: a logged-in feed of content items that
 * share one embedded video player, and a logged-out list of publishers the user can subscribe to.
 * Requests go out through SubscribeActionCreator, and each result comes back to onLoading under an
 * action-type string. onLoading switches which list, empty view or progress bar is visible, and
 * pages the data into the matching adapter. Refresh, load-more, timeout and the result handlers
 * all read and change the two page counters. Before the list is refreshed or paged, before an item
 * is opened, and when the fragment is hidden, the player's position is saved to history and the
 * player is released; scrolling it out of view and playback completion also release it.
 */
package com.prirora.v.home.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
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
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prirora.mediaaction.container.GPVideoControllTopContainer;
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
import com.prirora.v.home.model.SubQueryResult;
import com.prirora.v.imagetext.utils.SharedPrefsUtils;
import com.prirora.v.imagetext.utils.ToastUtils;
import com.prirora.v.imagetext.utils.Utils;
import com.prirora.v.imagetext.view.EmptyView;
import com.prirora.v.imagetext.view.ImageTextActivity;
import com.prirora.v.log.LogCreator;
import com.prirora.v.model.ContentBean;
import com.prirora.v.model.PublisherBean;
import com.prirora.v.model.ResultBean;
import com.prirora.v.params.ShareImage;
import com.prirora.v.params.ShareParamWebPage;
import com.prirora.v.remote.Api;
import com.prirora.v.subscribe.action.SubscribeActionCreator;
import com.prirora.v.subscribe.adapter.SubscribeLoginedAdapter;
import com.prirora.v.subscribe.adapter.SubscribeUnloginAdapter;
import com.prirora.v.subscribe.model.SubscribeListBean;
import com.prirora.v.utils.AppUtils;
import com.prirora.v.utils.DialogUtil;
import com.prirora.v.utils.NetworkUtil;
import com.prirora.v.utils.ShareProductUtils;
import com.prirora.v.utils.UtilsActionCreator;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

/**
 *@description:订阅界面的实现(看未登录订阅和登录订阅数据)
 */
public class SubscribeFragment extends BaseFragment implements View.OnClickListener,XRecyclerView.LoadingListener, XRecyclerView.OnItemClickListener{
    /**
     * Logged-in feed; its rows come from subLoginedAdapter, which exists only if a player was
     * injected before the view was created.
     */
    private XRecyclerView mXRVLogined;
    /**
     * Logged-out list of publishers, backed by subUnloginAdapter, which onCreateView always
     * creates.
     */
    private XRecyclerView mXRVUnlogin;
    private SubscribeActionCreator mSubCreator;
    private SubscribeUnloginAdapter subUnloginAdapter;
    private SubscribeLoginedAdapter subLoginedAdapter;
    /**
     * 1-based page of the logged-out list: 1 means the result replaces the adapter data, higher
     * pages append. It is reset to 1 by refresh or visibility, raised by load-more and lowered
     * again on failure or timeout.
     */
    private int unloginSubPage = 1;
    /**
     * 1-based page of the logged-in feed, kept with the same rules as unloginSubPage.
     */
    private int loginedSubPage = 1;
    /**
     * Tip shown after a subscribe succeeds in the logged-out list; clicking it switches to the
     * logged-in feed.
     */
    private TextView mSubCheckLoginData;
    /**
     * Error or no-network view; clicking it hides the view and retries the list that isLoginedList
     * names.
     */
    private EmptyView mNoDataView;
    private ProgressBar mProgressBar;
    /**
     * Which list a retry reloads: true for the logged-in feed, false for the logged-out list. It
     * is set whenever an error tip is shown.
     */
    private boolean isLoginedList;
    /**
     * Share helper created on each full-screen share click; getmPlatform returns it only while the
     * player is full screen.
     */
    private ShareHelper mPlatform;
    /**
     * Player injected through setVideoPlayer and shared with the logged-in adapter.
     */
    private PriroraPlayer mPriroraPlayer;
    private View mContainer;
    /**
     * Last value given to setUserVisibleHint; most onLoading cases drop their result while this is
     * false, so a hidden fragment leaves its adapters unchanged.
     */
    private boolean mIsVisiable;
    /**
     * Landscape top bar and its title, back and share views, inflated again by every
     * setControlltopView call.
     */
    private View mAppTopView;
    private GPVideoControllTopContainer mControllTopContainer;
    private TextView mLiveTitle;
    private ImageView mPlayBack;
    private ImageView mIvShareIcon;
    /**
     * Item shown in the top bar; share() and the share callbacks read it. Only setControlltopView
     * assigns it.
     */
    private ContentBean mListBean;

    /**
     * Plain factory; the player still has to be supplied through setVideoPlayer.
     */
    public static SubscribeFragment getInstance(){
        return new SubscribeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.subscribe_fragment,container,false);
        mXRVLogined = (XRecyclerView) view.findViewById(R.id.rv_sub_logined_view);
        mXRVUnlogin = (XRecyclerView) view.findViewById(R.id.rv_sub_unlogin_view);
        mSubCheckLoginData = (TextView) view.findViewById(R.id.sub_check_logine_data);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_sub);
        mNoDataView = (EmptyView) view.findViewById(R.id.view_empty_sub);
        // Each list gets its own LayoutManager, because a RecyclerView LayoutManager can be
        // attached to only one RecyclerView at a time.
        final LinearLayoutManager UnloginLayoutManager = new LinearLayoutManager(getContext());
        final LinearLayoutManager LoginedLayoutManager = new LinearLayoutManager(getContext());
        mXRVLogined.setLayoutManager(LoginedLayoutManager);
        mXRVUnlogin.setLayoutManager(UnloginLayoutManager);
        mSubCreator = new SubscribeActionCreator();
        addActionCreator(mSubCreator);
        mNoDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hide the error view, then reload the current page of whichever list failed last.
                mNoDataView.setVisibility(View.GONE);
                postRetry(isLoginedList);
            }
        });
        // The logged-in adapter needs the player and its container, so setVideoPlayer must be
        // called before this point. Without it subLoginedAdapter stays null, and the null checks
        // elsewhere skip logged-in work.
        if(mPriroraPlayer!=null){
            subLoginedAdapter = new SubscribeLoginedAdapter(getContext(),mContainer,mPriroraPlayer);
            mXRVLogined.setAdapter(subLoginedAdapter);
        }
        subUnloginAdapter = new SubscribeUnloginAdapter(getContext());
        mXRVUnlogin.setAdapter(subUnloginAdapter);
        mXRVLogined.setRefreshProgressStyle(22);//设置下拉刷新Progress样式
        mXRVUnlogin.setRefreshProgressStyle(22);//设置下拉刷新Progress样式
        mXRVLogined.setLoadingMoreProgressStyle(7);//设置上拉加载更多Progress样式
        mXRVUnlogin.setLoadingMoreProgressStyle(7);//设置上拉加载更多Progress样式
        mXRVLogined.setArrowImageView(R.drawable.shuaxinjiantou);//设置下拉刷新箭头图片
        mXRVUnlogin.setArrowImageView(R.drawable.shuaxinjiantou);//设置下拉刷新箭头图片
        //滚动时监听播放器所在容器的位置
        mXRVLogined.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.d("HomeFragment","newState:"+newState);
                // Only a visible player is checked, because a hidden player has already been
                // released.
                if(mPriroraPlayer !=null && mPriroraPlayer.getVisibility()== View.VISIBLE){
                    // The player's top comes from window coordinates and the list's top from
                    // screen coordinates, and the two y values are compared directly.
                    int[] position = new int[2];
                    mPriroraPlayer.getLocationInWindow(position);//这个位置包括了Emptyview
                    int positiony = position[1];
                    int[] position2 = new int[2];
                    mXRVLogined.getLocationOnScreen(position2);
                    int position2y = position2[1];
                    int mGomePlusplayerHeight = mPriroraPlayer.getHeight();
                    int height = mXRVLogined.getHeight();
                    // The player counts as scrolled away if its bottom is above the list top plus
                    // 10 px, if its top plus 10 is past the list bottom, or if its y is 0. For
                    // example, with list top 200, list height 1000 and player height 300: y = -150
                    // gives 150 < 210 (hidden), y = 1195 gives 1205 > 1200 (hidden), and y = 500
                    // keeps playing.
                    if(positiony + mGomePlusplayerHeight < position2y+10 || positiony+10 > height + position2y || positiony == 0){
                        //保存历史记录
                        int itemPosition = subLoginedAdapter.getItemPosition();
                        if(itemPosition > -1 && itemPosition < subLoginedAdapter.getDatas().size()){
                            long currentPosition = mPriroraPlayer.getCurrentPosition();
                            // A history record is the item id, its video id and the playback
                            // position written as a string.
                            UtilsActionCreator.getInstance().updateHistory(subLoginedAdapter.getDatas().get(itemPosition).getId(),
                                    subLoginedAdapter.getDatas().get(itemPosition).getVideo_id(),""+currentPosition);
                        }
                        // Hiding comes first, then release; the same pair is used wherever
                        // playback is ended in this fragment.
                        mPriroraPlayer.setVisibility(View.GONE);
                        mPriroraPlayer.release(true);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.d("HomeFragment","recyclerView:"+recyclerView);
            }
        });
        // Both lists report refresh and load-more here; only the logged-in feed reports item
        // clicks.
        mXRVLogined.setLoadingListener(this);
        mXRVUnlogin.setLoadingListener(this);
        mXRVLogined.setOnItemClickListener(this);
        mSubCheckLoginData.setOnClickListener(this);
        // Logged-in users load here. The unlogin list is loaded here only if the fragment is
        // already visible, otherwise in setUserVisibleHint once it becomes visible. Offline, the
        // no-network tip is shown.
        if(NetworkUtil.isConnected(getContext())){
            if(AppUtils.isLogin()){
                //登录订阅
                mSubCreator.getloginedSubData(loginedSubPage);
            }else if(getUserVisibleHint()){
                mSubCreator.getUnloginSubData(unloginSubPage);
            }
        }else{
            setNoNetWorkTip();
        }
        return view;
    }
    /**
     * Returns null when the logged-in adapter was never created.
     */
    public ShareHelper getmPlatform(){
        // The helper that opened the share panel: the full-screen top bar's, else the feed's.
        if (mPlatform != null && mPriroraPlayer != null && mPriroraPlayer.isFullScreen()) return mPlatform;
        return subLoginedAdapter == null ? null : subLoginedAdapter.getmPlatform();
    }
    //获取视频
    public void setVideoPlayer(View container,PriroraPlayer player){
        // Must run before onCreateView; both values are handed to SubscribeLoginedAdapter when the
        // view is built.
        mContainer = container;
        mPriroraPlayer = player;
    }
    //异常
    private void setErrorDataTip() {
        // Leaves only the empty view on screen: the progress bar, both lists and the creator's
        // left button are hidden, and a retry control is shown with the data-error text and image.
        mNoDataView.setTipText(getResources().getString(R.string.data_error_tip));
        mNoDataView.setImagetResouce(R.drawable.error_empty);
        mNoDataView.setErrorRetryVisi();
        mProgressBar.setVisibility(View.GONE);
        mXRVUnlogin.setVisibility(View.GONE);
        mXRVLogined.setVisibility(View.GONE);
        mSubCreator.setLeftImgBtnVisible(View.GONE);
        mNoDataView.setVisibility(View.VISIBLE);
    }
    //没有网络
    private void setNoNetWorkTip() {
        // Same layout as setErrorDataTip, but with the no-network text and image.
        mNoDataView.setTipText(getResources().getString(R.string.wifi_error_tip));
        mNoDataView.setImagetResouce(R.drawable.wifi_empty);
        mNoDataView.setErrorRetryVisi();
        mProgressBar.setVisibility(View.GONE);
        mXRVUnlogin.setVisibility(View.GONE);
        mXRVLogined.setVisibility(View.GONE);
        mSubCreator.setLeftImgBtnVisible(View.GONE);
        mNoDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // isFirst is inherited; it is cleared after the first resume so that only later resumes,
        // such as returning from a detail page, re-read the stored state of the highlighted row.
        if(!isFirst && AppUtils.isLogin()){
            if(mXRVLogined.getVisibility() == View.VISIBLE && subLoginedAdapter!=null){
                //先获取当前高亮显示的position,然后去查询数据库，获取赞和收藏，并更新到数据中
                int itemPosition = subLoginedAdapter.getItemPosition();
                // The highlighted index must fall inside the current data, otherwise the lookup is
                // skipped.
                if(subLoginedAdapter.getDatas() != null && subLoginedAdapter.getItemPosition() > -1 && itemPosition < subLoginedAdapter.getDatas().size()){
                    String id = subLoginedAdapter.getDatas().get(itemPosition).getId();
                    //查询数据库是否有保存点赞和收藏的数据
                    queryPraseOrCollect(id);
                }
            }else if(mXRVUnlogin.getVisibility() == View.VISIBLE && subUnloginAdapter!=null){
                //查询订阅状态
                int currentPosition = subUnloginAdapter.getCurrentPosition();
                List<PublisherBean> data = subUnloginAdapter.getData();
                // getCurrentPosition marks the publisher last acted on; -1 or an out-of-range
                // index skips the subscribe-state query.
                if(currentPosition > -1 && currentPosition < data.size()){
                    UtilsActionCreator.getInstance().querySubscribe(data.get(currentPosition).getId());
                }
            }
        }
        isFirst = false;
    }

    private void postRetry(boolean isLoginedList) {
        // Requests the current page, not page 1. The progress bar shown here is hidden for every
        // logged-in result, but for the logged-out list only when rows arrive or an error tip is
        // drawn.
        if(isLoginedList){
            mSubCreator.getloginedSubData(loginedSubPage);
        }else{
            mSubCreator.getUnloginSubData(unloginSubPage);
        }
        mProgressBar.setVisibility(View.VISIBLE);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onLoading(StoreChange change) {
        // Each case casts getData() to the type that the matching action carries, so a case and
        // its sender must agree on that type.
        switch (change.getRxActionType()){
            case "sub_unlogin_list"://未登录
                AbstractModel<SubscribeListBean> subUnloginBean = (AbstractModel<SubscribeListBean>) change.getData();
                // A successful logged-out result switches the screen to the logged-out list before
                // its rows are checked.
                if(subUnloginBean != null && Api.SUCCESS == subUnloginBean.getCode()){//获取数据
                    mXRVLogined.setVisibility(View.GONE);
                    mSubCreator.setLeftImgBtnVisible(View.GONE);
                    mXRVUnlogin.setVisibility(View.VISIBLE);
                    List<PublisherBean> beanList = subUnloginBean.getData().getPublisher();
                    //默认没有勾选种类
                    if(beanList!=null && beanList.size()>0){
                        mProgressBar.setVisibility(View.GONE);
                        mNoDataView.setVisibility(View.GONE);
                        // Page 1 replaces the rows and ends the pull-down refresh; later pages
                        // append and end the load-more footer.
                        if(1 == unloginSubPage){
                            subUnloginAdapter.setDatas(beanList);
                            mXRVUnlogin.refreshComplete();
                        }else{
                            subUnloginAdapter.addDatas(beanList);
                            mXRVUnlogin.loadMoreComplete();
                        }
                    }else{
                        // 没有更多数据
                        mXRVUnlogin.setNoMore(1 != unloginSubPage );
                        if(unloginSubPage == 1){
                            setErrorDataTip();
                            isLoginedList = false;
                        }
                    }
                    // Partial update of adapter position 1 with the "islogined" payload. It is
                    // also sent after each logged-in result and whenever the fragment becomes
                    // visible.
                    subUnloginAdapter.notifyItemChanged(1,"islogined");
                }else{
                    // On failure the page counter is rolled back so the next load-more asks for
                    // the same page. For example, a failed page 3 sets the counter to 2, and the
                    // next load-more requests 3 again. On page 1 the error view appears only when
                    // the adapter holds exactly one item.
                    if(unloginSubPage > 1){
                        unloginSubPage --;
                    }else{
                        if(subUnloginAdapter.getItemCount() == 1){
                            setErrorDataTip();
                            isLoginedList =  false;
                        }
                    }
                }
                break;
            case  "sub_login_list"://已登录
                // The progress bar is hidden and a pull-down refresh ended on page 1 before the
                // result is even checked.
                mProgressBar.setVisibility(View.GONE);
                if (loginedSubPage == 1) {
                    mXRVLogined.refreshComplete();
                }
                AbstractModel<SubscribeListBean> subLoginedBean = (AbstractModel<SubscribeListBean>) change.getData();
                subUnloginAdapter.notifyItemChanged(1,"islogined");
                if(null != subLoginedBean.getData() && Api.SUCCESS == subLoginedBean.getCode()) {
                    List<ContentBean> imageText = subLoginedBean.getData().getMultipleImageText();
                    if (imageText != null && imageText.size() > 0) {
                        mNoDataView.setVisibility(View.GONE);
                        mXRVUnlogin.setVisibility(View.GONE);
                        mSubCheckLoginData.setVisibility(View.GONE);
                        mXRVLogined.setVisibility(View.VISIBLE);
                        mSubCreator.setLeftImgBtnVisible(View.VISIBLE);
                        // Without an injected player there is no adapter, so the rows are dropped
                        // but the feed is still shown.
                        if (null != subLoginedAdapter) {
                            if (1 == loginedSubPage) {
                                subLoginedAdapter.setMutiData(imageText);
                            } else {
                                subLoginedAdapter.addMutiData(imageText);
                                mXRVLogined.loadMoreComplete();
                            }
                        }
                    } else {
                    //请求未登录的数据
                        if(1 == loginedSubPage){
                            unloginSubPage = 1;
                            mSubCreator.getUnloginSubData(unloginSubPage);
                        }else{
                            // 没有更多数据
                            mXRVLogined.setNoMore(true);
                        }
                    }
                }else{
                    // Same rollback as the logged-out list; the error view appears only if the
                    // logged-in adapter has no items.
                    if(loginedSubPage > 1){
                        loginedSubPage --;
                    }else{
                        if(null != subLoginedAdapter && subLoginedAdapter.getItemCount() == 0){
                            setErrorDataTip();
                            isLoginedList =  true;
                        }
                    }
                }
                break;
            case "sub_set_type"://未订阅数据,勾选种类返回结果
                if(mIsVisiable) {
                    AbstractModel<ResultBean> resultBean = (AbstractModel<ResultBean>) change.getData();
                    ResultBean dataBean = resultBean.getData();
                    // DATA_EXITED is handled like SUCCESS, so a publisher the server reports as
                    // already subscribed is also marked subscribed here.
                    if (resultBean != null && dataBean != null && (Api.SUCCESS == resultBean.getCode() || Api.DATA_EXITED == resultBean.getCode())) {
                        int itemPosition = subUnloginAdapter.getCurrentPosition();
                        //订阅成功
                        if (itemPosition > -1) {
                            // The publisher acted on is the adapter's current position. It is
                            // marked subscribed with the server's total as its count, saved
                            // locally through insertSubscribe, and its row is redrawn. The tip
                            // offering the logged-in feed is shown.
                            mSubCheckLoginData.setVisibility(View.VISIBLE);
                            subUnloginAdapter.getData().get(itemPosition).setSubscribe_num(dataBean.getTotal());
                            subUnloginAdapter.getData().get(itemPosition).setIs_subscribe(1);
                            //执行数据库操作，请求服务器封装到插入数据库。
                            UtilsActionCreator.getInstance().insertSubscribe(subUnloginAdapter.getData().get(itemPosition).getId(), subUnloginAdapter.getData().get(itemPosition).getIs_subscribe() + "", subUnloginAdapter.getData().get(itemPosition).getSubscribe_num() + "");
                            subUnloginAdapter.updateItemData();
                        }
                    }
                }
                break;
            case "is_parse":
                if(mIsVisiable) {
                    AbstractModel<ResultBean> bean = (AbstractModel<ResultBean>) change.getData();
                    // A praise result flips is_praise: 0 becomes 1, and any other value becomes 0.
                    // The local record is written with the new praise flag and the unchanged
                    // collect flag. The count is then replaced by the server's total; for example,
                    // is_praise 0 with total 12 becomes 1 with 12.
                    if (null != subLoginedAdapter && null != bean && null != bean.getData() && (bean.getCode() == Api.SUCCESS || Api.DATA_EXITED == bean.getCode())) {
                        int itemPosition = subLoginedAdapter.getItemPosition();
                        if (itemPosition >= 0 && subLoginedAdapter.getDatas() != null && subLoginedAdapter.getDatas().size() > 0 && itemPosition < subLoginedAdapter.getDatas().size()) {
                            int isPraise = subLoginedAdapter.getDatas().get(itemPosition).getIs_praise();
                            UtilsActionCreator.getInstance().insertPraseOrCollect(subLoginedAdapter.getDatas().get(itemPosition).getId(), (isPraise == 0 ? 1 : 0) + "", subLoginedAdapter.getDatas().get(itemPosition).getIs_collect() + "");
                            subLoginedAdapter.getDatas().get(itemPosition).setIs_praise((isPraise == 0 ? 1 : 0));
                            subLoginedAdapter.getDatas().get(itemPosition).setPraise_num(bean.getData().getTotal());
                            subLoginedAdapter.setUpdateState("isPraise");
                        }
                    }
                }
                break;
            case "is_collect":
                if(mIsVisiable) {
                    AbstractModel<ResultBean> collectBean = (AbstractModel<ResultBean>) change.getData();
                    // A collect result flips is_collect in the same way. The toast appears only
                    // when it goes from 0 to 1, and the praise flag is stored unchanged.
                    if (null != collectBean && (collectBean.getCode() == Api.SUCCESS || Api.DATA_EXITED == collectBean.getCode())) {
                        int itemPosition = subLoginedAdapter.getItemPosition();
                        if (itemPosition >= 0 && subLoginedAdapter.getDatas() != null && subLoginedAdapter.getDatas().size() > 0 && itemPosition < subLoginedAdapter.getDatas().size()) {
                            int isCollect = subLoginedAdapter.getDatas().get(itemPosition).getIs_collect();
                            if (isCollect == 0) {
                                ToastUtils.with(getContext()).show(getContext().getResources().getString(R.string.collect_success));
                            }
                            UtilsActionCreator.getInstance().insertPraseOrCollect(subLoginedAdapter.getDatas().get(itemPosition).getId(), subLoginedAdapter.getDatas().get(itemPosition).getIs_praise() + "", (isCollect == 0 ? 1 : 0) + "");
                            subLoginedAdapter.getDatas().get(itemPosition).setIs_collect((isCollect == 0 ? 1 : 0));
                            subLoginedAdapter.setUpdateState("isCollect");
                        }
                    }
                }
                break;
            case "query-praise":
                // The data is the stored praise flag as a string; an empty string means nothing is
                // stored and the item is left alone.
                if(!TextUtils.isEmpty((String) change.getData()) && mIsVisiable) {
                    if (subLoginedAdapter != null) {
                        int praiseItemPosition = subLoginedAdapter.getItemPosition();
                        if (praiseItemPosition > -1 && praiseItemPosition < subLoginedAdapter.getDatas().size()) {
                            ContentBean beans = updatePrase(subLoginedAdapter.getDatas().get(praiseItemPosition), (String) change.getData());
                            subLoginedAdapter.getDatas().set(praiseItemPosition, beans);
                            // The adapter position is the data index plus one, so row i is redrawn
                            // at i + 1.
                            subLoginedAdapter.notifyItemChanged(praiseItemPosition + 1);
                        }
                    }
                }
                break;
            case "query-collect":
                if(!TextUtils.isEmpty((String)change.getData())){
                    int collectItemPosition = subLoginedAdapter.getItemPosition();
                    // Same flow as "query-praise", but only the collect flag is replaced, and the
                    // visibility check comes after the index is read.
                    if(mIsVisiable && collectItemPosition > -1 && collectItemPosition < subLoginedAdapter.getDatas().size() ){
                        ContentBean collectBeans = updateCollect(subLoginedAdapter.getDatas().get(collectItemPosition),(String) change.getData());
                        subLoginedAdapter.getDatas().set(collectItemPosition,collectBeans);
                        subLoginedAdapter.notifyItemChanged(collectItemPosition + 1);
                    }
                }
                break;
            case "query-subscribe":
                SubQueryResult result = (SubQueryResult)change.getData();
                if(mIsVisiable && result!= null){
                    if(null!=result && subUnloginAdapter!=null){
                        if(subUnloginAdapter.getCurrentPosition() > -1){
                            if(!TextUtils.isEmpty(result.getIsSubscribe())){
                                // The row is changed only when the stored subscribe flag differs
                                // from the row's flag. The follower count is replaced only if one
                                // was stored, and then the row is redrawn.
                                if (subUnloginAdapter.getData().get(subUnloginAdapter.getCurrentPosition()).getIs_subscribe() != Integer.parseInt(result.getIsSubscribe())) {
                                    subUnloginAdapter.getData().get(subUnloginAdapter.getCurrentPosition()).setIs_subscribe(Integer.parseInt(result.getIsSubscribe()));
                                    if(!TextUtils.isEmpty(result.getFollowerCount())){
                                        subUnloginAdapter.getData().get(subUnloginAdapter.getCurrentPosition()).setSubscribe_num(Integer.parseInt(result.getFollowerCount()));
                                    }
                                    subUnloginAdapter.updateItemData();
                                }
                            }
                        }
                    }
                }
                break;
            case "is_login_update_ui"://登录之后刷新界面。
                // Both preference flags record a tap made while logged out. After login the player
                // gets the new user id.
                boolean isUnloginSubClick= SharedPrefsUtils.getBooleanPreference(getContext(), SharedPrefsUtils.IS_UNLOGINSUB_CLICK,false);//未订阅界面的点赞或收藏
                boolean isSubUnloginClick= SharedPrefsUtils.getBooleanPreference(getContext(), "isSubUnloginClick",false);//已订阅界面的点赞或收藏
                mPriroraPlayer.setUserId(AppUtils.getUserId());
                if(mIsVisiable){
                    // A pending tap in the logged-out list resends the subscribe call for the
                    // current publisher with its current flag. Otherwise a pending tap in the
                    // other flag reloads the current logged-in page.
                    if(isUnloginSubClick && subUnloginAdapter!= null){
                        int itemPosition = subUnloginAdapter.getCurrentPosition();
                        subUnloginAdapter.notifyItemChanged(1,"islogined");
                        List<PublisherBean> publisherBeanList = subUnloginAdapter.getData();
                        if(publisherBeanList!=null && publisherBeanList.size()>0&&itemPosition>-1){
                            //执行订阅或者取消订阅
                            UtilsActionCreator.getInstance().subscrib(publisherBeanList.get(itemPosition).getId(),publisherBeanList.get(itemPosition).getIs_subscribe()+"");
                        }
                    }else if(isSubUnloginClick){
                        mSubCreator.getloginedSubData(loginedSubPage);
                    }
                    // Both flags are cleared only when the fragment is visible; while hidden they
                    // stay set for a later login update.
                    SharedPrefsUtils.setBooleanPreference(getContext(), SharedPrefsUtils.IS_UNLOGINSUB_CLICK,false);
                    SharedPrefsUtils.setBooleanPreference(getContext(), "isSubUnloginClick",false);
                }
                break;
            case "palayer_compeletion"://播放完毕后触发
                // Nothing is done in full screen. Otherwise the highlighted row's position is
                // saved to history, and the player is hidden and released.
                if(mIsVisiable &&  !mPriroraPlayer.isFullScreen()){
                    int itemPosition = subLoginedAdapter.getItemPosition();
                    if(subLoginedAdapter != null && mXRVLogined.getVisibility ()== View.VISIBLE && itemPosition> -1 &&itemPosition <subLoginedAdapter.getDatas().size()){
                        UtilsActionCreator.getInstance().updateHistory(subLoginedAdapter.getDatas().get(itemPosition).getId(),
                                subLoginedAdapter.getDatas().
                                        get(subLoginedAdapter.getItemPosition()).getVideo_id(),mPriroraPlayer.getCurrentPosition()+"");
                    }
                    mPriroraPlayer.setVisibility(View.GONE);
                    mPriroraPlayer.release(true);
                }
                break;
            case "wifi_4g_change"://切换到4g是执行的方法
                // The dialog is shown only while a video is actually playing.
                if(mPriroraPlayer!=null && mPriroraPlayer.getIsPlaying()){
                    show4gDialog();
                }
                break;
            case "plaeyr_in_mian"://延时播放或者播放上一次的位置
                String videoId = (String) change.getData();
                // Asks the adapter to start the given video in the feed; this is ignored while
                // hidden or when there is no logged-in adapter.
                if(subLoginedAdapter!=null && mIsVisiable){
                    subLoginedAdapter.playVideoInMain(videoId);
                }
        }
    }

    /**
     * 切换到4g提示
     */
    private void show4gDialog() {
        // Playback is paused before asking. Confirm resumes it; cancel hides the player and saves
        // history without releasing the player.
        mPriroraPlayer.onPause();
        DialogUtil utils = new DialogUtil(getContext(),DialogUtil.DialogWithMsg)
                .setTitle(getString(R.string.wifi_to_4g))
                .setMessage(getString(R.string.play_in_gprs))
                .setPositiveBtn(getString(R.string.continue_play))
                .setNegativeBtn(getString(R.string.cancel_play));
        utils.setClickCallBack(new DialogUtil.BtnClickCallBack() {
            @Override
            public void cancel() {
                mPriroraPlayer.setVisibility(View.GONE);
                //保存历史记录
                int itemPosition = subLoginedAdapter.getItemPosition();
                if(itemPosition > -1 && itemPosition < subLoginedAdapter.getDatas().size()){
                    long currentPosition = mPriroraPlayer.getCurrentPosition();
                    UtilsActionCreator.getInstance().updateHistory(subLoginedAdapter.getDatas().get(itemPosition).getId(),
                            subLoginedAdapter.getDatas().get(itemPosition).getVideo_id(),""+currentPosition);
                }

            }

            @Override
            public void confirm() {
                mPriroraPlayer.onResume();
            }
        });
        utils.showDialog();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape builds the top bar only while visible; portrait turns the pre-show off whether
        // visible or not.
        if(newConfig.orientation ==Configuration.ORIENTATION_LANDSCAPE){
            //横屏显示标题和返回，分享按钮
            if(mIsVisiable){
                mPriroraPlayer.setPreShow(true);
                setControlltopView();
            }
        }else if(newConfig.orientation ==Configuration.ORIENTATION_PORTRAIT){
            //竖屏不显示标题栏
            mPriroraPlayer.setPreShow(false);
        }
    }
    private void setControlltopView(){
        //获取LayoutInflater实例
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
        //调用inflate方法加载布局
        mAppTopView = inflater.inflate(R.layout.video_player_top,null);
        mLiveTitle = (TextView) mAppTopView.findViewById(R.id.tv_live_title);
        mPlayBack = (ImageView) mAppTopView.findViewById(R.id.iv_live_detail_back);
        mIvShareIcon = (ImageView) mAppTopView.findViewById(R.id.iv_share_icon);
        mPlayBack.setVisibility(View.VISIBLE);
        mIvShareIcon.setOnClickListener(this);
        mPlayBack.setOnClickListener(this);
        if(subLoginedAdapter!=null){
            // Refreshes mListBean from the adapter, which is the item that share() and the
            // callbacks use next.
            mListBean = subLoginedAdapter.getListBean();
            if(mListBean!=null){
                mLiveTitle.setText(mListBean.getTitle());
                mLiveTitle.setVisibility(View.VISIBLE);
            }
        }
        // The bar is attached only if the player contains a view with this id; otherwise it is
        // built but never shown.
        mControllTopContainer = (GPVideoControllTopContainer) mPriroraPlayer.findViewById(com.prirora.v.core.R.id.container_top);
        mPriroraPlayer.setPreShow(true);
        if(mControllTopContainer!=null){
            mControllTopContainer.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            mControllTopContainer.addView(mAppTopView,params);
        }
    }
    //收藏操作，或者点赞操作后，都执行的数据更新操作
    private ContentBean updatePrase(ContentBean bean,String isPrase){
        // Changes the item in place and returns the same object. The count moves only when the
        // flag changes: same flag keeps it, 0 to "1" adds one, and 1 to "0" subtracts one; for
        // example, 10 with 0 to "1" becomes 11. Any other flag pair sets the count to 0. The new
        // flag is then parsed from the string.
        ContentBean mListBean = bean;
        String id = mListBean.getId();
        //点赞状态
        int oldPrase = mListBean.getIs_praise();
        int oldPraseNum = mListBean.getPraise_num();
        int praseNum = 0;
        if((oldPrase == 0 && isPrase.equals("0")) || (oldPrase == 1 && isPrase.equals("1"))){
            praseNum = oldPraseNum;
        }else if(oldPrase == 0 && isPrase.equals("1")){
            praseNum = oldPraseNum + 1;
        }else if(oldPrase == 1 && isPrase.equals("0")){
            praseNum = oldPraseNum -1 ;
        }
        mListBean.setPraise_num(praseNum);
        mListBean.setIs_praise(Integer.parseInt(isPrase));
        return bean;
    }
    //收藏操作
    private ContentBean updateCollect(ContentBean bean,String isCollect){
        // Changes the item in place; the collect flag is parsed straight from the string, with no
        // count to adjust.
        ContentBean mListBean = bean;
        mListBean.setIs_collect(Integer.parseInt(isCollect));
        return bean;
    }
    /**
     * 将当前显示的列表滚动到顶部
     */
    public void doubleTap(){
        // The list is chosen by login state, not by which list is visible.
        if(AppUtils.isLogin()){
            mXRVLogined.scrollToPosition(0);
        }else{
            mXRVUnlogin.scrollToPosition(0);
        }
    }
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == R.id.sub_check_logine_data){
            // Shows the logged-in feed and requests its current page; the page counter is not
            // reset here.
            mXRVUnlogin.setVisibility(View.GONE);
            mSubCheckLoginData.setVisibility(View.GONE);
            mXRVLogined.setVisibility(View.VISIBLE);
            mSubCreator.setLeftImgBtnVisible(View.VISIBLE);
            mSubCreator.getloginedSubData(loginedSubPage);
        }else if(viewId == R.id.iv_share_icon){//分享
            // Share setup for each click: a default image plus the app ids, keys and scopes of
            // each share platform.
            ShareBuilder shareBuilder = new ShareBuilder.Builder(getContext())
                    .setDefaultShareImage(R.drawable.mm_logo)
                    .setQqAppId("YOUR_QQ_APP_ID")
                    .setQqScope("all")
                    .setWxAppId("YOUR_WECHAT_APP_ID")
                    .setSinaAppKey("YOUR_SINA_APP_KEY")
                    .setSinaRedirectUrl("https://video.example")
                    .setSinaScope("email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write").build();
            // A new helper is made on every click with back as its callback, and kept so
            // getmPlatform can return it while in full screen.
            mPlatform = new ShareHelper(getContext(),shareBuilder,back);
            share();
            // The player's control bar is hidden while the share panel is open.
            mPriroraPlayer.setShowControlBar(false);
        }else if(viewId == R.id.iv_live_detail_back){
            // Back only leaves full screen; in portrait it does nothing.
            if(mPriroraPlayer.isFullScreen()){
                mPriroraPlayer.setPlayerOriention(false);
            }
        }
    }
    public void share(){
        // Does nothing until setControlltopView has set mListBean.
        if(mListBean!=null) {
            // The panel opens at the right when AppUtils.isScreenChange reports true, otherwise at
            // the bottom.
            mPlatform.setDialogGravity(AppUtils.isScreenChange(getContext()) ? Gravity.RIGHT : Gravity.BOTTOM);
            ShareParamWebPage param = new ShareParamWebPage(mListBean.getTitle(), mListBean.getSubhead(), ShareProductUtils.appendDetailShareUrl(mListBean.getId()));
            // paramImage is the same object as param, so setting the thumb here also puts it on
            // the param that is shared.
            ShareParamWebPage  paramImage = param;
            paramImage.setThumb(new ShareImage(mListBean.getImage()));
            mPlatform.toShare(param);
        }
    }

    /**
     * 分享回调
     */
    public ShareResultCallBack back = new ShareResultCallBack() {
        @Override
        public void onSuccess(SocializeMedia socializeMedia) {
            Toast.makeText(getContext(), socializeMedia.name() + "分享成功了", Toast.LENGTH_SHORT).show();
            String result = Utils.geneShareResult(socializeMedia.name(), "01", "1", "01");
            LogCreator.getDefault().postShare(Utils.networkString(getContext()), result,mListBean.getId(), ShareProductUtils.appendDetailShareUrl(mListBean.getId()));
        }

        @Override
        public void onError(SocializeMedia socializeMedia, ShareException e) {
            Toast.makeText(getContext(), socializeMedia.name() + "分享失败了", Toast.LENGTH_SHORT).show();
            String result = Utils.geneShareResult(socializeMedia.name(), "01", "0", "01");
            LogCreator.getDefault().postShare(Utils.networkString(getContext()), result,mListBean.getId(), ShareProductUtils.appendDetailShareUrl(mListBean.getId()));
        }

        @Override
        public void onCancel(SocializeMedia socializeMedia) {
            Toast.makeText(getContext(), socializeMedia.name() + "分享取消了", Toast.LENGTH_SHORT).show();
            String result = Utils.geneShareResult(socializeMedia.name(), "01", "2", "01");
            LogCreator.getDefault().postShare(Utils.networkString(getContext()), result,mListBean.getId(), ShareProductUtils.appendDetailShareUrl(mListBean.getId()));
        }

        @Override
        public void onDealing(SocializeMedia socializeMedia) {

        }
    };
    @Override
    public void onRefresh() {
        //下拉刷新
        if(NetworkUtil.isConnected(getContext())){
            if(null != mSubCreator){
                if(subLoginedAdapter != null && subLoginedAdapter.getDatas() != null && subLoginedAdapter.getDatas().size() > 0){
                    // This uses getCurrentPosition, not the getItemPosition used by the scroll
                    // handler, to pick the row whose history is saved before the player is
                    // released.
                    int itemPosition = subLoginedAdapter.getCurrentPosition();
                    if(itemPosition > -1 && itemPosition < subLoginedAdapter.getDatas().size()){
                        long currentPosition = mPriroraPlayer.getCurrentPosition();
                        UtilsActionCreator.getInstance().updateHistory(subLoginedAdapter.getDatas().get(itemPosition).getId(),
                                subLoginedAdapter.getDatas().get(itemPosition).getVideo_id(),""+currentPosition);
                    }
                }
                mPriroraPlayer.setVisibility(View.GONE);
                mPriroraPlayer.release(true);
                // The visible list restarts at page 1, so its result replaces the rows instead of
                // appending.
                if(mXRVLogined.getVisibility() == View.VISIBLE){
                    loginedSubPage = 1;
                    mSubCreator.getloginedSubData(loginedSubPage);
                } else {
                    unloginSubPage = 1;
                    mSubCreator.getUnloginSubData(unloginSubPage);
                }
            }
        }else{
            setNoNetWorkTip();
            isLoginedList = mXRVLogined.getVisibility() == View.VISIBLE;
        }
    }

    @Override
    public void onLoadMore() {
        // Unlike refresh, load-more does not check connectivity; a failed request is rolled back
        // in onLoading or onTimeout.
        if(null != mSubCreator){
            if(subLoginedAdapter != null && subLoginedAdapter.getDatas() != null && subLoginedAdapter.getDatas().size() > 0){
                int itemPosition = subLoginedAdapter.getCurrentPosition();
                if(itemPosition > -1 && itemPosition < subLoginedAdapter.getDatas().size()){
                    long currentPosition = mPriroraPlayer.getCurrentPosition();
                    UtilsActionCreator.getInstance().updateHistory(subLoginedAdapter.getDatas().get(itemPosition).getId(),
                            subLoginedAdapter.getDatas().get(itemPosition).getVideo_id(),""+currentPosition);
                }
            }
            if(mPriroraPlayer!=null){
                mPriroraPlayer.setVisibility(View.GONE);
                mPriroraPlayer.release(true);
            }
            // The page is raised before the request goes out; for example, from page 2 the request
            // asks for page 3.
            if(mXRVLogined.getVisibility() == View.VISIBLE){
                loginedSubPage ++;
                mSubCreator.getloginedSubData(loginedSubPage);
            } else {
                unloginSubPage ++;
                mSubCreator.getUnloginSubData(unloginSubPage);
            }
        }
    }

    @Override
    public void onTimeout() {
        // Undoes the load-more increment for whichever list is visible; for example, a timed-out
        // page 3 puts the counter back to 2.
        if(mXRVLogined.getVisibility() == View.VISIBLE){
            mXRVLogined.timeout();
            loginedSubPage --;
        }else{
            mXRVUnlogin.timeout();
            unloginSubPage --;
        }
    }

    @Override
    public void OnItemClick(View view, int position) {
        Intent intent = new Intent(getContext(), ImageTextActivity.class);
        // The position is used directly as a data index. If it is out of range the detail page
        // still opens, but without extras.
        if(subLoginedAdapter != null && subLoginedAdapter.getDatas() != null && subLoginedAdapter.getDatas().size() > 0 && position < subLoginedAdapter.getDatas().size()){
            intent.putExtra("recommendId",subLoginedAdapter.getDatas().get(position).getId());
            intent.putExtra("videoid",subLoginedAdapter.getDatas().get(position).getVideo_id());
            intent.putExtra("type","1");
        }
        if(mPriroraPlayer!=null){
            // The playback position is passed so the detail page can continue from it; history is
            // saved and the player released before leaving.
            long currentPosition = mPriroraPlayer.getCurrentPosition();
            intent.putExtra("currentPosition",currentPosition);
            //保存历史记录
            if(subLoginedAdapter != null && subLoginedAdapter.getDatas() != null && subLoginedAdapter.getDatas().size() > 0){
                int itemPosition = subLoginedAdapter.getCurrentPosition();
                if(itemPosition > -1 && itemPosition < subLoginedAdapter.getDatas().size()){
                    UtilsActionCreator.getInstance().updateHistory(subLoginedAdapter.getDatas().get(itemPosition).getId(),
                            subLoginedAdapter.getDatas().get(itemPosition).getVideo_id(),""+currentPosition);
                }
            }
            mPriroraPlayer.release(true);
            mPriroraPlayer.setVisibility(View.GONE);
        }
        startActivity(intent);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility is stored first so that onLoading cases triggered from here see the new
        // value.
        mIsVisiable = isVisibleToUser;
        if(isVisibleToUser){
            // This can run before onCreateView; with no adapter yet there is nothing to refresh,
            // and onCreateView does the first load.
            if(subUnloginAdapter == null){
                return;
            }
            // A preference set outside this file forces a reload of the logged-in feed; it is
            // cleared at the end of this branch.
            boolean isHasToUpdate = SharedPrefsUtils.getBooleanPreference(getContext(),SharedPrefsUtils.IS_SUB_HASTO_UPDATE,false);
            subUnloginAdapter.notifyItemChanged(1,"islogined");
            if(AppUtils.isLogin()){
                // The logged-in feed reloads page 1 when it is hidden, when a reload was
                // requested, or when its adapter is empty.
                if(mXRVLogined.getVisibility() == View.GONE || isHasToUpdate || subLoginedAdapter.getItemCount() <= 0){
                    loginedSubPage = 1;
                    mSubCreator.getloginedSubData(loginedSubPage);
                }
            }else{
                // The logged-out list reloads page 1 when it is hidden, when the post-subscribe
                // tip is showing, or when it has no items; the tip is hidden first.
                if(mXRVUnlogin.getVisibility() == View.GONE
                        || mSubCheckLoginData.getVisibility() == View.VISIBLE
                        || subUnloginAdapter.getItemCount() <= 0 ){
                    unloginSubPage = 1;
                    mSubCheckLoginData.setVisibility(View.GONE);
                    mSubCreator.getUnloginSubData(unloginSubPage);
                }
            }
            SharedPrefsUtils.setBooleanPreference(getContext(),SharedPrefsUtils.IS_SUB_HASTO_UPDATE,false);
        }else {//保存历史观看记录
            if(mPriroraPlayer!=null){
                if(subLoginedAdapter != null && subLoginedAdapter.getDatas() != null && subLoginedAdapter.getDatas().size() > 0){
                    // History is saved only while playing, but the player is released whenever the
                    // fragment is hidden.
                    if(mPriroraPlayer.getIsPlaying()){
                        int itemPosition = subLoginedAdapter.getCurrentPosition();
                        if(itemPosition > -1 && itemPosition < subLoginedAdapter.getDatas().size()){
                            long currentPosition = mPriroraPlayer.getCurrentPosition();
                            UtilsActionCreator.getInstance().updateHistory(subLoginedAdapter.getDatas().get(itemPosition).getId(),
                                    subLoginedAdapter.getDatas().get(itemPosition).getVideo_id(),""+currentPosition);
                        }
                    }
                }
                mPriroraPlayer.release(true);
                mPriroraPlayer.setVisibility(View.GONE);
            }
        }
    }
}
