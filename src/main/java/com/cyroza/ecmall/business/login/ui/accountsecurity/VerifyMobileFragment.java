/*
 * Collects a phone number and a six-digit SMS code for one step of the flow run by a host activity
 * that implements IFragmentFinished. The flag in its arguments sets the type strings sent to
 * GetMobileVerifyCodeTask and ConfirmMobileVerifyCodeTask. It also decides whether the number is
 * typed by the user or taken from GlobalConfig.mobile and shown masked. Requesting a code starts a
 * countdown thread that posts the remaining seconds through a WeakHandler to updateView. After a
 * successful confirmation the fragment stores the number globally, stops the timer and hands its
 * flag to the host.
 */
package com.cyroza.ecmall.business.login.ui.accountsecurity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cyroza.ecmall.business.login.layout.ClearEditText;
import com.cyroza.ecmall.business.login.task.ConfirmMobileVerifyCodeTask;
import com.cyroza.ecmall.business.login.task.GetMobileVerifyCodeTask;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.task.response.BaseResponse;
import com.cyroza.ecmall.core.util.view.ToastUtils;
import com.cyroza.ecmall.core.widget.utils.WeakHandler;
import com.cyroza.ecmall.frame.common.RegexUtils;
import com.cyroza.ecmall.login.R;

public class VerifyMobileFragment extends Fragment implements View.OnClickListener {

	/**
	 * The flag values shared with VerifyMobileActivity. 21 and 31 are completion flags that have
	 * no branch in initView, so they take its final masked-number branch.
	 */
	public static final int FLAG_CHANGE_USER_PASSWORD_FINISH = 21;
	public static final int FLAG_CHANGE_PAY_PASSWORD_FINISH = 31;
	public static final int FLAG_SET_PAY_PASSWORD = 32;
	public static final int FLAG_CHANGE_USER_PASSWORD = 5;
	public static final int FLAG_CHANGE_BIND_MOBILE = 4;
	public static final int FLAG_SET_PAY_PASSWORD_HAS_MOBILE = 2;
	public static final int FLAG_CHANGE_PAY_PASSWORD_HAS_MOBILE = 3;
	public static final int FLAG_CHANGE_UNBIND_MOBILE = 1;// 验证手机
	public static final int FLAG_VERIFY_MOBILE = 0;// 验证手机
	private String tag = "VerifyMobileFragment";
	private Button btn_get_verfiy_code;
	private Button btn_submit;

	private ClearEditText et_mobile_number;
	private ClearEditText et_verify_code;
	private TextView tv_mobile_number_instruction;

	/**
	 * Type strings sent with the get-code and confirm-code requests; initView sets them for each
	 * flag, and any flag that does not assign one keeps "0".
	 */
	private String mGetCodeType = "0";
	private String mVerifyCodeType = "0";
	private int mFlag = 0;
	/**
	 * Always true in this class, so the phone-format check in setMobileNumber always applies.
	 */
	private boolean isUseNewMobileNumber = true;
	private String mMobileNumber = "";

