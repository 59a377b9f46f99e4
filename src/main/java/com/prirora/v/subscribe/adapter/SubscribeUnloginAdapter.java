/*
 * Shows publishers for the subscribe entry screen, with a login button row fixed at adapter
 * position 0 and one publisher row per data entry after it, so a data index is always the adapter
 * position minus 1. Publisher rows use the same layout as the full subscribe list: icon, name,
 * summary, formatted subscriber count, subscribe button and a horizontal card strip from a nested
 * SubscribCardsAdapter. The subscribe button branches on login state: when logged in it sends a
 * request through the shared UtilsActionCreator instance, otherwise it marks the entry subscribed
 * locally, sets a preference flag and opens login. currentClickPosition holds the data index of
 * the last clicked row and is what updateItemData and the payload bind use to redraw that row.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prirora.v.core.R;
import com.prirora.v.imagetext.utils.SharedPrefsUtils;
import com.prirora.v.model.PublisherBean;
import com.prirora.v.subscribe.view.SubscribeSourceDetailActivity;
import com.prirora.v.tag.SpaceItemDecoration;
import com.prirora.v.utils.AppUtils;
import com.prirora.v.utils.UtilsActionCreator;
import com.prirora.v.utils.UtilsClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：用户未登录的订阅，订阅入口
 */

