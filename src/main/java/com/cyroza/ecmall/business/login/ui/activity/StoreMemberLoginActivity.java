/*
 * Runs the store membership card login screen: the user enters a card number, a password and
 * sometimes a 4-character image code, then taps Next. The login goes in two steps: MemberLoginTask
 * checks the credentials, and on success ProfileTask loads the profile. The profile step sets the
 * global login flags, then either closes the screen or opens mobile verification for a card that
 * is not yet activated. A failed login can reveal the code row, or show a dialog that offers a
 * switch to regular login or a phone call. At start-up an agreement list is fetched into the tag
 * layout, and tapping a tag opens the matching agreement entry.
 */
package com.cyroza.ecmall.business.login.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misarel.safekeyboard.PasswordEditText;
import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.ecmall.business.login.adapter.LoginAccountAgreeAdapter;
import com.cyroza.ecmall.business.login.bean.MemberLogin;
import com.cyroza.ecmall.business.login.bean.MyGomeQuickAccountAllBean;
import com.cyroza.ecmall.business.login.bean.MyGomeQuickAccountBean;
import com.cyroza.ecmall.business.login.bean.ProFileCheckodeResponse;
import com.cyroza.ecmall.business.login.bean.UserProfile;
import com.cyroza.ecmall.business.login.measure.LoginMeasures;
import com.cyroza.ecmall.business.login.task.DownProFileCheckodeTask;
import com.cyroza.ecmall.business.login.task.GetProFileCheckodeTask;
import com.cyroza.ecmall.business.login.task.MemberLoginTask;
import com.cyroza.ecmall.business.login.task.ProfileTask;
import com.cyroza.ecmall.business.login.task.RequestGomeAccountTask;
import com.cyroza.ecmall.business.login.util.LoginJumpUtils;
import com.cyroza.ecmall.business.login.util.UserProfileUpdateUtils;
import com.cyroza.ecmall.core.app.AppConstants;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.util.JumpUtils;
import com.cyroza.ecmall.core.util.device.DeviceUtil;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.ecmall.core.util.view.DialogUtils;
import com.cyroza.ecmall.core.util.view.ToastUtils;
import com.cyroza.ecmall.core.widget.flowLayout.FlowLayout;
import com.cyroza.ecmall.core.widget.flowLayout.TagFlowLayout;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleLeftTemplateBack;
import com.cyroza.ecmall.frame.common.NetUtility;
import com.cyroza.ecmall.login.R;

import java.util.List;

/***
 * 门店会员卡登录
 */
