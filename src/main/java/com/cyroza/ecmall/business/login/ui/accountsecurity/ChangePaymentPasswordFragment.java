package com.cyroza.ecmall.business.login.ui.accountsecurity;

import android.os.Bundle;

/**
 * The second step of setting or changing the payment password: a 6-digit password typed twice.
 */
public class ChangePaymentPasswordFragment extends ChangePasswordFragment {

    public static ChangePaymentPasswordFragment newInstance(int flag) {
        ChangePaymentPasswordFragment fragment = new ChangePaymentPasswordFragment();
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    boolean isValid(String password) {
        return password.matches("\\d{6}");
    }

    @Override
    int finishedFlag() {
        return VerifyMobileFragment.FLAG_CHANGE_PAY_PASSWORD_FINISH;
    }
}
