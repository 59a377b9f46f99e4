/*
 * Binds a list of ContentBean history cards for HostFragment, with a trailing "more" cell that
 * opens HistoryActivity. refreshItem replaces the list and addMoreItem appends to it, and each
 * forces a full rebind. getItemCount adds the more cell only when exactly ten entries are held,
 * and getItemViewType marks the position just past the entries as that cell. onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills each card and attaches a click listener
 * that starts ImageTextActivity or ImageTextLiveActivity by video type.
 */
package com.prirora.v.home.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prirora.v.core.R;
import com.prirora.v.history.view.HistoryActivity;
import com.prirora.v.home.view.HostFragment;
import com.prirora.v.imagetext.utils.AndroidUtils;
import com.prirora.v.imagetext.utils.Utils;
import com.prirora.v.imagetext.view.ImageTextActivity;
import com.prirora.v.live.view.ImageTextLiveActivity;
import com.prirora.v.model.ContentBean;
import com.prirora.v.utils.UtilsClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UnLoginHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int NORMAL_TYPE = 0;
    private static final int MORE_VIEW_TYPE = 1;

    /**
     * Starts empty; refreshItem or addMoreItem may replace it with the caller's own list object.
     */
    private List<ContentBean> mDatas = new ArrayList<>();
    /**
     * Shadowed by the local in onCreateViewHolder; the field only keeps the most recently created
     * card holder.
     */
    private HistoryHolder mHolder;
    private final HostFragment mHostFragment;

    public UnLoginHistoryAdapter(HostFragment hostFragment){
        mHostFragment = hostFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns the two types tested below, so the null start value is
        // always replaced.
        RecyclerView.ViewHolder mHolder = null;
        if (viewType == NORMAL_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.host_layout_item, parent, false);
            this.mHolder = new HistoryHolder(view);
            mHolder = this.mHolder;
        }else if(viewType == MORE_VIEW_TYPE){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_more_item, parent, false);
            mHolder = new MoreViewHolder(view);
        }
        return mHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof HistoryHolder) {

            // New parameters on each bind, so a recycled card drops the margin of its previous
            // position.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // With 4 entries, position 0 gets 12dp on the left and position 3 gets 12dp on the
            // right; with 10 entries the last card gets none because the more cell follows it.
            if (position == 0) {
                layoutParams.leftMargin = Utils.dip2px(mHostFragment.getContext(), 12);
            } else if (position == mDatas.size() - 1 && mDatas.size() < 10) {
                layoutParams.rightMargin = Utils.dip2px(mHostFragment.getContext(), 12);
            }
            ((HistoryHolder)holder).mHistoryLayout.setLayoutParams(layoutParams);

            // Entries are ContentBean objects used directly; for a null entry no view or listener
            // is touched, so the card keeps whatever the recycled holder last showed.
            final ContentBean videoInfo = mDatas.get(position);
            if (videoInfo!=null){
                ((HistoryHolder)holder).mHistoryThumb.setImageURI(Uri.parse((videoInfo.getImage())));
                ((HistoryHolder)holder).mTvTitle.setText(videoInfo.getTitle());

                // Type "0" shows the badge row and routes the duration view through
                // UtilsClick.setLiveFollowers when a length exists; for types other than "0" and
                // "1" the badge and duration views are left untouched.
                if ("0".equals(videoInfo.getVideo_type())){
                    ((HistoryHolder)holder).mLiveTypeView.setVisibility(View.VISIBLE);
                    UtilsClick.setLiveStatus(mHostFragment.getContext(),videoInfo.getLive_status(),((HistoryHolder)holder).mLiveDot,((HistoryHolder)holder).mLiveType);
                    if (TextUtils.isEmpty(videoInfo.getLength())){
                        ((HistoryHolder)holder).mDuration.setVisibility(View.GONE);
                    }else{
                        ((HistoryHolder)holder).mDuration.setVisibility(View.VISIBLE);
                        UtilsClick.setLiveFollowers(mHostFragment.getContext(),videoInfo.getLive_status(), videoInfo.getWatch_num(),((HistoryHolder)holder).mDuration);
                    }
                } else if ("1".equals(videoInfo.getVideo_type())) {
                    ((HistoryHolder)holder).mLiveTypeView.setVisibility(View.GONE);
                    // Type "1" hides the badge row and shows the duration only when a length
                    // parses and formats to non-null; otherwise it is made INVISIBLE, which keeps
                    // its space in the layout, unlike GONE.
                    long time = 0;
                    if (!TextUtils.isEmpty(videoInfo.getLength())){
                        // A length that is not decimal text fitting a long makes Long.parseLong
                        // throw NumberFormatException while binding.
                        time = Long.parseLong(videoInfo.getLength());
                        String formatTime = AndroidUtils.generatePlayTime(time);
                        if (formatTime != null) {
                            ((HistoryHolder)holder).mDuration.setVisibility(View.VISIBLE);
                            ((HistoryHolder)holder).mDuration.setText(formatTime);
                        } else {
                            ((HistoryHolder)holder).mDuration.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        ((HistoryHolder)holder).mDuration.setVisibility(View.INVISIBLE);
                    }
                }

                ((HistoryHolder)holder).mHostHistoryRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Evaluated at click time; an unmatched type leaves intent null, so
                        // nothing starts.
                        String id = videoInfo.getId();
                        Intent intent = null;
                        //文章
                        if ("1".equals(videoInfo.getVideo_type())) {
                            intent = new Intent(mHostFragment.getContext(), ImageTextActivity.class);
                            intent.putExtra("recommendId", id);
                            intent.putExtra("type", videoInfo.getType());
                            intent.putExtra("videoid", videoInfo.getVideo_id());
                            // Reads the entry's current-position string from the list when
                            // clicked; the 0l literal keeps both arms long, so the extra is always
                            // a long.
                            intent.putExtra("currentPosition",TextUtils.isEmpty(mDatas.get(position).getCurrentPosition()) ? 0l : Long.parseLong(mDatas.get(position).getCurrentPosition()));
                            // Both arms are cast to Serializable so the conditional has one type
                            // and the Serializable overload of putExtra is chosen.
                            intent.putExtra("status",videoInfo == null ? (Serializable) Integer.valueOf(0) : (Serializable) videoInfo.getOnline());

                        } else if ("0".equals(videoInfo.getVideo_type())) {
                            //直播
                            intent = new Intent(mHostFragment.getContext(), ImageTextLiveActivity.class);
                            intent.putExtra("recommendId", videoInfo.getId());
                            intent.putExtra("status", videoInfo.getLive_status());
                            intent.putExtra("videoid", videoInfo.getVideo_id());
                        }
                        if (intent != null) {
                            mHostFragment.getContext().startActivity(intent);
                        }
                    }
                });
            }
        }else if(holder instanceof MoreViewHolder){
            ((MoreViewHolder) holder).mTvMoreIitem.setVisibility(View.VISIBLE);
            ((MoreViewHolder) holder).mTvMoreIitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHostFragment.startActivity(new Intent(mHostFragment.getContext(), HistoryActivity.class));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Worked counts: null or empty gives 0, exactly 10 gives 11 with the more cell at position
        // 10, and any other size gives one cell per entry.
        if (mDatas == null || mDatas.isEmpty()){
            return 0;
        }
        if (mDatas.size()==10){
            return mDatas.size()+1;
        }
        return mDatas.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Entry positions are normal; the position just past the entries is the "more" cell.
        if (position == mDatas.size()){
            return MORE_VIEW_TYPE;
        }
        return NORMAL_TYPE;
    }

    public class HistoryHolder extends RecyclerView.ViewHolder{
        private final CardView mHostHistoryRoot;
        private final SimpleDraweeView mHistoryThumb;
        private final TextView mTvTitle;
        private final TextView mDuration;
        private TextView mLiveType;
        private TextView mLiveDot;
        private LinearLayout mLiveTypeView;
        private final LinearLayout mHistoryLayout;

        public HistoryHolder(View itemView) {
            super(itemView);
            mHostHistoryRoot = (CardView) itemView.findViewById(R.id.rl_host_history_root);
            mHistoryLayout = (LinearLayout) itemView.findViewById(R.id.host_history_layout);
            mHistoryThumb = (SimpleDraweeView) itemView.findViewById(R.id.iv_host_thumb);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_host_title);
            mDuration = (TextView) itemView.findViewById(R.id.tv_host_duration);
            mLiveType = (TextView) itemView.findViewById(R.id.tv_video_type);
            mLiveDot = (TextView) itemView.findViewById(R.id.tv_video_dot);
            mLiveTypeView = (LinearLayout) itemView.findViewById(R.id.live_type_layout);
        }
    }

    public class MoreViewHolder extends RecyclerView.ViewHolder{
        private final TextView mTvMoreIitem;

        public MoreViewHolder(View itemView){
            super(itemView);
            mTvMoreIitem = (TextView) itemView.findViewById(R.id.tv_visiable_more);
        }
    }
    /**
     * When entries are held, new ones are appended into the current list object, which may be the
     * caller's list from refreshItem, and a null argument then throws NullPointerException;
     * otherwise the argument replaces the list. Worked example: 10 held plus 5 added gives 15
     * cells, and the more cell disappears because getItemCount adds it only at exactly ten.
     */
    public void addMoreItem(List<ContentBean> addMoreDatas) {
        if (mDatas!=null && !mDatas.isEmpty()){
            mDatas.addAll(addMoreDatas);
        }else{
            mDatas = addMoreDatas;
        }
        notifyDataSetChanged();
    }

    /**
     * Stores the given list itself, so a later addMoreItem appends into that same object the
     * caller holds.
     */
    public void refreshItem(List<ContentBean> addMoreDatas) {
        mDatas = addMoreDatas;
        notifyDataSetChanged();
    }
}
