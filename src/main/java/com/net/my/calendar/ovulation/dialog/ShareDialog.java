/*
 * Builds an AlertDialog whose Share button starts a plain-text send Intent. Cancel only dismisses.
 */
package com.net.my.calendar.ovulation.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.net.my.calendar.ovulation.R;

/**
 * Asks to share the app and hands a text message to the system share sheet. A framework
 * DialogFragment, since SettingFragment shows it with the activity's FragmentManager.
 */
public class ShareDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.setting_share)
                .setMessage(R.string.pref_share_message)
                .setPositiveButton(R.string.pref_share, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // ACTION_SEND with type text/plain carries the subject and the text from
                        // string resources. Any app that accepts plain text can take it.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.setting_share));
                        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.pref_share_text));
                        // createChooser makes the system show its app picker, with the given
                        // title, on every share.
                        startActivity(Intent.createChooser(intent, getString(R.string.pref_share)));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
