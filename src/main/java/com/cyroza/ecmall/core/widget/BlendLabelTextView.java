/*
 * Shows a row of small colored label chips followed by text that can wrap across several lines.
 * The chips are TextViews added to a LinearLayout inflated from a layout. The text lives in a
 * LineTextView, and it is prefixed with one U+3000 space per label character so that its first
 * line leaves room where the chips sit. The constructor reads styled attributes into fields, which
 * init applies to the text. setValueView then fills both the chips and the text, and the label
 * size sets each chip's text size and the chip row's top margin.
 */
package com.cyroza.ecmall.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.ecmall.widget.R;

import java.util.List;

/**
 * 标签+多行文字的View
 */

public class BlendLabelTextView extends LinearLayout{

    /**
     * Holds the label chips; it is emptied and refilled on every setValueView call.
     */
    private LinearLayout addBkendLabelView;
    private LineTextView contentTv;
    Context context;
    private int contentTextColor;
    private boolean hasContentTextColor;
    /**
     * The -1 default marks an attribute as unset; the code checks for != -1 or > 0 before applying
     * it.
     */
    private int contentTextLine;
    private float contentTextSize;
    private float labelTextSize;

    public BlendLabelTextView(Context context){
        this(context, null);
    }

    public BlendLabelTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BlendLabelTextView);
        // Color.WHITE is also -1, so whether blTextColor is set is read with hasValue instead.
        contentTextColor = a.getColor(R.styleable.BlendLabelTextView_blTextColor, -1);
        hasContentTextColor = a.hasValue(R.styleable.BlendLabelTextView_blTextColor);
        contentTextLine = a.getInt(R.styleable.BlendLabelTextView_blLine, -1);
        contentTextSize = a.getDimension(R.styleable.BlendLabelTextView_blTextSize, -1);
        labelTextSize = a.getDimension(R.styleable.BlendLabelTextView_blLabelTextSize, -1);
        // The TypedArray must be recycled after all reads and before init, which only uses the
        // copied fields.
        a.recycle();
        init();
    }

    private void init(){
        // With attachToRoot true, v is this view, so both children are looked up inside it.
        View v = LayoutInflater.from(context).inflate(R.layout.custom_bkend_label_txt_view, this, true);
        addBkendLabelView = (LinearLayout)v.findViewById(R.id.add_bkend_label_view);
        contentTv = (LineTextView) v.findViewById(R.id.content_txt_view);
        // setLines fixes the TextView height, while setLine sets the cap that LineTextView uses
        // when it splits and draws lines itself; both are needed.
        if(contentTextLine != -1){
            contentTv.setLines(contentTextLine);
            contentTv.setLine(contentTextLine);
        }
        if(hasContentTextColor){
            contentTv.setTextColor(contentTextColor);
        }
        if(contentTextSize > 0){
            // getDimension already returned pixels, so COMPLEX_UNIT_PX keeps the size from being
            // scaled a second time.
            contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
        }
    }

    public void setContentTextSize(int size){
        // This overload takes the size in sp, unlike the pixel sizes used elsewhere in this class.
        contentTv.setTextSize(size);
    }

    public void setValueView(List<TextLabelBase> lableList, String contentString){
        List<TextLabelBase> dataList = lableList;
        StringBuffer viewWidthStr = new StringBuffer();
        if(dataList != null && dataList.size() > 0){
            addBkendLabelView.removeAllViews();
            for(int i = 0; i < dataList.size(); i ++){
                // Null entries and empty titles add neither a chip nor prefix spaces, so the chips
                // and the reserved space stay matched.
                if(dataList.get(i) != null && dataList.get(i).labelTitle != null && !TextUtils.isEmpty(dataList.get(i).labelTitle)){
                    // Example: the two-character title "新品" adds two U+3000 spaces.
                    viewWidthStr.append(getLableWidth(dataList.get(i).labelTitle.length()));
                    addBkendLabelView.addView(getTextView(dataList.get(i), i));
                }
            }
        }else{
            addBkendLabelView.removeAllViews();
        }
        float sx = contentTv.getTextScaleX();
        if(contentTextSize > 0 && labelTextSize > 0 && contentTextSize > labelTextSize){
            // This cast requires the chip container's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)addBkendLabelView.getLayoutParams();
            // Example: content 42px, label 30px and scale 1.0 give (12/2 + 1.0) = 7px, which moves
            // the chips down to center them on the larger text.
            int martop = (int)((contentTextSize - labelTextSize)/2.0F + sx);
            if(martop > 0){
                lp.topMargin = martop;
                addBkendLabelView.setLayoutParams(lp);
            }
        }
        // A null or empty content string leaves only the prefix spaces.
        contentTv.setText(viewWidthStr.toString() + (TextUtils.isEmpty(contentString) ? "" : contentString));
    }

    private TextView getTextView(TextLabelBase textLabelBase, int position){
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The first chip gets no left margin, so it starts flush with the text. Margins and
        // padding are raw pixels.
        if (position > 0){
            viewParams.setMargins(3, 0, 3, 0);
        }else{
            viewParams.setMargins(0, 0, 3, 0);
        }
        textView.setLayoutParams(viewParams);
        textView.setPadding(6, 2, 6, 2);
        textView.setText(textLabelBase.labelTitle);
        textView.setTextColor(Color.parseColor(!TextUtils.isEmpty(textLabelBase.txColor) ? textLabelBase.txColor : "#333333"));
        if(labelTextSize > 0){
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        }else if(contentTextSize > 10){
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize - 10);
        }
        // Background choice in order: the color string, then a positive resource id, then a fixed
        // default color. Color.parseColor throws on a malformed string.
        if(!TextUtils.isEmpty(textLabelBase.labelBackgroundColor)){
            textView.setBackgroundColor(Color.parseColor(!TextUtils.isEmpty(textLabelBase.labelBackgroundColor) ? textLabelBase.labelBackgroundColor : "#8c2d99"));
        }else if(textLabelBase.labelBackgroudResource > 0){
            textView.setBackgroundResource(textLabelBase.labelBackgroudResource);
        }else{
            textView.setBackgroundColor(Color.parseColor("#8c2d99"));
        }
        return textView;
    }

    public void setTextLine(int line){
        contentTv.setLines(line);
        contentTv.setLine(line);
    }

    public LineTextView getTextView(){
        return contentTv;
    }

    private String getLableWidth(int fontWidth){
        // Returns fontWidth copies of U+3000; zero or negative gives "".
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i <= fontWidth-1 ; i++){
            sb.append("\u3000");
        }
        return sb.toString();
    }


}
