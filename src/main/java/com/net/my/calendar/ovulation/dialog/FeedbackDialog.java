/*
 * Builds an AlertDialog around an inflated layout holding one text field. Send passes the text to
 * AppUtil.sendEmail with a fixed subject. Cancel only dismisses.
 */
package com.net.my.calendar.ovulation.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.core.AppConstants;
import com.net.my.calendar.ovulation.util.AppUtil;

/**
 * Takes the user's feedback and hands it to an e-mail app, addressed to AppConstants.ADMIN_EMAIL.
 * A framework DialogFragment, since SettingFragment shows it with the activity's FragmentManager.
 */
public class FeedbackDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The root is null because the AlertDialog supplies the parent when the view is set.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_feedback, null);
        // This is final so the click listener can read it. The text is taken when Send is tapped,
        // not when the dialog is built.
        final EditText edtFeedback = view.findViewById(R.id.edt_feedback);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.setting_feedback)
                .setView(view)
                .setPositiveButton(R.string.pref_send, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        AppUtil.sendEmail(getActivity(), AppConstants.ADMIN_EMAIL,
                                getString(R.string.pref_feedback_subject), edtFeedback.getText().toString(), null);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
