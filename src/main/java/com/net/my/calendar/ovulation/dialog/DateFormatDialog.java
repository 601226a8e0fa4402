/*
 * Lets the user pick a date format from SettingUtils.DateFormats and returns the choice to a
 * target fragment. onCreateDialog adds one RadioButton per format, labelled with today's date
 * rendered in that pattern, and gives it a view id derived from the element id. A check listener
 * turns the checked view id back into the element id and keeps it in mDateFormatIndex. OK sends
 * that value as the selectindex extra with RESULT_OK.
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatDialog extends DialogFragment {

    @Bind(R.id.rgDateFormat) RadioGroup mRgDateFormat;

    /**
     * Element id of the checked format; 0 matches the default entry that starts checked.
     */
    private int mDateFormatIndex = 0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_date_format, null);
        ButterKnife.bind(this, view);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setPositiveButton(getActivity().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();

                        Intent i = new Intent();
                        i.putExtra("selectindex", mDateFormatIndex);
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
                    }
                }).setNegativeButton(getActivity().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        builder.setView(view);

        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);

        Date date = Calendar.getInstance().getTime();
        for(SettingElement settingElement:SettingUtils.DateFormats){
            RadioButton radioBtn = (RadioButton) getActivity().getLayoutInflater().inflate(R.layout.radio_button, null);
            // The element with id 0 is labelled as the default and is the only button checked when
            // the dialog opens. Every other label is a sample formatted from the current date with
            // the element's pattern.
            if(settingElement.id.equals("0")){
                radioBtn.setText(getResources().getString(R.string.setting_calendar_default));
                radioBtn.setChecked(true);
            } else
                radioBtn.setText(new SimpleDateFormat(settingElement.name).format(date));

            // Element ids must parse as integers. Example: id 3 becomes view id 100003, and the
            // listener subtracts 100000 to get 3 back.
            radioBtn.setId(Integer.parseInt(settingElement.id) + 100000);
            mRgDateFormat.addView(radioBtn);
        }

        // Attached after the buttons are added, so adding the pre-checked default does not fire
        // it; mDateFormatIndex already holds 0 for that case.
        setRadioGroupCheckListener();

        return dialog;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    private void setRadioGroupCheckListener(){
        mRgDateFormat.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                mDateFormatIndex = id - 100000;
            }
        });
    }
}
