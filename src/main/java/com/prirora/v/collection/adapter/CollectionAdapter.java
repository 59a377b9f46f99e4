/*
 * Shows a user's collected videos in a RecyclerView: adapter position 0 is a header row with the
 * total count, and each later position p shows collectionDataList entry p - 1. A
 * SparseBooleanArray keyed by data index holds each row's checked state for multi-select.
 * setCollectionDataList and deleteCheckedItem rebuild that array, and addMoreDatas extends it. The
 * check box, row clicks and selectALL write to it, and the check box and row clicks report each
 * toggle through CheckCallBack as +1 or -1. getDeleteIds and deleteCheckedItem read the same
 * array, and because it starts null, setCollectionDataList must run before addMoreDatas or either
 * of those.
 */
package com.prirora.v.collection.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prirora.v.core.R;
import com.prirora.v.imagetext.utils.AndroidUtils;
import com.prirora.v.imagetext.utils.Utils;
import com.prirora.v.model.ContentBean;
import com.prirora.v.model.HostListBean;
import com.prirora.v.utils.UtilsClick;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int TOTAL_NUM_TYPE = 11;// 第一行显示的视频的总数量
    private final int DATA_VIDEO_TYPE = 12;//视本类型
    private Context context;
    private List<HostListBean> collectionDataList;
    private OnItemClickListener onItemClickListener;
    private boolean isCheckedBoxVisible = false;
    /**
     * Keys run from 0 to n-1 with no gaps, so valueAt(i) reads the state for data index i; null
     * until setCollectionDataList runs.
     */
    private SparseBooleanArray checkStateArray;
    private CheckCallBack checkCallBack;
    /**
     * Count shown in the header; set only through updateTotalNum and independent of the list size.
     */
    private int totalNum = 0;

    public CollectionAdapter(Context context, CheckCallBack checkCallBack) {
        this.context = context;
        this.checkCallBack = checkCallBack;
        collectionDataList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other view type returns null; getItemViewType yields only these two types for
        // non-negative positions.
        RecyclerView.ViewHolder holder = null;

        if (viewType == TOTAL_NUM_TYPE) {
            View view = LayoutInflater.from(context).inflate(R.layout.collection_first_item, parent, false);
            holder = new TotalNumViewHolder(view);
        } else if (viewType == DATA_VIDEO_TYPE) {
            View view = LayoutInflater.from(context).inflate(R.layout.collection_layout_item, parent, false);
            holder = new CollectionViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind; with a payload, such as the one sent by
        // updateTotalNum, only the header text is refreshed.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof TotalNumViewHolder) {
                ((TotalNumViewHolder) holder).mTotalNumTv.setText(String.valueOf(totalNum));
            }
        }
    }

    /**
     * A positive count refreshes the row through the payload path; zero or less swaps in an empty
     * list so getItemCount returns 0 and the header disappears too, while the check-state array is
     * left as it was.
     */
    public void updateTotalNum(int totalNum){
        this.totalNum = totalNum;
        if(totalNum>0){
            // 总数显示在第一行：XRecyclerView 的刷新头之后（position 1）
            notifyItemChanged(1, "updateTotalNum");
        }else {
            collectionDataList = new ArrayList<>();
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final int itemPosition = position - 1;//得到的确的position需要-1

        if (holder instanceof TotalNumViewHolder) {
            ((TotalNumViewHolder) holder).mTotalNumTv.setText(String.valueOf(totalNum));
        } else if (holder instanceof CollectionViewHolder) {
            final CollectionViewHolder dataHolder = (CollectionViewHolder) holder;

            if (isCheckedBoxVisible) {
                dataHolder.mCheckBox.setVisibility(View.VISIBLE);
            } else {
                dataHolder.mCheckBox.setVisibility(View.GONE);
            }
            Log.d("CollectionAdapter", "position:" + position);
            // Cleared before setChecked so a recycled view's old listener cannot fire for this
            // row's state.
            dataHolder.mCheckBox.setOnCheckedChangeListener(null);
            if (checkStateArray != null && checkStateArray.size() > 0) {
                // Snapshot taken at bind time; the click flips based on it and then rebinds
                // everything, so the next click sees the new value. Example: clicking an unchecked
                // row puts true for its index and reports +1.
                final boolean checkState = checkStateArray.valueAt(itemPosition);

                dataHolder.mCheckBox.setChecked(checkState);
                dataHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkState) {
                            dataHolder.mCheckBox.setChecked(false);
                            checkStateArray.put(itemPosition, false);
                            checkCallBack.checkedSate(-1);
                        } else {
                            dataHolder.mCheckBox.setChecked(true);
                            checkStateArray.put(itemPosition, true);
                            checkCallBack.checkedSate(1);
                        }
                        notifyDataSetChanged();
                    }
                });
            }

            // Example: position 3 maps to list index 2.
            HostListBean dataBean = collectionDataList.get(itemPosition);
            if (dataBean != null) {
                ContentBean video_info = dataBean.getVideo_info();
                if (video_info != null) {
                    String title = video_info.getTitle();
                    String imgUrl = video_info.getImage();

                    dataHolder.mItemTitle.setText(title);
                    if (!TextUtils.isEmpty(imgUrl)) {
                        Uri iconUri = Uri.parse(imgUrl);
                        dataHolder.mImgSDV.setImageURI(iconUri);
                    }

                    // Any non-empty online value other than "2" shows the video_ignore label on a
                    // rounded background; otherwise the background goes white and the label shows
                    // the start time only for type "0" items that have one.
                    if (!TextUtils.isEmpty(video_info.getOnline()) && !video_info.getOnline().equals("2")) {
                        dataHolder.mStatus.setVisibility(View.VISIBLE);
                        dataHolder.mStatus.setText(dataHolder.mStatus.getContext().getString(R.string.video_ignore));
                        dataHolder.mStatus.setBackgroundResource(R.drawable.corner_background);

                    } else {
                        dataHolder.mStatus.setBackgroundColor(Color.WHITE);
                        if (!TextUtils.isEmpty(video_info.getStart_time()) && "0".equals(video_info.getVideo_type())) {
                            dataHolder.mStatus.setVisibility(View.VISIBLE);
                            // start_time is read as seconds and multiplied by 1000 for
                            // milliseconds, e.g. 60 becomes 60000; a non-numeric value throws
                            // NumberFormatException.
                            String startTime = AndroidUtils.formatDateAndTime(Long.parseLong(video_info.getStart_time()) * 1000);
                            dataHolder.mStatus.setText(startTime);
                        } else {
                            dataHolder.mStatus.setVisibility(View.GONE);
                        }
                    }
                    // Type "0" items show the live layout with the start time, then pass
                    // live_status and watch_num to UtilsClick for the dot, type and follower
                    // views; other types hide that layout and show the formatted length.
                    if ("0".equals(video_info.getVideo_type())) {
                        dataHolder.mLiveTypeLayout.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(video_info.getStart_time())) {
                            String startTime = AndroidUtils.formatDateAndTime(Long.parseLong(video_info.getStart_time()) * 1000);
                            dataHolder.mFollowers.setVisibility(View.VISIBLE);
                            dataHolder.mFollowers.setText(startTime);
                        } else {
                            dataHolder.mFollowers.setVisibility(View.GONE);
                        }
                        UtilsClick.setLiveStatus(context, video_info.getLive_status(), dataHolder.mLiveDot, dataHolder.mLiveType);
                        UtilsClick.setLiveFollowers(context, video_info.getLive_status(), video_info.getWatch_num(), dataHolder.mFollowers);
                    } else {
                        dataHolder.mLiveTypeLayout.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(video_info.getLength())) {

                            String time = video_info.getLength();
                            Log.d("CollectionAdapter", time);
                            // The length text is parsed as a long before formatting; a non-numeric
                            // value throws NumberFormatException.
                            String lenght = AndroidUtils.generatePlayTime(Long.parseLong(time));
                            Log.d("CollectionAdapter", lenght);
                            dataHolder.mFollowers.setVisibility(View.VISIBLE);
                            dataHolder.mFollowers.setText(lenght);
                        } else {
                            dataHolder.mFollowers.setVisibility(View.GONE);
                        }
                    }
                }

            }

        }
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Position 0 is the header and every positive position is a data row; a negative position
     * would give type 0, which onCreateViewHolder does not handle.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        if (position == 0) {
            type = TOTAL_NUM_TYPE;
        } else if (position > 0) {
            type = DATA_VIDEO_TYPE;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives no rows at all, header included; otherwise one extra row is
        // added for the header, e.g. 10 items give 11.
        return collectionDataList == null || collectionDataList.size() == 0 ? 0 : collectionDataList.size() + 1;
    }

    public List<HostListBean> getCollectionDataList() {
        return collectionDataList;
    }

    /**
     * Appends a page and extends the check-state array by the same count, keeping its keys
     * contiguous; this needs the array to exist already.
     */
    public void addMoreDatas(List<HostListBean> collect_data) {
        if (collectionDataList != null && collect_data != null) {
            collectionDataList.addAll(collect_data);
            notifyDataSetChanged();
            addCheckStateData(collect_data.size());
        }

    }


    /**
     * Replaces the array with keys 0 to size-1, all false, which clears every selection.
     */
    private void initCheckStateData(int arraySize) {
        checkStateArray = new SparseBooleanArray();
        for (int i = 0; i < arraySize; i++) {
            checkStateArray.put(i, false);
        }
    }

    /**
     * New keys start at the current size, so 10 existing entries and 5 new ones add keys 10 to 14.
     */
    private void addCheckStateData(int arraySize) {
        int oldSize = checkStateArray.size();
        for (int i = 0; i < arraySize; i++) {
            checkStateArray.put(oldSize + i, false);
        }
    }

    /**
     * Keeps the given list object itself, so later appends and deletions change the caller's list;
     * a null argument throws on size().
     */
    public void setCollectionDataList(List<HostListBean> collectionDataList) {
        this.collectionDataList = collectionDataList;
        initCheckStateData(collectionDataList.size());
        notifyDataSetChanged();
    }


    /**
     * 获得多选的收藏的id
     */
    public String getDeleteIds() {

        // Walks data indexes in order and joins the checked collect ids with commas, e.g. checked
        // ids 7 and 9 give "7,9"; if nothing is checked the result is an empty string.
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < collectionDataList.size(); i++) {
            if (checkStateArray.valueAt(i)) {
                if (ids.length() == 0) {
                    ids.append(collectionDataList.get(i).getCollect_id());
                } else {
                    ids.append(",").append(collectionDataList.get(i).getCollect_id());
                }
            }
        }
        return ids.toString();
    }

    /**
     * 删除选中的条目
     */
    public void deleteCheckedItem() {
        // Checked rows are gathered first and removed afterwards through the iterator, because
        // removing while indexing would shift later indexes out of step with the check-state
        // array.
        List<HostListBean> list = new ArrayList<>();
        for (int i = 0; i < collectionDataList.size(); i++) {
            if (checkStateArray.valueAt(i)) {
                list.add(collectionDataList.get(i));
            }
        }
        Iterator<HostListBean> iterator = collectionDataList.iterator();

        while (iterator.hasNext()) {
            HostListBean collectDataBean = iterator.next();
            // Matching goes through HostListBean equals via contains.
            if (list.contains(collectDataBean)) {
                iterator.remove();
            }
        }

        notifyDataSetChanged();
        // Every remaining row starts unchecked after a delete.
        initCheckStateData(collectionDataList.size());


    }

    /**
     * 全选
     */
    public void selectALL(boolean isCheck) {
        // Sets only existing keys, so rows added later start unchecked; no CheckCallBack calls are
        // made here.
        for (int i = 0; i < checkStateArray.size(); i++) {
            checkStateArray.put(i, isCheck);
        }
        notifyDataSetChanged();
    }

    /**
     * Shows or hides the check box on every data row by rebinding; the checked states are kept.
     */
    public void setCheckBoxVisibility(boolean isVisible) {
        isCheckedBoxVisible = isVisible;
        notifyDataSetChanged();
    }

    public SparseBooleanArray getCheckStateArray() {
        return checkStateArray;
    }

    public class CollectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private SimpleDraweeView mImgSDV;
        private TextView mItemTitle;
        private TextView mFollowers;
        private TextView mLiveType;
        private TextView mLiveDot;
        private TextView mStatus;
        private LinearLayout mLiveTypeLayout;
        private CheckBox mCheckBox;

        public CollectionViewHolder(View itemView) {
            super(itemView);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.cb_collection_check);
            mImgSDV = (SimpleDraweeView) itemView.findViewById(R.id.sdv_collection_img);
            mItemTitle = (TextView) itemView.findViewById(R.id.tv_collection_title);
            mFollowers = (TextView) itemView.findViewById(R.id.live_followers);
            mLiveType = (TextView) itemView.findViewById(R.id.tv_video_type);
            mLiveDot = (TextView) itemView.findViewById(R.id.tv_video_dot);
            mStatus = (TextView) itemView.findViewById(R.id.tv_date);
            mLiveTypeLayout = (LinearLayout) itemView.findViewById(R.id.live_type_layout);

            ViewGroup.LayoutParams params = mImgSDV.getLayoutParams();
            int wigth = Utils.dip2px(itemView.getContext(), 142);
            Log.d("HistoryHolder", "wigth:" + wigth);
            // Height is 9/16 of the width, and integer division runs before Math.round, e.g. a 300
            // px width gives 2700 / 16 = 168.
            params.height = Math.round(wigth * 9 / 16);
            params.width = wigth;
            mImgSDV.setLayoutParams(params);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks at position 0 are ignored, and with no listener set nothing happens, even in
            // selection mode.
            if (onItemClickListener != null && getAdapterPosition() > 0) {

                if (isCheckedBoxVisible) {
                    // 刷新头和总数行在前，数据下标需要-2
                    int itemPosition = getAdapterPosition() - 2;
                    // In selection mode a row click toggles the state the same way the check box
                    // does, reporting +1 or -1 and rebinding.
                    if (checkStateArray != null && checkStateArray.size() > 0) {
                        final boolean checkState = checkStateArray.valueAt(itemPosition);

                        mCheckBox.setChecked(checkState);

                        if (checkState) {
                            mCheckBox.setChecked(false);
                            checkStateArray.put(itemPosition, false);
                            checkCallBack.checkedSate(-1);
                        } else {
                            mCheckBox.setChecked(true);
                            checkStateArray.put(itemPosition, true);
                            checkCallBack.checkedSate(1);
                        }

                        notifyDataSetChanged();
                    }

                } else {
                    // The listener receives the same offset index used for selection.
                    onItemClickListener.OnItemClick(v, getAdapterPosition() - 2);
                }

            }
        }
    }


    public class TotalNumViewHolder extends RecyclerView.ViewHolder {
        private TextView mTotalNumTv;

        public TotalNumViewHolder(View itemView) {
            super(itemView);
            mTotalNumTv = (TextView) itemView.findViewById(R.id.tv_collection_count);

        }
    }


    /**
     * Receives the clicked view and the index computed in CollectionViewHolder.onClick.
     */
    public interface OnItemClickListener {
        void OnItemClick(View view, int position);
    }

    /**
     * Called with 1 when a row becomes checked and -1 when it becomes unchecked.
     */
    public interface CheckCallBack {
        void checkedSate(int state);
    }
}
