/*
 * Shows or hides a lighting panel when the presenter reports lighting visibility, and hides it
 * when loading starts. reset() registers the lighting and loading listeners; hide() removes only
 * the lighting one, so loading events can still hide the panel later.
 */
package cn.com.prirora.mediaaction.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.prirora.mediaaction.view.BaseWidget;
import cn.com.prirora.player.listener.PlayerListeners;
import cn.com.prirora.player.presenter.PriroraPlayerPresenter;

public class GPVideoControlLightingContainer extends LinearLayout implements PlayerListeners.OnLightingVisibleListener, BaseWidget,
		PlayerListeners.OnLoadingListener {

	private boolean isLoading;

	public GPVideoControlLightingContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void reset() {
		// A null presenter leaves the container unregistered, and it then never changes visibility
		// on its own.
		PriroraPlayerPresenter controller = PriroraPlayerPresenter.getInstance(getContext());
		if (controller != null) {
			controller.addOnLightingVisibleListener(this);
			controller.addOnLoadingListener(this);
		}
	}

	@Override
	public void hide() {
		PriroraPlayerPresenter controller = PriroraPlayerPresenter.getInstance(getContext());
		if (controller != null) {
			controller.removeOnLightingVisibleListener(this);
		}
	}

	@Override
	public void onLightingVisible(boolean visible) {
		if (visible) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
	}

	@Override
	public void showLoading() {
		// Loading start hides the panel; loading end does not show it again, so it waits for the
		// next onLightingVisible(true).
		isLoading = true;
		setVisibility(View.GONE);
	}

	@Override
	public void hideLoading() {
		isLoading = false;
	}
}
