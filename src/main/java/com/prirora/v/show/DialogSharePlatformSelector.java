/*
 * Shows a share picker in a Dialog that show(gravity) builds once and then reuses. Gravity.BOTTOM
 * gives a full-width bottom sheet with a horizontal list of ConfigHelper.getShareTargets();
 * Gravity.RIGHT gives a right-hand panel with a three-column grid of getRightShareTargets(). A tap
 * in ShareItemAdapter calls back onClick, which hands the tapped target's media, the stored share
 * parameters and the callback to SharePlatformDistribution, then dismisses. Every dismissal is
 * passed on to the base class's dismiss listener. release drops the dialog so the next show builds
 * a new one, and onActivityResult forwards results to the distribution's share handler.
 */
package com.prirora.v.show;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.prirora.v.SharePlatformDistribution;
import com.prirora.v.ShareResultCallBack;
import com.prirora.v.helper.ConfigHelper;
import com.prirora.v.model.ShareTarget;
import com.prirora.v.params.BaseShareParam;
import com.prirora.v.share.R;

public class DialogSharePlatformSelector extends BaseSharePlatformSelector implements ShareItemAdapter.OnItemClickListener {
    private final Context mContext;
    private RecyclerView mShareItem;
    private ShareItemAdapter mShareAdapter;
    private Dialog mShareDialog;
    private SharePlatformDistribution mPlatformDistribution;
    private BaseShareParam mShareParam;
    private ShareResultCallBack mCallback;
    private int gravity;

    /**
     * Only stores its collaborators; no views exist until show.
     */
    public DialogSharePlatformSelector(Context context, OnShareSelectorDismissListener dismissListener, SharePlatformDistribution mPlatformDistribution, BaseShareParam shareModel, ShareResultCallBack shareResultCallBack) {
        super(context, dismissListener);
        mContext = context;
        this.mPlatformDistribution=mPlatformDistribution;
        this.mShareParam=shareModel;
        this.mCallback=shareResultCallBack;
    }

    @Override
    public void show(int gravity) {
        // Built only on the first show, so a later show with another gravity reuses the first
        // dialog; callers must pass Gravity.BOTTOM or Gravity.RIGHT, the only values that build
        // one.
        if (mShareDialog == null) {
            if (Gravity.BOTTOM==gravity){
                mShareDialog =   createDialog();
            }else if (Gravity.RIGHT==gravity){
                mShareDialog =   createDialog(gravity);
            }
            // Registered once per dialog, so it fires for the cancel button, item taps, the back
            // key and release alike.
            mShareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (getDismissListener() != null) {
                        getDismissListener().onDismiss();
                    }
                }
            });
        }
        mShareDialog.show();

    }

    public Dialog createDialog() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.share_socialize_shareboard_main, null);

        mShareItem = (RecyclerView) view.findViewById(R.id.rl_share_item);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Gravity.BOTTOM makes the adapter inflate the bottom item layout and hide platform names.
        mShareAdapter = new ShareItemAdapter(getContext(), ConfigHelper.getShareTargets(),Gravity.BOTTOM);
        mShareAdapter.setItemClickListener(this);
        mShareItem.setLayoutManager(manager);
        mShareItem.setAdapter(mShareAdapter);

        Dialog dialog = new Dialog(getContext(), R.style.Share_Dialog);
        dialog.setContentView(view);


        Window window = dialog.getWindow();

        DisplayMetrics metrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        android.view.ViewGroup.LayoutParams lp = window.getAttributes();
        int screenwidth = metrics.widthPixels;
        // Window width is set to the screen width in pixels so the sheet spans the display; height
        // comes from the layout and style.
        lp.width = screenwidth;
        window.setAttributes((WindowManager.LayoutParams) lp);

        window.setWindowAnimations(R.style.ShareDialogAnimationSlidBottom);
        window.setGravity(Gravity.BOTTOM);

        Button btCancel = (Button) view.findViewById(R.id.bt_share_socialize_shareboard_main);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through dismiss so the dismiss listener still runs.
                dismiss();
            }
        });
        return dialog;
    }

    public Dialog createDialog(int gravity) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.share_socialize_shareboard_right, null);

        mShareItem = (RecyclerView) view.findViewById(R.id.rl_share_item);

        // Three columns per row.
        GridLayoutManager manager=new GridLayoutManager(getContext(),3);
        mShareAdapter = new ShareItemAdapter(getContext(), ConfigHelper.getRightShareTargets(),Gravity.RIGHT);
        mShareAdapter.setItemClickListener(this);
        mShareItem.setLayoutManager(manager);
        mShareItem.setAdapter(mShareAdapter);

        Dialog dialog = new Dialog(getContext(), R.style.Share_Dialog);
        dialog.setContentView(view);


        Window window = dialog.getWindow();
        // A dim amount of 0 leaves the screen behind the panel undimmed.
        window.setDimAmount(0f);

        DisplayMetrics metrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        android.view.ViewGroup.LayoutParams lp = window.getAttributes();

        // Both sizes derive from screen height, multiplied before the integer division: a
        // 1080-pixel height gives a width of 1080*16/25 = 691 and a height of 1080.
        lp.width = metrics.heightPixels*16/25;
        lp.height = metrics.heightPixels;

        window.setAttributes((WindowManager.LayoutParams) lp);

        window.setWindowAnimations(R.style.ShareDialogAnimationSlidRight);
        window.setGravity(Gravity.RIGHT);

        return dialog;
    }

    @Override
    public void dismiss() {
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
    }

    @Override
    public void release() {
        dismiss();
        // Clearing the reference makes the next show build a fresh dialog.
        mShareDialog = null;
        super.release();
    }

    @Override
    public void onClick(View view, int position) {
        // Position comes from the adapter, which only passes non-negative positions; the picker
        // closes even when nothing is shared.
        shareTo(mShareAdapter.getShareTarget(position));
        onShareSelectorDismiss();
    }

    private void onShareSelectorDismiss(){
        dismiss();
    }

    private void shareTo(ShareTarget item) {
        if (mShareParam!=null){
            // The Context given to the constructor must be an Activity, or this cast throws
            // ClassCastException.
            mPlatformDistribution.share((Activity) getContext(),item.media,mShareParam,mCallback);
        }
    }

    /**
     * The host Activity must forward its own results here so the platform handler can finish a
     * share; without a handler this does nothing.
     */
    public  void onActivityResult(int requestCode, int resultCode, Intent data){
        if (mPlatformDistribution.getmShareHandler()!=null){
            mPlatformDistribution.getmShareHandler().onActivityResult(requestCode,resultCode,data);
        }
    }


}
