/*
 * Shows a height-unit picker whose radio buttons are built at runtime from
 * SettingUtils.HeightUnits, and reports the chosen unit back to the target fragment.
 * onCreateDialog inflates and binds the layout, adds one button per unit, then attaches the change
 * listener that tracks mSelectIndex. OK passes that index to the target's onActivityResult under
 * "selectindex", while cancel just closes the dialog.
 */
package com.net.my.calendar.ovulation.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.model.setting.SettingElement;
import com.net.my.calendar.ovulation.util.SettingUtils;

public class HeightSettingDialog extends DialogFragment {

    @Bind(R.id.rgHeightUnit)
    RadioGroup mRgHeightUnit;

    /**
     * Index of the chosen unit. It starts at 0 to match the button preselected for id "0", because
     * that initial check happens before the listener is attached.
     */
    private int mSelectIndex = 0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_height_setting, null);
        ButterKnife.bind(this, dialogView);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setPositiveButton(getActivity().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        Intent i = new Intent();
                        // The index travels as a String, so the receiver has to read it with
                        // getStringExtra.
                        i.putExtra("selectindex", "" + mSelectIndex);
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
                    }
                })
                .setNegativeButton(getActivity().getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
        ;
        builder.setView(dialogView);
        for (SettingElement setting : SettingUtils.HeightUnits) {
            RadioButton radioBtn = (RadioButton) getActivity().getLayoutInflater().inflate(R.layout.radio_button, null);
            radioBtn.setText(setting.name);
            // View ids are offset by 1000000 so each unit id maps back by subtraction; a unit with
            // id "2" becomes view 1000002.
            radioBtn.setId(Integer.parseInt(setting.id) + 1000000);
            if (setting.id.equals("0")) {
                radioBtn.setChecked(true);
            }
            mRgHeightUnit.addView(radioBtn);
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        // Attached only after the buttons are added and checked, so the preselection does not pass
        // through the listener.
        setRadioGroupCheckListener();
        return dialog;
    }

    private void setRadioGroupCheckListener() {
        mRgHeightUnit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Reverses the offset: checked view 1000002 gives index 2.
                mSelectIndex = id - 1000000;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
