/*
 * Lists live broadcasts as cards built from ContentBean items, showing publisher, title, cover, a
 * status label with a watcher count, and a start time. The list is replaced by setMutiData or
 * extended by addMutiData, each followed by a full refresh. Tapping the avatar or name opens the
 * publisher's detail screen, and tapping the card opens the live screen with the item's id, status
 * and video id. Each holder sizes its player area to a 16:9 box spanning the screen width less
 * margins.
 */
package com.prirora.v.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prirora.v.core.R;
import com.prirora.v.imagetext.utils.AndroidUtils;
import com.prirora.v.imagetext.utils.Utils;
import com.prirora.v.live.view.ImageTextLiveActivity;
import com.prirora.v.model.ContentBean;
import com.prirora.v.model.PublisherBean;
import com.prirora.v.subscribe.view.SubscribeSourceDetailActivity;
import com.prirora.v.utils.AppUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class LiveListAdapter extends RecyclerView.Adapter<LiveListAdapter.LiveItemHolder> {
    private List<ContentBean> loginSubscribList;
    private final Context mContext;
    private int currentPosition = -1;

    public LiveListAdapter(Context mContext) {
        this.mContext = mContext;
        loginSubscribList = new ArrayList<>();
    }

    public int getItemPosition() {
        return currentPosition;
    }

    public List<ContentBean> getDatas() {
        return loginSubscribList;
    }

    @Override
    public LiveItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.content_item_view, parent, false);
        LiveItemHolder subSourceHolder = new LiveItemHolder(view);
        return subSourceHolder;
    }

    @Override
    public void onBindViewHolder(LiveItemHolder holder, int position) {
        final ContentBean imgTextBean = loginSubscribList.get(position);
        // Each text and image is set only when its value is non-empty, so a view keeps whatever it
        // showed before for an empty field.
        if (imgTextBean != null) {
            PublisherBean publisher = imgTextBean.getPublisher();
            if(!TextUtils.isEmpty(publisher.getIcon())){
                Uri headUri = Uri.parse(publisher.getIcon());
                holder.mSubscribeHeader.setImageURI(headUri);
            }
            if(!TextUtils.isEmpty(publisher.getName())){
                holder.mUserName.setText(publisher.getName());
            }
            if(!TextUtils.isEmpty(imgTextBean.getTitle())){
                holder.mContentTitle.setText(imgTextBean.getTitle());
            }

            if(!TextUtils.isEmpty(imgTextBean.getImage())){
                Uri videoImgUri = Uri.parse(imgTextBean.getImage());
                holder.mVideoImg.setImageURI(videoImgUri);
            }

            // Status "1" shows the live label, a watching count and the live dot; "2" a preorder
            // count; "3" a watched count with the replay label; any other value the watched count
            // with the ended label. The count is formatted by AppUtils.getPraiseNumber in every
            // case.
            if("1".equals(imgTextBean.getLive_status())){
                holder.mFollowers.setText(String.format(mContext.getResources().getString(R.string.live_looking_num), AppUtils.getPraiseNumber(imgTextBean.getWatch_num())) );
                holder.mLiveType.setText(mContext.getResources().getString(R.string.live_ing));
                holder.mLiveDot.setVisibility(View.VISIBLE);
            } else if("2".equals(imgTextBean.getLive_status())){
                holder.mFollowers.setText(String.format(mContext.getResources().getString(R.string.live_preorder_num), AppUtils.getPraiseNumber(imgTextBean.getWatch_num())) );
                holder.mLiveType.setText(mContext.getResources().getString(R.string.live_pre));
                holder.mLiveDot.setVisibility(View.GONE);
            } else if("3".equals(imgTextBean.getLive_status())){
                holder.mFollowers.setText(String.format(mContext.getResources().getString(R.string.live_looked_num), AppUtils.getPraiseNumber(imgTextBean.getWatch_num())) );
                holder.mLiveType.setText(mContext.getResources().getString(R.string.live_look_back));
                holder.mLiveDot.setVisibility(View.GONE);
            } else {
                holder.mFollowers.setText(String.format(mContext.getResources().getString(R.string.live_looked_num), AppUtils.getPraiseNumber(imgTextBean.getWatch_num())) );
                holder.mLiveType.setText(mContext.getResources().getString(R.string.live_over));
                holder.mLiveDot.setVisibility(View.GONE);
            }

            // Start time is taken as seconds and multiplied by 1000 for milliseconds; a
            // non-numeric value makes Long.parseLong throw a NumberFormatException.
            if(!TextUtils.isEmpty(imgTextBean.getStart_time())) {
                String startTime = AndroidUtils.formatDateAndTime(Long.parseLong(imgTextBean.getStart_time()) * 1000);
                holder.mLiveTime.setText(startTime);
            }

            // The avatar and the name both open the publisher detail screen with the same
            // publishId extra.
            holder.mSubscribeHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   Intent intent = new Intent(mContext, SubscribeSourceDetailActivity.class);
                   intent.putExtra("publishId",imgTextBean.getPublisher().getId());
                    mContext.startActivity(intent);

                }
            });

            holder.mUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SubscribeSourceDetailActivity.class);
                    intent.putExtra("publishId",imgTextBean.getPublisher().getId());
                    mContext.startActivity(intent);

                }
            });
            // The card opens the live screen, passing the item id, raw status string and video id
            // so it can choose how to show the broadcast.
            holder.mContentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ImageTextLiveActivity.class);
                    intent.putExtra("recommendId", imgTextBean.getId());
                    intent.putExtra("status", imgTextBean.getLive_status());
                    intent.putExtra("videoid", imgTextBean.getVideo_id());
                    mContext.startActivity(intent);
                }
            });
        }

    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public int getItemCount() {
        // Returns the list size; for an empty list both branches give 0.
        return loginSubscribList.size() > 0 ? loginSubscribList.size() : 0;
    }

    /**
     * Replaces the list with the caller's instance rather than copying it, so later changes to
     * that list show up after the next refresh; a null argument is ignored.
     */
    public void setMutiData(List<ContentBean> mutiBeanList) {
        if (loginSubscribList != null && mutiBeanList != null) {
            loginSubscribList = mutiBeanList;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends a page to the current list and redraws everything; a null argument is ignored.
     */
    public void addMutiData(List<ContentBean> mutiBeanList) {
        if (loginSubscribList != null && mutiBeanList != null) {
            loginSubscribList.addAll(mutiBeanList);
            notifyDataSetChanged();
        }
    }

    public class LiveItemHolder extends XRecyclerView.ItemViewHolder {
        private final RelativeLayout mPlayerRoot;
        private final SimpleDraweeView mSubscribeHeader;
        private final SimpleDraweeView mVideoImg;
        private final TextView mContentTitle;
        private final TextView mUserName;
        private final TextView mFollowers;
        private final TextView mLiveTime;
        private final TextView mLiveType;
        private final LinearLayout mContentLayout;
        private final TextView mLiveDot;

        public LiveItemHolder(View itemView) {
            super(itemView);
            mPlayerRoot = (RelativeLayout) itemView.findViewById(R.id.rl_player_root);
            mContentLayout = (LinearLayout)itemView.findViewById(R.id.item_click_layout);
            mSubscribeHeader = (SimpleDraweeView) itemView.findViewById(R.id.sdv_header);
            mVideoImg = (SimpleDraweeView) itemView.findViewById(R.id.iv_thumb);
            mContentTitle = (TextView)itemView.findViewById(R.id.tv_content_title);
            mUserName = (TextView)itemView.findViewById(R.id.tv_username);
            mFollowers = (TextView)itemView.findViewById(R.id.date);
            mLiveTime = (TextView)itemView.findViewById(R.id.tv_video_date);
            mLiveType = (TextView)itemView.findViewById(R.id.tv_video_type);
            mLiveDot = (TextView)itemView.findViewById(R.id.tv_video_dot);
            // The player area takes the screen width less 12dp on each side, with a height of 9/16
            // of that. Example: a 1080px screen where 12dp is 36px gives width 1008 and height
            // 567. The cast needs mPlayerRoot's parent to be a LinearLayout.
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            int px = Utils.dip2px(mContext,12);
            int width = wm.getDefaultDisplay().getWidth() - px*2 ;
            int height = width * 9/16;
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mPlayerRoot.getLayoutParams();
            llp.height = height;
            mPlayerRoot.setLayoutParams(llp);
        }
    }

}
