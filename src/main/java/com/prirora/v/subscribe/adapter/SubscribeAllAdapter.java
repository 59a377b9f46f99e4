/*
 * Shows a list of publishers as rows, each with an icon, name, summary, subscriber count, a
 * subscribe button and a horizontal strip of cards filled by a nested SubscribCardsAdapter. Every
 * click path in a row (the subscribe button, the top layout, a card) stores the row's data index
 * in currentClickPosition, the shared state that ties a click to a later refresh. updateItemData
 * starts a payload bind that redraws only the count and button from the entry at
 * currentClickPosition, so it depends on a click having set that field first. A click on the top
 * layout also stores the publisher id, readable through getUpdatePublishId, and opens the detail
 * screen.
 */
package com.prirora.v.subscribe.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prirora.v.core.R;
import com.prirora.v.model.PublisherBean;
import com.prirora.v.subscribe.view.SubscribeSourceDetailActivity;
import com.prirora.v.tag.SpaceItemDecoration;
import com.prirora.v.utils.UtilsActionCreator;
import com.prirora.v.utils.UtilsClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：所有订阅列表的adapter
 */

public class SubscribeAllAdapter extends RecyclerView.Adapter<SubscribeAllAdapter.SubAllHolder> {
    private Context mContext;
    private List<PublisherBean> unloginSubscribList;
    /**
     * 当前点击的位置
     */
    private int currentClickPosition = -1;

    /**
     * Set only through setCreator; while it is null, subscribe clicks only record the position.
     */
    private UtilsActionCreator subCreator;
    /**
     * Publisher id of the last row whose top layout was clicked; null until such a click.
     */
    private String queryPublishId;
    public String getUpdatePublishId() {
        return queryPublishId;
    }
    /**
     * Starts with an empty list so getItemCount and addDatas work before any data arrives.
     */
    public SubscribeAllAdapter(Context mContext) {
        this.mContext = mContext;
        unloginSubscribList = new ArrayList<>();
    }

