/*
 * Shows one row per subscribed publisher, with name, summary, subscriber count and icon. Each row
 * also holds a nested horizontal RecyclerView filled by a fresh SubscribCardsAdapter with that
 * publisher's cards. The list is replaced by setMySubRefreshData, extended by addMySubData or set
 * to null by setNUllData. currentPosition records the row last tapped, through either the header
 * click or the cards adapter's callback, and callers read it back through getCurrentPosition.
 */
package com.prirora.v.subscribe.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prirora.v.core.R;
import com.prirora.v.model.PublisherBean;
import com.prirora.v.subscribe.view.SubscribeSourceDetailActivity;
import com.prirora.v.tag.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订阅适配器
 */
public class MySubscribeAdapter extends RecyclerView.Adapter<MySubscribeAdapter.MySubscribeHolder> {
    private Context mContext;
    private List<PublisherBean> subPulishersList;
    /**
     * Stays -1 until a row is tapped.
     */
    private int currentPosition =-1;

    public MySubscribeAdapter(Context context) {
        this.mContext = context;
        subPulishersList = new ArrayList<>();

    }

    public void setMySubRefreshData(List<PublisherBean> publisher) {
        if (publisher != null) {
            // Stores the caller's list object itself, so later addMySubData calls append to that
            // same list; a null argument is ignored and the old rows stay.
            this.subPulishersList = publisher;
            notifyDataSetChanged();
        }
    }

    public void addMySubData(List<PublisherBean> publisher) {
        // After setNUllData the list is null and appends are dropped until setMySubRefreshData
        // supplies a new list.
        if (subPulishersList != null && publisher != null) {
            this.subPulishersList.addAll(publisher);
            notifyDataSetChanged();
        }
    }


    public void setNUllData() {
        this.subPulishersList = null;
        notifyDataSetChanged();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * 获取我的订阅数据源
     *
     * @return
     */
    public List<PublisherBean> getDataList() {
        return subPulishersList;
    }

    @Override
    public MySubscribeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.mysub_item_layout, null, false);
        MySubscribeHolder holder = new MySubscribeHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MySubscribeHolder holder, int position, List<Object> payloads) {
        // RecyclerView's default payload handling calls the two-argument onBindViewHolder, so
        // payloads always cause a full rebind.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(final MySubscribeHolder holder, final int position) {
        // Keeps the null list left by setNUllData from being dereferenced; getItemCount already
        // returns 0 in that case.
        if (subPulishersList != null && subPulishersList.size() > 0) {
            final PublisherBean subPublisher = subPulishersList.get(position);
            holder.mTvName.setText(subPublisher.getName());
            holder.mTvDes.setText(subPublisher.getSummary());
            // Concatenating with an empty string turns the subscriber count into text for setText.
            holder.mTvSubCount.setText(""+subPublisher.getSubscribe_num());
            // A new layout manager and a new cards adapter are made on each bind, so the cards
            // adapter's appending setDatas always starts from an empty list.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.mSubImgsRecycle.setLayoutManager(layoutManager);
            final SubscribCardsAdapter cardsAdapter = new SubscribCardsAdapter(mContext);
            cardsAdapter.isHasMore(subPublisher.getHas_more());
            cardsAdapter.setPublishId(subPublisher.getId());
            cardsAdapter.setDatas(subPublisher.getImageText());
            // In SubscribCardsAdapter the callback fires only from video-type cards and the more
            // button, so tapping a live card leaves currentPosition unchanged.
            cardsAdapter.setItemClickCallBack(new SubscribCardsAdapter.ItemClickCallBack() {
                @Override
                public void itemClick() {
                   // position is the value captured when this row was bound.
                   currentPosition =position;
                }
            });
            holder.mSubImgsRecycle.setAdapter(cardsAdapter);
            holder.mSubUserInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentPosition =position;
                    Intent intent = new Intent(mContext, SubscribeSourceDetailActivity.class);
                    intent.putExtra("publishId", subPublisher.getId());
                    mContext.startActivity(intent);
                }
            });
            if(!TextUtils.isEmpty(subPublisher.getIcon())){
                Uri headUri = Uri.parse(subPublisher.getIcon());
                holder.mSubHeader.setImageURI(headUri);
            } else {
                // Clearing the image stops a recycled holder from showing the previous publisher's
                // icon when this publisher has none.
                holder.mSubHeader.setImageURI((Uri) null);
            }

        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 for both a null list and an empty list.
        return subPulishersList != null && subPulishersList.size() > 0 ? subPulishersList.size() : 0;
    }

    public class MySubscribeHolder extends RecyclerView.ViewHolder {
        private final TextView mTvDes;
        private final TextView mTvName;
        private final TextView mTvSubCount;
        private final RecyclerView mSubImgsRecycle;
        private final SimpleDraweeView mSubHeader;
        private final RelativeLayout mSubUserInfoLayout;

        public MySubscribeHolder(View itemView) {
            super(itemView);
            mTvDes = (TextView) itemView.findViewById(R.id.tv_mysub_des);
            mTvName = (TextView) itemView.findViewById(R.id.tv_mysub_name);
            mTvSubCount = (TextView) itemView.findViewById(R.id.tv_sub_count);
            mSubImgsRecycle = (RecyclerView) itemView.findViewById(R.id.rv_mysub_imgs);
            mSubHeader = (SimpleDraweeView) itemView.findViewById(R.id.sdv_mysub_thumb);
            mSubUserInfoLayout = (RelativeLayout) itemView.findViewById(R.id.mysub_source_top_layout);
            LinearLayoutManager llManager = new LinearLayoutManager(mContext);
            llManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mSubImgsRecycle.setLayoutManager(llManager);
            // The spacing decoration is added once per holder here rather than in
            // onBindViewHolder, so rebinding does not stack the spacing.
            mSubImgsRecycle.addItemDecoration(new SpaceItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.space_6dp)));
        }
    }
}
