/*
 * Shows the user's subscribed channels in a pull-to-refresh list. The first page comes from
 * SubscribeActionCreator, and later pages are fetched with a cursor taken from each response.
 * Results arrive in onLoading, keyed by action type: "sub_user_list" replaces the adapter's rows
 * and "sub_user_list_more" appends to them. One EmptyView serves as the no-network, error and
 * no-data page. The error and no-network variants disable refresh and load-more until a successful
 * first-page response turns them back on. initDatas uses the views bound in initViews, and creates
 * the creator that the empty-view click and the list callbacks rely on.
 */
package com.prirora.v.subscribe.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.prirora.v.core.R;
import com.prirora.v.flux.model.AbstractModel;
import com.prirora.v.flux.store.StoreChange;
import com.prirora.v.flux.view.BaseActivity;
import com.prirora.v.imagetext.utils.ToastUtils;
import com.prirora.v.imagetext.view.EmptyView;
import com.prirora.v.subscribe.action.SubscribeActionCreator;
import com.prirora.v.subscribe.adapter.MySubscribeAdapter;
import com.prirora.v.subscribe.model.SubscribeListBean;
import com.prirora.v.utils.NetworkUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * 我的频道（订阅频道）
 */
public class MySubscribeActivity extends BaseActivity implements XRecyclerView.LoadingListener {

    private XRecyclerView mRecyclerView;

    private ProgressBar mLoadingBar;

    /**
     * 没有数据页面的默认图标
     */
    private EmptyView mNoDataImg;

    /**
     * Sends both the first-page and next-page requests. It is created in initDatas, so it is null
     * until initDatas has run.
     */
    private SubscribeActionCreator creator;

    private MyLinearLayoutManager linearLayoutManager;

    /**
     * 用于加载更多时的index
     */
    private String cursor;

