/*
 * Shows a paged, pull-to-refresh list of publishers matching a name passed in the intent, and
 * keeps each row's subscription state in step with detail screens and login. initViews sets up the
 * list and requests page 1. Results come back through onLoading, keyed by action type, which fills
 * or extends the adapter. The page counter queryCount is shared by refresh, load-more, timeout and
 * retry. The adapter's selected position, set on item click, is what the subscribe, login and
 * status-query branches and onResume act on, so it must be set before those events arrive.
 */
package com.prirora.v.query.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.prirora.v.core.R;
import com.prirora.v.flux.model.AbstractModel;
import com.prirora.v.flux.store.StoreChange;
import com.prirora.v.flux.view.BaseActivity;
import com.prirora.v.home.model.SubQueryResult;
import com.prirora.v.imagetext.view.EmptyView;
import com.prirora.v.model.PublisherBean;
import com.prirora.v.model.ResultBean;
import com.prirora.v.query.action.QueryCreator;
import com.prirora.v.query.adapter.MoreSubscribeAdapter;
import com.prirora.v.query.bean.QuerySubscribe;
import com.prirora.v.remote.Api;
import com.prirora.v.subscribe.view.SubscribeSourceDetailActivity;
import com.prirora.v.tag.SpaceItemDecoration;
import com.prirora.v.utils.AppUtils;
import com.prirora.v.utils.UtilsActionCreator;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class MoreSubscribeActivity extends BaseActivity implements XRecyclerView.OnItemClickListener, XRecyclerView.LoadingListener, View.OnClickListener {
    private XRecyclerView mRecyclerView;
    private MoreSubscribeAdapter mMoreSubscribeAdapter;
    private ProgressBar mProgressBar;
    /**
     * One-based page number sent as a string with each request; refresh and retry reset it to 1,
     * and load-more raises it before asking.
     */
    private int queryCount = 1;
    private EmptyView mEmptyView;
    private QueryCreator mCreator;
    /**
     * Query text read from the launching intent and sent with every page request.
     */
    private String name;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_subscribe_activity);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return from a detail screen, asks again for the clicked publisher's subscription
        // state, and the answer is handled in the "query-subscribe" branch. This is skipped while
        // no row has been selected, that is while the stored position is negative.
        if (AppUtils.isLogin()&&mMoreSubscribeAdapter!=null&&mMoreSubscribeAdapter.getDataBean()!=null&&mMoreSubscribeAdapter.getItemPosition()>-1){
            UtilsActionCreator.getInstance().querySubscribe(mMoreSubscribeAdapter.getDataBean().get(mMoreSubscribeAdapter.getItemPosition()).getId());
        }
    }

    @Override
    public void initViews() {
        setTitleContent(getString(R.string.query_more_subscribe));
        setBackEvent(null);
        name = getIntent().getStringExtra(" name");
        setTitleContent(getString(R.string.query_more_subscribe));
        setTitleVisible(true);
        setBackEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreSubscribeActivity.this.finish();
            }
        });
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(8, 1);
        mRecyclerView = (XRecyclerView) findViewById(R.id.more_recyclerview);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.shuaxinjiantou);
        mRecyclerView.addItemDecoration(spaceItemDecoration);
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        mEmptyView.setOnClickListener(this);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(true);
        mMoreSubscribeAdapter = new MoreSubscribeAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mMoreSubscribeAdapter);
        mRecyclerView.setOnItemClickListener(this);
        mRecyclerView.setLoadingListener(this);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // The creator is registered with the base activity before the first page-1 request is
        // sent.
        mCreator = new QueryCreator();
        addActionCreator(mCreator);
        mCreator.queryMoreSubscribe(name, queryCount + "");
        mEmptyView.setVisibility(View.GONE);
        // The progress bar stays visible until the first refresh result or a timeout hides it.
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void registEvent() {

    }

    /**
     * 按动作类型处理刷新、加载更多、订阅及订阅状态查询的结果
     *
     * @param change
     */
    @Override
    public void onLoading(StoreChange change) {
        switch (change.getRxActionType()) {
            case "query-refresh-subscribe":
                mProgressBar.setVisibility(View.GONE);
                // On failure the list stops its refresh spinner and shows the empty view with a
                // retry button; clicking that view runs onClick.
                if (AbstractModel.isFailure(change.getData())) {
                    mRecyclerView.refreshComplete();
                    mRecyclerView.setEmptyView(mEmptyView);
                    mEmptyView.setErrorRetryVisi();
                    return;
                }
                AbstractModel<QuerySubscribe> subscribe = (AbstractModel<QuerySubscribe>) change
                        .getData();
                mRecyclerView.refreshComplete();
                if (subscribe == null) {
                    mRecyclerView.setEmptyView(mEmptyView);
                    mEmptyView.setVisibility(View.VISIBLE);
                    return;
                }
                // Only a success code with a non-null publisher list fills the adapter; any other
                // answer shows the empty view with retry.
                if (subscribe.getCode() == Api.SUCCESS && subscribe.getData() != null && subscribe.getData().getPublisher() != null) {
                    mMoreSubscribeAdapter.initSubscribe(subscribe.getData().getPublisher());
                } else {
                    mRecyclerView.setEmptyView(mEmptyView);
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyView.setErrorRetryVisi();
                }
                break;
            case "query-load-subscribe":
                AbstractModel<QuerySubscribe> subscribes = (AbstractModel<QuerySubscribe>) change
                        .getData();
                mRecyclerView.loadMoreComplete();
                // A null answer rolls the page back, so the next load-more asks for the same page
                // again: if page 2 fails, queryCount returns to 1 and the retry sends 2.
                if (subscribes == null) {//失败
                    queryCount--;
                    return;
                }
                if (subscribes.getCode() == Api.SUCCESS && subscribes.getData() != null && subscribes.getData().getPublisher() != null) {
                    mMoreSubscribeAdapter.addSubscribe(subscribes.getData().getPublisher());
                    // A page shorter than Api.DEFAULT_SIZE is taken as the last one; a failed code
                    // or missing data also stops further loading.
                    if (subscribes.getData().getPublisher().size() < Api.DEFAULT_SIZE) {
                        mRecyclerView.setNoMore(true);
                    }
                } else {
                    mRecyclerView.setNoMore(true);
                }
                break;
            case "sub_set_type":
                AbstractModel<ResultBean> bean = (AbstractModel<ResultBean>) change.getData();
                // DATA_EXITED is handled like success, so an existing subscription still marks the
                // item as subscribed. Its answer carries no data, so the count stays.
                if (bean.getCode() == Api.SUCCESS || bean.getCode() == Api.DATA_EXITED) {
                    Toast.makeText(this, "订阅成功", Toast.LENGTH_SHORT).show();
                    mMoreSubscribeAdapter.getDataBean().get(mMoreSubscribeAdapter.getItemPosition()).setIs_subscribe(1);
                    if (bean.getData() != null)
                    mMoreSubscribeAdapter.getDataBean().get(mMoreSubscribeAdapter.getItemPosition()).setSubscribe_num(bean.getData().getTotal());
                    // Caches the row's id, state and count, then redraws the row. The adapter
                    // position is the data index plus one because the list's refresh header sits
                    // ahead of the data rows.
                    UtilsActionCreator.getInstance().insertSubscribe(mMoreSubscribeAdapter.getDataBean().get(mMoreSubscribeAdapter.getItemPosition()).getId(), mMoreSubscribeAdapter.getDataBean().get(mMoreSubscribeAdapter.getItemPosition()).getIs_subscribe() + "", mMoreSubscribeAdapter.getDataBean().get(mMoreSubscribeAdapter.getItemPosition()).getSubscribe_num() + "");
                    mMoreSubscribeAdapter.notifyItemChanged(mMoreSubscribeAdapter.getItemPosition() + 1);
                }
                break;
            case "is_login_update_ui":
                // After login, sends the subscribe request with flag "1" for the row that was
                // clicked.
                UtilsActionCreator.getInstance().subscrib(mMoreSubscribeAdapter.getDataBean().get(mMoreSubscribeAdapter.getItemPosition()).getId(), "1");
                break;
            case "query-subscribe":
                SubQueryResult result = (SubQueryResult) change
                        .getData();
                if (result != null&&mMoreSubscribeAdapter!=null&&mMoreSubscribeAdapter.getDataBean()!=null&&mMoreSubscribeAdapter.getItemPosition()>-1) {
                    PublisherBean mListBean = mMoreSubscribeAdapter.getDataBean().get(mMoreSubscribeAdapter.getItemPosition());
                    // Acts only when the server's state differs from the row's. For example, a row
                    // at 0 that gets "1" is set to 1, takes the follower count if one is sent, and
                    // is rebound with the "update" payload.
                    if (!TextUtils.isEmpty(result.getIsSubscribe())&&mListBean.getIs_subscribe()!=Integer.parseInt(result.getIsSubscribe())) {
                        mMoreSubscribeAdapter.getDataBean().get(mMoreSubscribeAdapter.getItemPosition()).setIs_subscribe(Integer.parseInt(result.getIsSubscribe()));
                        if (!TextUtils.isEmpty(result.getFollowerCount())){
                            mMoreSubscribeAdapter.getDataBean().get(mMoreSubscribeAdapter.getItemPosition()).setSubscribe_num(Integer.parseInt(result.getFollowerCount()));
                        }
                        mMoreSubscribeAdapter.notifyItemChanged(mMoreSubscribeAdapter.getItemPosition() + 1,"update");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void OnItemClick(View view, int position) {
        // Stores the clicked index for the later subscribe, login and status branches and for
        // onResume, caches the row's current state, then opens its detail screen with the
        // publisher id.
        mMoreSubscribeAdapter.setItemPosition(position);
        UtilsActionCreator.getInstance().insertSubscribe(mMoreSubscribeAdapter.getDataBean().get(position).getId(), mMoreSubscribeAdapter.getDataBean().get(position).getIs_subscribe()+"", mMoreSubscribeAdapter.getDataBean().get(mMoreSubscribeAdapter.getItemPosition()).getSubscribe_num()+"");
        Intent intent = new Intent(this, SubscribeSourceDetailActivity.class);
        intent.putExtra("publishId", mMoreSubscribeAdapter.getDataBean().get(position).getId());
        startActivity(intent);
    }

    /**
     * Derives the new follower count from the old state and the new flag. With a count of 5, old 0
     * with "1" gives 6, old 1 with "0" gives 4, and an unchanged flag keeps 5. An old state other
     * than 0 or 1 leaves the count at 0.
     */
    private PublisherBean updateSubscribe(PublisherBean bean, String isSubscribe) {
        PublisherBean mListBean = bean;
        int oldSubscribe = mListBean.getIs_subscribe();
        int oldSubscribeNum = mListBean.getSubscribe_num();
        int praseNum = 0;
        if (oldSubscribe == 0 && isSubscribe.equals("0") ||
                oldSubscribe == 1 && isSubscribe.equals("1")) {
            praseNum = oldSubscribeNum;
        } else if (oldSubscribe == 0 && isSubscribe.equals("1")) {
            praseNum = oldSubscribeNum + 1;
        } else if (oldSubscribe == 1 && isSubscribe.equals("0")) {
            praseNum = oldSubscribeNum - 1;
        }
        mListBean.setSubscribe_num(praseNum);
        mListBean.setIs_subscribe(Integer.parseInt(isSubscribe));
        return mListBean;
    }

    @Override
    public void onRefresh() {
        // Refresh always restarts from page 1.
        queryCount = 1;
        mCreator.queryMoreSubscribe(name, queryCount + "");
    }

    @Override
    public void onLoadMore() {
        // The counter rises before the request, so it names the page being fetched; a null result
        // steps it back.
        queryCount++;
        mCreator.queryLoadMoreSubscribe(name, queryCount + "");
    }

    @Override
    public void onTimeout() {
        // A timeout steps the page counter back, so the next request asks for the same page again,
        // and it hides the first-load progress bar.
        queryCount--;
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Retry from the empty view restarts at page 1 and shows the progress bar in place of the
        // empty view.
        queryCount = 1;
        mCreator.queryMoreSubscribe(name, queryCount + "");
        mEmptyView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }
}
