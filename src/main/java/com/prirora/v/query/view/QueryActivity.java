/*
 * An Android search screen. The toolbar's SearchView takes a query, and querySubmit turns it into
 * history and search requests on a QueryCreator; the answers come back through onLoading, keyed by
 * action type strings. The query-result case either shows an empty view or fills the QueryAdapter,
 * and can put the adapter into a live mode that adds a leading row. Paging shares queryNumber and
 * text: a submit resets the page to 1, onLoadMore advances it, and failed or timed-out pages step
 * it back. OnItemClick maps a list position to a publisher or a content item using the adapter's
 * subscribe count and its live flag.
 */
package com.prirora.v.query.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prirora.v.core.R;
import com.prirora.v.flux.model.AbstractModel;
import com.prirora.v.flux.store.StoreChange;
import com.prirora.v.flux.view.BaseActivity;
import com.prirora.v.imagetext.view.EmptyView;
import com.prirora.v.imagetext.view.ImageTextActivity;
import com.prirora.v.live.view.ImageTextLiveActivity;
import com.prirora.v.live.view.LiveVideoActivity;
import com.prirora.v.model.ContentBean;
import com.prirora.v.model.PublisherBean;
import com.prirora.v.query.action.QueryCreator;
import com.prirora.v.query.adapter.QueryAdapter;
import com.prirora.v.query.bean.Query;
import com.prirora.v.query.bean.QueryContent;
import com.prirora.v.remote.Api;
import com.prirora.v.subscribe.view.SubscribeSourceDetailActivity;
import com.prirora.v.utils.AppUtils;
import com.prirora.v.wiget.QueryHistoryView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.net.SocketTimeoutException;
import java.util.List;

/**
 * Implements six listener interfaces so that initViews can register this activity itself on the
 * search view, the history view and the recycler view.
 */
