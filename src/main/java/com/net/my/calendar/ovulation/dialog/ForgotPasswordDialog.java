/*
 * Asks whether to send the password by mail. Each button routes through answer with an action
 * code. That code goes to the listener when one is set; otherwise the activity is reloaded.
 */
package com.net.my.calendar.ovulation.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.util.AppUtil;

/**
 * Offers to mail the password to the user's e-mail address. Answers the listener with
 * VerifyPasswordDialog.GO_TO_SEND_MAIL or GO_TO_BACK; without a listener it reloads the activity.
 * It cannot be cancelled, so the lock cannot be skipped.
 */
public class ForgotPasswordDialog extends DialogFragment {
    /**
     * Set by the caller after construction. As a plain field it is not restored when the framework
     * recreates the fragment; in that case it is null and answer takes the reload path.
     */
    public VerifyPasswordDialog.IVerifyPasswordListener mVerifyPasswordListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A DialogFragment applies its own cancelable flag to its dialog, so the flag is set here
        // rather than on the builder. Back presses and touches outside the dialog do not dismiss
        // it.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.forgot_password_title)
                .setMessage(R.string.forgot_password_message)
                .setPositiveButton(R.string.forgot_password_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(VerifyPasswordDialog.GO_TO_SEND_MAIL);
                    }
                })
                .setNegativeButton(R.string.forgot_password_back, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(VerifyPasswordDialog.GO_TO_BACK);
                    }
                })
                .create();
    }

    /**
     * Both buttons end here. Example: Back with a listener set calls onVerifyPassword(GO_TO_BACK);
     * with no listener, AppUtil.reloadActivity runs.
     */
    private void answer(int action) {
        if (mVerifyPasswordListener == null) {
            AppUtil.reloadActivity(getActivity());
        } else {
            mVerifyPasswordListener.onVerifyPassword(action);
        }
    }
}
