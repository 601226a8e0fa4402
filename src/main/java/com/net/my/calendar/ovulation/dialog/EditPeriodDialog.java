/*
 * Runs an editor for one logged period. A NumberPicker of the days from fromDate up to toDate
 * chooses the start, and plus and minus rows change period.menstrual_cycle. onCreateDialog first
 * restores the fields from saved state when present, then builds the picker through
 * initNumberPicker and getDateArray, which also finds the index of the current start. OK calls
 * save, which sends the new start and counts with RESULT_OK; the delete button sends only position
 * with result code 0.
 */
package com.net.my.calendar.ovulation.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.model.UserPeriod;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Edits a period's start day within [fromDate, toDate) and its day count. The caller must set
 * period, fromDate and toDate before showing, because all three are dereferenced. They are kept in
 * the saved state, so a recreated dialog gets them back.
 */
public class EditPeriodDialog extends DialogFragment {

    @Bind(R.id.numberPickerDate)
    NumberPicker datePicker;

    @Bind(R.id.txtPeriodDay)
    TextView txtPeriodDay;

    /**
     * Index supplied by the caller and echoed back in both the save and the delete result.
     */
    public int position = 0;
    public UserPeriod period = null;
    public Date fromDate = null;
    public Date toDate = null;
    /**
     * Picker index for the current start, set as a side effect of getDateArray and read right
     * after by initNumberPicker.
     */
    private int selectedIdx = 0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position");
            // Rebuilt from the saved start, count and period only; the last two constructor
            // arguments are passed as 0.
            period = new UserPeriod(savedInstanceState.getLong("start_date"), savedInstanceState.getInt("menstrual_cycle"),
                    savedInstanceState.getInt("period"), 0, 0);
            fromDate = new Date(savedInstanceState.getLong("fromDate"));
            toDate = new Date(savedInstanceState.getLong("toDate"));
        }
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_period_log, null);
        ButterKnife.bind(this, view);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setPositiveButton(getActivity().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        save();
                        EditPeriodDialog.this.dismiss();
                    }
                }).setNegativeButton(getActivity().getResources().getString(R.string.period_delete), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent i = new Intent();
                        i.putExtra("position", position);
                        // Result code 0 is the value of Activity.RESULT_CANCELED. It is the only
                        // code other than RESULT_OK this dialog sends, and only the delete button
                        // sends it.
                        getTargetFragment().onActivityResult(getTargetRequestCode(), 0, i);
                        EditPeriodDialog.this.dismiss();
                    }
                });
        builder.setView(view);

        // Must run after ButterKnife.bind, since it uses datePicker; the day-count label below
        // needs txtPeriodDay bound in the same way.
        initNumberPicker();
        txtPeriodDay.setText("" + period.menstrual_cycle + " " + getActivity().getResources().getString(R.string.day));

        return builder.create();
    }

    private void save() {
        int index = datePicker.getValue();
        Calendar cal = Calendar.getInstance();
        cal.setTime(fromDate);
        // Picker index i is the entry i days after fromDate, so adding the index rebuilds that day
        // with fromDate's time of day. Example: index 2 from day D at midnight gives day D+2 at
        // midnight.
        cal.add(Calendar.DATE, index);
        // start_date is kept in seconds, hence the division by 1000.
        period.start_date = cal.getTime().getTime() / 1000;

        Log.d("EditPeriodDialog", "period = " + period.period + ", menstrual_cycle = " + period.menstrual_cycle);
        Intent i = new Intent();
        i.putExtra("position", position);
        i.putExtra("start_date", period.start_date);
        // menstrual_cycle, the count shown as days, is sent under the missingBloodDays key.
        i.putExtra("missingBloodDays", period.menstrual_cycle);
        i.putExtra("period", period.period);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
    }

    private void initNumberPicker() {
        final String[] dateArray = getDateArray(fromDate, toDate);
        // With no days before toDate the picker is left unconfigured, so a -1 from getDateArray's
        // fallback never reaches setValue.
        if (dateArray.length > 0) {
            datePicker.setMinValue(0);
            datePicker.setMaxValue(dateArray.length - 1);
            datePicker.setValue(selectedIdx);
            datePicker.setDisplayedValues(dateArray);
            datePicker.setWrapSelectorWheel(false);
            datePicker.setScaleX(1.3f);
            datePicker.setScaleY(1.3f);
        }
    }

    private String[] getDateArray(Date fromDate, Date toDate) {
        Calendar currentCal = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        cal.setTime(fromDate);
        List<String> listDateStr = new ArrayList<>();
        DateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        Date date = cal.getTime();
        int count = 0;
        // Adds one entry per day from fromDate while the day is strictly before toDate, so
        // toDate's own day is left out. A fromDate not before toDate gives an empty array.
        while (date.before(toDate)) {
            if (cal.get(Calendar.YEAR) == currentCal.get(Calendar.YEAR)
                    && cal.get(Calendar.MONTH) == currentCal.get(Calendar.MONTH)
                    && cal.get(Calendar.DAY_OF_MONTH) == currentCal.get(Calendar.DAY_OF_MONTH)) {
                listDateStr.add(getString(R.string.today));
            } else
                listDateStr.add(format.format(date));

            cal.add(Calendar.DATE, 1);
            date = cal.getTime();
            count++;

            // Checked after the step, so a match on the new day's timestamp, exact to the second,
            // maps to the index that day takes on the next pass. Example: with fromDate on day D
            // at midnight, cal is D+1 and count is 1 after the first add, so a start_date of D+1
            // midnight sets selectedIdx to 1.
            if (period.start_date == (cal.getTimeInMillis() / 1000)) {
                selectedIdx = count;
            }
        }
        // If nothing matched, the last entry is selected. A start on fromDate itself keeps index 0.
        if (selectedIdx == 0 && period.start_date != fromDate.getTime() / 1000)
            selectedIdx = count - 1;
        return listDateStr.toArray(new String[0]);
    }

    @OnClick(R.id.layoutIncreaseDay)
    public void clickIncrease() {
        period.menstrual_cycle++;
        txtPeriodDay.setText("" + period.menstrual_cycle + " " + getActivity().getResources().getString(R.string.day));
    }

    @OnClick(R.id.layoutDecreaseDay)
    public void clickDecrease() {
        // A period keeps at least one bleeding day.
        if (period.menstrual_cycle > 1)
            period.menstrual_cycle--;
        txtPeriodDay.setText("" + period.menstrual_cycle + " " + getActivity().getResources().getString(R.string.day));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", position);
        // Keys must match the reads at the top of onCreateDialog.
        outState.putLong("start_date", period.start_date);
        outState.putInt("menstrual_cycle", period.menstrual_cycle);
        outState.putInt("period", period.period);
        outState.putLong("fromDate", fromDate.getTime());
        outState.putLong("toDate", toDate.getTime());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

}
