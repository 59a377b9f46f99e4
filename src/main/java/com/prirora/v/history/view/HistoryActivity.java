/*
 * Shows the user's viewing history as a list that can be edited and deleted, with two data
 * sources. A logged-in user gets server pages fetched by cursor. A logged-out user gets local
 * records, whose ids are sent off for content details and then joined back onto the local
 * positions in copyLocalToVideo. Every store result comes back through onLoading, keyed by an
 * action-type string, and some branches start the next action in the chain, for example
 * query_history leading to unlogin_history. The fields ref, cursor, isCheckd and isSelectAll carry
 * state between these callbacks, the click handlers and the sync dialog shown after login.
 */
package com.prirora.v.history.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.prirora.v.core.R;
import com.prirora.v.flux.model.AbstractModel;
import com.prirora.v.flux.store.StoreChange;
import com.prirora.v.flux.view.BaseActivity;
import com.prirora.v.history.action.HistoryActionCreator;
import com.prirora.v.history.adapter.HistoryAdapter;
import com.prirora.v.history.model.History;
import com.prirora.v.history.model.HistoryRef;
import com.prirora.v.history.model.UnloginHistory;
import com.prirora.v.imagetext.utils.SharedPrefsUtils;
import com.prirora.v.imagetext.view.EmptyView;
import com.prirora.v.imagetext.view.ImageTextActivity;
import com.prirora.v.live.view.ImageTextLiveActivity;
import com.prirora.v.model.ContentBean;
import com.prirora.v.remote.Api;
import com.prirora.v.utils.AppUtils;
import com.prirora.v.utils.DialogUtil;
import com.prirora.v.utils.NetworkUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tencent.open.utils.Global;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录页面
 */