    @Override
    public SubAllHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_unlogin_layout_item, parent, false);
        SubAllHolder subSourceHolder = new SubAllHolder(view);
        return subSourceHolder;
    }

    /**
     * 更新样式
     */
    public void updateItemData() {
        // The "update" payload makes RecyclerView call the three-argument onBindViewHolder, which
        // redraws the count and button without rebuilding the card strip.
        notifyItemChanged(currentClickPosition + 1, "update");
    }

    public int getCurrentPosition() {
        return currentClickPosition;
    }

    public List<PublisherBean> getData() {
        return unloginSubscribList;
    }

    @Override
    public void onBindViewHolder(SubAllHolder holder, int position, List<Object> payloads) {
        // The base implementation runs the full two-argument bind first, so the payload branch
        // only overwrites fields on top of a complete bind.
        super.onBindViewHolder(holder, position, payloads);
        if (!payloads.isEmpty()) {
            // Count and button state come from the entry at currentClickPosition, not from
            // position.
            holder.mTvSubCount.setText(String.valueOf(unloginSubscribList.get(currentClickPosition).getSubscribe_num()));
            UtilsClick.setSubBtnState(mContext, holder.mSubButton, unloginSubscribList.get(currentClickPosition).getIs_subscribe());
        }
    }

    @Override
    public void onBindViewHolder(final SubAllHolder holder, final int position) {
        final PublisherBean subPublisher = unloginSubscribList.get(position);
        holder.setCurrentItem(position);
        holder.mTvName.setText(subPublisher.getName());
        holder.mTvDes.setText(subPublisher.getSummary());
        holder.mTvSubCount.setText(String.valueOf(subPublisher.getSubscribe_num()));
        // Any is_subscribe value other than 1 is drawn as unsubscribed.
        if (1 == subPublisher.getIs_subscribe()) {
            UtilsClick.setSubBtnState(mContext, holder.mSubButton, 1);
        } else {
            UtilsClick.setSubBtnState(mContext, holder.mSubButton, 0);
        }

        Uri iconUri = Uri.parse(subPublisher.getIcon());
        holder.mSubHeader.setImageURI(iconUri);
        // A new layout manager and a new card adapter are made on every bind, so a recycled row
        // never keeps the card strip of its previous publisher.
        LinearLayoutManager llManager = new LinearLayoutManager(mContext);
        llManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.mSubSources.setLayoutManager(llManager);
        final SubscribCardsAdapter itemAdapter = new SubscribCardsAdapter(mContext);
        itemAdapter.isHasMore(subPublisher.getHas_more());
        itemAdapter.setPublishId(subPublisher.getId());
        // The callback captures this bind's position, so a card click marks this row as the
        // clicked one.
        itemAdapter.setItemClickCallBack(new SubscribCardsAdapter.ItemClickCallBack() {
            @Override
            public void itemClick() {
                currentClickPosition = position;
            }
        });
        holder.mSubSources.setAdapter(itemAdapter);
        itemAdapter.setDatas(subPublisher.getImageText());
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null or empty, otherwise its size.
        return (unloginSubscribList != null && unloginSubscribList.size() > 0) ?
                unloginSubscribList.size() : 0;
    }

    /**
     * 添加数据
     *
     * @param mutiBeanList
     */
    public void addDatas(List<PublisherBean> mutiBeanList) {
        if (unloginSubscribList == null || mutiBeanList == null) {
            return;
        }
        // Appends to the held list and redraws every row; a null argument is ignored.
        unloginSubscribList.addAll(mutiBeanList);
        notifyDataSetChanged();
    }

    /**
     * 重设数据
     *
     * @param mutiBeanList
     */
    public void setDatas(List<PublisherBean> mutiBeanList) {
        if (unloginSubscribList == null || mutiBeanList == null) {
            return;
        }
        // Keeps the caller's list itself, so getData returns it and clearData empties it in place.
        unloginSubscribList = mutiBeanList;
        notifyDataSetChanged();
    }

    /**
     * 清除数据
     */
    public void clearData() {
        if (unloginSubscribList == null) {
            return;
        }
        unloginSubscribList.clear();
        notifyDataSetChanged();
    }

    public void setCreator(UtilsActionCreator subCreator) {
        // A null creator is ignored, so an earlier one stays in effect.
        if (subCreator != null) {
            this.subCreator = subCreator;
        }
    }

    public class SubAllHolder extends RecyclerView.ViewHolder {
        private final SimpleDraweeView mSubHeader;
        private final TextView mTvDes;
        private final TextView mTvName;
        private final TextView mSubButton;
        private final TextView mTvSubCount;
        /**
         * Data index of the bound row, set on each bind and read by both click listeners.
         */
        public int currentPosition;
        private final RecyclerView mSubSources;
        private final LinearLayout mSubSourceLayout;

        public void setCurrentItem(int currentPosition) {
            this.currentPosition = currentPosition;
        }


        public SubAllHolder(View itemView) {
            super(itemView);
            mSubHeader = (SimpleDraweeView) itemView.findViewById(R.id.sdv_sub_soucre_header);
            mTvDes = (TextView) itemView.findViewById(R.id.tv_sub_des);
            mTvName = (TextView) itemView.findViewById(R.id.tv_sub_name);
            mSubButton = (TextView) itemView.findViewById(R.id.sub_tvbtn);
            mTvSubCount = (TextView) itemView.findViewById(R.id.tv_sub_count);
            mSubSourceLayout = (LinearLayout) itemView.findViewById(R.id.sub_top_layout);
            mSubSources = (RecyclerView) itemView.findViewById(R.id.rv_source_item);
            // Added once per holder rather than on each bind, so spacing does not stack up when a
            // holder is rebound.
            mSubSources.addItemDecoration(new SpaceItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.space_6dp)));
            mSubButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recorded before the check, so updateItemData targets this row even when no
                    // request is sent.
                    currentClickPosition = currentPosition;
                    // A subscribe request with "1" goes out only when a creator is set and the
                    // entry is still unsubscribed (0); on an already subscribed row the click does
                    // nothing more.
                    if (subCreator != null && unloginSubscribList != null &&
                            unloginSubscribList.get(currentPosition).getIs_subscribe() == 0) {
                        subCreator.subscrib(unloginSubscribList.get(currentPosition).getId(), "1");
                    }

                }
            });
            mSubSourceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentClickPosition = currentPosition;
                    // Stored before the detail screen opens so getUpdatePublishId reports which
                    // publisher was viewed.
                    queryPublishId = unloginSubscribList.get(currentPosition).getId();
                    Intent intent = new Intent(mContext, SubscribeSourceDetailActivity.class);
                    // The detail screen receives the publisher id under the "publishId" extra.
                    intent.putExtra("publishId", unloginSubscribList.get(currentPosition).getId());
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
