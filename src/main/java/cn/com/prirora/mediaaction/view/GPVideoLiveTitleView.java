/*
 * Text view for a live program's title, set from the presenter's current video whenever playback
 * state changes and whenever full screen is entered. The two-argument constructor registers both
 * callbacks.
 */
package cn.com.prirora.mediaaction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.com.prirora.player.listener.PlayerListeners;
import cn.com.prirora.player.presenter.PriroraPlayerPresenter;

/**
 * 节目标题
 * <li>实现视频名称,竖屏和全屏显示视频标题</li>
 */
public class GPVideoLiveTitleView extends TextView implements BaseWidget, PlayerListeners.OnPlayVideoListener, PlayerListeners.OnFullScreenListener {

	/** 视频标题 */
	private String mTitle;
	/**
	 * Reassigned on each callback; the constructor registers through a local variable of the same
	 * name, leaving this field null until then.
	 */
	private PriroraPlayerPresenter controller;
	private Context mContext;

	public GPVideoLiveTitleView(Context context) {
		super(context);
	}

	public GPVideoLiveTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor stores the context that the callbacks later use to find the
		// presenter.
		mContext = context;
		/*视频标题*/
		PriroraPlayerPresenter controller = PriroraPlayerPresenter.getInstance(mContext);
		if(controller!=null){
			controller.addOnFullScreenListener(this);
			controller.addOnPlayVideoListener(this);
		}
	}

	@Override
	public void reset() {

	}

	@Override
	public void hide() {

	}

	@Override
	public void onShowLoading(boolean shown) {

	}

	@Override
	public void onVideoPrepared(boolean prepare) {

	}

	@Override
	public void onPlayStateChanged() {
		/*当前控制器*/
		controller = PriroraPlayerPresenter.getInstance(mContext);
		/*获得视频标题*/
		String title = controller.getCurrentVideo().mTitle;
		/*设置文字*/
		if (title != null) {
			// A null title keeps whatever text was shown before.
			setText(title);
		}
	}

	@Override
	public void onCompletionChangeImage() {
		
	}

	@Override
	public void onFullScreen(boolean fullscreen, boolean is) {
		// Leaving full screen keeps the current text; on entry, a null title shows empty text,
		// because TextView treats null as an empty string.
		if (fullscreen) {
			controller = PriroraPlayerPresenter.getInstance(mContext);
			mTitle = controller.getCurrentVideo().mTitle;
			setText(mTitle);
		}
	}

}
