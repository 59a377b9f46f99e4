/*
 * Feeds a RecyclerView of search results that mixes an optional live row, up to three publisher
 * rows and image-text content rows, all read from one Query bean. getItemCount both sizes the list
 * and stores the shown publisher count in mSubscribeCount. getItemViewType and onBindViewHolder
 * use that count to map a position to a row kind and a list index, so they depend on getItemCount
 * having run first. initQuery replaces the whole bean, while loadQueryContent appends a content
 * page and notifies only the inserted range. setLive shifts every other row down by one position.
 */
package com.prirora.v.query.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prirora.v.core.R;
import com.prirora.v.imagetext.utils.AndroidUtils;
import com.prirora.v.imagetext.utils.Utils;
import com.prirora.v.model.ContentBean;
import com.prirora.v.model.PublisherBean;
import com.prirora.v.query.bean.Query;
import com.prirora.v.query.view.MoreSubscribeActivity;
import com.prirora.v.utils.UtilsClick;

import java.util.List;

public class QueryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Number of publisher rows actually shown, capped at DEFAULT_SUBSCRIBE; only getItemCount
     * writes it.
     */
    private int mSubscribeCount;
    /**
     * Maximum number of publisher rows shown before the content starts; further publishers are
     * reached through the more button.
     */
    private int DEFAULT_SUBSCRIBE = 3;
    /**
     * initQuery replaces this bean outright, and getItemCount also copes with it being null.
     */
    private Query mQueryDataBean = new Query();
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private int SUBSCRIBE_TYPE = 0;
    private int CONTENT_TYPE = 1;
    private int LIVE_TYPE = 2;
    /**
     * When true, position 0 is the live row and every other row moves down by one.
     */
    private boolean isLive = false;

    public void initQuery(Query bean) {
        this.mQueryDataBean = bean;
        notifyDataSetChanged();
    }

    public void loadQueryContent(List<ContentBean> contents) {
        if (contents != null && !contents.isEmpty()) {
            // A page is appended only when a content list already exists, otherwise it is dropped;
            // for example, with 3 publishers, 4 old items and 2 new ones and no live row,
            // getItemCount is 9 and the insert starts at 9 - 2 + 1 = 8.
            if (mQueryDataBean.getImage_text() != null && mQueryDataBean.getImage_text().getImageText() != null) {
                List<ContentBean> mContents = mQueryDataBean.getImage_text().getImageText();
                mContents.addAll(contents);
                // Positions count the list's refresh header too, hence the + 1.
                notifyItemRangeInserted(getItemCount() - contents.size() + 1, contents.size());
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == SUBSCRIBE_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_subscribe_view, parent, false);
            holder = new SubscribeViewHolder(view);
        } else if (viewType == CONTENT_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_content_item, parent, false);
            holder = new ContentViewHolder(view);
        } else if ((viewType == LIVE_TYPE) && isLive) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.query_live_item, parent, false);
            holder = new LiveViewHolder(view);
        }
        return holder;
    }

    public void setLive(boolean live) {
        this.isLive = live;
    }

    public boolean isLive() {
        return isLive;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SubscribeViewHolder) {
            final SubscribeViewHolder mSubscribeHolder = (SubscribeViewHolder) holder;
            // Only the first publisher row shows the section tip: position 1 when there is a live
            // row, otherwise position 0.
            if (( isLive && position == 1 )|| (!isLive && position == 0)) {
                mSubscribeHolder.mSubscribeTips.setVisibility(View.VISIBLE);
                mSubscribeHolder.mSubscribeTips.setText(R.string.quer_subscribe_tips);
            } else {
                mSubscribeHolder.mSubscribeTips.setVisibility(View.GONE);
            }

            // The live row offset is removed to get the publisher index, so with live on, position
            // 2 reads publisher 1.
            final PublisherBean bean = mQueryDataBean.getPublisher().getPublisher().get(isLive? position - 1:position);
            final Query.Publisher publisher = mQueryDataBean.getPublisher();
            //关注位置
            if (publisher.getHas_more() == 1 && ((isLive && position == mSubscribeCount) || (!isLive && position == mSubscribeCount - 1))) {
                // The more area appears only on the last shown publisher row and only when
                // has_more is 1; with 3 shown, that is position 3 with a live row or position 2
                // without one.
                mSubscribeHolder.layout.setVisibility(View.VISIBLE);
                mSubscribeHolder.mSubscribeMoreButton.setText(R.string.query_more_subscribe_text);
            } else {
                mSubscribeHolder.layout.setVisibility(View.GONE);
            }
            if (bean.getIcon() != null) {
                mSubscribeHolder.mSubscribeAvtar.setImageURI(bean.getIcon());
            }
            mSubscribeHolder.mSubscribeName.setText(bean.getName());
            mSubscribeHolder.mSubscribeDecription.setText(bean.getSummary());
            mSubscribeHolder.mSubscribeCount.setText(String.format(mSubscribeHolder.mSubscribeCount.getContext()
                            .getString(R.string.subscribe_count)
                    , String.valueOf(bean.getSubscribe_num())));
            // Tapping the more area opens MoreSubscribeActivity and passes the publisher group's
            // name as an extra.
            mSubscribeHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mSubscribeHolder.layout.getContext(), MoreSubscribeActivity.class);
                    intent.putExtra(" name", publisher.getName());
                    mSubscribeHolder.layout.getContext().startActivity(intent);
                }
            });
        } else if (holder instanceof ContentViewHolder) {
            ContentViewHolder mContentHolder = (ContentViewHolder) holder;

            // The content tip marks the first content row, which sits right after the publisher
            // rows; with 2 publishers it is position 2, or position 3 with a live row. The
            // DEFAULT_SUBSCRIBE bound always holds when the equality holds, because
            // mSubscribeCount never exceeds it.
            if ((( isLive &&position <= DEFAULT_SUBSCRIBE + 1) && (mSubscribeCount + 1 == position))
                    ||((!isLive) && ( position <= DEFAULT_SUBSCRIBE) && (mSubscribeCount == position))) {
                mContentHolder.mContentTips.setVisibility(View.VISIBLE);
                mContentHolder.mContentTips.setText(R.string.quer_content_tips);
            } else {
                mContentHolder.mContentTips.setVisibility(View.GONE);
            }

            // The content index subtracts the publisher rows and the live row, so with 3
            // publishers and live on, position 4 reads item 0.
            ContentBean bean = mQueryDataBean.getImage_text().getImageText().get(isLive? position - mSubscribeCount - 1:position - mSubscribeCount);

            mContentHolder.mContentBackground.setImageURI(bean.getImage());
            mContentHolder.mContentName.setText(bean.getTitle());
            // A video_type of "0" takes the branch that shows the start time, live status and
            // watch count; any other value hides those views and shows the play length.
            if ("0".equals(bean.getVideo_type())) {
                mContentHolder.mLiveTime.setVisibility(View.VISIBLE);
                mContentHolder.mLiveTypeLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(bean.getStart_time())) {
                    // Long.parseLong throws on a non-numeric start_time, so the value must be
                    // digits here.
                    String startTime = AndroidUtils.formatDateAndTime(Long.parseLong(bean.getStart_time()) * 1000);
                    mContentHolder.mLiveTime.setText(startTime);
                }
                UtilsClick.setLiveStatus(mContentHolder.mLiveTime.getContext(), bean.getLive_status(), mContentHolder.mLiveDot, mContentHolder.mLiveType);
                UtilsClick.setLiveFollowers(mContentHolder.mLiveTime.getContext(), bean.getLive_status(), bean.getWatch_num(), mContentHolder.mContentLength);
            } else {
                mContentHolder.mLiveTypeLayout.setVisibility(View.GONE);
                mContentHolder.mLiveTime.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(bean.getLength())) {
                    mContentHolder.mContentLength.setText(AndroidUtils.generatePlayTime(Long.parseLong(bean.getLength())));
                } else {
                    // Clears the length so that a recycled holder does not keep the previous
                    // item's duration.
                    mContentHolder.mContentLength.setText("");
                }
            }
        }
    }


    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView mContentName;
        private SimpleDraweeView mContentBackground;
        private TextView mContentLength;
        private TextView mContentTips;
        private TextView mLiveTime;
        private TextView mLiveType;
        private LinearLayout mLiveTypeLayout;
        private TextView mLiveDot;
        private FrameLayout mLayout;

        /**
         * Sizes the thumbnail frame at 142dp wide with a 16:9 height; the product is divided in
         * integer arithmetic, so a width of 426 px gives a height of 239 px.
         */
        public ContentViewHolder(View itemView) {
            super(itemView);
            mLayout = (FrameLayout) itemView.findViewById(R.id.query_content);
            ViewGroup.LayoutParams params = mLayout.getLayoutParams();
            int wigth = Utils.dip2px(itemView.getContext(), 142f);
            params.height = Math.round(wigth * 9 / 16);
            params.width = wigth;
            mLayout.setLayoutParams(params);
            mContentBackground = (SimpleDraweeView) itemView.findViewById(R.id.content_background);
            mContentLength = (TextView) itemView.findViewById(R.id.length);
            mContentName = (TextView) itemView.findViewById(R.id.content_name);
            mContentTips = (TextView) itemView.findViewById(R.id.content_tip);
            mLiveTime = (TextView) itemView.findViewById(R.id.tv_live_time);
            mLiveType = (TextView) itemView.findViewById(R.id.tv_video_type);
            mLiveDot = (TextView) itemView.findViewById(R.id.tv_video_dot);
            mLiveTypeLayout = (LinearLayout) itemView.findViewById(R.id.live_type_layout);
        }
    }

    private class SubscribeViewHolder extends RecyclerView.ViewHolder {
        private TextView mSubscribeMoreButton;
        private SimpleDraweeView mSubscribeAvtar;
        private TextView mSubscribeName;
        private TextView mSubscribeDecription;
        private TextView mSubscribeCount;
        private TextView mSubscribeTips;
        private RelativeLayout layout;

        public SubscribeViewHolder(View itemView) {
            super(itemView);
            mSubscribeAvtar = (SimpleDraweeView) itemView.findViewById(R.id.subscribe_avtar);
            mSubscribeName = (TextView) itemView.findViewById(R.id.subscribe_name);
            mSubscribeDecription = (TextView) itemView.findViewById(R.id.subscribe_description);
            mSubscribeCount = (TextView) itemView.findViewById(R.id.subscribe_count);
            mSubscribeTips = (TextView) itemView.findViewById(R.id.query_subscribe_tip);
            mSubscribeMoreButton = (TextView) itemView.findViewById(R.id.load_more_button);
            layout = (RelativeLayout) itemView.findViewById(R.id.more_layout);
        }
    }

    /**
     * This holder keeps no view references, so the live row's layout is shown as it was inflated.
     */
    private class LiveViewHolder extends RecyclerView.ViewHolder{
        public LiveViewHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * Returns the count cached by the most recent getItemCount call.
     */
    public int getSubcribeItemCount() {
        return mSubscribeCount;
    }

    public Query getQueryDataBean() {
        return mQueryDataBean;
    }

    @Override
    public int getItemCount() {
        int contentCount = 0;
        int publisherCount = 0;
        int liveCount = isLive? 1:0;
        // Counts only when at least one of the content or publisher lists exists. For example, 5
        // publishers and 4 content items with live on give 1 + 3 + 4 = 8 rows and a cached
        // publisher count of 3.
        if (mQueryDataBean != null
                && (((mQueryDataBean.getImage_text() != null) && (mQueryDataBean.getImage_text().getImageText() != null))
                || (mQueryDataBean.getPublisher() != null) && (mQueryDataBean.getPublisher().getPublisher() != null))) {
            contentCount = mQueryDataBean.getImage_text() != null
                    && mQueryDataBean.getImage_text().getImageText() != null
                    ? mQueryDataBean.getImage_text().getImageText().size() : 0;
            if (mQueryDataBean.getPublisher() != null && mQueryDataBean.getPublisher().getPublisher() != null) {
                if (mQueryDataBean.getPublisher().getPublisher().size() > DEFAULT_SUBSCRIBE) {
                    publisherCount = DEFAULT_SUBSCRIBE;
                } else {
                    publisherCount = mQueryDataBean.getPublisher().getPublisher().size();
                }
            }
            // The publisher count is cached here for getItemViewType and onBindViewHolder, which
            // RecyclerView calls after it reads the item count.
            mSubscribeCount = publisherCount;
            publisherCount += contentCount;
        }
        return liveCount + publisherCount;
    }

    @Override
    public int getItemViewType(int position) {
        // With live on, position 0 is the live row and positions 1 through mSubscribeCount are
        // publishers. Without it, positions below mSubscribeCount are publishers. Every later row
        // is content, and when mSubscribeCount is 0 every row other than the live row is content.
        if(isLive) {
            if(position == 0) {
                return LIVE_TYPE;
            }
            if(mSubscribeCount > 0 && position >= 1 && position <= mSubscribeCount) {
                return SUBSCRIBE_TYPE;
            }
        } else {
            if (mSubscribeCount > 0 && position <= mSubscribeCount - 1) {
                return SUBSCRIBE_TYPE;
            }
        }
        return CONTENT_TYPE;
    }
}
