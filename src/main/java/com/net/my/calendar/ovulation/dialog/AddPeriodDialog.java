/*
 * Shows a date chooser built from three linked number pickers for year, month and day, and hands
 * the chosen day back to the target fragment as seconds since the epoch. onCreateDialog inflates
 * and binds the layout, fills the starting selection, builds the pickers, then writes the label
 * text. Each picker's change listener tightens or widens the ranges of the pickers below it,
 * copies the current values into the mSelected fields, and calls updateCountOfDays to rewrite the
 * label saying how far the day lies from today. Unless extend-year is on, no date after today can
 * be picked.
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

import java.util.Calendar;

public class AddPeriodDialog extends DialogFragment {
    @Bind(R.id.dialog_title)
    TextView mTxtToolbarTitle;
    @Bind(R.id.txtTitle)
    TextView mTxtTitle;
    /**
     * Body text for txtTitle. It must be set before the dialog is created, because onCreateDialog
     * is the only place that copies it into the view.
     */
    public String mTitle;
    private String mToolbarTitle;
    private String[] monthArray = null;
    private String[] dayOfWeekArray = null;
    /**
     * Days from the selected day to today, as a float: positive for past days, negative for future
     * ones.
     */
    private float countOfDays = 0;
    private String selectedDayOfWeek = "";
    /**
     * Starting selection, with the month zero-based as in Calendar. A caller may preset these
     * before showing; if any of the three is negative, all three become today.
     */
    public int mSelectedDay = -1;
    public int mSelectedMonth = -1;
    public int mSelectedYear = -1;

    @Bind(R.id.numberPickerMonth)
    NumberPicker monthPicker;
    @Bind(R.id.numberPickerDay)
    NumberPicker dayPicker;
    @Bind(R.id.numberPickerYear)
    NumberPicker yearPicker;
    @Bind(R.id.txtDay)
    TextView txtDay;

    /**
     * When set, the year range reaches one year past the current one and every month and day
     * becomes pickable, so future dates are allowed.
     */
    private boolean mIsExtendYear = false;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_add_period_log, null);
        ButterKnife.bind(this, view);
        // The positive button reports the picked date and then closes; the negative one only
        // closes.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setPositiveButton(getActivity().getResources().getString(R.string.start), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                save();
                dismiss();
            }
        }).setNegativeButton(getActivity().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dismiss();
            }
        });
        // Titles replace the layout's text only when a setter supplied one.
        if (mTitle != null) {
            mTxtTitle.setText(mTitle);
        }
        if (mToolbarTitle != null) {
            mTxtToolbarTitle.setText(mToolbarTitle);
        }
        // initData must run first: the pickers read the mSelected fields it fills, and
        // updateCountOfDays needs the weekday names it loads.
        initData();
        createYearPicker();
        createMonthPicker();
        createDayPicker();
        updateCountOfDays();
        return builder.setView(view).create();
    }

    private void save() {
        Calendar cal = Calendar.getInstance();
        // The month comes from the picker as 0 to 11, matching Calendar. Hour, minute and second
        // are zeroed but milliseconds keep the current value; dividing by 1000 truncates them,
        // giving whole seconds since the epoch.
        cal.set(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue(), 0, 0, 0);
        Intent intent = new Intent();
        intent.putExtra("start_date", cal.getTime().getTime() / 1000);
        // The result goes straight to the target fragment's onActivityResult, so the caller must
        // set a target fragment before showing the dialog.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
    }

    private void initData() {
        monthArray = getActivity().getResources().getStringArray(R.array.month_arr_brief);
        dayOfWeekArray = getActivity().getResources().getStringArray(R.array.day_of_week_arr);
        // All three are replaced together, so a partly preset selection falls back to today
        // entirely.
        if (mSelectedDay < 0 || mSelectedMonth < 0 || mSelectedYear < 0) {
            mSelectedYear = Calendar.getInstance().get(Calendar.YEAR);
            mSelectedMonth = Calendar.getInstance().get(Calendar.MONTH);
            mSelectedDay = Calendar.getInstance().get(Calendar.DATE);
        }
    }

    private void createDayPicker() {
        Calendar calendar = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        if (mSelectedMonth >= 0 && mSelectedMonth < 12) {
            // Day 1 keeps a shorter selected month from rolling the calendar into the next one.
            calendar.set(Calendar.DATE, 1);
            calendar.set(Calendar.MONTH, mSelectedMonth);
            calendar.set(Calendar.YEAR, mSelectedYear);
        }
        dayPicker.setScaleX(1.3F);
        dayPicker.setScaleY(1.3F);
        dayPicker.setMinValue(1);
        // With extend-year, or in an earlier month, every day of the selected month is allowed.
        // In the current month of the current year the cap is today's day of month.
        if (mIsExtendYear || calendar.get(Calendar.MONTH) != now.get(Calendar.MONTH)
                || calendar.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DATE));
        } else {
            dayPicker.setMaxValue(now.get(Calendar.DATE));
        }
        if (mSelectedDay < 0) {
            dayPicker.setValue(now.get(Calendar.DATE));
        } else {
            dayPicker.setValue(mSelectedDay);
        }
        // Without wrapping, scrolling past the last allowed day stops instead of jumping back to
        // day 1.
        dayPicker.setWrapSelectorWheel(false);
        dayPicker.invalidate();
        // Keeps mSelectedDay in step with the wheel and refreshes the label.
        dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                mSelectedDay = newVal;
                updateCountOfDays();
            }
        });
    }

    private void createMonthPicker() {
        Calendar cal = Calendar.getInstance();
        // Today's date is captured once here, and the listener compares against these values
        // rather than reading the clock again.
        final int day = cal.get(Calendar.DATE);
        final int month = cal.get(Calendar.MONTH);
        final int year = cal.get(Calendar.YEAR);
        monthPicker.setDisplayedValues(monthArray);
        monthPicker.setMinValue(0);
        if (mIsExtendYear) {
            monthPicker.setMaxValue(11);
        } else {
            // In the current year, months after the current one are hidden. In May (4), for
            // example, only values 0 to 4 can be picked. Earlier years show all twelve.
            monthPicker.setMaxValue(mSelectedYear < year ? 11 : month);
        }
        if (mSelectedMonth < 0) {
            monthPicker.setValue(month);
        } else {
            monthPicker.setValue(mSelectedMonth);
        }
        monthPicker.setWrapSelectorWheel(false);
        monthPicker.setScaleX(1.3F);
        monthPicker.setScaleY(1.3F);
        // Recomputes the day cap for the new month. Day 1 is set so the calendar cannot roll into
        // the next month before getActualMaximum is read; February gives 29 in a leap year and 28
        // otherwise. Only today's month in today's year is capped at today's day.
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                mSelectedMonth = newVal;
                if (mIsExtendYear) {
                    Calendar cal = Calendar.getInstance();
                    cal.set(yearPicker.getValue(), newVal, 1);
                    dayPicker.setMaxValue(cal.getActualMaximum(Calendar.DATE));
                } else {
                    int newYear = yearPicker.getValue();
                    if (month == newVal && year == newYear) {
                        dayPicker.setMaxValue(day);
                    } else {
                        Calendar cal = Calendar.getInstance();
                        cal.set(newYear, newVal, 1);
                        dayPicker.setMaxValue(cal.getActualMaximum(Calendar.DATE));
                    }
                }
                // A lower cap moves the day wheel down without telling its listener.
                mSelectedDay = dayPicker.getValue();
                updateCountOfDays();
            }
        });
    }

    private void createYearPicker() {
        Calendar cal = Calendar.getInstance();
        final int day = cal.get(Calendar.DATE);
        final int year = cal.get(Calendar.YEAR);
        final int month = cal.get(Calendar.MONTH);
        // If the current year is Y, the range is Y-3 to Y, or Y-3 to Y+1 with extend-year.
        yearPicker.setMinValue(year - 3);
        if (mIsExtendYear) {
            yearPicker.setMaxValue(year + 1);
        } else {
            yearPicker.setMaxValue(year);
        }
        if (mSelectedYear < 0) {
            yearPicker.setValue(year);
        } else {
            yearPicker.setValue(mSelectedYear);
        }
        yearPicker.setWrapSelectorWheel(false);
        yearPicker.setScaleX(1.3F);
        yearPicker.setScaleY(1.3F);
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                if (mIsExtendYear) {
                    Calendar cal = Calendar.getInstance();
                    cal.set(newVal, monthPicker.getValue(), 1);
                    dayPicker.setMaxValue(cal.getActualMaximum(Calendar.DATE));
                    // Widening the month range restores months that were hidden while the current
                    // year was chosen.
                    monthPicker.setMaxValue(11);
                } else if (year == newVal) {
                    // The month cap is lowered first, so the getValue calls below read the month
                    // after it has been pulled back to today's month.
                    monthPicker.setMaxValue(month);
                    // Only the current month stops at today; an earlier one shows all its days.
                    Calendar cal = Calendar.getInstance();
                    cal.set(newVal, monthPicker.getValue(), 1);
                    dayPicker.setMaxValue(monthPicker.getValue() == month ? day : cal.getActualMaximum(Calendar.DATE));
                } else {
                    Calendar cal = Calendar.getInstance();
                    cal.set(newVal, monthPicker.getValue(), 1);
                    dayPicker.setMaxValue(cal.getActualMaximum(Calendar.DATE));
                    monthPicker.setMaxValue(11);
                }
                mSelectedYear = newVal;
                // Lower caps move the month and day wheels down without telling their listeners.
                mSelectedMonth = monthPicker.getValue();
                mSelectedDay = dayPicker.getValue();
                updateCountOfDays();
            }
        });
    }

    /**
     * Builds the label text: a day count with an "ago" or "later" phrase, or the "today" phrase,
     * followed by the weekday name of the selected day.
     */
    private void updateCountOfDays() {
        Calendar thatDay = Calendar.getInstance();
        // Only the date fields are overwritten. The other fields start from the current moment,
        // and the time fields are then cleared.
        thatDay.set(Calendar.DAY_OF_MONTH, mSelectedDay);
        thatDay.set(Calendar.MONTH, mSelectedMonth); // 0-11
        thatDay.set(Calendar.YEAR, mSelectedYear);
        // HOUR is the 12-hour field, so both calendars move to 00:00 or 12:00 depending on the
        // current AM/PM. Because both share it, the difference is still whole days.
        thatDay.set(Calendar.HOUR, 0);
        thatDay.set(Calendar.MINUTE, 0);
        thatDay.set(Calendar.SECOND, 0);
        thatDay.set(Calendar.MILLISECOND, 0);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the weekday array needs seven
        // names starting with Sunday.
        selectedDayOfWeek = dayOfWeekArray[thatDay.get(Calendar.DAY_OF_WEEK) - 1];
        String desc = "";
        long diff = today.getTimeInMillis() - thatDay.getTimeInMillis();
        // Dividing by a float day length keeps a fractional result. For example, a day three days
        // back gives three days of milliseconds, so countOfDays is 3.0 and the plural "ago" text
        // is used; tomorrow gives -1.0 and the singular "later" text.
        countOfDays = diff / (24 * 60 * 60 * 1000f);
        // The int cast truncates toward zero, so any value strictly between -1 and 1 counts as
        // today.
        if ((int) countOfDays == 0) {
            desc = getString(R.string.today2) + selectedDayOfWeek;
        } else {
            if ((int) countOfDays > 0) {
                if (countOfDays == 1) {
                    desc = (int) countOfDays + getString(R.string.day_ago2) + selectedDayOfWeek;
                } else {
                    desc = (int) countOfDays + getString(R.string.day_agos2) + selectedDayOfWeek;
                }
            } else {
                if (countOfDays == -1) {
                    // The count is negated so that future days show as a positive number.
                    desc = -(int) countOfDays + getString(R.string.later_day2) + selectedDayOfWeek;
                } else {
                    desc = -(int) countOfDays + getString(R.string.later_days2) + selectedDayOfWeek;
                }
            }
        }
        txtDay.setText(desc);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields once the fragment is destroyed.
        ButterKnife.unbind(this);
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setToolbarTitle(String title) {
        mToolbarTitle = title;
    }

    /**
     * Must be set before the dialog is created, because the picker ranges are fixed there and in
     * the listeners.
     */
    public void setExtendYear(boolean extendYear) {
        mIsExtendYear = extendYear;
    }
}
