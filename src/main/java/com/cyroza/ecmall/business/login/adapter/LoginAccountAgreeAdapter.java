/*
 * Turns a list of agreement beans into flow-layout tags: the base TagAdapter holds the list, and
 * getView builds a new TextView for each position, showing the title in 《》 marks in the login gray
 * color.
 */
package com.cyroza.ecmall.business.login.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyroza.ecmall.business.login.bean.MyGomeQuickAccountBean;
import com.cyroza.ecmall.core.widget.flowLayout.FlowLayout;
import com.cyroza.ecmall.core.widget.flowLayout.TagAdapter;
import com.cyroza.ecmall.core.widget.flowLayout.TagFlowLayout;
import com.cyroza.ecmall.login.R;

import java.util.List;

/**
 * One tag per agreement, titled 《title》.
 */
public class LoginAccountAgreeAdapter extends TagAdapter<MyGomeQuickAccountBean> {

    private final Context mContext;

    /**
     * The layout argument is not kept; only the list goes to the base adapter.
     */
    public LoginAccountAgreeAdapter(Context context, TagFlowLayout layout, List<MyGomeQuickAccountBean> agreements) {
        super(agreements);
        mContext = context;
    }

    @Override
    public View getView(FlowLayout parent, int position, MyGomeQuickAccountBean agreement) {
        // A new view is made on each call; a null title shows as 《null》.
        TextView tag = new TextView(mContext);
        tag.setText("《" + agreement.title + "》");
        tag.setTextColor(mContext.getResources().getColor(R.color.login_gray_front));
        return tag;
    }
}
