/*
 * Modal loading indicator built on AlertDialog: the constructor inflates a layout holding an
 * animated image and a message label and shows the dialog at once, while the show and dismiss
 * overrides start and stop the image's frame animation around the base calls. Building one
 * therefore puts it on screen, and later show calls can change the message.
 */
package com.cyroza.ecmall.theme.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.ecmall.theme.R;

/**
 * This is comm loading dialog.
 */
public class GThemeLoadingDialog extends AlertDialog {

    private ImageView ivShowLoading;
    private TextView tvMessage;

    public GThemeLoadingDialog(Context context) {
        super(context, R.style.gtheme_loading);
        View defaultLoadingView = getLayoutInflater().inflate(R.layout.gtheme_dialog_loading, null);
        ivShowLoading = (ImageView) defaultLoadingView.findViewById(R.id.iv_comm_loading);
        tvMessage = (TextView) defaultLoadingView.findViewById(R.id.tv_comm_loading_msg);
        // show() comes before setContentView because AlertDialog installs its own content when
        // first shown; setting the inflated view afterwards replaces it.
        show();
        setContentView(defaultLoadingView);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void show() {
        show("");
    }

    public void show(String message) {
        super.show();
        // The label is made visible even for the empty message that plain show() passes.
        tvMessage.setVisibility(View.VISIBLE);
        tvMessage.setText(message);
        // The image's drawable must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        AnimationDrawable ad = (AnimationDrawable) ivShowLoading.getDrawable();
        ad.start();
    }

    @Override
    public void dismiss() {
        // The frame animation is stopped before the dialog goes away, so it does not keep running
        // after dismissal.
        AnimationDrawable ad = (AnimationDrawable) ivShowLoading.getDrawable();
        ad.stop();
        super.dismiss();
    }

}
