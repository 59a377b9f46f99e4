/*
 * Shows two password fields and a submit button, and leaves two choices to subclasses: what counts
 * as a valid password and which flag to report. On submit the first field is checked with isValid
 * before the two fields are compared, so an invalid password is reported even when the fields also
 * differ. Only when both checks pass is the host activity told finishedFlag(). The host must
 * implement VerifyMobileFragment.IFragmentFinished, or the cast throws.
 */
package com.cyroza.ecmall.business.login.ui.accountsecurity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cyroza.ecmall.core.util.view.ToastUtils;
import com.cyroza.ecmall.login.R;

/**
 * A new password typed twice; when both agree and are valid the host hears finishedFlag(). The
 * e-mall API of this project has no password-change call, so the password goes nowhere else.
 */
abstract class ChangePasswordFragment extends Fragment {

    /**
     * Judges the text of the first field only; the payment variant accepts exactly six digits, and
     * the user variant accepts 6 to 20 characters of any kind.
     */
    abstract boolean isValid(String password);

    /**
     * The flag passed to the host's onFragmentFinished once both fields agree and pass isValid.
     */
    abstract int finishedFlag();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.change_password_fragment, container, false);
        final EditText password = (EditText) root.findViewById(R.id.et_new_password);
        final EditText again = (EditText) root.findViewById(R.id.et_new_password_again);
        root.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String first = password.getText().toString();
                if (!isValid(first)) {
                    ToastUtils.showMiddleToast(getActivity(), getString(R.string.login_password_invalid));
                } else if (!first.equals(again.getText().toString())) {
                    ToastUtils.showMiddleToast(getActivity(), getString(R.string.login_password_differ));
                } else {
                    ((VerifyMobileFragment.IFragmentFinished) getActivity()).onFragmentFinished(finishedFlag());
                }
            }
        });
        return root;
    }
}
