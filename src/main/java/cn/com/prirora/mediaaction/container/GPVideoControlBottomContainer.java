/*
 * Bottom control bar that a single screen tap shows or hides, and that hides itself after a delay
 * through the posted hideRun task. Presenter callbacks keep flags (prepared, loading, 4G prompt,
 * hidden after onPostHide, live start allowed) that decide whether a tap may toggle the bar.
 * reset() clears the bar's state and registers it with the presenter, and hide() removes the
 * show/hide listeners. Orientation sets mIsFullScreen, which decides whether screen metrics are
 * re-read on state changes.
 */
package cn.com.prirora.mediaaction.container;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.com.prirora.mediaaction.utils.Utils;
import cn.com.prirora.mediaaction.view.BaseWidget;
import cn.com.prirora.player.listener.PlayerListeners;
import cn.com.prirora.player.presenter.PriroraPlayerPresenter;

public class GPVideoControlBottomContainer extends GPVideoControlContainer implements BaseWidget,
		PlayerListeners.OnPlayerSuspendListener, PlayerListeners.OnPreparedListener,
		PlayerListeners.OnScreenTouchListener, PlayerListeners.OnShowHideControllerListener, PlayerListeners.OnShowHideBottomControllerListener,
		PlayerListeners.OnFullScreenListener, PlayerListeners.OnHide4GWindowLisener, PlayerListeners.OnIn4GWlanListener, PlayerListeners.OnPlayVideoListener, PlayerListeners.OnLoadingListener,
		PlayerListeners.OnLivePlayListener {
	private boolean mIsFullScreen;
	private boolean isOnPrepard = false;
	private boolean is4GWindow = false;
	private boolean isHomeHide;
	private int mScreenHeight;
	private int mScreenWidth;
	private Context mContext;
	/**
	 * Gates tap toggling for live video only; onEmpty clears it for types 100 and 101, and
	 * onPlayChange or reset sets it again.
	 */
	private boolean isStart = true;
	/**
	 * Shared hide task: it hides the bar only if it is visible, then tells the presenter so other
	 * widgets can react. Every show or hide path removes it before posting it again, so at most
	 * one pending copy is queued by this class.
	 */
	private Runnable hideRun = new Runnable() {

		@Override
		public void run() {
			if (getVisibility() == View.VISIBLE) {
				setVisibility(View.GONE);
				PriroraPlayerPresenter controller = PriroraPlayerPresenter.getInstance(getContext());
				if (controller != null)
					controller.notifyControllerBarPreHide();
			}
		}
	};

	private boolean isLoading = false;

	public GPVideoControlBottomContainer(Context context) {
		super(context);
		mContext = context;
		init(context);
	}

	public GPVideoControlBottomContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(context);
		getFullScreen();
	}

	private void getScreenWidthHeight() {
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）
		mScreenHeight = metric.heightPixels; // 屏幕高度（像素）
	}

	private void init(Context context) {
		PriroraPlayerPresenter controller = PriroraPlayerPresenter.getInstance(context);
		controller.addOnFullScreenListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Consumes every touch on the bar so taps on it do not pass through to views beneath it.
		return true;
	}

	@Override
	public void onSingleTouch(MotionEvent ev) {
		PriroraPlayerPresenter controller = PriroraPlayerPresenter.getInstance(getContext());
		if (controller != null) {
			// An error on the current video, a shown 4G prompt, or a hide after onPostHide blocks
			// toggling entirely.
			if(controller.getCurrentVideo().isPlayerError||is4GWindow ||isHomeHide){
				return;
			}
			// Live video that is not loading toggles only when isStart allows it; any other case
			// (on-demand, or loading) requires onPrepared to have fired since the last reset or
			// suspend.
			if (isLoading == false && controller.getCurrentVideo().mIsLive) {
				if(isStart==false){
					return;
				}
				if (getVisibility() == View.VISIBLE) {
					// A delay of 0 still goes through postDelayed, so the bar hides on a later
					// pass of the message queue, not inside this call.
					hideControllerBarWithDelay(0);
				} else {
					// Passing true schedules the automatic hide after the presenter's
					// DEFAULT_DELAY.
					showControllerBarWithDelay(true);
				}

			} else {
				if (isOnPrepard==false) {
					return;
				}
				if (getVisibility() == View.VISIBLE) {
					hideControllerBarWithDelay(0);
				} else {
					showControllerBarWithDelay(true);
				}

			}
		}
	}

	@Override
	public void doNotHideControllerBar() {
		// Cancels only a pending hide; the bar keeps its current visibility.
		removeCallbacks(hideRun);
	}

	@Override
	public void hideControllerBar(long delayMillis) {
		hideControllerBarWithDelay(delayMillis);
	}

	@Override
	public void onPostHide() {
		// Stays true until onPrepared clears it, so taps are ignored in between.
		isHomeHide=true;
	}

	@Override
	public void onPostShow() {
	}

	@Override
	public void onPreHide() {
	}

	@Override
	public void showControllerBar(boolean delayHide) {
		showControllerBarWithDelay(delayHide);
	}

	@Override
	public void onPreShow() {

	}

	@Override
	public void reset() {
		// The parent reset registers the screen-touch and error listeners; this class then adds
		// the rest.
		super.reset();
		removeCallbacks(hideRun);
		setVisibility(View.GONE);
		isOnPrepard = false;
		isStart=true;
		PriroraPlayerPresenter controller = PriroraPlayerPresenter.getInstance(getContext());
		if (controller != null) {
			controller.addOnShowHideControllerListener(this);
			controller.addOnPlayVideoListener(this);
			controller.addOnShowHideBottomControllerListener(this);
			controller.addOnLoadingListener(this);
			controller.addOnErrorListener(this);
			controller.addOnPreparedListener(this);
			controller.addOnPlayerSuspendListener(this);
			controller.addOnLivePlayListener(this);
			controller.addOnIn4GListener(this);
			controller.addOnHide4GWindowLisener(this);
		}
	}

	@Override
	public void hide() {
		super.hide();
		setVisibility(View.GONE);
		PriroraPlayerPresenter controller = PriroraPlayerPresenter.getInstance(getContext());
		if (controller != null) {
			controller.removeOnShowHideControllerListener(this);
			controller.removeOnShowHideBottomControllerListener(this);
		}
	}

	@Override
	public void hideBottomControllerBar() {
		if (getVisibility() == View.VISIBLE) {
			setVisibility(View.GONE);
		}
	}

	@Override
	public void showBottomControllerBar() {
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
		}
	}

	private void showControllerBarWithDelay(boolean delayHide) {
		if (getVisibility() != View.VISIBLE) {
			// Showing an already visible bar only restarts the hide timer.
			setVisibility(View.VISIBLE);
		}
		// Removing first means repeated shows push the hide time back instead of stacking hide
		// tasks.
		removeCallbacks(hideRun);
		if (delayHide)
			postDelayed(hideRun, PriroraPlayerPresenter.DEFAULT_DELAY);
	}
	
	/**
	 * 获取全屏
	 */
	public void getFullScreen() {
		// Landscape hides the bar with GONE and portrait with INVISIBLE; any other orientation
		// leaves both flag and visibility unchanged.
		Configuration config = mContext.getResources().getConfiguration();
		int ori = config.orientation;
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			mIsFullScreen = true;
			setVisibility(View.GONE);
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			mIsFullScreen = false;
			setVisibility(View.INVISIBLE);
		}
	}


	private void hideControllerBarWithDelay(long delayMillis) {
		removeCallbacks(hideRun);
		postDelayed(hideRun, delayMillis);
	}

	@Override
	public void onFullScreen(boolean fullScreen, boolean isFromHand) {
		// Both branches leave the bar INVISIBLE; only fullscreen also re-reads the display size.
		mIsFullScreen = fullScreen;
		if (fullScreen) {
			setVisibility(View.INVISIBLE);
			getScreenWidthHeight();// 屏幕宽高
		} else {
			setVisibility(View.INVISIBLE);
		}
	}

	private void setShrinkHeight() {
		if (mIsFullScreen == false) {
			int mHeight = Utils.dip2px(mContext, 38);
			ViewGroup.LayoutParams params = getLayoutParams();
			// 动态设置控制器布局的宽高
			params.width = mScreenWidth;
			params.height = mHeight;
			setLayoutParams(params);

		}
	}

	@Override
	public void onShowLoading(boolean isShow) {

	}

	@Override
	public void onVideoPrepared(boolean prepared) {
	}

	@Override
	public void onPlayStateChanged() {
		if (mIsFullScreen) {
			getScreenWidthHeight();// 屏幕宽高
		}
	}

	@Override
	public void onCompletionChangeImage() {
		if (mIsFullScreen) {
			getScreenWidthHeight();// 屏幕宽高
		}
	}

	@Override
	public void showLoading() {
		// Loading and its end both clear the 4G flag, so a loading change re-enables tapping after
		// a 4G prompt.
		isLoading = true;
		is4GWindow = false;
	}

	@Override
	public void hideLoading() {
		isLoading = false;
		is4GWindow = false;
	}

	@Override
	public boolean onError(String videoUrl, int what, int extra) {
		// Overrides the parent with the same effect; returning false reports the error as not
		// consumed.
		setVisibility(View.GONE);
		return false;
	}

	@Override
	public void onPrepared() {
		// A successful prepare also undoes the block set by onPostHide.
		isOnPrepard = true;
		isHomeHide=false;
	}

	@Override
	public void onSuspend() {
		isOnPrepard = false;

	}

	@Override
	public void isHide4GWindow(boolean isHide) {
		// The flag is cleared whatever isHide is.
		is4GWindow = false;
	}

	@Override
	public void isIn4GListener(String string) {
		is4GWindow = true;
	}

	@Override
	public void onEmpty(String videoUrl, int type) {

		// Types 100 and 101 block live tap toggling; any other type allows it again.
		if (type == 101) {
			isStart = false;
		} else if (type == 100) {
			isStart = false;
		}else{
			isStart = true;
		}

	}

	@Override
	public void onPlayChange() {
		isStart = true;	
	}

}
