/*
 * Toggle button that turns danmu display on and off for the player and remembers the choice under
 * the shared-preference key "isChecked". reset fetches the presenter and registers this view as
 * the click and prepared listener, so it has to run before any click or prepare callback, since
 * both use the presenter. A click saves the new state and tells the presenter's listeners both to
 * add or stop adding danmu and to show or hide them. When playback is prepared, the saved state,
 * false by default, is read back and only the show or hide notice is sent.
 */
package com.prirora.v.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ToggleButton;

import cn.com.prirora.mediaaction.utils.SharedPreferencesUtil;
import cn.com.prirora.mediaaction.view.BaseWidget;
import cn.com.prirora.player.listener.PlayerListeners;
import cn.com.prirora.player.presenter.PriroraPlayerPresenter;

public class LiveDanmuSwitch extends ToggleButton implements BaseWidget, View.OnClickListener, PlayerListeners.OnPreparedListener {
    private Context mContext;

    private PriroraPlayerPresenter presenter;

    private boolean mIsDanmuOn;
    private boolean mHasDanmuToggle;
    private boolean mIsFullScreen;

    public LiveDanmuSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LiveDanmuSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    public void reset() {
        presenter = PriroraPlayerPresenter.getInstance(mContext);
        setOnClickListener(this);
        presenter.addOnPreparedListener(this);
    }

    @Override
    public void hide() {
    }

    @Override
    public void onClick(View view) {
        // ToggleButton flips its checked state before it calls the click listener, so isChecked()
        // here already gives the state the user just picked.
        if(isChecked()) {
            setChecked(true);
            SharedPreferencesUtil.saveData(mContext, "isChecked", true);
            presenter.mListeners.notifyAddDanmu(true);
            presenter.mListeners.notifyDanmuShow();
        }else {
            setChecked(false);
            SharedPreferencesUtil.saveData(mContext, "isChecked", false);
            presenter.mListeners.notifyAddDanmu(false);
            presenter.mListeners.notifyDanmuHide();
        }
    }

    @Override
    public void onPrepared() {
        if(mHasDanmuToggle && !mIsFullScreen){
            setVisibility(View.VISIBLE);
        }
        boolean isChecked = (Boolean) SharedPreferencesUtil.getData(mContext,"isChecked", false);
        if(isChecked) {
            setChecked(true);
            presenter.mListeners.notifyDanmuShow();
        }else {
            setChecked(false);
            presenter.mListeners.notifyDanmuHide();
        }
    }

}
