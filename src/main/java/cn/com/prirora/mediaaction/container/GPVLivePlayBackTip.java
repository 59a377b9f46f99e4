/*
 * Shows a right-aligned tip that the player presenter turns on or off, and that returns playback
 * to the live stream when tapped. reset() must run before any tap, because it fetches the
 * presenter and registers the click and presenter callbacks. Fullscreen changes and each time the
 * tip is shown recompute its margins.
 */
package cn.com.prirora.mediaaction.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cn.com.prirora.mediaaction.utils.Utils;
import cn.com.prirora.mediaaction.view.BaseWidget;
import cn.com.prirora.player.listener.PlayerListeners;
import cn.com.prirora.player.presenter.PriroraPlayerPresenter;

public class GPVLivePlayBackTip extends RelativeLayout implements BaseWidget,PlayerListeners.OnFullScreenListener, PlayerListeners.OnPreparedListener,
		PlayerListeners.OnLiveBackTipListener,View.OnClickListener {

	private PriroraPlayerPresenter presenter;
	private boolean mFullScreen;
	private Context mContext;

	public GPVLivePlayBackTip(Context context) {
		super(context);
		mContext = context;
	}

	public GPVLivePlayBackTip(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public GPVLivePlayBackTip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@Override
	public void reset() {
		// presenter is only assigned here, so onClick relies on reset() having run first.
		presenter = PriroraPlayerPresenter.getInstance(mContext);
		presenter.addOnLiveBackTipListener(this);
		presenter.addOnFullScreenListener(this);
		setOnClickListener(this);
	}

	@Override
	public void hide() {

	}

	@Override
	public void onFullScreen(boolean isFullScreen, boolean isFromHand) {
		mFullScreen = isFullScreen;
		refreshLayout();
	}
	
	/**
	 * Builds new RelativeLayout params each time, replacing any params from XML. For example, in
	 * fullscreen the margins are 20dp top and 104dp right; otherwise they are 20dp top and 50dp
	 * right.
	 */
	private void refreshLayout() {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (mFullScreen) {
			lp.setMargins(0, Utils.dip2px(getContext(), 20), Utils.dip2px(getContext(), 104), 0);
		} else {
			lp.setMargins(0, Utils.dip2px(getContext(), 20), Utils.dip2px(getContext(), 50), 0);
		}
		lp.addRule(ALIGN_PARENT_RIGHT);
		setLayoutParams(lp);
	}

	@Override
	public void onPrepared() {
	}

	@Override
	public void toggleState(boolean state) {
		// INVISIBLE, not GONE, keeps the tip's space in the parent layout while it is hidden.
		// Margins are refreshed only when the tip is shown.
		if (state) {
			setVisibility(View.VISIBLE);
			refreshLayout();
		} else {
			setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
        // Uses the presenter stored by reset().
        presenter.backToLive();
	}

}
