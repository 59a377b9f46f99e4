/*
 * Base control container: a screen tap toggles it between VISIBLE and GONE, and an error hides it.
 * reset() registers it with the presenter for taps and errors; subclasses call super.reset() to
 * keep that registration.
 */
package cn.com.prirora.mediaaction.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.prirora.mediaaction.view.BaseWidget;
import cn.com.prirora.player.listener.PlayerListeners;
import cn.com.prirora.player.presenter.PriroraPlayerPresenter;

public class GPVideoControlContainer extends LinearLayout implements BaseWidget, PlayerListeners.OnScreenTouchListener, PlayerListeners.OnErrorListener {
	public GPVideoControlContainer(Context context) {
		super(context);
	}

	public GPVideoControlContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onSingleTouch(MotionEvent ev) {
		// INVISIBLE counts as shown here, so a tap on an INVISIBLE container makes it GONE.
		if (getVisibility() == View.GONE) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
	}

	@Override
	public void reset() {
		PriroraPlayerPresenter controller = PriroraPlayerPresenter.getInstance(getContext());
		if (controller != null) {
			controller.addOnScreenTouchListener(this);
			controller.addOnErrorListener(this);
		}
	}

	@Override
	public void hide() {
		setVisibility(View.GONE);
	}

	@Override
	public boolean onError(String videoUrl, int what, int extra) {
		setVisibility(View.GONE);
		return false;
	}

}
