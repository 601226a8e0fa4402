/*
 * Shows a non-cancellable choice about restoring data. Restore reports RESULT_OK straight to the
 * target fragment. Cancel opens FirstUsingAppDialog with the same target. The caller must call
 * setTargetFragment before show.
 */
package com.net.my.calendar.ovulation.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.net.my.calendar.ovulation.R;

/**
 * First use: confirms a restore from the server backup. On confirm the target fragment gets
 * RESULT_OK on its request code; on cancel the first-use choice is shown again.
 */
public class GetBackupDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.get_backup_title)
                .setMessage(R.string.get_backup_message)
                .setPositiveButton(R.string.get_backup_restore, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // onActivityResult is called directly, with no Intent data, using the
                        // request code the caller chose. The target fragment must still be
                        // attached.
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                    }
                })
                .setNegativeButton(R.string.get_backup_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The next dialog gets the same target fragment with request code 200, so
                        // its result lands in that fragment too. It is shown with this dialog's
                        // FragmentManager under a fixed tag.
                        FirstUsingAppDialog firstUsingAppDialog = new FirstUsingAppDialog();
                        firstUsingAppDialog.setTargetFragment(getTargetFragment(), 200);
                        firstUsingAppDialog.show(getFragmentManager(), "first_using_app_dialog");
                    }
                })
                .create();
    }
}
