/*
 * Shows one content item with an embedded video player above a list holding the item and its
 * comments, plus a bottom bar for praise, collect, share and sending comments. initDatas asks
 * ImageTextCreator and CommentCreator for the item and its first comment page by mRecommendID.
 * Results and the answers to user actions come back through onLoading, keyed by an action-type
 * string, and update imageTextBean, the adapter and the bar. imageTextBean stays null until
 * "imagetext-go" arrives, so most handlers check it first. initViews must run before initDatas and
 * registEvent, because both use the views it looks up. Playback position and the completion flag
 * decide what is written to history when the screen is left.
 */
package com.prirora.v.imagetext.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prirora.mediaaction.container.GPVideoControllTopContainer;
import cn.com.prirora.player.listener.ExtPlayerListeners;
import cn.com.prirora.player.widget.PriroraPlayer;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prirora.v.ShareBuilder;
import com.prirora.v.ShareHelper;
import com.prirora.v.ShareResultCallBack;
import com.prirora.v.SocializeMedia;
import com.prirora.v.comment.action.CommentCreator;
import com.prirora.v.comment.model.Comment;
import com.prirora.v.core.R;
import com.prirora.v.exception.ShareException;
import com.prirora.v.flux.model.AbstractModel;
import com.prirora.v.flux.store.StoreChange;
import com.prirora.v.flux.view.BaseActivity;
import com.prirora.v.history.action.UserInfoActionCreator;
import com.prirora.v.home.model.SubQueryResult;
import com.prirora.v.imagetext.action.ImageTextCreator;
import com.prirora.v.imagetext.adapter.ImageTextAdapter;
import com.prirora.v.imagetext.model.ImageText;
import com.prirora.v.imagetext.utils.ScreenUtils;
import com.prirora.v.imagetext.utils.SharedPrefsUtils;
import com.prirora.v.imagetext.utils.ToastUtils;
import com.prirora.v.imagetext.utils.Utils;
import com.prirora.v.log.LogCreator;
import com.prirora.v.model.ContentBean;
import com.prirora.v.model.ResultBean;
import com.prirora.v.params.ShareImage;
import com.prirora.v.params.ShareParamWebPage;
import com.prirora.v.remote.Api;
import com.prirora.v.subscribe.view.SubscribeSourceDetailActivity;
import com.prirora.v.utils.AppUtils;
import com.prirora.v.utils.DialogUtil;
import com.prirora.v.utils.NetworkUtil;
import com.prirora.v.utils.ShareProductUtils;
import com.prirora.v.utils.UtilsActionCreator;
import com.prirora.v.utils.UtilsClick;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the views wired in registEvent and setControlltopView. It is
 * also a RecyclerView item touch listener whose hooks do nothing, and the player's completion
 * listener.
 */
