/*
 * Compound view for entering a captcha: it inflates a layout with a text field, a clear button and
 * a captcha image, then wires them together. Tapping the image runs getCaptcha, which first
 * fetches a response holding a photo URL and then downloads that picture into the image, showing a
 * toast if either step fails. Typing in the field notifies an optional listener and shows the
 * clear button only while the trimmed text is not empty. Each constructor calls initViews before
 * initListener, because the listeners attach to views that only exist after inflation.
 */
package com.cyroza.ecmall.business.login.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyroza.ecmall.business.login.bean.ProFileCheckodeResponse;
import com.cyroza.ecmall.business.login.task.DownProFileCheckodeTask;
import com.cyroza.ecmall.business.login.task.GetProFileCheckodeTask;
import com.cyroza.ecmall.core.util.view.ToastUtils;
import com.cyroza.ecmall.login.R;

public class CustomCaptchaLayout extends RelativeLayout {
    /**
     * Kept for inflating the layout, creating the tasks, showing toasts and reading resources.
     */
    private Context context;
    private EditText mCaptchaCodeEdit;
    private ImageView mCaptchaCodeDel;
    private RelativeLayout mCaptchaCodeLayout;
    private ImageView mCaptchaLoginCode;
    /**
     * Optional; while null, text changes only update the clear button.
     */
    private CodeEditTextChangedListener codeEditTextChangedListener;

    public CustomCaptchaLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
        initListener();
    }

    public CustomCaptchaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        initListener();
    }

    public CustomCaptchaLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
        initListener();
    }

    /**
     * Setting null leaves the field empty, and the watcher then hides the clear button.
     */
    public void detmCaptchaCodeEditText() {
        mCaptchaCodeEdit.setText(null);
    }

    /**
     * Returns the raw text, so surrounding spaces are kept even though the watcher trims before
     * its empty check.
     */
    public String getmCaptchaCodeEditText() {
        return mCaptchaCodeEdit.getText().toString();
    }

    /**
     * Each colour falls back to its default when Color.parseColor throws. For example, textcolor
     * "abc" keeps #666666, while hintTextColor "#FF0000" replaces #999999.
     */
    public void setmCaptchaCodeEdit(String textcolor, String hintTextColor) {
        int textcolorNow = Color.parseColor("#666666");
        try {
            textcolorNow = Color.parseColor(textcolor);
        } catch (Exception e) {
        }

        int hintTextcolorNow = Color.parseColor("#999999");
        try {
            hintTextcolorNow = Color.parseColor(hintTextColor);
        } catch (Exception e) {
        }

        mCaptchaCodeEdit.setTextColor(textcolorNow);
        mCaptchaCodeEdit.setHintTextColor(hintTextcolorNow);
    }


    private void initViews() {
        // Passing this as root attaches the inflated children to this view, so the lookups below
        // search this view's own subtree.
        View view = View.inflate(context, R.layout.custom_captcha_layout, this);
        mCaptchaCodeLayout = (RelativeLayout) view.findViewById(R.id.captcha_code_layout);
        mCaptchaCodeEdit = (EditText) view.findViewById(R.id.captcha_code_edit);
        mCaptchaCodeDel = (ImageView) view.findViewById(R.id.captcha_code_del_imageView);
        mCaptchaLoginCode = (ImageView) view.findViewById(R.id.captcha_login_code);
    }

    private void initListener() {
        mCaptchaLoginCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getCaptcha();
            }
        });
        mCaptchaCodeDel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCaptchaCodeEdit.setText(null);
            }
        });

        mCaptchaCodeEdit.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // The listener fires before the visibility update, on every change, including clears
            // made in code. Text of only spaces trims to "", so "   " hides the clear button.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (codeEditTextChangedListener != null) {
                    codeEditTextChangedListener.EditTextChange();
                }
                String name = mCaptchaCodeEdit.getText().toString();
                if (!TextUtils.isEmpty(name)) {
                    name = name.trim();
                }
                if (TextUtils.isEmpty(name)) {
                    mCaptchaCodeDel.setVisibility(View.GONE);
                } else {
                    mCaptchaCodeDel.setVisibility(View.VISIBLE);
                }
            }

            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Two chained network tasks. The download starts only when the first task succeeds, because it
     * needs result.photoUrl from that response. In the download callback, only a null bitmap
     * counts as failure and shows the toast, leaving the current picture in place.
     */
    public void getCaptcha() {
        GetProFileCheckodeTask task = new GetProFileCheckodeTask(context, true) {
            @Override
            public void onPost(boolean success, ProFileCheckodeResponse result, String errorMessage) {
                super.onPost(success, result, errorMessage);
                if (success) {
                    DownProFileCheckodeTask downTask = new DownProFileCheckodeTask(context,
                            true, result.photoUrl) {
                        @Override
                        public void onPost(boolean success, Bitmap result, String errorMessage) {
                            super.onPost(success, result, errorMessage);
                            if (result == null) {
                                ToastUtils.showMiddleToast(context, null, context.getString(R.string.get_verification_error));
                                return;
                            }
                            BitmapDrawable bd = new BitmapDrawable(context.getResources(), result);
                            // The bitmap becomes the view's background rather than its image
                            // source.
                            mCaptchaLoginCode.setBackgroundDrawable(bd);
                        }
                    };
                    downTask.exec();
                } else {
                    ToastUtils.showMiddleToast(context, null, context.getString(R.string.get_verification_error));
                }
            }
        };
        task.exec();
    }

    /**
     * Removes every compound drawable around the field and its padding, so no icon space is left.
     */
    public void setCaptchaCodeIconGone() {
        mCaptchaCodeEdit.setCompoundDrawables(null, null, null, null);
        mCaptchaCodeEdit.setCompoundDrawablePadding(0);
    }

    public void setCodeEditTextChangedListener(CodeEditTextChangedListener codeEditTextChangedListener) {
        this.codeEditTextChangedListener = codeEditTextChangedListener;
    }

    /**
     * Callback invoked with no arguments on each text change in the captcha field.
     */
    public static interface CodeEditTextChangedListener {
        public void EditTextChange();
    }
}
