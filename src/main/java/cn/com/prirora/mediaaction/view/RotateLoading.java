/*
 * Draws a 270-degree arc at a moving start angle and, while the view itself is VISIBLE, schedules
 * the next frame about 16 ms later, so the arc turns by a fixed step per frame; colour, stroke
 * width and step are read once from XML attributes in the constructor.
 */
package cn.com.prirora.mediaaction.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.com.prirora.player.R;

/**
 * A loading spinner: an arc that turns while the view is shown. Attributes: loading_width,
 * loading_color, loading_speed (degrees a frame).
 */
public class RotateLoading extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();
    private final int mSpeed;
    private int mAngle;

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RotateLoading);
        mPaint.setColor(a.getColor(R.styleable.RotateLoading_loading_color, Color.WHITE));
        mPaint.setStrokeWidth(a.getDimensionPixelSize(R.styleable.RotateLoading_loading_width,
                (int) (3 * getResources().getDisplayMetrics().density)));
        mSpeed = a.getInt(R.styleable.RotateLoading_loading_speed, 10);
        a.recycle();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by the stroke width keeps the centred stroke inside the view.
        float inset = mPaint.getStrokeWidth();
        mArcBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mArcBounds, mAngle, 270, false, mPaint);
        if (getVisibility() == VISIBLE) {
            // With the default step of 10, an angle of 350 becomes 0 rather than 360.
            mAngle = (mAngle + mSpeed) % 360;
            postInvalidateDelayed(16);
        }
    }
}