public class SubscribeUnloginAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the login button row, returned only for position 0.
     */
    private final int SUB_LOGIN_BTN = 5;
    /**
     * View type of every publisher row.
     */
    private final int SUB_DATA_ITEM = 6;
    private Context mContext;
    private List<PublisherBean> unloginSubscribList;
    /**
     * 当前点击的位置
     */
    private int currentClickPosition = -1;

    /**
     * Starts with an empty list, so the adapter shows just the login row until data arrives.
     */
    public SubscribeUnloginAdapter(Context mContext) {
        this.mContext = mContext;
        unloginSubscribList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two constants, which getItemViewType
        // never returns.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == SUB_LOGIN_BTN) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscribe_login_btn_item, parent, false);
            viewHolder = new SubBtnHolder(view);
        } else if (viewType == SUB_DATA_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_unlogin_layout_item, parent, false);
            viewHolder = new SubUnloginHolder(view);
        }

        return viewHolder;
    }

    /**
     * 更新样式
     */
    public void updateItemData() {
        // The "update" payload routes to the partial bind, which redraws the count and button
        // without rebuilding the card strip.
        notifyItemChanged(currentClickPosition + 2, "update");
    }

    public int getCurrentPosition() {
        return currentClickPosition;
    }

    /**
     * Lets code outside the adapter set the data index that updateItemData and the payload bind
     * will use.
     */
    public void setCurrentClickPosition(int currentClickPosition) {
        this.currentClickPosition = currentClickPosition;
    }

    public List<PublisherBean> getData() {
        return unloginSubscribList;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // The base implementation already runs the full bind; with an empty payload list the full
        // bind runs again through the call below.
        super.onBindViewHolder(holder, position, payloads);
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // With a payload, position 0 only re-checks login state to show or hide the login
            // button.
            if (position == 0) {
                if (AppUtils.isLogin()) {
                    ((SubBtnHolder) holder).mSubLogin.setVisibility(View.GONE);
                } else {
                    ((SubBtnHolder) holder).mSubLogin.setVisibility(View.VISIBLE);
                }
            } else if (position > 0) {
                // Any later position is redrawn from the entry at currentClickPosition, and its
                // button is drawn as subscribed (1) whatever that entry holds.
                SubUnloginHolder viewHolder = (SubUnloginHolder) holder;
                viewHolder.mTvSubCount.setText(AppUtils.getPraiseNumber(unloginSubscribList
                        .get(currentClickPosition).getSubscribe_num()));
                UtilsClick.setSubBtnState(mContext, viewHolder.mSubButton, 1);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Chooses the branch by holder class, so the login row and publisher rows share one bind
        // method.
        if (holder instanceof SubBtnHolder) {
            if (AppUtils.isLogin()) {
                ((SubBtnHolder) holder).mSubLogin.setVisibility(View.GONE);
            } else {
                ((SubBtnHolder) holder).mSubLogin.setVisibility(View.VISIBLE);
            }
            ((SubBtnHolder) holder).mSubLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets the "isSubUnloginClick" flag before opening login; this key differs
                    // from "isUnloginSubClick", which the subscribe button sets.
                    SharedPrefsUtils.setBooleanPreference(mContext,"isSubUnloginClick",true);
                    AppUtils.startLoginActivity(mContext);
                }
            });
        } else if (holder instanceof SubUnloginHolder) {
            // Skips the login row: adapter position 1 maps to data index 0.
            final int itemPosition = position - 1;
            final PublisherBean subPublisher = unloginSubscribList.get(itemPosition);
            ((SubUnloginHolder) holder).setCurrentItem(itemPosition);
            ((SubUnloginHolder) holder).mTvName.setText(subPublisher.getName());
            ((SubUnloginHolder) holder).mTvDes.setText(subPublisher.getSummary());
            ((SubUnloginHolder) holder).mTvSubCount.setText(AppUtils.getPraiseNumber(subPublisher.getSubscribe_num()));
            if (1 == subPublisher.getIs_subscribe()) {
                UtilsClick.setSubBtnState(mContext, ((SubUnloginHolder) holder).mSubButton, 1);
            } else {
                UtilsClick.setSubBtnState(mContext, ((SubUnloginHolder) holder).mSubButton, 0);
            }
            // An empty or null icon hides the header view instead of parsing it; a recycled holder
            // shows it again when the next entry has an icon.
            if (!TextUtils.isEmpty(subPublisher.getIcon())) {
                ((SubUnloginHolder) holder).mSubHeader.setVisibility(View.VISIBLE);
                Uri iconUri = Uri.parse(subPublisher.getIcon());
                ((SubUnloginHolder) holder).mSubHeader.setImageURI(iconUri);
            } else {
                ((SubUnloginHolder) holder).mSubHeader.setVisibility(View.GONE);
            }
            // Only the card adapter is recreated per bind; the layout manager and spacing were set
            // once in the holder constructor.
            final SubscribCardsAdapter itemAdapter = new SubscribCardsAdapter(mContext);
            itemAdapter.isHasMore(subPublisher.getHas_more());
            itemAdapter.setPublishId(subPublisher.getId());
            // Captures the data index, so a card click marks this row as the clicked one.
            itemAdapter.setItemClickCallBack(new SubscribCardsAdapter.ItemClickCallBack() {
                @Override
                public void itemClick() {
                    currentClickPosition = itemPosition;
                }
            });

            ((SubUnloginHolder) holder).mSubSources.setAdapter(itemAdapter);
            itemAdapter.setDatas(subPublisher.getImageText());
            ((SubUnloginHolder) holder).mSubButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recorded before either branch, so the row can be redrawn later whether a
                    // request was sent or login was opened.
                    currentClickPosition = itemPosition;
                    if (AppUtils.isLogin())//登陆
                    {
                        // Logged in: sends a subscribe request with "1" through the shared
                        // instance rather than a field of this adapter.
                        UtilsActionCreator.getInstance().subscrib(unloginSubscribList.get(itemPosition).getId(), "1");
                    } else {//未登陆
                        // Not logged in: the entry is marked subscribed in the local list before
                        // the login screen opens, and the flag records that the click came from a
                        // subscribe button.
                        unloginSubscribList.get(itemPosition).setIs_subscribe(1);
                        AppUtils.startLoginActivity(mContext);
                       SharedPrefsUtils.setBooleanPreference(mContext,"isUnloginSubClick",true);
                    }
                }
            });
            ((SubUnloginHolder) holder).mSubSourceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen with the publisher id under "publishId"; this path
                    // records no click position.
                    Intent intent = new Intent(mContext, SubscribeSourceDetailActivity.class);
                    intent.putExtra("publishId", unloginSubscribList.get(itemPosition).getId());
                    mContext.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Always the list size plus one, because the login row is counted even when the list is
        // empty.
        return unloginSubscribList.size() > 0 ?
                unloginSubscribList.size() + 1 : 1;

    }

    @Override
    public int getItemViewType(int position) {

        // Only position 0 is the login row; every later position is a publisher row.
        return position == 0 ? SUB_LOGIN_BTN : SUB_DATA_ITEM;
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
        // Keeps the caller's list itself, which getData then returns.
        unloginSubscribList = mutiBeanList;
        notifyDataSetChanged();
    }

    public class SubUnloginHolder extends RecyclerView.ViewHolder {
        private final SimpleDraweeView mSubHeader;
        private final TextView mTvDes;
        private final TextView mTvName;
        private final TextView mSubButton;
        private final TextView mTvSubCount;
        /**
         * Data index of the bound row, already shifted past the login row.
         */
        public int currentPosition;
        private final RecyclerView mSubSources;
        private final LinearLayout mSubSourceLayout;

        public void setCurrentItem(int currentPosition) {
            this.currentPosition = currentPosition;
        }

        public SubUnloginHolder(View itemView) {
            super(itemView);
            mSubHeader = itemView.findViewById(R.id.sdv_sub_soucre_header);
            mTvDes = itemView.findViewById(R.id.tv_sub_des);
            mTvName = itemView.findViewById(R.id.tv_sub_name);
            mSubButton = itemView.findViewById(R.id.sub_tvbtn);
            mTvSubCount = itemView.findViewById(R.id.tv_sub_count);
            mSubSourceLayout = itemView.findViewById(R.id.sub_top_layout);
            mSubSources = itemView.findViewById(R.id.rv_source_item);
            // The strip is set up once here (unfocusable, horizontal, spaced), so each bind only
            // swaps in a new card adapter.
            mSubSources.setFocusable(false);
            LinearLayoutManager llManager = new LinearLayoutManager(mContext);
            llManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mSubSources.setLayoutManager(llManager);
            mSubSources.addItemDecoration(new SpaceItemDecoration(mContext.getResources().
                    getDimensionPixelSize(R.dimen.space_6dp)));
        }

    }

    public class SubBtnHolder extends RecyclerView.ViewHolder {
        private final Button mSubLogin;

        public SubBtnHolder(View itemView) {
            super(itemView);
            // The button whose visibility follows login state in both bind paths.
            mSubLogin = itemView.findViewById(R.id.btn_sub_login);
        }
    }


}
