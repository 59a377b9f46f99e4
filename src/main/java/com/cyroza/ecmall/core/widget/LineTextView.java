/*
 * Draws its own text instead of using TextView's layout. onDraw calls autoSplit to break the text
 * into lines that fit the view width, then paints each line at the next baseline in the stored
 * color. At most `line` lines are produced: 3 by default, or the value from the plLine attribute
 * or setLine. Text that runs past the last line has that line shortened and ended with "...".
 * setTextColor and setLine only store the value and invalidate, so the next draw picks it up.
 */
package com.cyroza.ecmall.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cyroza.ecmall.widget.R;

/**
 * 按宽度自动分行、超出行数以省略号结尾的textView
 */
public class LineTextView extends TextView {

    private int line = 3; // 总行数
    /**
     * 颜色
     */
    private int textcolor;

    public LineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreLineTextView);
        textcolor = a.getColor(R.styleable.PreLineTextView_plTextColor, Color.parseColor("#333333"));
        line = a.getInt(R.styleable.PreLineTextView_plLine, 3);
        a.recycle();
    }

    @Override
    public void setTextColor(int color) {
        // The color is not passed to super; it only reaches the paint inside onDraw.
        textcolor = color;
        invalidate();
    }

    public void setLine(int line){
        this.line = line;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = getPaint().getFontMetrics();
        // Line height is descent minus ascent (ascent is negative). Example: -28 and 8 give 36, so
        // the first baseline is at y=36 and the next ones follow every 36 plus the leading.
        float oldy = fm.descent - fm.ascent;
        float y = oldy;
        float x = 0;
        float padding = 0;
        float w = getWidth();
        // padding is 0, so the full view width is used and view padding is not subtracted.
        String[] content = autoSplit(getText().toString(), getPaint(), w - padding);
        for (String item : content) {
            if (TextUtils.isEmpty(item))
                continue;
            TextPaint pain = getPaint();
            pain.setColor(textcolor);
            canvas.drawText(item, x, y, pain);
            y += oldy + fm.leading;
        }
    }

    /**
     * 按给定宽度拆分文字，最多 getLineNumber() 行，末行超出时以 "..." 结尾
     */
    private String[] autoSplit(String content, Paint p, float width) {
        int length = content.length();
        float textWidth = p.measureText(content);


        // Text that fits goes back as a single line, whatever the cap is.
        if (textWidth <= width) {
            return new String[] { content };
        }



        int start = 0, end = 1, i = 0;
        // Sized to getLineNumber(); slots that are not filled stay null and are skipped when drawn.
        int lines = getLineNumber();
        if (getLineNumber() > lines){
            lines = lines;
        }else{
            lines = getLineNumber();
        }
        String[] lineTexts = new String[lines];
        while (start < length) {

            // end grows one character at a time. Once the slice is too wide, end steps back one
            // character and start..end becomes a line.
            if (p.measureText(content, start, end) > width) {
                end--;
                if (i == lines - 1){
                    // On the last allowed line, one more character is dropped before "..." is
                    // appended, and splitting stops.
                    end--;
                    lineTexts[i++] = ((String) content.subSequence(start, end))+"...";
                    break;
                }
                if (i >= 0 && i < lines) {
                    lineTexts[i++] = (String) content.subSequence(start, end);
                }
                start = end;
            }

            // The remaining tail goes into the current slot.
            if (end == length) {
                lineTexts[i] = (String) content.subSequence(start, end);
                break;
            }


            end += 1;
        }

        return lineTexts;
    }

    protected int getLineNumber() {
        return line;
    }
}
