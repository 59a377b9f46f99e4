/*
 * Static helpers that build and style title bar views, with no state kept between calls. The
 * set*ViewParams methods give a LinearLayout button container the shared selector background,
 * minimum width and height from dimension resources, padding and gravity. The get* methods create
 * the back icon, the right-side text, image and button, and the ellipsized middle title. Each call
 * reads its styling from the core module's resources through the Context it is given.
 */
package com.cyroza.ecmall.core.widget.titleBar.template;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroza.ecmall.core.R;

public class TitleBarTemplateUtil {
    /**
     * Caps the middle title width in ems.
     */
    private static final int TITLE_MIDDLE_MAX_COUNT = 8;

    public static void setRightViewParams(Context context, LinearLayout btn, int width){
        btn.setBackgroundResource(R.drawable.title_bar_btn_bg_new_selector);
        // getDimension returns pixels as a float; the int cast truncates them.
        btn.setMinimumWidth((int) context.getResources().getDimension(R.dimen.title_bar_title_btn_width));
        btn.setMinimumHeight((int)context.getResources().getDimension(R.dimen.title_bar_title_btn_height));
        // Uses the same resource for the left and right padding, with no vertical padding.
        btn.setPadding((int)context.getResources().getDimension(R.dimen.title_bar_right_padding_right), 0, (int)context.getResources().getDimension(R.dimen.title_bar_right_padding_right), 0);
        // The width parameter goes to setGravity, so its value is read as Gravity flags.
        btn.setGravity(width);
    }

    /**
     * Same as the three-argument version, except the caller gives the horizontal padding in
     * pixels.
     */
    public static void setRightViewParams(Context context, LinearLayout btn, int width, int padding){
        btn.setBackgroundResource(R.drawable.title_bar_btn_bg_new_selector);
        btn.setMinimumWidth((int) context.getResources().getDimension(R.dimen.title_bar_title_btn_width));
        btn.setMinimumHeight((int)context.getResources().getDimension(R.dimen.title_bar_title_btn_height));
        btn.setPadding(padding, 0, padding, 0);
        btn.setGravity(width);
    }

    public static void setLeftViewParams(Context context, LinearLayout btn, int width){
        btn.setBackgroundResource(R.drawable.title_bar_btn_bg_new_selector);
        btn.setMinimumWidth((int) context.getResources().getDimension(R.dimen.title_bar_title_btn_width));
        btn.setMinimumHeight((int)context.getResources().getDimension(R.dimen.title_bar_title_btn_height));
        btn.setGravity(width);
        // Only left padding is set, so content starts at the back-button inset.
        btn.setPadding((int)context.getResources().getDimension(R.dimen.title_bar_back_padding_left),0,0,0);
    }


    public static void setBackViewParams(Context context, LinearLayout btn){
        btn.setBackgroundResource(R.drawable.title_bar_btn_bg_new_selector);
        btn.setMinimumWidth((int) context.getResources().getDimension(R.dimen.title_bar_title_btn_width));
        btn.setMinimumHeight((int) context.getResources().getDimension(R.dimen.title_bar_title_btn_height));
        // The back button always gets left and vertical-center gravity instead of taking it from
        // the caller.
        btn.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        btn.setPadding((int)context.getResources().getDimension(R.dimen.title_bar_back_padding_left),0,0,0);
    }

    public static View getBackView(Context context){
        ImageView imgView = new ImageView(context);
        // Returns only the back arrow icon; the caller adds it to a container styled with
        // setBackViewParams.
        imgView.setImageResource(R.drawable.title_bar_left_back);
        return imgView;
    }

    public static TextView getRightTextView(Context context){
        TextView tv = new TextView(context);
        // Right-side text shares the middle title's color but uses its own size resource, and it
        // is kept to one line.
        tv.setTextColor(context.getResources().getColor(R.color.title_bar_middle_text_color));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.title_bar_title_right_text_size));
        tv.setSingleLine();
        return tv;
    }

    public static ImageView getRightImgView(Context context){
        // Returned unstyled; the caller sets the image.
        ImageView iv = new ImageView(context);
        return iv;
    }

    public static Button getRightButton(Context context){
        // Returned unstyled; the caller sets the text and background.
        Button bt = new Button(context);
        return bt;
    }

    public static TextView getMiddleTextView(Context context){
        TextView tv = new TextView(context);
        tv.setTextColor(context.getResources().getColor(R.color.title_bar_middle_text_color));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.title_bar_title_text_size));
        tv.setSingleLine();
        tv.setMaxEms(TITLE_MIDDLE_MAX_COUNT);
        // Text longer than the width allowed by setMaxEms is cut at the end with an ellipsis on
        // the single line.
        tv.setEllipsize(TextUtils.TruncateAt.END);
        return tv;
    }

}
