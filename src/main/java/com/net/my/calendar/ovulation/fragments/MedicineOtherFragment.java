/*
 * Shows a form for one "other" medicine reminder and reads and writes that reminder as a row
 * through the user medicine note content provider. A negative id means a new entry, and any other
 * id names an existing row. setupUI fills the form either with defaults or with the stored row,
 * and it hooks the time and start-day fields to picker dialogs. The dialogs hand their choices
 * back through onActivityResult with request codes 200 and 201. The Save menu item writes the row
 * and then schedules or cancels its notification under the row id. Delete cancels the notification
 * and then removes the row.
 */
package com.net.my.calendar.ovulation.fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.core.AppConstants;
import com.net.my.calendar.ovulation.core.BaseFragment;
import com.net.my.calendar.ovulation.db.TrackingPeriodContract;
import com.net.my.calendar.ovulation.dialog.CustomTwoPickerDialog;
import com.net.my.calendar.ovulation.dialog.PickerDayMonthYearDialog;
import com.net.my.calendar.ovulation.model.UserSetting;
import com.net.my.calendar.ovulation.notification.NotificationHelper;
import com.net.my.calendar.ovulation.util.SettingUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class MedicineOtherFragment extends BaseFragment {
    @Bind(R.id.sc_is_notice)
    SwitchCompat mscIsNotice;
    @Bind(R.id.et_medicine_time)
    EditText metTime;
    @Bind(R.id.et_medicine_name)
    EditText metName;
    @Bind(R.id.cb_medicine_take_everyday)
    CheckBox mscTakeEveryDay;
    @Bind(R.id.ll_pill_day_break_day)
    LinearLayout mllPillDayBreakday;
    @Bind(R.id.et_medicine_pill_days)
    EditText metPillDays;
    @Bind(R.id.et_medicine_break_days)
    EditText metBreakDays;
    @Bind(R.id.et_start_day)
    EditText metStartDay;
    @Bind(R.id.et_medicine_message)
    EditText metMessage;

    /**
     * mDate is a time in milliseconds, and the stored start_date column holds seconds. mId is
     * negative until save inserts a row, and from then on it holds that row's id.
     */
    private long mDate;
    private int mId;

    /**
     * Pass a negative id to create a new reminder, or an existing row id to edit that row.
     */
    public static MedicineOtherFragment newInstance(long date, int id) {
        MedicineOtherFragment fragment = new MedicineOtherFragment();
        Bundle args = new Bundle();
        args.putLong("date", date);
        args.putInt("_id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Without arguments both fields stay 0, so setupUI treats the fragment as editing the row
        // with id 0.
        if (getArguments() != null) {
            mDate = getArguments().getLong("date");
            mId = getArguments().getInt("_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_medicine_tranh_thai, null, false);
        // The views must be bound before setupUI runs, because setupUI writes into every bound
        // field.
        ButterKnife.bind(this, rootView);

        mFragmentListener.handleBackPress(true);
        mFragmentListener.showToolBar(true);
        mFragmentListener.setTitleBar(R.string.note_other_pill);
        mFragmentListener.setToolBarIcon(AppConstants.TYPE_BACK_BUTTON);

        // This line assumes the host activity has a view with the id tabs; a null lookup would
        // throw on the next line.
        TabLayout tabLayout = getActivity().findViewById(R.id.tabs);
        tabLayout.setVisibility(View.GONE);

        setupUI();
        return rootView;
    }

    @SuppressWarnings("ResourceType")
    private void setupUI() {
        final Calendar cal = Calendar.getInstance();
        Uri uri = TrackingPeriodContract.UserMedicineNote.USER_MEDICINE_NOTE_URI;
        UserSetting setting = SettingUtils.getUserSetting(getContext());
        final int dateFormat = setting.date_format;

        // New-entry branch: the reminder time defaults to the current clock time, the name is
        // numbered, and notifications start switched on.
        if (mId < 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            String hours = sdf.format(cal.getTime());

            // The formatted clock time is split back into numbers. For example, "07:05" gives hour
            // 7 and minute 5, and padding rebuilds "07:05".
            String[] tmp = hours.split(":");
            final int hour = Integer.parseInt(tmp[0]);
            final int minute = Integer.parseInt(tmp[1]);
            String strHour = hour > 9 ? "" + hour : "0" + hour;
            String strMinute = minute > 9 ? "" + minute : "0" + minute;
            metTime.setText(String.format("%s:%s", strHour, strMinute));
            // Both focus and click open the picker. It always starts at the hour and minute
            // captured here, even after the user has picked a different time.
            metTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus)
                        showTimePicker(hour, minute);
                }
            });
            metTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTimePicker(hour, minute);
                }
            });
            // Counts existing rows whose medicine_type is "4" to number the default name. With 2
            // such rows, the name ends in " 3". If the query returns no cursor, the name ends in "
            // 1".
            String where = "medicine_type = ?";
            String[] selectionArgs = {"4"};
            Cursor cus = getContext().getContentResolver().query(uri, null, where, selectionArgs, null);
            int totalCount = 1;
            if (cus != null) {
                totalCount = cus.getCount();
                totalCount++;
                cus.close();
            }

            mscIsNotice.setChecked(true);
            metName.setText(getResources().getString(R.string.note_medicine_other) + " " + totalCount);
            // The cycle fields start hidden. The listener is attached after this point, so any
            // initial checkbox state from the layout never fires it here.
            mllPillDayBreakday.setVisibility(View.GONE);
            // Each time the box is unchecked, the cycle fields are reset to 21 pill days, 3 break
            // days and the day of mDate. This overwrites anything typed earlier.
            mscTakeEveryDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mllPillDayBreakday.setVisibility(View.GONE);
                        mscTakeEveryDay.setTextColor(ContextCompat.getColor(getContext(), R.color.pink));
                    } else {
                        mscTakeEveryDay.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                        mllPillDayBreakday.setVisibility(View.VISIBLE);
                        metPillDays.setText("21");
                        metBreakDays.setText("3");
                        metStartDay.setText(SettingUtils.getDateByFormat(dateFormat, new Date(mDate)));
                    }
                }
            });

            metMessage.setText(R.string.note_medicine_pill_title_message_content);
        } else {
            // Edit branch: the row is read from the item URI. The code expects the row to exist,
            // because the moveToFirst result is not checked before the columns are read.
            Uri uriItem = uri.buildUpon().appendPath(Integer.toString(mId)).build();
            Cursor cus = getContext().getContentResolver().query(uriItem, null, null, null, null);
            cus.moveToFirst();
            int is_notification = cus.getInt(cus.getColumnIndexOrThrow("is_notification"));
            int notification_time = cus.getInt(cus.getColumnIndexOrThrow("notification_time"));
            String medicine_name = cus.getString(cus.getColumnIndexOrThrow("medicine_name"));
            int is_daily_using = cus.getInt(cus.getColumnIndexOrThrow("is_daily_using"));
            int pill_days = cus.getInt(cus.getColumnIndexOrThrow("pill_days"));
            // Stored counts of zero or less fall back to 21 pill days and 3 break days. A
            // start_date of 0 falls back to mDate converted from milliseconds to seconds.
            if (pill_days <= 0)
                pill_days = 21;
            int break_days = cus.getInt(cus.getColumnIndexOrThrow("break_days"));
            if (break_days <= 0)
                break_days = 3;
            long start_date = cus.getLong(cus.getColumnIndexOrThrow("start_date"));
            if (start_date == 0)
                start_date = mDate / 1000;

            String message = cus.getString(cus.getColumnIndexOrThrow("message"));
            cus.close();

            // notification time is stored as seconds since midnight
            final int hour = notification_time / 3600;
            // Example: 27900 seconds gives hour 27900 / 3600 = 7 and minute (27900 % 3600) / 60 =
            // 2700 / 60 = 45, so the field shows "07:45".
            final int minute = (notification_time % 3600) / 60;
            String strHour = hour > 9 ? "" + hour : "0" + hour;
            String strMinute = minute > 9 ? "" + minute : "0" + minute;
            metTime.setText(String.format("%s:%s", strHour, strMinute));
            metTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus)
                        showTimePicker(hour, minute);
                }
            });
            metTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTimePicker(hour, minute);
                }
            });
            // Only the stored value 1 turns the switch on; every other value leaves it off.
            mscIsNotice.setChecked(false);
            if (is_notification == 1)
                mscIsNotice.setChecked(true);

            metName.setText(medicine_name);

            // These setChecked calls run before the listener below is attached, so they set no
            // text colour. In daily mode the cycle fields are not filled here; the listener fills
            // them only if the box is later unchecked.
            if (is_daily_using == 1) {
                mscTakeEveryDay.setChecked(true);
                mllPillDayBreakday.setVisibility(View.GONE);
            } else {
                mscTakeEveryDay.setChecked(false);
                metPillDays.setText(pill_days + "");
                metBreakDays.setText(break_days + "");
                metStartDay.setText(SettingUtils.getDateByFormat(dateFormat, new Date(start_date * 1000)));
            }
            // The final copies let the listener restore the stored values, or the defaults,
            // whenever daily use is unchecked. They do not keep what the user last typed.
            final int pillDaysCopy = pill_days;
            final int breakDaysCopy = break_days;
            final long startDateCopy = start_date;
            mscTakeEveryDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mscTakeEveryDay.setTextColor(ContextCompat.getColor(getContext(), R.color.pink));
                        mllPillDayBreakday.setVisibility(View.GONE);
                    } else {
                        mscTakeEveryDay.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                        mllPillDayBreakday.setVisibility(View.VISIBLE);
                        metPillDays.setText(pillDaysCopy + "");
                        metBreakDays.setText(breakDaysCopy + "");
                        metStartDay.setText(SettingUtils.getDateByFormat(dateFormat, new Date(startDateCopy * 1000L)));
                    }
                }
            });

            metMessage.setText(message);
        }
        // In both branches the start day opens the date picker on focus and on click.
        metStartDay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    showDayMonthYearPicker();
            }
        });
        metStartDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDayMonthYearPicker();
            }
        });
    }

    @OnClick(R.id.tv_pill_day_increase)
    protected void increasePillDay() {
        // The "0" prefix reads a cleared field as 0 and leaves typed digits as they are; the same
        // applies to the other three buttons.
        int value = Integer.parseInt("0" + metPillDays.getText());
        value += 1;

        metPillDays.setText(value + "");
    }

    /**
     * The count never goes below 1. For example, "1" or an empty field both end up as 1.
     */
    @OnClick(R.id.tv_pill_day_decrease)
    protected void decreasePillDay() {
        int value = Integer.parseInt("0" + metPillDays.getText());
        value -= 1;
        if (value < 1)
            value = 1;

        metPillDays.setText(value + "");
    }

    /**
     * Unlike the decrease buttons, the increase buttons set no upper bound.
     */
    @OnClick(R.id.tv_break_days_increase)
    protected void increaseBreak() {
        int value = Integer.parseInt("0" + metBreakDays.getText());
        value += 1;

        metBreakDays.setText(value + "");
    }

    /**
     * Same clamp at 1 as decreasePillDay, applied to the break-day field.
     */
    @OnClick(R.id.tv_break_days_decrease)
    protected void decreaseBreakDay() {
        int value = Integer.parseInt("0" + metBreakDays.getText());
        value -= 1;
        if (value < 1)
            value = 1;

        metBreakDays.setText(value + "");
    }

    /**
     * Request code 200 sends the chosen hour (0–23) and minute (0–59) back to onActivityResult,
     * which writes them into the time field.
     */
    private void showTimePicker(final int hour, final int minute) {
        CustomTwoPickerDialog dialog = new CustomTwoPickerDialog();
        dialog.setNp1(0, 23, null, hour);
        dialog.setNp2(0, 59, null, minute);
        dialog.setTargetFragment(MedicineOtherFragment.this, 200);
        dialog.show(getFragmentManager(), "CustomPickerDialog");
    }

    /**
     * Request code 201 sends the chosen day, month and year back to onActivityResult, which writes
     * them into the start-day field.
     */
    private void showDayMonthYearPicker() {
        PickerDayMonthYearDialog dialog = new PickerDayMonthYearDialog();
        dialog.setTargetFragment(MedicineOtherFragment.this, 201);
        dialog.show(getFragmentManager(), "PickerDayMonthYearDialog");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        // A new entry gets the note menu and an existing row gets the edit menu. The id chosen at
        // creation decides which one is used, even after save sets mId.
        if (mId < 0) {
            getActivity().getMenuInflater().inflate(R.menu.menu_note, menu);
        } else {
            getActivity().getMenuInflater().inflate(R.menu.menu_edit_note, menu);
        }
    }

    /**
     * The screen is popped only when delete or save reports success; otherwise it stays open. The
     * method returns false for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_delete:
                if (delete()) {
                    mFragmentListener.handleBackPress(false);
                    getFragmentManager().popBackStack();
                }
                break;
            case R.id.menu_item_save:
                if (save()) {
                    mFragmentListener.handleBackPress(false);
                    getFragmentManager().popBackStack();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Returns false for an unsaved entry, or when the provider reports that no rows were deleted.
     * For an existing row, the notification is cancelled before the delete runs, whatever the
     * delete's result.
     */
    private boolean delete() {
        boolean res = false;
        if (mId >= 0) {
            NotificationHelper noti = new NotificationHelper();
            noti.cancelNotification(getActivity(), mId);
            Uri uri = TrackingPeriodContract.UserMedicineNote.USER_MEDICINE_NOTE_URI;
            Uri uriItem = uri.buildUpon().appendPath(Integer.toString(mId)).build();
            int result = getContext().getContentResolver().delete(uriItem, null, null);
            if (result > 0) {
                res = true;
            }
        }
        return res;
    }

    private boolean save() {
        Uri uri = TrackingPeriodContract.UserMedicineNote.USER_MEDICINE_NOTE_URI;
        ContentResolver resolver = getContext().getContentResolver();
        ContentValues value = new ContentValues();
        int is_notice = 1;
        if (!mscIsNotice.isChecked())
            is_notice = 0;
        String notice_time_str = metTime.getText().toString();
        String[] tmp = notice_time_str.split(":");
        // The time text is turned back into seconds since midnight, matching how setupUI reads it.
        // For example, "07:45" gives 7 × 3600 + 45 × 60 = 27900.
        int notice_time = Integer.parseInt(tmp[0]) * 3600 + Integer.parseInt(tmp[1]) * 60;
        String medicine_name = metName.getText().toString();
        int is_daily_using = 1;
        if (!mscTakeEveryDay.isChecked())
            is_daily_using = 0;
        String message = metMessage.getText().toString();


        value.put("is_notification", is_notice);
        value.put("medicine_type", AppConstants.MEDICINE_KHAC);
        value.put("notification_time", notice_time);
        value.put("medicine_name", medicine_name);
        value.put("is_daily_using", is_daily_using);
        // start_date begins as mDate in milliseconds. In daily mode, pill_days, break_days and
        // start_date are not written, so an update leaves those stored columns as they were.
        long start_date = mDate;
        if (is_daily_using == 0) {
            int pill_days, break_days;
            try {
                pill_days = Integer.parseInt(metPillDays.getText().toString());
                break_days = Integer.parseInt(metBreakDays.getText().toString());
            } catch (NumberFormatException e) {
                // An empty or non-numeric day field saves nothing and keeps the form open.
                return false;
            }
            String strStartDate = metStartDay.getText().toString();
            value.put("pill_days", pill_days);
            value.put("break_days", break_days);
            UserSetting setting = SettingUtils.getUserSetting(getContext());
            SimpleDateFormat sdf = SettingUtils.getDateFormat(setting.date_format);
            try {
                // The start-day text gets a midnight time appended before it is parsed with the
                // user's date format. The result in milliseconds becomes the notification base,
                // and it is stored in seconds. If parsing fails, start_date stays at mDate and no
                // start_date column is written.
                start_date = sdf.parse(strStartDate + " 00:00:00").getTime();
                value.put("start_date", start_date / 1000);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The notification time is the start in milliseconds plus the reminder time, plus 0–999
        // random milliseconds. For example, midnight plus 27900 seconds gives 07:45 and some
        // milliseconds. The largest notice_time, 86340, times 1000 still fits in an int.
        start_date = start_date + notice_time * 1000 + (new Random()).nextInt(1000);
        value.put("message", message);

        // After an insert, mId takes the id from the returned URI, so the notification below and
        // any later save use the new row.
        if (mId < 0) {
            Uri resUri = resolver.insert(TrackingPeriodContract.UserMedicineNote.USER_MEDICINE_NOTE_URI, value);
            mId = (int) ContentUris.parseId(resUri);
        } else {
            Uri uriItem = uri.buildUpon().appendPath(Integer.toString(mId)).build();
            resolver.update(uriItem, value, null, null);
        }

        // The notification is keyed by the row id. Turning the switch off cancels any notification
        // already scheduled for this row.
        NotificationHelper noti = new NotificationHelper();
        if (is_notice == 1)
            noti.notifyMedicine(getActivity(), AppConstants.MEDICINE_KHAC, mId, medicine_name, message, start_date, true);
        else
            noti.cancelNotification(getActivity(), mId);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields once the fragment is destroyed.
        ButterKnife.unbind(this);
    }

    /**
     * The dialog results are read from the intent's extras. The picked time is zero-padded the
     * same way as in setupUI.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 200:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    int val1 = bundle.getInt("val1");
                    int val2 = bundle.getInt("val2");
                    String strHour = val1 > 9 ? "" + val1 : "0" + val1;
                    String strMinute = val2 > 9 ? "" + val2 : "0" + val2;
                    metTime.setText(String.format("%s:%s", strHour, strMinute));
                }
                break;
            // The dialog's month is 1-based, so 1 is subtracted to get Calendar's 0-based month.
            // The current time of day stays in the Calendar, but only the date is formatted into
            // the field.
            case 201:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    int day = bundle.getInt("day");
                    int month = bundle.getInt("month");
                    int year = bundle.getInt("year");
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.DAY_OF_MONTH, day);
                    cal.set(Calendar.MONTH, month - 1);
                    cal.set(Calendar.YEAR, year);
                    UserSetting setting = SettingUtils.getUserSetting(getContext());
                    metStartDay.setText(SettingUtils.getDateByFormat(setting.date_format, cal.getTime()));
                }
                break;
        }
    }
}