public class QueryActivity extends BaseActivity implements QueryHistoryView.OnItemClickListener,
        SearchView.OnQueryTextListener, QueryHistoryView.OnDeleteQueryHistoryListener, XRecyclerView.OnItemClickListener ,XRecyclerView.LoadingListener,SearchView.OnCloseListener {
    private SearchView mSearchView;
    private Toolbar mToolbar;
    private QueryCreator mCreator;
    private QueryAdapter mQueryAdapter;
    private XRecyclerView mRecycleView;
    private ProgressBar mBar;
    private QueryHistoryView mQueryHistoryView;
    private EmptyView mDataEmptyView;
    /**
     * The last submitted query, stored by querySubmit; onLoadMore requests further pages for it
     * and onLoading checks it for live keywords, and it is null until the first submit.
     */
    private String text;
    /**
     * Number of the last requested result page: 1 after each new search, raised by each load-more
     * and lowered again when a page fails.
     */
    private int queryNumber = 1;
    /**
     * Inner text field of the SearchView; initViews restyles it, and mShowImeRunnable shows the
     * keyboard for it.
     */
    private SearchView.SearchAutoComplete mSearchSrcTextView;
    private ImageView mSearchIcon;
    private ImageView mCloseIcon;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_layout);
    }

    /**
     * Runs each time the screen returns, and uses mCreator, so initViews must have run before the
     * first resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Every resume after the first drops focus and hides the keyboard, so coming back from a
        // detail screen does not reopen it; the first resume keeps the focus initViews requested.
        // History is reloaded on every resume and arrives as "query-history" in onLoading.
        if(!isFirst){
            mSearchView.clearFocus();
            mSearchView.setFocusable(false);
            setImeVisibility(false);
        }

        isFirst = false;
        mCreator.queryHistory();
        // 查询历史记录
    }

    @Override
    public void initViews() {
        setTitleVisible(false);
        mSearchView = (SearchView) findViewById(R.id.search);
        mSearchView.setPadding(0, 0, 0, 0);
        // The SearchView's inner text field, magnifier icon and close button are looked up by the
        // appcompat library's own ids and given new layout params, so these casts depend on that
        // library layout.
        mSearchSrcTextView = (SearchView.SearchAutoComplete) mSearchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvParams.gravity = Gravity.CENTER_VERTICAL;
        tvParams.weight = 1;
        tvParams.leftMargin = 24;
        mSearchSrcTextView.setLayoutParams(tvParams);
        mSearchSrcTextView.setBackgroundResource(0);
        mSearchSrcTextView.setPadding(0,0,0,0);
        // Routes the keyboard's search key through mOnEditorActionListener as well as the
        // SearchView's own submit listener.
        mSearchSrcTextView.setOnEditorActionListener(mOnEditorActionListener);

        mSearchIcon = (ImageView) mSearchView.findViewById(android.support.v7.appcompat.R.id.search_mag_icon);
        LinearLayout.LayoutParams searchIconParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        searchIconParams.leftMargin = 0;
        searchIconParams.rightMargin = 0;
        searchIconParams.gravity = Gravity.CENTER_VERTICAL;
        mSearchIcon.setLayoutParams(searchIconParams);
        mSearchIcon.setImageResource(R.drawable.search_34);

        mCloseIcon = (ImageView) mSearchView.findViewById(android.support.v7.appcompat.R.id.search_close_btn);
        LinearLayout.LayoutParams closeIconParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeIconParams.rightMargin = 0;
        closeIconParams.leftMargin = 4;
        closeIconParams.gravity = Gravity.CENTER_VERTICAL;
        mCloseIcon.setLayoutParams(closeIconParams);
        mCloseIcon.setPadding(0, 0, 0, 0);
        mCloseIcon.setVisibility(View.VISIBLE);



        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setOnCloseListener(this);
        // Expanding the view and requesting focus on both the view and its text field, then
        // showing the keyboard, lets typing start at once.
        mSearchView.setIconified(false);
        mSearchView.setFocusable(true);
        mSearchSrcTextView.setFocusable(true);
        mSearchView.requestFocus();
        mSearchSrcTextView.requestFocus();
        setImeVisibility(true);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The creator is registered here, before any listener below can trigger a request on it.
        mCreator = new QueryCreator();
        addActionCreator(mCreator);
        mRecycleView =(XRecyclerView) findViewById(R.id.query_result);
        mBar = (ProgressBar) findViewById(R.id.progress_bar);
        mQueryAdapter = new QueryAdapter();

        mQueryHistoryView = (QueryHistoryView) findViewById(R.id.empty_view);
        mQueryHistoryView.setOnItemClickListener(this);
        mDataEmptyView = (EmptyView) findViewById(R.id.empty_data_view);
        mDataEmptyView.setVisibility(View.GONE);
        mQueryHistoryView.setOnDeleteQueryHistoryListener(this);
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        mRecycleView.setAdapter(mQueryAdapter);
        mRecycleView.setOnItemClickListener(this);
        // The history view stays the recycler's empty view until a search starts; querySubmit
        // clears it and onLoading puts mDataEmptyView in its place.
        mRecycleView.setEmptyView(mQueryHistoryView);
        mRecycleView.setEmptyView(mQueryHistoryView);
        // Only load-more paging is used, which is why onRefresh does nothing.
        mRecycleView.setPullRefreshEnabled(false);
        mRecycleView.setLoadingMoreEnabled(true);
        mRecycleView.setLoadingListener(this);
        Log.d("QueryActivity", "onCreate()");

    }
    /**
     * Handles the keyboard's search key by resetting paging and submitting the field's text. It
     * returns true for every action, so the field consumes all editor actions, not just search.
     */
    private final TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                queryNumber = 1;
                mRecycleView.setNoMore(false);
                mRecycleView.setLoadingMoreEnabled(true);
                querySubmit(v.getText().toString());

            }
            return true;
        }
    };
    @Override
    public void initDatas() {

    }

    @Override
    public void registEvent() {

    }

    /**
     * Dispatches store changes by their rx action type string; a type not listed here is ignored.
     */
    @Override
    public void onLoading(StoreChange change) {
        switch (change.getRxActionType()) {
            case "query-result":
                // The spinner is hidden first, so it goes away whatever the result.
                mBar.setVisibility(View.GONE);
                AbstractModel<Query> mQuery = (AbstractModel<Query>) change.getData();
                if (mQuery != null && mQuery.getCode() == Api.SUCCESS) {
                    // When both the image-text and publisher sections are null, the not-found
                    // empty view replaces the list and the case ends.
                    if(mQuery.getData().getImage_text() ==null && mQuery.getData().getPublisher()== null ){
                        mRecycleView.setEmptyView(mDataEmptyView);
                        mDataEmptyView.setImagetResouce(R.drawable.search_empty);
                        mDataEmptyView.setTipText(getString(R.string.query_data_null_tip));
                        mDataEmptyView.setVisibility(View.VISIBLE);
                        break;
                    }
                    // Live mode is set only when publishers are present, the live channel flag is
                    // 0 and the live switch reads "0". Without a live row, empty results show the
                    // empty view.
                    if(null != mQuery.getData().getPublisher() && mQuery.getData().getPublisher().getLive_channel_show() == 0){
                        if(!TextUtils.isEmpty(AppUtils.getLiveSwitch()) && AppUtils.getLiveSwitch().equals("0")){
                            // Lower-casing lets "Live" or "LIVE" match as well; the Chinese
                            // keyword is matched against the original text. For example, the query
                            // "Live news" becomes "live news", which contains "live", so live mode
                            // is set.
                            String result = text.toLowerCase();
                            mQueryAdapter.setLive(result.contains("live") || text.contains("直播"));
                        }
                    }
                    // Outside live mode, the empty view is shown when there is no publisher
                    // section, or when both the image-text list and the publisher list are null or
                    // empty. In live mode the result is shown even then, since position 0 is the
                    // live row (see OnItemClick).
                    if(!mQueryAdapter.isLive() && (null == mQuery.getData().getPublisher() || ((null == mQuery.getData().getImage_text() || null == mQuery.getData().getImage_text().getImageText() || mQuery.getData().getImage_text().getImageText().isEmpty()) &&
                            (null == mQuery.getData().getPublisher().getPublisher()|| mQuery.getData().getPublisher().getPublisher().isEmpty())))){
                        mRecycleView.setEmptyView(mDataEmptyView);
                        mDataEmptyView.setImagetResouce(R.drawable.search_empty);
                        mDataEmptyView.setTipText(getString(R.string.query_data_null_tip));
                        mDataEmptyView.setVisibility(View.VISIBLE);
                        break;
                    }
                    mRecycleView.setVisibility(View.VISIBLE);
                    mQueryAdapter.initQuery(mQuery.getData());
                    mDataEmptyView.setVisibility(View.GONE);

                }else{
                    // A failed or null response shows the same not-found view as an empty result.
                    mDataEmptyView.setVisibility(View.VISIBLE);
                    mRecycleView.setEmptyView(mDataEmptyView);
                    mDataEmptyView.setImagetResouce(R.drawable.search_empty);
                    mDataEmptyView.setTipText(getString(R.string.query_data_null_tip));
                }
                break;
            case "query-history":
                // A null or empty history list hides the history view entirely.
                List<String> mQueryHistory = (List<String>) change.getData();
                if (mQueryHistory != null && !mQueryHistory.isEmpty()) {
                    Log.d("QueryActivity", "查询成功");
                    mQueryHistoryView.setQueryHistory(mQueryHistory);
                } else {
                    Log.d("QueryActivity", "查询失败");
                    mQueryHistoryView.setVisibility(View.GONE);
                }
                break;
            case "insert-history":
                Long row = (Long) change.getData();
                // A value of -1 is treated as failure; on success the history is queried again so
                // the new entry appears.
                if (row != -1) {
                    Log.d("QueryActivity", "保存历史成功");
                    mCreator.queryHistory();
                } else {
                    Log.d("QueryActivity", "保存历史失败");
                }
                break;
            case "delete-history":
                Long rows = (Long) change.getData();
                // On success the history is cleared and hidden locally rather than reloaded.
                if(rows != -1){
                    Log.d("QueryActivity", "删除历史成功");
                    mQueryHistoryView.setQueryHistory(null);
                    mQueryHistoryView.setVisibility(View.GONE);
                }else{
                    Log.d("QueryActivity", "删除历史失败");
                }
                break;
            case "query-content":
                // Stops the load-more footer before the outcome is checked, so it stops on success
                // and on failure.
                mRecycleView.loadMoreComplete();
                AbstractModel<QueryContent> content = (AbstractModel<QueryContent>) change.getData();
                // A page is accepted when data is present and either the code is success or the
                // image-text list is not null; its items are appended through the adapter.
                if(content.getData() != null && (content.getCode() == Api.SUCCESS || content.getData().getImageText() != null)){
                    mQueryAdapter.loadQueryContent(content.getData().getImageText());
                    // An empty or missing page, or one with fewer items than Api.DEFAULT_SIZE,
                    // ends paging; with a page size of 10, for example, a page of 7 items sets
                    // no-more.
                    if(content.getData().getImageText() == null ||content.getData().getImageText().isEmpty()   || content.getData().getImageText().size() < Api.DEFAULT_SIZE)
                        mRecycleView.setNoMore(true);
                }else{
                    // onTimeout has already counted back a page that timed out.
                    if(!(content.getException() instanceof SocketTimeoutException))
                        queryNumber --;
                    // On failure the adapter is left unchanged and no-more is not set, so
                    // scrolling down again asks for the same page.
                    Toast.makeText(this,"加载失败，请重试",Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 提交搜索接口
     * @param query
     */

    private void querySubmit(String query){
        // A blank or whitespace-only query only shows a toast and leaves the current state
        // unchanged.
        if(TextUtils.isEmpty(query.trim())){
            Toast.makeText(this,getString(R.string.quer_null),Toast.LENGTH_SHORT).show();
        }else{
            // Resets paging, drops the empty view, shows the spinner, hides the keyboard and
            // clears the adapter and its live flag, so the previous result cannot show while the
            // new one loads.
            queryNumber = 1;
            mRecycleView.setNoMore(false);
            mRecycleView.setLoadingMoreEnabled(true);
            mDataEmptyView.setVisibility(View.GONE);
            mBar.setVisibility(View.VISIBLE);
            mRecycleView.setEmptyView(null);
            mSearchView.clearFocus();
            mSearchView.setFocusable(false);
            setImeVisibility(false);
            mQueryAdapter.setLive(false);
            mQueryAdapter.initQuery(null);
            // Stored before the requests go out, because the live check in onLoading and later
            // load-more calls both read it.
            text= query;
            // Both requests are sent: the insert-history result triggers a history reload, and
            // query-result fills the list.
            mCreator.insertHistory(query);
            mCreator.getQueryResult(query);
            mQueryHistoryView.setVisibility(View.GONE);
        }

    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Reads the SearchView's current text rather than the parameter. Returning true tells the
        // SearchView the submit was handled.
        String nameStr = mSearchView.getQuery().toString();
        querySubmit(nameStr);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning true with no other work means typing does nothing until submit; there are no
        // live suggestions.
        return true;
    }

    @Override
    public void onDelete() {
        // Called from the history view's delete action; the result arrives as "delete-history".
        mCreator.deleteQueryHistoryt();
    }

    @Override
    public void onItemClick(String text,int position) {
        // Tapping a history entry runs a full search for that text.
        querySubmit(text);
        // Only shows the text: submitting it here too would search a second time.
        mSearchView.setQuery(text, false);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void OnItemClick(View view, int position) {
        Intent intent;
        // offset is the number of publisher rows. In live mode, position 0 is the live row,
        // positions 1..offset are publishers and later positions are content; with offset 2,
        // position 3 maps to content index 0. Outside live mode, publishers take positions
        // 0..offset-1 and content starts at offset; with offset 2, position 2 maps to content
        // index 0.
        int offset = mQueryAdapter.getSubcribeItemCount();
        if(mQueryAdapter.isLive()){
            if(position == 0){
                intent  = new Intent(this, LiveVideoActivity.class);
                startActivity(intent);
                return;
            }
            if (offset > 0 && position<=offset) {
                //关注
                PublisherBean pulisherBean = mQueryAdapter.getQueryDataBean().getPublisher().getPublisher().get(position - 1);
                Intent inte = new Intent(this, SubscribeSourceDetailActivity.class);
                inte.putExtra("publishId", pulisherBean.getId());
                startActivity(inte);
            } else {
                //链接

                ContentBean  contentBean = mQueryAdapter.getQueryDataBean().getImage_text().getImageText().
                        get(position - offset - 1);
                // A video_type of "0" opens ImageTextLiveActivity with the live status; any other
                // type opens ImageTextActivity with the type.
                if (contentBean.getVideo_type().equals("0")) {
                    intent = new Intent(this, ImageTextLiveActivity.class);
                    intent.putExtra("recommendId",contentBean.getId());
                    intent.putExtra("is_outline",contentBean.getOnline());
                    intent.putExtra("status",contentBean.getLive_status());
                    intent.putExtra("videoid",contentBean.getVideo_id());
                } else {
                    intent = new Intent(this, ImageTextActivity.class);
                    intent.putExtra("recommendId",contentBean.getId());
                    intent.putExtra("type",contentBean.getVideo_type());
                    intent.putExtra("videoid",contentBean.getVideo_id());
                    intent.putExtra("is_outline",contentBean.getOnline());
                }
                startActivity(intent);
            }
        }else{
            if (offset > 0 && position<=offset-1) {
                //关注
                PublisherBean pulisherBean = mQueryAdapter.getQueryDataBean().getPublisher().getPublisher().get(position);
                Intent inte = new Intent(this, SubscribeSourceDetailActivity.class);
                inte.putExtra("publishId", pulisherBean.getId());
                startActivity(inte);
            } else {
                //链接
                ContentBean  contentBean = mQueryAdapter.getQueryDataBean().getImage_text().getImageText().
                        get(position - offset);
                if (contentBean.getVideo_type().equals("0")) {
                    intent = new Intent(this, ImageTextLiveActivity.class);
                    intent.putExtra("recommendId",contentBean.getId());
                    // The live status goes as "status" and the online flag as "is_outline", as
                    // in the live branch.
                    intent.putExtra("status",contentBean.getLive_status());
                    intent.putExtra("is_outline",contentBean.getOnline());
                    intent.putExtra("videoid",contentBean.getVideo_id());
                } else {
                    intent = new Intent(this, ImageTextActivity.class);
                    intent.putExtra("recommendId",contentBean.getId());
                    intent.putExtra("type",contentBean.getVideo_type());
                    intent.putExtra("videoid",contentBean.getVideo_id());
                    intent.putExtra("is_outline",contentBean.getOnline());
                }
                startActivity(intent);
            }
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Nothing is requested until a search result with an image-text list is held by the
        // adapter.
        if(mQueryAdapter.getQueryDataBean() == null || mQueryAdapter.getQueryDataBean().getImage_text()==null
                || mQueryAdapter.getQueryDataBean().getImage_text().getImageText()==null)
            return;

        // Compares the reported total with the size of the adapter's image-text list. For example,
        // with a total of 25 and 20 items loaded, queryNumber is raised and the next page is
        // requested; once the counts match, no-more is set instead.
        if(mQueryAdapter.getQueryDataBean().getImage_text().getTotal()  > mQueryAdapter.getQueryDataBean().getImage_text().getImageText().size()){
            queryNumber ++;
            mCreator.queryLoadMore(text,queryNumber+"");
        }else{
            mRecycleView.setNoMore(true);
        }
    }

    @Override
    public void onTimeout() {
        // Counts back a page that timed out, so the next load-more asks for it again; the
        // query-content case skips its own decrement in that case so the page is not counted back
        // twice.
        queryNumber --;
    }

    @Override
    public boolean onClose() {
        // Returning true stops the SearchView's default close handling; this listener only drops
        // focus and hides the keyboard.
        mSearchView.clearFocus();
        setImeVisibility(false);
        return true;
    }
    void setImeVisibility(final boolean visible) {
        // Showing is posted to run later on the text field's queue, while hiding runs at once
        // against the search view's window token.
        if (visible) {
            mSearchSrcTextView.post(mShowImeRunnable);
        } else {
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
            }
        }
    }
    private Runnable mShowImeRunnable = new Runnable() {
        @Override
        public void run() {
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                imm.showSoftInput(mSearchSrcTextView, 0);
            }
        }
    };
}
