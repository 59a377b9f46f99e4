/*
 * Lays out one publisher's content as horizontal cards, followed by a more button cell when
 * hasMore is 1. Data cards show a title and thumbnail, plus either live status or play duration
 * depending on video_type, and open a live screen or an image-text screen on tap. The button opens
 * the publisher detail screen. Taps on video cards and on the button call ItemClickCallBack first,
 * so the owning list can note which row was used. isHasMore, setPublishId and setItemClickCallBack
 * should be called before binding, because getItemCount, the button click and the click handlers
 * read them.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prirora.v.core.R;
import com.prirora.v.imagetext.utils.AndroidUtils;
import com.prirora.v.imagetext.utils.Utils;
import com.prirora.v.imagetext.view.ImageTextActivity;
import com.prirora.v.live.view.ImageTextLiveActivity;
import com.prirora.v.model.ContentBean;
import com.prirora.v.subscribe.view.SubscribeSourceDetailActivity;
import com.prirora.v.utils.UtilsClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅列表的适配器
 */
public class SubscribCardsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These view type ids are compared in onCreateViewHolder, and getItemViewType produces only
     * these two.
     */
    private final int SUB_DATA_TYPE = 10;
    private final int SUB_BTN_TYPE = 11;
    private Context mContext;
    private List<ContentBean> mDatas;
    /**
     * 0 means no more button; 1 adds one trailing button cell.
     */
    private int hasMore;
    private String publishId;
    private ItemClickCallBack callBack;

    public SubscribCardsAdapter(Context context) {
        this.mDatas = new ArrayList<>();
        this.mContext = context;
    }

    public void setItemClickCallBack(ItemClickCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        if (viewType == SUB_DATA_TYPE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.subscribe_imgs_item, parent, false);
            holder = new SubCardsHolder(view);
        } else if (viewType == SUB_BTN_TYPE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.subscribe_imgs_btn_item, parent, false);
            holder = new SubCardsBtnHolder(view);
        }
        // Stays null for any other view type.
        return holder;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    public void isHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SubCardsHolder) {
            // A fresh LayoutParams on each bind resets the margins, so a recycled card does not
            // keep an edge margin from its previous position.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The first card gets a 12dp left margin, and the last card gets a 12dp right margin
            // only when no button follows it. Because of the else-if, a single card with hasMore 0
            // gets only the left margin.
            if (position == 0) {
                layoutParams.leftMargin = Utils.dip2px(mContext, 12);
            } else if (position == mDatas.size() - 1 && this.hasMore == 0) {
                layoutParams.rightMargin = Utils.dip2px(mContext, 12);
            }
            ((SubCardsHolder) holder).mSubscribeRoot.setLayoutParams(layoutParams);

            final ContentBean subImageText = mDatas.get(position);
            ((SubCardsHolder) holder).mTvTitle.setText(subImageText.getTitle());
            if(!TextUtils.isEmpty(subImageText.getImage())){
                Uri uri = Uri.parse(subImageText.getImage());
                ((SubCardsHolder) holder).mSubscribeThumb.setImageURI(uri);
            }

            // video_type is compared as a string: "0" marks live content and "1" marks video; any
            // other value skips both branches, so no click listener is set here.
            if ("0".equals(subImageText.getVideo_type())) {
                ((SubCardsHolder) holder).mLiveTypeView.setVisibility(View.VISIBLE);
                UtilsClick.setLiveStatus(mContext,subImageText.getLive_status(), ((SubCardsHolder) holder).mLiveDot, ((SubCardsHolder) holder).mLiveType);// 设置直播状态
                UtilsClick.setLiveFollowers(mContext,subImageText.getLive_status(), subImageText.getWatch_num(), ((SubCardsHolder) holder).mDuration);// 设置直播追随者
                ((SubCardsHolder) holder).mSubscribeRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Live cards open this screen without calling the callback, and they also
                        // pass the live status along.
                        Intent intent = new Intent(mContext, ImageTextLiveActivity.class);
                        intent.putExtra("recommendId", subImageText.getId());
                        intent.putExtra("status", subImageText.getLive_status());
                        intent.putExtra("videoid", subImageText.getVideo_id());
                        mContext.startActivity(intent);
                    }
                });
            } else if ("1".equals(subImageText.getVideo_type())) {
                ((SubCardsHolder) holder).mLiveTypeView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(subImageText.getLength())) {
                    // Length must be numeric text, because Long.parseLong throws
                    // NumberFormatException otherwise; an empty length leaves the duration view
                    // untouched.
                    long length = Long.parseLong(subImageText.getLength());
                    String duration = AndroidUtils.generatePlayTime(length);
                    // A null result from generatePlayTime hides the duration with INVISIBLE, which
                    // keeps its space in the layout.
                    if (duration != null) {
                        ((SubCardsHolder) holder).mDuration.setVisibility(View.VISIBLE);
                        ((SubCardsHolder) holder).mDuration.setText(duration);
                    } else {
                        ((SubCardsHolder) holder).mDuration.setVisibility(View.INVISIBLE);
                    }
                }
                ((SubCardsHolder) holder).mSubscribeRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // callBack is used without a null check, so setItemClickCallBack must have
                        // been called before this card is tapped.
                        callBack.itemClick();
                        Intent intent = new Intent(mContext, ImageTextActivity.class);
                        intent.putExtra("recommendId", subImageText.getId());
                        intent.putExtra("videoid", subImageText.getVideo_id());
                        intent.putExtra("type", "1");
                        mContext.startActivity(intent);
                    }
                });
            }

        } else if (holder instanceof SubCardsBtnHolder) {

            ((SubCardsBtnHolder) holder).mSubImgsMoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.itemClick();
                    Intent intent = new Intent(mContext, SubscribeSourceDetailActivity.class);
                    // Sends the publishId field set through setPublishId, not an id taken from the
                    // cards.
                    intent.putExtra("publishId", publishId);
                    mContext.startActivity(intent);
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        // Example: 3 cards with hasMore 1 give 4 items, the last one being the button; with
        // hasMore 0 they give 3.
        return mDatas != null ? this.hasMore == 0 ? mDatas.size() : mDatas.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {

        // The button type appears only at the index just past the data, e.g. position 3 for 3
        // cards with hasMore 1.
        return 1 == hasMore && position == mDatas.size() ? SUB_BTN_TYPE : SUB_DATA_TYPE;

    }

    public class SubCardsHolder extends RecyclerView.ViewHolder{
        private final SimpleDraweeView mSubscribeThumb;
        private final TextView mTvTitle;
        private final TextView mDuration;
        private final LinearLayout mSubscribeRoot;
        private final TextView mLiveType;
        private final TextView mLiveDot;
        private final LinearLayout mLiveTypeView;

        public SubCardsHolder(View itemView) {
            super(itemView);
            mSubscribeThumb = (SimpleDraweeView) itemView.findViewById(R.id.sdv_subimgs_thumb);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_subimgs_title);
            mDuration = (TextView) itemView.findViewById(R.id.tv_sub_card_duration);
            mSubscribeRoot = (LinearLayout) itemView.findViewById(R.id.cb_subimgs_root);
            mLiveType = (TextView) itemView.findViewById(R.id.tv_video_type);
            mLiveDot = (TextView) itemView.findViewById(R.id.tv_video_dot);
            mLiveTypeView=(LinearLayout) itemView.findViewById(R.id.live_type_layout);
        }
    }

    public class SubCardsBtnHolder extends RecyclerView.ViewHolder {
        private final Button mSubImgsMoreBtn;

        public SubCardsBtnHolder(View itemView) {
            super(itemView);
            mSubImgsMoreBtn = (Button) itemView.findViewById(R.id.btn_sub_imgs_more);
        }
    }

    /**
     * 获取更多数据加载
     *
     * @param addMoreDatas
     */
    public void setDatas(List<ContentBean> addMoreDatas) {
        // Appends rather than replaces, and ignores a null argument.
        if (mDatas != null && addMoreDatas != null) {
            mDatas.addAll(addMoreDatas);
            notifyDataSetChanged();
        }
    }

    public interface ItemClickCallBack {
        void itemClick();
    }
}
