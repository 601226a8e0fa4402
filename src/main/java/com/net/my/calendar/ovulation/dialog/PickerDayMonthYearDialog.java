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
  NumberPicker mnp1;

  @Bind(R.id.np2)
  NumberPicker mnp2;

  @Bind(R.id.np3)
  NumberPicker mnp3;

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
        i.putExtra("day", mnp1.getValue());
        i.putExtra("month", mnp2.getValue());
        i.putExtra("year", mnp3.getValue());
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
    mnp3.setMinValue(year - 10);
    mnp3.setMaxValue(year + 20);
    mnp3.setValue(year);
    mnp3.setWrapSelectorWheel(false);

    int month = cal.get(Calendar.MONTH);
    mnp2.setMinValue(1);
    mnp2.setMaxValue(12);
    mnp2.setValue(month + 1);
    mnp2.setWrapSelectorWheel(true);

    int day = cal.get(Calendar.DATE);
    mnp1.setMinValue(1);
    int maxday = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    mnp1.setMaxValue(maxday);
    mnp1.setValue(day);
    mnp1.setWrapSelectorWheel(true);

    mnp3.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        Calendar cal = Calendar.getInstance();
        int month = mnp2.getValue();
        try {
          cal.setTime(format.parse("1/" + month + "/" + newVal));
          int maxday = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
          mnp1.setMaxValue(maxday);
        } catch (ParseException e) {
          e.printStackTrace();
        }
      }
    });

    mnp2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        Calendar cal = Calendar.getInstance();
        int year = mnp3.getValue();
        try {
          cal.setTime(format.parse("1/" + newVal + "/" + year));
          int maxday = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
          mnp1.setMaxValue(maxday);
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
