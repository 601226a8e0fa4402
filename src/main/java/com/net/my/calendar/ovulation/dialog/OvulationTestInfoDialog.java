/*
 * Shows an inflated information layout in an AlertDialog that has only an OK button.
 */
package com.net.my.calendar.ovulation.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.net.my.calendar.ovulation.R;

/**
 * Explains what an ovulation test is and how to read its result.
 */
public class OvulationTestInfoDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The root is null because the AlertDialog supplies the parent when the view is set.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_ovulation_test_info, null);
        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
