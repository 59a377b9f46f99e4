/*
 * Lists all publishers in a page-numbered pull-to-refresh list, lets the user subscribe to
 * entries, and opens a search screen. pageNum is the shared paging state: refresh and retry reset
 * it to 1, and onLoadMore raises it before requesting. The "sub_unlogin_list" response uses
 * pageNum to choose between replacing and appending rows, and lowers it again when a later page
 * fails. A successful subscription ("sub_set_type") and a status query ("query-subscribe") both
 * update the adapter's current item in place and then call updateItemData. On each resume after
 * the first, a logged-in user's status for the adapter's last touched publisher is queried again,
 * so changes made on other screens show up here.
 */
package com.prirora.v.subscribe.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.prirora.v.core.R;
import com.prirora.v.flux.model.AbstractModel;
import com.prirora.v.flux.store.StoreChange;
import com.prirora.v.flux.view.BaseActivity;
import com.prirora.v.home.model.SubQueryResult;
import com.prirora.v.imagetext.utils.SharedPrefsUtils;
import com.prirora.v.imagetext.utils.ToastUtils;
import com.prirora.v.imagetext.view.EmptyView;
import com.prirora.v.model.PublisherBean;
import com.prirora.v.model.ResultBean;
import com.prirora.v.query.view.QueryActivity;
import com.prirora.v.subscribe.action.SubscribeActionCreator;
import com.prirora.v.subscribe.adapter.SubscribeAllAdapter;
import com.prirora.v.subscribe.model.SubscribeListBean;
import com.prirora.v.utils.AppUtils;
import com.prirora.v.utils.NetworkUtil;
import com.prirora.v.utils.UtilsActionCreator;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * 全部订阅
 */
public class SubscribAllActivity extends BaseActivity implements XRecyclerView.LoadingListener {

    private XRecyclerView mAllSubXRV;

    private SubscribeAllAdapter subAdapter;

    /**
     * Registered with the base activity through addActionCreator in initViews.
     */
    private SubscribeActionCreator mSubCreator;

    /**
     * The shared instance, which is also handed to the adapter through setCreator.
     */
    private UtilsActionCreator utilsCreator;

    private ProgressBar mLoadingBar;

    /**
     * 没有数据页面的默认图标
     */
    private EmptyView mNoDataView;

    /**
     * The 1-based page of the most recent list request. A value of 1 means the next response
     * replaces the rows; any higher value means it appends.
     */
    private int pageNum= 1;