    private MySubscribeAdapter mySubAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_subscribe);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initViews() {
        //titleBar 设置
        setTitleContent(getResources().getString(R.string.my_subscribe));
        setBackEvent(null);
        mLoadingBar = (ProgressBar) findViewById(R.id.progress_bar_mysubscribe);
        mNoDataImg = (EmptyView) findViewById(R.id.view_no_data);
        mRecyclerView = (XRecyclerView) findViewById(R.id.xrv_mysubscribe);
        // Tapping the empty view hides it and asks for the first page again. Unlike initDatas, it
        // does not show the loading bar.
        mNoDataImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNoDataImg.setVisibility(View.GONE);
                creator.getMySubscribeData();
            }
        });
        linearLayoutManager = new MyLinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.shuaxinjiantou);
    }

    @Override
    public void initDatas() {
        creator = new SubscribeActionCreator();
        // With no connection, no request is sent and the no-network page is shown. The adapter is
        // still attached below, so a later refresh or retry can fill it.
        if(NetworkUtil.isConnected(this)){
            mLoadingBar.setVisibility(View.VISIBLE);
            creator.getMySubscribeData();
        }else{//无网络情况下的处理
            setNoNetWorkImg();
        }

        mySubAdapter = new MySubscribeAdapter(this);
        mRecyclerView.setAdapter(mySubAdapter);
    }

    @Override
    public void registEvent() {
        // Routes pull-to-refresh to onRefresh and scroll-to-end to onLoadMore.
        mRecyclerView.setLoadingListener(this);
    }

    @Override
    public void onLoading(StoreChange change) {
        switch (change.getRxActionType()){
            case "sub_user_list"://获取 我的频道 数据
                mLoadingBar.setVisibility(View.GONE);
                // This ends the header animation for both the initial load and a pull refresh,
                // whatever the outcome.
                mRecyclerView.refreshComplete();
                // The error page appears only when the adapter is empty, so a failed pull refresh
                // keeps the rows already shown.
                if(!AbstractModel.isFailure(change.getData())){
                    AbstractModel<SubscribeListBean> bean = (AbstractModel<SubscribeListBean>) change.getData();
                    if(bean.getData() != null){
                        // Re-enables the gestures that setDataErrorImg or setNoNetWorkImg turned
                        // off.
                        mRecyclerView.setPullRefreshEnabled(true);
                        mRecyclerView.setLoadingMoreEnabled(true);
                        // The cursor is stored even when the list is empty. An empty cursor makes
                        // the next onLoadMore end at once without a request.
                        cursor = bean.getData().getCursor();
                        if(bean.getData().getPublisher() != null  && bean.getData().getPublisher().size() > 0){
                            mNoDataImg.setVisibility(View.GONE);
                            mySubAdapter.setMySubRefreshData(bean.getData().getPublisher());
                        }else{//无数据时界面处理
                            // Clears the rows. The no-data page is shown only if the adapter then
                            // reports zero items.
                            mySubAdapter.setNUllData();
                            if(mySubAdapter.getItemCount() == 0){
                                setNoDataImg();
                            }
                        }
                    }else{//无数据时界面处理
                        setNoDataImg();
                    }
                }else{
                    if(mySubAdapter.getItemCount() == 0) {
                        setDataErrorImg();
                    }
                }
                break;
            case "sub_user_list_more"://加载更多
                // Ends the footer spinner before any early exit. On failure the cursor is left
                // unchanged, so the next scroll asks for the same page again.
                mRecyclerView.loadMoreComplete();
                if(AbstractModel.isFailure(change.getData())){
                    break;
                }
                AbstractModel<SubscribeListBean> moreBean = (AbstractModel<SubscribeListBean>) change.getData();
                if(moreBean.getData() != null){
                    cursor = moreBean.getData().getCursor();
                    if(moreBean.getData().getPublisher() != null && moreBean.getData().getPublisher().size() > 0){
                        mySubAdapter.addMySubData(moreBean.getData().getPublisher());
                    }else{
                        // An empty or null publisher list marks the end, so the list stops asking
                        // for more.
                        mRecyclerView.setNoMore(true);
                    }
                }else{
                    mRecyclerView.setNoMore(true);
                }
                break;
        }
    }

    /**
     *@Description: 获取数据出现异常时的错误页面
     */
    private void setDataErrorImg(){
        mNoDataImg.setImagetResouce(R.drawable.error_empty);
        mNoDataImg.setTipText(getResources().getString(R.string.data_error_tip));
        mNoDataImg.setErrorRetryVisiable(true);
        mNoDataImg.setVisibility(View.VISIBLE);
        mLoadingBar.setVisibility(View.GONE);
        // With both gestures off, tapping the empty view is the only way to retry.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
    }

    /**
     *@Description: 设置无网络时页面数据
     */
    private void setNoNetWorkImg(){
        mNoDataImg.setImagetResouce(R.drawable.wifi_empty);
        mNoDataImg.setTipText(getResources().getString(R.string.wifi_error_tip));
        mNoDataImg.setErrorRetryVisiable(true);
        mNoDataImg.setVisibility(View.VISIBLE);
        mLoadingBar.setVisibility(View.GONE);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
    }

    /**
     *@Description: 没有数据时界面处理
     */
    private void setNoDataImg(){
        mNoDataImg.setImagetResouce(R.drawable.subscribe_empty);
        mNoDataImg.setTipText(getString(R.string.no_sub_tip));
        // The retry hint is hidden and the gestures are left as they are, so the user can still
        // pull to refresh an empty subscription list.
        mNoDataImg.setErrorRetryVisiable(false);
        mNoDataImg.setVisibility(View.VISIBLE);
        mLoadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {//刷新时先隐藏空数据页面
        // Hiding the page first means a successful reload is not covered by a stale empty page.
        mNoDataImg.setVisibility(View.GONE);
        if(NetworkUtil.isConnected(this)){
            creator.getMySubscribeData();
        }else {
            //网络错误
            if(mySubAdapter.getItemCount() < 1){//当前页面没有数据时显示没有网络toast 以图片的形式显示
                mRecyclerView.refreshComplete();
                setNoNetWorkImg();
            }else{//当前页面有数据，显示没有网络toast
                mRecyclerView.refreshComplete();
                ToastUtils.with(this).show(getResources().getString(R.string.no_network_tip));
            }
        }
    }

    @Override
    public void onLoadMore() {
        // The cursor comes from the last response. When it is null or empty there is no next page,
        // so only the footer is reset.
        if(!TextUtils.isEmpty(cursor)){
            creator.getMySubscribeDataMore(cursor);
        }else{
            mRecyclerView.loadMoreComplete();
        }
    }

    @Override
    public void onTimeout() {
        // Resets the list's indicators. The error page replaces the list only when nothing is
        // displayed.
        mRecyclerView.timeout();
        if(mySubAdapter.getItemCount() < 1){
            setDataErrorImg();
        }
    }
}