	private Thread timerThread = null;
	/**
	 * Message what 0 carries the remaining seconds as a boxed Integer, which is unboxed for
	 * updateView.
	 */
	private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				updateView((int) msg.obj);
			}
			return false;
		}
	});

	/**
	 * Stores the flag under "flag", which initParams reads back; a fragment created any other way
	 * has no arguments and fails in initParams.
	 */
	public static VerifyMobileFragment newInstance(int flag) {
		VerifyMobileFragment myFramgnet = new VerifyMobileFragment();
		Bundle args = new Bundle();
		args.putInt("flag", flag);
		myFramgnet.setArguments(args);
		return myFramgnet;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		initParams();
		View rootView = inflater.inflate(R.layout.verify_mobile_fragment, container, false);
		initView(rootView);
		addListener();
		return rootView;
	}

	private void initParams() {
		mFlag = getArguments().getInt("flag");
	}

	private void initView(View rootView) {
		btn_get_verfiy_code = (Button) rootView.findViewById(R.id.btn_get_verfiy_code);
		btn_submit = (Button) rootView.findViewById(R.id.btn_submit);
		tv_mobile_number_instruction = (TextView) rootView.findViewById(R.id.tv_mobile_number_instruction);
		tv_mobile_number_instruction.setText("已验证手机号码");
		et_mobile_number = (ClearEditText) rootView.findViewById(R.id.et_mobile_number);
		et_verify_code = (ClearEditText) rootView.findViewById(R.id.et_verify_code);

		// Flags 1, 2, 3 and any flag without a branch show GlobalConfig.mobile masked and lock the
		// field. Flags 0, 4, 5 and 32 leave the field editable for a typed number.
		if (mFlag == FLAG_VERIFY_MOBILE) {
			tv_mobile_number_instruction.setText("为了保障您的账户安全，请绑定手机号，此手机号可用于登录和找回密码。");
			tv_mobile_number_instruction.setTextColor(Color.parseColor("#FF9A19"));
			mGetCodeType = "0";
		} else if (mFlag == FLAG_CHANGE_UNBIND_MOBILE) {// 检查手机号是否一致 验证手机
			mGetCodeType = "8";
			mVerifyCodeType = "7";
			et_mobile_number.setText(RegexUtils.hideMobileinfo(GlobalConfig.mobile));
			et_mobile_number.setEnabled(false);
		} else if (mFlag == FLAG_SET_PAY_PASSWORD_HAS_MOBILE) {// 设置支付密码
			mGetCodeType = "1";
			mVerifyCodeType = "1";
			et_mobile_number.setText(RegexUtils.hideMobileinfo(GlobalConfig.mobile));
			et_mobile_number.setEnabled(false);
		} else if (mFlag == FLAG_CHANGE_PAY_PASSWORD_HAS_MOBILE) {// 修改支付密码
			mGetCodeType = "1";
			mVerifyCodeType = "1";
			et_mobile_number.setText(RegexUtils.hideMobileinfo(GlobalConfig.mobile));
			et_mobile_number.setEnabled(false);
		} else if (mFlag == FLAG_CHANGE_BIND_MOBILE) {// 确定新手机号
			mGetCodeType = "9";
			mVerifyCodeType = "8";
			tv_mobile_number_instruction.setVisibility(View.GONE);
		} else if (mFlag == FLAG_CHANGE_USER_PASSWORD) {//修改密码输入手机号
			mGetCodeType = "0";
			tv_mobile_number_instruction.setText("手机号码");
			et_mobile_number.setEnabled(true);
			mVerifyCodeType = "0";
			ToastUtils.showMiddleToast(getActivity(), "请先绑定手机");
		}else if (mFlag == FLAG_SET_PAY_PASSWORD) {//首次设置支付密码
			tv_mobile_number_instruction.setText("手机号码");
			mGetCodeType = "0";
		}else {
			et_mobile_number.setText(RegexUtils.hideMobileinfo(GlobalConfig.mobile));
			et_mobile_number.setEnabled(false);
		}
		// For locked flags this captures the masked text, but setMobileNumber replaces it with
		// GlobalConfig.mobile before any request is sent.
		mMobileNumber = et_mobile_number.getText().toString().trim();
	}

	private void addListener() {
		btn_get_verfiy_code.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_get_verfiy_code) {
			getVerifyCode();
		} else if (id == R.id.btn_submit) {
			submit();
		}
	}

	@Override
	public void onDestroy() {
		// Interrupting the countdown stops it from posting updates to views that no longer exist.
		stopTimer();
		super.onDestroy();
	}

	private void submit() {// 点击提交
		if (!setMobileNumber()) {
			return;
		}
		String verfiyCode = et_verify_code.getText().toString().trim();
		// The trimmed code must be exactly six characters; for example "12345" gets a toast and no
		// request is sent.
		if (verfiyCode.length() != 6) {
			ToastUtils.showMiddleToast(getActivity(), "", "验证码格式不对，请重新输入验证码");
		} else {
			new ConfirmMobileVerifyCodeTask(getActivity(), mMobileNumber, mVerifyCodeType, verfiyCode) {
				@Override
				public void onPost(boolean isSuccess, BaseResponse result, String errMsg) {
					super.onPost(isSuccess, result, errMsg);
					if (!isSuccess) {
						ToastUtils.showMiddleToast(VerifyMobileFragment.this.getActivity(), "", errMsg);
					} else {
						// Storing the verified number makes it the account's number for later
						// steps, such as the has-mobile fragments.
						GlobalConfig.mobile = mMobileNumber;
						stopTimer();
						((IFragmentFinished) VerifyMobileFragment.this.getActivity()).onFragmentFinished(mFlag);
					}
				}
			}.exec(true);
		}
	}

	public void getVerifyCode() {
		if (!setMobileNumber()) {
			return;
		}
		new GetMobileVerifyCodeTask(getActivity(), mMobileNumber, mGetCodeType) {
			@Override
			public void onPost(boolean isSuccess, BaseResponse result, String errMsg) {
				super.onPost(isSuccess, result, errMsg);
				if (isSuccess) {
					// The countdown starts only after the server accepts the send, so a failed
					// request leaves the button enabled.
					updateTime();
					et_verify_code.setHint("请输入验证码");
				}
			}
		}.exec(true);
	}

	public boolean setMobileNumber() {
		// Flags 0, 4, 32 and 5 read and validate the typed number. All others use
		// GlobalConfig.mobile without any check and always return true.
		if (mFlag == FLAG_VERIFY_MOBILE || mFlag == FLAG_CHANGE_BIND_MOBILE||mFlag==FLAG_SET_PAY_PASSWORD||mFlag==FLAG_CHANGE_USER_PASSWORD) {
			mMobileNumber = et_mobile_number.getText().toString().trim();
			if(!RegexUtils.isMobile(mMobileNumber)&&isUseNewMobileNumber){
				ToastUtils.showMiddleToast(getActivity(), "", "请输入正确格式的手机号");
				return false;
			}
		} else {
			mMobileNumber = GlobalConfig.mobile;
		}
		return true;
	}

	private void stopTimer() {
		if (timerThread != null) {
			timerThread.interrupt();
			timerThread = null;
		}
	}

	public void updateTime() {
		// Interrupting the previous thread first keeps exactly one countdown posting to the
		// button.
		if (timerThread != null) {
			timerThread.interrupt();
			timerThread = null;
		}
		timerThread = new Thread(new TimerRunnable());
		timerThread.start();
	}

	class TimerRunnable implements Runnable {
		@Override
		public void run() {
			// Starting at 121 with a pre-decrement posts 120 down to 0, one value per second. An
			// interrupt during sleep throws, which ends the loop.
			int time = 121;
			while (time > 0) {
				time--;
				try {
					Message message = null;
					message = Message.obtain();
					message.what = 0;
					message.obj = time;
					mHandler.sendMessage(message);
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		}
	}

	void updateView(int time) {
		// Positive values show the seconds left and keep the button disabled; 0 re-enables it with
		// the "get again" string, and negative values are ignored.
		if (time > 0) {
			btn_get_verfiy_code.setText(time + "s");
			btn_get_verfiy_code.setEnabled(false);
		} else if (time == 0) {
			btn_get_verfiy_code.setEnabled(true);
			btn_get_verfiy_code.setText(getActivity().getString(R.string.gegain_check_code));
		}
	}

	/**
	 * The host activity must implement this, because submit casts getActivity() to it and passes
	 * back the fragment's flag.
	 */
	interface IFragmentFinished {
		void onFragmentFinished(int flag);
	}

}
