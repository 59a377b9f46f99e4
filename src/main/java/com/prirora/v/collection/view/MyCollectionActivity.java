/*
 * Shows the user's saved collections in a pull-to-refresh, pageable list, and lets them open an
 * item or select and batch-delete items. Requests go out through CollectionActionCreator, and
 * their results come back in onLoading, keyed by action-type strings. Those strings are
 * "collecction_list" for the first page, "collection_loader_more" for paging and
 * "collecction_delete" for deletion. The fields cursor, total, deleteCount, isCheckedAll and
 * isCheckVisible are shared between the request callbacks, the adapter's check callback and the
 * button handlers, and each path must keep them in step with the adapter. The creator is created
 * in initDatas, and the listeners wired in initViews and registEvent call into it.
 */
package com.prirora.v.collection.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirora.v.collection.action.CollectionActionCreator;
import com.prirora.v.collection.adapter.CollectionAdapter;
import com.prirora.v.collection.model.Collection;
import com.prirora.v.core.R;
import com.prirora.v.flux.model.AbstractModel;
import com.prirora.v.flux.store.StoreChange;
import com.prirora.v.flux.view.BaseActivity;
import com.prirora.v.imagetext.utils.ToastUtils;
import com.prirora.v.imagetext.view.EmptyView;
import com.prirora.v.imagetext.view.ImageTextActivity;
import com.prirora.v.live.view.ImageTextLiveActivity;
import com.prirora.v.model.HostListBean;
import com.prirora.v.remote.Api;
import com.prirora.v.utils.NetworkUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

/**
 * Description :我的收藏页
 */

public class MyCollectionActivity extends BaseActivity implements View.OnClickListener,XRecyclerView.LoadingListener {

