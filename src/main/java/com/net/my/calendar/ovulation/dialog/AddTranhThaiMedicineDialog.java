/*
 * Offers four medicine options and reports the tapped one to the target fragment as an integer
 * code, then closes. Each click method maps its view to a fixed code from 0 to 3 and passes that
 * code to add.
 */
package com.net.my.calendar.ovulation.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.net.my.calendar.ovulation.R;

public class AddTranhThaiMedicineDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_add_medicine_tranh_thai, null);
        ButterKnife.bind(this, view);
        return new AlertDialog.Builder(getActivity()).setView(view).create();
    }

    @OnClick(R.id.tv_medicine_tranh_thai)
    protected void addMedicineTranhthai() {
        add(0);
    }

    @OnClick(R.id.tv_medicine_ring)
    protected void addMedicineRing() {
        add(1);
    }

    @OnClick(R.id.tv_medicine_patch)
    protected void addMedicinePatch() {
        add(2);
    }

    @OnClick(R.id.tv_medicine_injection)
    protected void addMedicineInjection() {
        add(3);
    }

    /**
     * The code is delivered through the target fragment's onActivityResult under the key
     * medicine_type before the dialog is dismissed, so a target fragment must be set before
     * showing.
     */
    private void add(int medicineType) {
        Intent intent = new Intent();
        intent.putExtra("medicine_type", medicineType);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
