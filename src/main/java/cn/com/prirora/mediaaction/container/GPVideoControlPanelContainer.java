/*
 * Turns raw touches on the panel into tap and double-tap gestures with a GestureDetector. Each
 * gesture goes to the player presenter singleton, which is looked up from the view's context each
 * time. All touch events pass through onTouchEvent to the detector, and the detector reports the
 * gestures to the listener.
 */
package cn.com.prirora.mediaaction.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import cn.com.prirora.player.presenter.PriroraPlayerPresenter;

/**
 * The touch surface over the video: a tap goes to the presenter's single-touch event (which shows
 * or hides the control bars), a double tap to its double-touch event.
 */
public class GPVideoControlPanelContainer extends RelativeLayout {
    private final GestureDetector mGestureDetector;

    public GPVideoControlPanelContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // GestureDetector only follows a touch sequence whose down event is accepted, so
                // without true here no tap or double tap would be reported.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                PriroraPlayerPresenter presenter = PriroraPlayerPresenter.getInstance(getContext());
                // When no presenter is available, the gesture is consumed and dropped.
                if (presenter != null) {
                    presenter.touchScreenSingleEvent(e, null);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                PriroraPlayerPresenter presenter = PriroraPlayerPresenter.getInstance(getContext());
                if (presenter != null) {
                    presenter.touchScreenDoubleEvent(e, null);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's result is returned, and the accepted down event keeps the rest of the
        // gesture coming to this view.
        return mGestureDetector.onTouchEvent(event);
    }
}
