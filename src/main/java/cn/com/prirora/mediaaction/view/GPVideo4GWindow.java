/*
 * Overlay with Ok and Cancel buttons, shown when the presenter reports a 4G callback. reset()
 * registers it for 4G, error and full-screen callbacks. A 4G callback shows the overlay and
 * suspends playback unless an error was seen. Ok clears the current video's isFirst flag, resumes
 * and clears the error flag. Cancel leaves full screen and notifies exit on a background thread.
 * Both buttons hide the overlay and tell the presenter the window closed.
 */
package cn.com.prirora.mediaaction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prirora.player.R;
import cn.com.prirora.player.listener.PlayerListeners;
import cn.com.prirora.player.presenter.PriroraPlayerPresenter;

public class GPVideo4GWindow extends RelativeLayout implements PlayerListeners.OnFullScreenListener, PlayerListeners.OnIn4GWlanListener, PlayerListeners.OnErrorListener, BaseWidget {

    private TextView mCancle;
    private TextView mOk;
    private Context mContext;
    private boolean isError;

    /**
     * This constructor does not inflate the layout, so an instance made this way has no buttons.
     */
    public GPVideo4GWindow(Context context) {
        super(context);
    }


    public GPVideo4GWindow(Context context, AttributeSet atts) {
        super(context, atts);
        mContext = context;
        init(context);
    }


    private void init(Context mContext) {
        // Inflated without a parent and then added, so the layout root's own layout parameters are
        // not applied.
        View v = LayoutInflater.from(mContext).inflate(R.layout.wifi_waring_window, null);
        mCancle = (TextView) v.findViewById(R.id.cancle);
        mOk = (TextView) v.findViewById(R.id.ok);
        mCancle.setOnClickListener(mCancleclickListener);
        mOk.setOnClickListener(mOkclickListener);
        addView(v);
    }

    /**
     * Field initialisers run before the constructor body, so this listener already exists when
     * init attaches it.
     */
    OnClickListener mCancleclickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            GPVideo4GWindow.this.setVisibility(View.GONE);
            final PriroraPlayerPresenter controller =
                    PriroraPlayerPresenter.getInstance(getContext());
            if (controller != null) {
                // These two calls run on a new thread, so they may finish after the
                // notifyHide4GWindow call below.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        controller.setIsFullScreen(false);
                        controller.notifyExitStopPlayer();
                    }
                }).start();
                controller.notifyHide4GWindow(true);
            }
        }
    };

    OnClickListener mOkclickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            GPVideo4GWindow.this.setVisibility(View.GONE);
            PriroraPlayerPresenter controller = PriroraPlayerPresenter.getInstance(getContext());
            if (controller != null) {
                controller.getCurrentVideo().isFirst = false;
                controller.resume();
                controller.notifyHide4GWindow(true);
                // Clearing the flag lets the next 4G callback show the overlay again.
                isError = false;
            }
        }
    };

    @Override
    public void onFullScreen(boolean fullScreen, boolean isPlayReplace) {
        // Entering full screen does not show the overlay; leaving it hides the overlay.
        if (!fullScreen) {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void isIn4GListener(String url) {
        // After an error the overlay stays hidden and playback is not suspended until Ok clears
        // isError.
        if (!isError) {
            setVisibility(View.VISIBLE);
            PriroraPlayerPresenter controller =
                    PriroraPlayerPresenter.getInstance(getContext());
            if (controller != null) {
                controller.suspend();
            }
        }
    }

    @Override
    public void reset() {
        PriroraPlayerPresenter controller = PriroraPlayerPresenter.getInstance(getContext());
        if (controller != null ) {
            controller.addOnIn4GListener(this);
            controller.addOnErrorListener(this);
            controller.addOnFullScreenListener(this);
        }
    }

    @Override
    public void hide() {
    }


    @Override
    public boolean onError(String info, int what, int extra) {
        // Set before hiding, so later 4G callbacks are ignored.
        isError = true;
        setVisibility(GONE);
        return false;
    }
}
