/*
 * Drives a store-member password reset screen: the member enters a card number and a phone number,
 * and pressing next validates them and asks for confirmation before a reset task runs. handleLogin
 * copies both fields into mUsername and mPhone. The confirmation listener, the task callback and
 * the success dialog all read those copies, so they hold the values from the last press of next.
 * On success a dialog is kept in mDialog, and its confirm listener closes the screen; failures
 * show as toasts. A tappable hotline in the instruction text opens a call dialog.
 */
package com.cyroza.ecmall.business.login.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.ecmall.business.login.bean.MemberLogin;
import com.cyroza.ecmall.business.login.bean.VerificationCodeBean;
import com.cyroza.ecmall.business.login.task.PasswordResetTask;
import com.cyroza.ecmall.business.login.util.CallPhoneDialogUtil;
import com.cyroza.ecmall.business.login.util.DialogUtil;
import com.cyroza.ecmall.business.login.util.PasswordSureOneDialog;
import com.cyroza.ecmall.core.util.device.DeviceUtil;
import com.cyroza.ecmall.core.util.view.DialogUtils;
import com.cyroza.ecmall.core.util.view.ToastUtils;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleLeftTemplateBack;
import com.cyroza.ecmall.frame.common.NetUtility;
import com.cyroza.ecmall.login.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 门店找回密码，密码重置界面。
 */
public class PasswordResetActivity extends LoginActivity implements View.OnClickListener {

	private EditText mUsernameEdit;
	private EditText loginPhoneEdit;
	/**
	 * Hotline number, shown highlighted in the instruction text and passed to the call dialog when
	 * that text is tapped.
	 */
	private String mInstructionStr="400-555-0100";
	/**
	 * Message for the success dialog: the new card password is sent by SMS to the phone number the
	 * store has on record.
	 */
	private String mResetTitle="会员卡新密码会短信发送到您门店存留手机号上，请注意查收";
	private String mUsername;
	private String mPhone;
	private Button btnNext;
	/**
	 * Set only after a successful reset; the success dialog's confirm listener checks it before
	 * dismissing and finishing.
	 */
	private Dialog mDialog;
	private TextView mInstruction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void localOnCreate() {
		// Views must be bound in initView before initListener registers on btnNext, otherwise
		// setOnClickListener would run on a null field.
		setContentView(R.layout.mygome_password_reset_login);
		initParams();
		initView();
		initListener();
		loadData();
	}

	private void loadData() {
	}

	private void initListener() {
		btnNext.setOnClickListener(this);
		
	}

