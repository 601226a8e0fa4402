/*
 * Shows a dialog with two rows whose clicks report an action code to a target fragment. The
 * add-user row sends 1 and the backup row sends 2, the latter only when AppUtil.isNetworkOnline
 * reports the device online. Back presses and outside touches do not close it, so it closes
 * through its click handlers.
 */
package com.net.my.calendar.ovulation.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.util.AppUtil;

public class FirstUsingAppDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_first_using_app, null);
        ButterKnife.bind(this, view);
        builder.setView(view);
        Dialog dialog = builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Disable back button
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    // Back is consumed on its key-up, which is when a dialog acts on it; returning
                    // false for key-down lets that event pass untouched.
                    return event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled();
                }
                return false;
            }
        }).create();

        Window window = dialog.getWindow();
        // A transparent window background leaves only the inflated layout visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @OnClick(R.id.rlAddUser)
    public void clickAddUser() {
        Intent i = new Intent();
        i.putExtra("action", 1);
        // Needs a target fragment set by the caller before showing.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
        FirstUsingAppDialog.this.dismiss();
    }

    @OnClick(R.id.rlBackup)
    public void clickBackup() {
        // When offline nothing is sent and the dialog stays open.
        if (AppUtil.isNetworkOnline(getActivity(), false)) {
            Intent i = new Intent();
            i.putExtra("action", 2);
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
            FirstUsingAppDialog.this.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
