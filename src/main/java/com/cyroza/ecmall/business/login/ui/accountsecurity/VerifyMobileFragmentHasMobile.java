package com.cyroza.ecmall.business.login.ui.accountsecurity;

import android.os.Bundle;

/**
 * The mobile-verification form for a user whose mobile is bound: the code goes to
 * GlobalConfig.mobile, shown masked.
 */
public class VerifyMobileFragmentHasMobile extends VerifyMobileFragment {

    public static VerifyMobileFragmentHasMobile newInstance(int flag) {
        VerifyMobileFragmentHasMobile fragment = new VerifyMobileFragmentHasMobile();
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        fragment.setArguments(args);
        return fragment;
    }
}