    /**
     * searchBtn，ActionBar 中的搜索按钮
     */
    private ImageButton mIbSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscrib_all);
    }

    /**
     * 初始化 ActionBar
     */
    private void initActionBar(){
        setTitleContent(getResources().getString(R.string.all_subscribe));
        setBackEvent(null);
        // The search button in the inherited title view is made visible and opens QueryActivity.
        mIbSearch = (ImageButton) titleView.findViewById(R.id.ib_search);
        mIbSearch.setVisibility(View.VISIBLE);
        mIbSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SubscribAllActivity.this,QueryActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isFirst is inherited rather than declared here. The first resume only clears it, so the
        // query runs only when the user comes back to this screen.
        if(!isFirst){
            if(AppUtils.isLogin() && subAdapter != null){//登录后查询当前条目的订阅状态
                // The reply comes back as "query-subscribe" and is handled in onLoading.
                UtilsActionCreator.getInstance().querySubscribe(subAdapter.getUpdatePublishId());
            }
        }
        isFirst = false;
    }

    @Override
    public void initViews() {
        initActionBar();
        mLoadingBar = (ProgressBar) findViewById(R.id.progress_bar_allsubscribe);
        mNoDataView = (EmptyView) findViewById(R.id.view_sub_all_no_data);
        mAllSubXRV = (XRecyclerView) findViewById(R.id.xrv_all_subscribe);
        subAdapter = new SubscribeAllAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mAllSubXRV.setLayoutManager(layoutManager);
        mAllSubXRV.setRefreshProgressStyle(22);
        mAllSubXRV.setLoadingMoreProgressStyle(7);
        mAllSubXRV.setArrowImageView(R.drawable.shuaxinjiantou);
        mAllSubXRV.setLoadingListener(this);
        mAllSubXRV.setAdapter(subAdapter);
        mSubCreator = new SubscribeActionCreator();
        utilsCreator = UtilsActionCreator.getInstance();
        addActionCreator(mSubCreator);

        // Retry starts again from page 1 and shows the loading bar while the request runs.
        mNoDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingBar.setVisibility(View.VISIBLE);
                mNoDataView.setVisibility(View.GONE);
                pageNum = 1;
                mSubCreator.getUnloginSubData(pageNum);
            }
        });
        subAdapter.setCreator(utilsCreator);

        // The first request is sent here, because initDatas and registEvent are empty and the
        // listener is already set above.
        if(NetworkUtil.isConnected(this)){
            //还没开始请求的时候，进度条可以显示
            mLoadingBar.setVisibility(View.VISIBLE);
            mSubCreator.getUnloginSubData(pageNum);
        }else {
            setNoNetWorkTip();
        }
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void registEvent() {

    }

    @Override
    public void onLoading(StoreChange change) {
        switch (change.getRxActionType()) {
            case "sub_unlogin_list"://未登录状态下获取全部订阅数据
                mLoadingBar.setVisibility(View.GONE);
                if(AbstractModel.isFailure(change.getData())){//异常处理
                    // A failed first page shows the error page and hides the list.
                    if(1 == pageNum){//第一次加载数据
                        mAllSubXRV.refreshComplete();
                        setDataErrorTip();
                        mAllSubXRV.setVisibility(View.GONE);
                    }else{//加载更多时数据异常，恢复页码
                        // A failed later page undoes the increment from onLoadMore. For example,
                        // if page 3 fails, pageNum goes back to 2, and the next scroll requests
                        // page 3 again.
                        pageNum --;
                        mAllSubXRV.loadMoreComplete();
                    }
                }else{
                    AbstractModel<SubscribeListBean> subUnloginBean = (AbstractModel<SubscribeListBean>) change.getData();
                    if (subUnloginBean.getData() != null) {
                        mNoDataView.setVisibility(View.GONE);
                        mAllSubXRV.setVisibility(View.VISIBLE);
                        // Makes the list visible again, since a first-page failure hides it, and
                        // re-enables the gestures that the error and no-network tips turned off.
                        mAllSubXRV.setPullRefreshEnabled(true);
                        mAllSubXRV.setLoadingMoreEnabled(true);
                        // Page 1 comes from the initial load, a refresh or a retry, and replaces
                        // the rows; any other page appends to them.
                        if(1 == pageNum){//首次加载
                            subAdapter.setDatas(subUnloginBean.getData().getPublisher());
                            mAllSubXRV.refreshComplete();
                        }else{
                            subAdapter.addDatas(subUnloginBean.getData().getPublisher());
                            mAllSubXRV.loadMoreComplete();
                        }
                    }
                }
                break;
            case "sub_set_type"://订阅完成后的处理逻辑
                AbstractModel<ResultBean> bean = (AbstractModel<ResultBean>) change.getData();
                if (bean.getData() != null) {
                    ToastUtils.with(this).show(getResources().getString(R.string.sub_success));
                    // Records in shared preferences that the user's subscriptions have changed.
                    SharedPrefsUtils.setBooleanPreference(this, SharedPrefsUtils.IS_SUB_HASTO_UPDATE,true);
                    // The row at the adapter's current position is marked subscribed and its count
                    // raised by one, so 41 becomes 42. Both values are then written through
                    // insertSubscribe as strings before the row is redrawn.
                    int itemPos = subAdapter.getCurrentPosition();
                    int oldSubNum = subAdapter.getData().get(itemPos).getSubscribe_num();
                    subAdapter.getData().get(itemPos).setIs_subscribe(1);
                    subAdapter.getData().get(itemPos).setSubscribe_num(oldSubNum + 1);
                    //更新数据库中的订阅状态
                    UtilsActionCreator.getInstance().insertSubscribe(subAdapter.getData().get(itemPos).getId(),
                            String.valueOf(subAdapter.getData().get(itemPos).getIs_subscribe()),
                            String.valueOf(subAdapter.getData().get(itemPos).getSubscribe_num()));
                    subAdapter.updateItemData();
                }
                break;
            case "query-subscribe"://查询订阅状态后返回
                final SubQueryResult result = (SubQueryResult) change.getData();
                // The row changes only when an item is selected (position above -1), the result
                // carries a status, and that status differs from the row's. Otherwise the reply is
                // ignored.
                if (result != null
                        && subAdapter != null
                        && subAdapter.getCurrentPosition() > -1
                        && !TextUtils.isEmpty(result.getIsSubscribe())
                        && subAdapter.getData().get(subAdapter.getCurrentPosition()).getIs_subscribe() != Integer.parseInt(result.getIsSubscribe())) {
                    subAdapter.getData().get(subAdapter.getCurrentPosition()).setIs_subscribe(Integer.parseInt(result.getIsSubscribe()));
                    // The follower count is replaced only when the result supplies one. For
                    // example, a status of "0" on a subscribed row switches it to unsubscribed,
                    // and the count takes the result's follower count if present.
                    if (!TextUtils.isEmpty(result.getFollowerCount())) {
                        subAdapter.getData().get(subAdapter.getCurrentPosition()).setSubscribe_num(Integer.parseInt(result.getFollowerCount()));
                    }
                    subAdapter.updateItemData();
                }
                break;
        }
    }

    /**
     *@Description: 设置数据获取异常时的默认图标
     */
    private void setDataErrorTip() {
        mLoadingBar.setVisibility(View.GONE);
        mNoDataView.setTipText(getResources().getString(R.string.data_error_tip));
        mNoDataView.setImagetResouce(R.drawable.error_empty);
        mNoDataView.setErrorRetryVisi();
        mNoDataView.setVisibility(View.VISIBLE);
        // With both gestures off, tapping the empty view is the only retry path, and it resets to
        // page 1.
        mAllSubXRV.setPullRefreshEnabled(false);
        mAllSubXRV.setLoadingMoreEnabled(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
    /**
     *@Description: 无网络链接下的处理
     */
    private void setNoNetWorkTip() {
        mLoadingBar.setVisibility(View.GONE);
        mNoDataView.setTipText(getResources().getString(R.string.wifi_error_tip));
        mNoDataView.setImagetResouce(R.drawable.wifi_empty);
        mNoDataView.setErrorRetryVisi();
        mNoDataView.setVisibility(View.VISIBLE);
        mAllSubXRV.setPullRefreshEnabled(false);
        mAllSubXRV.setLoadingMoreEnabled(false);
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the response replace the rows rather than append.
        pageNum = 1;
        mNoDataView.setVisibility(View.GONE);
        if(NetworkUtil.isConnected(this)){
            mSubCreator.getUnloginSubData(pageNum);
        }else {
            //网络错误
            mAllSubXRV.refreshComplete();
            if(subAdapter.getItemCount() < 1){//当前页面没有数据时显示没有网络toast 以图片的形式显示
                setNoNetWorkTip();
            }else{//当前页面有数据，显示没有网络toast
                ToastUtils.with(this).show(getResources().getString(R.string.no_network_tip));
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Raised before the request. If that page fails, the "sub_unlogin_list" handler lowers it
        // again.
        pageNum++;
        mSubCreator.getUnloginSubData(pageNum);
    }

    /**
     * 加载超时后的处理逻辑
     */
    @Override
    public void onTimeout() {
        // Resets the list's indicators. The error page is shown only when the adapter has no rows.
        mAllSubXRV.timeout();
        if(subAdapter.getItemCount() < 1){
            setDataErrorTip();
        }
    }
}
