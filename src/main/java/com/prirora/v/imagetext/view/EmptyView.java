/*
 * Shows an empty or error state made of an image, a tip line and a retry button, all inflated from
 * one layout. The setWifiError, setDataError and setDataNull presets change the image and the tip
 * together. Click listeners go to the retry button rather than to the whole view.
 */
package com.prirora.v.imagetext.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirora.v.core.R;

public class EmptyView extends RelativeLayout {

    private ImageView mEmptyView;
    private TextView mEmptyTip;
    private Button mErrorRetry;
    public View.OnClickListener listener;
    public EmptyView(Context context) {
        super(context);
    }

    /**
     * Only this constructor, the one layout inflation uses, inflates the children; every setter
     * reads the fields it assigns.
     */
    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the layout's views directly inside this
        // RelativeLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.empty_shelf_view, this);
        mEmptyView = (ImageView) view.findViewById(R.id.iv_empty_view);
        mEmptyTip = (TextView) view.findViewById(R.id.tv_empty_tip);
        mErrorRetry = (Button) view.findViewById(R.id.bt_retry);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setTipText(String text) {
        mEmptyTip.setText(text);
    }

    public void setDrawable(Drawable drawable) {
        mEmptyView.setImageDrawable(drawable);
    }

    public void setImagetResouce(int id) {
        mEmptyView.setImageResource(id);
    }


    /**
     * 设置重试按钮是否可见
     */

    public void setErrorRetryVisi() {
        mErrorRetry.setVisibility(VISIBLE);
    }

    public void setErrorRetryVisiable(boolean isVisiable) {
        // A hidden button uses INVISIBLE, so it still takes its space in the layout.
        mErrorRetry.setVisibility(isVisiable?VISIBLE:INVISIBLE);
    }


    public void setWifiError() {
        mEmptyView.setImageResource(R.drawable.wifi_empty);
        mEmptyTip.setText(getContext().getResources().getString(R.string.wifi_error_tip));

    }

    public void setDataError() {
        mEmptyView.setImageResource(R.drawable.error_empty);
        mEmptyTip.setText(getContext().getResources().getString(R.string.data_error_tip));

    }

    /**
     * Uses the same image as setDataError and differs only in the tip string.
     */
    public void setDataNull() {
        mEmptyView.setImageResource(R.drawable.error_empty);
        mEmptyTip.setText(getContext().getResources().getString(R.string.data_null_tip));

    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Only the retry button receives the listener, so taps elsewhere on the view do nothing;
        // the listener is also kept in the public field.
        this.listener = l;
        mErrorRetry.setOnClickListener(l);
    }

    public Button getRetryButton () {
        return mErrorRetry;
    }
}
