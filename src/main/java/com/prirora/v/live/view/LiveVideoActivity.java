/*
 * Screen that shows a paged list of live videos with pull-to-refresh and load-more. Every request
 * goes through the LiveCreator with the current pageNum, and the answers come back in onLoading by
 * action type: "live_list_result" replaces the list with page 1, and "live_list_result_more"
 * appends a later page. pageNum is shared state: refresh, retry and resume set it to 1, load-more
 * raises it before asking, and an empty or missing next page lowers it again. When the network is
 * down or the first page is empty, an EmptyView with a retry button is shown and both pull
 * gestures are turned off.
 */
package com.prirora.v.live.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.prirora.v.core.R;
import com.prirora.v.flux.model.AbstractModel;
import com.prirora.v.flux.store.StoreChange;
import com.prirora.v.flux.view.BaseActivity;
import com.prirora.v.imagetext.utils.ToastUtils;
import com.prirora.v.imagetext.view.EmptyView;
import com.prirora.v.live.action.LiveCreator;
import com.prirora.v.live.adapter.LiveListAdapter;
import com.prirora.v.live.model.Live;
import com.prirora.v.model.ContentBean;
import com.prirora.v.utils.NetworkUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

public class LiveVideoActivity extends BaseActivity implements XRecyclerView.LoadingListener {

    private XRecyclerView mXRVLiveList; // xRecyclerview 布局
    private EmptyView mNoDataView;  // 空界面
    private RelativeLayout mProgressBar;

