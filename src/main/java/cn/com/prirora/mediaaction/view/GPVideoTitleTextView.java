/*
 * A TextView that shows the video title pushed by the presenter through onShowVideoTtile. Only the
 * two-argument constructor keeps the context and registers for title and full-screen events. The
 * one-argument form registers nothing and leaves mContext null. The text is posted to the hosting
 * Activity's UI thread, so the context must be an Activity; the other callbacks do nothing.
 */
package cn.com.prirora.mediaaction.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.com.prirora.player.listener.PlayerListeners;
import cn.com.prirora.player.presenter.PriroraPlayerPresenter;

public final class GPVideoTitleTextView extends TextView implements BaseWidget,
		PlayerListeners.OnPlayVideoListener,
		PlayerListeners.OnShowVideoTitleListener,
		PlayerListeners.OnFullScreenListener {
	private Context mContext;

	public GPVideoTitleTextView(Context context) {
		super(context);
	}

	public GPVideoTitleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		PriroraPlayerPresenter controller = PriroraPlayerPresenter.getInstance(mContext);
		if (controller != null) {
			controller.addOnShowVideoTitleListener(this);
		}

		PriroraPlayerPresenter controllers = PriroraPlayerPresenter.getInstance(context);
		controllers.addOnFullScreenListener(this);
	}

	@Override
	public void reset() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void onShowLoading(boolean isShow) {

	}

	@Override
	public void onVideoPrepared(boolean pause) {

	}

	@Override
	public void onPlayStateChanged() {

	}

	@Override
	public void onCompletionChangeImage() {

	}

	@Override
	public void onFullScreen(boolean isFullScreen, boolean isFromHand) {
		if (isFullScreen) {
			PriroraPlayerPresenter.getInstance(mContext);
		}
	}

	@Override
	public void onShowVideoTtile(final String title) {
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				setText(title);
			}
		});
	}
}
