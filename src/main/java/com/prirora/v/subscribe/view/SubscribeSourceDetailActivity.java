/*
 * Shows one publisher's page: a header and a pull-to-refresh, paged list of its videos, with one
 * inline player shared by the list items, plus subscribe, like, collect and share actions.
 * Requests go out through SubscribeActionCreator and the UtilsActionCreator singleton, and their
 * results come back into onLoading as a StoreChange keyed by an action-type string, which updates
 * the adapter's data and the top bar. pageNum is shared by onRefresh, onLoadMore, the retry view
 * and onLoading: it is set or bumped before a request and stepped back when a later page fails.
 * The adapter's item position and click type say which list item or header button a result or a
 * post-login retry applies to. Before the player is released on refresh, load more, scroll-out,
 * inline completion or destroy, the selected item's playback position is saved through
 * updateHistory.
 */
package com.prirora.v.subscribe.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.prirora.v.flux.view.BaseActivity;
import com.prirora.v.home.model.SubQueryResult;
import com.prirora.v.imagetext.utils.SharedPrefsUtils;
import com.prirora.v.imagetext.utils.ToastUtils;
import com.prirora.v.imagetext.utils.Utils;
import com.prirora.v.imagetext.view.EmptyView;
import com.prirora.v.log.LogCreator;
import com.prirora.v.model.ContentBean;
import com.prirora.v.model.PublisherBean;
import com.prirora.v.model.ResultBean;
import com.prirora.v.params.BaseShareParam;
import com.prirora.v.params.ShareImage;
import com.prirora.v.params.ShareParamWebPage;
import com.prirora.v.subscribe.action.SubscribeActionCreator;
import com.prirora.v.subscribe.adapter.SubSourceDetailAdapter;
import com.prirora.v.subscribe.model.SubscribeSourceBean;
import com.prirora.v.utils.AppUtils;
import com.prirora.v.utils.DialogUtil;
import com.prirora.v.utils.NetworkUtil;
import com.prirora.v.utils.ShareProductUtils;
import com.prirora.v.utils.TwoItemsDialogUtil;
import com.prirora.v.utils.UtilsActionCreator;
import com.prirora.v.utils.UtilsClick;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

/**
 * Receives the list's refresh, load-more and timeout callbacks, clicks from both the page's top
 * bar and the player's full-screen top bar, and player completion, which it posts to the store
 * instead of handling here.
 */
