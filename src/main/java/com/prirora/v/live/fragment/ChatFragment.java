/*
 * Shows a live program's chat (danmu) list: it loads history, appends incoming and self-sent
 * messages, keeps the view pinned to the newest row, and shows new-message and connection tips.
 * The player given to setPriroraPlayer passes raw chat text to onReceive and status codes to
 * onInfo. Raw text goes to the LiveCreator, and parsed results come back through onLoading, keyed
 * by action type. To send, the host activity gets the handler in onAttach and posts what=1
 * messages; the handler builds the JSON, echoes it locally, then sends it through the player.
 * onCreateView must run before setProgramId, onActivityCreated or the handler are used, because
 * initView creates mCreator and the views they touch.
 */
package com.prirora.v.live.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.prirora.mediaaction.view.RotateLoading;
import cn.com.prirora.player.listener.ExtPlayerListeners;
import cn.com.prirora.player.widget.PriroraPlayer;

import com.prirora.v.core.R;
import com.prirora.v.flux.model.AbstractModel;
import com.prirora.v.flux.store.StoreChange;
import com.prirora.v.flux.view.BaseFragment;
import com.prirora.v.imagetext.utils.SharedPrefsUtils;
import com.prirora.v.imagetext.view.EmptyView;
import com.prirora.v.live.action.LiveCreator;
import com.prirora.v.live.adapter.ChatAdapter;
import com.prirora.v.live.model.DanmuModel;
import com.prirora.v.live.model.HistoryDanmu;
import com.prirora.v.live.view.ImageTextLiveActivity;
import com.prirora.v.utils.AppUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatFragment extends BaseFragment implements ExtPlayerListeners.OnReceiveMessageListener, View.OnClickListener, ExtPlayerListeners.OnDanmuSendResultListener, ExtPlayerListeners.OnDanmuInfoListener {
    /**
     * Set only by setPriroraPlayer; the handler sends outgoing text through it.
     */
    private PriroraPlayer mPlayer;
    /**
     * Empty until setPriroraPlayer or setProgramId supplies an id; it also becomes the room_id of
     * every outgoing message.
     */
    private String mProgram_id = "";
    private LiveCreator mCreator;
    private ChatAdapter mChatAdapter;
    private XRecyclerView xRecyclerView;
    private TextView mNewTip, mConnectTip;
    private EmptyView mEmptyDanmuView;
    private RotateLoading mProgressBar;
    private boolean isLoading = false;
    /**
     * Whether the list shows its newest row. The scroll listener recomputes it, and every jump to
     * the end sets it true. It decides whether a remote message scrolls the list or raises the
     * new-message tip.
     */
    private boolean isAtBottom = true;

    /**
     * Registers this fragment for raw chat text (onReceive) and status codes (onInfo). With a null
     * player only the program id is stored.
     */
    public void setPriroraPlayer(PriroraPlayer player, String program) {
        this.mProgram_id = program;
        this.mPlayer = player;
        if (this.mPlayer != null) {
            mPlayer.setOnReceiveMessage(this);
            mPlayer.setOnDanmuInfoListener(this);
        }
    }

    public static ChatFragment getInstance() {
        ChatFragment fragment = new ChatFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_fragment, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The program id comes only from setPriroraPlayer. If that was not called before this
        // point, no danmu host is requested and the spinner stays hidden.
        if (!TextUtils.isEmpty(mProgram_id)) {
            mCreator.getDanmuHost(mProgram_id);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Relies on initView having run, since mCreator and the spinner are created there. An empty id
     * leaves the current id and the request untouched.
     */
    public void setProgramId(String program_id) {
        if (!TextUtils.isEmpty(program_id)) {
            mProgram_id = program_id;
            mCreator.getDanmuHost(mProgram_id);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an ImageTextLiveActivity; it receives the handler through which text to
        // send reaches this fragment.
        ImageTextLiveActivity mActivity = (ImageTextLiveActivity) activity;
        mActivity.setHandler(handler);
    }


    @Override
    public void onLoading(StoreChange change) {
        switch (change.getRxActionType()) {
            case "live_danmu_message":
                // Counts every remote event reaching this case, including ones filtered out below;
                // onDestroy resets it to zero.
                mCount++;
                mEmptyDanmuView.setVisibility(View.GONE);

                DanmuModel danmuModel = (DanmuModel) change.getData();
                // A message is shown only when the whole content, sender and user id chain is
                // present and the id is non-empty; otherwise it is dropped.
                if (danmuModel != null && danmuModel.getContent() != null && danmuModel.getContent().getSender() != null && !TextUtils.isEmpty(danmuModel.getContent().getSender().getUser_id())) {
                    if (!danmuModel.getContent().getSender().getUser_id().equals(AppUtils.getDanmuUserId())) {
                        Log.d("ChatFragment", "isBottom(xRecyclerView):" + isBottom(xRecyclerView));
                        // When isFull reports more child views than adapter items, the message is
                        // appended with no scroll and no tip.
                        if (isFull(xRecyclerView)) {
                            mChatAdapter.addDanmu(danmuModel);

                        } else {
                            if (isAtBottom) {
                                mChatAdapter.addDanmu(danmuModel);
                                // With five messages after the append, this scrolls to position 5,
                                // the new list size.
                                int position = mChatAdapter.getmDanmuList().size();
                                xRecyclerView.scrollToPosition(position);
                                isAtBottom = true;
                            } else {
                                // The user has scrolled up, so the list is not moved; the tip
                                // stays until onScrolled detects the bottom or the tip is clicked.
                                mChatAdapter.addDanmu(danmuModel);
                                mNewTip.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                break;

            case "live_local_danmu_message":
                mEmptyDanmuView.setVisibility(View.GONE);
                DanmuModel localDanmuModel = (DanmuModel) change.getData();
                if (localDanmuModel != null && localDanmuModel.getContent() != null && localDanmuModel.getContent().getSender() != null && !TextUtils.isEmpty(localDanmuModel.getContent().getSender().getUser_id())) {
                    if (localDanmuModel.getContent().getSender().getUser_id().equals(AppUtils.getDanmuUserId())) {
                        mChatAdapter.addDanmu(localDanmuModel);
                    }
                }
                // These steps sit outside the sender check, so a local send moves the list to the
                // end even when the message was not added.
                int position = mChatAdapter.getmDanmuList().size();
                xRecyclerView.scrollToPosition(position);
                isAtBottom = true;
                break;

            case "live_danmu_history":
                AbstractModel<HistoryDanmu> list = (AbstractModel<HistoryDanmu>) change.getData();
                mProgressBar.setVisibility(View.GONE);
                // Clearing this lets onInfo drive the connection tip from now on.
                isLoading = false;
                if (list != null && list.getData() != null && list.getData().size() > 0) {
                    mChatAdapter.addMultiDanmu(list.getData());
                    // Smooth scrolling to the item count brings the last history row into view
                    // after the bulk add.
                    xRecyclerView.smoothScrollToPosition(mChatAdapter.getItemCount());
                    isAtBottom = true;
                } else {
                    // A null or empty history shows the placeholder; the first live or local
                    // message hides it again.
                    mEmptyDanmuView.setVisibility(View.VISIBLE);
                    mEmptyDanmuView.setImagetResouce(R.drawable.empty_danmu_view);
                    mEmptyDanmuView.setTipText("聊点什么呢");

                }
                break;
            case "is_login_update_ui":
                break;
        }
    }

    /**
     * Builds the outgoing chat JSON: the text, room_id from the program id, a fixed style of 20px
     * white, a sender taken from the user id and saved nickname and avatar, and a receiver of
     * empty strings. Empty text returns null, and the handler then sends nothing.
     */
    public String sendDanmuTextMessage(String text) {
        String textString = null;
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("content", text);
            object.put("room_id", mProgram_id);
            JSONObject style = new JSONObject();
            style.put("fontSize", "20px");
            style.put("color", "#ffffff");
            String avatar = SharedPrefsUtils.getStringPreference(getContext(), "avatar");
            String nickName = SharedPrefsUtils.getStringPreference(getContext(), "nickName");
            object.put("style", style);
            JSONObject sender = new JSONObject();
            // The sender id here comes from AppUtils.getUserId, not from the danmu user id that
            // onLoading compares against.
            sender.put("user_id",AppUtils.getUserId());
               sender.put("nickname",nickName);
            sender.put("avatar",avatar);
            JSONObject styleTwo = new JSONObject();
            styleTwo.put("fontSize","");
            styleTwo.put("color","");
            sender.put("style",styleTwo);
            object.put("sender", sender);
            JSONObject receiver = new JSONObject();
            receiver.put("user_id","");
            receiver.put("nickname", "");
            JSONObject receivestyleTwo = new JSONObject();
            receivestyleTwo.put("fontSize","");
            receivestyleTwo.put("color","");
            receiver.put("style",receivestyleTwo);
            object.put("receiver", receiver);
            Log.d("test",object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put threw, the fields added before the failure are still serialized and returned.
        textString = object.toString();
            return textString;
    }

    public void initView(View view) {
        mConnectTip = (TextView) view.findViewById(R.id.connect_tip);
        mConnectTip.setVisibility(View.GONE);
        mNewTip = (TextView) view.findViewById(R.id.tv_text_tip);
        mProgressBar = (RotateLoading) view.findViewById(R.id.pb_chatfragment);
        // Starts the load gate that the history result clears; onInfo ignores connection codes
        // until then.
        isLoading = true;
        mNewTip.setOnClickListener(this);
        xRecyclerView = (XRecyclerView) view.findViewById(R.id.danmu_view);
        xRecyclerView.setLoadingMoreEnabled(false);
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll step, so reaching the bottom by hand also hides the
                // new-message tip.
                isAtBottom = isBottom(xRecyclerView);
                if (isAtBottom) {
                    mNewTip.setVisibility(View.GONE);

                }
            }
        });
        mEmptyDanmuView = (EmptyView) view.findViewById(R.id.ev_danmu_view);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mChatAdapter = new ChatAdapter(getContext());
        xRecyclerView.setAdapter(mChatAdapter);

        // Registered through addActionCreator; the calls this fragment makes on it (getDanmuHost,
        // parseChatMessage, parseLocalChatMessage) lead to the action types handled in onLoading.
        mCreator = new LiveCreator();
        addActionCreator(mCreator);

    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the remote message counter that onLoading increments.
        mCount = 0;
    }

    /**
     * Receives outgoing text from the host activity. Only what == 1 is handled, and msg.obj's
     * string form is the text to send.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String textString = sendDanmuTextMessage(msg.obj.toString());
                    if (!TextUtils.isEmpty(textString)) {
                        // The local echo is queued before the network send. The JSON is wrapped as
                        // {"content": ...}, the same content wrapper that onLoading reads through
                        // getContent.
                        mCreator.parseLocalChatMessage(appendDanmuString(textString));
                        mPlayer.sendTextMessage(AppUtils.getUserId(), textString);
                    }
                    break;
            }
        }
    };

    @Override
    public void onReceive(String message) {
        Log.d("ChatFragment", message);
        // Every raw message from the player goes to the creator unfiltered; filtering by sender
        // happens later in onLoading.
        mCreator.parseChatMessage(message);


    }

    private int mCount;

    /**
     * Wraps a message JSON string under a "content" key. If the input does not parse, the result
     * is the bare object "{}".
     */
    private String appendDanmuString(String danmu) {
        JSONObject danmuObject = new JSONObject();
        try {
            JSONObject object = new JSONObject(danmu);
            danmuObject.putOpt("content", object);
        } catch (JSONException j) {

        }
        return danmuObject.toString();
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.tv_text_tip) {
            if (mChatAdapter.getmDanmuList() != null) {
                // Clicking the tip jumps to the position equal to the list size and marks the view
                // as at the bottom.
                int posttion = mChatAdapter.getmDanmuList().size();
                xRecyclerView.scrollToPosition(posttion);
                isAtBottom = true;
            }
            mNewTip.setVisibility(View.GONE);
        }
    }

    public void scorllToPosition(LinearLayoutManager layoutManager, RecyclerView mRecyclerView, int positon) {
        // Scrolls the given view down by its own current height, for example 800 px for an 800 px
        // tall list.
        mRecyclerView.scrollBy(0, mRecyclerView.getHeight());
    }

    @Override
    public void onSendResult(int code) {

    }

    @Override
    public void onInfo(int error, String message) {
        // The open code carries this client's danmu user id, which the echo of its own comments
        // needs even when the room opens before the history has loaded.
        if (error == 33554436) {
            AppUtils.setDanmuUserId(message);
        }
        // The tips ignore connection codes until the history load finishes. isLoading is set in
        // initView and cleared only by the live_danmu_history result.
        if (!isLoading) {
            // danmu connection state codes reported by the player
            switch (error) {
                case 33554435:
                    mConnectTip.setVisibility(View.GONE);
                    break;
                case 33554436:
                    // Incoming messages from the danmu user id set above are dropped in
                    // onLoading, because the local echo has already added them.
                    mConnectTip.setVisibility(View.GONE);
                    break;
                case 33554437:
                    mConnectTip.setVisibility(View.VISIBLE);
                    break;
                case 33554438:
                    mConnectTip.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }


    private boolean isFull(RecyclerView recyclerView) {
        // Compares the number of attached child views with the adapter's item count; only a
        // strictly greater child count returns true.
        int visibleItem = recyclerView.getChildCount();
        int recyclerViewItem = mChatAdapter.getItemCount();
        return visibleItem > recyclerViewItem ? true : false;

    }


    private boolean isBottom(RecyclerView recyclerView) {
        // Takes the last child the layout manager has attached, then compares its bottom edge with
        // the list's bottom minus its padding.
        View lastChildView = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
        int lastChildBottom = lastChildView.getBottom();
        int recyclerBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();
        int lastPosition = recyclerView.getLayoutManager().getPosition(lastChildView);
        Log.d("ChatFragment", "lastChildBottom: " + lastChildBottom + " recyclerBottom: " + recyclerBottom);
        Log.d("ChatFragment", "lastPosition:" + lastPosition + " recyclerView.getLayoutManager().getItemCount() " + recyclerView.getLayoutManager().getItemCount());
        // Both checks must hold: the last child's bottom edge sits exactly on the padded bottom,
        // and its layout position is the last one (item count minus one).
        boolean edge = (lastChildBottom == recyclerBottom && lastPosition == recyclerView.getLayoutManager().getItemCount() - 1);
        // Even at the edge, the result is true only when the list can still scroll up. A list
        // whose rows all fit on screen therefore counts as not at the bottom.
        return edge ? xRecyclerView.canScrollVertically(-1) : false;
    }
}
