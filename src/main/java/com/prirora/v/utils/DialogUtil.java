/*
 * Wraps a Dialog inflated from dialog_layout, whose visible parts and window size depend on one of
 * three type codes passed to the constructor. After construction, callers chain setTitle,
 * setMessage and setPositiveBtn or setNegativeBtn, then call showDialog. Both standard buttons
 * dismiss the dialog before invoking the optional BtnClickCallBack. setNewButton appends extra
 * buttons with their own listeners. showDialog and cancelDialog can be called repeatedly because
 * they check isShowing first.
 */
package com.prirora.v.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirora.v.core.R;
import com.prirora.v.imagetext.utils.ScreenUtils;

public class DialogUtil {
    /**
     * Type codes accepted by the constructor. Any other value changes neither visibility nor
     * window size.
     */
    public static int DialogWithMsg = 100;
    public static int DialogBtnOnly = 101;
    public static int DialogOneBtn = 102;
    private View dialogView;
    private Dialog dialog;
    private Context mContext;
    private TextView mDialogTitle;
    private TextView mDialogMsg;
    private TextView mDialogConfirm;
    private TextView mDialogCancel;
    private LinearLayout textLayout;
    private LinearLayout btnVerticalLayout;
    private LinearLayout btnHorizantalLayout;
    private BtnClickCallBack clickCallBack;

    public void setClickCallBack(BtnClickCallBack callBack) {
        this.clickCallBack = callBack;
    }

    /**
     * initDialogView has to run first because it creates the dialog and finds the views that
     * initDialogSetting and every setter use.
     */
    public DialogUtil(Context context, int dialogType) {
        this.mContext = context;
        initDialogView(dialogType);
        initDialogSetting(dialogType);
    }

    private void initDialogView(int dialogType) {
        dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_layout, null);
        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        mDialogTitle = (TextView) dialogView.findViewById(R.id.dialog_title);
        mDialogMsg = (TextView) dialogView.findViewById(R.id.dialog_message);
        mDialogConfirm = (TextView) dialogView.findViewById(R.id.dialog_btn_sure);
        mDialogCancel = (TextView) dialogView.findViewById(R.id.dialog_btn_cancel);
        textLayout = (LinearLayout) dialogView.findViewById(R.id.dialog_content_layout);
        // The message type shows the content area and swallows the back key, so only a button can
        // close it.
        if (DialogWithMsg == dialogType) {
            textLayout.setVisibility(View.VISIBLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        } else if (DialogBtnOnly == dialogType) {
        } else if (DialogOneBtn == dialogType) {
            // The one-button type swallows back in the same way, hides the cancel button and shows
            // the content area.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            mDialogCancel.setVisibility(View.GONE);
            textLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initDialogSetting(int dialogType) {
        // These settings run after initDialogView for every type. Back still cannot cancel the
        // types whose key listener consumes it, and touching outside never cancels.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        Window mWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        int[] size = ScreenUtils.getScreenSize(mContext);
        if (DialogWithMsg == dialogType) {
            // The width is three quarters of the shorter screen side and the height is three
            // fifths of that width. On a 1080x1920 screen this gives 810 by 486.
            lp.width = Math.min(size[0], size[1]) * 3 / 4;
            lp.height = lp.width * 3 / 5;
        } else if (DialogBtnOnly == dialogType) {
            // The button-only type is anchored to the bottom with the default window size.
            mWindow.setGravity(Gravity.BOTTOM);
        }
        mWindow.setAttributes(lp);
    }

    public DialogUtil setTitle(String title) {
        mDialogTitle.setVisibility(View.VISIBLE);
        mDialogTitle.setText(title);
        return this;
    }

    /**
     * Applies to both the title and the message, while the next two setters apply to only one of
     * them.
     */
    public DialogUtil setGravity(int gravity) {
        mDialogTitle.setGravity(gravity);
        mDialogMsg.setGravity(gravity);
        return this;
    }

    public DialogUtil setTitleGravity(int gravity) {
        mDialogTitle.setGravity(gravity);
        return this;
    }

    public DialogUtil setMsgGravity(int gravity) {
        mDialogMsg.setGravity(gravity);
        return this;
    }

    public DialogUtil setMessage(String message) {
        mDialogMsg.setVisibility(View.VISIBLE);
        mDialogMsg.setText(message);
        return this;
    }

    public DialogUtil setNegativeBtn(String btnText) {
        mDialogCancel.setVisibility(View.VISIBLE);
        // Null or empty text keeps the label from the layout.
        if (!TextUtils.isEmpty(btnText)) {
            mDialogCancel.setText(btnText);
        }
        // The dialog is dismissed before the callback runs. clickCallBack is read at click time,
        // so setClickCallBack can come before or after this.
        mDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
                if (clickCallBack != null) {
                    clickCallBack.cancel();
                }
            }
        });
        return this;
    }

    /**
     * Same contract as setNegativeBtn, but it calls confirm instead of cancel.
     */
    public DialogUtil setPositiveBtn(String btnText) {
        mDialogConfirm.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(btnText)) {
            mDialogConfirm.setText(btnText);
        }
        mDialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
                if (clickCallBack != null) {
                    clickCallBack.confirm();
                }
            }
        });
        return this;
    }

    /**
     * The layout root is cast to LinearLayout, and the new button is appended after its existing
     * children. The given listener alone handles the click, and the dialog is not dismissed.
     * Unlike the other setters, this method does not return this.
     */
    public void setNewButton(String btnText, View.OnClickListener clickListener) {
        Button button = new Button(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        button.setLayoutParams(params);
        button.setText(btnText);
        button.setTextSize(14);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(clickListener);
        ((LinearLayout) dialogView).addView(button);
    }

    public void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void cancelDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface BtnClickCallBack {
        void confirm();
        void cancel();
    }
}
