/*
 * Shows a dialog with one radio button per entry of SettingUtils.WeekSettings and reports the
 * picked entry id to the target fragment. onCreateDialog binds mRgWeekSetting, builds the
 * AlertDialog, adds the buttons, pre-checks the one that matches the user's stored
 * first_day_of_week, and only then installs the checked-change listener. mSelectIndex is the state
 * shared by that listener and the OK handler, which passes it as the int extra "selectindex" with
 * RESULT_OK to getTargetFragment().onActivityResult, so a target fragment has to be set before OK
 * is pressed.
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

public class WeekSettingDialog extends DialogFragment {

    @Bind(R.id.rgWeekSetting)
    RadioGroup mRgWeekSetting;

    /**
     * Element id of the chosen day, recovered from the radio button id; it stays 0 if no element
     * matches the stored setting and the user picks nothing.
     */
    private int mSelectIndex = 0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_week_setting, null);
        // Binding has to happen before the loop below, which adds buttons to mRgWeekSetting.
        ButterKnife.bind(this, view);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setPositiveButton(getActivity().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent i = new Intent();
                // Sent as an int, whereas WeightSettingDialog sends its selection as a String.
                i.putExtra("selectindex", mSelectIndex);
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
                dialog.dismiss();
            }
        })
        .setNegativeButton(getActivity().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.setView(view);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);

        for (SettingElement element : SettingUtils.WeekSettings) {
            RadioButton radioBtn = (RadioButton) getActivity().getLayoutInflater().inflate(R.layout.radio_button, null);
            // Resolves element.name as the name of a string resource in the app package, so each
            // name has to match a defined string.
            int stringId =  getResources().getIdentifier(element.name, "string", getActivity().getPackageName());
            radioBtn.setText(stringId);
            // The parsed element id plus 1000000 becomes the view id, and the listener subtracts
            // the same offset: element id "3" becomes view id 1000003 and maps back to 3.
            // element.id has to parse as an integer.
            radioBtn.setId(Integer.parseInt(element.id) + 1000000);
            mRgWeekSetting.addView(radioBtn);
            // The stored first day starts checked, so OK without a pick keeps it.
            if (element.id.equals("" + SettingUtils.getUserSetting(getContext()).first_day_of_week)) {
                radioBtn.setChecked(true);
                mSelectIndex = Integer.parseInt(element.id);
            }
        }

        // Installed after the initial setChecked, so that pre-check never reaches the listener;
        // mSelectIndex was set directly above instead.
        setRadioGroupCheckListener();

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs the generated binder's unbind, which sets mRgWeekSetting to null.
        ButterKnife.unbind(this);
    }

    private void setRadioGroupCheckListener() {
        mRgWeekSetting.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                mSelectIndex = id - 1000000;
            }
        });
    }
}
