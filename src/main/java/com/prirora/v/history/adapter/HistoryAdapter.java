/*
 * Backs a RecyclerView of viewing-history rows, each a History.ListBean showing a thumbnail, title
 * and either live-stream details or the saved play position. A selection mode shows a checkbox on
 * each row. mCheckArray keeps one checked flag per data index, and it is rebuilt whenever the list
 * is replaced, extended, trimmed or selection mode is toggled. Callers page data in with
 * initHistory and then loadHistory. They read the checked rows through getCheckCount, isSelectAll,
 * getDeleteVideos and getDeleteWebsites, then call deleteHistory to drop those rows locally.
 * OnCheckChangeListener is pinged after any check change so callers can re-query counts.
 */
package com.prirora.v.history.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prirora.v.core.R;
import com.prirora.v.history.model.History;
import com.prirora.v.imagetext.utils.AndroidUtils;
import com.prirora.v.imagetext.utils.Utils;
import com.prirora.v.model.ContentBean;
import com.prirora.v.utils.AppUtils;
import com.prirora.v.utils.UtilsClick;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryHolder>{

    /**
     * When false, checkboxes are hidden on every bound row; only startSelect changes it.
     */
    private boolean isStartSelect = false;
    private List<History.ListBean> mHistoryDatas;
    /**
     * Keys are data indices 0..size-1, not adapter positions; getCheckCount and selectAll walk
     * keys by index and rely on them being contiguous from 0, which initCheckState maintains.
     */
    private SparseBooleanArray mCheckArray = new SparseBooleanArray();
    /**
     * Reused buffer: each getDeleteVideos call clears and refills this same list, so a list
     * returned earlier changes on the next call.
     */
    private List<String> deleteViedes = new ArrayList<>();
    private List<String> deleteWebsites = new ArrayList<>();
    /**
     * Holds only the most recently created holder, which getItemPosition reads.
     */
    private HistoryHolder historyListHolder;
    private OnCheckChangeListener mOnCheckListener;

    public void setOnCheckListener(OnCheckChangeListener l){
        mOnCheckListener = l;
    }

    @Override
    public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item, parent, false);
        historyListHolder = new HistoryHolder(view);
        return historyListHolder;
    }

    @Override
    public void onBindViewHolder(final HistoryHolder holder, int position) {
        History.ListBean listBean = mHistoryDatas.get(position);
        // Section label: row 0 gets "今天" or "更早" by its own date, and a later row gets "更早" only
        // when it is the first non-today row after a today row. For example, rows dated today,
        // today, yesterday label as "今天", none, "更早".
        if(position == 0 && AndroidUtils.generateToday(listBean.getCreate_time())){
            holder.mContentTips.setText("今天");
            holder.mContentTips.setVisibility(View.VISIBLE);
        }else if(position == 0 && !AndroidUtils.generateToday(listBean.getCreate_time())){
            holder.mContentTips.setText("更早");
            holder.mContentTips.setVisibility(View.VISIBLE);
        }else if(position > 0 && AndroidUtils.generateToday(mHistoryDatas.get(position-1).getCreate_time())
                && !AndroidUtils.generateToday(listBean.getCreate_time())){
            holder.mContentTips.setText("更早");
            holder.mContentTips.setVisibility(View.VISIBLE);
        }else{
            holder.mContentTips.setVisibility(View.GONE);
        }
        holder.mCheckBox.setChecked( mCheckArray.get(position));
        holder.mCheckBox.setVisibility(isStartSelect?View.VISIBLE:View.GONE);
        // The listener reads the position when the click happens instead of capturing position,
        // and subtracts one to turn the adapter position back into a data index, the same offset
        // getItemPosition uses.
        holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mCheckArray.put(holder.getAdapterPosition() - 1, isChecked);
                if(mOnCheckListener != null){
                    mOnCheckListener.onCheckedChanged();
                }
            }
        });
        ContentBean videoInfo = listBean.getVideo_info();
        if(null != videoInfo){
            holder.mContentBackground.setImageURI(videoInfo.getImage());
            holder.mContentName.setText(videoInfo.getTitle());
            if("0".equals(videoInfo.getVideo_type())){
                holder.mLiveDate.setVisibility(View.VISIBLE);
                holder.mLiveTypeView.setVisibility(View.VISIBLE);
                holder.mContentPosition.setVisibility(View.GONE);
                //直播状态已过期
                if(!TextUtils.isEmpty(videoInfo.getOnline()) && !videoInfo.getOnline().equals("2")){
                    holder.mLiveDate.setText(holder.mLiveDate.getContext().getString(R.string.video_ignore));
                    holder.mLiveDate.setBackgroundResource(R.drawable.corner_background);
                } else {
                    holder.mLiveDate.setBackgroundColor(Color.WHITE);
                    //设置直播开始日期
                    if(!TextUtils.isEmpty(videoInfo.getStart_time())){
                        // start_time is in seconds; multiplying by 1000 gives milliseconds for
                        // formatting, e.g. "1500000000" becomes 1500000000000.
                        String startTime = AndroidUtils.formatDateAndTime(Long.parseLong(videoInfo.getStart_time()) * 1000);
                        holder.mLiveDate.setText(startTime);
                    } else {
                        holder.mLiveDate.setVisibility(View.GONE);
                    }
                }
                UtilsClick.setLiveStatus(holder.mContentPosition.getContext(), videoInfo.getLive_status(),
                        holder.mLiveDot, holder.mLiveType);
                UtilsClick.setLiveFollowers(holder.mContentPosition.getContext(), videoInfo.getLive_status(),
                        videoInfo.getWatch_num(), holder.mFollowers);
            }else{
                holder.mLiveDate.setVisibility(View.GONE);
                holder.mLiveTypeView.setVisibility(View.GONE);
                holder.mContentPosition.setVisibility(View.VISIBLE);
                //设置视频长度
                String length = videoInfo.getLength();
                if (!TextUtils.isEmpty(length)){
                    holder.mFollowers.setText(AndroidUtils.generatePlayTime(Long.parseLong(length)));
                }

                //设置播放进度
                String currentPositon = listBean.getDuration();
                String mPlayPosition;
                // A missing duration is shown as a zero play position rather than hiding the
                // label.
                if(TextUtils.isEmpty(currentPositon)){
                    currentPositon = "0";
                    mPlayPosition = String.format(holder.mContentPosition.getContext().getString(
                            R.string.history_position_text), AndroidUtils.generatePlayTime(Long.parseLong(currentPositon)) + "");
                } else {
                    // Logged-out durations are scaled by 1000 before formatting while logged-in
                    // ones are passed unchanged, so the two sources differ in unit by that factor.
                    if (AppUtils.isLogin()) {
                        mPlayPosition = AndroidUtils.generatePlayTime(Long.parseLong(currentPositon));
                    } else {
                        mPlayPosition = AndroidUtils.generatePlayTime(Long.parseLong(currentPositon) * 1000);
                    }
                    mPlayPosition = String.format(holder.mContentPosition.getContext().getString(
                            R.string.history_position_text), mPlayPosition);
                }
                holder.mContentPosition.setText(mPlayPosition);
                //视频播放状态已过期
                if(videoInfo.getOnline() != null && !videoInfo.getOnline().equals("2")){
                    holder.mContentPosition.setText(holder.mContentPosition.getContext().getString(R.string.video_ignore));
                    holder.mContentPosition.setBackgroundResource(R.drawable.corner_background);
                    holder.mContentPosition.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                } else {
                    if (null == listBean.getPlatform()) {
                        holder.mContentPosition.setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        // "android" and "ios" get the phone icon; any other non-null platform gets
                        // the computer icon.
                        if (listBean.getPlatform().equals("android") || listBean.getPlatform().equals("ios")) {
                            holder.mContentPosition.setCompoundDrawablesWithIntrinsicBounds(holder.mContentPosition
                                    .getContext().getResources().getDrawable(R.drawable.phone_icon), null, null, null);
                        } else {
                            holder.mContentPosition.setCompoundDrawablesWithIntrinsicBounds(holder.mContentPosition
                                    .getContext().getResources().getDrawable(R.drawable.computer_icon), null, null, null);
                        }
                        holder.mContentPosition.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            }
        }
    }

    public int getCheckCount(){
        int checkCount = 0;
        // Counts by index, so it only sees keys 0..size-1 of the sparse array.
        for (int i = 0; i < mCheckArray.size(); i  ++) {
            if(mCheckArray.get(i)){
                checkCount ++ ;
            }
        }
        return checkCount;
    }

    /**
     * Sets every existing key, notifies the listener, then rebinds all rows so the checkboxes
     * redraw.
     */
    public void selectAll (boolean isAll) {
        for (int i = 0; i < mCheckArray.size(); i ++) {
            mCheckArray.put(i,isAll);
        }
        if(mOnCheckListener != null){
            mOnCheckListener.onCheckedChanged();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (mHistoryDatas != null && mHistoryDatas.size() > 0) ? mHistoryDatas.size() : 0;
    }

    /**
     * Null or empty input is ignored, leaving the current rows in place. The caller's list itself
     * is kept, so loadHistory's addAll also grows that list.
     */
    public void initHistory(List<History.ListBean> mDataBean){
        if(null != mDataBean && mDataBean.size() > 0){
            mHistoryDatas = mDataBean;
            this.notifyDataSetChanged();
            initCheckState(0);
        }
    }

    /**
     * Position 0 rebuilds all flags as false. Any other position keeps earlier flags and appends
     * false from that index on, e.g. 20 rows plus 10 loaded gives initCheckState(20), which adds
     * keys 20..29.
     */
    public void initCheckState(int position){
        if (mHistoryDatas != null) {
            if (position == 0) {
                mCheckArray.clear();
            }
            Log.d("HistoryAdapter", "position:" + position);
            for (int i = position == 0 ? 0 : position; i < mHistoryDatas.size(); i++) {
                mCheckArray.put(i, false);
            }
        }
    }

    /**
     * Converts the last-created holder's adapter position to a data index, clamping to 0. For
     * example, position 3 gives 2, while 0 or -1 gives 0.
     */
    public int getItemPosition(){
        return historyListHolder.getAdapterPosition() > 0 ? historyListHolder.getAdapterPosition() - 1 : 0;
    }

    public List<History.ListBean> getHistoryDatas(){
        return mHistoryDatas;
    }
    //上拉加载更多
    public void loadHistory(List<History.ListBean> mDataBean){
        // Requires initHistory to have set mHistoryDatas with a non-empty list first, since addAll
        // is called on it directly.
        if (mDataBean == null || mDataBean.size() == 0)return;
        mHistoryDatas.addAll(mDataBean);
        // Passing the old flag count appends false flags only for the new rows, so existing
        // selections survive paging.
        initCheckState(mCheckArray.size());
        // getItemCount is read after addAll, so it is the new size. The new rows follow the
        // list's refresh header and the earlier rows.
        notifyItemRangeInserted(getItemCount() - mDataBean.size() + 1, mDataBean.size());
    }

    /**
     * Adds the video id of every checked row, including null ids, in list order.
     */
    public List<String> getDeleteVideos() {
        if (!deleteViedes.isEmpty()) {
            deleteViedes.clear();
        }
        for (int i = 0; i < mHistoryDatas.size(); i++) {
            if (mCheckArray.get(i)) {
                deleteViedes.add(mHistoryDatas.get(i).getVideo_id());
            }
        }
        return deleteViedes;
    }

    /**
     * Skips null website ids and joins the rest with commas. For example, ids "a" and "b" give
     * "a,b", and no checked rows gives an empty string.
     */
    public String getDeleteWebsites(){
        if (!deleteWebsites.isEmpty()) {
            deleteWebsites.clear();
        }
        for (int i = 0; i < mHistoryDatas.size(); i++) {
            if (mCheckArray.get(i)) {
                if(mHistoryDatas.get(i).getWebsite_id() != null){
                    deleteWebsites.add(mHistoryDatas.get(i).getWebsite_id());
                }
            }
        }
        return TextUtils.join(",", deleteWebsites);
    }

    public void deleteHistory() {
        // Checked beans are collected first and removed in a second pass, because removing by
        // index inside the first loop would shift later rows out of line with their check flags.
        List<History.ListBean> deleteListBeanCache = new ArrayList<>();
        for (int i = 0; i < mHistoryDatas.size(); i++) {
            if (mCheckArray.get(i)) {
                deleteListBeanCache.add(mHistoryDatas.get(i));
            }
        }
        Iterator<History.ListBean> iterator = mHistoryDatas.iterator();
        while (iterator.hasNext()) {
            History.ListBean item = iterator.next();
            // contains uses equals, so an unchecked bean equal to a checked one is removed as
            // well.
            if (deleteListBeanCache.contains(item)) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
        // After removal the old indices no longer match, so every flag is reset to false.
        initCheckState(0);
    }

    /**
     * Entering or leaving selection mode clears all checks, then rebinds to show or hide the
     * checkboxes.
     */
    public void startSelect(boolean isStartSelect){
        this.isStartSelect = isStartSelect;
        initCheckState(0);
        notifyDataSetChanged();
    }

    public  boolean isSelectAll (){
        // True when no flag is false, which includes an empty array, since indexOfValue then
        // returns -1.
        return mCheckArray.indexOfValue(false) == -1;
    }

    /**
     * Extends XRecyclerView's holder type so rows fit that list's header-offset positions.
     */
    class HistoryHolder extends XRecyclerView.ItemViewHolder{

        private SimpleDraweeView mContentBackground;
        private TextView mContentName;
        private TextView mContentTips;
        private TextView mContentPosition;
        private TextView mLiveDate;
        private TextView mLength;
        private TextView mFollowers;
        private TextView mLiveType;
        private TextView mLiveDot;
        private FrameLayout layout;
        private CheckBox mCheckBox;
        private LinearLayout mLiveTypeView;

        public HistoryHolder(View itemView) {
            super(itemView);
            layout = (FrameLayout) itemView.findViewById(R.id.history_content);
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            // The thumbnail frame is 142dp wide and 9/16 of that high. The division is done on
            // ints, so 426 px wide gives 3834 / 16 = 239 px high.
            int wigth = Utils.dip2px(itemView.getContext(), 142);
            params.height = Math.round(wigth * 9 / 16);
            params.width = wigth;
            layout.setLayoutParams(params);

            mContentBackground = (SimpleDraweeView) itemView.findViewById(R.id.content_background);
            mContentName = (TextView) itemView.findViewById(R.id.content_name);
            mContentTips = (TextView) itemView.findViewById(R.id.content_tip);
            mContentPosition = (TextView) itemView.findViewById(R.id.content_position);
            mLiveDate = (TextView) itemView.findViewById(R.id.tv_date);
            mLength = (TextView) itemView.findViewById(R.id.length);
            mFollowers = (TextView) itemView.findViewById(R.id.live_followers);
            mLiveType = (TextView) itemView.findViewById(R.id.tv_video_type);
            mLiveDot = (TextView) itemView.findViewById(R.id.tv_video_dot);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.check);
            mLiveTypeView = (LinearLayout) itemView.findViewById(R.id.live_type_layout);
        }
    }

    /**
     * Fired with no arguments after a single checkbox change or selectAll; implementers query
     * getCheckCount or isSelectAll for the new state.
     */
    public interface OnCheckChangeListener{
        void onCheckedChanged();
    }
}
