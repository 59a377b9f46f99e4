/*
 * Drives a RecyclerView of tag results in which adapter position 0 is a header with the total
 * count, and each later position p shows data item p-1 as a live card when its video_type is "0"
 * and as a video card otherwise. Each bind gives the row a new ClickListener, and that listener
 * writes the row's data index into the shared currentPosition before it handles share, praise,
 * collect, play or navigation taps. playVideoInMain, getItemPosition, updateItemData and
 * setUpdateState all read currentPosition, so they only refer to a real row after some row has
 * been tapped. Inline playback moves the one player container passed to the constructor into the
 * tapped row's frame. Payload refreshes redraw only the praise and collect state.
 */
package com.prirora.v.tag.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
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

/**
 * @description Tag list adapter with a header, video items and live items
 */
public class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids that getItemViewType returns and onCreateViewHolder switches on; the header
     * type is used for position 0 only.
     */
    private static final int TAG_HEADER_TYPE = 0;
    private static final int TAG_VIDEO_TYPE = 1;
    private static final int TAG_LIVE_TYPE = 2;
    /**
     * The single player, looked up inside the container view; every row reuses it, so starting
     * playback in one row releases whatever it was playing before.
     */
    private final PriroraPlayer mPriroRaPlayer;
    /**
     * Player container that playVideo detaches from its current parent and re-adds into the tapped
     * row, so the player appears in one row at a time.
     */
    private final View Container;
    /**
     * Data index (adapter position minus one) of the last row whose ClickListener fired; stays -1
     * until the first tap.
     */
    private int currentPosition = -1;
    /**
     * Total shown in the header; null, empty or "0" hides the header label.
     */
    private String mTagTotal;
    /**
     * Bean last handed to the player by playVideoInMain and exposed by getListBean; it is separate
     * from the field of the same name inside ClickListener.
     */
    private ContentBean listBean;
    private ArrayList<ContentBean> mTagDatas;
    private final Context mContext;
    /**
     * Gets taps on a video row's root or button layout. It must be set before such a tap, because
     * ClickListener calls it without a null check.
     */
    public OnItemClickListener clickListener; //item listener
    /**
     * Replaced by a new helper on every share tap, so getmPlatform returns the one from the latest
     * share.
     */
    private ShareHelper mPlatform;//share

    /**
     * The view passed here must contain R.id.gome_player; the player is looked up once and kept
     * for the adapter's lifetime.
     */
    public TagAdapter(Context context, View view) {
        this.mContext = context;
        this.Container = view;
        mPriroRaPlayer = (PriroraPlayer) view.findViewById(R.id.gome_player);
        mTagDatas = new ArrayList<>();
    }

    /**
     * refresh the current item
     *
     * @param status update status
     */
    public void updateItemData(String status) {
        // Refreshes adapter position currentPosition + 2 with no payload, so the full bind runs.
        // For example, after a tap on data index 3, position 5 is refreshed.
        notifyItemChanged(currentPosition + 2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType other than the three constants; getItemViewType produces
        // only those.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TAG_HEADER_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag_header, parent, false);
            holder = new TagHeaderHolder(view);
        } else if (viewType == TAG_VIDEO_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_layout_item, parent, false);
            TagListHolder holderList = new TagListHolder(view);
            holder = holderList;
        } else if (viewType == TAG_LIVE_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_item_view, parent, false);
            LiveItemHolder liveHolder = new LiveItemHolder(view);
            holder = liveHolder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List<Object> payloads) {
        // An empty payload list means a full rebind. A non-empty one, as sent by setUpdateState,
        // redraws only the praise icon, collect icon and praise count.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Reads the bean at currentPosition rather than at the bound position, so a partial
            // refresh always shows the state of the last tapped row.
            ContentBean bean = mTagDatas.get(currentPosition);
            // A flag of exactly 1 counts as set; any other value draws the unlit state.
            boolean isPraised = bean.getIs_praise() == 1 ? true : false;
            boolean isCollected = bean.getIs_collect() == 1 ? true : false;
            if (holder instanceof TagListHolder) {
                TagListHolder tagHolder = (TagListHolder) holder;
                UtilsClick.praiseAndCollectionSelectorLight(UtilsClick.CLICK_PRAISE, tagHolder.mThumbUp, isPraised);
                UtilsClick.praiseAndCollectionSelectorLight(UtilsClick.CLICK_COLLECT, tagHolder.mStore, isCollected);
                tagHolder.mPraiseCount.setText(AppUtils.getPraiseNumber(bean.getPraise_num()));
            } else if (holder instanceof LiveItemHolder) {
                LiveItemHolder liveHolder = (LiveItemHolder) holder;
                UtilsClick.praiseAndCollectionSelectorLight(UtilsClick.CLICK_PRAISE, liveHolder.mPraise, isPraised);
                UtilsClick.praiseAndCollectionSelectorLight(UtilsClick.CLICK_COLLECT, liveHolder.mStore, isCollected);
                liveHolder.mPraiseCount.setText(AppUtils.getPraiseNumber(bean.getPraise_num()));
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 is the header, so the data index is one lower; position 1 shows
        // mTagDatas.get(0).
        int itemPosition = position - 1;
        if (holder instanceof TagListHolder) {
            // position equals the list size only for the last row (with 3 items, position 3), and
            // that row's separator line is hidden.
            if (mTagDatas.size() == position) {
                ((TagListHolder) holder).mSegLine.setVisibility(View.GONE);
            } else {
                ((TagListHolder) holder).mSegLine.setVisibility(View.VISIBLE);
            }
            ContentBean contentBean = mTagDatas.get(itemPosition);
            if (contentBean != null) {
                Uri imageUrl = Uri.parse(contentBean.getImage());
                ((TagListHolder) holder).mTagThumb.setImageURI(imageUrl);
                String length = contentBean.getLength();
                String updateTime = contentBean.getUpdate_time();
                ((TagListHolder) holder).mClickListener = new ClickListener();
                PublisherBean itemPublisher = contentBean.getPublisher();
                // Null when there is no publisher or its icon is empty; the avatar is then hidden
                // rather than left with a recycled image.
                Uri subscribeIconUri = itemPublisher == null || TextUtils.isEmpty(itemPublisher.getIcon()) ? null : Uri.parse(itemPublisher.getIcon());
                if (subscribeIconUri == null) {
                    ((TagListHolder) holder).mSubscribeHeader.setVisibility(View.GONE);
                } else {
                    ((TagListHolder) holder).mSubscribeHeader.setVisibility(View.VISIBLE);
                    ((TagListHolder) holder).mSubscribeHeader.setImageURI(subscribeIconUri);
                }
                ((TagListHolder) holder).mSubscribeName.setText(itemPublisher == null ? "" : itemPublisher.getName());
                ((TagListHolder) holder).mClickListener.setData(((TagListHolder) holder).mPlayerContainer, contentBean, itemPosition, ((TagListHolder) holder).mTvDuration);
                ((TagListHolder) holder).mPlayerButton.setOnClickListener((((TagListHolder) holder).mClickListener));
                ((TagListHolder) holder).mThumbUp.setOnClickListener(((TagListHolder) holder).mClickListener);
                ((TagListHolder) holder).mStore.setOnClickListener(((TagListHolder) holder).mClickListener);
                ((TagListHolder) holder).mShare.setOnClickListener(((TagListHolder) holder).mClickListener);
                ((TagListHolder) holder).mPublishLayout.setOnClickListener(((TagListHolder) holder).mClickListener);
                ((TagListHolder) holder).mJumpRoot.setOnClickListener(((TagListHolder) holder).mClickListener);
                ((TagListHolder) holder).mBtnsLayout.setOnClickListener(((TagListHolder) holder).mClickListener);
                // length is parsed as a long before it is formatted as a play time; a non-numeric
                // string makes Long.parseLong throw NumberFormatException.
                if (!TextUtils.isEmpty(length)) {
                    String duration = AndroidUtils.generatePlayTime(Long.parseLong(length));
                    ((TagListHolder) holder).mTvDuration.setVisibility(View.VISIBLE);
                    ((TagListHolder) holder).mTvDuration.setText(duration);
                } else {
                    ((TagListHolder) holder).mTvDuration.setVisibility(View.GONE);
                }
                // update_time is parsed the same way and formatted by AndroidUtils.formateTime; a
                // non-numeric value throws.
                if (!TextUtils.isEmpty(updateTime)) {
                    String updateTimeResult = AndroidUtils.formateTime(Long.parseLong(updateTime));
                    ((TagListHolder) holder).mTagUpdateTime.setText(updateTimeResult);
                }
                // When a publisher exists, its icon and name are applied again over the values set
                // above. Without a publisher, the whole publisher block is hidden.
                PublisherBean publisher = contentBean.getPublisher();
                if (publisher != null) {
                    ((TagListHolder) holder).mPublishLayout.setVisibility(View.VISIBLE);
                    String publisherName = publisher.getName();
                    String publisherIcon = publisher.getIcon();
                    if (!TextUtils.isEmpty(publisherIcon)) {
                        Uri iconUri = Uri.parse(publisherIcon);
                        ((TagListHolder) holder).mSubscribeHeader.setImageURI(iconUri);
                    }
                    if (!TextUtils.isEmpty(publisherName)) {
                        ((TagListHolder) holder).mSubscribeName.setText(publisherName);
                    }
                } else {
                    ((TagListHolder) holder).mPublishLayout.setVisibility(View.GONE);
                }
                ((TagListHolder) holder).mVideoTitle.setText(contentBean.getTitle());
                ((TagListHolder) holder).mTvDesciption.setText(contentBean.getSubhead());
                ((TagListHolder) holder).mPraiseCount.setText(AppUtils.getPraiseNumber(contentBean.getPraise_num()));
                //给点赞和收藏重新设置背景和文字颜色
                if (1 == contentBean.getIs_praise()) {
                    // 1 draws praise as lit and 0 as unlit; any other value leaves the icon as it
                    // was drawn before.
                    UtilsClick.praiseAndCollectionSelectorLight(UtilsClick.CLICK_PRAISE, ((TagListHolder) holder).mThumbUp, true);
                } else if (0 == contentBean.getIs_praise()) {
                    UtilsClick.praiseAndCollectionSelectorLight(UtilsClick.CLICK_PRAISE, ((TagListHolder) holder).mThumbUp, false);
                }
                //收藏
                if (1 == contentBean.getIs_collect()) {
                    UtilsClick.praiseAndCollectionSelectorLight(UtilsClick.CLICK_COLLECT, ((TagListHolder) holder).mStore, true);
                } else if (0 == contentBean.getIs_collect()) {
                    UtilsClick.praiseAndCollectionSelectorLight(UtilsClick.CLICK_COLLECT, ((TagListHolder) holder).mStore, false);
                }
            }
        } else if (holder instanceof TagHeaderHolder) {
            // The header label shows only for a non-empty total other than "0"; for example, "15"
            // shows the label followed by "(15)".
            if (!"0".equals(mTagTotal) && !TextUtils.isEmpty(mTagTotal)) {
                if (mTagDatas != null) {
                    ((TagHeaderHolder) holder).mTvTagCountName.setVisibility(View.VISIBLE);
                    ((TagHeaderHolder) holder).mTvTagCountName.setText("相关内容");
                    ((TagHeaderHolder) holder).mTagCount.setText("(" + mTagTotal + ")");
                }
            } else {
                ((TagHeaderHolder) holder).mTvTagCountName.setVisibility(View.GONE);
            }
        } else if (holder instanceof LiveItemHolder) {
            // Live row, using the same shift from adapter position to data index as video rows.
            final ContentBean imgTextBean = mTagDatas.get(itemPosition);
            if (imgTextBean != null) {
                PublisherBean publisher = imgTextBean.getPublisher();
                if (publisher != null) {
                    if (!TextUtils.isEmpty(publisher.getIcon())) {
                        Uri headUri = Uri.parse(publisher.getIcon());
                        ((LiveItemHolder) holder).mSubscribeHeader.setImageURI(headUri);
                    }
                    if (!TextUtils.isEmpty(publisher.getName())) {
                        ((LiveItemHolder) holder).mUserName.setText(publisher.getName());
                    }
                }
                // The live status picks the dot, the status label and the watcher text through
                // UtilsClick helpers.
                UtilsClick.setLiveStatus(mContext, imgTextBean.getLive_status(), ((LiveItemHolder) holder).mLiveDot, ((LiveItemHolder) holder).mLiveType);
                UtilsClick.setLiveFollowers(mContext, imgTextBean.getLive_status(), imgTextBean.getWatch_num(), ((LiveItemHolder) holder).mFollowers);
                if (!TextUtils.isEmpty(imgTextBean.getStart_time())) {
                    // start_time is read as seconds and multiplied by 1000 before formatting, so
                    // "60" becomes 60000 ms.
                    String startTime = AndroidUtils.formatDateAndTime(Long.parseLong(imgTextBean.getStart_time()) * 1000);
                    ((LiveItemHolder) holder).mLiveTime.setText(startTime);
                }
                if (!TextUtils.isEmpty(imgTextBean.getTitle())) {
                    ((LiveItemHolder) holder).mContentTitle.setText(imgTextBean.getTitle());
                }
                if (!TextUtils.isEmpty(imgTextBean.getImage())) {
                    Uri videoImgUri = Uri.parse(imgTextBean.getImage());
                    ((LiveItemHolder) holder).mVideoImg.setImageURI(videoImgUri);
                }
                ((LiveItemHolder) holder).mPraiseCount.setText(imgTextBean.getPraise_num() + "");
                // Unlike the video row, any non-zero flag counts as set here. The praise count
                // above is shown as the raw number, not through getPraiseNumber.
                UtilsClick.praiseAndCollectionSelectorLight(UtilsClick.CLICK_PRAISE, ((LiveItemHolder) holder).mPraise, imgTextBean.getIs_praise() != 0);
                UtilsClick.praiseAndCollectionSelectorLight(UtilsClick.CLICK_COLLECT, ((LiveItemHolder) holder).mStore, imgTextBean.getIs_collect() != 0);
                ((LiveItemHolder) holder).mClickListener = new ClickListener();
                ((LiveItemHolder) holder).mClickListener.setData(null, imgTextBean, itemPosition, null);
                ((LiveItemHolder) holder).mPraise.setOnClickListener(((LiveItemHolder) holder).mClickListener);
                ((LiveItemHolder) holder).mStore.setOnClickListener(((LiveItemHolder) holder).mClickListener);
                ((LiveItemHolder) holder).mShare.setOnClickListener(((LiveItemHolder) holder).mClickListener);
                ((LiveItemHolder) holder).mUserInfoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SubscribeSourceDetailActivity.class);
                        // Opens the publisher page under the same "publishId" extra as the video
                        // row's publisher tap; getPublisher() is dereferenced here without a null
                        // check.
                        intent.putExtra("publishId", imgTextBean.getPublisher().getId());
                        mContext.startActivity(intent);
                    }
                });
                ((LiveItemHolder) holder).mContentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the live page with the item id, type and video id under the keys
                        // "recommendId", "type" and "videoid".
                        Intent intent = new Intent(mContext, ImageTextLiveActivity.class);
                        intent.putExtra("recommendId", imgTextBean.getId());
                        intent.putExtra("type", imgTextBean.getType());
                        intent.putExtra("videoid", imgTextBean.getVideo_id());
                        mContext.startActivity(intent);
                    }
                });

            }

        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the header; 4 items give 5 positions, and an empty list still shows
        // the header.
        return mTagDatas != null && mTagDatas.size() >= 0 ? mTagDatas.size() + 1 : 0;
    }

    /**
     * Identify three kinds of video
     *
     * @param position item position
     * @return type id
     */
    @Override
    public int getItemViewType(int position) {
        int result;
        // Position 0 is always the header, whatever the data.
        if (position == 0) {
            result = TAG_HEADER_TYPE;
        } else if (position > 0) {
            // The live layout is chosen only when video_type is exactly "0"; null or any other
            // string gives a video row.
            String type = mTagDatas.get(position - 1).getVideo_type();
            if ("0".equals(type)) {
                result = TAG_LIVE_TYPE;
            } else {
                result = TAG_VIDEO_TYPE;
            }

        } else {
            // Negative positions fall back to the video layout.
            result = TAG_VIDEO_TYPE;
        }
        return result;
    }

    /**
     * Set the click listener item
     *
     * @param clickListener click listener
     */
    public void setItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * ITEM interface
     */
    public interface OnItemClickListener {
        /**
         * position here is currentPosition, the data index, not the adapter position.
         */
        void onClick(View view, int position);
    }

    /**
     * return current postion
     *
     * @return item postion
     */
    public int getItemPosition() {
        // Returns -1 until some row has been tapped.
        return currentPosition;
    }

    /**
     * play the current item's video in the shared player
     *
     * @param timePosition playback position to resume from
     */
    public void playVideoInMain(String timePosition) {
        // Uses the index of the last tapped row; before any tap it is -1, and mTagDatas.get fails.
        int itemPosition = getItemPosition();
        mPriroRaPlayer.setUserId(AppUtils.getUserId());
        listBean = mTagDatas.get(itemPosition);
        // Empty or "0" starts from the beginning; otherwise timePosition is parsed as a long and
        // passed as the resume point.
        if (TextUtils.isEmpty(timePosition) || timePosition.equals("0")) {
            mPriroRaPlayer.play(listBean.getVideo_id(), 1);
        } else {
            mPriroRaPlayer.play(listBean.getVideo_id(), 1, Long.parseLong(timePosition));
        }
        //添加播放历史记录
        if (AppUtils.isLogin()) {
            // Records a play-history entry only for logged-in users.
            UtilsActionCreator.getInstance().creatHistory(listBean.getId());
        }
        // Tells the player which ViewGroup currently holds it, which is its parent at this moment.
        mPriroRaPlayer.setGPVideoViewContainer((ViewGroup) mPriroRaPlayer.getParent());
        mPriroRaPlayer.setFullScreenImageGone(false);
    }

    public ContentBean getListBean() {
        return listBean;
    }

    /**
     * insert data at the top and set the total count
     */
    public void refreshItem(List<ContentBean> addMoreDatas, String tagCount) {
        Log.d("TagAdapter", "addMoreDatas.size():" + addMoreDatas.size());
        // The total is stored even when a list is null, so the header can change without new
        // items.
        mTagTotal = tagCount;
        if (mTagDatas != null && addMoreDatas != null) {
            // New items go in front, which shifts every existing data index by their count; the
            // whole list is redrawn.
            mTagDatas.addAll(0, addMoreDatas);
            notifyDataSetChanged();
        }

    }

    /**
     * append more data
     */
    public void addMoreItem(List<ContentBean> addMoreDatas) {
        if (mTagDatas != null && addMoreDatas != null) {
            // Items are appended at the end, and the whole list is redrawn.
            mTagDatas.addAll(addMoreDatas);
            notifyDataSetChanged();
        }

    }

    public ShareHelper getmPlatform() {
        return mPlatform;
    }

    /**
     * Returns the adapter's own list, not a copy; changes made through it show only after a notify
     * call.
     */
    public List<ContentBean> getDatas() {
        return mTagDatas;
    }

    /**
     * refresh the current item with a payload
     *
     * @param updateType update type
     */
    public void setUpdateState(String updateType) {
        // Same position as updateItemData, but updateType is sent as the payload. This routes to
        // the partial bind, which redraws only praise and collect.
        notifyItemChanged(currentPosition + 2, updateType);
    }


    /**
     * @description click Listener
     */
    private class ClickListener implements View.OnClickListener {
        /**
         * Bean of the row this listener was bound with, captured at bind time.
         */
        private ContentBean listBean;
        private TextView mThumbDuration;
        /**
         * Row frame that receives the player container; it is null for live rows, so playVideo
         * returns at once for them.
         */
        View parent;
        int position;

        /**
         * set item data
         *
         * @param playerContainer item layout
         * @param bean            item data bean
         * @param itemPosition    item position
         * @param mTvDuration     item play time
         */
        public void setData(View playerContainer, ContentBean bean, int itemPosition, TextView mTvDuration) {
            listBean = bean;
            parent = playerContainer;
            position = itemPosition;
            mThumbDuration = mTvDuration;
        }

        /**
         * click event handler
         *
         * @param view layout view
         */
        @Override
        public void onClick(View view) {
            // Recorded first, so that later adapter calls such as updateItemData, setUpdateState
            // and playVideoInMain refer to this row.
            currentPosition = position;
            int viewId = view.getId();
            // The ib_* ids come from the live layout and the ib_tag_* ids from the video layout,
            // so one listener serves both row types.
            if (viewId == R.id.ib_share || viewId == R.id.ib_tag_share) {
                // A builder and a share helper are created on every share tap.
                ShareBuilder shareBuilder = new ShareBuilder.Builder(mContext)
                        .setDefaultShareImage(R.drawable.logo_mm)
                        .setQqAppId("YOUR_QQ_APP_ID")
                        .setQqScope("all")
                        .setWxAppId("YOUR_WX_APP_ID")
                        .setSinaAppKey("YOUR_SINA_APP_KEY")
                        .setSinaRedirectUrl("https://share.example")
                        .setSinaScope("email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write")
                        .build();
                // The helper reports back through the back callback, which logs the outcome
                // against this listener's bean.
                mPlatform = new ShareHelper(mContext, shareBuilder, back);
                share();
            } else if (viewId == R.id.ib_praise || viewId == R.id.ib_tag_thumb) {
                if (AppUtils.isLogin()) {
                    int is_praise = listBean.getIs_praise();
                    // Sends the toggled state: "1" when the current flag is 0, otherwise "0". The
                    // bean is not changed here, so the icons change only when a refresh is
                    // requested.
                    UtilsActionCreator.getInstance().prase(listBean.getId(), is_praise == 0 ? "1" : "0");
                } else {
                    AppUtils.startLoginActivity(mContext);
                }
            } else if (viewId == R.id.ib_store || viewId == R.id.ib_tag_store) {
                if (AppUtils.isLogin()) {
                    int is_collect = listBean.getIs_collect();
                    // Collect toggles the same way as praise. Users who are not logged in are sent
                    // to the login screen instead.
                    UtilsActionCreator.getInstance().store(listBean.getId(), is_collect == 0 ? "1" : "0");
                } else {
                    AppUtils.startLoginActivity(mContext);
                }
            } else if (viewId == R.id.ib_tag_play_video) {
                // Whether the user has already agreed to play over mobile data; defaults to false.
                boolean isOpenGPRS = SharedPrefsUtils.getBooleanPreference(mContext, SharedPrefsUtils.IS_OPEN_GPRS, false);
                if (isOpenGPRS) {
                    // With that consent, a mobile connection only shows a reminder toast before
                    // playback.
                    if (NetworkUtil.isConnected(mContext) && NetworkUtil.isMobile(mContext)) {
                        ToastUtils.with(mContext).show(mContext.getString(R.string.playing_not_wifi));
                    }
                    playVideo();
                } else {
                    if (NetworkUtil.isConnected(mContext) && NetworkUtil.isMobile(mContext)) {
                        // Without consent on mobile data, a dialog asks before playing.
                        DialogUtil dialog = new DialogUtil(mContext, DialogUtil.DialogWithMsg).setTitle(mContext.getString(R.string.tip_tips)).setMessage(mContext.getString(R.string.play_in_gprs)).setPositiveBtn(mContext.getString(R.string.continue_play)).setNegativeBtn(mContext.getString(R.string.cancel_play));
                        dialog.setClickCallBack(new DialogUtil.BtnClickCallBack() {
                            @Override
                            public void confirm() {
                                // Continue starts playback and stores the consent, so later taps
                                // skip the dialog; cancel does nothing.
                                playVideo();
                                SharedPrefsUtils.setBooleanPreference(mContext, SharedPrefsUtils.IS_OPEN_GPRS, true);
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                        dialog.showDialog();
                    } else {
                        // When not on a mobile connection, or not connected at all, playback
                        // starts without asking.
                        playVideo();
                    }
                }
            } else if (viewId == R.id.tag_publisher_layout) {
                Intent intent = new Intent(mContext, SubscribeSourceDetailActivity.class);
                // Opens the publisher page with the publisher's id; getPublisher() is not
                // null-checked here.
                intent.putExtra("publishId", listBean.getPublisher().getId());
                mContext.startActivity(intent);
            } else if (viewId == R.id.rl_tag_root || viewId == R.id.ll_btns_layout) {
                // Forwards root and button-bar taps to the external listener with the data index
                // just recorded.
                clickListener.onClick(view, currentPosition);
            }
        }

        /**
         * share
         */
        public void share() {
            // Shares a web page built from the bean's title and subhead and a detail URL derived
            // from its id, with the bean's image as the thumbnail.
            BaseShareParam param = new ShareParamWebPage(listBean.getTitle(), listBean.getSubhead(), ShareProductUtils.appendDetailShareUrl(listBean.getId()));
            ((ShareParamWebPage) param).setThumb(generateImage());
            mPlatform.toShare(param);

        }

        /**
         * get share image
         *
         * @return share image
         */
        private ShareImage generateImage() {
            // Wraps the bean's image URL string as the share thumbnail.
            ShareImage image = new ShareImage(listBean.getImage());
            return image;
        }

        /**
         * play video
         */
        private void playVideo() {
            // Live rows pass a null frame, so they never reach the player.
            if (Container == null || null == parent) {
                return;
            }
            // Detaches the container from the row it was in. removeAllViews clears every child of
            // that parent, not only the container.
            if (Container.getParent() != null) {
                ((ViewGroup) Container.getParent()).removeAllViews();
            }
            // Releases the current video before the player is moved to the new row.
            mPriroRaPlayer.release(true);//release current video
            mPriroRaPlayer.setVisibility(View.VISIBLE);
            // Adds the container only when the row frame is a ViewGroup; for video rows it is a
            // FrameLayout.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).addView(Container);
            }
            // An empty video id plays "" and logs. Otherwise the id is passed to postPlayerAction
            // instead of calling play directly here.
            if (TextUtils.isEmpty(listBean.getVideo_id())) {
                mPriroRaPlayer.play("", 1);
                Log.d("video_id", "无效视频");
            } else {
                UtilsActionCreator.getInstance().postPlayerAction(listBean.getVideo_id());
            }
        }

        /**
         * share result call back
         */
        public ShareResultCallBack back = new ShareResultCallBack() {
            // Success, error and cancel each show a toast with the platform name and post a share
            // log. The log uses a result string from geneShareResult, and the three calls differ
            // only in the code strings passed.
            @Override
            public void onSuccess(SocializeMedia socializeMedia) {
                Toast.makeText(mContext, socializeMedia.name() + "分享成功了", Toast.LENGTH_SHORT).show();
                String result = Utils.geneShareResult(socializeMedia.name(), "1", "1", "01");
                LogCreator.getDefault().postShare(Utils.networkString(mContext), result, listBean.getId(), ShareProductUtils.appendDetailShareUrl(listBean.getId()));
            }

            @Override
            public void onError(SocializeMedia socializeMedia, ShareException e) {
                Toast.makeText(mContext, socializeMedia.name() + "分享失败了", Toast.LENGTH_SHORT).show();
                String result = Utils.geneShareResult(socializeMedia.name(), "01", "0", "01");
                LogCreator.getDefault().postShare(Utils.networkString(mContext), result, listBean.getId(), ShareProductUtils.appendDetailShareUrl(listBean.getId()));
            }

            @Override
            public void onCancel(SocializeMedia socializeMedia) {
                Toast.makeText(mContext, socializeMedia.name() + "分享取消了", Toast.LENGTH_SHORT).show();
                String result = Utils.geneShareResult(socializeMedia.name(), "01", "2", "01");
                LogCreator.getDefault().postShare(Utils.networkString(mContext), result, listBean.getId(), ShareProductUtils.appendDetailShareUrl(listBean.getId()));
            }

            @Override
            public void onDealing(SocializeMedia socializeMedia) {
                Toast.makeText(mContext, socializeMedia.name() + "处理中了", Toast.LENGTH_SHORT).show();

            }
        };

    }

    /**
     * @description type 1 item holder
     */
    public class TagListHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout mTagPlayerRoot;
        private final SimpleDraweeView mTagThumb;
        private final ImageView mSegLine;
        private final ImageButton mPlayerButton;
        private final TextView mVideoTitle;
        private final TextView mTvDesciption;
        private final TextView mTagUpdateTime;
        private final ImageButton mThumbUp;
        private final ImageButton mShare;
        private final ImageButton mStore;
        private final FrameLayout mPlayerContainer;
        private final TextView mTvDuration;
        private final SimpleDraweeView mSubscribeHeader;
        private final TextView mSubscribeName;
        private final LinearLayout mPublishLayout;
        private final TextView mPraiseCount;
        private final LinearLayout mJumpRoot;
        /**
         * Replaced on each bind with a listener for the current bean.
         */
        private ClickListener mClickListener;
        private final LinearLayout mBtnsLayout;

        public TagListHolder(View itemView) {
            super(itemView);
            mSegLine = (ImageView) itemView.findViewById(R.id.iv_line_segment);
            mSubscribeHeader = (SimpleDraweeView) itemView.findViewById(R.id.sdv_subscribe_header_tag);
            mSubscribeName = (TextView) itemView.findViewById(R.id.tv_subscribe_tag_name);
            mPublishLayout = (LinearLayout) itemView.findViewById(R.id.tag_publisher_layout);
            mTagPlayerRoot = (RelativeLayout) itemView.findViewById(R.id.rl_tag_player_root);
            mTagThumb = (SimpleDraweeView) itemView.findViewById(R.id.iv_tag_thumb);
            mPlayerButton = (ImageButton) itemView.findViewById(R.id.ib_tag_play_video);
            mPlayerContainer = (FrameLayout) itemView.findViewById(R.id.prirora_tag_item_player);
            mTvDuration = (TextView) itemView.findViewById(R.id.tv_duration_tag);
            mVideoTitle = (TextView) itemView.findViewById(R.id.tv_tag_video_title);
            mTvDesciption = (TextView) itemView.findViewById(R.id.tv_tag_video_description);
            mTagUpdateTime = (TextView) itemView.findViewById(R.id.tag_update_time);
            mThumbUp = (ImageButton) itemView.findViewById(R.id.ib_tag_thumb);
            mShare = (ImageButton) itemView.findViewById(R.id.ib_tag_share);
            mStore = (ImageButton) itemView.findViewById(R.id.ib_tag_store);
            mPraiseCount = (TextView) itemView.findViewById(R.id.parse_tag_count);
            mJumpRoot = (LinearLayout) itemView.findViewById(R.id.rl_tag_root);
            mBtnsLayout = (LinearLayout) itemView.findViewById(R.id.ll_btns_layout);
            // player area: screen width minus 12dp margins, 16:9
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            // The 12dp side margin converted to pixels; it is subtracted twice, once for each
            // side.
            int px = Utils.dip2px(mContext, 12);
            int width = wm.getDefaultDisplay().getWidth() - px * 2;
            // Integer 16:9 height. For example, a 1080px screen with 36px margins gives width 1008
            // and height 1008 * 9 / 16 = 567.
            int height = width * 9 / 16;
            // The cast requires mTagPlayerRoot's parent to be a LinearLayout; with any other
            // parent type it throws ClassCastException.
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mTagPlayerRoot.getLayoutParams();
            llp.height = height;
            mTagPlayerRoot.setLayoutParams(llp);
        }
    }

    /**
     * @description item header holder，tag top view
     */
    public class TagHeaderHolder extends RecyclerView.ViewHolder {
        private final TextView mTagCount;
        private final LinearLayout mTagCountLayout;
        private final TextView mTvTagCountName;

        public TagHeaderHolder(View itemView) {
            super(itemView);
            // Count text and label that onBindViewHolder fills from mTagTotal.
            mTagCount = (TextView) itemView.findViewById(R.id.tv_tag_count);
            mTagCountLayout = (LinearLayout) itemView.findViewById(R.id.tag_count_layout);
            mTvTagCountName = (TextView) itemView.findViewById(R.id.tv_tag_name);
        }
    }

    /**
     * @description item type 2 holder live video
     */
    public class LiveItemHolder extends XRecyclerView.ItemViewHolder {
        private final SimpleDraweeView mVideoImg;
        private final TextView mUserName;
        private final TextView mContentTitle;
        private final TextView mFollowers;
        private final TextView mLiveTime;
        private final TextView mLiveType;
        private final TextView mLiveDot;
        private final ImageButton mPraise;
        private final ImageButton mStore;
        private final ImageButton mShare;
        private final LinearLayout mBtnLayout;
        private final TextView mFollowersBottom;
        private final SimpleDraweeView mSubscribeHeader;
        private final LinearLayout mUserInfoLayout;
        private final TextView mPraiseCount;
        private ClickListener mClickListener;
        private final LinearLayout mContentLayout;

        /**
         * Extends XRecyclerView.ItemViewHolder; the layout is content_item_view, shared by live
         * cards.
         */
        public LiveItemHolder(View itemView) {
            super(itemView);
            mBtnLayout = (LinearLayout) itemView.findViewById(R.id.btns_layout);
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
            // Set once at creation: the button bar is shown and the bottom follower text is
            // hidden. Binding never changes these.
            mBtnLayout.setVisibility(View.VISIBLE);
            mFollowersBottom.setVisibility(View.GONE);
        }
    }

}