    private XRecyclerView mCollectionListRV;
    private Button mSelectAllBtn;
    private Button mDeleteBtn;
    private Button mEditBtn;
    private LinearLayout mBtnLayout;
    private CollectionAdapter mAdapter;
    /**
     * True while edit mode is on, meaning the row checkboxes and the bottom select/delete bar are
     * shown.
     */
    private boolean isCheckVisible;
    private TextView mTitleTv;
    private ImageButton mBackImg;
    private CollectionActionCreator creator;
    private EmptyView mNoDataImg;
    /**
     * Paging token taken from the latest list or load-more response and passed to
     * getCollectionMore; an empty value stops further paging.
     */
    private String cursor;
    private ProgressBar mLoadingBar;
    private boolean isCheckedAll = false;//判断是否全选
    private int deleteCount = 0;//删除的个数
    /**
     * Item count reported by the server, not the loaded count; it is compared with the adapter's
     * list size to decide whether more pages exist, and it is reduced after a delete.
     */
    private int total;//总子项数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
    }

    @Override
    public void initViews() {
        mCollectionListRV = (XRecyclerView) findViewById(R.id.rv_collection);
        mSelectAllBtn = findViewById(R.id.btn_select_all);
        mDeleteBtn = findViewById(R.id.btn_delete);
        mBtnLayout = findViewById(R.id.ll_collection_bottom);
        mEditBtn = titleView.findViewById(R.id.btn_edit);
        mTitleTv = titleView.findViewById(R.id.tv_title);
        mBackImg = titleView.findViewById(R.id.ib_back);
        mTitleTv.setText(getResources().getString(R.string.my_collection));
        mBackImg.setVisibility(View.VISIBLE);
        ImageButton searchImg = findViewById(R.id.ib_search);
        searchImg.setVisibility(View.GONE);
        mLoadingBar = findViewById(R.id.progress_bar_mycollect);
        mNoDataImg = findViewById(R.id.view_collect_no_data);
        // Retry hides the tip view and reloads the first page; it relies on creator, which is only
        // assigned later in initDatas.
        mNoDataImg.getRetryButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNoDataImg.setVisibility(View.GONE);
                mLoadingBar.setVisibility(View.VISIBLE);
                creator.getCollectionResult();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mCollectionListRV.setLayoutManager(linearLayoutManager);
        mCollectionListRV.setRefreshProgressStyle(22);//加载风格
        mCollectionListRV.setLoadingMoreProgressStyle(7);
        mCollectionListRV.setArrowImageView(R.drawable.shuaxinjiantou);
    }

    @Override
    public void initDatas() {
        // The adapter reports each checkbox change as a delta added to deleteCount. For example,
        // with total 3 and deleteCount 2, a num of 1 makes 3, which equals total, so the button
        // switches to "deselect all".
        mAdapter = new CollectionAdapter(this, new CollectionAdapter.CheckCallBack() {
            @Override
            public void checkedSate(int num) {
                deleteCount += num;
                if (deleteCount == total){//如果当前选中的子项等于总数，则全选按钮文字改为全不选
                    isCheckedAll = true;
                    mSelectAllBtn.setText(getResources().getString(R.string.not_select_all));
                }else {
                    isCheckedAll = false;
                    mSelectAllBtn.setText(getResources().getString(R.string.select_all));
                }
                // The delete button shows the count in red while anything is checked, and
                // otherwise the gray empty label.
                if (deleteCount > 0) {
                    mDeleteBtn.setText(String.format(getResources().getString(R.string.history_del_text),deleteCount));
                    mDeleteBtn.setTextColor(getResources().getColor(R.color.sub_btn_red_bg));
                } else {
                    mDeleteBtn.setText(getResources().getString(R.string.history_del_text_empty));
                    mDeleteBtn.setTextColor(getResources().getColor(R.color.text_gray_3));
                }
            }
        });
        mAdapter.setOnItemClickListener(listener);
        mCollectionListRV.setAdapter(mAdapter);
        creator = new CollectionActionCreator();
        addActionCreator(creator);
        // Offline at start, no request is sent; the no-network view with its retry button is shown
        // instead.
        if (NetworkUtil.isConnected(this)) {
            mLoadingBar.setVisibility(View.VISIBLE);
            creator.getCollectionResult();
        } else {
            setNoNetWorkTip();
        }

    }

    @Override
    public void registEvent() {
        // This listener is replaced by the one set below, because XRecyclerView keeps a single
        // loading listener; the activity's own onRefresh, onLoadMore and onTimeout are therefore
        // not the ones the list calls.
        mCollectionListRV.setLoadingListener(this);
        mSelectAllBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mEditBtn.setOnClickListener(this);
        mBackImg.setOnClickListener(this);
        mCollectionListRV.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mNoDataImg.setVisibility(View.GONE);
                if (NetworkUtil.isConnected(MyCollectionActivity.this)) {
                    if (creator != null) {
                        creator.getCollectionResult();
                    }
                } else {
                    // Offline refresh only ends the spinner and shows a toast, so rows already on
                    // screen stay visible.
                    mCollectionListRV.refreshComplete();
                    ToastUtils.with(MyCollectionActivity.this).show(getResources().getString(R.string.net_broken));
                }
            }

            @Override
            public void onLoadMore() {
                // Loads a page only when a cursor exists and the server total exceeds what is
                // loaded. For example, total 25 with 20 loaded requests more, while 25 loaded
                // marks no more.
                if (creator != null && !TextUtils.isEmpty(cursor) && total > mAdapter.getCollectionDataList().size()) {
                    creator.getCollectionMore(cursor);
                } else {
                    mCollectionListRV.setNoMore(true);
                }
            }

            @Override
            public void onTimeout() {
                mCollectionListRV.timeout();
                // A timeout shows the error view only when the list is empty; existing rows are
                // kept.
                if (mAdapter.getItemCount() <= 0) {
                    setDataErrorTip();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onLoading(StoreChange storeChange) {
        switch (storeChange.getRxActionType()) {
            case "collecction_list":
                mLoadingBar.setVisibility(View.GONE);
                mCollectionListRV.refreshComplete();
                // Spinners are stopped before the result is checked so that they end on both
                // success and failure.
                if (AbstractModel.isFailure(storeChange.getData())) {
                    setDataErrorTip();
                } else {
                    final AbstractModel<Collection> model = (AbstractModel<Collection>)storeChange.getData();
                    Collection mCollection = model.getData();
                    // Pull refresh is turned back on here because each tip view disables it.
                    mCollectionListRV.setPullRefreshEnabled(true);
                    cursor = mCollection.getCursor();
                    total = mCollection.getTotal();
                    // A total of at most 10 fits one page here, so paging is off; for example, 10
                    // disables it and 11 enables it.
                    if(total <= 10){
                        mCollectionListRV.setLoadingMoreEnabled(false);
                    }else{
                        mCollectionListRV.setLoadingMoreEnabled(true);
                    }
                    List<HostListBean> mDataLists = mCollection.getCollect_data();
                    if (mDataLists != null && mDataLists.size() > 0) {
                        mNoDataImg.setVisibility(View.GONE);
                        mEditBtn.setVisibility(View.VISIBLE);
                        // The new first page replaces the list, so the selection counters and
                        // button labels restart from zero to match it.
                        mAdapter.setCollectionDataList(mDataLists);
                        mAdapter.updateTotalNum(total);
                        deleteCount = 0;
                        isCheckedAll = false;
                        mDeleteBtn.setText(getResources().getString(R.string.history_del_text_empty));
                        mDeleteBtn.setTextColor(getResources().getColor(R.color.text_gray_3));
                        mSelectAllBtn.setText(getResources().getString(R.string.select_all));
                    } else {
                        // An empty result shows the empty view only if nothing is on screen
                        // already.
                        if (mAdapter.getItemCount() == 0) {
                            setNoDataImg();
                        }
                    }
                }
                break;
            case "collection_loader_more":
                mCollectionListRV.loadMoreComplete();
                // A paging failure keeps the loaded rows and only shows the error view when the
                // list is empty.
                if (AbstractModel.isFailure(storeChange.getData())) {
                    if (mAdapter.getItemCount() == 0) {
                        setDataErrorTip();
                    }
                } else {
                    final AbstractModel<Collection> mMoreModel = (AbstractModel<Collection>)storeChange.getData();
                    Collection mMoreCollection = mMoreModel.getData();
                    if(mMoreCollection != null){
                        List<HostListBean> more_list = mMoreCollection.getCollect_data();
                        // The cursor is updated even when the returned page is empty.
                        cursor = mMoreCollection.getCursor();
                        if (more_list != null && more_list.size() > 0) {
                            mAdapter.addMoreDatas(more_list);
                            // Appended rows make the earlier select-all state out of date, so the
                            // button returns to "select all".
                            isCheckedAll = false;
                            mSelectAllBtn.setText(getResources().getString(R.string.select_all));
                        } else {
                            mCollectionListRV.setNoMore(true);
                            if (mAdapter.getItemCount() == 0) {
                                // When nothing is left to show, the edit bar and edit button are
                                // hidden along with showing the empty view.
                                mBtnLayout.setVisibility(View.GONE);
                                mEditBtn.setVisibility(View.GONE);
                                setNoDataImg();
                            }
                        }
                    }else{
                        mCollectionListRV.setNoMore(true);
                        if (mAdapter.getItemCount() == 0) {
                            mBtnLayout.setVisibility(View.GONE);
                            mEditBtn.setVisibility(View.GONE);
                            setNoDataImg();
                        }
                    }
                }
                break;
            case "collecction_delete":
                // Only a successful delete changes state; on failure the checks and counters stay
                // as they were.
                if (!AbstractModel.isFailure(storeChange.getData())) {//删除成功
                    mAdapter.deleteCheckedItem();//删除当前选中的子项
                    // Deleted items leave the server total as well; for example, a total of 25
                    // with 3 checked becomes 22.
                    total = total - deleteCount;
                    mAdapter.updateTotalNum(total);
                    deleteCount = 0;
                    // The delete button is only reachable in edit mode, so this call leaves edit
                    // mode and clears the checkboxes.
                    updateEditState();
                    // If the delete left fewer rows than one page size and a cursor exists, the
                    // next page is fetched to refill the list.
                    if(creator != null && !TextUtils.isEmpty(cursor) && mAdapter.getCollectionDataList().size() <Api.DEFAULT_SIZE){//加载更多数据
                        creator.getCollectionMore(cursor);
                    }
                }

                break;
            default:
                break;
        }
    }

    private CollectionAdapter.OnItemClickListener listener = new CollectionAdapter.OnItemClickListener() {
        @Override
        public void OnItemClick(View view, int position) {
            HostListBean bean = mAdapter.getCollectionDataList().get(position);
            Intent intent = null;
            // A video_type of "0" opens the live page with the video_info id, its live status and
            // its online flag. Any other item, or one without video_info, opens the image-text
            // page keyed by the bean's own video id.
            if (bean.getVideo_info() != null && "0".equals(bean.getVideo_info().getVideo_type())) {//直播页
                intent = new Intent(MyCollectionActivity.this, ImageTextLiveActivity.class);
                intent.putExtra("recommendId", bean.getVideo_info().getId());
                intent.putExtra("status",bean.getVideo_info().getLive_status());
                intent.putExtra("videoid", bean.getVideo_info().getVideo_id());
                intent.putExtra("is_outline",bean.getVideo_info().getOnline());//是否下线
            } else {//录播页
                intent = new Intent(MyCollectionActivity.this, ImageTextActivity.class);
                intent.putExtra("recommendId", bean.getVideo_id());
                if (bean.getVideo_info() != null) {
                    intent.putExtra("is_outline",bean.getVideo_info().getOnline());//是否下线;
                    intent.putExtra("type", bean.getVideo_info().getType());
                    intent.putExtra("videoid", bean.getVideo_info().getVideo_id());
                }
                // The status extra falls back to "0" when the item has no video_info.
                intent.putExtra("status",(mAdapter.getCollectionDataList().get(position).getVideo_info() != null ?mAdapter.getCollectionDataList().get(position).getVideo_info().getOnline() : "0"));
            }
            startActivity(intent);
        }
    };

    /**
     * Each of the three tip views disables both pull refresh and load more, so the retry button or
     * a later successful list result is what restores them.
     */
    private void setDataErrorTip() {
        mLoadingBar.setVisibility(View.GONE);
        mNoDataImg.setTipText(getResources().getString(R.string.data_error_tip));
        mNoDataImg.setImagetResouce(R.drawable.error_empty);
        mNoDataImg.setErrorRetryVisiable(true);
        mNoDataImg.setVisibility(View.VISIBLE);
        mCollectionListRV.setPullRefreshEnabled(false);
        mCollectionListRV.setLoadingMoreEnabled(false);
    }

    private void setNoNetWorkTip() {
        mLoadingBar.setVisibility(View.GONE);
        mNoDataImg.setTipText(getResources().getString(R.string.wifi_error_tip));
        mNoDataImg.setImagetResouce(R.drawable.wifi_empty);
        mNoDataImg.setErrorRetryVisiable(true);
        mNoDataImg.setVisibility(View.VISIBLE);
        mCollectionListRV.setPullRefreshEnabled(false);
        mCollectionListRV.setLoadingMoreEnabled(false);
    }

    /**
     * Unlike the two error tips, the empty-collection view hides the retry button.
     */
    private void setNoDataImg() {
        mLoadingBar.setVisibility(View.GONE);
        mNoDataImg.setImagetResouce(R.drawable.store_empty);
        mNoDataImg.setTipText(getString(R.string.store_empty_tip));
        mNoDataImg.setErrorRetryVisiable(false);
        mNoDataImg.setVisibility(View.VISIBLE);
        mCollectionListRV.setPullRefreshEnabled(false);
        mCollectionListRV.setLoadingMoreEnabled(false);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_select_all) {
            updateSelectAllState();
        } else if (viewId == R.id.btn_delete) {
            // Nothing is sent when no ids are checked; the result of the delete arrives in
            // onLoading under "collecction_delete".
            String ids = mAdapter.getDeleteIds();
            if (!TextUtils.isEmpty(ids)) {
                creator.deleteCollections(ids);
            }
        } else if (viewId == R.id.ib_back) {
            finish();
        } else if (viewId == R.id.btn_edit) {
            updateEditState();
        }
    }

    private void updateEditState() {
        // Leaving edit mode unchecks every row and resets the counter and labels, while entering
        // it only reveals the checkboxes and the bar.
        if (isCheckVisible) {
            mEditBtn.setText(getResources().getString(R.string.edit));
            mBtnLayout.setVisibility(View.GONE);
            mAdapter.selectALL(false);
            mAdapter.setCheckBoxVisibility(false);
            deleteCount = 0;
            mSelectAllBtn.setText(getResources().getString(R.string.select_all));
            mDeleteBtn.setText(getResources().getString(R.string.history_del_text_empty));
            mDeleteBtn.setTextColor(getResources().getColor(R.color.text_gray_3));
            isCheckVisible = false;
        } else {
            mEditBtn.setText(getResources().getString(R.string.not_edit));
            mBtnLayout.setVisibility(View.VISIBLE);
            mAdapter.setCheckBoxVisibility(true);
            isCheckVisible = true;
        }
    }

    private void updateSelectAllState() {
        isCheckedAll = !isCheckedAll;
        mAdapter.selectALL(isCheckedAll);
        mSelectAllBtn.setText((isCheckedAll ? getResources().getString(R.string.not_select_all) : getResources().getString(R.string.select_all)));
        // Selecting all sets the count to the size of the adapter's check-state array rather than
        // to total. For example, with 10 rows loaded out of 25, the button reads a delete count of
        // 10.
        deleteCount = isCheckedAll ? mAdapter.getCheckStateArray().size() : 0;
        mDeleteBtn.setText(isCheckedAll ? String.format(getResources().getString(R.string.history_del_text),deleteCount) : getResources().getString(R.string.history_del_text_empty));
        mDeleteBtn.setTextColor(isCheckedAll ?  getResources().getColor(R.color.sub_btn_red_bg) : getResources().getColor(R.color.text_gray_3));
    }

    @Override
    public void onRefresh() {
        mNoDataImg.setVisibility(View.GONE);
        // Offline, this version shows the full no-network view instead of a toast.
        if (NetworkUtil.isConnected(MyCollectionActivity.this)) {
            if (creator != null) {
                creator.getCollectionResult();
            }
        } else {
            setNoNetWorkTip();
        }
    }

    @Override
    public void onLoadMore() {
        // Uses the same cursor and total-versus-loaded check as the anonymous listener in
        // registEvent.
        if (creator != null && !TextUtils.isEmpty(cursor) && total > mAdapter.getCollectionDataList().size()) {
            creator.getCollectionMore(cursor);
        } else {
            mCollectionListRV.setNoMore(true);
        }
    }

    @Override
    public void onTimeout() {
        // Stops the loading indicator and falls back to the error view only when the adapter holds
        // no items.
        mCollectionListRV.timeout();
        if (mAdapter.getItemCount() <= 0) {
            setDataErrorTip();
        }
    }
}
