/*
 * Shows a full-screen password prompt that the back key cannot close and reports the outcome
 * through IVerifyPasswordListener. onCreateDialog binds the views, sizes the window to the display
 * and resets the attempt counter. It also loads settings from the database so SettingUtils can
 * compare the typed password. Each button handler reloads the activity when no listener is set;
 * otherwise it passes a result code to the listener, and wrong passwords count toward
 * AppConstants.VERIFICATION_NUMBER_LIMIT.
 */
package com.net.my.calendar.ovulation.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.core.AppConstants;
import com.net.my.calendar.ovulation.util.AppUtil;
import com.net.my.calendar.ovulation.util.SettingUtils;

public class VerifyPasswordDialog extends DialogFragment {
    /**
     * Result codes passed to IVerifyPasswordListener.onVerifyPassword.
     */
    public static final int PASSWORD_MATCHED = 0;
    public static final int GO_TO_SECU_QUESTION = 1;
    public static final int GO_TO_FORGOT_PASS = 2;
    public static final int GO_TO_BACK = 3;
    public static final int GO_TO_SEND_MAIL = 4;

    @Bind(R.id.edt_password)
    EditText mEdtPassword;
    private IVerifyPasswordListener mListener;
    /**
     * Login presses since the dialog was created; reset to 0 on each onCreateDialog and on a
     * match.
     */
    private int mAttemptCount = 0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_verify_password, null);
        ButterKnife.bind(this, view);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_Window_NoMinWidth);
        builder.setView(view);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        // Both dimensions come from the display metrics, so the window covers the whole screen in
        // pixels.
        dialog.getWindow().setLayout(screenWidth, screenHeight);

        // Swallow the back key so the dialog cannot be closed without verifying
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // The down event passes through, and only the up event is consumed.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        mAttemptCount = 0;
        SettingUtils.loadSettingFromDb(getContext());

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.btn_login)
    protected void clickLogin() {
        // With no listener to receive a result, the activity is reloaded instead of checking the
        // password.
        if (mListener == null) {
            AppUtil.reloadActivity(getActivity());
        } else {
            if (SettingUtils.isMatchedPassword(getContext(), mEdtPassword.getText().toString())) {
                mAttemptCount = 0;
                dismiss();
                mListener.onVerifyPassword(PASSWORD_MATCHED);
            } else {
                Toast.makeText(getContext(), getString(R.string.error_password), Toast.LENGTH_SHORT).show();
            }

            // The count rises after every press, including a match, which resets it to 0 first and
            // so leaves 1. E.g. with a limit of 3, the third wrong password also sends
            // GO_TO_SECU_QUESTION, and this branch does not dismiss the dialog.
            mAttemptCount++;
            if (mAttemptCount >= AppConstants.VERIFICATION_NUMBER_LIMIT) {
                mListener.onVerifyPassword(GO_TO_SECU_QUESTION);
            }
        }

    }

    @OnClick(R.id.btn_secu_question)
    protected void clickSecuQuestion() {
        if (mListener == null) {
            AppUtil.reloadActivity(getActivity());
        } else {
            dismiss();
            mListener.onVerifyPassword(GO_TO_SECU_QUESTION);
        }
    }

    @OnClick(R.id.btn_forgot_pass)
    protected void clickForgotPass() {
        if (mListener == null) {
            AppUtil.reloadActivity(getActivity());
        } else {
            dismiss();
            mListener.onVerifyPassword(GO_TO_FORGOT_PASS);
        }
    }

    /**
     * Must be called before the user presses a button, so that presses report results rather than
     * reload the activity.
     */
    public void setListener(IVerifyPasswordListener listener) {
        mListener = listener;
    }

    public interface IVerifyPasswordListener {
        void onVerifyPassword(int result);
    }
}
