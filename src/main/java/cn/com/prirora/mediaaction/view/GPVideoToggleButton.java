/*
 * A toggle button that turns danmu on or off through the player presenter, and shows itself only
 * when the danmu option is enabled. reset() fetches the presenter and registers the button for
 * clicks and for full-screen, prepared and toggle-state events. toggleState() stores the danmu
 * flags, and onFullScreen() and onPrepared() read them to decide visibility. A click forwards the
 * new checked state to the presenter's listeners as add and show, or remove and hide.
 */
package cn.com.prirora.mediaaction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ToggleButton;

import cn.com.prirora.player.listener.PlayerListeners;
import cn.com.prirora.player.presenter.PriroraPlayerPresenter;

import java.util.Map;

/**
 * 弹幕开关按钮
 */

public class GPVideoToggleButton extends ToggleButton implements BaseWidget,
        View.OnClickListener, PlayerListeners.OnFullScreenListener, PlayerListeners.OnPreparedListener,
        PlayerListeners.OnToggleStateListener {
    private Context mContext;
    private PriroraPlayerPresenter presenter;

    private boolean mHasDanmuToggle;
    private boolean mIsDanmuOn;
    private boolean mIsFullScreen;

    public GPVideoToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GPVideoToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }


    @Override
    public void reset() {
        // reset() must run before the first click, because onClick() uses presenter and presenter
        // is assigned only here.
        this.presenter=PriroraPlayerPresenter.getInstance(mContext);
        this.setOnClickListener(this);
        presenter.addOnFullScreenListener(this);
        presenter.addOnPreparedListener(this);
        presenter.addOnToggleStateListener(this);

    }

    @Override
    public void hide() {
    }

    @Override
    public void onClick(View view) {
        // ToggleButton flips its checked state before the click listener runs, so isChecked() here
        // already holds the state the user just chose.
        if(this.isChecked()){
            this.setChecked(true);
            presenter.mListeners.notifyAddDanmu(true);//打开弹幕
            presenter.mListeners.notifyDanmuShow();
        }else{
            this.setChecked(false);
            // Turning danmu off sends the same two notifications as turning it on, with the
            // opposite flag and the hide call.
            presenter.mListeners.notifyAddDanmu(false);
            presenter.mListeners.notifyDanmuHide();
        }
    }

    @Override
    public void onFullScreen(boolean state, boolean isClick) {
        // Without the danmu toggle the button stays hidden; the full-screen state is still
        // recorded.
        mIsFullScreen = state;
        if (!mHasDanmuToggle){
            this.setVisibility(View.GONE);
            return;
        }
    }

    @Override
    public void onPrepared() {
        // 仅在非全屏时显示
        if (mHasDanmuToggle) {
            if (!mIsFullScreen) {
                this.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void toggleState(Map<String, Object> map) {
        // Each key sets its own state; a key that is missing leaves that state as it was.
        if (map.containsKey("danmu")) {
            // The unboxing casts need a Boolean value: a value of another type throws
            // ClassCastException, and a null value throws NullPointerException.
            mHasDanmuToggle = (boolean) map.get("danmu");
        }
        if (map.containsKey("danmuon")) {
            mIsDanmuOn = (boolean) map.get("danmuon");
        }
    }
}
