/*
 * Shows live chat messages in a RecyclerView, with an optional trailing row telling the user the
 * chat is reconnecting. Messages live in one list: single live messages go to its end, batches of
 * history go to its front, and both paths notify the view of the inserted range. The reconnect
 * flag adds one row after all messages, and getItemViewType and onCreateViewHolder use it to pick
 * the layout and holder. Rows for the current user use the avatar stored in shared preferences and
 * a different bubble background.
 */
package com.prirora.v.live.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prirora.v.core.R;
import com.prirora.v.imagetext.utils.SharedPrefsUtils;
import com.prirora.v.live.model.DanmuModel;
import com.prirora.v.utils.AppUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;

    /**
     * View type ids; getItemViewType returns only these two, so onCreateViewHolder has a holder
     * for every row.
     */
    private int RECONNECT_TYPE = 2;
    private int CONTENT_TYPE = 1;
    private boolean isReconnectiong = false;

    private List<DanmuModel> mDanmuList = new ArrayList<>();


    public ChatAdapter(Context context) {
        mContext = context;
    }

    /**
     * A full refresh is used because the row count changes by one when the flag flips.
     */
    public void setReconnectiong(boolean reconnectiong) {
        isReconnectiong = reconnectiong;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        if(viewType == RECONNECT_TYPE){
             View view = LayoutInflater.from(parent.getContext()).inflate(
                     R.layout.connect_item, parent, false);
             holder = new ConnectHolder(view);
        }else if (viewType == CONTENT_TYPE){
            View view = LayoutInflater.from(parent.getContext()).inflate(
                     R.layout.chat_item_view, parent, false);
           holder = new ChatViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hold, int position) {

        // The reconnect row shows a fixed string; the others bind the message at the same index,
        // since message rows come before it.
        if(getItemViewType(position) == RECONNECT_TYPE){
             ConnectHolder holder = (ConnectHolder) hold;
             holder.mChatConnectTextView.setText(holder.mChatConnectTextView.getContext().getString(R.string.chat_reconnecting));
        } else {
            ChatViewHolder holder = (ChatViewHolder) hold;
            DanmuModel.ContentBean content = mDanmuList.get(position).getContent();
            String avatar = content.getSender().getAvatar();
            String myAvatar = SharedPrefsUtils.getStringPreference(mContext, "avatar");

            // With no sender id, neither avatar nor background is set here. A message counts as
            // the user's own only when its id matches AppUtils.getUserId() and a stored avatar
            // exists; otherwise the other bubble is used with the sender's avatar, or a default
            // image when that is null.
            if (content.getSender().getUser_id() != null) {
                if(content.getSender().getUser_id().equals(AppUtils.getUserId()) && !TextUtils.isEmpty(myAvatar)) {
                    holder.mChatAvtarView.setImageURI(Uri.parse(myAvatar));
                    holder.mDanmuBg.setBackgroundResource(R.drawable.danmu_bg);
                } else {
                    holder.mDanmuBg.setBackgroundResource(R.drawable.danmu_corners);
                    if(avatar != null) {
                        holder.mChatAvtarView.setImageURI(Uri.parse(avatar));
                        Log.d("ChatAdapter", avatar);
                    } else {
                        holder.mChatAvtarView.setImageResource(R.drawable.default_danmu_header);
                    }
                }
            }

            Log.d("ChatAdapter", "position:" + position);
            Log.d("ChatAdapter", mDanmuList.get(position).getContent().getContent());

            holder.mChatMegTextView.setText(mDanmuList.get(position).getContent().getContent());
            holder.mChatNickNameTextView.setText(mDanmuList.get(position).getContent().getSender().getNickname());
        }

    }

    @Override
    public int getItemCount() {

        // Example: 3 messages while reconnecting gives 4 rows; an empty list while reconnecting
        // gives 1.
        return (mDanmuList != null && !mDanmuList.isEmpty() ? mDanmuList.size() : 0) + (isReconnectiong ? 1 : 0) ;
    }

    @Override
    public int getItemViewType(int position) {
        // The last row is the reconnect row only while the flag is set; with 3 messages and the
        // flag on, position 3 is RECONNECT_TYPE and positions 0 to 2 are content.
        return (position == getItemCount() - 1 && isReconnectiong)? RECONNECT_TYPE:CONTENT_TYPE;
    }

    class ChatViewHolder extends XRecyclerView.ItemViewHolder {
        private TextView mChatNickNameTextView;
        private SimpleDraweeView mChatAvtarView;
        private TextView mChatMegTextView;
        private final RelativeLayout mHeaderBg;
        private final RelativeLayout mDanmuBg;


        public ChatViewHolder(View itemView) {
            super(itemView);
            mDanmuBg = (RelativeLayout) itemView.findViewById(R.id.rl_danmu_bg);
            mChatNickNameTextView = (TextView) itemView.findViewById(R.id.chat_nickname);
            mChatMegTextView = (TextView) itemView.findViewById(R.id.chat_message);
            mChatAvtarView = (SimpleDraweeView) itemView.findViewById(R.id.chat_avtar);
            mHeaderBg = (RelativeLayout)itemView.findViewById(R.id.rl_header_bg);
        }
    }

    class ConnectHolder extends XRecyclerView.ItemViewHolder {
        private TextView mChatConnectTextView;
        public ConnectHolder(View itemView) {
            super(itemView);
            mChatConnectTextView = (TextView) itemView.findViewById(R.id.connect_tip);
        }
    }

    public void addDanmu(DanmuModel model) {
        if (mDanmuList == null)
            mDanmuList = new ArrayList<DanmuModel>();

        mDanmuList.add(model);
        // XRecyclerView's refresh header takes position 0, so the new message's position is its
        // index plus one, ahead of a shown reconnect row.
        notifyItemInserted(mDanmuList.size());
    }

    public List<DanmuModel> getmDanmuList() {
        return mDanmuList;
    }

    /**
     * Prepends older messages, so existing ones move down by the batch size; a null or empty batch
     * changes nothing.
     */
    public void addMultiDanmu(List<DanmuModel> list) {
        if (mDanmuList == null)
            mDanmuList = new ArrayList<DanmuModel>();
        if (list != null && !list.isEmpty()) {
            mDanmuList.addAll(0, list);
            notifyItemRangeInserted(0, list.size());
        }

    }
}
