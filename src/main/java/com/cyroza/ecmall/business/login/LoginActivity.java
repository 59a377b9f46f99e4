/*
 * Runs the password sign-in. The login button trims both fields, checks the network and non-empty
 * input, asks for a four-character code while the captcha row is shown, and then runs
 * MemberLoginTask. Success needs both a successful task and a DYN_USER_ID cookie. A failure whose
 * answer asks for a captcha shows the captcha row and loads a picture through two chained tasks.
 * The account that needed the captcha is stored in GlobalConfig, so typing it again shows the
 * captcha before any new attempt.
 */
package com.cyroza.ecmall.business.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.ecmall.business.login.bean.MemberLogin;
import com.cyroza.ecmall.business.login.bean.ProFileCheckodeResponse;
import com.cyroza.ecmall.business.login.task.DownProFileCheckodeTask;
import com.cyroza.ecmall.business.login.task.GetProFileCheckodeTask;
import com.cyroza.ecmall.business.login.task.MemberLoginTask;
import com.cyroza.ecmall.business.login.ui.activity.LoginManager;
import com.cyroza.ecmall.business.login.ui.activity.StoreMemberLoginActivity;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.ui.activity.AbsSubActivity;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.ecmall.core.util.view.ToastUtils;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleLeftTemplateBack;
import com.cyroza.ecmall.frame.common.NetUtility;
import com.cyroza.ecmall.login.R;

/**
 * The app's sign-in screen: account and password (and a captcha once the server asks for one).
 * On success the user is in GlobalConfig, the result is RESULT_OK and the screen closes. It also
 * opens the store-card sign-in, whose success closes this screen the same way. Subclasses give
 * their own screen through localOnCreate.
 */
public class LoginActivity extends AbsSubActivity implements TextWatcher {

    /**
     * Request code for the store-card sign-in, matched in onActivityResult.
     */
    private static final int REQUEST_STORE_MEMBER_LOGIN = 11;

