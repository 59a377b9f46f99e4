/*
 * Lists the publishers returned by a subscribe search, each with an avatar, name, summary,
 * subscriber count and a subscribe button. initSubscribe sets the backing list and addSubscribe
 * appends later pages to it, while binding shows a section tip on the first row only. A tap on an
 * unsubscribed row stores its position in mCurrentPosition, then either opens login or asks
 * UtilsActionCreator to subscribe. The caller can then read which row to update through
 * getItemPosition and reset it through setItemPosition.
 */
package com.prirora.v.query.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prirora.v.core.R;
import com.prirora.v.model.PublisherBean;
import com.prirora.v.utils.AppUtils;
import com.prirora.v.utils.UtilsActionCreator;
import com.prirora.v.utils.UtilsClick;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

public class MoreSubscribeAdapter extends RecyclerView.Adapter<MoreSubscribeAdapter.MoreSubscribeViewHolder> {
    /**
     * Holds the most recently created holder, because each onCreateViewHolder call overwrites it.
     */
    private MoreSubscribeViewHolder moreSubsciberViewHolder;
    private List<PublisherBean> mDataBean;
    /**
     * Position of the row last tapped for subscribing; it stays -1 until a tap or setItemPosition
     * changes it.
     */
    private int mCurrentPosition = -1;

    @Override
    public MoreSubscribeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_subscribe_item, parent, false);
        moreSubsciberViewHolder = new MoreSubscribeViewHolder(view);
        return moreSubsciberViewHolder;
    }

    @Override
    public void onBindViewHolder(final MoreSubscribeViewHolder holder, final int position) {
        final PublisherBean bean = mDataBean.get(position);
        // Only row 0 shows the tip text, and every other row hides it so that a recycled holder
        // does not carry it over.
        if (position == 0) {
            holder.mSubscribeTips.setVisibility(View.VISIBLE);
            holder.mSubscribeTips.setText(holder.mSubscribeTips.getContext().getString(R.string.subscribe_relative));
        } else {
            holder.mSubscribeTips.setVisibility(View.GONE);
        }
        holder.mSubscribeAvtar.setImageURI(bean.getIcon());
        holder.mSubscribeName.setText(bean.getName());
        holder.mSubscribeDecription.setText(bean.getSummary());
        holder.mSubscribeCount.setText(String.format(holder.mSubscribeCount.getContext().getString(R.string.subscribe_count)
                , String.valueOf(bean.getSubscribe_num())));
        UtilsClick.setSubBtnState(holder.mSubscribeCount.getContext(), holder.mSubscribeButton, bean.getIs_subscribe());
        // An is_subscribe of 1 makes the button unclickable, while any other value keeps it
        // clickable with a listener bound to this row's position and bean.
        if (bean.getIs_subscribe() == 1) {
            holder.mSubscribeButton.setClickable(false);
        } else {
            holder.mSubscribeButton.setClickable(true);
            holder.mSubscribeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is recorded before the login check, so it is set even when the
                    // login screen opens instead of a subscribe call.
                    mCurrentPosition = position;
                    if (!AppUtils.isLogin()) {
                        AppUtils.startLoginActivity(holder.mSubscribeCount.getContext());
                    } else {
                        UtilsActionCreator.getInstance().subscrib(bean.getId(), "1");
                    }
                }
            });
        }
    }

    /**
     * A null list is ignored; otherwise the adapter keeps the passed list itself and redraws every
     * row.
     */
    public void initSubscribe(List<PublisherBean> bean) {
        if (bean != null) {
            this.mDataBean = bean;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends into the list set by initSubscribe, so that method must already have supplied a
     * non-null list; null or empty pages are ignored.
     */
    public void addSubscribe(List<PublisherBean> bean) {
        if (bean != null && bean.size() > 0) {
            mDataBean.addAll(bean);
            notifyDataSetChanged();
        }
    }

    public List<PublisherBean> getDataBean() {
        return mDataBean;
    }

    @Override
    public int getItemCount() {
        // Stays zero until initSubscribe supplies a list.
        return mDataBean == null ? 0 : mDataBean.size();
    }


    /**
     * Extends XRecyclerView's item holder rather than the plain RecyclerView holder.
     */
    class MoreSubscribeViewHolder extends XRecyclerView.ItemViewHolder {
        private SimpleDraweeView mSubscribeAvtar;
        private TextView mSubscribeName;
        private TextView mSubscribeDecription;
        private TextView mSubscribeCount;
        private TextView mSubscribeTips;
        private TextView mSubscribeButton;

        public MoreSubscribeViewHolder(View itemView) {
            super(itemView);
            mSubscribeAvtar = (SimpleDraweeView) itemView.findViewById(R.id.subscribe_avtar);
            mSubscribeName = (TextView) itemView.findViewById(R.id.subscribe_name);
            mSubscribeDecription = (TextView) itemView.findViewById(R.id.subscribe_description);
            mSubscribeCount = (TextView) itemView.findViewById(R.id.subscribe_count);
            mSubscribeTips = (TextView) itemView.findViewById(R.id.query_subscribe_tip);
            mSubscribeButton = (TextView) itemView.findViewById(R.id.subscribe_button);
        }
    }

    public int getItemPosition() {
        return mCurrentPosition;
    }

    public void setItemPosition(int position) {
        this.mCurrentPosition = position;
    }

}