public class SubscribeSourceDetailActivity extends BaseActivity implements XRecyclerView.LoadingListener, View.OnClickListener,
        ExtPlayerListeners.OnPlayerCompletionListener {

    private XRecyclerView mXRVSourceDetail;
    private LinearLayout mSubTopLayout;
    private EmptyView mNoDataView;
    private ImageButton mSubTopBackBtn;
    private ImageButton mSubTopShareBtn;
    private TextView mSubTopTitle;
    private TextView mSubTopSub;
    private SubSourceDetailAdapter detailAdapter;
    private SubscribeActionCreator mSubCreator;
    private UtilsActionCreator utilCreator;
    /**
     * One-based number of the page last requested; page 1 replaces the list, higher pages append
     * to it.
     */
    private int pageNum = 1;
    /**
     * Publisher id read from the launching Intent's "publishId" extra in initDatas; used for every
     * detail request and for subscribe calls from the top bar and header.
     */
    private String publishId;
    /**
     * The single player, inflated from layout_player in initViews and handed to the adapter with
     * its container; this activity forwards lifecycle, key and orientation events to it.
     */
    private PriroraPlayer mPriroRaPlayer;
    /**
     * Confirmation dialog shown before unsubscribing from the top-bar button.
     */
    private TwoItemsDialogUtil dialogUtil;
    private RelativeLayout mProgressBar;
    private GPVideoControllTopContainer mControllTopContainer;
    private TextView mLiveTitle;
    private View mAppTopView;
    private RelativeLayout mBackContainer;
    private ImageView mPlayBack;
    /**
     * Video whose title fills the full-screen top bar built in setControlltopView.
     */
    private ContentBean mContentBean;
    /**
     * Data from the last successful detail result; source of the share title, summary, link and
     * thumbnail.
     */
    private SubscribeSourceBean mInfoBean;
    /**
     * Share helper created anew on each share click; onActivityResult gives results to it before
     * the adapter's helper.
     */
    private ShareHelper mPlatform;
    private ToggleButton mIvDanmuIcon;
    private ImageView mIvShareIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout carries its own top bar (sub_detail_top_layout), so the base activity's title
        // is hidden.
        setContentView(R.layout.activity_subscribe_source_detail);
        setTitleVisible(false);
    }

    /**
     * Builds a web-page share of the publisher, with its name as title, its summary as text, a
     * link made from its id and its icon as thumbnail, then opens the share dialog. Does nothing
     * until a detail result has set mInfoBean with a publisher; needs mPlatform, which
     * toSharePlatform creates right before calling this.
     */
    public void sharePlatform() {
        if (mInfoBean != null) {
            PublisherBean publisher = mInfoBean.getPublisher();
            if (mInfoBean != null && publisher != null) {
                BaseShareParam param = new ShareParamWebPage(publisher.getName(),
                        mInfoBean.getPublisher().getSummary(),
                        ShareProductUtils.appendSubShareUrl(mInfoBean.getPublisher().getId()));
                // The dialog sits on the right when AppUtils.isScreenChange is true and at the
                // bottom otherwise.
                mPlatform.setDialogGravity(AppUtils.isScreenChange(this) ? Gravity.RIGHT: Gravity.BOTTOM);
                ((ShareParamWebPage) param).setThumb(new ShareImage(mInfoBean.getPublisher().getIcon()));
                mPlatform.toShare(param);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player resumes with the activity, matching the pause in onPause.
        mPriroRaPlayer.onResume();
        // isFirst is cleared at the end of every resume, so only resumes after it has been cleared
        // re-query the selected item's state.
        if (!isFirst) {
            // Only a logged-in user with a selected list item (position above -1) is re-queried;
            // the query-praise, query-collect and query-subscribe cases in onLoading apply the
            // results.
            if (AppUtils.isLogin() && detailAdapter != null && detailAdapter.getDatas() != null && detailAdapter.getItemPosition() > -1) {
                UtilsActionCreator.getInstance().queryPrase(detailAdapter.getDatas().get(detailAdapter.getItemPosition()).getId());
                UtilsActionCreator.getInstance().queryCollect(detailAdapter.getDatas().get(detailAdapter.getItemPosition()).getId());
                UtilsActionCreator.getInstance().querySubscribe(publishId);
            }
        }
        isFirst = false;
    }

    @Override
    public void onLoading(StoreChange change) {
        // Dispatches on the action type of the change; each case casts getData() to the type that
        // action carries.
        switch (change.getRxActionType()) {
            // Detail page result, for page 1 or a later page depending on pageNum.
            case "sub_source_detailo": {
                mProgressBar.setVisibility(View.GONE);
                if (AbstractModel.isFailure(change.getData())) {
                    // On page 1 a failure hides the list and shows the error view with retry. On a
                    // later page pageNum steps back so the next load-more asks for the same page
                    // again: a failed page 3 leaves pageNum at 2, and the next onLoadMore requests
                    // 3.
                    if (1 == pageNum) {
                        mXRVSourceDetail.refreshComplete();
                        mXRVSourceDetail.setVisibility(View.GONE);
                        setDataErrorTip();
                    } else {
                        pageNum = pageNum - 1;
                        mXRVSourceDetail.loadMoreComplete();
                    }
                } else {
                    AbstractModel<SubscribeSourceBean> subSourceBean = (AbstractModel<SubscribeSourceBean>) change.getData();
                    if (subSourceBean != null) {
                        mInfoBean = subSourceBean.getData();
                        // A success turns pull-refresh and load-more back on, since
                        // setDataErrorTip or setNoNetWorkTip may have turned them off.
                        mXRVSourceDetail.setPullRefreshEnabled(true);
                        mXRVSourceDetail.setLoadingMoreEnabled(true);
                        if (mInfoBean.getPublisher() != null) {
                            // Records the publisher's subscribe flag and follower count, as
                            // strings, through insertSubscribe.
                            UtilsActionCreator.getInstance().insertSubscribe(mInfoBean.getPublisher().getId(), String.valueOf(mInfoBean.getPublisher().getIs_subscribe()),
                                    String.valueOf(mInfoBean.getPublisher().getSubscribe_num()));
                            mNoDataView.setVisibility(View.GONE);
                            mXRVSourceDetail.setVisibility(View.VISIBLE);
                            mSubTopTitle.setText(mInfoBean.getPublisher().getName());
                            // The top-bar subscribe button follows the publisher's is_subscribe
                            // flag from the result.
                            UtilsClick.setSubResourceBtnState(this, mSubTopSub,
                                    mInfoBean.getPublisher().getIs_subscribe());
                            List<ContentBean> videoBeanList = mInfoBean.getPublisher().getVideo();
                            // Page 1 replaces the adapter's publisher and list; a missing or empty
                            // video list then turns load-more off, as there is no page to follow.
                            if (1 == pageNum) {
                                detailAdapter.setRefreshData(mInfoBean.getPublisher());
                                mXRVSourceDetail.refreshComplete();
                                if ((videoBeanList == null) || (videoBeanList != null && videoBeanList.size() == 0)) {
                                    mXRVSourceDetail.setLoadingMoreEnabled(false);
                                }
                            } else {
                                // A later page appends its videos; an empty page marks the list as
                                // having no more items instead.
                                if (videoBeanList != null && videoBeanList.size() > 0) {
                                    detailAdapter.addVideoListData(videoBeanList);
                                    mXRVSourceDetail.loadMoreComplete();
                                } else {
                                    mXRVSourceDetail.setNoMore(true);
                                }
                            }
                        }
                    }
                }
                break;
            }
            // Failure action, handled like a failed result: error view on page 1, pageNum stepped
            // back on a later page.
            case "sub_source_detailo_fail": {
                mProgressBar.setVisibility(View.GONE);
                if (pageNum == 1) {
                    mXRVSourceDetail.refreshComplete();
                    mXRVSourceDetail.setVisibility(View.GONE);
                    setDataErrorTip();
                } else {
                    pageNum = pageNum - 1;
                    mXRVSourceDetail.loadMoreComplete();
                }
                break;
            }
            // Like toggle result: flips the selected item's is_praise between 0 and 1 and takes
            // the count from the result's total. For example is_praise 0 with total 12 becomes
            // is_praise 1 and praise_num 12. The new flags are stored and the item redrawn.
            case "is_parse": {
                AbstractModel<ResultBean> bean = (AbstractModel<ResultBean>) change.getData();
                int itemPosition = detailAdapter.getItemPosition();
                if (bean != null && bean.getData() != null && itemPosition >= 0) {
                    int isPraise = detailAdapter.getDatas().get(itemPosition).getIs_praise();
                    detailAdapter.getDatas().get(itemPosition).setIs_praise(isPraise == 0 ? 1 : 0);
                    detailAdapter.getDatas().get(itemPosition).setPraise_num(bean.getData().getTotal());
                    // Second argument is the new like flag, third the unchanged collect flag, both
                    // as strings.
                    UtilsActionCreator.getInstance().insertPraseOrCollect(detailAdapter.getDatas().get(itemPosition).getId(),
                            (isPraise == 0 ? 1 : 0) + "", detailAdapter.getDatas().get(itemPosition).getIs_collect() + "");
                    detailAdapter.setUpdateState("isPraise");
                }
                break;
            }
            // Collect toggle result: flips the selected item's is_collect flag, stores both flags
            // and redraws; a toast shows only when the flag goes from 0 to 1.
            case "is_collect": {
                int itemPosition = detailAdapter.getItemPosition();
                if (itemPosition >= 0) {
                    int isCollect = detailAdapter.getDatas().get(itemPosition).getIs_collect();
                    detailAdapter.getDatas().get(itemPosition).setIs_collect(isCollect == 0 ? 1 : 0);
                    UtilsActionCreator.getInstance().insertPraseOrCollect(detailAdapter.getDatas().get(itemPosition).getId(),
                            detailAdapter.getDatas().get(itemPosition).getIs_praise() + "", (isCollect == 0 ? 1 : 0) + "");
                    detailAdapter.setUpdateState("isCollect");
                    if (isCollect == 0) {
                        ToastUtils.with(this).show(getResources().getString(R.string.collect_success));
                    }
                }
                break;
            }
            // Subscribe toggle result: flips the adapter publisher's is_subscribe, takes the
            // follower count from the result's total, and updates the top button and the header
            // row.
            case "sub_set_type": {
                AbstractModel<ResultBean> subBean = (AbstractModel<ResultBean>) change.getData();
                if (subBean != null && subBean.getData() != null) {
                    // Sets the IS_SUB_HASTO_UPDATE preference to true whenever a subscribe state
                    // changes here.
                    SharedPrefsUtils.setBooleanPreference(this, SharedPrefsUtils.IS_SUB_HASTO_UPDATE, true);
                    int is_subscribe = detailAdapter.getPublishInfo().getIs_subscribe();
                    // is_subscribe still holds the value before the toggle, so 0 means this result
                    // subscribed and earns the success toast.
                    if (is_subscribe == 0) {
                        ToastUtils.with(this).show(getResources().getString(R.string.sub_success));
                    }
                    detailAdapter.getPublishInfo().setIs_subscribe(1 == is_subscribe ? 0 : 1);
                    detailAdapter.getPublishInfo().setSubscribe_num(subBean.getData().getTotal());
                    UtilsClick.setSubResourceBtnState(this, mSubTopSub,
                            1 == is_subscribe ? 0 : 1);
                    UtilsActionCreator.getInstance().insertSubscribe(detailAdapter.getPublishInfo().getId(), String.valueOf(detailAdapter.getPublishInfo().getIs_subscribe()),
                            String.valueOf(mInfoBean.getPublisher().getSubscribe_num()));
                    // Row 1 is notified with the payload "issubscribe" so RecyclerView can rebind
                    // it partially.
                    detailAdapter.notifyItemChanged(1, "issubscribe");
                }
                break;
            }
            // After login, the action that triggered the login is retried. Click type 1 likes and
            // type 2 collects the item at itemPosition, a list index set by the item's click. Type 3
            // subscribes from the header, whose click sets no item. The type is reset to -1 so the
            // action is not repeated.
            case "is_login_update_ui": {
                // The player is given the id of the user who has just logged in before any retry.
                mPriroRaPlayer.setUserId(AppUtils.getUserId());
                int itemPosition = detailAdapter.getItemPosition();
                if (itemPosition > -1 && 3 != detailAdapter.getClickType()) {
                    if (1 == detailAdapter.getClickType()) {
                        int is_praise = detailAdapter.getDatas().get(itemPosition).getIs_praise();
                        // The request carries the target state, the opposite of the item's current
                        // flag.
                        UtilsActionCreator.getInstance().prase(detailAdapter.getDatas().get(itemPosition).getId(), String.valueOf(is_praise == 0 ? 1 : 0));
                        detailAdapter.setClickType(-1);
                    } else if (2 == detailAdapter.getClickType()) {
                        int is_collect = detailAdapter.getDatas().get(itemPosition).getIs_collect();
                        UtilsActionCreator.getInstance().store(detailAdapter.getDatas().get(itemPosition).getId(),
                                String.valueOf(is_collect == 0 ? 1 : 0));
                        detailAdapter.setClickType(-1);
                    }
                } else {
                    if (3 == detailAdapter.getClickType()) {
                        int is_subscribe = detailAdapter.getPublishInfo().getIs_subscribe();
                        // As with likes, the target state is the opposite of the current subscribe
                        // flag.
                        UtilsActionCreator.getInstance().subscrib(detailAdapter.getPublishInfo().getId(),
                                String.valueOf(is_subscribe == 1 ? 0 : 1));
                        detailAdapter.setClickType(-1);
                    }
                }
                break;
            }
            case "query-praise": {
                // Data is the server's like flag as a string; updatePrase reconciles the count
                // with the local flag before the item is redrawn.
                String isPrase = (String) change.getData();
                if (!TextUtils.isEmpty(isPrase) && detailAdapter != null && detailAdapter.getItemPosition() > -1) {
                    ContentBean beans = updatePrase(detailAdapter.getDatas().get(detailAdapter.getItemPosition()), isPrase);
                    detailAdapter.getDatas().set(detailAdapter.getItemPosition(), beans);
                    detailAdapter.setUpdateState("isPraise");
                }
                break;
            }
            case "query-collect": {
                // Data is the server's collect flag as a string, written onto the selected item by
                // updateCollect.
                String isCollect = (String) change.getData();
                if (!TextUtils.isEmpty(isCollect)) {
                    ContentBean collectBeans = updateCollect(detailAdapter.getDatas().get(detailAdapter.getItemPosition()), isCollect);
                    detailAdapter.getDatas().set(detailAdapter.getItemPosition(), collectBeans);
                    detailAdapter.setUpdateState("isCollect");
                }
                break;
            }
            case "query-subscribe": {
                // Applied only when the reported flag differs from the adapter's. For example
                // adapter flag 0 with a result of "1" and follower count "40" sets the flag to 1
                // and the count to 40; without a follower count the old count stays.
                SubQueryResult result = (SubQueryResult) change.getData();
                if (result != null && detailAdapter != null && !TextUtils.isEmpty(result.getIsSubscribe()) &&
                        detailAdapter.getPublishInfo().getIs_subscribe() != Integer.parseInt(result.getIsSubscribe())) {
                    detailAdapter.getPublishInfo().setIs_subscribe(Integer.parseInt(result.getIsSubscribe()));
                    if (!TextUtils.isEmpty(result.getFollowerCount())) {
                        detailAdapter.getPublishInfo().setSubscribe_num(Integer.parseInt(result.getFollowerCount()));
                    }
                    UtilsClick.setSubResourceBtnState(this, mSubTopSub,
                            (Integer.parseInt(result.getIsSubscribe()) == 0 ? 0 : 1));
                    detailAdapter.notifyItemChanged(1, "issubscribe");
                }
                break;
            }
            case "palayer_compeletion": {
                // In full screen the player is kept; inline, the position is saved to history and
                // the player hidden and released.
                if (!mPriroRaPlayer.isFullScreen()) {
                    if (detailAdapter != null && detailAdapter.getDatas() != null && detailAdapter.getDatas().size() > 0 && detailAdapter.getItemPosition() > -1) {
                        UtilsActionCreator.getInstance().updateHistory(detailAdapter.getDatas().get(detailAdapter.getItemPosition()).getId(),
                                detailAdapter.getDatas().get(detailAdapter.getItemPosition()).getVideo_id(),
                                mPriroRaPlayer.getCurrentPosition() + "");
                    }
                    mPriroRaPlayer.setVisibility(View.GONE);
                    mPriroRaPlayer.release(true);
                }
                break;
            }
            case "plaeyr_in_mian": {
                String currentPosition = (String) change.getData();
                if (detailAdapter != null) {
                    detailAdapter.playVideoInMain(currentPosition);
                }
                break;
            }
            case "wifi_4g_change":
                // The dialog is shown only while something is playing.
                if (mPriroRaPlayer != null && mPriroRaPlayer.getIsPlaying()) {
                    show4gDialog();
                }
                break;
        }
    }

    /**
     * Pauses playback first so nothing plays while the dialog waits. Confirming resumes the
     * player; cancelling hides it and saves the selected item's position to history, leaving the
     * player paused but not released.
     */
    private void show4gDialog() {
        mPriroRaPlayer.onPause();
        DialogUtil utils = new DialogUtil(this, DialogUtil.DialogWithMsg)
                .setTitle(getString(R.string.wifi_to_4g)).setMessage(getString(R.string.play_in_gprs)).setPositiveBtn(getString(R.string.continue_play))
                .setNegativeBtn(getString(R.string.cancel_play));
        utils.setClickCallBack(new DialogUtil.BtnClickCallBack() {
            @Override
            public void cancel() {
                mPriroRaPlayer.setVisibility(View.GONE);
                int itemPosition = detailAdapter.getItemPosition();
                // The position is checked against both ends of the list before indexing it.
                if (itemPosition > -1 && itemPosition < detailAdapter.getDatas().size()) {
                    long currentPosition = mPriroRaPlayer.getCurrentPosition();
                    UtilsActionCreator.getInstance().updateHistory(detailAdapter.getDatas().get(itemPosition).getId(), detailAdapter.getDatas().get(itemPosition).getVideo_id(), "" + currentPosition);
                }
            }

            @Override
            public void confirm() {
                mPriroRaPlayer.onResume();
            }
        });
        utils.showDialog();

    }

    /**
     * Reconciles a local item with the server's like flag; the count changes only when the flag
     * does. Local 0 with count 5 and server "1" gives 6; local 1 with count 5 and server "0" gives
     * 4; matching flags keep 5. A local flag other than 0 or 1, or a server string other than "0"
     * or "1", matches no branch and sets the count to 0. The bean is changed in place and
     * returned.
     */
    private ContentBean updatePrase(ContentBean bean, String isPrase) {
        ContentBean mListBean = bean;
        int oldPrase = mListBean.getIs_praise();
        int oldPraseNum = mListBean.getPraise_num();
        int praseNum = 0;
        if ((oldPrase == 0 && isPrase.equals("0")) || (oldPrase == 1 && isPrase.equals("1"))) {
            praseNum = oldPraseNum;
        } else if (oldPrase == 0 && isPrase.equals("1")) {
            praseNum = oldPraseNum + 1;
        } else if (oldPrase == 1 && isPrase.equals("0")) {
            praseNum = oldPraseNum - 1;
        }
        mListBean.setPraise_num(praseNum);
        // Integer.parseInt throws NumberFormatException on a non-numeric string.
        mListBean.setIs_praise(Integer.parseInt(isPrase));
        return bean;
    }

    /**
     * Writes the server's collect flag onto the bean in place and returns it; a non-numeric string
     * makes Integer.parseInt throw.
     */
    private ContentBean updateCollect(ContentBean bean, String isCollect) {
        ContentBean mListBean = bean;
        mListBean.setIs_collect(Integer.parseInt(isCollect));
        return bean;
    }

    /**
     * Shows the error view with retry and turns off pull-refresh and load-more, so loading
     * restarts only from a tap on the view (set in registEvent) or a later successful result.
     */
    private void setDataErrorTip() {
        mNoDataView.setTipText(getResources().getString(R.string.data_error_tip));
        mNoDataView.setImagetResouce(R.drawable.error_empty);
        mNoDataView.setErrorRetryVisi();
        mNoDataView.setVisibility(View.VISIBLE);
        mXRVSourceDetail.setPullRefreshEnabled(false);
        mXRVSourceDetail.setLoadingMoreEnabled(false);
    }

    /**
     * Same as setDataErrorTip, but with the no-network text and image.
     */
    private void setNoNetWorkTip() {
        mNoDataView.setTipText(getResources().getString(R.string.wifi_error_tip));
        mNoDataView.setImagetResouce(R.drawable.wifi_empty);
        mNoDataView.setErrorRetryVisi();
        mNoDataView.setVisibility(View.VISIBLE);
        mXRVSourceDetail.setPullRefreshEnabled(false);
        mXRVSourceDetail.setLoadingMoreEnabled(false);
    }

    @Override
    public void onRefresh() {
        mNoDataView.setVisibility(View.GONE);
        if (NetworkUtil.isConnected(this)) {
            if (mSubCreator != null) {
                pageNum = 1;
                if (detailAdapter != null && detailAdapter.getDatas() != null && detailAdapter.getDatas().size() > 0 && detailAdapter.getItemPosition() > -1) {
                    UtilsActionCreator.getInstance().updateHistory(detailAdapter.getDatas().get(detailAdapter.getItemPosition()).getId(),
                            detailAdapter.getDatas().get(detailAdapter.getItemPosition()).getVideo_id(),
                            "" + mPriroRaPlayer.getCurrentPosition());
                }
                mPriroRaPlayer.setVisibility(View.GONE);
                mPriroRaPlayer.release(true);
                mSubCreator.getSubSourceDetailData(publishId, pageNum);
            }
        } else {
            if (detailAdapter.getItemCount() < 1) {
                setNoNetWorkTip();
            } else {
                ToastUtils.with(this).show(getResources().getString(R.string.no_network_tip));
            }
            mXRVSourceDetail.refreshComplete();
        }
    }

    @Override
    public void onLoadMore() {
        if (mSubCreator != null) {
            pageNum++;
            if (detailAdapter != null && detailAdapter.getDatas() != null && detailAdapter.getDatas().size() > 0 && detailAdapter.getItemPosition() > -1) {
                UtilsActionCreator.getInstance().updateHistory(detailAdapter.getDatas().get(detailAdapter.getItemPosition()).getId(),
                        detailAdapter.getDatas().get(detailAdapter.getItemPosition()).getVideo_id(),
                        "" + mPriroRaPlayer.getCurrentPosition());
            }
            mPriroRaPlayer.setVisibility(View.GONE);
            mPriroRaPlayer.release(true);
            mSubCreator.getSubSourceDetailData(publishId, pageNum);
        }
    }

    @Override
    public void onTimeout() {
        mXRVSourceDetail.timeout();
        if (detailAdapter.getItemCount() < 1) {
            setDataErrorTip();
        }
    }

    @Override
    public void onClick(View v) {
        // Routes clicks from the page's top bar and from the full-screen player top bar built in
        // setControlltopView.
        int viewId = v.getId();
        if (viewId == R.id.sub_top_back_btn) {
            finish();
        } else if (viewId == R.id.sub_top_sub_imgbtn) {
            // Logged out, the tap opens login instead of subscribing.
            if (AppUtils.isLogin()) {
                // A subscribed user must confirm in dialogUtil before unsubscribing with "0"; an
                // unsubscribed user subscribes with "1" at once. A flag of any other value does
                // nothing.
                if (detailAdapter.getPublishInfo().getIs_subscribe() == 1) {
                    // The callback is set again on each click, so the dialog always sends the
                    // current publishId.
                    dialogUtil.setSubClickCallBack(new TwoItemsDialogUtil.SubBtnClickCallBack() {
                        @Override
                        public void confirm() {
                            utilCreator.subscrib(publishId, String.valueOf(0));
                        }
                    });
                    dialogUtil.showDialog();
                } else if (detailAdapter.getPublishInfo().getIs_subscribe() == 0) {
                    utilCreator.subscrib(publishId, String.valueOf(1));
                }
            } else {
                AppUtils.startLoginActivity(this);
            }
        } else if (viewId == R.id.sub_detail_share) {
            toSharePlatform();
        } else if (viewId == R.id.iv_share_icon) {
            // From the full-screen top bar the player's control bar is hidden as well.
            toSharePlatform();
            mPriroRaPlayer.setShowControlBar(false);
        } else if (viewId == R.id.iv_live_detail_back) {
            // Back leaves full screen through setPlayerOriention(false); outside full screen it
            // does nothing.
            if (mPriroRaPlayer.isFullScreen()) {
                mPriroRaPlayer.setPlayerOriention(false);
            }
        }
    }

    /**
     * Builds the share configuration (default image, per-platform app ids, keys, redirect link and
     * scopes) and a new ShareHelper that reports outcomes to back, then hands off to
     * sharePlatform.
     */
    public void toSharePlatform() {
        final ShareBuilder shareBuilder = new ShareBuilder.Builder(this)
                .setDefaultShareImage(R.drawable.logo_mm)
                .setQqAppId("YOUR_QQ_APP_ID")
                .setQqScope("all")
                .setWxAppId("YOUR_WX_APP_ID")
                .setSinaAppKey("YOUR_SINA_APP_KEY")
                .setSinaRedirectUrl("https://app.example")
                .setSinaScope("email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write")
                .build();

        mPlatform = new ShareHelper(this, shareBuilder, back);
        sharePlatform();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!mPriroRaPlayer.onVDKeyDown(keyCode, event)) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mPriroRaPlayer != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mPriroRaPlayer.setIsFullScreen(true);
                mPriroRaPlayer.setPreShow(true);
                setControlltopView();
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                mPriroRaPlayer.setIsFullScreen(false);
                mPriroRaPlayer.setPreShow(false);
            }
        }

    }

    /**
     * Inflates a fresh video_player_top bar on each switch to landscape, wires its back and share
     * icons to onClick, titles it with the adapter's current video and replaces whatever the
     * player's container_top holds. If the player has no container_top, the bar is built but never
     * shown.
     */
    private void setControlltopView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAppTopView = inflater.inflate(R.layout.video_player_top, null);
        mLiveTitle = (TextView) mAppTopView.findViewById(R.id.tv_live_title);
        mBackContainer = (RelativeLayout) mAppTopView.findViewById(R.id.ll_back_container);
        mPlayBack = (ImageView) mAppTopView.findViewById(R.id.iv_live_detail_back);
        mIvShareIcon = (ImageView) mAppTopView.findViewById(R.id.iv_share_icon);
        mPlayBack.setVisibility(View.VISIBLE);
        mPlayBack.setOnClickListener(this);
        mIvShareIcon.setOnClickListener(this);
        mControllTopContainer = (GPVideoControllTopContainer) mPriroRaPlayer.findViewById(R.id.container_top);
        if (detailAdapter != null) {
            mContentBean = detailAdapter.getmVideoBean();
            if (mContentBean != null) {
                mLiveTitle.setText(mContentBean.getTitle());
            }
        }
        mPlayBack.setVisibility(View.VISIBLE);
        mPriroRaPlayer.setPreShow(true);
        if (mControllTopContainer != null) {
            mControllTopContainer.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            mControllTopContainer.addView(mAppTopView, params);
        }

    }


    /**
     * From Lollipop on, lets content lay out under a transparent status bar; earlier versions are
     * left as they are.
     */
    private void setFullStatus() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * From Lollipop on, clears the system UI flags and colors the status bar with tab_press.
     */
    private void clearStatusFlag() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(0);
            getWindow().setStatusBarColor(getResources().getColor(R.color.tab_press));
        }
    }


    @Override
    public void onPlayerCompletion(String info, int status) {
        UtilsActionCreator.getInstance().postPlayerCompletion();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player pauses with the activity; onResume resumes it.
        mPriroRaPlayer.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPriroRaPlayer != null) {
            if (detailAdapter != null && detailAdapter.getDatas() != null && detailAdapter.getDatas().size() > 0 && detailAdapter.getItemPosition() > -1) {
                UtilsActionCreator.getInstance().updateHistory(detailAdapter.getDatas().get(detailAdapter.getItemPosition()).getId(),
                        detailAdapter.getDatas().get(detailAdapter.getItemPosition()).getVideo_id(),
                        "" + mPriroRaPlayer.getCurrentPosition());
            }
            mPriroRaPlayer.release(true);
        }
    }

    @Override
    public void initViews() {
        mXRVSourceDetail = (XRecyclerView) findViewById(R.id.xrv_sub_sourceinfo);
        mSubTopLayout = (LinearLayout) findViewById(R.id.sub_detail_top_layout);
        mSubTopBackBtn = (ImageButton) findViewById(R.id.sub_top_back_btn);
        mSubTopShareBtn = (ImageButton) findViewById(R.id.sub_detail_share);
        mSubTopTitle = (TextView) findViewById(R.id.sub_top_user_name_tv);
        mSubTopSub = (TextView) findViewById(R.id.sub_top_sub_imgbtn);
        mNoDataView = (EmptyView) findViewById(R.id.view_sub_detail_no_data);
        mProgressBar = (RelativeLayout) findViewById(R.id.rl_progressbar_root);
        View mContainer = LayoutInflater.from(this).inflate(R.layout.layout_player, null);
        mPriroRaPlayer = (PriroraPlayer) mContainer.findViewById(R.id.gome_player);
        mPriroRaPlayer.setCompletionListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mXRVSourceDetail.setLayoutManager(layoutManager);
        mXRVSourceDetail.setRefreshProgressStyle(22);
        mXRVSourceDetail.setLoadingMoreProgressStyle(7);
        mXRVSourceDetail.setArrowImageView(R.drawable.shuaxinjiantou);
        detailAdapter = new SubSourceDetailAdapter(this, mContainer, mPriroRaPlayer);
        detailAdapter.setClickCallBack(clickCallBack);
        mXRVSourceDetail.setAdapter(detailAdapter);
        mXRVSourceDetail.setOnScrollListener(onScrollListener);
        mSubCreator = new SubscribeActionCreator();
        utilCreator = UtilsActionCreator.getInstance();
        detailAdapter.setCreator(utilCreator);
        // Both creators are added so the base activity can pass their store changes to onLoading.
        addActionCreator(mSubCreator, utilCreator);
        dialogUtil = new TwoItemsDialogUtil(this);
    }

    @Override
    public void initDatas() {
        publishId = getIntent().getStringExtra("publishId");
        if (NetworkUtil.isConnected(this)) {
            mSubCreator.getSubSourceDetailData(publishId, pageNum);
        } else {
            setNoNetWorkTip();
        }
    }

    /**
     * A tap on the empty view hides it, resets pageNum to 1 and requests page 1 again.
     */
    @Override
    public void registEvent() {
        mSubTopBackBtn.setOnClickListener(this);
        mSubTopSub.setOnClickListener(this);
        mSubTopShareBtn.setOnClickListener(this);
        mXRVSourceDetail.setLoadingListener(this);
        mNoDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNoDataView.setVisibility(View.GONE);
                pageNum = 1;
                mSubCreator.getSubSourceDetailData(publishId, pageNum);
            }
        });
    }

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Fade the top bar in as the header scrolls away
            LinearLayout firstLayout = detailAdapter.getFirstLayout();
            if (firstLayout != null) {
                int[] flPosition = new int[2];
                firstLayout.getLocationInWindow(flPosition);
                // The threshold is twice the top bar's bottom. With a bar bottom of 100, a header
                // bottom of 250 keeps the bar transparent, and a bottom of exactly twice the bar's
                // height gives 0.2. A bottom of 150 gives alpha 1 - 150/200 = 0.25, which is
                // applied; 170 gives 0.15, under 0.2, so the previous alpha stays.
                if (flPosition[1] > 0 && firstLayout.getBottom() > mSubTopLayout.getBottom() * 2) {
                    mSubTopLayout.setAlpha(0);
                } else if (flPosition[1] > 0 && firstLayout.getBottom() == (mSubTopLayout.getHeight() * 2)) {
                    mSubTopLayout.setAlpha(0.2f);
                } else if (flPosition[1] > 0 && firstLayout.getBottom() < mSubTopLayout.getBottom() * 2) {
                    mSubTopTitle.setVisibility(View.INVISIBLE);
                    mSubTopSub.setVisibility(View.GONE);
                    mSubTopShareBtn.setVisibility(View.VISIBLE);
                    if (1 - (float) firstLayout.getBottom() / (float) (mSubTopLayout.getBottom() * 2) > 0.2f) {
                        mSubTopLayout.setAlpha(1 - (float) firstLayout.getBottom() / (float) (mSubTopLayout.getBottom() * 2));
                    }
                } else if (flPosition[1] == 0 && firstLayout.getBottom() < mSubTopLayout.getBottom() * 2) {
                    mSubTopLayout.setAlpha(1);
                    mSubTopShareBtn.setVisibility(View.GONE);
                    mSubTopTitle.setVisibility(View.VISIBLE);
                    mSubTopSub.setVisibility(View.VISIBLE);
                }
            }

            // Stop the inline player once it leaves the visible list area
            if (mPriroRaPlayer.getVisibility() == View.VISIBLE) {
                int[] position = new int[2];
                mPriroRaPlayer.getLocationInWindow(position);
                int positiony = position[1];
                int[] position2 = new int[2];
                mXRVSourceDetail.getLocationOnScreen(position2);
                int position2y = position2[1];
                int mGomePlusplayerHeight = mPriroRaPlayer.getHeight();
                int height = mXRVSourceDetail.getHeight();
                // Out of view means the player's bottom is less than 10 px below the list's top,
                // its top is more than 10 px beyond the list's bottom, or its window y is 0. For a
                // list at y 200 with height 1000 and a player 300 tall, a player at y -120 ends at
                // 180, under 210, so it stops; a player at y 1195 passes 1200 > 1200 as false and
                // keeps playing.
                if (positiony + mGomePlusplayerHeight < position2y + 10 || (positiony + 10) > ((height + position2y) ) || positiony == 0) {
                    int itemPosition = detailAdapter.getItemPosition();
                    if (itemPosition > -1 && detailAdapter != null) {
                        long currentPosition = mPriroRaPlayer.getCurrentPosition();
                        UtilsActionCreator.getInstance().updateHistory(detailAdapter.getDatas().get(itemPosition).getId(),
                                detailAdapter.getDatas().get(itemPosition).getVideo_id(), currentPosition + "");
                    }
                    mPriroRaPlayer.setVisibility(View.GONE);
                    mPriroRaPlayer.release(true);
                }
            }
        }
    };

    /**
     * Header callbacks from the adapter: share does nothing, back closes the page, subscribe sends
     * the given type as the target state or opens login.
     */
    SubSourceDetailAdapter.ClickCallBack clickCallBack = new SubSourceDetailAdapter.ClickCallBack() {

        @Override
        public void share() {

        }

        @Override
        public void back() {
            SubscribeSourceDetailActivity.this.finish();
        }

        // The type is passed through unchanged as the subscribe value, so the adapter decides
        // whether this subscribes or unsubscribes.
        @Override
        public void subscribe(int type) {
            if (AppUtils.isLogin()) {
                utilCreator.subscrib(publishId, String.valueOf(type));
            } else {
                AppUtils.startLoginActivity(SubscribeSourceDetailActivity.this);
            }
        }

    };

    /**
     * Share outcomes reported by ShareHelper. Each outcome posts a share log with the network
     * type, a result string, the publisher id and the share link; the third argument of
     * geneShareResult is "1" on success, "0" on error and "2" on cancel. Success and error also
     * show a toast with the platform name.
     */
    public ShareResultCallBack back = new ShareResultCallBack() {
        @Override
        public void onSuccess(SocializeMedia socializeMedia) {
            Toast.makeText(SubscribeSourceDetailActivity.this, socializeMedia.name() + "分享成功了", Toast.LENGTH_SHORT).show();
            String result = Utils.geneShareResult(socializeMedia.name(), "01", "1", "01");
            LogCreator.getDefault().postShare(Utils.networkString(SubscribeSourceDetailActivity.this), result,
                    mInfoBean.getPublisher().getId(), ShareProductUtils.appendSubShareUrl(mInfoBean.getPublisher().getId()));
        }

        @Override
        public void onError(SocializeMedia socializeMedia, ShareException e) {
            Toast.makeText(SubscribeSourceDetailActivity.this, socializeMedia.name() + "分享失败了", Toast.LENGTH_SHORT).show();
            String result = Utils.geneShareResult(socializeMedia.name(), "01", "0", "01");
            LogCreator.getDefault().postShare(Utils.networkString(SubscribeSourceDetailActivity.this), result,
                    mInfoBean.getPublisher().getId(), ShareProductUtils.appendSubShareUrl(mInfoBean.getPublisher().getId()));
        }

        @Override
        public void onCancel(SocializeMedia socializeMedia) {
            String result = Utils.geneShareResult(socializeMedia.name(), "01", "2", "01");
            LogCreator.getDefault().postShare(Utils.networkString(SubscribeSourceDetailActivity.this), result,
                    mInfoBean.getPublisher().getId(), ShareProductUtils.appendSubShareUrl(mInfoBean.getPublisher().getId()));
        }

        @Override
        public void onDealing(SocializeMedia socializeMedia) {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareHelper shareHelper = detailAdapter.getmPlatform();
        if (mPlatform != null) {
            mPlatform.onActivityResult(requestCode, resultCode, data);
        } else if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }

    }
}
