/*
 * Binds a list of video posts to the rows of a RecyclerView feed and handles each row's praise,
 * collect, share, publisher and play buttons. Data enters through refreshItem, which prepends rows
 * and marks the boundary row with the history marker, and through addMoreItem, which appends rows.
 * A tap on a row body goes to the outside OnItemClickListener; button taps go to a per-row
 * ClickListener. currentPosition is the shared cursor: both tap handlers set it, and
 * setUpdateState and playVideoInMain read it. playVideo moves the shared player container into the
 * tapped row and posts the video id; the public playVideoInMain starts the player for the bean at
 * currentPosition and keeps it in mListBean, which the next playVideo reads to save progress.
 */
package com.prirora.v.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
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
import com.prirora.v.flux.action.ActionsCreator;
import com.prirora.v.history.action.HistoryActionCreator;
import com.prirora.v.imagetext.utils.AndroidUtils;
import com.prirora.v.imagetext.utils.SharedPrefsUtils;
import com.prirora.v.imagetext.utils.ToastUtils;
import com.prirora.v.imagetext.utils.Utils;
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

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.VideoHolder> {
    private List<ContentBean> mDatas;
    private List<ContentBean> mAddMoreDatas;
    /**
     * Index of the last tapped row in mDatas, -1 until a tap. VideoHolder.onClick stores the
     * adapter position minus one, while ClickListener.onClick stores the bound position.
     */
    private int currentPosition = -1;
    private int mPrePosition = -1;               //用于记录最新的历史
    private ArrayList<Integer> mLastPositionDatas = new ArrayList<Integer>();
    private HistoryActionCreator mHistoryActionCreator;
    /**
     * Replaced on every share tap, so getmPlatform returns the helper of the latest share.
     */
    private ShareHelper mPlatform;
    /**
     * The bean that playVideoInMain last started; playVideo reads it to save that video's progress
     * before switching.
     */
    private ContentBean mListBean;
    /**
     * Set by playVideo from the tapped bean, even when the id is empty.
     */
    private String mCurrentVideoId;
    public OnItemClickListener clickListener;
    private final Context mHomeContext;
    /**
     * Player container view that playVideo moves from row to row.
     */
    private final View Container;
    private final PriroraPlayer mPriroRaPlayer;
    private boolean isRefresh;
    private boolean isLoadMore;
    /**
     * Partial refresh: the payload is the given string, so onBindViewHolder takes its payload
     * branch. The target is currentPosition plus one, the same one-row offset that
     * VideoHolder.onClick subtracts.
     */
    public void setUpdateState(String update) {
        //点赞收藏时，立即更新UI
        notifyItemChanged(currentPosition + 1, update);
    }

    /**
     * Keeps the last HistoryActionCreator among the arguments and ignores creators of other types.
     */
    public void setActionCreator(ActionsCreator... creators) {
        for (ActionsCreator creator : creators) {
            if (creator instanceof HistoryActionCreator) {
                mHistoryActionCreator = (HistoryActionCreator) creator;
            }
        }
    }

    public HomeAdapter(Context context, View view, PriroraPlayer mPriroraPlayer) {
        mHomeContext = context;
        Container = view;
        mPriroRaPlayer = mPriroraPlayer;
        mDatas = new ArrayList<>();
    }

    @Override
    public HomeAdapter.VideoHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Every row uses the same layout, matching the single view type from getItemViewType.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_layout_item, parent, false);
        videoHolder = new HomeAdapter.VideoHolder(view);
        return videoHolder;
    }

    /**
     * Holds only the most recently created holder, since each onCreateViewHolder call overwrites
     * it.
     */
    public VideoHolder videoHolder;

    @Override
    public void onBindViewHolder(final VideoHolder holder, int position, List<Object> payloads) {
        // Any non-empty payload takes the light path, whatever the payload holds. Only the praise
        // and collect icons and the praise count are redrawn, so the image, title and player
        // container stay as they are.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            ContentBean contentBean = mDatas.get(position);
            // A flag is on only when its value is 1; any other value shows the button as off.
            boolean isPraised = contentBean.getIs_praise() == 1 ? true : false;
            boolean isCollected = contentBean.getIs_collect() == 1 ? true : false;
            UtilsClick.praiseAndCollectionSelectorLight(UtilsClick.CLICK_PRAISE, holder.mThumbUp, isPraised);
            UtilsClick.praiseAndCollectionSelectorLight(UtilsClick.CLICK_COLLECT, holder.mStore, isCollected);
            String praiseCount = com.prirora.v.utils.AppUtils.getPraiseNumber(contentBean.getPraise_num());
            holder.mPraiseCount.setText(praiseCount);
        }
    }

    @Override
    public void onBindViewHolder(final VideoHolder holder, int position) {
        Log.d("HomeAdapter", "position:" + position + "mPrePosition:" + mPrePosition);

        // Only the row at mPrePosition shows the history marker. refreshItem sets that to the
        // number of prepended rows, so the marker sits on the first row that was already in the
        // list.
        if (position == mPrePosition) {
            holder.mHomeHistory.setVisibility(View.VISIBLE);
        } else {
            holder.mHomeHistory.setVisibility(View.GONE);
        }
        Uri uri = Uri.parse(mDatas.get(position).getImage());
        holder.mVideoThumb.setImageURI(uri);

        final String length = mDatas.get(position).getLength();
        final String updateTime = mDatas.get(position).getUpdate_time();
        // A new listener is made on every bind, so a recycled holder always acts on the bean and
        // position it currently shows.
        holder.mClickListener = new ClickListener();
        holder.mPlayButton.setOnClickListener(holder.mClickListener);
        holder.mThumbUp.setOnClickListener(holder.mClickListener);
        holder.mStore.setOnClickListener(holder.mClickListener);
        holder.mShare.setOnClickListener(holder.mClickListener);
        holder.mPublisherLayout.setOnClickListener(holder.mClickListener);
        // The player frame passed here is the view that playVideo later moves the shared container
        // into.
        holder.mClickListener.setData(holder.mStore, holder.mThumbUp,
                holder.mPriroRaContainer, mDatas.get(position), position);

        if (1 == mDatas.get(position).getIs_praise()) {
            UtilsClick.praiseAndCollectionSelectorLight(UtilsClick.CLICK_PRAISE, holder.mThumbUp, true);
        } else if (mDatas.get(position).getIs_praise() == 0) {
            UtilsClick.praiseAndCollectionSelectorLight(UtilsClick.CLICK_PRAISE, holder.mThumbUp, false);
        }
        String praiseCount = AppUtils.getPraiseNumber(mDatas.get(position).getPraise_num());
        holder.mPraiseCount.setText(praiseCount);

        if (1 == mDatas.get(position).getIs_collect()) {
            UtilsClick.praiseAndCollectionSelectorLight(UtilsClick.CLICK_COLLECT,holder. mStore, true);
        } else if (mDatas.get(position).getIs_collect() == 0) {
            UtilsClick.praiseAndCollectionSelectorLight(UtilsClick.CLICK_COLLECT, holder.mStore, false);
        }

        // Runs after the selector calls and sets the final icons: when logged out, both buttons
        // always show their light icons whatever the bean's flags are. notifyUiLoginout rebinds
        // every row so that this branch is checked again.
        if (AppUtils.isLogin()) {
            int isPrase = mDatas.get(position).getIs_praise();
            int isCollect = mDatas.get(position).getIs_collect();
            holder.mThumbUp.setImageResource(isPrase == 0 ? R.drawable.zan_light : R.drawable.praise_press);
            holder.mStore.setImageResource(isCollect == 0 ? R.drawable.shoucang_light : R.drawable.collect_press);
        } else {
            holder.mThumbUp.setImageResource(R.drawable.zan_light);
            holder.mStore.setImageResource(R.drawable.shoucang_light);
        }
        // Duration text is shown only when the length is present; otherwise it is hidden so a
        // recycled row does not keep an old duration.
        if (!TextUtils.isEmpty(length)) {
            String duration = AndroidUtils.generatePlayTime(Long.parseLong(length));
            holder.mThumbDuration.setVisibility(View.VISIBLE);
            holder.mThumbDuration.setText(duration);
        } else {
            holder.mThumbDuration.setVisibility(View.GONE);
        }
        Log.d("HomeAdapter", String.valueOf(updateTime));
        if (!TextUtils.isEmpty(updateTime)) {
            String updateTimeResult = AndroidUtils.formateTime(Long.parseLong(updateTime));
            holder.mUpdateTime.setText(updateTimeResult);
        }
        // Without a publisher the whole publisher block is GONE, so its click handler cannot fire
        // for such a row.
        PublisherBean publisher = mDatas.get(position).getPublisher();
        if (publisher != null) {
            holder.mPublisherLayout.setVisibility(View.VISIBLE);
            String publisherName = publisher.getName();
            String publisherIcon = publisher.getIcon();
            if (!TextUtils.isEmpty(publisherIcon)) {
                Uri icon = Uri.parse(publisherIcon);
                holder.mPublisherIcon.setVisibility(View.VISIBLE);
                holder.mPublisherIcon.setImageURI(icon);
            }
            if (!TextUtils.isEmpty(publisherName)) {
                holder.mPublisherName.setText(publisherName);
            }
        } else {
            holder.mPublisherLayout.setVisibility(View.GONE);
        }


        SpannableString sStr;
        // Category 1 gets an icon before its title. Other categories show the plain title.
        if (mDatas.get(position).getCategory() == 1) {
            // the "hh" placeholder is replaced by the recommendation icon
            sStr = new SpannableString("hh " + mDatas.get(position).getTitle());
            Drawable d = mHomeContext.getResources().getDrawable(R.drawable.tuijian_icon);
            // ImageSpan draws a drawable within its bounds, so the bounds are set to the icon's
            // own size before the span is built.
            d.setBounds( 0 , 0 , d.getIntrinsicWidth() , d.getIntrinsicHeight() );
            ImageSpan span = new ImageSpan(d ,  ImageSpan.ALIGN_BASELINE);
            // The span covers characters 0 and 1, which are the two placeholder letters. The space
            // after them stays as a gap between the icon and the title.
            sStr.setSpan(span , 0 , 2 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            sStr = new SpannableString(mDatas.get(position).getTitle());
        }
        holder.mVideoTitle.setText(sStr);
        holder.mVideoDes.setText(mDatas.get(position).getSubhead());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty. Every other method here reads mDatas as non-null.
        return (mDatas == null)? 0 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Appends a page of rows. When the list is empty, the given list object itself becomes the
     * backing list and later appends change it. Example: 20 rows plus 10 new ones gives 30, so the
     * insert starts at 30 - 10 + 1 = 21 and covers 10 rows.
     */
    public void addMoreItem(List<ContentBean> addmoreData) {
        isLoadMore = true;
        Log.d("HomeAdapter", "mDatas:" + mDatas);
        if (mDatas == null || mDatas.isEmpty()) {
            mDatas = addmoreData;
        } else {
            mDatas.addAll(addmoreData);
        }
        // The new rows follow the list's refresh header and the earlier rows.
        notifyItemRangeInserted(getItemCount() - addmoreData.size() + 1, addmoreData.size());
    }

    public void setItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public interface OnItemClickListener {
        void onClick(View view, int position);
    }


    public int getItemPosition() {
        return currentPosition;
    }


    /**
     * Looks up every view of one row once. It also gives the player area a 16:9 height across the
     * screen width minus the side margins.
     */
    public class VideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final FrameLayout mPriroRaContainer;
        private final TextView mPraiseCount;
        private final RelativeLayout mPlayerRoot;
        private final TextView mUpdateTime;
        private final SimpleDraweeView mPublisherIcon;
        private final TextView mPublisherName;
        private final RelativeLayout mPublisherLayout;
        private final ImageButton mStore;
        private final ImageButton mThumbUp;
        private final ImageButton mShare;
        private ClickListener mClickListener;
        private final SimpleDraweeView mVideoThumb;
        private final TextView mThumbDuration;
        private final TextView mVideoTitle;
        private final TextView mVideoDes;
        private final ImageButton mPlayButton;
        private final RelativeLayout mHomeHistory;
        private final LinearLayout mRootView;

        public VideoHolder(View itemView) {
            super(itemView);
            mHomeHistory = (RelativeLayout) itemView.findViewById(R.id.ll_home_history);
            mPlayerRoot = (RelativeLayout) itemView.findViewById(R.id.rl_home_player_root);
            mPriroRaContainer = (FrameLayout) itemView.findViewById(R.id.prirora_item_player);
            mPlayButton = (ImageButton) itemView.findViewById(R.id.ib_home_play_video);
            mThumbUp = (ImageButton) itemView.findViewById(R.id.ib_home_thumb);
            mShare = (ImageButton) itemView.findViewById(R.id.ib_home_share);
            mStore = (ImageButton) itemView.findViewById(R.id.ib_home_store);
            mPraiseCount = (TextView) itemView.findViewById(R.id.parse_count);
            mVideoThumb = (SimpleDraweeView) itemView.findViewById(R.id.iv_thumb);
            mThumbDuration = (TextView) itemView.findViewById(R.id.tv_duration);
            mVideoTitle = (TextView) itemView.findViewById(R.id.tv_video_title);
            mVideoDes = (TextView) itemView.findViewById(R.id.tv_video_description);
            mRootView = (LinearLayout) itemView.findViewById(R.id.root_view);
            mUpdateTime = (TextView) itemView.findViewById(R.id.update_time);
            mPublisherName = (TextView) itemView.findViewById(R.id.publisher_name);
            mPublisherIcon = (SimpleDraweeView) itemView.findViewById(R.id.publisher_icon);
            mPublisherLayout = (RelativeLayout) itemView.findViewById(R.id.publisher_layout);
            // Only the row body is routed through the holder; the buttons get their listener in
            // onBindViewHolder.
            mRootView.setOnClickListener(this);
            WindowManager wm = (WindowManager) mHomeContext.
                    getSystemService(Context.WINDOW_SERVICE);
            // Example: on a 1080 px wide screen, if dip2px gives 36 px, the width is 1080 - 72 =
            // 1008 and the height is 1008 * 9 / 16 = 567 px.
            int px = Utils.dip2px(mHomeContext, 12.0f);
            int width = wm.getDefaultDisplay().getWidth() - 2 * px;
            int height = width * 9 / 16;
            // 设置属性
            LinearLayout.LayoutParams llp = (LinearLayout.
                    LayoutParams) mPlayerRoot.getLayoutParams();
            llp.height = height;
            mPlayerRoot.setLayoutParams(llp);
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Adapter position 0 is skipped and every other position is reported one lower, as an
            // index into mDatas. The click also needs a listener to be set.
            if (id == R.id.root_view && clickListener != null && getAdapterPosition() >= 1) {
                currentPosition = getAdapterPosition() - 1;
                clickListener.onClick(view, getAdapterPosition() - 1);
            }
        }
    }

    public String getCurrentVideoId() {
        return mCurrentVideoId;
    }

    /**
     * Per-row handler for the praise, share, collect, play and publisher buttons. setData must run
     * before a click, as every branch reads the bean and position it stores.
     */
    private class ClickListener implements View.OnClickListener {
        private ImageButton mStore;
        private ImageButton mThump;
        private ContentBean listBean;
        View parent;
        int position;

        /**
         * Reports the share result for the row's bean. The third argument of geneShareResult is
         * "1" on success, "0" on error and "2" on cancel; only success and error show a toast.
         */
        public ShareResultCallBack back = new ShareResultCallBack() {
            @Override
            public void onSuccess(SocializeMedia platform) {
                Toast.makeText(mHomeContext, platform.name() + "分享成功", Toast.LENGTH_SHORT).show();
                String socailName = Utils.geneShareResult(platform.name(), "01", "1", "01");
                LogCreator.getDefault().postShare(Utils.networkString(mHomeContext), socailName, listBean.getId(),
                        ShareProductUtils.appendDetailShareUrl(listBean.getId()));
            }
            @Override
            public void onError(SocializeMedia platform, ShareException t) {
                Toast.makeText(mHomeContext, platform.name() + "分享失败了", Toast.LENGTH_SHORT).show();
                String socailName = Utils.geneShareResult(platform.name(), "01", "0", "01");
                LogCreator.getDefault().postShare(Utils.networkString(mHomeContext), socailName, listBean.getId(),
                        ShareProductUtils.appendDetailShareUrl(listBean.getId()));
            }

            @Override
            public void onCancel(SocializeMedia platform) {
                String socailName = Utils.geneShareResult(platform.name(), "01", "2", "01");
                LogCreator.getDefault().postShare(Utils.networkString(mHomeContext), socailName, listBean.getId(),
                        ShareProductUtils.appendDetailShareUrl(listBean.getId()));
            }

            @Override
            public void onDealing(SocializeMedia platform) {
            }
        };

        /**
         * Called from onBindViewHolder with the row's collect button, praise button, player frame,
         * bean and position.
         */
        public void setData(ImageButton _store, ImageButton _premise, View _parent,
                            ContentBean _bean, int _position) {
            mStore = _store;
            mThump = _premise;
            listBean = _bean;
            parent = _parent;
            position = _position;
        }

        @Override
        public void onClick(View view) {
            // Set before the branches, so any button tap, including a play tap, moves the cursor
            // that playVideoInMain and setUpdateState use.
            currentPosition = position;
            int id = view.getId();
            //点赞
            if (id == R.id.ib_home_thumb) {
                // Praise needs a login. A logged-out tap opens the login screen and sends nothing.
                if (!AppUtils.isLogin()) {
                    AppUtils.startLoginActivity(mHomeContext);
                } else {
                    int is_praise = listBean.getIs_praise();
                    // Sends the opposite state: "1" when is_praise is 0, and "0" for any other
                    // value. The icon changes only when setUpdateState or a full rebind runs
                    // later.
                    UtilsActionCreator.getInstance().prase(listBean.getId(), is_praise == 0 ? "1" : "0");
                }
            //分享
            } else if (id == R.id.ib_home_share) {
                // A new builder and ShareHelper are made on every share tap; the helper is kept in
                // mPlatform with the result callback above.
                ShareBuilder shareBuilder = new ShareBuilder.Builder(mHomeContext)
                        .setDefaultShareImage(R.drawable.mm_logo)
                        .setQqAppId("YOUR_QQ_APP_ID")
                        .setQqScope("all")
                        .setWxAppId("YOUR_WX_APP_ID")
                        .setSinaAppKey("YOUR_SINA_APP_KEY")
                        .setSinaRedirectUrl("https://share.example")
                        .setSinaScope("email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write")
                        .build();
                mPlatform = new ShareHelper(mHomeContext, shareBuilder, back);
                share();
            //收藏
            } else if (id == R.id.ib_home_store) {
                if (!AppUtils.isLogin()) {
                    AppUtils.startLoginActivity(mHomeContext);
                } else {
                    int is_collect = listBean.getIs_collect();
                    // Toggles the collect state the same way as praise: "1" when is_collect is 0,
                    // otherwise "0".
                    UtilsActionCreator.getInstance().store(listBean.getId(), is_collect == 0 ? "1" : "0");
                }
            } else if (id == R.id.ib_home_play_video) {
                // The stored preference records that the user agreed to play over mobile data; it
                // is false until the dialog is confirmed.
                boolean isOpenGPRS = SharedPrefsUtils.getBooleanPreference(mHomeContext,
                        "isOpenGPRS", false);
                // Once agreed, playback always starts, and a mobile connection only adds a warning
                // toast.
                if (isOpenGPRS) {
                    if (NetworkUtil.isConnected(mHomeContext)
                            && NetworkUtil.isMobile(mHomeContext)) {
                        ToastUtils.with(mHomeContext).show(mHomeContext.getString(R.string.playing_not_wifi));
                    }
                    playVideo();
                } else {
                    // Without agreement, the dialog appears only on a connected mobile network; on
                    // other networks, or with no connection, playback starts at once.
                    if (NetworkUtil.isConnected(mHomeContext)
                            && NetworkUtil.isMobile(mHomeContext)) {
                        DialogUtil utils = new DialogUtil(mHomeContext, DialogUtil.DialogWithMsg)
                                .setTitle(mHomeContext.getString(R.string.tip_tips))
                                .setMessage(mHomeContext.getString(R.string.play_in_gprs))
                                .setPositiveBtn(mHomeContext.getString(R.string.continue_play))
                                .setNegativeBtn(mHomeContext.getString(R.string.cancel_play));
                        // Confirming plays the video and stores the agreement, so later taps skip
                        // the dialog; cancelling does nothing.
                        utils.setClickCallBack(new DialogUtil.BtnClickCallBack() {
                            @Override
                            public void confirm() {
                                playVideo();
                                SharedPrefsUtils.setBooleanPreference(mHomeContext,
                                        "isOpenGPRS", true);
                            }

                            @Override
                            public void cancel() {
                            }
                        });
                        utils.showDialog();
                    } else {
                        playVideo();
                    }
                }
            } else if (id == R.id.publisher_layout) {
                Intent intent = new Intent(mHomeContext, SubscribeSourceDetailActivity.class);
                // The publisher is non-null here, because this layout is clickable only when bind
                // made it visible for a bean with a publisher.
                intent.putExtra("publishId", listBean.getPublisher().getId());
                mHomeContext.startActivity(intent);
            }
        }

        /**
         * Shares the bean as a web page: its title, its subhead, a detail link built from its id,
         * and its image as the thumbnail. mPlatform must be set first, which the share branch does
         * just before calling this.
         */
        public void share() {
            // 网页分享
            BaseShareParam param = new ShareParamWebPage(listBean.getTitle(),
                    listBean.getSubhead(), ShareProductUtils.appendDetailShareUrl(listBean.getId()));
            ((ShareParamWebPage) param).setThumb(new ShareImage(listBean.getImage()));
            mPlatform.toShare(param);
        }

        /**
         * Does nothing unless both the shared container and this row's player frame exist.
         */
        private void playVideo() {
            if (Container != null) {
                if (parent != null) {
                    //播放前移除播放器
                    if (Container.getParent() != null) {
                        ((ViewGroup) Container.getParent()).removeAllViews();
                    }
                    // Progress of the video that is still playing (mListBean, set when it started)
                    // is saved to history before release(true) discards it.
                    if (mListBean != null && mPriroRaPlayer.getIsPlaying()) {
                        // Progress is saved as a decimal string of the player's current position.
                        long curPosition = mPriroRaPlayer.getCurrentPosition();
                        UtilsActionCreator.getInstance().updateHistory(mListBean.getId(), mListBean.getVideo_id(), "" + curPosition);
                    }
                    // 播放新的视频
                    mPriroRaPlayer.release(true);
                    // release(true) comes before the container is attached to the new row, so the
                    // previous video stops first.
                    mPriroRaPlayer.setVisibility(View.VISIBLE);
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).addView(Container);
                    }
                    // mCurrentVideoId changes only here, before the empty-id check.
                    mCurrentVideoId = listBean.getVideo_id();
                    // An empty video id is passed to the player directly. A non-empty id only
                    // posts an action here and does not start playback.
                    if (TextUtils.isEmpty(mCurrentVideoId)) {
                        mPriroRaPlayer.play("", 1);
                        Log.d("video_id", "无效视频");
                    } else {
                        UtilsActionCreator.getInstance().postPlayerAction(listBean.getVideo_id());
                    }
                }
            }
        }
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<ContentBean> getDatas() {
        return mDatas;
    }

    /**
     * Prepends new rows. Nothing changes when mDatas is null or the new list is null or empty.
     * Example: prepending 5 rows to 20 makes rows 0 to 4 new and sets mPrePosition to 5, so the
     * history marker appears on row 5.
     */
    public void refreshItem(List<ContentBean> datas) {
        isLoadMore = false;
        this.mAddMoreDatas = datas;
        if (mDatas != null) {
            if (datas != null && !datas.isEmpty()) {
                mDatas.addAll(0, datas);
                mPrePosition = datas.size();
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Starts playback for the bean at currentPosition, so a row tap must come first: with the
     * initial -1, mDatas.get throws. length is a start offset in seconds; "0" or an empty value
     * starts from the beginning.
     */
    public void playVideoInMain(String length) {

        int position = getItemPosition();
        mPriroRaPlayer.setUserId(AppUtils.getUserId());
        mListBean = mDatas.get(position);
        // mListBean is set first, so the next playVideo can save this video's progress.
        if (TextUtils.isEmpty(length) || length.equals("0")) {
            mPriroRaPlayer.play(mListBean.getVideo_id(), 1);
        } else {
            // The offset in seconds becomes milliseconds, and the bean's length is compared with
            // it as milliseconds. Example: length "118" with a duration of 120000 gives a seek of
            // 118000, which is above 116000 and not above 120000, so play starts at 0. Length "60"
            // seeks to 60000.
            long seek = Long.parseLong(length) * 1000L;
            // An empty bean length counts as 0. Then any positive seek is above 0 and so is passed
            // through unchanged.
            long duration = TextUtils.isEmpty(mListBean.getLength()) ? 0 : Long.parseLong(mListBean.getLength());
            // As in ImageTextActivity, a saved position within the last 4 s of the video starts at 0.
            mPriroRaPlayer.play(mListBean.getVideo_id(), 1, seek > duration - 4000 && seek <= duration ? 0 : seek);
        }
        // A history entry is created only for logged-in users.
        if (AppUtils.isLogin()) {
            UtilsActionCreator.getInstance().creatHistory(mListBean.getId());
        }
        mPriroRaPlayer.setGPVideoViewContainer((ViewGroup) mPriroRaPlayer.getParent());
        mPriroRaPlayer.setFullScreenImageGone(false);
    }

    public ContentBean getlistBean(){
        return mListBean;
    }

    public ShareHelper getmPlatform() {
        return mPlatform;
    }

    /**
     * Rebinds every row so that the login-dependent icons in onBindViewHolder are drawn again.
     */
    public void notifyUiLoginout(){
        notifyDataSetChanged();
    }
}
