/*
 * Lets the user pick a day, month and year with three NumberPickers and returns the choice to a
 * target fragment. onCreateDialog binds the pickers and seeds them with today's date. It also adds
 * listeners on year and month that recompute how many days the day picker offers. Done passes the
 * three values to the target fragment's onActivityResult, and Cancel only dismisses.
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
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.net.my.calendar.ovulation.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PickerDayMonthYearDialog extends DialogFragment {

  @Bind(R.id.np1)
  NumberPicker mnpDay;

  @Bind(R.id.np2)
  NumberPicker mnpMonth;

  @Bind(R.id.np3)
  NumberPicker mnpYear;

  @Bind(R.id.tv_date)
  TextView mtvDate;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_picker_day_month_year, null);
    ButterKnife.bind(this, view);

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        Intent i = new Intent();
        i.putExtra("day", mnpDay.getValue());
        i.putExtra("month", mnpMonth.getValue());
        i.putExtra("year", mnpYear.getValue());
        // The caller must call setTargetFragment before showing the dialog, because
        // getTargetFragment() is used without a null check. The month extra is 1 to 12, not
        // Calendar's zero-based value.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
      }
    });

    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dismiss();
      }
    });

    Calendar cal = Calendar.getInstance();
    final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");

    int year = cal.get(Calendar.YEAR);
    // The year wheel spans the current year minus 10 to plus 20, which is 31 values. It does not
    // wrap, so scrolling stops at both ends.
    mnpYear.setMinValue(year - 10);
    mnpYear.setMaxValue(year + 20);
    mnpYear.setValue(year);
    mnpYear.setWrapSelectorWheel(false);

    int month = cal.get(Calendar.MONTH);
    mnpMonth.setMinValue(1);
    mnpMonth.setMaxValue(12);
    // Calendar.MONTH is zero-based, so January arrives as 0 and is shown as 1.
    mnpMonth.setValue(month + 1);
    mnpMonth.setWrapSelectorWheel(true);

    int day = cal.get(Calendar.DATE);
    mnpDay.setMinValue(1);
    mnpDay.setMaxValue(cal.getActualMaximum(Calendar.DAY_OF_MONTH));
    mnpDay.setValue(day);
    mnpDay.setWrapSelectorWheel(true);

    mnpYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        Calendar cal = Calendar.getInstance();
        int month = mnpMonth.getValue();
        try {
          // Builds the first day of the chosen month as text in the dd/MM/yyyy pattern and asks
          // Calendar for that month's length. Month 2 gives 29 in a leap year and 28 otherwise. A
          // parse failure is only logged and leaves the day range unchanged.
          cal.setTime(format.parse("1/" + month + "/" + newVal));
          mnpDay.setMaxValue(cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        } catch (ParseException e) {
          e.printStackTrace();
        }
      }
    });

    mnpMonth.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        Calendar cal = Calendar.getInstance();
        int year = mnpYear.getValue();
        try {
          // Same computation as the year listener, using the new month with the year currently
          // selected.
          cal.setTime(format.parse("1/" + newVal + "/" + year));
          mnpDay.setMaxValue(cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        } catch (ParseException e) {
          e.printStackTrace();
        }
      }
    });

    return builder.setView(view)
      .create();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    ButterKnife.unbind(this);
  }
}
