package com.cyroza.ecmall.business.login.ui.accountsecurity;

import android.os.Bundle;

/**
 * The second step of changing the login password: a password of 6 to 20 characters typed twice.
 */
public class ChangeUserPasswordFragment extends ChangePasswordFragment {

    public static ChangeUserPasswordFragment newInstance(int flag) {
        ChangeUserPasswordFragment fragment = new ChangeUserPasswordFragment();
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    boolean isValid(String password) {
        return password.length() >= 6 && password.length() <= 20;
    }

    @Override
    int finishedFlag() {
        return VerifyMobileFragment.FLAG_CHANGE_USER_PASSWORD_FINISH;
    }
}
