/*
 * Draws a row of sixteen volume cubes: a dim cube in every slot, with the first n overdrawn in
 * white, where n is the current volume scaled to sixteen steps. onSoundChanged scales the volume
 * reported through the player presenter by the max from PlayerSoundPresenter, then requests a
 * redraw with postInvalidate. reset subscribes and hide unsubscribes the sound listener. The
 * constructors do not subscribe, so volume changes are not shown until reset has run.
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

import cn.com.prirora.mediaaction.utils.PlayerSoundPresenter;
import cn.com.prirora.mediaaction.utils.Utils;
import cn.com.prirora.player.R;
import cn.com.prirora.player.listener.PlayerListeners;
import cn.com.prirora.player.presenter.PriroraPlayerPresenter;

public class GPVideoSoundCubeView extends View implements BaseWidget,
		PlayerListeners.OnSoundChangedListener {
	
	private Bitmap loudspeaker,mLoundSpeaker,mAlphaBitmap,mWhiteBitmap;
	
	private int mCurrentVolume = 2;
	
	private int maxVolume = 18;
	
	private Paint mPaint;
	
	/**
	 * Number of cube slots drawn and the upper bound for mCubeNumbers.
	 */
	private final int MAX_LINE_SIZE = 16;
	
	/**
	 * Lit cube count in 0..16; it starts at 0, so nothing is lit before the first volume event.
	 */
	private int mCubeNumbers;
	
	public GPVideoSoundCubeView(Context context) {
		this(context,null);
	}
	
	public GPVideoSoundCubeView(Context context,AttributeSet attrs){
		this(context,attrs,0);
	}
	
	public GPVideoSoundCubeView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
		
	}
	
	private void init(Context context){
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(strokeWidth);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.BLACK);
	}
	
	/**
	 * Field initializers run before the constructor body calls init, so init already sees 15 here.
	 */
	private float strokeWidth = 15;
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Both bitmaps are decoded on each draw. Cube i sits at x = i * (bitmap width + 2dp), so
		// with a 20px bitmap and 2dp = 4px, the sixteenth cube starts at 15 * 24 = 360.
		mAlphaBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.alpha_volume);
		mWhiteBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.white_volume);
		int width = mAlphaBitmap.getWidth();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int widthPixels = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		int pxSpacing = Utils.dip2px(getContext(), 2);
		for (int i = 0; i < MAX_LINE_SIZE; i++) {
			canvas.drawBitmap(mAlphaBitmap, (width + pxSpacing) * i, 0, mPaint);
		}
		// A nonzero count n lights n cubes, and zero lights none. White cubes are drawn over
		// the dim row.
		for (int i = 0; i < mCubeNumbers; i++) {
				canvas.drawBitmap(mWhiteBitmap, (width + pxSpacing) * i, 0, mPaint);
		}

	}

	@Override
	public void reset() {
		PriroraPlayerPresenter controller = PriroraPlayerPresenter.getInstance(getContext());
		
		if(controller != null){
			controller.addOnSoundChangedListener(this);
		}
	}

	@Override
	public void hide() {
		PriroraPlayerPresenter controller = PriroraPlayerPresenter.getInstance(getContext());
		
		if(controller != null){
			controller.removeOnSoundChangedListener(this);
		}
		
	}

	@Override
	public void onSoundChanged(final int volume) {
		int maxSound = PlayerSoundPresenter.getInstance(getContext()).getMaxSoundVolume();
		// With maxSound 15 the count is volume * 16 / 15, so full volume lights all 16. With
		// maxSound 100 the divisor is 100 / 16 = 6, so volume 60 lights 10. Either way the result is capped
		// at 16.
		if (maxSound > MAX_LINE_SIZE) {
			mCubeNumbers = volume / (maxSound / MAX_LINE_SIZE);
		} else {
			mCubeNumbers = volume * MAX_LINE_SIZE / maxSound;
		}
		if (mCubeNumbers >MAX_LINE_SIZE) { 
			mCubeNumbers = MAX_LINE_SIZE;
		}
		// postInvalidate lets this callback request the redraw from a thread other than the UI
		// thread.
		postInvalidate();	}

}
