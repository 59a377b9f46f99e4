/*
 * Brightness indicator that draws a row of 16 dim bitmaps and covers the leftmost of them with
 * bright bitmaps, one per level step. onLightingChange turns a brightness fraction into a count of
 * bright cubes and posts a redraw; onDraw reads that count. reset subscribes to lighting changes
 * and hide unsubscribes, so the count only follows brightness between those calls.
 */
package cn.com.prirora.mediaaction.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import cn.com.prirora.mediaaction.utils.Utils;
import cn.com.prirora.player.R;
import cn.com.prirora.player.listener.PlayerListeners;
import cn.com.prirora.player.presenter.PriroraPlayerPresenter;

/**
 * 灯明暗
 * <li> 滑动手机，能看到方块在变化</li>
 */

public class GPVideoLightingCubeView extends View implements BaseWidget, PlayerListeners.OnLightingChangeListener {

	/** 最大方块数量*/
	private final int MAX_LINE_SIZE = 16;
	private Paint mPaint;

	/** 画笔宽度*/
	private float strokeWidth = 15;

	/** 数量*/
	private int mCubeNumbers;
	/** 暗*/
	private Bitmap mAlphaBitmap;
	/** 亮*/
	private Bitmap mWhiteBitmap;

	public GPVideoLightingCubeView(Context context) {
		this(context, null);
	}

	public GPVideoLightingCubeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GPVideoLightingCubeView(Context context, AttributeSet attrs,
                                   int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 初始化
	  */
	private void init(Context context) {
		// 画笔
		mPaint = new Paint();
		// 一般来说，为了得到平滑的边角和更好的颜色过渡，设置 Paint 对象的 setAntiAlias 方法。
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(strokeWidth);
		// 绘制风格
		mPaint.setStyle(Paint.Style.FILL);
		// 画笔颜色
		mPaint.setColor(Color.BLACK);
	}

	/*画布重绘*/
	@Override
	protected void onDraw(Canvas canvas) {
		// Both bitmaps are decoded on each draw. The dim bitmap's width plus a 2dp gap sets the
		// slot spacing; for example, a 20px bitmap at density 2 gives x = 24*i.
		super.onDraw(canvas);

		/*暗色*/
		mAlphaBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.alpha_volume);
		/*白色*/
		mWhiteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.white_volume);

		/*暗色宽度*/
		int alphaW = mAlphaBitmap.getWidth();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// 屏幕宽度（像素）
		int width = dm.widthPixels;
		// 屏幕高度（像素）
		int height = dm.heightPixels;
		int dip2px = Utils.dip2px(getContext(), 2);
		/*for循环画线*/
		for (int i = 0; i < MAX_LINE_SIZE; i++) {
			/*暗灯*/
			canvas.drawBitmap(mAlphaBitmap, ((alphaW + dip2px) * i), 0, mPaint);
		}
		// A count of 1 draws no bright cube, so it looks the same as 0; bright bitmaps reuse the
		// dim spacing to sit exactly on their slots.
		for (int j = 0; j < mCubeNumbers; j++) {
			if (mCubeNumbers == 1) {
				break;
			}
			/*x ,y 显示点*/
			canvas.drawBitmap(mWhiteBitmap, ((alphaW + dip2px) * j), 0, mPaint);
		}
	}

	@Override
	public void reset() {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter.getInstance(getContext());
		if (presenter != null) {
			presenter.addOnLightingChangeListener(this);
		}
	}

	@Override
	public void hide() {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter.getInstance(getContext());
		if (presenter != null) {
			presenter.removeOnLightingChangeListener(this);
		}
	}

	@Override
	public void onLightingChange(float pecent) {
		pecent = pecent * 100;
		// 100 / MAX_LINE_SIZE is integer division and gives 6, not 6.25; a fraction of 0.5 gives
		// 50/6 = 8 cubes, 1.0 gives 16, and 0.1 gives 1, which draws nothing. postInvalidate
		// allows this to be called off the UI thread.
		mCubeNumbers = (int) (pecent / (100 / MAX_LINE_SIZE));
		postInvalidate();
	}
}
