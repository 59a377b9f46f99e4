/*
 * Loading spinner that becomes visible on showLoading and GONE on hideLoading. Every constructor
 * subscribes it to the presenter's loading events, and reset and hide are empty, so the
 * subscription stays in place for the view's whole life.
 */
package cn.com.prirora.mediaaction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import cn.com.prirora.player.listener.PlayerListeners;
import cn.com.prirora.player.presenter.PriroraPlayerPresenter;

/**
 * 加载圈圈动画
 * <li>动画显示和隐藏</li>
 */
public final class GPVideoLoadingProgress extends ProgressBar implements BaseWidget, PlayerListeners.OnLoadingListener {

	private boolean isLightingVisiable;

	public GPVideoLoadingProgress(Context context) {
		super(context);
		init();
	}

	public GPVideoLoadingProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GPVideoLoadingProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		registerListeners();
	}


	@Override
	public void reset() {
	}

	@Override
	public void hide() {

	}


	/**
	 * If the presenter is unavailable, the spinner never receives loading events and keeps its
	 * initial visibility.
	 */
	private void registerListeners() {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter.getInstance(getContext());
		if (presenter != null) {
			presenter.addOnLoadingListener(this);
		}
	}

	@Override
	public void showLoading() {
		this.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideLoading() {
		this.setVisibility(View.GONE);
	}


}