public class HistoryActivity extends BaseActivity implements View.OnClickListener,
        HistoryAdapter.OnCheckChangeListener, XRecyclerView.LoadingListener, XRecyclerView.OnItemClickListener {
    private XRecyclerView mHistoryRecyclerview;
    private ProgressBar mProgressBar;
    private LinearLayout mLayout;
    private Button mEditBtn;
    private HistoryAdapter mHistoryAdapter;
    /**
     * True while the list is in selection (edit) mode. OnItemClick reads it to block navigation,
     * and onPause, deleteHistory and the delete_history branch clear it.
     */
    private boolean isCheckd = false;
    /**
     * Kept in step with the adapter by onCheckedChanged. It decides whether a delete wipes the
     * whole local store or only the chosen videos.
     */
    private boolean isSelectAll = false;
    private Button mSelectAllButton;
    private Button mDeleteButton;
    private LinearLayout mTipLogin;
    private ImageButton mTipClose;
    private Button mTipLoginButton;
    /**
     * Paging token from the last server page. While it is null or empty, onLoadMore stops asking
     * the server.
     */
    private String cursor;
    private ImageView mEmptyHistory;
    private HistoryActionCreator mHistoryActionCreator;
    /**
     * Last local history set from a query_* result. The unlogin_* branches read its records later
     * to attach positions to the fetched content, so it must outlive the callback that set it.
     */
    private HistoryRef ref;
    /**
     * Non-null only while the sync dialog is open. doSyncHistory checks it so repeated calls don't
     * stack dialogs, and both dialog buttons reset it.
     */
    private DialogUtil utils;
    private EmptyView mEmptyView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view lookups in initViews and initActionBar depend on this layout already being set.
        setContentView(R.layout.activity_history);

    }

    public void initActionBar() {
        // The edit button is found in the title view rather than in the activity layout.
        mEditBtn = titleView.findViewById(R.id.btn_edit);
        mProgressBar = findViewById(R.id.progress_bar_history);
        setTitleContent(getString(R.string.history_title));
        setBackEvent(null);
        // The edit button stays hidden until a branch of onLoading receives a non-empty list.
        mEditBtn.setVisibility(View.GONE);
        ImageButton search = (ImageButton) findViewById(R.id.ib_search);
        search.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is queried again each time the screen returns to the foreground, and
        // refreshQuery picks the source.
        refreshQuery();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen also leaves edit mode. The flag, adapter, bottom bar, select-all
        // label and delete button are reset together so the screen resumes out of selection.
        isCheckd = false;
        mHistoryAdapter.startSelect(false);
        toggle(false);
        toggleAll(false);
        toggleDelete(false);
    }

    @Override
    public void initViews() {
        initActionBar();
        mLayout = (LinearLayout) findViewById(R.id.ll_history_bottom);
        // The bottom bar holding select-all and delete appears only when toggle(true) enters edit
        // mode.
        mLayout.setVisibility(View.GONE);
        mSelectAllButton = findViewById(R.id.btn_select_all);
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        mDeleteButton = findViewById(R.id.btn_delete);
        // 登录提示
        mTipLogin = findViewById(R.id.tip_login);
        // The login tip appears only for a logged-out user. The is_login_update_ui branch and the
        // close button hide it again.
        mTipLogin.setVisibility(AppUtils.isLogin() ? View.GONE : View.VISIBLE);
        mTipClose = findViewById(R.id.close_btn);
        mTipLoginButton = findViewById(R.id.go_login);
        mTipLoginButton.setText(getString(R.string.history_login_text));

        mHistoryRecyclerview = findViewById(R.id.rv_history_recyclerview);
        mHistoryRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        mHistoryRecyclerview.setRefreshProgressStyle(22);
        mHistoryRecyclerview.setLoadingMoreProgressStyle(7);
        mHistoryRecyclerview.setArrowImageView(R.drawable.shuaxinjiantou);
        mHistoryAdapter = new HistoryAdapter();
        // Checkbox changes in the adapter come back to onCheckedChanged, which updates the
        // select-all and delete labels.
        mHistoryAdapter.setOnCheckListener(this);
        mHistoryRecyclerview.setAdapter(mHistoryAdapter);
    }

    @Override
    public void initDatas() {
        mHistoryActionCreator = new HistoryActionCreator();
        // The creator is handed to the base activity and is used for every request in this screen.
        addActionCreator(mHistoryActionCreator);
    }

    @Override
    public void registEvent() {
        mEditBtn.setOnClickListener(this);
        mTipClose.setOnClickListener(this);
        mEmptyView.setOnClickListener(this);
        mDeleteButton.setOnClickListener(this);
        mTipLoginButton.setOnClickListener(this);
        mSelectAllButton.setOnClickListener(this);
        // Pull-to-refresh calls onRefresh and reaching the end calls onLoadMore.
        mHistoryRecyclerview.setLoadingListener(this);
        mHistoryRecyclerview.setOnItemClickListener(this);
    }

    @Override
    public void onLoading(StoreChange change) {
        switch (change.getRxActionType()) {
            // First server page. On failure the refresh spinner stops and the empty view offers
            // retry. On success the page replaces the adapter content.
            case "history-list":
                mProgressBar.setVisibility(View.GONE);
                if (AbstractModel.isFailure(change.getData())) {
                    mHistoryRecyclerview.refreshComplete();
                    mHistoryRecyclerview.setEmptyView(mEmptyView);
                    mEmptyView.setErrorRetryVisiable(true);
                    return;
                }
                mHistoryRecyclerview.refreshComplete();
                AbstractModel<History> historyList =
                        (AbstractModel<History>) change.getData();
                List<History.ListBean> historyBeen;
                // When the payload has no data at all, nothing is changed apart from the progress
                // bar.
                if (historyList.getData() != null) {
                    if (historyList.getData().getList() == null
                            || historyList.getData().getList().size() <=0){
                        mEditBtn.setVisibility(View.GONE);
                        mHistoryRecyclerview.setEmptyView(mEmptyView);
                        mEmptyView.setTipText(getString(R.string.history_empty_tip));
                        mEmptyView.setImagetResouce(R.drawable.history_empty);
                        mEmptyView.setErrorRetryVisiable(false);
                    }else {
                        historyBeen = historyList.getData().getList();
                        // The cursor is kept so that onLoadMore can request the following page.
                        cursor = historyList.getData().getCursor();
                        if (historyBeen == null || historyBeen.isEmpty()) {
                            mEditBtn.setVisibility(View.GONE);
                        } else {
                            mEditBtn.setVisibility(View.VISIBLE);
                            mProgressBar.setVisibility(View.GONE);
                            // Worked example: duration "30" with length "1800000" gives 30000,
                            // which is kept. Duration "1800" gives 1800000, which is not below the
                            // length, so it is reset to "0" and playback starts from the
                            // beginning.
                            for (int i = 0; i < historyBeen.size(); i++) {
                                long currentpositon =
                                        Long.parseLong(historyBeen.get(i).getDuration()) * 1000;
                                String lengthstr = historyBeen.get(i).getVideo_info().getLength();
                                long length = Long.parseLong(lengthstr);
                                if (currentpositon >= length) {
                                    currentpositon = 0;
                                }
                                String duration = currentpositon + "";
                                historyBeen.get(i).setDuration(duration);
                            }
                        }
                        // The first page goes through initHistory, while later pages go through
                        // loadHistory.
                        mHistoryAdapter.initHistory(historyBeen);
                    }
                }
                break;
            // Creating a history record needs no change to this screen.
            case "history-create":
                break;
            // Local records were read. If there are none, the empty view is shown. Otherwise
            // content details for their videos are requested, and that answer arrives as
            // unlogin_history.
            case "query_history":
                // ref is replaced only when the payload really is a HistoryRef. Otherwise the
                // previous ref is checked.
                if (change.getData() instanceof HistoryRef) {
                    ref = (HistoryRef) change.getData();
                }
                if (ref == null || ref.getHistorys() == null || ref.getHistorys().isEmpty()) {
                    mHistoryAdapter.notifyDataSetChanged();
                    mEditBtn.setVisibility(View.GONE);
                    mHistoryRecyclerview.setEmptyView(mEmptyView);
                    mProgressBar.setVisibility(View.GONE);
                    mEmptyView.setTipText(getString(R.string.history_empty_tip));
                    mEmptyView.setImagetResouce(R.drawable.history_empty);
                    mEmptyView.setErrorRetryVisiable(false);
                    return;
                }
                mHistoryActionCreator.getUnLoginHistory(ref.getVideos());
                break;
            // Same as query_history but for the next batch. Its details arrive as
            // unlogin_more_history and are appended.
            case "query_more_history":
                if (change.getData() instanceof HistoryRef) {
                    ref = (HistoryRef) change.getData();
                }
                if (ref == null || ref.getHistorys() == null || ref.getHistorys().isEmpty()) {
                    mHistoryAdapter.notifyDataSetChanged();
                    mEditBtn.setVisibility(View.GONE);
                } else {
                    mHistoryActionCreator.getUnLoginMoreHistory(ref.getVideos());
                }
                break;
            // Local records are read for upload. If there are any, they are serialized with
            // HistoryBean.toJson and patched to the server. With none, the server list is fetched
            // directly.
            case "query_patch_history":
                if (change.getData() instanceof HistoryRef) {
                    ref = (HistoryRef) change.getData();
                }
                if (ref != null && ref.getHistorys() != null && !ref.getHistorys().isEmpty()) {
                    String patchString = HistoryRef.HistoryBean.toJson(ref.getHistorys());
                    mHistoryActionCreator.patchHistory(patchString);
                } else {
                    mHistoryActionCreator.getHistoryResult();
                }
                break;
            // Content details for the local records. On success they are joined with ref's records
            // and replace the adapter list. On failure only the empty view is set, without the
            // retry button.
            case "unlogin_history":
                if (AbstractModel.isFailure(change.getData())) {
                    mEditBtn.setVisibility(View.GONE);
                    mHistoryRecyclerview.setEmptyView(mEmptyView);
                    mProgressBar.setVisibility(View.GONE);
                    return;
                }
                mHistoryRecyclerview.refreshComplete();
                AbstractModel<UnloginHistory> unloginHistory =
                        (AbstractModel<UnloginHistory>) change.getData();
                List<History.ListBean> mUnloginDatas =
                        copyLocalToVideo(unloginHistory.getData(), ref.getHistorys());
                mEditBtn.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mHistoryAdapter.initHistory(mUnloginDatas);
                break;
            // A failed next batch shows the empty view with retry. A successful one is joined with
            // ref the same way and appended.
            case "unlogin_more_history":
                if (AbstractModel.isFailure(change.getData())) {
                    mHistoryRecyclerview.setEmptyView(mEmptyView);
                    mEmptyView.setErrorRetryVisiable(true);
                    mProgressBar.setVisibility(View.GONE);
                    return;
                }
                AbstractModel<UnloginHistory> unloginHistorys =
                        (AbstractModel<UnloginHistory>) change.getData();
                List<History.ListBean> mUnloginData =
                        copyLocalToVideo(unloginHistorys.getData(), ref.getHistorys());
                mEditBtn.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mHistoryAdapter.loadHistory(mUnloginData);
                break;
            // Server reply to a logged-in delete. On success the same rows are removed from the
            // local store too, either all or only the checked videos, before the adapter drops
            // them.
            case "delete_history":
                mProgressBar.setVisibility(View.GONE);
                isCheckd = false;
                AbstractModel bean = (AbstractModel) change.getData();
                if (bean.getCode() == Api.SUCCESS) {
                    if (isSelectAll) {
                        mHistoryActionCreator.deleteLocalHistory();
                    } else {
                        mHistoryActionCreator.deleteMultiLocalHistory(mHistoryAdapter.getDeleteVideos());
                    }
                    mHistoryAdapter.deleteHistory();
                    toggle(false);
                    mHistoryAdapter.startSelect(false);
                    // If fewer than Api.DEFAULT_SIZE rows remain, another page is requested so the
                    // list fills up again.
                    if (mHistoryAdapter.getItemCount() < Api.DEFAULT_SIZE) {
                        onLoadMore();
                    }
                }
                break;
            // Login finished while on this screen, so the tip goes away and the user is offered to
            // merge local history into the account.
            case "is_login_update_ui":
                mTipLogin.setVisibility(View.GONE);
                doSyncHistory();
                break;
            // Next server page. The cursor moves on when the server returns one. Only when no
            // cursor comes back and the page is shorter than Api.DEFAULT_SIZE is the list marked
            // as having no more.
            case "history-load-more":
                mHistoryRecyclerview.loadMoreComplete();
                AbstractModel<History> list = (AbstractModel<History>) change.getData();
                if (list.getData() != null) {
                    if (list != null && list.getData().getCursor() != null) {
                        cursor = list.getData().getCursor();
                    } else if (list.getData().getList() != null && list.getData().getList().size() < Api.DEFAULT_SIZE) {
                        mHistoryRecyclerview.setNoMore(true);
                    }
                    List<History.ListBean> history = list.getData().getList();
                    // An empty page shows the empty view only if the adapter is also empty, so
                    // rows that were already loaded stay visible.
                    if (history == null || history.isEmpty()) {
                        if (mHistoryAdapter.getItemCount() == 0) {
                            mEditBtn.setVisibility(View.GONE);
                            mEmptyView.setTipText(getString(R.string.history_empty_tip));
                            mEmptyView.setImagetResouce(R.drawable.history_empty);
                            mEmptyView.setErrorRetryVisiable(false);
                            mEmptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Seconds to milliseconds, 0 at or past the end, as for the first page.
                        for (History.ListBean row : history) {
                            long currentpositon = Long.parseLong(row.getDuration()) * 1000;
                            row.setDuration((currentpositon >= Long.parseLong(row.getVideo_info().getLength()) ? 0 : currentpositon) + "");
                        }
                        mHistoryAdapter.loadHistory(history);
                    }
                }
                break;
            // Result of uploading local history. On success the server list is reloaded and the
            // local copies are deleted. On failure only the reload happens, so the local records
            // stay for a later attempt.
            case "login_history":
                AbstractModel historys = (AbstractModel) change.getData();
                if (historys.getCode() == Api.SUCCESS) {
                    Toast.makeText(HistoryActivity.this, "同步本地历史记录完成", Toast.LENGTH_SHORT).show();
                    mHistoryActionCreator.getHistoryResult();
                    mHistoryActionCreator.deleteLocalHistory();

                } else {
                    mHistoryActionCreator.getHistoryResult();
                }
                break;
        }
    }


    /**
     * 同步历史记录弹窗提醒
     */
    public void doSyncHistory() {
        // The guard keeps a second dialog from opening while one is still showing.
        if (utils == null) {
            // Paging is switched on here because this path is only reached for a logged-in user.
            mHistoryRecyclerview.setPullRefreshEnabled(true);
            mHistoryRecyclerview.setLoadingMoreEnabled(true);
            utils = new DialogUtil(HistoryActivity.this, DialogUtil.DialogWithMsg)
                    .setTitle(Global.getContext().getString(R.string.tip_tips))
                    .setMessage(Global.getContext().getString(R.string.history_sync_text))
                    .setPositiveBtn(Global.getContext().getString(R.string.submit))
                    .setNegativeBtn(Global.getContext().getString(R.string.cancel));
            utils.setClickCallBack(new DialogUtil.BtnClickCallBack() {
                @Override
                public void cancel() {
                    // Declining stores "0" and loads the server list. refreshQuery then takes its
                    // server branch for any value other than "1".
                    SharedPrefsUtils.setStringPreference(HistoryActivity.this, SharedPrefsUtils.IS_LOGIN_MERGE, "0");
                    mHistoryActionCreator.getHistoryResult();
                    utils = null;
                }

                @Override
                public void confirm() {
                    // Confirming stores "2" and requests the local records for upload, but only if
                    // ref holds a record list.
                    utils = null;
                    SharedPrefsUtils.setStringPreference(HistoryActivity.this, SharedPrefsUtils.IS_LOGIN_MERGE, "2");
                    if (ref != null && ref.getHistorys() != null) {
                        mHistoryActionCreator.queryPathchHistory();
                    }
                }
            });
            utils.showDialog();
        }
    }

    /**
     * 将本地历史记录与视频信息封装为列表项
     *
     * @param mDataBean     可以播放的视频列表
     * @param historyBeans  本地历史记录
     * @return 封装后的列表
     */
    private List<History.ListBean> copyLocalToVideo(UnloginHistory mDataBean, List<HistoryRef.HistoryBean> historyBeans) {
        // A null or empty payload yields an empty list rather than null, so callers can hand it
        // straight to the adapter.
        List<History.ListBean> list = new ArrayList<>();
        if (mDataBean == null || mDataBean.isEmpty()) {
            return list;
        }
        // Each content item becomes one row. Its fields are copied into a fresh ContentBean that
        // serves as the row's video info.
        for (ContentBean bean : mDataBean) {
            History.ListBean data = new History.ListBean();
            ContentBean videoInfo = new ContentBean();
            videoInfo.setId(bean.getId());
            videoInfo.setTitle(bean.getTitle());
            videoInfo.setVideo_id(bean.getVideo_id());
            videoInfo.setEnd_time(bean.getEnd_time());
            videoInfo.setStart_time(bean.getStart_time());
            videoInfo.setUpdate_time(bean.getUpdate_time());
            videoInfo.setLength(bean.getLength());
            videoInfo.setImage(bean.getImage());
            videoInfo.setVideo_type(bean.getVideo_type());
            videoInfo.setType(bean.getType());
            videoInfo.setStatus(bean.getStatus());
            videoInfo.setOnline(bean.getOnline());
            videoInfo.setWatch_num(bean.getWatch_num());
            videoInfo.setLive_status(bean.getLive_status());
            videoInfo.setSubhead(bean.getSubhead());
            String content_id = bean.getId();
            // The local record is matched by content id. If several records match, the values of
            // the last one remain.
            for (HistoryRef.HistoryBean local : historyBeans) {
                if (local.getContent_id().equals(content_id)) {
                    // Local positions are seconds; a logged-in list is read as milliseconds.
                    data.setDuration(AppUtils.isLogin() ? Long.parseLong(local.getCurrentPosition()) * 1000 + "" : local.getCurrentPosition());
                    data.setVideo_id(local.getVideoId());
                    data.setUpdate_time(local.getUpdateTime());
                    data.setCreate_time(local.getCreateTime());
                    // Rows built from local records are always tagged with the platform "android".
                    data.setPlatform("android");
                    data.setVideo_info(videoInfo);
                }
            }
            list.add(data);
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The edit button toggles selection mode. Leaving the mode also resets the select-all
        // label.
        if (viewId == R.id.btn_edit) {
            isCheckd = !isCheckd;
            toggle(isCheckd);
            toggleDelete(isCheckd);
            mHistoryAdapter.startSelect(isCheckd);
            if (!isCheckd) {
                toggleAll(isCheckd);
            }
        } else if (viewId == R.id.btn_select_all) {
            // Select-all flips both the flag and every adapter checkbox.
            isSelectAll = !isSelectAll;
            toggleAll(isSelectAll);
            mHistoryAdapter.selectAll(isSelectAll);
        } else if (viewId == R.id.btn_delete) {
            deleteHistory();
        } else if (viewId == R.id.go_login) {
            AppUtils.startLoginActivity(this);
        } else if (viewId == R.id.close_btn) {
            mTipLogin.setVisibility(View.GONE);
        } else if (viewId == R.id.bt_retry) {
            refreshQuery();
            mEmptyView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Logged in: the checked items are sent to the server, and the UI is updated later in the
     * delete_history branch. Logged out: local rows are deleted at once and the list, bottom bar
     * and empty view are updated here.
     */
    public void deleteHistory() {
        isCheckd = false;
        mProgressBar.setVisibility(View.VISIBLE);
        if (AppUtils.isLogin()) {
            mHistoryActionCreator.deleteHistory(mHistoryAdapter.getDeleteWebsites());
        } else {
            if (isSelectAll) {
                mHistoryActionCreator.deleteLocalHistory();
            } else {
                List<String> deleteVideos = mHistoryAdapter.getDeleteVideos();
                mHistoryActionCreator.deleteMultiLocalHistory(deleteVideos);
            }
            mProgressBar.setVisibility(View.GONE);
            mHistoryAdapter.deleteHistory();
            toggle(false);
            mHistoryAdapter.startSelect(false);
            if (mHistoryAdapter.getItemCount() == 0) {
                mEditBtn.setVisibility(View.GONE);
                mEmptyView.setTipText(getResources().getString(R.string.history_empty_tip));
                mEmptyView.setImagetResouce(R.drawable.history_empty);
                mEmptyView.setErrorRetryVisiable(false);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Switches the edit button label between cancel and edit, and shows or hides the bottom bar to
     * match.
     */
    private void toggle(boolean isChecked) {
        mEditBtn.setText(getString(isChecked ? R.string.cancel : R.string.history_edit_text));
        mLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);

    }

    /**
     * Changes only the label. Callers update isSelectAll and the adapter themselves.
     */
    private void toggleAll(boolean isChecked) {
        mSelectAllButton.setText(getString(isChecked ? R.string.not_select_all : R.string.select_all));
    }

    @Override
    public void onCheckedChanged() {
        if (!mHistoryAdapter.isSelectAll()) {
            toggleAll(false);
            isSelectAll = false;
        } else {
            isSelectAll = true;
            toggleAll(true);
        }
        toggleDelete(isCheckd);
    }

    /**
     * Example: with 3 rows checked in edit mode, history_del_text is formatted with 3 and shown in
     * red. With none checked, the "empty" text is shown instead. Outside edit mode the button is
     * grey.
     */
    public void toggleDelete(boolean isCheckd) {
        if (isCheckd) {
            mDeleteButton.setText(mHistoryAdapter.getCheckCount() > 0 ?
                    String.format(getString(R.string.history_del_text),
                            mHistoryAdapter.getCheckCount()) : getString(R.string.history_del_text_empty));
            mDeleteButton.setTextColor(getResources().getColor(R.color.sub_btn_red_bg));
        } else {
            mDeleteButton.setText(getString(R.string.history_del_text_empty));
            mDeleteButton.setTextColor(getResources().getColor(R.color.sub_btn_gray_bg));
        }
    }

    @Override
    public void onRefresh() {
        // Offline, the spinner is stopped and a toast is shown without sending any query.
        if (NetworkUtil.isConnected(this)) {
            refreshQuery();
        } else {
            mHistoryRecyclerview.refreshComplete();
            Toast.makeText(this, getResources().getString(R.string.net_broken), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Three paths, decided by login state and the merge preference: the server list, the sync
     * dialog, or the local records.
     */
    public void refreshQuery() {
        String isMerge = SharedPrefsUtils.getStringPreference(this, SharedPrefsUtils.IS_LOGIN_MERGE);
        // A logged-in user whose merge preference is null matches neither of the first two
        // conditions and ends up in the local branch.
        if (AppUtils.isLogin() && isMerge != null && !isMerge.equals("1")) {
            mHistoryActionCreator.getHistoryResult();
            mHistoryRecyclerview.setPullRefreshEnabled(true);
            mHistoryRecyclerview.setLoadingMoreEnabled(true);
        } else if (AppUtils.isLogin() && (isMerge != null) && isMerge.equals("1")) {
            doSyncHistory();
        } else {
            // The local path turns off pull-to-refresh and load-more.
            mHistoryRecyclerview.setPullRefreshEnabled(false);
            mHistoryRecyclerview.setLoadingMoreEnabled(false);
            mHistoryActionCreator.queryHistory();
        }
    }

    @Override
    public void onLoadMore() {
        // Paging stops when logged out or when no cursor is left. The footer text is cleared and
        // the empty view appears if the adapter holds nothing.
        if (!AppUtils.isLogin() || TextUtils.isEmpty(cursor)) {
            mHistoryRecyclerview.setFootViewText("", "");
            if (mHistoryAdapter.getItemCount() == 0) {
                mEditBtn.setVisibility(View.GONE);
                mEmptyView.setImagetResouce(R.drawable.history_empty);
                mEmptyView.setTipText(getResources().getString(R.string.history_empty_tip));
                mEmptyView.setErrorRetryVisiable(false);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        } else {
            // The next page comes back as history-load-more.
            mHistoryActionCreator.loadMoreHistory(cursor);
        }
    }

    @Override
    public void onTimeout() {
        // A timed-out request only hides the progress bar, and the list keeps its current content.
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void OnItemClick(View view, int position) {
        // In edit mode a tap selects the row instead of opening it.
        if (!isCheckd) {
            Intent intent = null;
            List<History.ListBean> historyDatas = mHistoryAdapter.getHistoryDatas();
            // A position beyond the list opens nothing.
            if (historyDatas != null && position <= historyDatas.size() - 1) {
                // Video type "1" opens ImageTextActivity and "0" opens ImageTextLiveActivity. Any
                // other type opens nothing.
                if ("1".equals(historyDatas.get(position).getVideo_info().getVideo_type())) {//图文
                    intent = new Intent(this, ImageTextActivity.class);
                    intent.putExtra("recommendId", historyDatas.get(position).getVideo_info().getId());
                    intent.putExtra("type", mHistoryAdapter.getHistoryDatas().get(position).getType());
                    intent.putExtra("videoid", mHistoryAdapter.getHistoryDatas().get(position).getVideo_info() != null ?
                            mHistoryAdapter.getHistoryDatas().get(position).getVideo_info().getVideo_id() : "");
                    // Logged-in durations were already turned into milliseconds in the
                    // "history-list" and "history-load-more" branches. Local history keeps seconds, so it is scaled here:
                    // "45" is sent as 45000.
                    intent.putExtra("currentPosition", AppUtils.isLogin() ?
                            Long.parseLong(mHistoryAdapter.getHistoryDatas().get(position).getDuration()) :
                            Long.parseLong(mHistoryAdapter.getHistoryDatas().get(position).getDuration()) * 1000);
                    // When there is no video info, the status falls back to 0. Both branches are
                    // cast to Serializable so a single putExtra overload is chosen.
                    intent.putExtra("status", mHistoryAdapter.getHistoryDatas().get(position).getVideo_info() == null
                            ? (Serializable) Integer.valueOf(0)
                            : (Serializable) mHistoryAdapter.getHistoryDatas().get(position).getVideo_info().getOnline());
                    intent.putExtra("is_outline", historyDatas.get(position).getVideo_info().getOnline());
                } else if ("0".equals(historyDatas.get(position).getVideo_info().getVideo_type())) {//直播
                    intent = new Intent(this, ImageTextLiveActivity.class);
                    intent.putExtra("recommendId", historyDatas.get(position).getVideo_info().getId());
                    // For the live screen, the "status" extra carries the live status rather than
                    // the online flag.
                    intent.putExtra("status", historyDatas.get(position).getVideo_info().getLive_status());
                    intent.putExtra("videoid", historyDatas.get(position).getVideo_info().getVideo_id());
                    intent.putExtra("is_outline", historyDatas.get(position).getVideo_info().getOnline());
                }
                // intent stays null when neither type matched, and then nothing is started.
                if (intent != null) {
                    startActivity(intent);
                }
            }
        }
    }

}