public class ImageTextActivity extends BaseActivity implements View.OnClickListener,
        RecyclerView.OnItemTouchListener, ExtPlayerListeners.OnPlayerCompletionListener {
    /**
     * Milliseconds in one second; the play-button handler multiplies it by 4 to get a window of
     * 4000 ms before the end of the video.
     */
    private static final long mSecondUnit = 1000;
    private RelativeLayout mSoftInputBg;
    private PriroraPlayer mPriroRaPlayer;
    private EditText mEtSendComment;
    private Button mBtCommentSend;
    private EmptyView mEmptyView;
    private ImageTextCreator mImageTextCreator;
    private CommentCreator mCommentCreator;
    private List<Comment.ListBean> mCommentList;
    private ContentBean imageTextBean;
    private ImageButton mVideoPlayButton;
    private ProgressBar mProgressbar;
    private ImageButton mShare;
    private ImageButton mStore;
    private ImageButton mPraise;
    private ImageView mBackView;
    private ShareHelper mPlatform;
    private TextView mPraiseCount;
    private SimpleDraweeView mIvThumb;
    private RelativeLayout mFakeSubContainer;
    private RelativeLayout playerLayout;
    private LinearLayout mSubscribe;
    private ImageView mPlusIcon;
    private TextView mSubscribeText;
    private SimpleDraweeView mSubscribeHeader;
    private TextView mSubscribeName;
    private TextView mSubscribeDes;
    private LinearLayout bottomLayout;
    private ImageView mSegLine;
    private int mSubContainer;
    private String mStatus;
    /**
     * Most recent comment page model, replaced by both "comment-go" and "comment_load-more";
     * onLoadMore reads its total and cursor, and "send_comment-go" reads its total.
     */
    private AbstractModel<Comment> comment;
    private String mIsOffLine;
    private XRecyclerView mXRecycleView;
    private UserInfoActionCreator mUserInfoActionCreator;
    /**
     * Text of the last comment passed to the creator; kept so the "send_comment-go" handler can
     * build the local list item from it.
     */
    private String mContent;
    private View mRootView;
    /**
     * Id taken from the intent; it keys the content request, the comment requests, comment posting
     * and the history calls.
     */
    private String mRecommendID;
    private GPVideoControllTopContainer mControllTopContainer;
    private View mAppTopView;
    private TextView mLiveTitle;
    private ImageView mPlayBack;
    private ImageView mIvShareIcon;
    /**
     * Video id from the intent; when that is empty it is filled from the server's item in
     * "imagetext-go".
     */
    private String mVideoid;
    /**
     * Start offset in milliseconds handed to the player. It comes from the intent, is zeroed on
     * completion or near the end, and is saved when the 4G dialog is cancelled.
     */
    private long mCurrentPosition;
    /**
     * Last action that needs login: 1 praise, 2 collect, 3 comment, -1 subscribe (also the start
     * value). "is_login_update_ui" replays it. It is static, so every instance of this activity
     * shares one value.
     */
    private static int mClickType = -1;
    private String mType;
    private ImageTextAdapter mImageTextAdapter;
    /**
     * Set by onPlayerCompletion and not cleared in this class. Because a finished player also
     * reports position 0, this flag lets history store the full length instead of 0.
     */
    private boolean mIsComepletion;

    /**
     * Sets the layout and starts watching global layout passes so the bottom bar can follow the
     * soft keyboard.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagetext_layout);
        setListenerToRootView();
    }

    /**
     * Registers globalLayoutListener on the content view; onDestroy removes it from the same
     * mRootView.
     */
    private void setListenerToRootView() {
        mRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Every layout pass of the content view re-runs setBottomHeight, which is how keyboard show
     * and hide are detected without an explicit keyboard callback.
     */
    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            setBottomHeight();
        }
    };

    /**
     * 动态设置bottomLayout的位置
     */
    private void setBottomHeight() {
        // Compares the screen height (second entry of ScreenUtils.getScreenSize) with the bottom
        // of the visible window frame; a positive gap means the keyboard covers the lower part.
        // Example: screen 1920 and visible bottom 1100 give 820, so the bar's bottom margin
        // becomes 820 and it sits above the keyboard.
        View decorView = getWindow().getDecorView();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        int heightDifference = ScreenUtils.getScreenSize(this)[1] - rect.bottom;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLayout
                .getLayoutParams();
        // Margin before this pass, compared at the end to decide whether a new layout is needed.
        int oldMargin = layoutParams.bottomMargin;
        if (heightDifference > 0) {

            // Extra 114 is added only when the device model string contains the checked text and
            // the visible frame ends below 1200.
            if (AppUtils.getMobileModel().contains("GOME") && rect.bottom > 1200) {
                heightDifference += 114;
            }
            // 设置底部条的底边距
            layoutParams.setMargins(0, 0, 0, heightDifference);
            // CommentLength is kept by textWatcher. With text present the send button turns red
            // and clickable; empty text gives the gray background.
            if (CommentLength > 0) {
                mBtCommentSend.setClickable(true);
                mBtCommentSend.setBackgroundResource(R.drawable.sub_btn_red_round_bg);
            } else {
                mBtCommentSend.setBackgroundResource(R.drawable.sub_btn_gray_round_bg);
            }

            // While the keyboard is up, the share, collect, praise and count views give way to the
            // send button, and the overlay behind becomes semi-transparent black.
            mShare.setVisibility(View.GONE);
            mStore.setVisibility(View.GONE);
            mPraise.setVisibility(View.GONE);
            mPraiseCount.setVisibility(View.GONE);
            mBtCommentSend.setVisibility(View.VISIBLE);
            mEtSendComment.setHintTextColor(Color.parseColor("#999999"));
            mSoftInputBg.setBackgroundColor(Color.parseColor("#99000000"));
        } else {
            // 键盘隐藏了，恢复bottom高度
            layoutParams.setMargins(0, 0, 0, 0);
            // Keyboard hidden: the action buttons come back, send is hidden and the overlay turns
            // fully transparent.
            mShare.setVisibility(View.VISIBLE);
            mStore.setVisibility(View.VISIBLE);
            mPraise.setVisibility(View.VISIBLE);
            mPraiseCount.setVisibility(View.VISIBLE);
            mBtCommentSend.setVisibility(View.GONE);
            mSoftInputBg.setBackgroundColor(Color.parseColor("#00000000"));
        }
        // A layout only when the margin moved: each layout calls this listener again.
        if (layoutParams.bottomMargin != oldMargin) {
            bottomLayout.requestLayout();
        }
    }

    /**
     * Acts only when there is no connection: shows the no-network drawable and a retry button that
     * reloads content and comments through postRetry. With a connection it changes nothing.
     */
    private void setEmptyView() {
        if (!NetworkUtil.isConnected(this)) {
            //没网
            mEmptyView.setDrawable(getResources().getDrawable(R.drawable.wifi_empty));
            mEmptyView.setErrorRetryVisi();
            mXRecycleView.setEmptyView(mEmptyView);
            mProgressbar.setVisibility(View.GONE);
            mEmptyView.getRetryButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    postRetry();
                }
            });
        }
    }

    /**
     * Decides whether to play on mobile data. If the saved permission flag is true, it plays at
     * once and only shows a toast on mobile data. Otherwise, on mobile data it asks first; confirm
     * saves permission and plays, cancel shows the thumbnail and releases the player. Without
     * mobile data it plays directly.
     */
    private void checkNetState() {
        boolean isOpenGPRS = SharedPrefsUtils.getBooleanPreference(this, "isOpenGPRS", false);
        if (isOpenGPRS) {
            if (NetworkUtil.isConnected(this) && NetworkUtil.isMobile(this)) {
                ToastUtils.with(this).show(getString(R.string.playing_not_wifi));
            }
            playVideo();
        } else {
            if (NetworkUtil.isConnected(this) && NetworkUtil.isMobile(this)) {
                DialogUtil utils = new DialogUtil(this, DialogUtil.DialogWithMsg)
                        .setTitle(getString(R.string.tip_tips))
                        .setMessage(getString(R.string.play_in_gprs))
                        .setPositiveBtn(getString(R.string.continue_play))
                        .setNegativeBtn(getString(R.string.cancel_play));
                utils.setClickCallBack(new DialogUtil.BtnClickCallBack() {
                    @Override
                    public void cancel() {

                        // From initDatas this runs before the item has loaded, so imageTextBean
                        // can still be null and no thumbnail is set.
                        if (imageTextBean != null) {
                            mIvThumb.setVisibility(View.VISIBLE);
                            mIvThumb.setImageURI(Uri.parse(imageTextBean.getImage()));
                        }
                        mPriroRaPlayer.release(false);
                        mPriroRaPlayer.setVisibility(View.GONE);
                    }

                    @Override
                    public void confirm() {
                        SharedPrefsUtils.setBooleanPreference(ImageTextActivity.this,
                                SharedPrefsUtils.IS_OPEN_GPRS, true);
                        playVideo();
                    }
                });
                utils.showDialog();
            } else {
                playVideo();
            }
        }
    }

    /**
     * @Name playVideo
     * @description 播放视频
     */
    private void playVideo() {
        // The player is made visible even when mVideoid is empty. In that case nothing plays until
        // "imagetext-go" supplies an id and calls checkNetState again.
        mPriroRaPlayer.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(mVideoid)) {
            // A history entry is created only for a logged-in user.
            if (AppUtils.isLogin()) {
                UtilsActionCreator.getInstance().creatHistory(mRecommendID);
            }
            mPriroRaPlayer.setUserId(AppUtils.getUserId());
            // Starts playback at mCurrentPosition, so an offset from the intent or from the 4G
            // dialog resumes there.
            mPriroRaPlayer.play(mVideoid, 1, mCurrentPosition);
            mPriroRaPlayer.setGPVideoViewContainer((ViewGroup) mPriroRaPlayer.getParent());
            mPriroRaPlayer.setFullScreenImageGone(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时没必要隐藏
     *
     * @param v
     * @param event
     * @return
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Example: an EditText at left 20, top 1500, 800 wide and 100 high. A touch at (400, 1550)
        // is inside and returns false; (400, 1000) returns true. The comparisons are strict, so a
        // touch exactly on an edge counts as outside.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            //left 等于0表示edittext控件的显示左侧边缘距离视窗的x坐标值，如果左侧显示被部分隐藏，则可能是一个负数
            //top 等于1表示edittext控件的显示顶部边缘距离视窗的y坐标值，如果顶部显示被部分隐藏，则可能是一个负数
            v.getLocationInWindow(l);//获取当前组件在视窗的X/Y坐标
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            // 返回的是true表示用户点击的是非EditText
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        // No focused view, or focus on a view that is not an EditText: the keyboard is left alone.
        return false;
    }


    /**
     * 隐藏软键盘
     *
     * @param token
     */
    private void hideSoftInput(IBinder token) {
        // A null token does nothing. Otherwise the keyboard is hidden with HIDE_NOT_ALWAYS and the
        // overlay is cleared at once instead of waiting for the next layout pass.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            mSoftInputBg.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    /**
     * 显示固定定位条
     */
    private void setTranslationVisable() {
        // Makes the pinned subscribe bar visible and slides it from -200 to 0 over 500 ms. The
        // animation starts only if the bar is not already at 0, so repeated upward scrolls do not
        // restart it.
        mFakeSubContainer.setVisibility(View.VISIBLE);
        float translationY = mFakeSubContainer.getTranslationY();
        mSubContainer = mFakeSubContainer.getHeight();
        ObjectAnimator animator = ObjectAnimator.ofFloat(mFakeSubContainer, "translationY",
                -200, 0);
        animator.setDuration(500);
        if (translationY != 0) {
            animator.start();
        }
    }

    /**
     * 隐藏固定定位条
     */
    private void setTranslationInVisable() {
        // Slides the pinned bar from 0 to -200 over 500 ms, skipped when it already sits at -200.
        // Visibility is not changed, so the bar stays VISIBLE above the top.
        float translationY = mFakeSubContainer.getTranslationY();
        Log.d("ImageTextActivity", "translationY:" + translationY);
        ObjectAnimator animator = ObjectAnimator.ofFloat(mFakeSubContainer, "translationY",
                0, -200);
        animator.setDuration(500);
        if (translationY != -200) {
            animator.start();
        }
    }

    /**
     * Stores the current length in CommentLength for setBottomHeight. From 300 characters on, each
     * change shows a toast; the text itself is not cut here.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            CommentLength = s.length();
            if (s.length() >= 300) {
                Toast.makeText(ImageTextActivity.this, "输入不能超过300个字！", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 处理评论事件
     */
    private void dealComment() {
        // Empty text only shows a toast. Otherwise the comment is posted for mRecommendID and the
        // field is cleared, while mContent keeps the text for the local list item.
        mContent = mEtSendComment.getText().toString();
        if (TextUtils.isEmpty(mContent)) {
            Toast.makeText(ImageTextActivity.this, "发送内容不能为空", Toast.LENGTH_SHORT).show();
        } else {
            mCommentCreator.postCommentResults(mContent, mRecommendID);
            mEtSendComment.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; the ids cover the bottom bar, player controls, subscribe row and
        // the landscape top bar.
        int viewId = v.getId();
        if (viewId == R.id.ib_text_thumb) {
            // The action is recorded before the login check, so that after login
            // "is_login_update_ui" can repeat it.
            mClickType = 1;
            if (!AppUtils.isLogin()) {
                AppUtils.startLoginActivity(this);
            } else {
                if (imageTextBean != null) {
                    int is_praise = imageTextBean.getIs_praise();
                    // Sends the opposite of the current state ("1" when it is 0). The bean and the
                    // button change only when the "is_parse" answer arrives.
                    UtilsActionCreator.getInstance().prase(imageTextBean.getId(), is_praise == 0 ? "1" : "0");
                }
            }
        } else if (viewId == R.id.ib_text_store) {
            mClickType = 2;
            if (!AppUtils.isLogin()) {
                AppUtils.startLoginActivity(this);
            } else {
                if (imageTextBean != null) {
                    int is_collect = imageTextBean.getIs_collect();
                    // Same toggle as praise; the local state flips in the "is_collect" answer.
                    UtilsActionCreator.getInstance().store(imageTextBean.getId(), is_collect == 0 ? "1" : "0");
                }
            }
        } else if (viewId == R.id.ib_text_share) {
            // Builds share settings with a default image and the app keys and scopes for the
            // social platforms, then wires results to the back callback. share() opens the dialog
            // only once the item has loaded.
            ShareBuilder shareBuilder = new ShareBuilder.Builder(this)
                    .setDefaultShareImage(R.drawable.logo_mm)
                    // QQ登录appID、scope设置
                    .setQqAppId("YOUR_QQ_APP_ID").setQqScope("all")
                            // 微信登录appID设置
                    .setWxAppId("YOUR_WX_APP_ID")
                            // 新浪登录appId和和回调Url
                    .setSinaAppKey("YOUR_SINA_APP_KEY")
                    .setSinaRedirectUrl("https://share.example")
                    .setSinaScope(
                            "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                                    + "follow_app_official_microblog,invitation_write").build();
            mPlatform = new ShareHelper(this, shareBuilder, back);
            share();
        } else if (viewId == R.id.et_send_comment) {
            // 点击输入框不做处理
        } else if (viewId == R.id.iv_text_player_back) {
            if (mPriroRaPlayer != null) {
                // A finished video also reports position 0, so after completion the full length
                // string is stored instead of "0".
                if (mIsComepletion && mPriroRaPlayer.getCurrentPosition() == 0) {
                    //添加一个标记 当播放完成的时候mPriroRaPlayer.getCurrentPosition()值也是0
                    UtilsActionCreator.getInstance().updateHistory(mRecommendID, mVideoid, imageTextBean.getLength());
                } else {
                    UtilsActionCreator.getInstance().updateHistory(mRecommendID, mVideoid, mPriroRaPlayer.getCurrentPosition() + "");
                }
            }
            // The page closes whether or not the player existed.
            finish();
        } else if (viewId == R.id.ib_home_play_video) {
            // Rewinds when the saved position lies in the last four seconds. Example: length
            // "60000" with position 57000 is above 56000 and at most 60000, so playback restarts
            // at 0; 50000 resumes there. The length must parse as a long.
            if (imageTextBean != null) {
                String length = imageTextBean.getLength();
                long duration = Long.parseLong(length);
                if (mCurrentPosition > duration - 4 * mSecondUnit && mCurrentPosition <= duration) {
                    mCurrentPosition = 0;
                }
            }
            mPriroRaPlayer.setVisibility(View.VISIBLE);
            mPriroRaPlayer.play(mVideoid, 1, mCurrentPosition);
            mPriroRaPlayer.setGPVideoViewContainer((ViewGroup) mPriroRaPlayer.getParent());
            mPriroRaPlayer.setFullScreenImageGone(false);

        } else if (viewId == R.id.tv_comment_send) {
            // Comment sending is marked as action 3; after login it is not resent, so the user
            // taps send again.
            mClickType = 3;
            if (!AppUtils.isLogin()) {
                AppUtils.startLoginActivity(this);
            } else {
                dealComment();
                // Keeps the overlay dark after sending because the keyboard stays open.
                mSoftInputBg.setBackgroundColor(Color.parseColor("#99000000"));
            }
        } else if (viewId == R.id.tv_image_subscribe) {
            // A logged-in user gets the subscribe request directly. When logged out, the bean is
            // marked subscribed and the request is sent right after the login screen is started.
            mClickType = -1;
            if (AppUtils.isLogin()) {
                UtilsActionCreator.getInstance().subscrib(imageTextBean.getPublisher().getId(), "1");
            } else {
                imageTextBean.setIs_subscribe(1);
                AppUtils.startLoginActivity(this);
                UtilsActionCreator.getInstance().subscrib(imageTextBean.getPublisher().getId(), "1");
            }

        } else if (viewId == R.id.sdv_subscribe_header) {
            // Opens the publisher's detail page, passing its id as "publishId".
            Intent intent = new Intent(this, SubscribeSourceDetailActivity.class);
            intent.putExtra("publishId", imageTextBean.getPublisher().getId());
            startActivity(intent);
        } else if (viewId == R.id.iv_share_icon) {
            // Share icon of the landscape top bar; it builds the same settings with a different
            // default image, then hides the player's control bar so the dialog is not covered.
            ShareBuilder shareBuilder = new ShareBuilder.Builder(ImageTextActivity.this)
                    .setDefaultShareImage(R.drawable.mm_logo)
                    // QQ登录appID、scope设置
                    .setQqAppId("YOUR_QQ_APP_ID").setQqScope("all")
                            // 微信登录appID设置
                    .setWxAppId("YOUR_WX_APP_ID")
                            // 新浪登录appId和和回调Url
                    .setSinaAppKey("YOUR_SINA_APP_KEY")
                    .setSinaRedirectUrl("https://share.example")
                    .setSinaScope(
                            "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                                    + "follow_app_official_microblog,invitation_write").build();

            mPlatform = new ShareHelper(ImageTextActivity.this, shareBuilder, back);
            share();
            mPriroRaPlayer.setShowControlBar(false);
        } else if (viewId == R.id.iv_live_detail_back) {
            // Top-bar back only leaves fullscreen; it does not finish the activity.
            if (mPriroRaPlayer.isFullScreen()) {
                mPriroRaPlayer.setPlayerOriention(false);
            }
        }
    }

    /**
     * Every result except onDealing logs a share record with the item id and its detail URL. The
     * third argument to geneShareResult is "1" for success, "0" for error and "2" for cancel.
     * share() opens a dialog only with a loaded item, so imageTextBean is set by the time these
     * run.
     */
    public ShareResultCallBack back = new ShareResultCallBack() {

        @Override
        public void onSuccess(SocializeMedia socializeMedia) {
            Toast.makeText(ImageTextActivity.this, socializeMedia.name() + "分享成功了", Toast.LENGTH_SHORT).show();
            String result = Utils.geneShareResult(socializeMedia.name(), "01", "1", "01");
            LogCreator.getDefault().postShare(Utils.networkString(ImageTextActivity.this), result, imageTextBean.getId(),
                    ShareProductUtils.appendDetailShareUrl(imageTextBean.getId()));
        }

        @Override
        public void onError(SocializeMedia socializeMedia, ShareException exception) {
            Toast.makeText(ImageTextActivity.this, socializeMedia.name() + "分享失败了", Toast.LENGTH_SHORT).show();
            String result = Utils.geneShareResult(socializeMedia.name(), "01", "0", "01");
            LogCreator.getDefault().postShare(Utils.networkString(ImageTextActivity.this), result, imageTextBean.getId(),
                    ShareProductUtils.appendDetailShareUrl(imageTextBean.getId()));
        }

        @Override
        public void onCancel(SocializeMedia socializeMedia) {
            String result = Utils.geneShareResult(socializeMedia.name(), "01", "2", "01");
            LogCreator.getDefault().postShare(Utils.networkString(ImageTextActivity.this), result, imageTextBean.getId(),
                    ShareProductUtils.appendDetailShareUrl(imageTextBean.getId()));
        }

        @Override
        public void onDealing(SocializeMedia socializeMedia) {
        }
    };

    /**
     * Places the dialog on the right when AppUtils.isScreenChange reports true, else at the
     * bottom. It shares the title, subhead and detail URL, with the item image as thumbnail.
     * paramImage is the same object as param.
     */
    public void share() {
        if (imageTextBean != null) {
            mPlatform.setDialogGravity(AppUtils.isScreenChange(this) ? Gravity.RIGHT : Gravity.BOTTOM);
            ShareParamWebPage param = new ShareParamWebPage(imageTextBean.getTitle(), imageTextBean.getSubhead(),
                    ShareProductUtils.appendDetailShareUrl(imageTextBean.getId()));
            ShareParamWebPage paramImage = param;
            paramImage.setThumb(new ShareImage(imageTextBean.getImage()));
            mPlatform.toShare(paramImage);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // isFirst, which this method clears, skips the first resume because initDatas is already
        // loading. Later resumes re-read praise, collect and subscribe state and resume the
        // player, but only once the adapter and, for the queries, the item exist.
        super.onResume();
        if (!isFirst) {
            if (mImageTextAdapter != null) {
                if (imageTextBean != null) {
                    queryPraseOrCollect(imageTextBean.getId());
                    UtilsActionCreator.getInstance().querySubscribe(imageTextBean.getPublisher().getId());
                }
                mPriroRaPlayer.onResume();
            }
        }
        isFirst = false;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mPriroRaPlayer.setPreShow(true);
            mPriroRaPlayer.setIsFullScreen(true);
            setControlltopView();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPriroRaPlayer.setPreShow(false);
            mPriroRaPlayer.setIsFullScreen(false);
        }
    }

    private void setControlltopView() {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new top view is inflated on every switch to landscape. removeAllViews below keeps only
        // one in the container. The title comes from imageTextBean, so it stays empty while the
        // content has not loaded.
        mAppTopView = inflater.inflate(R.layout.video_player_top, null);
        // The back and share icons of this bar are handled in onClick under iv_live_detail_back
        // and iv_share_icon.
        mLiveTitle = (TextView) mAppTopView.findViewById(R.id.tv_live_title);
        mPlayBack = (ImageView) mAppTopView.findViewById(R.id.iv_live_detail_back);
        mIvShareIcon = (ImageView) mAppTopView.findViewById(R.id.iv_share_icon);
        mPlayBack.setVisibility(View.VISIBLE);
        mIvShareIcon.setOnClickListener(this);
        mPlayBack.setOnClickListener(this);
        mControllTopContainer = (GPVideoControllTopContainer) mPriroRaPlayer
                .findViewById(R.id.container_top);
        if (imageTextBean != null) {
            mLiveTitle.setText(imageTextBean.getTitle());
        }
        mLiveTitle.setVisibility(View.VISIBLE);
        mPriroRaPlayer.setPreShow(true);
        // If the player has no container_top view, the inflated bar is never attached or shown.
        if (mControllTopContainer != null) {
            mControllTopContainer.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            mControllTopContainer.addView(mAppTopView, params);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The player sees the key first; if it consumes it, true is returned. Otherwise back
        // records history the same way as the on-screen back button, and super then handles the
        // key.
        if (!mPriroRaPlayer.onVDKeyDown(keyCode, event)) {
            if (event.getKeyCode() == android.view.KeyEvent.KEYCODE_BACK && mPriroRaPlayer != null) {
                if (mIsComepletion && mPriroRaPlayer.getCurrentPosition()==0) {
                    //添加一个标记 当播放完成的时候mPriroRaPlayer.getCurrentPosition()值也是0
                    UtilsActionCreator.getInstance().updateHistory(mRecommendID, mVideoid, imageTextBean.getLength());
                } else {
                    UtilsActionCreator.getInstance().updateHistory(mRecommendID, mVideoid, mPriroRaPlayer.getCurrentPosition() + "");
                }
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        // Pauses the player; onResume resumes it only after the first resume and once the adapter
        // exists.
        super.onPause();
        if (mPriroRaPlayer != null) {
            mPriroRaPlayer.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player and detaches the layout listener so setBottomHeight no longer runs
        // for this activity.
        super.onDestroy();
        Log.d("ImageTextActivity", "mgomePlusPLyer");
        mPriroRaPlayer.release(false);
        mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
    }


    @Override
    public void initViews() {
        // Translucent status bar on API 19 and above; the offline branch in initDatas clears it
        // again.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        mSoftInputBg = (RelativeLayout) findViewById(R.id.rl_soft_bg);
        mPriroRaPlayer = (PriroraPlayer) findViewById(R.id.imagetext_gome_player);
        mEtSendComment = (EditText) findViewById(R.id.et_send_comment);
        mBtCommentSend = (Button) findViewById(R.id.tv_comment_send);
        mEmptyView = (EmptyView) findViewById(R.id.iv_wifi_empty);
        mVideoPlayButton = (ImageButton) findViewById(R.id.ib_home_play_video);
        mProgressbar = (ProgressBar) findViewById(R.id.progress_bar);
        mShare = (ImageButton) findViewById(R.id.ib_text_share);
        mStore = (ImageButton) findViewById(R.id.ib_text_store);
        mPraise = (ImageButton) findViewById(R.id.ib_text_thumb);
        mBackView = (ImageView) findViewById(R.id.iv_text_player_back);
        mPraiseCount = (TextView) findViewById(R.id.tv_praise_count);
        mIvThumb = (SimpleDraweeView) findViewById(R.id.iv_thumb);
        mFakeSubContainer = (RelativeLayout) findViewById(R.id.rl_fake_subscribe_container);
        playerLayout = (RelativeLayout) findViewById(R.id.rl_image_player_root);
        // Player height is 16:9 of the screen width using integer division. Example: width 1080
        // gives 9720 / 16 = 607.
        int width = ScreenUtils.getScreenSize(this)[0];
        int height = width * 9 / 16;
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) playerLayout.getLayoutParams();
        llp.height = height;
        playerLayout.setLayoutParams(llp);
        mSubscribe = (LinearLayout) findViewById(R.id.tv_image_subscribe);
        mPlusIcon = (ImageView) findViewById(R.id.iv_subscribe_plus);
        mSubscribeText = (TextView) findViewById(R.id.tv_subscribe_button);
        mSubscribeHeader = (SimpleDraweeView) findViewById(R.id.sdv_subscribe_header);
        mSubscribeName = (TextView) findViewById(R.id.tv_subscribe_name);
        mSubscribeDes = (TextView) findViewById(R.id.tv_detail_summary);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_comment_layout);
        mSegLine = (ImageView) findViewById(R.id.seg_line);
        mXRecycleView = (XRecyclerView) findViewById(R.id.rv_im_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mXRecycleView.setLayoutManager(layoutManager);
        setListenerToRootView();
    }

    @Override
    public void initDatas() {
        // Reads the launch extras: offline flag, recommend id, type, start position (default 0)
        // and video id.
        Intent intent = getIntent();
        mIsOffLine = intent.getStringExtra("is_outline");
        mRecommendID = intent.getStringExtra("recommendId");
        mType = intent.getStringExtra("type");
        mCurrentPosition = intent.getLongExtra("currentPosition", 0);
        mVideoid = intent.getStringExtra("videoid");
        mProgressbar.setVisibility(View.GONE);
        mXRecycleView.setPullRefreshEnabled(false);
        mXRecycleView.setRefreshProgressStyle(22);
        mXRecycleView.setLoadingMoreProgressStyle(7);
        mXRecycleView.setArrowImageView(R.drawable.shuaxinjiantou);
        mCommentCreator = new CommentCreator();
        mImageTextAdapter = new ImageTextAdapter(this, mCommentCreator);
        mXRecycleView.setAdapter(mImageTextAdapter);
        // "is_outline" equal to "0" shows a page-not-found state. The title bar returns, and the
        // player, bar, divider and back button are hidden. No creator is created, so no request is
        // made.
        if (mIsOffLine != null && mIsOffLine.equals("0")) {
            setTitleVisible(true);
            setBackEvent(null);
            mEmptyView.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            playerLayout.setVisibility(View.GONE);
            mSegLine.setVisibility(View.GONE);
            mBackView.setVisibility(View.GONE);
            mEmptyView.setTipText("页面不存在");
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            // Normal path: progress, a connectivity check, then checkNetState. It runs before the
            // item loads, so it plays at once only with an intent video id.
            mProgressbar.setVisibility(View.VISIBLE);
            setTitleVisible(false);
            setEmptyView();//现在判断是否有网
            if (intent.hasExtra("status")) {
                mStatus = intent.getStringExtra("status");
            }
            checkNetState();
            mImageTextCreator = new ImageTextCreator();
            mUserInfoActionCreator= new UserInfoActionCreator();
            // The creators are registered with the base activity before the content and first
            // comment page are requested for mRecommendID.
            addActionCreator(mImageTextCreator, mCommentCreator,mUserInfoActionCreator);
            mImageTextCreator.getImageTextResults(mRecommendID);
            mCommentCreator.getCommentResults(mRecommendID);
        }
    }


    @Override
    public void registEvent() {
        // Wires input, playback, subscribe and bar listeners, plus list paging and scrolling. The
        // Enter key goes through keyListener, so it sends the comment.
        mEtSendComment.setOnKeyListener(keyListener);
        mEtSendComment.addTextChangedListener(textWatcher);
        mBtCommentSend.setOnClickListener(this);
        mVideoPlayButton.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mSubscribe.setOnClickListener(this);
        mSubscribeHeader.setOnClickListener(this);
        mPriroRaPlayer.setCompletionListener(this);
        mShare.setOnClickListener(this);
        mStore.setOnClickListener(this);
        mPraise.setOnClickListener(this);
        mXRecycleView.setLoadingListener(loadingListener);
        mXRecycleView.setOnScrollListener(onScrollListener);
    }

    /**
     * @Name onLoading
     * @description 处理各个请求返回的数据
     * @param storeChange
     */
    @Override
    public void onLoading(StoreChange storeChange) {
        // Each case casts getData to the type its action carries; an action string missing here is
        // ignored.
        switch (storeChange.getRxActionType()) {
            case "imagetext-go": {
                mProgressbar.setVisibility(View.GONE);
                // The progress bar is hidden before the data is checked, so it also goes away on
                // error.
                AbstractModel<ImageText> resultBean = (AbstractModel<ImageText>) storeChange.getData();
                if (resultBean.getData() != null) {
                    imageTextBean = resultBean.getData().getImageText();
                    if (imageTextBean != null) {
                        //没有传入视频id时使用服务器返回的视频id
                        if (TextUtils.isEmpty(mVideoid)) {
                            // Re-running checkNetState now starts playback, because playVideo
                            // needs a non-empty id.
                            mVideoid = imageTextBean.getVideo_id();
                            checkNetState();
                        }
                        //将数据插入到数据库表中
                        UtilsActionCreator.getInstance().insertPraseCollectOrSubscribe(imageTextBean.getId(),
                                imageTextBean.getIs_praise() + "", imageTextBean.getIs_subscribe() + "",
                                imageTextBean.getIs_collect() + "");

                        mEmptyView.setVisibility(View.GONE);
                        //设置订阅按钮的状态
                        setSubBtnState(imageTextBean.getIs_subscribe());
                        // The subscribe row takes clicks only while not subscribed; setSubBtnState
                        // sets its look.
                        mSubscribe.setClickable(imageTextBean.getIs_subscribe() == 0);
                        //设置顶和收藏的状态
                        int isPrase = imageTextBean.getIs_praise();
                        int isCollect = imageTextBean.getIs_collect();
                        UtilsClick.praiseAndCollectionSelector(UtilsClick.CLICK_PRAISE, mPraise, 1 == isPrase);
                        UtilsClick.praiseAndCollectionSelector(UtilsClick.CLICK_COLLECT, mStore, 1 == isCollect);
                        mPraiseCount.setText(AppUtils.getPraiseNumber(imageTextBean.getPraise_num()));
                        //设置订阅人的头像、名称和简介
                        setSubsribe(imageTextBean);
                        //填充adapter的第一条item数据
                        mImageTextAdapter.addItemData(imageTextBean);

                    } else {
                        //错误状态
                        mEmptyView.setVisibility(View.GONE);
                        // An answer without an item shows the error drawable and tip, hides the
                        // bottom bar, and lets retry reload both requests.
                        bottomLayout.setVisibility(View.GONE);
                        mEmptyView.setDrawable(getResources().getDrawable(R.drawable.error_empty));
                        mEmptyView.setTipText("错误了~");
                        mXRecycleView.setEmptyView(mEmptyView);
                        mProgressbar.setVisibility(View.GONE);
                        mEmptyView.getRetryButton().setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                postRetry();
                            }
                        });
                    }
                } else {
                    // An answer with no data gets the same error state, but the bottom bar stays
                    // visible.
                    mEmptyView.setVisibility(View.GONE);
                    mEmptyView.setDrawable(getResources().getDrawable(R.drawable.error_empty));
                    mEmptyView.setTipText("错误了~");
                    mXRecycleView.setEmptyView(mEmptyView);
                    mProgressbar.setVisibility(View.GONE);
                    mEmptyView.getRetryButton().setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            postRetry();
                        }
                    });
                }
                break;
            }
            case "comment-go": {
                // Stores the page for onLoadMore. A total that is present and not "0" is parsed as
                // the count (for example "25" gives 25); otherwise the footer text is cleared and
                // the count is 0.
                comment = (AbstractModel<Comment>) storeChange.getData();
                if (comment.getData() != null) {
                    mCommentList = comment.getData().getList();
                    Comment data = comment.getData();
                    if (mImageTextAdapter != null) {
                        if (data != null && data.getTotal() != null && !data.getTotal().equals("0")) {
                            mImageTextAdapter.addCommentItemData(mCommentList, Integer.parseInt(data.getTotal()));
                        } else {
                            mXRecycleView.setFootViewText("", "");
                            mImageTextAdapter.addCommentItemData(mCommentList, 0);
                        }
                    }
                }
                break;
            }
            //评论
            case "send_comment-go":
                // Shows a local item at once for a logged-in user: the sent text, comment id "1",
                // the "just now" label, an empty cursor and the user from preferences. It is added
                // only if a comment page was loaded; otherwise just the toast appears.
                if (AppUtils.isLogin()) {
                    List<Comment.ListBean> mLocalComments = new ArrayList<Comment.ListBean>();
                    Log.d("ImageTextActivity", "mLocalComments:" + mLocalComments);
                    AbstractModel data = (AbstractModel) storeChange.getData();
                    Comment.ListBean listBean = new Comment.ListBean();
                    listBean.setContent(mContent);
                    listBean.setComment_id(String.valueOf(1));
                    listBean.setCreate_time("刚刚");
                    listBean.setCursor("");
                    Comment.ListBean.UserBean userBean = new Comment.ListBean.UserBean();
                    String avatar = SharedPrefsUtils.getStringPreference(this, "avatar");
                    String nickName = SharedPrefsUtils.getStringPreference(this, "nickName");
                    String userId = SharedPrefsUtils.getStringPreference(this, "userId");
                    userBean.setAvatar(avatar);
                    userBean.setNickname(nickName);
                    userBean.setUser_id(userId);
                    listBean.setUser(userBean);
                    mLocalComments.add(0, listBean);
                    int comment_num = 0;
                    Toast.makeText(this,"评论成功！",Toast.LENGTH_SHORT).show();
                    if (comment != null && comment.getData() != null) {
                        Comment databean = comment.getData();
                        if (databean != null) {
                            // The count passed to the adapter is the total of the last loaded
                            // page; the adapter receives the new item through addCommentLocalData.
                            comment_num = Integer.parseInt(databean.getTotal());
                            mXRecycleView.scrollToPosition(5);
                            mImageTextAdapter.addCommentLocalData(mLocalComments, comment_num);
                        }
                    }
                }
                break;
            //评论加载更多
            case "comment_load-more":
                // Appends the next page and ends the loading footer; the stored model now holds
                // the new cursor for the next onLoadMore.
                comment = (AbstractModel<Comment>) storeChange.getData();
                ArrayList<Comment.ListBean> commentPageList = (ArrayList<Comment.ListBean>) comment.getData().getList();
                mImageTextAdapter.addMoreItem(commentPageList);
                mXRecycleView.loadMoreComplete();
                break;
            case "is_parse":
                AbstractModel<ResultBean> bean = (AbstractModel<ResultBean>) storeChange.getData();
                // DATA_EXITED is accepted like SUCCESS, and the local state flips either way. Its
                // answer carries no data, so the count stays.
                if (bean != null && (bean.getCode() == Api.SUCCESS || Api.DATA_EXITED == bean.getCode())) {
                    if (imageTextBean != null) {
                        // Flips using the value before the answer. Example: is_praise 0 selects
                        // the button, stores "1" locally and sets the bean to 1, and the count
                        // takes the total from the answer.
                        int isPraise = imageTextBean.getIs_praise();
                        UtilsClick.praiseAndCollectionSelector(UtilsClick.CLICK_PRAISE, mPraise, isPraise == 0);
                        UtilsActionCreator.getInstance().insertPraseOrCollect(imageTextBean.getId(), isPraise == 0 ? 1 + "" : 0 + "", imageTextBean.getIs_collect() + "");
                        imageTextBean.setIs_praise(isPraise == 0 ? 1 : 0);
                        if (bean.getData() != null) {
                            imageTextBean.setPraise_num(bean.getData().getTotal());
                            mPraiseCount.setText(AppUtils.getPraiseNumber(bean.getData().getTotal()));
                        }
                    }
                }
                break;
            case "is_collect":
                AbstractModel<ResultBean> collectBean = (AbstractModel<ResultBean>) storeChange.getData();
                // SUCCESS and DATA_EXITED are treated alike. The bean flips first, then the button
                // and local store follow the old value, and a toast appears only when the item
                // becomes collected.
                if (collectBean != null && (collectBean.getCode() == Api.SUCCESS || Api.DATA_EXITED == collectBean.getCode())) {
                    if (imageTextBean != null) {
                        int is_collect = imageTextBean.getIs_collect();
                        imageTextBean.setIs_collect(is_collect == 0 ? 1 : 0);
                        UtilsClick.praiseAndCollectionSelector(UtilsClick.CLICK_COLLECT, mStore, is_collect == 0);
                        UtilsActionCreator.getInstance().insertPraseOrCollect(imageTextBean.getId(), imageTextBean.getIs_praise() + "", (is_collect == 0 ? 1 : 0) + "");
                        if (is_collect == 0) {
                            ToastUtils.with(this).show("收藏成功");
                        }
                    }
                }
                break;
            case "sub_set_type":
                AbstractModel<ResultBean> subResult = (AbstractModel<ResultBean>) storeChange.getData();
                // SUCCESS and DATA_EXITED both end up with a disabled, subscribed button, a
                // subscribed bean, a local record and adapter item 1 refreshed with the
                // "issubscribe" payload. Only the order of the steps differs.
                if (subResult != null && Api.SUCCESS == subResult.getCode()) {
                    setSubBtnState(1);
                    mSubscribe.setClickable(false);
                    imageTextBean.setIs_subscribe(1);
                    UtilsActionCreator.getInstance().insertSubscribe(imageTextBean.getPublisher().getId(), String.valueOf(imageTextBean.getIs_subscribe()), String.valueOf(imageTextBean.getSubscribe_num()));
                    mImageTextAdapter.setUpdateDatas(imageTextBean);
                    mImageTextAdapter.notifyItemChanged(1, "issubscribe");
                    ToastUtils.with(this).show(getResources().getString(R.string.sub_success));
                } else if (subResult != null && Api.DATA_EXITED == subResult.getCode()) {
                    ToastUtils.with(this).show(getResources().getString(R.string.sub_success));
                    setSubBtnState(1);
                    mSubscribe.setClickable(false);
                    imageTextBean.setIs_subscribe(1);
                    mImageTextAdapter.setUpdateDatas(imageTextBean);
                    UtilsActionCreator.getInstance().insertSubscribe(imageTextBean.getPublisher().getId(), String.valueOf(imageTextBean.getIs_subscribe()), String.valueOf(imageTextBean.getSubscribe_num()));
                    mImageTextAdapter.notifyItemChanged(1, "issubscribe");
                }
                break;
            case "is_login_update_ui":
                // The player gets the new user id before any action is repeated.
                mPriroRaPlayer.setUserId(AppUtils.getUserId());
                // After login, repeat the action recorded in mClickType. Praise and collect are
                // always sent as "1" here. A comment (3) is not resent. -1, which the subscribe
                // click sets, resends subscribe with the adapter's state.
                if (mClickType == 1) {
                    UtilsActionCreator.getInstance().prase(imageTextBean.getId(), "1");
                } else if (mClickType == 2) {
                    UtilsActionCreator.getInstance().store(imageTextBean.getId(), "1");
                } else if (mClickType == 3) {
                } else if (mClickType == -1) {
                    int is_sub = mImageTextAdapter.getBeanData().getIs_subscribe();
                    UtilsActionCreator.getInstance().subscrib(imageTextBean.getPublisher().getId(), is_sub + "");
                }
                break;

            // Answers the query from onResume with a locally stored praise value; an empty answer
            // leaves the state as it is.
            case "query-praise":
                String isPrase = (String) storeChange.getData();
                if (!TextUtils.isEmpty(isPrase)) {
                    updatePrase(isPrase);
                }
                break;
            case "query-collect":
                String isCollect = (String) storeChange.getData();
                if (!TextUtils.isEmpty(isCollect)) {
                    updateCollect(isCollect);
                }
                break;

            // Acts only when the stored subscribe value differs from the bean's. It copies the
            // value and, if present, the follower count, restyles the button and refreshes adapter
            // item 1.
            case "query-subscribe":
                SubQueryResult result = (SubQueryResult) storeChange.getData();
                if (result != null && mImageTextAdapter!=null && !TextUtils.isEmpty(result.getIsSubscribe())){
                    if (imageTextBean.getIs_subscribe()!=Integer.parseInt(result.getIsSubscribe())){
                        imageTextBean.setIs_subscribe(Integer.parseInt(result.getIsSubscribe()));
                        setSubBtnState(Integer.parseInt(result.getIsSubscribe()));
                        if (!TextUtils.isEmpty(result.getFollowerCount())){
                            imageTextBean.setSubscribe_num(result.getFollowerCount());
                        }
                        mImageTextAdapter.setItemData(imageTextBean);
                        mImageTextAdapter.notifyItemChanged(1, "issubscribe");
                    }
                }
                break;
            // The network-change dialog appears only while the player is playing; otherwise the
            // change is ignored.
            case "wifi_4g_change":
                if (mPriroRaPlayer.getIsPlaying()) {
                    show4gDialog();
                }
                break;
            case "insert-prase-collect-subscribe":
                break;
        }

    }

    /**
     * Pauses, then asks whether to keep playing on mobile data. Cancel saves the position,
     * releases and hides the player and shows the thumbnail, so the play button later resumes from
     * that point. Confirm resumes playback.
     */
    private void show4gDialog() {
        mPriroRaPlayer.onPause();
        DialogUtil utils = new DialogUtil(this, DialogUtil.DialogWithMsg)
                .setTitle(getString(R.string.wifi_to_4g))
                .setMessage(getString(R.string.play_in_gprs))
                .setPositiveBtn(getString(R.string.continue_play))
                .setNegativeBtn(getString(R.string.cancel_play));
        utils.setClickCallBack(new DialogUtil.BtnClickCallBack() {
            @Override
            public void cancel() {
                if (imageTextBean != null) {
                    mIvThumb.setVisibility(View.VISIBLE);
                    mIvThumb.setImageURI(Uri.parse(imageTextBean.getImage()));
                }
                    mCurrentPosition = mPriroRaPlayer.getCurrentPosition();
                    mPriroRaPlayer.release(false);
                    mPriroRaPlayer.setVisibility(View.GONE);
            }

            @Override
            public void confirm() {
                mPriroRaPlayer.onResume();
            }
        });
        utils.showDialog();
    }

    /**
     * @Name setSubBtnState
     * @description 设置订阅按钮状态
     */
    private void setSubBtnState(int is_subscribe) {
        // 1 gives the subscribed text on a gray background with no plus icon. Any other value
        // gives the red subscribe style with the plus icon.
        if (is_subscribe == 1) {
            mSubscribeText.setText(getResources().getString(R.string.sub_has_text));
            mSubscribeText.setTextColor(Color.WHITE);
            mSubscribe.setBackgroundResource(R.drawable.sub_btn_gray_round_bg);
            mPlusIcon.setVisibility(View.GONE);
        } else {
            mSubscribeText.setText(getResources().getString(R.string.subscribe));
            mSubscribeText.setTextColor(Color.WHITE);
            mSubscribe.setBackgroundResource(R.drawable.sub_btn_red_round_bg);
            mPlusIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @Name updatePrase
     * @description 更新点赞状态
     */
    private void updatePrase(String isPrase) {
        // Reconciles the bean with the locally stored value. Example: bean 0, count 10, stored "1"
        // gives count 11 and a pressed icon; bean 1, count 10, stored "0" gives 9. Equal values
        // keep the count. Any other combination leaves praseNum at 0.
        int oldPrase = imageTextBean.getIs_praise();
        int oldPraseNum = imageTextBean.getPraise_num();
        int praseNum = 0;
        if (oldPrase == 0 && isPrase.equals("0") || oldPrase == 1 && isPrase.equals("1")) {
            praseNum = oldPraseNum;
        } else if (oldPrase == 0 && isPrase.equals("1")) {
            //说明登录前没点赞，登录后点赞
            praseNum = oldPraseNum + 1;//更新点赞数
            mPraise.setImageResource(R.drawable.praise_press);
        } else if (oldPrase == 1 && isPrase.equals("0")) {
            //说明登录前已点赞，登录后却显示未点赞
            praseNum = oldPraseNum - 1;
            mPraise.setImageResource(R.drawable.praise_normal);
        }
        imageTextBean.setPraise_num(praseNum);
        imageTextBean.setIs_praise(Integer.parseInt(isPrase));
        mPraiseCount.setText(AppUtils.getPraiseNumber(praseNum));
    }

    /**
     * @Name updateCollect
     * @description 更新收藏状态
     */
    private void updateCollect(String isCollect) {
        // "1" shows the pressed collect icon and any other number the normal one; the text must
        // parse as an int.
        if (!TextUtils.isEmpty(isCollect)) {
            mStore.setImageResource(Integer.parseInt(isCollect) == 1 ? R.drawable.collect_press : R.drawable.collect_normal);
            imageTextBean.setIs_collect(Integer.parseInt(isCollect));
        }
    }

    /**
     * Enter on key down sends like the send button and returns true, so the key adds no new line.
     * Other keys fall through to the EditText.
     */
    View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (KeyEvent.KEYCODE_ENTER == keyCode && KeyEvent.ACTION_DOWN == event.getAction()) {
                mClickType = 3;
                if (!AppUtils.isLogin()) {
                    AppUtils.startLoginActivity(ImageTextActivity.this);
                } else {
                    dealComment();
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Reloads the item and the first comment page. It needs the creators from the online path of
     * initDatas.
     */
    private void postRetry() {
        mProgressbar.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mImageTextCreator.getImageTextResults(mRecommendID);
        mCommentCreator.getCommentResults(mRecommendID);
    }

    /**
     * Fills the subscribe row with the publisher's icon, name and summary.
     */
    private void setSubsribe(ContentBean imageTextBean) {
        Uri imageURI = Uri.parse(imageTextBean.getPublisher().getIcon());
        if (imageURI != null) {
            mSubscribeHeader.setImageURI(imageURI);
            mSubscribeName.setText(imageTextBean.getPublisher().getName());
            mSubscribeDes.setText(imageTextBean.getPublisher().getSummary());
        }
    }

    /**
     * Length of the comment field, written by textWatcher and read by setBottomHeight to style the
     * send button.
     */
    public int CommentLength;
    /**
     * Pull-to-refresh is turned off in initDatas, so only onLoadMore does work.
     */
    XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
            // With no comment page loaded, the footer is cleared and paging stops.
            if (comment == null || mCommentCreator == null || comment.getData() == null) {
                mXRecycleView.setFootViewText("", "");
                mXRecycleView.setNoMore(true);
            } else if (mImageTextAdapter.getCommentsCount() < Integer.parseInt(comment.getData().getTotal())) {
                mCommentCreator.loadMore(comment.getData().getCursor());
            } else {
                mXRecycleView.setNoMore(true);
                mImageTextAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onTimeout() {
        }
    };
    /**
     * Shows or hides the pinned subscribe bar depending on where the adapter's subscribe row sits
     * relative to the list top.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            Log.d("ImageTextActivity", "newState:" + newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // 根据订阅栏的位置和滚动方向显示或隐藏固定订阅条
            Log.d("ImageTextActivity", "recyclerView:" + recyclerView);
            // getRootView can be null before the adapter has bound the row; then nothing changes.
            LinearLayout rootView = mImageTextAdapter.getRootView();
            if (rootView != null) {
                int[] rootLocation = new int[2];
                rootView.getLocationInWindow(rootLocation);
                int rootTop = rootLocation[1];
                int[] fakeLocation = new int[2];
                mFakeSubContainer.getLocationOnScreen(fakeLocation);
                int[] recyclerLocation = new int[2];
                mXRecycleView.getLocationOnScreen(recyclerLocation);
                int recyclerTop = recyclerLocation[1];
                int rootViewHeight = rootView.getHeight();
                // Example with list top 200 and row height 120. Row top 300: 300 + 120 - 80 = 340
                // > 200, so the pinned bar becomes INVISIBLE. Row top 150: 260 >= 200 but 190 is
                // not above 200, so nothing changes. Row top 50 or 0 falls to the scroll branches.
                if (rootTop + rootViewHeight - 10 >= recyclerTop && rootTop != 0) {
                    if (rootTop + rootViewHeight - 80 > recyclerTop) {
                        mFakeSubContainer.setVisibility(View.INVISIBLE);
                    }
                } else if (dy < -3) {
                    setTranslationVisable();
                } else if (dy > 3) {
                    setTranslationInVisable();
                }
            }
        }
    };

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returns false, so the list's children keep every touch.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        int action = e.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP: {


            }
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public void onPlayerCompletion(String info, int status) {
        // The flag and zeroed position make later back presses store the full length and the next
        // play start from the beginning.
        mIsComepletion = true;
        mCurrentPosition = 0;
        if (mPriroRaPlayer != null) {
            // List layout is frozen while the player is swapped for the thumbnail and unfrozen
            // afterwards. In fullscreen only the flag and position change.
            mXRecycleView.setLayoutFrozen(true);
            if (!mPriroRaPlayer.isFullScreen()) {
                if (imageTextBean!=null && imageTextBean.getImage()!=null) {
                    mIvThumb.setImageURI(Uri.parse(imageTextBean.getImage()));
                    mPriroRaPlayer.release(true);
                    mPriroRaPlayer.setVisibility(View.GONE);
                    // History here is keyed by the item's own id and video id, with the full
                    // length.
                    UtilsActionCreator.getInstance().updateHistory(imageTextBean.getId(), imageTextBean.getVideo_id(), imageTextBean.getLength());
                }
            }
            mXRecycleView.setLayoutFrozen(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share helper, but only after a share has created it.
        if (mPlatform != null) {
            mPlatform.onActivityResult(requestCode, resultCode, data);
        }
    }
}