public class StoreMemberLoginActivity extends LoginActivity implements TagFlowLayout.OnTagClickListener, View.OnClickListener {
	/**
	 * Enabled only while the agreement checkbox is checked, because checkAgree sets it whenever
	 * the checkbox changes; its first state comes from the layout.
	 */
	private Button btnNext;
	private TextView tvCustomService;
	private ImageView imageLoginCode;
	private LinearLayout login_code_layout;
	private EditText mUsernameEdit;
	private EditText loginCodeEdit;
	/**
	 * Secure-keyboard input; getUserPwd reads its getString first and falls back to getText only
	 * when that is empty.
	 */
	private PasswordEditText mPasswordEdit;
	private CheckBox mLoginAgreeCheckBox;
	private TagFlowLayout mTagFlowLayout;
	private TextView mTxtAgree;
	private LoginAccountAgreeAdapter mLoginAccountAgreeAdapter;
	private String mUsername;
	private String mPassword;
	/**
	 * Agreement entries delivered by RequestGomeAccountTask; it stays null until that request
	 * returns a non-null result, and onTagClick indexes it by tag position.
	 */
	private List<MyGomeQuickAccountBean> contentList;
	/**
	 * Sent to RequestGomeAccountTask as the request type for the agreement list.
	 */
	private String mType = "register";
	/**
	 * Captured on each login attempt; its length is checked only while the code row is visible.
	 */
	private String mCode;
	/**
	 * Styled agreement text built in initView and shown in mTxtAgree.
	 */
	private SpannableString msp = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reports this screen to LoginMeasures with the page title and a second label before any
		// layout work.
		LoginMeasures.mygomeStoreLogin(this, "门店会员卡登录", "首页");
	}

	@Override
	protected void localOnCreate() {
		// The order is needed because initListener and the agreement callback use views that
		// initView looks up; running them first would dereference null fields.
		setContentView(R.layout.mygome_store_member_login);
		initParams();
		initView();
		initListener();
		requestGomeServiceAgree();
		loadData();
	}

	private void requestGomeServiceAgree() {
		// A null result shows a load-failure toast, while an empty or null list leaves the tag
		// layout with no adapter and no tags.
		RequestGomeAccountTask task = new RequestGomeAccountTask(this, false, mType) {

			@Override
			public void updateUI(MyGomeQuickAccountAllBean result) {
				super.updateUI(result);
				if (result != null) {
					contentList = result.contentList;
					if (contentList != null && contentList.size() > 0) {
						mLoginAccountAgreeAdapter = new LoginAccountAgreeAdapter(StoreMemberLoginActivity.this, mTagFlowLayout, contentList);
						mTagFlowLayout.setAdapter(mLoginAccountAgreeAdapter);
					}
				} else {
					ToastUtils.showToast(StoreMemberLoginActivity.this, R.string.data_load_fail_exception);
				}
			}
		};
		task.exec();

	}

	private void loadData() {
	}

	private void initListener() {
		btnNext.setOnClickListener(this);
		tvCustomService.setOnClickListener(this);
		imageLoginCode.setOnClickListener(this);
		// Registers both a plain click, which opens the general protocol page, and a tag click,
		// which opens the protocol for the tapped entry.
		mTagFlowLayout.setOnClickListener(this);
		mTagFlowLayout.setOnTagClickListener(this);
		// Allows at most one agreement tag to be selected at a time.
		mTagFlowLayout.setMaxSelectCount(1);
	}

	private void initView() {
		initTitle();
		btnNext = (Button) findViewById(R.id.next_button);
		mTagFlowLayout = (TagFlowLayout) findViewById(R.id.login_agree_text);
		tvCustomService = (TextView) findViewById(R.id.tv_customer_service);
		imageLoginCode = (ImageView) findViewById(R.id.image_login_code);
		login_code_layout = (LinearLayout) findViewById(R.id.login_code_layout);
		mUsernameEdit = (EditText) findViewById(R.id.login_username_edit);
		loginCodeEdit = (EditText) findViewById(R.id.login_code_edit);
		mPasswordEdit = (PasswordEditText) findViewById(R.id.login_password_edit);
		mLoginAgreeCheckBox = (CheckBox) findViewById(R.id.login_agree_check);
		mTagFlowLayout = (TagFlowLayout) findViewById(R.id.login_agree_text);
		mTxtAgree = (TextView) findViewById(R.id.txtagree);
		msp = new SpannableString(getResources().getString(R.string.login_upgrage_login_account_agree));
		// Colors the characters from index 12 up to but not including 28 gray, and the next line
		// underlines the same range.
		msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.login_gray_front)), 12, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new UnderlineSpan(), 12, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTxtAgree.setText(msp);
		// When isAlwaysCaptcha is false, the code row is shown and an image is fetched at once.
		// Otherwise the row stays hidden until onTextChanged or a login failure with isNeedCaptcha
		// "Y" shows it.
		if (!AppConstants.isAlwaysCaptcha) {
			login_code_layout.setVisibility(View.VISIBLE);
			obtainVerification();
		} else {
			login_code_layout.setVisibility(View.GONE);
		}
		// The activity itself is the watcher; only onTextChanged is overridden here.
		mUsernameEdit.addTextChangedListener(this);
		mLoginAgreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checkAgree();
			}
		});
	}

	/**
	 * Mirrors the checkbox into the Next button's enabled state and returns the checked state; the
	 * checkbox listener ignores the return value.
	 */
	private boolean checkAgree() {
		boolean agreeCheck = mLoginAgreeCheckBox.isChecked();
		if (!agreeCheck) {
			btnNext.setEnabled(false);
		} else {
			btnNext.setEnabled(true);
		}
		return agreeCheck;
	}

	private void initTitle() {
		addTitleLeft(new TitleLeftTemplateBack(this, new TitleLeftTemplateBack.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		}));
		setHideLine(true);
		((TextView) findViewById(R.id.tv_page_title)).setText("门店会员卡登录");
	}

	private void initParams() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.next_button) {
			handleLogin();
		} else if (v.getId() == R.id.tv_customer_service) {
			// Stores the isAllowLocation preference as true before it opens PasswordResetActivity.
			PreferenceUtils.setBooleanValue("isAllowLocation", true);
			Intent intent = new Intent(getApplicationContext(), PasswordResetActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.image_login_code) {
			obtainVerification();
		} else if (v.getId() == R.id.login_agree_text) {
			LoginJumpUtils.startProtocolAct(this);
		}
	}

	@Override
	public void onBackPressed() {
		// Finishes directly, so Back always closes this screen.
		finish();
	}

	private void handleLogin() {
		// 获取用户输入
		this.mUsername = getUserName();
		this.mPassword = getUserPwd();
		mCode = loginCodeEdit.getText().toString();
		// getMessage tests the same three conditions in a fixed order, so it returns non-null
		// here. For example, an empty card number with no network shows the missing-user text, not
		// the network text.
		if (!NetUtility.isNetworkAvailable(this) || TextUtils.isEmpty(mUsername) || TextUtils.isEmpty(mPassword)) {
			ToastUtils.showMiddleToast(this, null, getMessage().toString());
		} else if (login_code_layout.getVisibility() == View.VISIBLE && mCode.length() != 4) {
			ToastUtils.showMiddleToast(this, null, getString(R.string.input_check_code_login));
		} else {
			String autoLoginMode = "";
			MemberLoginTask mAuthTask = new MemberLoginTask(this, true, mUsername, mPassword, mCode, autoLoginMode) {
				@Override
				public void onPost(boolean success, MemberLogin result, String errorMessage) {
					super.onPost(success, result, errorMessage);
					if (success) {
						loadUserInfo(result);
					} else {
						// 显示失败信息
						if (result != null) {
							// 判断是否需要显示验证码
							if ("Y".equals(result.isNeedCaptcha)) {
								login_code_layout.setVisibility(View.VISIBLE);
								obtainVerification();
							}
							// A reason containing "是否" is a yes/no question that dealFailReason
							// turns into a dialog; any other reason is toasted as is.
							if (result.getFailReason().contains("是否")) {
								dealFailReason(result);
							} else {
								ToastUtils.showMiddleToast(StoreMemberLoginActivity.this, null, result.getFailReason());
							}
						} else {
							ToastUtils.showMiddleToast(StoreMemberLoginActivity.this, null, "数据连接失败");
						}

					}
				}
			};
			mAuthTask.exec();
		}
	}

	/**
	 * Second login step: it runs only after MemberLoginTask succeeds and receives that result to
	 * check activation.
	 */
	private void loadUserInfo(final MemberLogin resultMember) {
		ProfileTask task = new ProfileTask(this, true) {
			@Override
			public void onPost(boolean success, UserProfile result, String errorMessage) {
				super.onPost(success, result, errorMessage);
				// 验证用户信息
				if (result == null) {
					ToastUtils.showMiddleToast(StoreMemberLoginActivity.this, "", getString(R.string.data_load_fail_exception));
				} else if (!TextUtils.isEmpty(result.failReason)) {
					ToastUtils.showToast(StoreMemberLoginActivity.this, result.failReason);
				} else {
					// Login counts as complete only when the profile's isSuccess is "Y" and the
					// cookie map holds DYN_USER_ID; otherwise a connection-failure toast is shown.
					String userId = GlobalConfig.getInstance().cookieMap.get("DYN_USER_ID");
					if ("Y".equals(result.isSuccess) && !TextUtils.isEmpty(userId)) {
						LoginManager.setFirstLogin(StoreMemberLoginActivity.this);
						GlobalConfig.isThreadLogin = true;
						// 更新是否登录标示
						GlobalConfig.isLogin = true;
						// 首页刷新
						GlobalConfig.isFirstShow = true;
						GlobalConfig.isRefreshGuessyouLike = true;
						LoginActivity.setAutoLogin(true);
						// 更新用户信息
						UserProfileUpdateUtils.updateConfiguserProfile(result);
						LoginMeasures.mygomeStoreLoginSuccess(StoreMemberLoginActivity.this, "门店会员卡登录", "登录成功");
						// An activated card just closes the screen. Otherwise VerifyMobileActivity
						// opens with flag 0, the right title button and request code 103, and this
						// screen closes.
						if (resultMember.isActivated()) {
							finish();
						} else {
							Intent intent = JumpUtils.jumpIntent(StoreMemberLoginActivity.this, R.string.mygome_VerifyMobileActivity);
							intent.putExtra("flag", 0);
							intent.putExtra("showTitleRight", true);
							startActivityForResult(intent, 103);
							finish();
						}
					} else {
						ToastUtils.showMiddleToast(StoreMemberLoginActivity.this, null, "数据连接失败");
					}
				}
			}
		};
		task.exec();
	}

	/**
	 * Only two kinds of reason get a dialog: one containing "登录" offers a switch to LoginActivity,
	 * and one containing "咨询客服" offers a call. A reason matching neither shows nothing.
	 */
	private void dealFailReason(MemberLogin result) {
		if (result.getFailReason().contains("登录")) {
			DialogUtils.showInfoDialog(this, "门店会员卡", result.getFailReason(), "否", "是", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intentLogin = new Intent(StoreMemberLoginActivity.this, LoginActivity.class);
					// Reads and trims the fields again, so the extras carry what is on screen when
					// the dialog button is pressed.
					intentLogin.putExtra("membercardNumber", mUsernameEdit.getText().toString().trim());
					intentLogin.putExtra("membercardPassword", mPasswordEdit.getText().toString().trim());
					startActivity(intentLogin);
					finish();
				}
			});
		} else if (result.getFailReason().contains("咨询客服")) {
			DialogUtils.showInfoDialog(this, "门店会员卡", result.getFailReason(), "否", "是", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					DeviceUtil.callPhone(StoreMemberLoginActivity.this, "4000000000");
					dialog.dismiss();
				}
			});
		}
	}

	/**
	 * Also stores the trimmed value in mUsername, which getMessage reads.
	 */
	private String getUserName() {
		mUsername = mUsernameEdit.getText().toString().trim();
		return mUsername;
	}

	/**
	 * Also stores the result in mPassword, which getMessage reads.
	 */
	private String getUserPwd() {
		mPassword = mPasswordEdit.getString().trim();
		if (TextUtils.isEmpty(mPassword)) {
			mPassword = mPasswordEdit.getText().toString().trim();
		}
		return mPassword;
	}

	@Override
	public void obtainVerification() {
		GetProFileCheckodeTask task = new GetProFileCheckodeTask(StoreMemberLoginActivity.this, true) {
			@Override
			public void onPost(boolean success, ProFileCheckodeResponse result, String errorMessage) {
				super.onPost(success, result, errorMessage);
				if (success) {
					// 获取图片
					DownProFileCheckodeTask downTask = new DownProFileCheckodeTask(StoreMemberLoginActivity.this, true, result.photoUrl) {
						@Override
						public void onPost(boolean success, Bitmap result, String errorMessage) {
							super.onPost(success, result, errorMessage);
							if (result == null) {
								ToastUtils.showMiddleToast(StoreMemberLoginActivity.this, null, getString(R.string.get_verification_error));
							} else {
								BitmapDrawable bd = new BitmapDrawable(getResources(), result);
								imageLoginCode.setBackgroundDrawable(bd);
							}
						}
					};
					downTask.exec();
				} else {
					ToastUtils.showMiddleToast(StoreMemberLoginActivity.this, null, getString(R.string.get_verification_error));
				}
			}
		};
		task.exec();
	}

	/**
	 * Precedence is missing card number, then missing password, then no network; it returns null
	 * when none applies.
	 */
	@Override
	public CharSequence getMessage() {
		// 显示用户没有名字
		return TextUtils.isEmpty(mUsername) ? getText(R.string.login_non_user)
				// 显示登录密码没有输入
				: TextUtils.isEmpty(mPassword) ? getText(R.string.login_non_password) :
				// 显示网络连接的问题
				(!NetUtility.isNetworkAvailable(StoreMemberLoginActivity.this)) ? getText(R.string.login_non_network) : null;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Acts only on edits made while the card number field has focus, and only while the code
		// row is hidden, so once the row is shown this handler never hides it again.
		if (mUsernameEdit.hasFocus()) {
			String userName = mUsernameEdit.getText().toString();
			if (login_code_layout.getVisibility() != View.VISIBLE) {
				// Shows the code row when the typed name equals the stored errorName, or whenever
				// isAlwaysCaptcha is false; otherwise the row stays hidden.
				if ((!TextUtils.isEmpty(userName) && userName.equals(GlobalConfig.getInstance().errorName))
						|| !AppConstants.isAlwaysCaptcha) {
					login_code_layout.setVisibility(View.VISIBLE);
					obtainVerification();
				} else {
					login_code_layout.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public boolean onTagClick(View view, int position, FlowLayout parent) {
		// The tag position indexes contentList directly, matching the adapter built from the same
		// list; returning true marks the click as handled.
		MyGomeQuickAccountBean myGomeQuickAccount = contentList.get(position);
		LoginJumpUtils.startProtocolAct(StoreMemberLoginActivity.this, myGomeQuickAccount);
		return true;
	}
}
