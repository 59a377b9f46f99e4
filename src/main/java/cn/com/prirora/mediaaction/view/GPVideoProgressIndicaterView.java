/*
 * An image button that shows a forward or backward drawable, chosen by the direction of the latest
 * drag position the player presenter reports. Each drag position is compared with the one kept
 * from the previous call, and ordinary progress updates are ignored. Only the attribute-set
 * constructor registers with the presenter; reset adds and hide removes the progress listener.
 */
package cn.com.prirora.mediaaction.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageButton;

import cn.com.prirora.player.R;
import cn.com.prirora.player.listener.PlayerListeners;
import cn.com.prirora.player.presenter.PriroraPlayerPresenter;

public final class GPVideoProgressIndicaterView extends ImageButton implements BaseWidget, PlayerListeners.OnProgressUpdateListener{

    /**
     * Position from the previous drag callback, starting at 0, so a first drag to any positive
     * position shows forward.
     */
    private long mPosition = 0;

    public GPVideoProgressIndicaterView(Context context) {
        super(context);
    }

    public GPVideoProgressIndicaterView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        int[] buttonAtts = new int[] {
            android.R.attr.background
        };

        TypedArray typedArr = context.obtainStyledAttributes(attributeSet, buttonAtts);
        if (typedArr != null) {

            // -1 means the layout gave no background, so the default play button drawable is used.
            int i = typedArr.getResourceId(0, -1);

            if (i == -1) {
                this.setBackgroundResource(R.drawable.playbutton);

            }

            typedArr.recycle();
        } else {
            this.setBackgroundResource(R.drawable.playbutton);
        }

        final PriroraPlayerPresenter controller = PriroraPlayerPresenter.getInstance(context);
        if (controller != null)
            controller.addOnProgressUpdateListener(this);
    }

    @Override
    public void reset() {
        final PriroraPlayerPresenter controller = PriroraPlayerPresenter
                .getInstance(getContext());

        if (controller != null)
            controller.addOnProgressUpdateListener(this);

    }

    @Override
    public void hide() {
        final PriroraPlayerPresenter controller = PriroraPlayerPresenter
                .getInstance(getContext());
        if (controller != null)
            controller.removeOnProgressUpdateListener(this);

    }

    @Override
    public void onProgressUpdate(long position, long duration) {
    }

    @Override
    public void onDragProgess(long position, long duration) {
        Log.d("GPVideoProgressIndicate", "mPosition:" + mPosition + "progress:" + position + "duration" + duration);
        // Only a strictly larger position shows forward. An equal or smaller one shows backward,
        // e.g. 50000 after 60000.
        if (mPosition < position) {

            this.setBackgroundResource(R.drawable.forward);
        } else {

            this.setBackgroundResource(R.drawable.backward);

        }
        mPosition = position;
    }

}
