/*
 * Binds a strip of watch-history cards for HostFragment, plus an extra "more" cell that opens
 * HistoryActivity. refreshItem replaces the held list and forces a full rebind. getItemCount and
 * getItemViewType then decide whether a trailing more cell exists, which happens only when exactly
 * ten entries are held. onCreateViewHolder inflates a card or a more layout for that type.
 * onBindViewHolder fills each card from the entry's nested ContentBean and installs a click
 * listener that builds an Intent for ImageTextActivity or ImageTextLiveActivity, depending on the
 * video type.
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
import com.prirora.v.history.model.History;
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

public class HostHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int NORMAL_TYPE = 0;
    private static final int MORE_VIEW_TYPE = 1;

    /**
     * Starts empty rather than null, but refreshItem may swap in any list the caller passes,
     * including null, which getItemCount counts as zero cells.
     */
    private List<History.ListBean> mDatas = new ArrayList<>();
    /**
     * Shadowed by the local of the same name in onCreateViewHolder; the field only keeps the most
     * recently created card holder.
     */
    private HistoryHolder mHolder;
    /**
     * Supplies the Context for dp conversion and for starting activities; Fragment.getContext()
     * returns null once the fragment is detached, so binding and clicks rely on it being attached.
     */
    private final HostFragment mHostFragment;
    private TextView mMorreItem;

    public HostHistoryAdapter(HostFragment hostFragment){
        mHostFragment = hostFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns the two types tested below, so this null start value is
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

            // A fresh parameter object is built on each bind, so a recycled card never keeps a
            // margin from the position it showed before.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // Worked example with 4 entries: position 0 gets a 12dp left margin and position 3
            // gets a 12dp right margin. With exactly 10 entries the last card gets no right margin
            // because the more cell follows it. A single entry gets only the left margin, since
            // the two checks are exclusive.
            if (position == 0) {
                layoutParams.leftMargin = Utils.dip2px(mHostFragment.getContext(), 12);
            } else if (position == mDatas.size() - 1 && mDatas.size() < 10) {
                layoutParams.rightMargin = Utils.dip2px(mHostFragment.getContext(), 12);
            }
            ((HistoryHolder)holder).mHistoryLayout.setLayoutParams(layoutParams);

            // A null ContentBean falls to the else branch, which blanks the card and removes its
            // click listener so a recycled view cannot open the previous entry.
            final ContentBean videoInfo = mDatas.get(position).getVideo_info();
            if (videoInfo!=null){
                ((HistoryHolder)holder).mHistoryThumb.setImageURI(Uri.parse((videoInfo.getImage())));
                ((HistoryHolder)holder).mTvTitle.setText(videoInfo.getTitle());

                // Type "0" shows the badge row and, when a length is present, hands the duration
                // view to UtilsClick.setLiveFollowers with the watch count instead of a play time;
                // an empty length hides the view.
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
                    ((HistoryHolder)holder).mDuration.setVisibility(View.VISIBLE);
                    ((HistoryHolder)holder).mDuration.setText("");
                    // Type "1" hides the badge row and clears the text first, so a recycled card
                    // never shows an old value; with no length the view stays visible but empty.
                    long time = 0;
                    if (!TextUtils.isEmpty(videoInfo.getLength())){
                        // The length must be decimal text that fits a long; any other text makes
                        // Long.parseLong throw NumberFormatException during binding.
                        time = Long.parseLong(videoInfo.getLength());
                        String formatTime = AndroidUtils.generatePlayTime(time);
                        if (formatTime != null) {
                            ((HistoryHolder)holder).mDuration.setText(formatTime);
                        } else {
                            ((HistoryHolder)holder).mDuration.setText("");
                        }
                    }
                }

                ((HistoryHolder)holder).mHostHistoryRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs at click time against the bound ContentBean; a type other than "0"
                        // or "1" leaves intent null, so the click does nothing.
                        String id = videoInfo.getId();
                        Intent intent = null;
                        //文章
                        if ("1".equals(videoInfo.getVideo_type())) {
                            intent = new Intent(mHostFragment.getContext(), ImageTextActivity.class);
                            intent.putExtra("recommendId", id);
                            intent.putExtra("type", videoInfo.getType());
                            intent.putExtra("videoid", videoInfo.getVideo_id());
                            // The history entry's duration string is read from the current list
                            // when clicked; the 0l literal keeps both arms long, so the extra is
                            // always stored as a long.
                            intent.putExtra("currentPosition",TextUtils.isEmpty(mDatas.get(position).getDuration()) ? 0l : Long.parseLong(mDatas.get(position).getDuration()));
                            // Casting both arms to Serializable gives the conditional that type,
                            // so putExtra's Serializable overload receives either value.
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
            } else {
                ((HistoryHolder)holder).mHistoryThumb.setImageURI((Uri) null);
                ((HistoryHolder)holder).mTvTitle.setText("");
                ((HistoryHolder)holder).mHostHistoryRoot.setOnClickListener(null);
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
        // Worked counts: null or empty gives 0, 10 entries give 11 cells with the more cell last,
        // and 7 or 12 entries give exactly 7 or 12 cards with no more cell.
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
        // Positions 0–9, anything past 10, and 10 when more than ten entries are held are normal
        // cells. Position 0 reaches the final return.
        if (position>0&&position<=9){
            return NORMAL_TYPE;
        }else if (position==10&&mDatas.size()==10){
            return MORE_VIEW_TYPE;
        }
        return NORMAL_TYPE;
    }

    /**
     * Looks up the card's subviews once per inflation, so each bind reuses them without repeated
     * findViewById calls.
     */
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

    /**
     * Holds only the more label, whose click listener is set on every bind.
     */
    public class MoreViewHolder extends RecyclerView.ViewHolder{
        private final TextView mTvMoreIitem;

        public MoreViewHolder(View itemView){
            super(itemView);
            mTvMoreIitem = (TextView) itemView.findViewById(R.id.tv_visiable_more);
        }
    }
    /**
     * Keeps the given list itself, not a copy, so changes the caller makes later appear on the
     * next rebind; notifyDataSetChanged redraws every cell because no changed range is given.
     */
    public void refreshItem(List<History.ListBean> addMoreDatas) {
        mDatas = addMoreDatas;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so edits through it change what the adapter shows after the next
     * notify.
     */
    public List<History.ListBean> getDatas() {
        return mDatas;
    }
}