    private EditText mUsernameEdit;
    private EditText mPasswordEdit;
    private EditText mCodeEdit;
    private View mCodeLayout;
    private ImageView mCodeImage;
    /**
     * Trimmed input from the last login press; getMessage reads these, so handleLogin sets them
     * before calling it.
     */
    private String mUsername;
    private String mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localOnCreate();
    }

    /**
     * Binds all fields and click handlers used by handleLogin, obtainVerification and
     * onTextChanged.
     */
    protected void localOnCreate() {
        setContentView(R.layout.mygome_login);
        addTitleLeft(new TitleLeftTemplateBack(this));
        setHideLine(true);
        ((TextView) findViewById(R.id.tv_page_title)).setText(R.string.login_page_title);
        mUsernameEdit = (EditText) findViewById(R.id.login_username_edit);
        mPasswordEdit = (EditText) findViewById(R.id.login_password_edit);
        mCodeEdit = (EditText) findViewById(R.id.login_code_edit);
        mCodeLayout = findViewById(R.id.login_code_layout);
        mCodeImage = (ImageView) findViewById(R.id.image_login_code);
        // Account and password can be prefilled from intent extras; a missing extra leaves the
        // field empty.
        mUsernameEdit.setText(getIntent().getStringExtra("membercardNumber"));
        mPasswordEdit.setText(getIntent().getStringExtra("membercardPassword"));
        // Only the account field is watched, so that the captcha appears for an account that
        // needed one.
        mUsernameEdit.addTextChangedListener(this);
        findViewById(R.id.next_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleLogin();
            }
        });
        mCodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                obtainVerification();
            }
        });
        findViewById(R.id.tv_store_member_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(LoginActivity.this, StoreMemberLoginActivity.class), REQUEST_STORE_MEMBER_LOGIN);
            }
        });
    }

    /** Whether the saved session may sign the user in at the next start. */
    public static void setAutoLogin(boolean autoLogin) {
        PreferenceUtils.setBooleanValue("isAutoLogin", autoLogin);
    }

    private void handleLogin() {
        mUsername = mUsernameEdit.getText().toString().trim();
        mPassword = mPasswordEdit.getText().toString().trim();
        String code = mCodeEdit.getText().toString().trim();
        // Any of the three problems shows the single message getMessage picks, checked in the
        // order account, password, network: an empty account with no network shows login_non_user.
        if (!NetUtility.isNetworkAvailable(this) || TextUtils.isEmpty(mUsername) || TextUtils.isEmpty(mPassword)) {
            ToastUtils.showMiddleToast(this, null, getMessage().toString());
        } else if (mCodeLayout.getVisibility() == View.VISIBLE && code.length() != 4) {
            ToastUtils.showMiddleToast(this, null, getString(R.string.input_check_code_login));
        } else {
            new MemberLoginTask(this, true, mUsername, mPassword, code, "") {
                @Override
                public void onPost(boolean success, MemberLogin result, String errorMessage) {
                    super.onPost(success, result, errorMessage);
                    // A successful answer without the user cookie is treated as a failure.
                    if (success && !TextUtils.isEmpty(GlobalConfig.getInstance().cookieMap.get("DYN_USER_ID"))) {
                        onLoginSuccess();
                    } else if (result != null) {
                        // The account is remembered so that typing it again shows the captcha, and
                        // a picture is loaded at once; the fail reason is still shown below.
                        if ("Y".equals(result.isNeedCaptcha)) {
                            GlobalConfig.getInstance().errorName = mUsername;
                            mCodeLayout.setVisibility(View.VISIBLE);
                            obtainVerification();
                        }
                        ToastUtils.showMiddleToast(LoginActivity.this, null, result.getFailReason());
                    } else {
                        // No answer at all gives the generic load-failure message.
                        ToastUtils.showMiddleToast(LoginActivity.this, null, getString(R.string.data_load_fail_exception));
                    }
                }
            }.exec();
        }
    }

    private void onLoginSuccess() {
        // Marks the session as signed in and enables auto sign-in before closing with RESULT_OK.
        LoginManager.setFirstLogin(this);
        GlobalConfig.isLogin = true;
        GlobalConfig.isThreadLogin = true;
        setAutoLogin(true);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The store-card screen's result code is not read; the global sign-in flag decides whether
        // this screen closes too.
        if (requestCode == REQUEST_STORE_MEMBER_LOGIN && GlobalConfig.isLogin) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /** Why the sign-in cannot start: no account, no password, or no network. */
    public CharSequence getMessage() {
        // Returns empty text when all three checks pass.
        return TextUtils.isEmpty(mUsername) ? getText(R.string.login_non_user)
                : TextUtils.isEmpty(mPassword) ? getText(R.string.login_non_password)
                : !NetUtility.isNetworkAvailable(this) ? getText(R.string.login_non_network) : "";
    }

    /** Fetches a new captcha and shows its picture. */
    public void obtainVerification() {
        // Two steps: the first task gets the picture's address and the second downloads and
        // decodes it; a failure in either shows the same toast and keeps the old picture.
        new GetProFileCheckodeTask(this, false) {
            @Override
            public void onPost(boolean success, ProFileCheckodeResponse result, String errorMessage) {
                super.onPost(success, result, errorMessage);
                if (!success) {
                    ToastUtils.showMiddleToast(LoginActivity.this, null, getString(R.string.get_verification_error));
                    return;
                }
                new DownProFileCheckodeTask(LoginActivity.this, false, result.photoUrl) {
                    @Override
                    public void onPost(boolean success, Bitmap bitmap, String errorMessage) {
                        super.onPost(success, bitmap, errorMessage);
                        // Bytes that do not decode as an image give a null bitmap, which is
                        // reported like a failed fetch.
                        if (bitmap == null) {
                            ToastUtils.showMiddleToast(LoginActivity.this, null, getString(R.string.get_verification_error));
                        } else {
                            mCodeImage.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                        }
                    }
                }.exec();
            }
        }.exec();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /** Typing the account that last failed with a captcha shows the captcha at once. */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The whole field text must match the stored account exactly, without trimming; once the
        // row is visible, further typing does nothing here.
        if (mCodeLayout.getVisibility() != View.VISIBLE && s.toString().equals(GlobalConfig.getInstance().errorName)) {
            mCodeLayout.setVisibility(View.VISIBLE);
            obtainVerification();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
