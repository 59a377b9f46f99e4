/*
 * Feeds a RecyclerView that shows one publisher's page. Position 0 is a header with the
 * publisher's info and a subscribe button, and position 1 shows an activity count or an empty
 * notice. Every later position shows one ContentBean, at list index position minus 2, as either a
 * video row or a live row. A click on a row goes through ClickListener, which records the clicked
 * list index in currentPosition and an action code in clickType before calling UtilsActionCreator.
 * Later payload rebinds and playVideoInMain read that shared state back. Inline playback moves the
 * single Container view into the clicked row's player frame and drives the shared PriroraPlayer.
 */
package com.prirora.v.subscribe.adapter;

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
import com.prirora.v.utils.AppUtils;
import com.prirora.v.utils.DialogUtil;
import com.prirora.v.utils.NetworkUtil;
import com.prirora.v.utils.ShareProductUtils;
import com.prirora.v.utils.TwoItemsDialogUtil;
import com.prirora.v.utils.UtilsActionCreator;
import com.prirora.v.utils.UtilsClick;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SubSourceDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and mapped to holders in onCreateViewHolder;
     * only their distinctness matters.
     */
    private final int SUB_DETAIL_FIRST_TYPE = 10;
    private final int SUB_DETAIL_SECOND_TYPE = 11;
    private final int SUB_DETAIL_VIDEO_TYPE = 12;
    private final int SUB_DETAIL_LIVE_TYPE = 13;

    /**
     * Host hook for the header's subscribe button: subscribe receives 1 to subscribe, or 0 to
     * unsubscribe once the confirm dialog is accepted.
     */
    public static interface ClickCallBack {
        void subscribe(int btn);
        void back();
        void share();
    }

    /**
     * Root view of the most recently inflated second (activity-count) row, exposed by
     * getFirstLayout; null until that row has been created.
     */
    private LinearLayout firstLayout;

    private Context mContext;
    private List<ContentBean> videoList;
    private UtilsActionCreator utilCreator;
    private PublisherBean publisherInfo;
    private ClickCallBack callBack;
    /**
     * Which action the last click was: 0 initially, 1 praise, 2 collect, 3 subscribe; exposed
     * through getClickType so a caller can match a result to its action.
     */
    private int clickType;
    /**
     * The view that wraps the player; playWifiOrMobile detaches it from the previous row and
     * attaches it inside the clicked row's player frame.
     */
    private final View Container;
    private final PriroraPlayer mPriroRaPlayer;
    private ContentBean mContentBean;
    private ShareHelper mPlatform;
    /**
     * List index (not adapter position) of the item last clicked, -1 until any click; the payload
     * bind, setUpdateState and playVideoInMain all read it.
     */
    private int currentPosition = -1;
    /**
     * The list index of the item the inline player was last started on, -1 before any.
     */
    private int playingPosition = -1;

    /**
     * ContentBean type value that hides the play button on a video row.
     */
    private static final String PLAYER_TYPE_IMAGE = "1";

    /**
     * Confirmation dialog shown before unsubscribing; its callback is replaced on each click.
     */
    private TwoItemsDialogUtil dialogUtil;

    /**
     * The list starts empty, but getItemCount reports 0 until setRefreshData supplies publisher
     * data.
     */
    public SubSourceDetailAdapter(Context context, View container, PriroraPlayer priroRaPlayer) {
        this.mContext = context;
        this.videoList = new ArrayList<>();
        this.Container = container;
        this.mPriroRaPlayer = priroRaPlayer;
        this.clickType = 0;
        dialogUtil = new TwoItemsDialogUtil(context);
    }

    public void setCreator(UtilsActionCreator creator) {
        this.utilCreator = creator;
    }

    public int getItemPosition() {
        return currentPosition;
    }

    /**
     * Returns the adapter's own list reference, so changes made through it appear on the next bind
     * without any notify call.
     */
    public List<ContentBean> getDatas() {
        return videoList;
    }

    public PublisherBean getPublishInfo() {
        return publisherInfo;
    }

    /**
     * The string goes in as a payload, so the row takes the partial branch of onBindViewHolder and
     * only its counters and button states are refreshed.
     */
    public void setUpdateState(String update) {
       notifyItemChanged(currentPosition + 3, update);
    }

    /**
     * Null data is ignored and the previous contents stay. The list is taken from the publisher
     * bean; if getVideo returns null, getItemCount reports 0 rows.
     */
    public void setRefreshData(PublisherBean data) {
        if (data != null) {
            publisherInfo = data;
            videoList = data.getVideo();
            this.notifyDataSetChanged();
        }
    }

    /**
     * Appends to the end and redraws everything, creating the list if it is null. The rows still
     * only appear once publisherInfo has been set.
     */
    public void addVideoListData(List<ContentBean> data) {
        if (data != null) {
            if (data != null) {
                if (videoList == null) {
                    videoList = new ArrayList<>();
                }
                videoList.addAll(data);
                this.notifyDataSetChanged();
            }
        }
    }

    public void setClickCallBack(ClickCallBack callBack) {
        this.callBack = callBack;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }
    public int getClickType() {
        return clickType;
    }


    /**
     * Inflates one layout per view type; any type other than the four codes leaves the holder
     * null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == SUB_DETAIL_FIRST_TYPE) {
            View firstView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_source_first_item, parent, false);
            holder = new SubFirstItemHolder(firstView);
        } else if(viewType == SUB_DETAIL_SECOND_TYPE) {
            View mActiveView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_source_activenum_item, parent, false);
            // Keeps the second row's root for getFirstLayout; a later re-creation of that row
            // overwrites it.
            firstLayout = (LinearLayout) mActiveView;
            holder = new SubSecondItemHolder(mActiveView);
        }else if(viewType == SUB_DETAIL_VIDEO_TYPE) {
            View topicView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_source_list_item, parent, false);
            holder = new SubListItemHolder(topicView);
        }else if(viewType == SUB_DETAIL_LIVE_TYPE) {
            View liveView = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_item_view, parent, false);
            holder = new LiveItemHolder(liveView);
        }
        return holder;
    }

    /**
     * Partial rebind used when a payload is present: the header refreshes its subscribe state and
     * follower count. Content rows read videoList at currentPosition rather than at the bound
     * position, so the notified row must be the one last clicked.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payload) {
        if (payload.isEmpty()) {
            onBindViewHolder(holder, position);
        } else{
              if (holder instanceof SubFirstItemHolder) {
                  UtilsClick.setSubResourceBtnState(mContext, ((SubFirstItemHolder)holder).mSubDetailSub, publisherInfo.getIs_subscribe());
                  ((SubFirstItemHolder)holder).mSubDetailFollowers.setText(AppUtils.getPraiseNumber(publisherInfo.getSubscribe_num()));
              } else if (holder instanceof SubListItemHolder) {
                  // For example, after a praise click on list index 4, bean is videoList.get(4)
                  // and the row's praise icon, collect icon and count are redrawn from it.
                  ContentBean bean = videoList.get(currentPosition);
                  boolean isPraised;
                  if (bean.getIs_praise() == 1) {
                      isPraised = true;
                  } else {
                      isPraised = false;
                  }
                  boolean isCollected;
                  if (bean.getIs_collect() == 1) {
                      isCollected = true;
                  } else {
                      isCollected = false;
                  }
                  UtilsClick.praiseAndCollectionSelectorLight(UtilsClick.CLICK_PRAISE, ((SubListItemHolder)holder).mPraise, isPraised);
                  UtilsClick.praiseAndCollectionSelectorLight(UtilsClick.CLICK_COLLECT, ((SubListItemHolder)holder).mStore, isCollected);
                  ((SubListItemHolder)holder).mTvPraiseCount.setText(AppUtils.getPraiseNumber(bean.getPraise_num()));
              }  else if (holder instanceof LiveItemHolder) {
                  ContentBean bean = videoList.get(currentPosition);
                  boolean isPraised;
                  if (bean.getIs_praise() == 1) {
                      isPraised = true;
                  } else {
                      isPraised = false;
                  }

                  // Only an is_collect of exactly 1 lights the collect icon here.
                  boolean isCollected =  bean.getIs_collect() == 1;

                  UtilsClick.praiseAndCollectionSelectorLight(UtilsClick.CLICK_PRAISE, ((LiveItemHolder)holder).mPraise, isPraised);
                  UtilsClick.praiseAndCollectionSelectorLight(UtilsClick.CLICK_COLLECT, ((LiveItemHolder)holder).mStore, isCollected);
                  ((LiveItemHolder)holder).mPraiseCount.setText(AppUtils.getPraiseNumber(bean.getPraise_num()));
              }
        }
    }


    /**
     * Full bind. p converts adapter position to list index: adapter position 2 is list index 0 and
     * position 5 is index 3. The two header rows ignore p.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        final int p = i - 2;
        if (holder instanceof SubFirstItemHolder) {
            ((SubFirstItemHolder)holder).mSubDetailSourceName.setText(publisherInfo.getName());
            ((SubFirstItemHolder)holder).mSubDetailSourceInfo.setText(publisherInfo.getSummary());
            // An empty icon URL leaves whatever image the recycled view already holds.
            if (!TextUtils.isEmpty(publisherInfo.getIcon())) {
                Uri imgUri = Uri.parse(publisherInfo.getIcon());
                ((SubFirstItemHolder)holder).mSubDetailHead.setImageURI(imgUri);
            }
            ((SubFirstItemHolder)holder).mSubDetailFollowers.setText(AppUtils.getPraiseNumber(publisherInfo.getSubscribe_num()));
            UtilsClick.setSubResourceBtnState(mContext, ((SubFirstItemHolder)holder).mSubDetailSub, publisherInfo.getIs_subscribe());
            ((SubFirstItemHolder)holder).mSubDetailSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the subscribe action before any callback fires, so the host's result
                    // handling sees code 3.
                    clickType = 3;

                    // is_subscribe 1 asks for confirmation and then calls subscribe(0); 0 calls
                    // subscribe(1) at once; any other value does nothing.
                    if(publisherInfo.getIs_subscribe() == 1){
                        dialogUtil.setSubClickCallBack(new TwoItemsDialogUtil.SubBtnClickCallBack() {
                            @Override
                            public void confirm() {
                                callBack.subscribe(0);
                            }
                        });
                        dialogUtil.showDialog();
                    }else if(publisherInfo.getIs_subscribe() == 0){
                        callBack.subscribe(1);

                    }
                }
            });

        } else if (holder instanceof SubSecondItemHolder) {
            // With at least one item, the count shown is publisherInfo.getTotal(), not the list
            // size; with none, the no-activity text replaces the count layout.
            if (videoList != null && videoList.size() > 0) {
                ((SubSecondItemHolder)holder).mActiveCountLayout.setVisibility(View.VISIBLE);
                ((SubSecondItemHolder)holder).mNoActive.setVisibility(View.GONE);
                ((SubSecondItemHolder)holder).mSubDetailActiveCount.setText(String.valueOf(publisherInfo.getTotal()));
            } else {
                ((SubSecondItemHolder)holder).mActiveCountLayout.setVisibility(View.GONE);
                ((SubSecondItemHolder)holder).mNoActive.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof SubListItemHolder) {
            // A null bean skips all view updates, but listeners are still attached carrying that
            // null bean.
            ContentBean mVideoBeanHolder = videoList.get(p);
            if(mVideoBeanHolder != null){
                if(!TextUtils.isEmpty(mVideoBeanHolder.getImage())) {
                    Uri videoImgUri = Uri.parse(mVideoBeanHolder.getImage());
                    ((SubListItemHolder)holder).mSubDetailVideoImg.setImageURI(videoImgUri);
                }
                // length is parsed as a decimal long before formatting, so a non-numeric string
                // throws NumberFormatException; an empty one hides the duration label.
                if (!TextUtils.isEmpty(mVideoBeanHolder.getLength())) {
                    String duration = AndroidUtils.generatePlayTime(Long.parseLong(mVideoBeanHolder.getLength()));
                    ((SubListItemHolder)holder).mTvDuration.setVisibility(View.VISIBLE);
                    ((SubListItemHolder)holder).mTvDuration.setText(duration);
                } else {
                    ((SubListItemHolder)holder).mTvDuration.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(mVideoBeanHolder.getTitle())) {
                    ((SubListItemHolder)holder).mTitle.setText(mVideoBeanHolder.getTitle());
                }
                if (!TextUtils.isEmpty(mVideoBeanHolder.getSubhead())) {
                    ((SubListItemHolder)holder).mTvDesciption.setText(mVideoBeanHolder.getSubhead());
                }
                if (!TextUtils.isEmpty(mVideoBeanHolder.getUpdate_time())) {
                    // update_time is parsed as a long and formatted unscaled; the live row's
                    // start_time is instead multiplied by 1000 first.
                    String updateTime = AndroidUtils.formateTime(Long.parseLong(mVideoBeanHolder.getUpdate_time()));
                    ((SubListItemHolder)holder).mTagUpdateTime.setText(updateTime);
                }
                ((SubListItemHolder)holder).mTvPraiseCount.setText(AppUtils.getPraiseNumber(mVideoBeanHolder.getPraise_num()));
                // Here any non-zero is_praise or is_collect lights the icon.
                UtilsClick.praiseAndCollectionSelectorLight(UtilsClick.CLICK_PRAISE, ((SubListItemHolder)holder).mPraise, mVideoBeanHolder.getIs_praise()!=0);
                UtilsClick.praiseAndCollectionSelectorLight(UtilsClick.CLICK_COLLECT, ((SubListItemHolder)holder).mStore, mVideoBeanHolder.getIs_collect()!=0);
                // Type "1" content has no inline playback, so its play button is hidden; every
                // other type shows it.
                if (PLAYER_TYPE_IMAGE.equals(mVideoBeanHolder.getType())) {
                    ((SubListItemHolder)holder).mPlayerButton.setVisibility(View.GONE);
                } else {
                    ((SubListItemHolder)holder).mPlayerButton.setVisibility(View.VISIBLE);
                }
            }
            ((SubListItemHolder)holder).clickListener = new ClickListener();
            ((SubListItemHolder)holder).clickListener.setDatas(p, ((SubListItemHolder)holder).mPlayerContainer, mVideoBeanHolder);
            ((SubListItemHolder)holder).mPlayerButton.setOnClickListener(((SubListItemHolder)holder).clickListener);
            ((SubListItemHolder)holder).mPraise.setOnClickListener(((SubListItemHolder)holder).clickListener);
            ((SubListItemHolder)holder).mStore.setOnClickListener(((SubListItemHolder)holder).clickListener);
            ((SubListItemHolder)holder).mShare.setOnClickListener(((SubListItemHolder)holder).clickListener);
            ((SubListItemHolder)holder).mDetailLayout.setOnClickListener(((SubListItemHolder)holder).clickListener);
            ((SubListItemHolder)holder).mBtnsLayout.setOnClickListener(((SubListItemHolder)holder).clickListener);
        } else if (holder instanceof LiveItemHolder) {
            // Final so the anonymous click listener below can capture the bean for the activity
            // extras.
            final ContentBean imgTextBean = videoList.get(p);

            if(imgTextBean != null){
                // Live status drives both the dot and label and the follower text, which also gets
                // the watch count.
                UtilsClick.setLiveStatus(mContext, imgTextBean.getLive_status(), ((LiveItemHolder)holder).mLiveDot, ((LiveItemHolder)holder).mLiveType);
                UtilsClick.setLiveFollowers(mContext, imgTextBean.getLive_status(), imgTextBean.getWatch_num(), ((LiveItemHolder)holder).mFollowers);

                if (!TextUtils.isEmpty(imgTextBean.getStart_time())) {
                    // start_time is multiplied by 1000 before formatting, so a value of 1 becomes
                    // 1000 passed to formatDateAndTime.
                    String startTime = AndroidUtils.formatDateAndTime(Long.parseLong(imgTextBean.getStart_time()) * 1000);
                    ((LiveItemHolder)holder).mLiveTime.setText(startTime);
                }
                if (!TextUtils.isEmpty(imgTextBean.getTitle())) {
                    ((LiveItemHolder)holder).mContentTitle.setText(imgTextBean.getTitle());
                }
                if (!TextUtils.isEmpty(imgTextBean.getImage())) {
                    Uri videoImgUri = Uri.parse(imgTextBean.getImage());
                    ((LiveItemHolder)holder).mVideoImg.setImageURI(videoImgUri);
                }

                ((LiveItemHolder)holder).mPraiseCount.setText(""+imgTextBean.getPraise_num());
                // As with video rows, any non-zero flag lights the icon.
                UtilsClick.praiseAndCollectionSelectorLight(UtilsClick.CLICK_PRAISE, ((LiveItemHolder)holder).mPraise, imgTextBean.getIs_praise()!=0);
                UtilsClick.praiseAndCollectionSelectorLight(UtilsClick.CLICK_COLLECT, ((LiveItemHolder)holder).mStore, imgTextBean.getIs_collect()!=0);

                ((LiveItemHolder)holder).clickListener = new ClickListener();
                ((LiveItemHolder)holder).clickListener.setDatas(p, null, imgTextBean);
                ((LiveItemHolder)holder).mPraise.setOnClickListener(((LiveItemHolder)holder).clickListener);
                ((LiveItemHolder)holder).mStore.setOnClickListener(((LiveItemHolder)holder).clickListener);
                ((LiveItemHolder)holder).mShare.setOnClickListener(((LiveItemHolder)holder).clickListener);
                ((LiveItemHolder)holder).mContentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the content area opens the live screen with the content id, live
                        // status and video id as extras; the play button is not wired on live
                        // rows.
                        Intent intent = new Intent(mContext, ImageTextLiveActivity.class);
                        intent.putExtra("recommendId", imgTextBean.getId());
                        intent.putExtra("status", imgTextBean.getLive_status());
                        intent.putExtra("videoid", imgTextBean.getVideo_id());

                        mContext.startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Returns the bean last played by playVideoInMain; null until that has run.
     */
    public ContentBean getmVideoBean() {
        return mContentBean;
    }

    /**
     * 0 rows until both publisher and list exist; an empty list still gives the 2 header rows;
     * otherwise size plus 2, so 5 items give 7 rows.
     */
    @Override
    public int getItemCount() {
        if (publisherInfo == null || videoList == null) {
            return 0;
        } else if (videoList == null || videoList.size() <= 0) {
            return 2;
        }
        return videoList.size() + 2;
    }

    /**
     * Positions 0 and 1 are fixed headers. Later positions look up index position − 2: a
     * video_type of "1" gives a video row, and any other value, including null, gives a live row.
     * For example, position 3 checks videoList.get(1).
     */
    @Override
    public int getItemViewType(int position) {
        if (0 == position){
            return SUB_DETAIL_FIRST_TYPE;
        } else if (1 == position) {
            return SUB_DETAIL_SECOND_TYPE;
        }else if("1".equals(videoList.get(position - 2).getVideo_type())){
            return SUB_DETAIL_VIDEO_TYPE;
        }else{
            return SUB_DETAIL_LIVE_TYPE;
        }
    }

    private void playVideo(View mPlayerContainer, ContentBean videoBean) {
        if (Container == null || mPlayerContainer == null) {
            return;
        }
        if (Container.getParent() != null) {
            ((ViewGroup) Container.getParent()).removeAllViews();
        }
        mPriroRaPlayer.release(true);
        mPriroRaPlayer.setVisibility(View.VISIBLE);
        if (mPlayerContainer instanceof ViewGroup) {
            ((ViewGroup) mPlayerContainer).addView(Container);
        }
        mPriroRaPlayer.play(videoBean.getVideo_id(), 1);
        if (AppUtils.isLogin()) {
            UtilsActionCreator.getInstance().creatHistory(videoBean.getId());
        }
        mPriroRaPlayer.setGPVideoViewContainer((ViewGroup)mPriroRaPlayer.getParent());
        mPriroRaPlayer.setFullScreenImageGone(false);
    }

    /**
     * Per-row click handler shared by video and live rows; setDatas must run before any click,
     * which onBindViewHolder ensures.
     */
    private class ClickListener implements View.OnClickListener {

        private int position;
        private  ContentBean videoBean;
        View parent;
        public void setDatas(int position, View parent, ContentBean videoBean) {
            this.position = position;
            this.videoBean=videoBean;
            this.parent = parent;
        }

        @Override
        public void onClick(View v) {
            // Recording the index first lets the later payload rebind, setUpdateState,
            // playVideoInMain and playWifiOrMobile find this item.
            currentPosition = position;
            int viewId = v.getId();
            // Checks ids from both row layouts, so one branch covers the video row's and the live
            // row's praise button.
            if (viewId == R.id.ib_subdetail_praise || viewId == R.id.ib_praise) {
                clickType = 1;
                if (AppUtils.isLogin()) {
                    // 执行点赞动作
                    int isPraise = videoBean.getIs_praise();
                    // Sends the toggled state: is_praise 0 sends "1", and anything else sends "0".
                    // The bean itself is not changed here.
                    utilCreator.prase(videoBean.getId(),String.valueOf(isPraise==0?1:0));
                } else {
                    // 跳转到登陆页面
                    AppUtils.startLoginActivity(mContext);
                }
            } else if (viewId == R.id.ib_subdetail_store || viewId == R.id.ib_store) {
                clickType = 2;
                if (AppUtils.isLogin()){
                    // 收藏动作
                    int isCollect = videoBean.getIs_collect();
                    // Same toggle for collecting: is_collect 0 sends "1", otherwise "0".
                    utilCreator.store(videoBean.getId(),String.valueOf(isCollect==0?1:0));
                } else {
                    // 跳转到登陆页面
                    AppUtils.startLoginActivity(mContext);
                }
            } else if (viewId == R.id.ib_subdetail_share || viewId == R.id.ib_share) {
                // A new builder and ShareHelper are made on every share click; the helper is
                // stored in mPlatform, so getmPlatform returns the one from the latest share.
                ShareBuilder shareBuilder = new ShareBuilder.Builder(mContext)
                        .setDefaultShareImage(R.drawable.logo_mm)
                        .setQqAppId("YOUR_QQ_APP_ID")
                        .setQqScope("all")
                        .setWxAppId("YOUR_WX_APP_ID")
                        .setSinaAppKey("YOUR_SINA_APP_KEY")
                        .setSinaRedirectUrl("https://share.example")
                        .setSinaScope("email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write")
                        .build();

                mPlatform = new ShareHelper(mContext, shareBuilder, back);
                share();
            } else if (viewId == R.id.rl_subdetail_root || viewId == R.id.ll_btns_layout) {
                // The detail screen gets the player's current position as the currentPosition
                // extra (this local shadows the field), then the player is released and hidden
                // before the activity starts.
                String contentId = videoBean.getId();
                Intent intent = new Intent(mContext, ImageTextActivity.class);
                intent.putExtra("recommendId", contentId);
                intent.putExtra("type", "1");
                intent.putExtra("videoid", videoBean.getVideo_id());
                if (mPriroRaPlayer != null) {
                    long currentPosition = mPriroRaPlayer.getCurrentPosition();
                    intent.putExtra("currentPosition", currentPosition);
                    mPriroRaPlayer.release(true);
                    mPriroRaPlayer.setVisibility(View.GONE);
                }
                mContext.startActivity(intent);
            } else if (viewId == R.id.ib_subdetail_play_video) {
                // parent is the row's player frame; live rows pass null, so playWifiOrMobile would
                // return without playing.
                playWifiOrMobile(parent, videoBean);
            }
        }
        /**
         * Each outcome shows a toast and logs a share result with status "1" for success, "0" for
         * error and "2" for cancel, keyed by the bean's id and detail URL; onDealing only shows a
         * toast.
         */
        public ShareResultCallBack back = new ShareResultCallBack() {
            @Override
            public void onSuccess(SocializeMedia platform) {
                Toast.makeText(mContext, platform.name()+"分享成功了", Toast.LENGTH_SHORT).show();
                String result = Utils.geneShareResult(platform.name(),"01", "1", "01");
                LogCreator.getDefault().postShare(Utils.networkString(mContext),result,videoBean.getId(), ShareProductUtils.appendDetailShareUrl(videoBean.getId()));
            }

            @Override
            public void onError(SocializeMedia platform, ShareException e) {
                Toast.makeText(mContext, platform.name()+"分享失败了", Toast.LENGTH_SHORT).show();
                String result = Utils.geneShareResult(platform.name(),"01", "0", "01");
                LogCreator.getDefault().postShare(Utils.networkString(mContext),result,videoBean.getId(), ShareProductUtils.appendDetailShareUrl(videoBean.getId()));
            }

            @Override
            public void onCancel(SocializeMedia platform) {
                Toast.makeText(mContext, platform.name()+"分享取消了", Toast.LENGTH_SHORT).show();
                String result = Utils.geneShareResult(platform.name(),"01", "2", "01");
                LogCreator.getDefault().postShare(Utils.networkString(mContext),result,videoBean.getId(), ShareProductUtils.appendDetailShareUrl(videoBean.getId()));
            }

            @Override
            public void onDealing(SocializeMedia platform) {
                Toast.makeText(mContext, platform.name() + "处理中了", Toast.LENGTH_SHORT).show();
            }
        };

        /**
         * Needs mPlatform set first, which the share branch does just before calling this. It
         * builds a web-page share from the title, the subhead and the detail URL, with the image
         * as thumbnail.
         */
        public void share () {
            BaseShareParam shareParam = new ShareParamWebPage(videoBean.getTitle(), videoBean.getSubhead(), ShareProductUtils.appendDetailShareUrl(videoBean.getId()));
            ((ShareParamWebPage)shareParam).setThumb(new ShareImage(videoBean.getImage()));
            mPlatform.toShare(shareParam);
        }
    }

    public ShareHelper getmPlatform() {
        return mPlatform;
    }

    /**
     * Header holder; its views are filled from publisherInfo in both bind paths.
     */
    public class SubFirstItemHolder extends RecyclerView.ViewHolder{

        private final TextView mSubDetailSub;
        private final SimpleDraweeView mSubDetailHead;
        private final TextView mSubDetailSourceName;
        private final TextView mSubDetailSourceInfo;
        private final TextView mSubDetailFollowers;
        private final LinearLayout mFirstLayout;
        public SubFirstItemHolder(View itemView) {
            super(itemView);
            mSubDetailSub = (TextView) itemView.findViewById(R.id.tv_detail_sub);
            mSubDetailHead = (SimpleDraweeView) itemView.findViewById(R.id.sdv_sub_detail_header);
            mSubDetailSourceName = (TextView) itemView.findViewById(R.id.tv_sub_detail_name);
            mSubDetailSourceInfo = (TextView) itemView.findViewById(R.id.tv_sub_source_info);
            mSubDetailFollowers = (TextView) itemView.findViewById(R.id.tv_sub_followrs);
            mFirstLayout = (LinearLayout)itemView.findViewById(R.id.sub_detail_first_layout);
        }
    }
    public LinearLayout getFirstLayout(){
        return firstLayout;
    }
    /**
     * Holder for the second row: either the count layout or the no-activity text is visible.
     */
    public static class SubSecondItemHolder extends RecyclerView.ViewHolder{
        private final TextView mSubDetailActiveCount;
        private final LinearLayout mActiveCountLayout;
        private final TextView mNoActive;

        public SubSecondItemHolder(View itemView) {
            super(itemView);
            mSubDetailActiveCount = (TextView) itemView.findViewById(R.id.tv_active_count);
            mActiveCountLayout = (LinearLayout) itemView.findViewById(R.id.active_count_layout);
            mNoActive = (TextView)itemView.findViewById(R.id.no_active_tv);
        }
    }

    /**
     * Video row holder; it is an inner class because its constructor reads mContext to size the
     * player area.
     */
    public class SubListItemHolder extends RecyclerView.ViewHolder{

        private final SimpleDraweeView mSubDetailVideoImg;
        private final RelativeLayout mSubDetailPlayerRoot;
        private final FrameLayout mPlayerContainer;
        private final ImageButton mPlayerButton;
        private final ImageButton mPraise;
        private final TextView mTvDuration;
        private final ImageButton mShare;
        private final ImageButton mStore;
        private ClickListener clickListener;
        private final TextView mTitle;
        private final TextView mTvDesciption;
        private final TextView mTvPraiseCount;
        private final LinearLayout mDetailLayout;
        private final TextView mTagUpdateTime;
        private final LinearLayout mBtnsLayout;

        public SubListItemHolder(View itemView) {
            super(itemView);
            mSubDetailPlayerRoot = (RelativeLayout)itemView.findViewById(R.id.subdetail_player_root);
            mSubDetailVideoImg = (SimpleDraweeView) itemView.findViewById(R.id.iv_subdetail_thumb);
            mPlayerContainer = (FrameLayout)itemView.findViewById(R.id.subdetail_item_player);
            mPlayerButton = (ImageButton)itemView.findViewById(R.id.ib_subdetail_play_video);
            mPraise = (ImageButton)itemView.findViewById(R.id.ib_subdetail_praise);
            mShare = (ImageButton)itemView.findViewById(R.id.ib_subdetail_share);
            mStore = (ImageButton)itemView.findViewById(R.id.ib_subdetail_store);
            mTvDuration = (TextView) itemView.findViewById(R.id.tv_subdetail_duration);
            mTitle = (TextView)itemView.findViewById(R.id.tv_subdetail_video_title);
            mTvDesciption = (TextView)itemView.findViewById(R.id.tv_subdetail_video_des);
            mTagUpdateTime = (TextView)itemView.findViewById(R.id.subdetail_update_time);
            mTvPraiseCount = (TextView)itemView.findViewById(R.id.sub_source_praise_count);
            mDetailLayout = (LinearLayout) itemView.findViewById(R.id.rl_subdetail_root);
            mBtnsLayout = (LinearLayout) itemView.findViewById(R.id.ll_btns_layout);
            // Fixes the player area at 16:9 of the screen width minus 12dp on each side. On a 1080
            // px screen at density 3, 12dp is 36 px, so width is 1008 and height 567.
            WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
            int px = Utils.dip2px(mContext, 12f);
            int width = wm.getDefaultDisplay().getWidth() - px*2;
            int height=width*9/16;
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)mSubDetailPlayerRoot.getLayoutParams();
            llp.height = height;
            mSubDetailPlayerRoot.setLayoutParams(llp);
        }
    }


    /**
     * play wifi or mobile media. if it is mobile, then one prompt message will be shown.
     */
    private void playWifiOrMobile(final View view, final ContentBean videoBean) {
        // Without the shared container or a target frame, nothing happens and playingPosition is
        // kept.
        if (Container == null || view == null) {
            return;
        }
        // Removing all children of the container's current parent takes it out of the previously
        // playing row's frame, so it can be added to the new one.
        if (Container.getParent() != null) {
            ((ViewGroup) Container.getParent()).removeAllViews();
        }
        // The item playing until now gets its watched offset saved, only while the player reports
        // it is playing (the click handler has already moved currentPosition to the new item).
        if (playingPosition > -1 && mPriroRaPlayer.getIsPlaying()) {
            long currentPosition = mPriroRaPlayer.getCurrentPosition();
            UtilsActionCreator.getInstance().updateHistory(getDatas().get(playingPosition).getId(), getDatas().get(playingPosition).getVideo_id(), "" + currentPosition);
        }
        // Now tracks the clicked item, so the next switch saves this item's offset.
        playingPosition = getItemPosition();
        mPriroRaPlayer.release(true);
        mPriroRaPlayer.setVisibility(View.VISIBLE);
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).addView(Container);
        }
        // An empty video id still attaches the player and calls play with an empty id, then
        // returns with no network check and no player action posted.
        if (TextUtils.isEmpty(videoBean.getVideo_id())) {
            mPriroRaPlayer.play("", 1);
            Log.d("video_id","无效视频");
            return;
        }
        // Once the user has agreed to mobile-data playback, the stored flag skips the dialog; on a
        // mobile connection only a toast warns before the action is posted.
        boolean isOpenGPRS = SharedPrefsUtils.getBooleanPreference(mContext, "isOpenGPRS", false);
        if (isOpenGPRS){
            if(NetworkUtil.isConnected(mContext) && NetworkUtil.isMobile(mContext)){
                ToastUtils.with(mContext).show(mContext.getString(R.string.playing_not_wifi));
            }
            UtilsActionCreator.getInstance().postPlayerAction(videoBean.getVideo_id());
        }else{
            // Without that consent, a mobile connection shows a dialog. Confirm stores the consent
            // and posts the action; cancel posts nothing, though the player is already attached.
            // Any other connection state posts directly.
            if (NetworkUtil.isConnected(mContext) && NetworkUtil.isMobile(mContext)) {
                DialogUtil utils = new DialogUtil(mContext, DialogUtil.DialogWithMsg).setTitle(mContext.getString(R.string.tip_tips))
                        .setMessage(mContext.getString(R.string.play_in_gprs))
                        .setPositiveBtn(mContext.getString(R.string.continue_play))
                        .setNegativeBtn(mContext.getString(R.string.cancel_play));
                utils.setClickCallBack(new DialogUtil.BtnClickCallBack() {
                    @Override
                    public void confirm() {
                        SharedPrefsUtils.setBooleanPreference(mContext, "isOpenGPRS", true);
                        UtilsActionCreator.getInstance().postPlayerAction(videoBean.getVideo_id());
                    }

                    @Override
                    public void cancel() {

                    }
                });
                utils.showDialog();
            }else {
                UtilsActionCreator.getInstance().postPlayerAction(videoBean.getVideo_id());
            }
        }
    }

    /**
     * Plays the item at currentPosition, so a row must have been clicked first: with -1,
     * videoList.get throws. A null, empty or "0" timePosition starts from the beginning, while
     * "15000" calls play with a start offset of 15000.
     */
    public void playVideoInMain(String timePosition) {
        int p = currentPosition;
        // The user id is set on the player before playback starts.
        mPriroRaPlayer.setUserId(AppUtils.getUserId());
        mContentBean = videoList.get(p);
        if(!TextUtils.isEmpty(timePosition) && !timePosition.equals("0") ){
            mPriroRaPlayer.play(mContentBean.getVideo_id(), 1, Long.parseLong(timePosition));
        }else{
            mPriroRaPlayer.play(mContentBean.getVideo_id(), 1);
        }
        // A history entry is created only for a logged-in user.
        if (AppUtils.isLogin()) {
            UtilsActionCreator.getInstance().creatHistory(mContentBean.getId());

        }
        // The player's current parent becomes its view container, matching wherever the player
        // sits at that moment.
        mPriroRaPlayer.setGPVideoViewContainer((ViewGroup)mPriroRaPlayer.getParent());
        mPriroRaPlayer.setFullScreenImageGone(false);

    }

    /**
     * Live row holder. It hides the publisher block and shows the button bar, and its views are
     * filled in onBindViewHolder.
     */
    public class LiveItemHolder extends XRecyclerView.ItemViewHolder {

        private ClickListener clickListener;
        private final TextView mFollowers;
        private final SimpleDraweeView mVideoImg;
        private final TextView mContentTitle;
        private final TextView mLiveTime;
        private final ImageButton mShare;
        private final LinearLayout mContentLayout;
        private final LinearLayout mUserInfoLayout;
        private final ImageButton mPraise;
        private final ImageButton mStore;
        private final TextView mPraiseCount;
        private final LinearLayout mBtnLayout;
        private final TextView mLiveType;//直播状态
        private final TextView mLiveDot;

        public LiveItemHolder(View itemView) {
            super(itemView);


            mBtnLayout = (LinearLayout) itemView.findViewById(R.id.btns_layout);
            mUserInfoLayout = (LinearLayout) itemView.findViewById(R.id.publisher_layout);
            mContentLayout = (LinearLayout) itemView.findViewById(R.id.item_click_layout);

            mVideoImg = (SimpleDraweeView) itemView.findViewById(R.id.iv_thumb);
            mContentTitle = (TextView) itemView.findViewById(R.id.tv_content_title);
            mFollowers = (TextView) itemView.findViewById(R.id.tv_followers);
            mLiveTime = (TextView) itemView.findViewById(R.id.tv_video_date);
            mLiveType = (TextView)itemView.findViewById(R.id.tv_video_type);
            mLiveDot = (TextView)itemView.findViewById(R.id.tv_video_dot);
            mPraiseCount = (TextView) itemView.findViewById(R.id.praise_count);
            mPraise = (ImageButton) itemView.findViewById(R.id.ib_praise);
            mStore = (ImageButton) itemView.findViewById(R.id.ib_store);
            mShare = (ImageButton) itemView.findViewById(R.id.ib_share);
            mUserInfoLayout.setVisibility(View.GONE);
            mBtnLayout.setVisibility(View.VISIBLE);
            // Computes a 16:9 height from the screen width minus 20dp on each side; unlike the
            // video row, it is not applied to any layout.
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            int px = Utils.dip2px(mContext, 20f);
            int width = wm.getDefaultDisplay().getWidth() - px * 2;
            int height = width * 9 / 16;

        }
    }
}