	private void initView() {
		initTitle();
		mInstruction = (TextView) findViewById(R.id.tv_instruction);
		btnNext = (Button) findViewById(R.id.next_button);
		mUsernameEdit = (EditText) findViewById(R.id.login_username_edit);
		loginPhoneEdit = (EditText) findViewById(R.id.login_password_edit);
		mInstruction.setText(Html.fromHtml(getString(R.string.login_member_password_reset_msg) + "\n<font color='#78BEE9'>" + mInstructionStr + "</font>"));
		mInstruction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CallPhoneDialogUtil callUtil=new CallPhoneDialogUtil();
				callUtil.showCallPhoneDialog(PasswordResetActivity.this, mInstructionStr);
			}
		});
	}

	private void initTitle() {
		addTitleLeft(new TitleLeftTemplateBack(PasswordResetActivity.this, new TitleLeftTemplateBack.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		}));
		setHideLine(true);
		((TextView) (findViewById(R.id.tv_page_title))).setText("门店会员忘记密码");
	}

	private void initParams() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.next_button) {
			handleLogin();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Accepts a landline or a mobile number and must match the whole string. For example,
	 * "13812345678" passes as 1, a digit, then nine digits (11 in all). "010-12345678" passes as 0
	 * plus 10, up to three dashes or spaces, then eight digits.
	 */
	public static boolean isPhone(String mobile_numer) {
		String strPattern = "^(0(10|2\\d|[3-9]\\d\\d)[- ]{0,3}\\d{7,8}|0?1[0-9]\\d{9})$";
		return isBase(mobile_numer, strPattern);
	}

	private static boolean isBase(String message, String pattern) {
		// The pattern is compiled again on every call.
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(message);
		return m.matches();
	}

	private void handleLogin() {
		mUsername = getUserName();
		mPhone = getUserPhone();
		// If any of the three conditions fails, the else branch runs, and getMessage reports the
		// first failure in the order username, phone, network.
		if (NetUtility.isNetworkAvailable(this) && !TextUtils.isEmpty(mUsername) && !TextUtils.isEmpty(mPhone)) {
			if (!isPhone(mPhone)) {
				ToastUtils.showMiddleToast(PasswordResetActivity.this, null, "请输入正确的手机格式");
			} else {
				// The no label is paired with rightListener, which only cancels. The yes label is
				// paired with leftListener, which starts the reset.
				DialogUtil.showDialog(this, null, getString(R.string.login_title), getString(R.string.login_no), rightListener, getString(R.string.login_yes), leftListener);
			}
		} else {
			ToastUtils.showMiddleToast(PasswordResetActivity.this, null, getMessage().toString());
		}
	}

	/**
	 *  执行密码重置
	 */
	private DialogInterface.OnClickListener leftListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// The task is built from the values captured by handleLogin, not read again from the
			// edit fields.
			PasswordResetTask mAuthTask= new PasswordResetTask(PasswordResetActivity.this,true,mUsername,mPhone) {
				@Override
				public void onPost(boolean success, VerificationCodeBean result, String errorMessage) {
					super.onPost(success, result, errorMessage);
					if (success) {
						PasswordSureOneDialog sureUtil=new PasswordSureOneDialog();
						mDialog= sureUtil.showCallPhoneDialog(PasswordResetActivity.this, mResetTitle, mUsername, mPhone, new GomeLonginListener());
					} else {
						// On failure the error message is toasted first; a null result adds a
						// second, generic load-failure toast.
						ToastUtils.showMiddleToast(mContext, null, errorMessage);
						if (result == null) {
							ToastUtils.showMiddleToast(mContext, null, getString(R.string.data_load_fail_exception));
						}
					}
				}
			};
			mAuthTask.exec();
		}
	};
	
	/**
	 * 重置成功对话框中点击确定
	 */
	public class GomeLonginListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// finish sits inside the null check, so a click before mDialog is set does nothing.
			if(mDialog!=null){
			    mDialog.dismiss();
			    finish();
			}
		}
	}

	/**
	 *  提示对话框的OnClickListener
	 */
	private DialogInterface.OnClickListener rightListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	};

	private void dealFailReason(MemberLogin result) {
		// Chooses the follow-up by substring of the failure text. A reason mentioning login (登录)
		// offers to open the login screen with the card number prefilled. One mentioning customer
		// service (咨询客服) offers to dial the hotline. Any other reason shows nothing.
		if (result.getFailReason().contains("登录")) {
			DialogUtils.showInfoDialog(PasswordResetActivity.this, "门店会员卡", result.getFailReason(), "否", "是",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intentLogin = new Intent(PasswordResetActivity.this, LoginActivity.class);
							intentLogin.putExtra("membercardNumber", mUsernameEdit.getText().toString().trim());
							startActivity(intentLogin);
							finish();
						}
					});
		} else if (result.getFailReason().contains("咨询客服")) {
			DialogUtils.showInfoDialog(PasswordResetActivity.this, "门店会员卡", result.getFailReason(), "否", "是",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DeviceUtil.callPhone(PasswordResetActivity.this, "4005550100");
							dialog.dismiss();
						}
					});
		}
	}

	/**
	 * getter & setter
	 */
	private String getUserName() {
		// Trimmed so surrounding spaces don't count as input; the result is also stored in
		// mUsername.
		mUsername = mUsernameEdit.getText().toString().trim();
		return mUsername;
	}

	private String getUserPhone() {
		// Returns the trimmed text, which is empty when nothing was entered; the second read gives
		// the same value.
		mPhone = loginPhoneEdit.getText().toString().trim();
		if (!TextUtils.isEmpty(mPhone)) {
			mPhone = loginPhoneEdit.getText().toString().trim();
		}
		return mPhone;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public CharSequence getMessage() {
		// Returns null when all three checks pass; handleLogin calls it only after one of them has
		// failed.
		return TextUtils.isEmpty(mUsername) ? getText(R.string.login_non_user) : (TextUtils.isEmpty(mPhone) ? getText(R.string.login_non_phone) : (!NetUtility.isNetworkAvailable(this) ? getText(R.string.login_non_network) : null));
	}

}
