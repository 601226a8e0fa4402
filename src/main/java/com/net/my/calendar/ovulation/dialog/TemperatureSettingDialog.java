/*
 * Shows a choice of temperature unit and hands the picked unit id back to the fragment that opened
 * the dialog. onCreateDialog inflates the layout and binds the radio group. It then adds one radio
 * button per entry of SettingUtils.TemperatureUnits, and only after that attaches the change
 * listener, which records the choice in mSelectIndex. OK passes that index as a string extra named
 * selectindex to the target fragment's onActivityResult, while Cancel just closes. The caller must
 * set a target fragment and request code before showing the dialog.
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

public class TemperatureSettingDialog extends DialogFragment {
    @Bind(R.id.rgTemperatureUnit)
    RadioGroup mRgTemperatureUnit;
    /**
     * Unit id of the checked button. It starts at 0 to match the button with id "0", which is
     * pre-checked before the listener exists and so never reports that check.
     */
    private int mSelectIndex = 0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater factory = getActivity().getLayoutInflater();
        final View view = factory.inflate(R.layout.dialog_temperature_setting, null);
        ButterKnife.bind(this, view);
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity()).setPositiveButton(
                        getActivity().getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                Intent i = new Intent();
                                // Sent as a String, so the receiver must parse it back; e.g. index
                                // 1 arrives as "1".
                                i.putExtra("selectindex", "" + mSelectIndex);
                                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
                            }
                        }

                ).setNegativeButton(getActivity().getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
        builder.setView(view);

        // Radio button ids are the unit id offset by 10000000
        for (SettingElement element : SettingUtils.TemperatureUnits) {
            final RadioButton radioBtn = (RadioButton) getActivity().getLayoutInflater()
                    .inflate(R.layout.radio_button, null);
            radioBtn.setText(element.name);
            // Unit id "1" becomes view id 10000001, which the listener maps back to 1; a
            // non-numeric id would throw NumberFormatException here.
            radioBtn.setId(Integer.parseInt(element.id) + 10000000);
            if (element.id.equals("0")) {
                radioBtn.setChecked(true);
            }
            mRgTemperatureUnit.addView(radioBtn);

        }
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        setRadioGroupCheckListener();
        return dialog;
    }

    private void setRadioGroupCheckListener() {
        mRgTemperatureUnit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Reverses the offset; e.g. checked view id 10000002 gives index 2.
                mSelectIndex = id - 10000000;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

}
