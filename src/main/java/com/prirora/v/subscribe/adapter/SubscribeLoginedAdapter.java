/*
 * Backs a RecyclerView list of subscribed content with two row kinds, live rows and video rows,
 * chosen from each item's video type, and binds publisher, title, image, praise and collect state
 * into them. One player view, passed in at construction, is moved into whichever video row the
 * user starts, so only one row plays at a time and mCurrentVideoId records what is loaded. Clicks
 * record the tapped row in currentPosition, which setUpdateState, getListBean and playVideoInMain
 * later read to refresh or resume that same row. A payload-only rebind refreshes just the praise
 * and collect icons and the praise count, then resets currentPosition to -1. Praise, collect,
 * share and navigation clicks all go through the inner ClickListener.
 */
package com.prirora.v.subscribe.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prirora.player.widget.PriroraPlayer;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prirora.v.ShareBuilder;
import com.prirora.v.ShareHelper;
import com.prirora.v.ShareResultCallBack;
import com.prirora.v.SocializeMedia;
import com.prirora.v.core.R;
import com.prirora.v.exception.ShareException;
import com.prirora.v.imagetext.utils.AndroidUtils;
import com.prirora.v.imagetext.utils.SharedPrefsUtils;
import com.prirora.v.imagetext.utils.ToastUtils;
import com.prirora.v.imagetext.utils.Utils;
import com.prirora.v.imagetext.view.ImageTextActivity;
import com.prirora.v.live.view.ImageTextLiveActivity;
import com.prirora.v.log.LogCreator;
import com.prirora.v.model.ContentBean;
import com.prirora.v.model.PublisherBean;
import com.prirora.v.params.BaseShareParam;
import com.prirora.v.params.ShareImage;
import com.prirora.v.params.ShareParamWebPage;
import com.prirora.v.subscribe.view.SubscribeSourceDetailActivity;
import com.prirora.v.utils.AppUtils;
import com.prirora.v.utils.DialogUtil;
import com.prirora.v.utils.NetworkUtil;
import com.prirora.v.utils.ShareProductUtils;
import com.prirora.v.utils.UtilsActionCreator;
import com.prirora.v.utils.UtilsClick;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SubscribeLoginedAdapter extends RecyclerView.Adapter<XRecyclerView.ItemViewHolder> {

    /**
     * View type returned for items whose video type is the string "0"; onCreateViewHolder pairs it
     * with LiveItemHolder.
     */
    private final int CONTENT_LIVE_TYPE = 18;
    /**
     * View type for every other item, paired with SubLoginedHolder.
     */
    private final int CONTENT_VIDEO_TYPE = 19;
    private final Context mContext;
    /**
     * Data source for all rows; setMutiData swaps in the caller's list object itself and
     * addMutiData appends into whichever list is held.
     */
    private List<ContentBean> loginSubscribList;
    /**
     * Set only by playVideoInMain to the item at getItemPosition().
     */
    private ContentBean imgTextBean;
    /**
     * Index into loginSubscribList of the last clicked row, or -1 when none is pending; set by
     * ClickListener and the play button, reset by the payload rebind.
     */
    private int currentPosition = -1;
    /**
     * Video id last started by playVideo; compared in ClickListener to decide whether the player's
     * offset belongs to the row being opened.
     */
    private String mCurrentVideoId;
    /**
     * Shared player view that playVideo detaches from its current parent and adds into the tapped
     * row's player container.
     */
    private final View Container;
    private final PriroraPlayer mPriroRaPlayer;
    /**
     * Created on each share click and kept so getmPlatform can return the most recent share
     * helper.
     */
    private ShareHelper mPlatform;

    public SubscribeLoginedAdapter(Context context, View videoview, PriroraPlayer priroraPlayer) {
        super();
        this.mContext = context;
        loginSubscribList = new ArrayList<>();
        this.Container = videoview;
        this.mPriroRaPlayer = priroraPlayer;
    }


    /**
     * Same value as getCurrentPosition; playVideoInMain uses it to pick the item to resume.
     */
    public int getItemPosition() {
        return currentPosition;
    }

    public List<ContentBean> getDatas() {
        return loginSubscribList;
    }


    /**
     * Sends a payload so the partial onBindViewHolder overload runs instead of a full bind; the
     * notified adapter position is one past the stored data index, e.g. a stored index of 2
     * notifies position 3.
     */
    public void setUpdateState(String state) {
        notifyItemChanged(currentPosition + 1, state);
    }

    /**
     * Returns a holder only for the two types getItemViewType produces; any other type value
     * yields null.
     */
    @Override
    public XRecyclerView.ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        XRecyclerView.ItemViewHolder itemViewHolder = null;
        if (viewType == CONTENT_LIVE_TYPE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.content_item_view, viewGroup, false);
            itemViewHolder = new LiveItemHolder(view);
        } else if (viewType == CONTENT_VIDEO_TYPE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sub_logined_layout_item, viewGroup, false);
            SubLoginedHolder subSourceHolder = new SubLoginedHolder(view);
            itemViewHolder = subSourceHolder;
        }
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(final XRecyclerView.ItemViewHolder holder, final int position, List<Object> payloads) {

        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            ContentBean contentBean = loginSubscribList.get(position);

            // Unlike the full bind, which lights the icons for any non-zero flag, this path lights
            // them only when the flag is exactly 1.
            boolean praiseHightlight = false;
            if (contentBean.getIs_praise() == 1) {
                praiseHightlight = true;
            } else {
                praiseHightlight = false;
            }

            boolean storeHightlight = false;
            if (contentBean.getIs_collect() == 1) {
                storeHightlight = true;
            } else {
                storeHightlight = false;
            }

            if (holder instanceof SubLoginedHolder) {
                final SubLoginedHolder mSubLoginedHolder = (SubLoginedHolder) holder;
                UtilsClick.praiseAndCollectionSelectorLight(UtilsClick.CLICK_PRAISE, mSubLoginedHolder.mSubPraise, praiseHightlight);
                UtilsClick.praiseAndCollectionSelectorLight(UtilsClick.CLICK_COLLECT, mSubLoginedHolder.mSubStore, storeHightlight);
                mSubLoginedHolder.mSubPraiseCount.setText(AppUtils.getPraiseNumber(contentBean.getPraise_num()));

            } else if (holder instanceof LiveItemHolder) {
                final LiveItemHolder mLiveItemHolder = (LiveItemHolder) holder;
                UtilsClick.praiseAndCollectionSelectorLight(UtilsClick.CLICK_PRAISE, mLiveItemHolder.mPraise, praiseHightlight);
                UtilsClick.praiseAndCollectionSelectorLight(UtilsClick.CLICK_COLLECT, mLiveItemHolder.mStore, storeHightlight);
                mLiveItemHolder.mPraiseCount.setText(AppUtils.getPraiseNumber(contentBean.getPraise_num()));
            }
            // Clears the pending click so later reads of currentPosition see -1 until another row
            // is clicked.
            currentPosition = -1;
        }
    }


    @Override
    public void onBindViewHolder(final XRecyclerView.ItemViewHolder holder, final int position) {

        final ContentBean imgTextBeanHolder = loginSubscribList.get(position);
        if (holder instanceof LiveItemHolder) {
            LiveItemHolder liveItemHolder = (LiveItemHolder) holder;

            if (imgTextBeanHolder != null) {
                PublisherBean info = imgTextBeanHolder.getPublisher();
                if (info != null) {
                    // Empty icon or name leaves whatever the recycled view showed before, since no
                    // else branch resets it.
                    if (!TextUtils.isEmpty(info.getIcon())) {
                        Uri uri = Uri.parse(info.getIcon());
                        liveItemHolder.mSubscribeHeader.setImageURI(uri);
                    }
                    if (!TextUtils.isEmpty(info.getName())) {
                        liveItemHolder.mUserName.setText(info.getName());
                    }

                }

                liveItemHolder.mLiveTypeView.setVisibility(View.VISIBLE);
                // Live status selects the dot and type text, and together with the watch count
                // sets the followers text.
                UtilsClick.setLiveStatus(mContext, imgTextBeanHolder.getLive_status(), liveItemHolder.mLiveDot, liveItemHolder.mLiveType);
                UtilsClick.setLiveFollowers(mContext, imgTextBeanHolder.getLive_status(), imgTextBeanHolder.getWatch_num(), liveItemHolder.mFollowers);
                if (!TextUtils.isEmpty(imgTextBeanHolder.getStart_time())) {
                    // start_time is treated as seconds and multiplied by 1000 to milliseconds
                    // before formatting, e.g. 1500000000 becomes 1500000000000; a non-numeric
                    // value makes Long.parseLong throw NumberFormatException.
                    String createtime = AndroidUtils.formatDateAndTime(Long.parseLong(imgTextBeanHolder.getStart_time()) * 1000);
                    liveItemHolder.mLiveTime.setText(createtime);
                }
                if (!TextUtils.isEmpty(imgTextBeanHolder.getTitle())) {
                    liveItemHolder.mContentTitle.setText(imgTextBeanHolder.getTitle());
                }

                if (!TextUtils.isEmpty(imgTextBeanHolder.getImage())) {
                    Uri uri = Uri.parse(imgTextBeanHolder.getImage());
                    liveItemHolder.mVideoImg.setImageURI(uri);
                }
                liveItemHolder.mPraiseCount.setText(AppUtils.getPraiseNumber(imgTextBeanHolder.getPraise_num()));


                UtilsClick.praiseAndCollectionSelectorLight(UtilsClick.CLICK_PRAISE, liveItemHolder.mPraise, imgTextBeanHolder.getIs_praise() != 0);
                UtilsClick.praiseAndCollectionSelectorLight(UtilsClick.CLICK_COLLECT, liveItemHolder.mStore, imgTextBeanHolder.getIs_collect() != 0);

                // A new listener per bind replaces the one from the row's previous item, so clicks
                // always act on the item bound last.
                liveItemHolder.mClickListener = new ClickListener();
                liveItemHolder.mClickListener.setDatas(position, imgTextBeanHolder);
                liveItemHolder.mPraise.setOnClickListener(liveItemHolder.mClickListener);
                liveItemHolder.mStore.setOnClickListener(liveItemHolder.mClickListener);
                liveItemHolder.mShare.setOnClickListener(liveItemHolder.mClickListener);

                // Reads the publisher at click time and does nothing when it is absent.
                liveItemHolder.mUserInfoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PublisherBean publisher = imgTextBeanHolder.getPublisher();
                        if (publisher == null) {
                            return;
                        }
                        Intent intent = new Intent(mContext, SubscribeSourceDetailActivity.class);
                        intent.putExtra("publishId", publisher.getId());
                        mContext.startActivity(intent);
                    }
                });
                // Opens the live detail screen with the item id, its live status and video id.
                liveItemHolder.mContentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ImageTextLiveActivity.class);
                        intent.putExtra("recommendId", imgTextBeanHolder.getId());
                        intent.putExtra("status", imgTextBeanHolder.getLive_status());
                        intent.putExtra("videoid", imgTextBeanHolder.getVideo_id());
                        mContext.startActivity(intent);
                    }
                });
            }
        } else if (holder instanceof SubLoginedHolder) {
            final SubLoginedHolder subLoginedHolder = (SubLoginedHolder) holder;
            if (imgTextBeanHolder != null) {

                // The publisher is read without a null check in this branch, unlike the live
                // branch above.
                PublisherBean info = imgTextBeanHolder.getPublisher();
                if (!TextUtils.isEmpty(info.getIcon())) {
                    Uri uri = Uri.parse(info.getIcon());
                    subLoginedHolder.mSubscribeHeader.setImageURI(uri);
                }
                if (!TextUtils.isEmpty(imgTextBeanHolder.getLength())) {
                    // length is parsed as a number and formatted as a play time; an empty length
                    // hides the duration label instead of leaving stale text.
                    String playTime = AndroidUtils.generatePlayTime(Long.parseLong(imgTextBeanHolder.getLength()));
                    subLoginedHolder.mSubTvDuration.setVisibility(View.VISIBLE);
                    subLoginedHolder.mSubTvDuration.setText(playTime);
                } else {
                    subLoginedHolder.mSubTvDuration.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(info.getName())) {
                    subLoginedHolder.mSubUserName.setText(info.getName());
                }
                if (!TextUtils.isEmpty(imgTextBeanHolder.getUpdate_time())) {
                    // update_time is passed to formateTime as parsed, without the
                    // seconds-to-milliseconds scaling used for live start times.
                    String updateTime = AndroidUtils.formateTime(Long.parseLong(imgTextBeanHolder.getUpdate_time()));
                    subLoginedHolder.mSubUpdateTime.setText(updateTime);
                }
                if (!TextUtils.isEmpty(imgTextBeanHolder.getTitle())) {
                    subLoginedHolder.mSubVideoTitle.setText(imgTextBeanHolder.getTitle());
                }
                if (!TextUtils.isEmpty(imgTextBeanHolder.getSubhead())) {
                    subLoginedHolder.mSubVideoDesciption.setText(imgTextBeanHolder.getSubhead());
                }

                subLoginedHolder.mSubPraiseCount.setText(AppUtils.getPraiseNumber(imgTextBeanHolder.getPraise_num()));

                if (!TextUtils.isEmpty(imgTextBeanHolder.getImage())) {
                    Uri uri = Uri.parse(imgTextBeanHolder.getImage());
                    subLoginedHolder.mSubVideoImg.setImageURI(uri);
                }

                UtilsClick.praiseAndCollectionSelectorLight(UtilsClick.CLICK_PRAISE, subLoginedHolder.mSubPraise, imgTextBeanHolder.getIs_praise() != 0);
                UtilsClick.praiseAndCollectionSelectorLight(UtilsClick.CLICK_COLLECT, subLoginedHolder.mSubStore, imgTextBeanHolder.getIs_collect() != 0);

                // One listener serves praise, collect, share, the publisher area, the description
                // area and the button bar; ClickListener tells them apart by view id.
                subLoginedHolder.mClickListener = new ClickListener();
                subLoginedHolder.mClickListener.setDatas(position, imgTextBeanHolder);
                subLoginedHolder.mSubPraise.setOnClickListener(subLoginedHolder.mClickListener);
                subLoginedHolder.mSubStore.setOnClickListener(subLoginedHolder.mClickListener);
                subLoginedHolder.mSubShare.setOnClickListener(subLoginedHolder.mClickListener);
                subLoginedHolder.mSubUserInfoLayout.setOnClickListener(subLoginedHolder.mClickListener);
                subLoginedHolder.mSubDesLayout.setOnClickListener(subLoginedHolder.mClickListener);
                subLoginedHolder.mSubBtnsLayout.setOnClickListener(subLoginedHolder.mClickListener);

                subLoginedHolder.mPlayerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records the tapped row before playing so getListBean and playVideoInMain
                        // can later find it.
                        currentPosition = position;
                        boolean isOpen = false;
                        // isOpenGPRS is the stored consent to play over mobile data; once true,
                        // playback starts at once and only a toast warns when on a mobile network.
                        isOpen = SharedPrefsUtils.getBooleanPreference(mContext, "isOpenGPRS", false);
                        if (isOpen) {
                            playVideo(subLoginedHolder.mPlayerContainer, imgTextBeanHolder.getVideo_id(), imgTextBeanHolder.getId());
                            if (NetworkUtil.isConnected(mContext) && NetworkUtil.isMobile(mContext)) {
                                ToastUtils.with(mContext).show(mContext.getString(R.string.playing_not_wifi));
                            }
                        } else {
                            // Without stored consent, a connected mobile network asks first;
                            // confirming stores the consent and plays, cancelling does nothing,
                            // and any other network state plays directly.
                            if (NetworkUtil.isConnected(mContext) && NetworkUtil.isMobile(mContext)) {
                                DialogUtil utils = new DialogUtil(mContext, DialogUtil.DialogWithMsg)
                                        .setTitle(mContext.getString(R.string.tip_tips))
                                        .setMessage(mContext.getString(R.string.play_in_gprs))
                                        .setPositiveBtn(mContext.getString(R.string.continue_play))
                                        .setNegativeBtn(mContext.getString(R.string.cancel_play));
                                utils.setClickCallBack(new DialogUtil.BtnClickCallBack() {
                                    @Override
                                    public void confirm() {
                                        SharedPrefsUtils.setBooleanPreference(mContext, "isOpenGPRS", true);
                                        playVideo(subLoginedHolder.mPlayerContainer, imgTextBeanHolder.getVideo_id(), imgTextBeanHolder.getId());
                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                });
                                utils.showDialog();
                            } else {
                                playVideo(subLoginedHolder.mPlayerContainer, imgTextBeanHolder.getVideo_id(), imgTextBeanHolder.getId());
                            }
                        }
                    }
                });
            }
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Precondition: currentPosition must be a valid index, i.e. a row was clicked and no payload
     * rebind has since reset it to -1; otherwise the list lookup throws IndexOutOfBoundsException.
     */
    public ContentBean getListBean() {
        int position = getCurrentPosition();
        return loginSubscribList.get(position);
    }

    @Override
    public int getItemCount() {
        // Equivalent to the list size, giving 0 for an empty list.
        return (loginSubscribList.size() > 0) ? loginSubscribList.size() : 0;
    }

    /**
     * Item type depends only on the video type string, so every position maps to one of the two
     * constants above.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        if ("0".equals(loginSubscribList.get(position).getVideo_type())) {
            type = CONTENT_LIVE_TYPE;
        } else {
            type = CONTENT_VIDEO_TYPE;
        }
        return type;
    }

    /**
     * Replaces the held list with the caller's list object and redraws everything; a null argument
     * is ignored and leaves the current rows in place.
     */
    public void setMutiData(List<ContentBean> mutiBeanList) {
        if (loginSubscribList != null && mutiBeanList != null) {
            loginSubscribList = mutiBeanList;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends in place to the held list, which after setMutiData is the caller's own list, and
     * redraws all rows; a null argument is ignored.
     */
    public void addMutiData(List<ContentBean> mutiBeanList) {
        if (loginSubscribList != null && mutiBeanList != null) {
            loginSubscribList.addAll(mutiBeanList);
            notifyDataSetChanged();
        }
    }


    /**
     * Holder for video rows; besides finding its views it sizes the player area to the screen
     * width once, when the holder is created.
     */
    public class SubLoginedHolder extends XRecyclerView.ItemViewHolder {

        private final LinearLayout mSubUserInfoLayout;
        private final SimpleDraweeView mSubscribeHeader;
        private final SimpleDraweeView mSubVideoImg;
        private final TextView mSubUserName;
        private final TextView mSubUpdateTime;
        private final TextView mSubTvDuration;
        private final TextView mSubVideoTitle;
        private final TextView mSubVideoDesciption;
        /**
         * Target container into which playVideo moves the shared player view for this row.
         */
        private final FrameLayout mPlayerContainer;
        private final TextView mSubPraiseCount;
        private final ImageButton mSubPraise;
        private final ImageButton mSubShare;
        private final ImageButton mSubStore;
        private final ImageButton mPlayerButton;
        private final RelativeLayout mLoginedSubPlayerRoot;
        private final LinearLayout mSubBtnsLayout;
        private final LinearLayout mSubDesLayout;

        /**
         * Replaced on each bind; see onBindViewHolder.
         */
        private ClickListener mClickListener;

        public SubLoginedHolder(View itemView) {
            super(itemView);

            mPlayerContainer = (FrameLayout) itemView.findViewById(R.id.sublogined_item_player);
            mLoginedSubPlayerRoot = (RelativeLayout) itemView.findViewById(R.id.rl_sublogined_player_root);
            mSubUserInfoLayout = (LinearLayout) itemView.findViewById(R.id.sublogined_publisher_layout);
            mSubDesLayout = (LinearLayout) itemView.findViewById(R.id.rl_description_root);
            mSubBtnsLayout = (LinearLayout) itemView.findViewById(R.id.ll_btns_layout);
            mSubscribeHeader = (SimpleDraweeView) itemView.findViewById(R.id.sdv_sublogined_header);
            mSubVideoImg = (SimpleDraweeView) itemView.findViewById(R.id.iv_sublogined_thumb);
            mSubUserName = (TextView) itemView.findViewById(R.id.tv_sublogined_name);
            mSubUpdateTime = (TextView) itemView.findViewById(R.id.sublogined_update_time);
            mSubTvDuration = (TextView) itemView.findViewById(R.id.tv_video_duration);
            mSubVideoTitle = (TextView) itemView.findViewById(R.id.tv_video_title);
            mSubVideoDesciption = (TextView) itemView.findViewById(R.id.tv_video_description);
            mSubPraiseCount = (TextView) itemView.findViewById(R.id.praise_count);
            mPlayerButton = (ImageButton) itemView.findViewById(R.id.ib_sublogined_play_video);
            mSubShare = (ImageButton) itemView.findViewById(R.id.ib_share);
            mSubStore = (ImageButton) itemView.findViewById(R.id.ib_store);
            mSubPraise = (ImageButton) itemView.findViewById(R.id.ib_praise);

            // 根据相应的屏幕宽度来计算出相应的高度的播放器，滑动的时候不用再重新计算
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            // Worked example: on a 1080 px wide screen at density 3, 12 dp is 36 px, so width is
            // 1080 - 72 = 1008 and height is 1008 * 9 / 16 = 567, a 16:9 area.
            int offsetDp = 12;
            int offsetPx = Utils.dip2px(mContext, offsetDp);
            int width = (wm.getDefaultDisplay().getWidth()) - offsetPx * 2;
            int height = width * 9 / 16;
            // Assumes the player root sits in a LinearLayout, since its layout params are cast to
            // LinearLayout.LayoutParams.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLoginedSubPlayerRoot.getLayoutParams();
            layoutParams.height = height;
            mLoginedSubPlayerRoot.setLayoutParams(layoutParams);
        }
    }

    /**
     * Holder for live rows; its button bar is always shown and the bottom followers label always
     * hidden.
     */
    public class LiveItemHolder extends XRecyclerView.ItemViewHolder {

        private final LinearLayout mUserInfoLayout;
        private final LinearLayout mBtnLayout;
        private final SimpleDraweeView mSubscribeHeader;
        private final SimpleDraweeView mVideoImg;
        private final TextView mUserName;
        private final TextView mFollowers;
        private final TextView mContentTitle;
        private final LinearLayout mContentLayout;
        private final TextView mPraiseCount;
        private final TextView mLiveDot;
        private final TextView mFollowersBottom;
        private final TextView mLiveTime;
        private final TextView mLiveType;
        private final ImageButton mPraise;
        private final ImageButton mShare;
        private final ImageButton mStore;
        private ClickListener mClickListener;
        private LinearLayout mLiveTypeView;

        public LiveItemHolder(View itemView) {
            super(itemView);

            mBtnLayout = (LinearLayout) itemView.findViewById(R.id.btns_layout);
            mLiveTypeView = (LinearLayout) itemView.findViewById(R.id.live_type_layout);
            mUserInfoLayout = (LinearLayout) itemView.findViewById(R.id.publisher_layout);
            mContentLayout = (LinearLayout) itemView.findViewById(R.id.item_click_layout);
            mSubscribeHeader = (SimpleDraweeView) itemView.findViewById(R.id.sdv_header);
            mVideoImg = (SimpleDraweeView) itemView.findViewById(R.id.iv_thumb);
            mContentTitle = (TextView) itemView.findViewById(R.id.tv_content_title);
            mUserName = (TextView) itemView.findViewById(R.id.tv_username);
            mFollowers = (TextView) itemView.findViewById(R.id.date);
            mLiveTime = (TextView) itemView.findViewById(R.id.tv_video_date);
            mLiveType = (TextView) itemView.findViewById(R.id.tv_video_type);
            mLiveDot = (TextView) itemView.findViewById(R.id.tv_video_dot);
            mFollowersBottom = (TextView) itemView.findViewById(R.id.tv_followers);
            mPraiseCount = (TextView) itemView.findViewById(R.id.praise_count);
            mPraise = (ImageButton) itemView.findViewById(R.id.ib_praise);
            mStore = (ImageButton) itemView.findViewById(R.id.ib_store);
            mShare = (ImageButton) itemView.findViewById(R.id.ib_share);

            mBtnLayout.setVisibility(View.VISIBLE);
            mFollowersBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Per-row click handler holding the position and item it was bound with; records the position
     * in the adapter's currentPosition before dispatching on the clicked view's id.
     */
    private class ClickListener implements View.OnClickListener

    {
        private int position;
        private ContentBean imgTextBean;

        /**
         * Must be called before the listener is attached, since onClick reads both values and
         * imgTextBean starts out null.
         */
        public void setDatas(int pos, ContentBean bean) {
            position = pos;
            imgTextBean = bean;
        }

        @Override
        public void onClick(View v) {

            // Set for every click so later refreshes through setUpdateState target this row.
            currentPosition = position;

            int i = v.getId();
            int type;
            if (i == R.id.ib_praise) {

                // Sends the opposite of the current flag: a flag of 0 requests "1", any other
                // value requests "0"; the bean itself is not changed here, so the icon updates
                // only after the item is refreshed elsewhere.
                type = imgTextBean.getIs_praise();
                UtilsActionCreator.getInstance().prase(imgTextBean.getId(),
                        (type == 0) ? String.valueOf(1) : String.valueOf(0));

            } else if (i == R.id.ib_store) {

                // Same toggle rule as praise, applied to the collect flag.
                type = imgTextBean.getIs_collect();

                UtilsActionCreator.getInstance().store(imgTextBean.getId(),
                        (type == 0) ? String.valueOf(1) : String.valueOf(0));


            } else if (i == R.id.ib_share) {
                // A new ShareBuilder and ShareHelper are built for every share click; the helper
                // is kept in the adapter's mPlatform before share() uses it.
                ShareBuilder shareBuilder = new ShareBuilder.Builder(mContext)
                        .setDefaultShareImage(R.drawable.logo_mm)
                        .setQqAppId("QQ_APP_ID")
                        .setQqScope("all")
                        .setWxAppId("WX_APP_ID")
                        .setSinaAppKey("SINA_APP_KEY")
                        .setSinaRedirectUrl("https://share.example")
                        .setSinaScope("email,direct_messages_read,direct_messages_write," +
                                "friendships_groups_read,friendships_groups_write," +
                                "statuses_to_me_read,follow_app_official_microblog," + "invitation_write")
                        .build();
                mPlatform = new ShareHelper(mContext, shareBuilder, back);
                share();
            } else if (i == R.id.sublogined_publisher_layout || i == R.id.rl_description_root || i == R.id.ll_btns_layout) {
                Intent intent = null;
                if (i == R.id.sublogined_publisher_layout) {
                    intent = new Intent(mContext, SubscribeSourceDetailActivity.class);
                    // Opens the publisher's source screen by publisher id; a null publisher here
                    // would throw NullPointerException.
                    intent.putExtra("publishId", imgTextBean.getPublisher().getId());
                    mContext.startActivity(intent);
                } else {
                    intent = new Intent(mContext, ImageTextActivity.class);
                    intent.putExtra("recommendId", imgTextBean.getId());
                    intent.putExtra("videoid", imgTextBean.getVideo_id());
                    // Detail screen for video rows, given the item id, the video id and a type of
                    // "1".
                    intent.putExtra("type", "1");
                    // Hands the current playback offset to the detail screen, 0 for a row that is
                    // not the one loaded in the player. The list player is then released and
                    // hidden so the list stops playing before the detail screen starts.
                    if (mPriroRaPlayer != null) {
                        long currentPositionVideoBean = TextUtils.equals(mCurrentVideoId, imgTextBean.getVideo_id()) ? mPriroRaPlayer.getCurrentPosition() : 0;
                        intent.putExtra("currentPosition", currentPositionVideoBean);
                        mPriroRaPlayer.release(true);
                        mPriroRaPlayer.setVisibility(View.GONE);
                    }
                    mContext.startActivity(intent);
                }
            }
        }

        /**
         * Shares the item as a web page with its title, subhead and a detail link built from its
         * id, using the item image as thumbnail; relies on mPlatform set just before in onClick.
         */
        public void share() {
            BaseShareParam imageObject = new ShareParamWebPage
                    (imgTextBean.getTitle(),
                            imgTextBean.getSubhead(),
                            ShareProductUtils.appendDetailShareUrl(imgTextBean.getId()));
            ShareParamWebPage image = (ShareParamWebPage) imageObject;
            image.setThumb(new ShareImage(imgTextBean.getImage()));
            mPlatform.toShare(imageObject);
        }


        /**
         * Success, failure and cancel each post a share log with the same result arguments and the
         * same detail link; only success and failure also show a toast, and the in-progress
         * callback does nothing.
         */
        public ShareResultCallBack back = new ShareResultCallBack() {
            @Override
            public void onSuccess(SocializeMedia type) {
                Toast.makeText(mContext, type.name() + "分享成功了", Toast.LENGTH_SHORT).show();
                String shareResult = Utils.geneShareResult(type.name(), "01", "1","01");
                LogCreator.getDefault().postShare(Utils.networkString(mContext), shareResult,
                        imgTextBean.getId(),
                        ShareProductUtils.appendDetailShareUrl(imgTextBean.getId()));
            }

            @Override
            public void onError(SocializeMedia type, ShareException mE) {
                Toast.makeText(mContext, type.name() + "分享失败了", Toast.LENGTH_SHORT).show();
                String shareResult = Utils.geneShareResult(type.name(),"01", "1","01");
                LogCreator.getDefault().postShare(Utils.networkString(mContext), shareResult,
                        imgTextBean.getId(),
                        ShareProductUtils.appendDetailShareUrl(imgTextBean.getId()));
            }

            @Override
            public void onCancel(SocializeMedia type) {
                String shareResult = Utils.geneShareResult(type.name(),"01", "1","01");
                LogCreator.getDefault().postShare(Utils.networkString(mContext), shareResult,
                        imgTextBean.getId(),
                        ShareProductUtils.appendDetailShareUrl(imgTextBean.getId()));
            }

            @Override
            public void onDealing(SocializeMedia type) {

            }
        };
    }

    public ShareHelper getmPlatform() {
        return mPlatform;
    }

    /**
     * Does nothing unless both the shared player view and the target container exist; otherwise
     * moves the player into the row, restarts it on the new video, and records history and a play
     * action.
     */
    private void playVideo(FrameLayout playerContainer, String videoID, String recommendID) {
        if (Container != null && playerContainer != null) {
            // Removing every child of the old parent frees the player view, because a view can
            // have only one parent when addView runs below.
            if (Container.getParent() != null) {
                ((ViewGroup) Container.getParent()).removeAllViews();
            }

            // Releasing first stops any previous video before the new one starts in the same
            // player.
            mPriroRaPlayer.release(true);
            mPriroRaPlayer.setVisibility(View.VISIBLE);
            if (playerContainer instanceof ViewGroup) {
                playerContainer.addView(Container);
            }

            mPriroRaPlayer.setUserId(AppUtils.getUserId());
            // Recorded before playing so a later detail click can tell whether the player's offset
            // belongs to that row.
            mCurrentVideoId = videoID;
            mPriroRaPlayer.play(videoID, 1);
            // Passes the player's current parent as its container, which after the addView above
            // sits inside this row.
            mPriroRaPlayer.setGPVideoViewContainer((ViewGroup) mPriroRaPlayer.getParent());
            mPriroRaPlayer.setFullScreenImageGone(false);

            // History is created only for a logged-in user, while the play action is posted for
            // every start.
            if (AppUtils.isLogin()) {
                UtilsActionCreator.getInstance().creatHistory(recommendID);
            }

            UtilsActionCreator.getInstance().postPlayerAction(videoID);
        }
    }

    /**
     * Restarts the item at getItemPosition() in the shared player, resuming from the given offset;
     * requires a valid current position, otherwise the list lookup throws.
     */
    public void playVideoInMain(String currentPositionVideoBean) {
        int position = getItemPosition();
        mPriroRaPlayer.setUserId(AppUtils.getUserId());

        imgTextBean = loginSubscribList.get(position);
        // An empty string or "0" starts from the beginning; any other value is parsed as a long
        // offset, e.g. "15000" resumes at 15000, and a non-numeric value makes Long.parseLong
        // throw NumberFormatException.
        if (!TextUtils.isEmpty(currentPositionVideoBean) && !currentPositionVideoBean.equals("0")) {
            mPriroRaPlayer.play(imgTextBean.getVideo_id(), 1, Long.parseLong(currentPositionVideoBean));
        } else {
            mPriroRaPlayer.play(imgTextBean.getVideo_id(), 1);
        }

        if (AppUtils.isLogin()) {
            UtilsActionCreator.getInstance().creatHistory(imgTextBean.getId());
        }
        // Unlike playVideo, the player is not moved or released here, so it resumes inside
        // whatever container holds it now.
        mPriroRaPlayer.setGPVideoViewContainer((ViewGroup) mPriroRaPlayer.getParent());
        mPriroRaPlayer.setFullScreenImageGone(false);
    }

}
