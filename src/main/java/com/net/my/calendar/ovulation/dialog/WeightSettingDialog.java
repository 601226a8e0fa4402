/*
 * Shows a dialog with one radio button per entry of SettingUtils.WeightUnits and returns the
 * chosen element id to the target fragment as the String extra "selectindex". The radio group is
 * bound first, buttons are added with ids offset by 10000, and the checked-change listener is
 * installed last. mSelectIndex links that listener to the OK handler. The element with id "0"
 * starts checked, rather than a stored setting, and touching outside the dialog does not dismiss
 * it.
 */
package com.net.my.calendar.ovulation.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.model.setting.SettingElement;
import com.net.my.calendar.ovulation.util.SettingUtils;

public class WeightSettingDialog extends DialogFragment {

    @Bind(R.id.rgWeightUnit)
    RadioGroup mRgWeightUnit;

    /**
     * Starts at 0 to match the pre-checked element "0", so pressing OK without changing the choice
     * returns "0".
     */
    private int mSelectIndex = 0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_weight_setting, null);
        ButterKnife.bind(this, view);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setPositiveButton(getActivity().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                Intent i = new Intent();
                // Converted to a String, so the receiver has to read it with getStringExtra, not
                // getIntExtra.
                i.putExtra("selectindex", "" + mSelectIndex);
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
            }
        })
        .setNegativeButton(getActivity().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.setView(view);

        for (SettingElement element : SettingUtils.WeightUnits) {
            RadioButton radioBtn = (RadioButton) getActivity().getLayoutInflater().inflate(R.layout.radio_button, null);
            radioBtn.setText(element.name);
            // The element id plus 10000 becomes the view id, and the listener subtracts 10000: id
            // "1" becomes view id 10001 and maps back to 1. element.id has to parse as an integer.
            radioBtn.setId(Integer.parseInt(element.id) + 10000);
            // Checked while no listener exists yet, so this default never goes through
            // onCheckedChanged; it relies on mSelectIndex already being 0.
            if (element.id.equals("0")) {
                radioBtn.setChecked(true);
            }
            mRgWeightUnit.addView(radioBtn);
        }

        Dialog dialog = builder.create();
        // Unlike WeekSettingDialog, a touch outside leaves the dialog open.
        dialog.setCanceledOnTouchOutside(false);
        setRadioGroupCheckListener();

        return dialog;
    }

    private void setRadioGroupCheckListener() {
        mRgWeightUnit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                mSelectIndex = id - 10000;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
