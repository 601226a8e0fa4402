/*
 * Offers the last 100 days, today included, in a single NumberPicker and returns the picked day to
 * a target fragment. getDateArray builds the labels oldest first, and onCreateDialog shows them
 * with today preselected. Done parses the chosen label back into a Calendar at local midnight and
 * sends the millis as date and the label as dateStr, with RESULT_OK.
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
import android.widget.NumberPicker;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.net.my.calendar.ovulation.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DatePickerDialog extends DialogFragment {

    @Bind(R.id.np_date) NumberPicker mNpDate;

    /**
     * Scale applied to the picker on both axes when the dialog is created; set it before showing.
     */
    public float mZoomRatio = 1.0f;      // picker scale x, y

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_date_picker, null);
        ButterKnife.bind(this, view);

        final String[] dateArray = getDateArray();
        mNpDate.setMinValue(0);
        mNpDate.setMaxValue(dateArray.length -1);
        // Starts on the last index, which getDateArray fills with today's entry. Wrapping is off,
        // so the oldest day and today are hard ends.
        mNpDate.setValue(dateArray.length -1);
        mNpDate.setDisplayedValues(dateArray);
        mNpDate.setWrapSelectorWheel(false);
        mNpDate.setScaleX(mZoomRatio);      // set picker scale
        mNpDate.setScaleY(mZoomRatio);

        builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String dateStr = dateArray[mNpDate.getValue()];
                DateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                Calendar cal = Calendar.getInstance();
                try{
                    // If the label does not parse, such as a today label not in dd/MM/yyyy form,
                    // the trace is printed and cal keeps the current time. The lines below then
                    // cut that time to today's midnight.
                    cal.setTime(format.parse(dateStr));

                } catch (ParseException e){
                    e.printStackTrace();
                }
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);

                Intent i = new Intent();
                i.putExtra("date", cal.getTimeInMillis());
                // dateStr is the label as shown, so for the today entry it is the today string.
                i.putExtra("dateStr", dateStr);
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DatePickerDialog.this.dismiss();
            }
        });

        return builder.setView(view).create();
    }

    private String[] getDateArray(){
        List<String> listDateStr = new ArrayList<>();
        Calendar currentCal = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        DateFormat format = new SimpleDateFormat("dd/MM/yyyy");

        // Each pass prepends one day and steps cal back a day. So 100 passes give indices 0 to 99:
        // index 99 is now and index 0 is 99 days earlier.
        int count = 100;
        while(count > 0){
            // Only the first pass can match, because cal starts at the current time; that entry
            // becomes the localized today label.
            if(cal.get(Calendar.YEAR) == currentCal.get(Calendar.YEAR)
                    && cal.get(Calendar.MONTH) == currentCal.get(Calendar.MONTH)
                    && cal.get(Calendar.DAY_OF_MONTH) == currentCal.get(Calendar.DAY_OF_MONTH)
                    ){
                listDateStr.add(0, getString(R.string.today));

            } else
                listDateStr.add(0, format.format(date));

            cal.add(Calendar.DATE, -1);
            date = cal.getTime();

            count--;
        }

        return listDateStr.toArray(new String[0]);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