    private LiveListAdapter adapter;
    private LiveCreator creator;
    /**
     * After an empty or missing load-more result it is stepped back to the last page that returned
     * items.
     */
    private int pageNum = 1;  // 请求的页码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 进入该页面的时候，需要跟服务器拉取最新的数据，并添加到adapter中
        if(NetworkUtil.isConnected(LiveVideoActivity.this)) {
            // The adapter exists only after initDatas has run, so this reload is skipped until
            // then; when it does run it starts over at page 1 and the result replaces the list.
            if (adapter!= null) {
                pageNum = 1;
                creator.getLiveListData(pageNum);
            }
        }
    }

    @Override
    public void onLoading(StoreChange change) {
        switch (change.getRxActionType()) {
            case "live_list_result":
                // 加载最新的数据
                mProgressBar.setVisibility(View.GONE);
                mXRVLiveList.refreshComplete();
                AbstractModel<Live> liveModel = (AbstractModel<Live>) change.getData();
                if (liveModel.getData() != null) {
                    List<ContentBean> beanList = liveModel.getData().getLiveVideoRecommend();
                    // An empty page 1 shows the error tip whatever the adapter holds, while a
                    // missing data object below does so only when the adapter is empty, which
                    // leaves older items on screen.
                    if (beanList == null || beanList.isEmpty()) {
                        setDataErrorTip();
                        mXRVLiveList.setLoadingMoreEnabled(false);
                    } else {
                        // setMutiData replaces the adapter's contents, so a refresh never stacks
                        // pages; the count checked next is the new page's size, e.g. 3 items leave
                        // load-more off and 4 turn it on.
                        adapter.setMutiData(beanList);
                        mXRVLiveList.setPullRefreshEnabled(true);
                        // 只有不超过3个item时不允许上拉加载
                        mXRVLiveList.setLoadingMoreEnabled(adapter.getItemCount() > 3);
                    }
                } else {
                    if (adapter.getItemCount() == 0) {
                        setDataErrorTip();
                        mXRVLiveList.setLoadingMoreEnabled(false);
                    }
                }

                break;
            case "live_list_result_more":
                // 加载更多数据
                mXRVLiveList.loadMoreComplete();
                AbstractModel<Live> liveMoreModel = (AbstractModel<Live>) change.getData();
                if (liveMoreModel.getData() != null) {
                    List<ContentBean> beanList = liveMoreModel.getData().getLiveVideoRecommend();
                    if (!(beanList == null || beanList.isEmpty())) {
                        adapter.addMutiData(beanList);
                    } else {
                        // onLoadMore already raised pageNum, so stepping it back makes the next
                        // load-more ask for the same page again, e.g. an empty page 3 leaves
                        // pageNum at 2 and the next try requests 3.
                        pageNum = pageNum - 1;
                        mXRVLiveList.setNoMore(true);
                    }
                } else {
                    pageNum = pageNum - 1;
                    mXRVLiveList.setNoMore(true);
                }
                break;
        }
    }

    /**
     * 设置数据错误的提示内容
     */
    private void setDataErrorTip() {
        // Both pull gestures are disabled while the tip shows, so the retry button set up in
        // registEvent is the only way to start a new request.
        mProgressBar.setVisibility(View.GONE);
        mNoDataView.setTipText(getResources().getString(R.string.data_error_tip));
        mNoDataView.setImagetResouce(R.drawable.error_empty);
        mNoDataView.setErrorRetryVisi();
        mNoDataView.setVisibility(View.VISIBLE);
        mXRVLiveList.setPullRefreshEnabled(false);
        mXRVLiveList.setLoadingMoreEnabled(false);
    }

    /**
     * 设置网络错误的提示内容
     */
    private void setNoNetWorkTip() {
        // Same layout as the data error tip but with the network text and image, and again only
        // the retry button can request again.
        mProgressBar.setVisibility(View.GONE);
        mNoDataView.setTipText(getResources().getString(R.string.wifi_error_tip));
        mNoDataView.setImagetResouce(R.drawable.wifi_empty);
        mNoDataView.setErrorRetryVisi();
        mProgressBar.setVisibility(View.GONE);
        mNoDataView.setVisibility(View.VISIBLE);
        mXRVLiveList.setPullRefreshEnabled(false);
        mXRVLiveList.setLoadingMoreEnabled(false);
    }

    @Override
    public void onRefresh() {
        // Any visible error view is hidden before the reload; when offline, refreshComplete ends
        // the pull header's animation because no result will arrive to end it.
        mNoDataView.setVisibility(View.GONE);
        if (NetworkUtil.isConnected(LiveVideoActivity.this)) {
            pageNum = 1;
            creator.getLiveListData(pageNum);
        } else {
            mXRVLiveList.refreshComplete();
            ToastUtils.with(this).show(getResources().getString(R.string.no_network_tip));
        }
    }

    @Override
    public void onLoadMore() {
        // pageNum is raised before the request so the result handler can lower it again if the
        // page comes back empty; when offline it stays unchanged and loadMoreComplete ends the
        // footer's loading state.
        if (NetworkUtil.isConnected(LiveVideoActivity.this)) {
            pageNum++;
            creator.getLiveListData(pageNum);
        } else {
            mXRVLiveList.loadMoreComplete();
            ToastUtils.with(this).show(getResources().getString(R.string.no_network_tip));
        }
    }

    @Override
    public void onTimeout() {
        mXRVLiveList.timeout();
        // On timeout the error view appears only when nothing is listed, so items that were
        // already loaded stay visible.
        if (adapter.getItemCount() < 1) {
            setDataErrorTip();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initViews() {
        setTitleContent("直播");
        setTvRightVisible(false);

        mXRVLiveList = (XRecyclerView) findViewById(R.id.xrv_live_list);
        mNoDataView = (EmptyView) findViewById(R.id.view_live_list_tip);
        mProgressBar = (RelativeLayout) findViewById(R.id.rl_progressbar_root);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mXRVLiveList.setLayoutManager(layoutManager);

        mXRVLiveList.setRefreshProgressStyle(22);
        mXRVLiveList.setLoadingMoreProgressStyle(7);
        mXRVLiveList.setArrowImageView(R.drawable.shuaxinjiantou);
    }

    @Override
    public void initDatas() {
        adapter = new LiveListAdapter(this);
        mXRVLiveList.setAdapter(adapter);

        creator = new LiveCreator();
        addActionCreator(creator);
        if(NetworkUtil.isConnected(this)) {
                creator.getLiveListData(pageNum);
        } else {
            setNoNetWorkTip();
        }
    }

    @Override
    public void registEvent() {
        mNoDataView.getRetryButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 重试对应的逻辑处理
                mNoDataView.setVisibility(View.GONE);
                // The progress bar shown here is hidden again by the page-1 result in onLoading or
                // by either tip.
                mProgressBar.setVisibility(View.VISIBLE);

                if (NetworkUtil.isConnected(LiveVideoActivity.this)) {
                    pageNum = 1;
                    creator.getLiveListData(pageNum);
                } else {
                    setNoNetWorkTip();
                }
            }
        });

        setBackEvent(null);

        setRightTv("我的预约", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Routes the list's pull-down and pull-up gestures to onRefresh and onLoadMore.
        mXRVLiveList.setLoadingListener(this);
    }
}
