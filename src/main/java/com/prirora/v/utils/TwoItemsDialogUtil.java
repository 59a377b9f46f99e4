/*
 * Shows a full-width sheet at the bottom of the screen with two items from dialog_two_item_layout.
 * The constructor inflates the layout, wires both items and applies the window settings, so the
 * dialog is ready for showDialog. Tapping tv_cancel_sub dismisses the dialog and then calls the
 * registered SubBtnClickCallBack.confirm. Tapping tv_cancel only dismisses it.
 */
package com.prirora.v.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.prirora.v.core.R;

public class TwoItemsDialogUtil {
    private View dialogView;
    private Dialog dialog;
    private Context mContext;
    private TextView mSubCancel;
    private TextView mCancel;
    private SubBtnClickCallBack clickCallBack;
    public TwoItemsDialogUtil(Context context ) {
        this.mContext = context;
        initDialogView();
    }
    private void initDialogView(){
        dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_two_item_layout,null);
        dialog = new Dialog(mContext,R.style.dialog_style);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        mSubCancel = (TextView)dialogView.findViewById(R.id.tv_cancel_sub);
        mCancel = (TextView)dialogView.findViewById(R.id.tv_cancel);
        mSubCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
                // clickCallBack is used without a null check, so setSubClickCallBack has to be
                // called before this item can be tapped.
                clickCallBack.confirm();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
            }
        });
        initDialogSetting();
    }
    private void initDialogSetting(){
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        Window mWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // MATCH_PARENT width combined with bottom gravity is what makes it a full-width bottom
        // sheet. Touching outside does not dismiss it, but the back key can.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setAttributes(lp);
    }


    public void setSubClickCallBack(SubBtnClickCallBack callBack ){
        this.clickCallBack = callBack;
    }
    public void showDialog(){
        if(dialog != null && !dialog.isShowing()){
            dialog.show();
        }
    }

    public void cancelDialog(){
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    public interface SubBtnClickCallBack{
        void confirm();
    }

}
