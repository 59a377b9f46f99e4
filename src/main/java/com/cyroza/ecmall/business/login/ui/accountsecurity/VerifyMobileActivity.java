/*
 * Runs a multi-step account-security flow chosen by an integer flag from the launching Intent:
 * binding a phone, changing the bound phone, setting or changing the payment password, and
 * changing the login password. onCreate reads the flag and builds the title bar. It then sets the
 * title and step indicator for that flag, and on a fresh start puts the first step's fragment into
 * R.id.bottom. Each fragment reports completion through onFragmentFinished with a flag, and the
 * activity either replaces the fragment with the next step or shows a toast and leaves. The static
 * jump overloads start it for a result; two of them derive the flag from
 * GlobalConfig.virtualAccountStatus.
 */
package com.cyroza.ecmall.business.login.ui.accountsecurity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyroza.ecmall.business.login.view.StepIndicator;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.ui.activity.AbsSubActivity;
import com.cyroza.ecmall.core.util.view.ToastUtils;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleLeftTemplateBack;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleMiddleTemplate;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleRightTemplateText;
import com.cyroza.ecmall.login.R;

public class VerifyMobileActivity extends AbsSubActivity implements VerifyMobileFragment.IFragmentFinished {

	/**
	 * Key for both the Intent extra and the saved-state entry holding the step flag; the fragments
	 * store their flag under the same literal key.
	 */
	private static final String FLAG = "flag";
	/**
	 * When this extra is true, initTitle adds a right-hand "跳过" button that simply finishes the
	 * activity.
	 */
	public static final String SHOW_TITLE_RIGHT = "showTitleRight";
	private StepIndicator mIndicator;
	private TextView mInstruction;
	private TitleMiddleTemplate mTitleMiddleTemplate;
	private boolean mShowTitleRight = false;
	/**
	 * Starts as the Intent flag and is advanced to FLAG_CHANGE_BIND_MOBILE once the old number has
	 * been verified, so it always names the current step.
	 */
	private int mFlag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify_mobile_number);
		// Order matters: initParams fills mFlag and mShowTitleRight before initTitle reads the
		// latter, and initTitle creates mTitleMiddleTemplate before initView writes the title into
		// it.
		initParams();
		initTitle();
		initView();
		// Only a fresh start adds the first fragment; after recreation the fragment manager
		// restores the existing one, and adding another would stack two fragments in R.id.bottom.
		if (savedInstanceState == null) {
			initBottomFragment();
		} else {
			// The restored fragment stays in R.id.bottom; only the current step is brought back.
			mFlag = savedInstanceState.getInt(FLAG, mFlag);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving mFlag keeps an advanced step, for example 4 after the unbind step, across
		// recreation.
		outState.putInt(FLAG, mFlag);
	}

	private void initView() {
		mIndicator = (StepIndicator) findViewById(R.id.step_indicator);
		mInstruction = (TextView) findViewById(R.id.tv_instruction);

		// Flags without a branch here, such as FLAG_CHANGE_BIND_MOBILE, leave the title empty and
		// the indicator and instruction as the layout defines them.
		if (mFlag == VerifyMobileFragment.FLAG_VERIFY_MOBILE) {
			mTitleMiddleTemplate.mTitleView.setText("验证手机");
			mIndicator.setVisibility(View.GONE);
			mInstruction.setVisibility(View.GONE);
		} else if (mFlag == VerifyMobileFragment.FLAG_CHANGE_UNBIND_MOBILE) {
			mTitleMiddleTemplate.mTitleView.setText("修改绑定手机");
			mInstruction.setVisibility(View.GONE);
			mIndicator.setStepText1("验证已绑定手机");
			mIndicator.setStepText2("绑定新手机号");
		} else if (mFlag == VerifyMobileFragment.FLAG_SET_PAY_PASSWORD_HAS_MOBILE) {
			mTitleMiddleTemplate.mTitleView.setText("设置支付密码");
			mInstruction.setVisibility(View.GONE);
			mIndicator.setStepText1("验证手机");
			mIndicator.setStepText2("设置支付密码");
		} else if (mFlag == VerifyMobileFragment.FLAG_CHANGE_PAY_PASSWORD_HAS_MOBILE) {
			mTitleMiddleTemplate.mTitleView.setText("修改支付密码");
			mInstruction.setVisibility(View.GONE);
			mIndicator.setStepText1("验证手机");
			mIndicator.setStepText2("修改支付密码");
		}else if(mFlag == VerifyMobileFragment.FLAG_CHANGE_USER_PASSWORD){
			mTitleMiddleTemplate.mTitleView.setText("修改登录密码");
			mInstruction.setVisibility(View.GONE);
			mIndicator.setVisibility(View.GONE);
		}else if(mFlag == VerifyMobileFragment.FLAG_SET_PAY_PASSWORD){
			mTitleMiddleTemplate.mTitleView.setText("设置支付密码");
			mInstruction.setVisibility(View.GONE);
			mIndicator.setStepText1("验证手机");
			mIndicator.setStepText2("设置支付密码");
		}
	}

	private void initParams() {
		// If the extra is missing, the flag defaults to FLAG_VERIFY_MOBILE (0), the plain
		// bind-phone step.
		mFlag = getIntent().getIntExtra(FLAG, VerifyMobileFragment.FLAG_VERIFY_MOBILE);
		mShowTitleRight = getIntent().getBooleanExtra(SHOW_TITLE_RIGHT, false);
	}

	/**
	 * The context must be an Activity, because it is cast in order to start for a result; this
	 * overload always uses request code 1000.
	 */
	public static void jump(Context context, int flag) {
		Intent intent = new Intent(context, VerifyMobileActivity.class);
		intent.putExtra(FLAG, flag);
		((Activity) context).startActivityForResult(intent,1000);
	}

	public static void jump(Context context, int flag,int requestCode) {
		Intent intent = new Intent(context, VerifyMobileActivity.class);
		intent.putExtra(FLAG, flag);
		((Activity) context).startActivityForResult(intent,requestCode);
	}
	/**
	 * Maps the account status to a flag: "-1" only shows a toast, "-2" gives FLAG_SET_PAY_PASSWORD
	 * (32), "0" gives FLAG_SET_PAY_PASSWORD_HAS_MOBILE (2), and "1" gives
	 * FLAG_CHANGE_PAY_PASSWORD_HAS_MOBILE (3). Any other value, including null, does nothing.
	 */
	public static void jump(Context context){
		if("-1".equals(GlobalConfig.virtualAccountStatus)){//冻结不在过来这里
			ToastUtils.showMiddleToast(context, "账户被冻结");
		}else if("-2".equals(GlobalConfig.virtualAccountStatus)){//-2未开与设置支付密码
			VerifyMobileActivity.jump(context, VerifyMobileFragment.FLAG_SET_PAY_PASSWORD);
		}else if("0".equals(GlobalConfig.virtualAccountStatus)){//0未设置
			VerifyMobileActivity.jump(context, VerifyMobileFragment.FLAG_SET_PAY_PASSWORD_HAS_MOBILE);
		}else if("1".equals(GlobalConfig.virtualAccountStatus)){//1修改支付密码
			VerifyMobileActivity.jump(context, VerifyMobileFragment.FLAG_CHANGE_PAY_PASSWORD_HAS_MOBILE);
		}
	}
	/**
	 * Same status mapping as jump(Context), but forwards the caller's request code. The swapped
	 * parameter order keeps it distinct from jump(Context, int flag).
	 */
	public static void jump(int requestCode,Context context){
		if("-1".equals(GlobalConfig.virtualAccountStatus)){//冻结不在过来这里
			ToastUtils.showMiddleToast(context, "账户被冻结");
		}else if("-2".equals(GlobalConfig.virtualAccountStatus)){//-2未开与设置支付密码
			VerifyMobileActivity.jump(context, VerifyMobileFragment.FLAG_SET_PAY_PASSWORD,requestCode);
		}else if("0".equals(GlobalConfig.virtualAccountStatus)){//0未设置
			VerifyMobileActivity.jump(context, VerifyMobileFragment.FLAG_SET_PAY_PASSWORD_HAS_MOBILE,requestCode);
		}else if("1".equals(GlobalConfig.virtualAccountStatus)){//1修改支付密码
			VerifyMobileActivity.jump(context, VerifyMobileFragment.FLAG_CHANGE_PAY_PASSWORD_HAS_MOBILE,requestCode);
		}
	}
	private void initTitle() {
		addTitleLeft(new TitleLeftTemplateBack(this));
		mTitleMiddleTemplate = new TitleMiddleTemplate(this, "");
		addTitleMiddle(mTitleMiddleTemplate);
		if (mShowTitleRight) {
			addTitleRight(new TitleRightTemplateText(this, "跳过", new TitleRightTemplateText.OnClickListener() {
				@Override
				public void onClick(View view) {
					VerifyMobileActivity.this.finish();
				}
			}));
		}
	}

	private void initBottomFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		Fragment verifyMobileFragment;
		// Flags 1, 2 and 3 use VerifyMobileFragmentHasMobile, while 0, 4, 32 and unknown flags use
		// VerifyMobileFragment. For flag 5, an empty GlobalConfig.mobile selects
		// VerifyMobileFragment, so the user types a number; a stored number selects
		// VerifyMobileFragmentHasMobile.
		if (mFlag == 0) {
			verifyMobileFragment = VerifyMobileFragment.newInstance(mFlag);
		} else if (mFlag == 1) {
			verifyMobileFragment = VerifyMobileFragmentHasMobile.newInstance(mFlag);
		} else if (mFlag == 2) {
			verifyMobileFragment = VerifyMobileFragmentHasMobile.newInstance(mFlag);
		} else if (mFlag == 3) {
			verifyMobileFragment = VerifyMobileFragmentHasMobile.newInstance(mFlag);
		} else if (mFlag == 4) {
			verifyMobileFragment = VerifyMobileFragment.newInstance(mFlag);
		} else if (mFlag == 5) {
			if(TextUtils.isEmpty(GlobalConfig.mobile)){
				verifyMobileFragment = VerifyMobileFragment.newInstance(mFlag);
			}else{
				verifyMobileFragment = VerifyMobileFragmentHasMobile.newInstance(mFlag);
			}
		}else if(mFlag == 32){
			verifyMobileFragment = VerifyMobileFragment.newInstance(mFlag);
		} else {
			verifyMobileFragment = VerifyMobileFragment.newInstance(mFlag);
		}

		// Every step lives in R.id.bottom under the tag "bottom", which lets the replace calls in
		// onFragmentFinished swap steps in place.
		ft.add(R.id.bottom, verifyMobileFragment, "bottom");
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
	}

	@Override
	public void onFragmentFinished(int flag) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (flag == VerifyMobileFragment.FLAG_VERIFY_MOBILE) {
			ToastUtils.showMiddleToast(this, "", "手机号已经绑定成功！");
			// A successful bind marks the account as activated in the shared config before the
			// screen closes.
			GlobalConfig.isActivated = "y";
			finish();
		} else if (flag == VerifyMobileFragment.FLAG_CHANGE_UNBIND_MOBILE) {
			// After the old number is verified, the step advances to 4. The new
			// VerifyMobileFragment then asks for the new number and later reports 4, which
			// finishes the activity with a toast below.
			mFlag = VerifyMobileFragment.FLAG_CHANGE_BIND_MOBILE;
			mIndicator.setStep(false);
			mIndicator.invalidate();
			VerifyMobileFragment verifyMobileFragment = VerifyMobileFragment.newInstance(mFlag);
			ft.replace(R.id.bottom, verifyMobileFragment, "bottom");
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commit();
		} else if (flag == VerifyMobileFragment.FLAG_SET_PAY_PASSWORD_HAS_MOBILE) {
			mIndicator.setStep(false);
			mIndicator.invalidate();
			// The same replacement runs for flags 2, 3 and 32, each passing the current mFlag on
			// to ChangePaymentPasswordFragment.
			ChangePaymentPasswordFragment PasswordFragment = ChangePaymentPasswordFragment.newInstance(mFlag);
			ft.replace(R.id.bottom, PasswordFragment, "bottom");
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commit();
		} else if (flag == VerifyMobileFragment.FLAG_CHANGE_PAY_PASSWORD_HAS_MOBILE) {
			mIndicator.setStep(false);
			mIndicator.invalidate();
			ChangePaymentPasswordFragment PasswordFragment = ChangePaymentPasswordFragment.newInstance(mFlag);
			ft.replace(R.id.bottom, PasswordFragment, "bottom");
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commit();
		} else if (flag == VerifyMobileFragment.FLAG_CHANGE_BIND_MOBILE) {
			ToastUtils.showMiddleToast(this, "", "新手机号已经绑定成功！");
			finish();
		}else if(flag == VerifyMobileFragment.FLAG_CHANGE_USER_PASSWORD){
			mIndicator.setStep(false);
			mIndicator.invalidate();
			// The fully qualified name is needed because the local variable shares the class's
			// simple name and would shadow it.
			ChangeUserPasswordFragment ChangeUserPasswordFragment = com.cyroza.ecmall.business.login.ui.accountsecurity.ChangeUserPasswordFragment.newInstance(mFlag);
			ft.replace(R.id.bottom, ChangeUserPasswordFragment, "bottom");
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commit();
		}else if(flag == VerifyMobileFragment.FLAG_CHANGE_USER_PASSWORD_FINISH){
			ToastUtils.showMiddleToast(this, "", "账户密码修改成功！");
			// A changed login password clears both login flags before returning home, so the user
			// has to sign in again.
			GlobalConfig.isLogin = false;
			GlobalConfig.isThreadLogin = false;
			goHome(4, -1);
		}else if(flag == VerifyMobileFragment.FLAG_CHANGE_PAY_PASSWORD_FINISH){
			ToastUtils.showMiddleToast(this, "", "支付密码修改成功！");
			finish();
		}else if(flag == VerifyMobileFragment.FLAG_SET_PAY_PASSWORD){
			mIndicator.setStep(false);
			mIndicator.invalidate();
			ChangePaymentPasswordFragment PasswordFragment = ChangePaymentPasswordFragment.newInstance(mFlag);
			ft.replace(R.id.bottom, PasswordFragment, "bottom");
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commit();
		}
	}

}
