/*
 * Shows a form for one injection reminder, either prefilled with defaults for a new entry or
 * loaded from the medicine note content provider for an existing one. newInstance packs a date and
 * a row id into the arguments, and onCreate reads them into mDate and mId. onCreateView then binds
 * the views and calls setupUI. The time and next-date fields open picker dialogs whose results
 * come back through onActivityResult, told apart by request codes 200 and 201. The menu's save and
 * delete write to the provider, schedule or cancel a notification keyed by mId, and pop the
 * fragment off the back stack.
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
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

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

public class MedicineInjectionFragment extends BaseFragment {

    /**
     * Date passed in through newInstance. It is handed to a date formatter and used as the
     * fallback start time in save, so it is read as milliseconds.
     */
    private long mDate;
    /**
     * Row id of the note. A negative value means a new entry, and save replaces it with the id of
     * the inserted row.
     */
    private int mId;
    @Bind(R.id.sc_is_notice)
    SwitchCompat mscIsNotice;
    @Bind(R.id.et_medicine_time)
    EditText metTime;
    @Bind(R.id.et_medicine_name)
    EditText metName;
    @Bind(R.id.et_medicine_injection_cycle)
    EditText metInjectionCycle;
    @Bind(R.id.et_medicine_injection_next_date)
    EditText metNextDate;
    @Bind(R.id.et_medicine_injection_message)
    EditText metMessage;

    public MedicineInjectionFragment() {
    }

    /**
     * The argument keys "date" and "_id" must match the ones onCreate reads back.
     */
    public static MedicineInjectionFragment newInstance(long date, int id) {
        MedicineInjectionFragment fragment = new MedicineInjectionFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("date", date);
        bundle.putInt("_id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Without arguments, mDate and mId stay 0, which setupUI treats as an existing row with id
        // 0.
        if (getArguments() != null) {
            mDate = getArguments().getLong("date");
            mId = getArguments().getInt("_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_medicine_injection, null, false);
        // Binding must come before setupUI, which writes to every bound field.
        ButterKnife.bind(this, rootView);

        mFragmentListener.showToolBar(true);
        mFragmentListener.setTitleBar(R.string.note_medicine_injection);
        mFragmentListener.setToolBarIcon(AppConstants.TYPE_BACK_BUTTON);
        // Hides the host activity's tabs while this form is shown; the lookup expects the activity
        // layout to contain R.id.tabs.
        TabLayout tabLayout = getActivity().findViewById(R.id.tabs);
        tabLayout.setVisibility(View.GONE);
        mFragmentListener.handleBackPress(true);

        setupUI();

        return rootView;
    }

    private void setupUI() {
        Calendar cal = Calendar.getInstance();
        Uri noteMedicineUri = TrackingPeriodContract.UserMedicineNote.USER_MEDICINE_NOTE_URI;
        UserSetting userSetting = SettingUtils.getUserSetting(getContext());
        SimpleDateFormat simpleDateFormat = SettingUtils
                .getDateFormat(userSetting.date_format);
        // New entry: defaults come from the current time and from a count of existing rows.
        if (mId < 0) {
            SimpleDateFormat formatHour = new SimpleDateFormat("HH:mm");
            // Reads the current hour and minute by formatting the clock as HH:mm and splitting on
            // the colon, e.g. "07:05" gives hour 7 and minute 5.
            String[] times = formatHour.format(cal.getTime()).split(":");
            final int hour = Integer.parseInt(times[0]);
            final int minute = Integer.parseInt(times[1]);
            // Pads single digits with a leading zero so the text stays HH:mm, which save splits on
            // the colon.
            String shour = (hour > 9) ? "" + hour : ("0" + hour);
            String sminute = (minute > 9) ? "" + minute : ("0" + minute);
            metTime.setText(String.format("%s:%s", shour, sminute));
            // Focus and click both open the picker, seeded with the hour and minute captured here
            // rather than with any time picked later.
            metTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        showTimePicker(hour, minute);
                    }
                }
            });
            metTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTimePicker(hour, minute);
                }
            });

            // Counts rows whose medicine_type is "2" to number the default name. For example,
            // three such rows give the suffix 4; a null cursor gives the suffix 1.
            String selection = "medicine_type = ?";
            String[] selectionArgs = {"2"};
            Cursor medicineCursor = getContext().getContentResolver().query(noteMedicineUri, null,
                    selection, selectionArgs, null);
            int nameNumber = 1;
            if (medicineCursor != null) {
                nameNumber = medicineCursor.getCount() + 1;
            }
            mscIsNotice.setChecked(true);
            metName.setText(
                    getResources().getString(R.string.note_medicine_injection) + " " + nameNumber);
            metInjectionCycle.setText("1");
            // The next date defaults to the date passed in.
            metNextDate.setText(simpleDateFormat.format(mDate));
            metMessage.setText(R.string.note_medicine_injection_message_content);

            // The cursor stays open until the defaults are set, and it is closed only if the query
            // returned one.
            if (medicineCursor != null) {
                medicineCursor.close();
            }
        } else {
            // Existing entry: the row is addressed by appending mId to the provider URI, and its
            // fields are read from the first row.
            Uri oneNoteMedicineUri = noteMedicineUri.buildUpon().appendPath(Integer.toString(mId))
                    .build();
            Cursor medicineCursor = getContext().getContentResolver().query(oneNoteMedicineUri,
                    null, null,
                    null, null);
            medicineCursor.moveToFirst();

            int isNotice = medicineCursor.getInt(medicineCursor
                    .getColumnIndexOrThrow("is_notification"));
            int notificationTime = medicineCursor.getInt(medicineCursor
                    .getColumnIndexOrThrow("notification_time"));
            String medicineName = medicineCursor.getString(medicineCursor
                    .getColumnIndexOrThrow("medicine_name"));
            long startDate = medicineCursor.getLong(medicineCursor
                    .getColumnIndexOrThrow("start_date"));
            int breakDays = medicineCursor.getInt(medicineCursor
                    .getColumnIndexOrThrow("break_days"));
            String message = medicineCursor.getString(medicineCursor
                    .getColumnIndexOrThrow("message"));
            medicineCursor.close();

            // notification_time holds seconds since midnight, e.g. 30600 gives hour 8 and minute
            // 30.
            final int hour = notificationTime / 3600;
            final int minute = (notificationTime % 3600) / 60;
            String shour = (hour > 9) ? "" + hour : ("0" + hour);
            String sminute = (minute > 9) ? "" + minute : ("0" + minute);
            metTime.setText(String.format("%s:%s", shour, sminute));
            metTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        showTimePicker(hour, minute);
                    }
                }
            });
            metTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTimePicker(hour, minute);
                }
            });

            // The switch is on only when is_notification equals 1; any other value leaves it off.
            mscIsNotice.setChecked(false);
            if (isNotice == 1) {
                mscIsNotice.setChecked(true);
            }
            metName.setText(medicineName);
            metInjectionCycle.setText("" + breakDays);
            //Calculation of next inject time
            Date nextDate = new Date(startDate * 1000);
            Calendar cal1 = Calendar.getInstance();
            // Today's midnight is the cutoff: a start date earlier than today gets moved forward.
            cal1.set(Calendar.HOUR_OF_DAY, 0);
            cal1.set(Calendar.MINUTE, 0);
            cal1.set(Calendar.SECOND, 0);
            cal1.set(Calendar.MILLISECOND, 0);
            Date curDate = cal1.getTime();
            Calendar cal2 = Calendar.getInstance();
            // The cycle counts weeks, so each pass adds breakDays times seven days until the date
            // reaches today. For example, a start ten days ago with a cycle of 1 steps forward 7
            // and then 14 days, landing four days ahead. A cycle of 0 or less leaves the stored
            // date as it is.
            while (breakDays > 0 && nextDate.getTime() < curDate.getTime()) {
                cal2.setTime(nextDate);
                cal2.add(Calendar.DAY_OF_MONTH, breakDays * 7);
                nextDate = cal2.getTime();
            }
            metNextDate.setText(simpleDateFormat.format(nextDate));
            metMessage.setText(message);
        }

        // Set for both new and existing entries; the picked date comes back to onActivityResult
        // under code 201.
        metNextDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showDayMonthYearPicker();
                }
            }
        });
        metNextDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDayMonthYearPicker();
            }
        });
    }

    private void showDayMonthYearPicker() {
        PickerDayMonthYearDialog dialog = new PickerDayMonthYearDialog();
        // Request code 201 routes the picked day, month and year back to onActivityResult.
        dialog.setTargetFragment(MedicineInjectionFragment.this, 201);
        dialog.show(getFragmentManager(), "PickerDayMonthYearDialog");
    }

    private void showTimePicker(int hour, int minute) {
        CustomTwoPickerDialog dialog = new CustomTwoPickerDialog();
        // The hour wheel spans 0 to 23 and the minute wheel 0 to 59, each starting at the given
        // value. Request code 200 marks the result as a time.
        dialog.setNp1(0, 23, null, hour);
        dialog.setNp2(0, 59, null, minute);
        dialog.setTargetFragment(MedicineInjectionFragment.this, 200);
        dialog.show(getFragmentManager(), "CustomPickerDialog");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing removes any items already in the menu. A new entry then gets the plain note
        // menu, and an existing one gets the edit menu.
        menu.clear();
        // Inflate the menu.
        if (mId < 0) {
            getActivity().getMenuInflater().inflate(R.menu.menu_note, menu);
        } else {
            getActivity().getMenuInflater().inflate(R.menu.menu_edit_note, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The fragment leaves only when delete or save succeeds; the method returns false in every
        // case.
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
        }
        return false;
    }

    private boolean delete() {
        boolean result = false;
        // A new entry has no row yet, so delete does nothing and reports false. Otherwise the
        // notification is cancelled before the row is deleted, and success means at least one row
        // was removed.
        if (mId >= 0) {
            NotificationHelper noti = new NotificationHelper();
            noti.cancelNotification(getActivity(), mId);
            Uri noteMedicineUri = TrackingPeriodContract.UserMedicineNote.USER_MEDICINE_NOTE_URI;
            Uri oneNoteMedicineUri = noteMedicineUri.buildUpon().appendPath(Integer.toString(mId))
                    .build();
            int deletedRows = getContext().getContentResolver().delete(oneNoteMedicineUri, null, null);
            if (deletedRows > 0) {
                result = true;
            }
        }

        return result;
    }

    private boolean save() {
        int isNotice;
        // The switch is stored as 1 or 0.
        if (mscIsNotice.isChecked()) {
            isNotice = 1;
        } else {
            isNotice = 0;
        }
        String noticeTimeStr = metTime.getText().toString();
        String[] tmp = noticeTimeStr.split(":");
        // Converts the HH:mm text to seconds since midnight, e.g. "08:30" becomes 30600, the same
        // scale setupUI splits notification_time back out of.
        int noticeTime = Integer.parseInt(tmp[0]) * 3600 + Integer.parseInt(tmp[1]) * 60;
        String medicineName = metName.getText().toString();
        int breakDays;
        try {
            breakDays = Integer.parseInt(metInjectionCycle.getText().toString());
        } catch (NumberFormatException e) {
            // An empty or non-numeric cycle saves nothing and keeps the form open.
            return false;
        }
        // The next-date field becomes the stored start date.
        String startDate = metNextDate.getText().toString();
        String message = metMessage.getText().toString();

        Uri noteMedicineUri = TrackingPeriodContract.UserMedicineNote.USER_MEDICINE_NOTE_URI;
        ContentResolver resolver = getContext().getContentResolver();
        ContentValues value = new ContentValues();
        value.put("is_notification", isNotice);
        value.put("medicine_type", AppConstants.MEDICINE_TIEM);
        value.put("notification_time", noticeTime);
        value.put("medicine_name", medicineName);
        value.put("break_days", breakDays);
        // startAt begins as mDate and is replaced by the parsed field date when parsing succeeds.
        long startAt = mDate;
        UserSetting userSetting = SettingUtils.getUserSetting(getContext());
        SimpleDateFormat simpleDateFormat = SettingUtils
                .getDateFormat(userSetting.date_format);

        try {
            // A midnight time is appended before parsing with the user's date format. The result
            // is stored in seconds, matching the read in setupUI. If parsing fails, start_date is
            // left out of the values and startAt keeps mDate.
            startAt = simpleDateFormat.parse(startDate + " 00:00:00").getTime();
            value.put("start_date", startAt / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The alarm time adds the time of day in milliseconds plus a random 0 to 999 milliseconds,
        // e.g. 08:30 adds 30,600,000 ms.
        startAt += noticeTime * 1000 + new Random().nextInt(1000);
        value.put("message", message);

        // Inserting gives mId the new row id, so the notification below and any later save use
        // that row.
        if (mId < 0) {
            Uri resUri = resolver.insert(TrackingPeriodContract.UserMedicineNote
                    .USER_MEDICINE_NOTE_URI, value);
            mId = (int) ContentUris.parseId(resUri);
        } else {
            Uri oneNoteMedicineUri = noteMedicineUri.buildUpon().appendPath(Integer.toString(mId))
                    .build();
            resolver.update(oneNoteMedicineUri, value, null, null);
        }
        //start notification
        NotificationHelper noti = new NotificationHelper();
        // With the switch on, a notification is scheduled for startAt under mId; otherwise any
        // notification for mId is cancelled.
        if (isNotice == 1) {
            noti.notifyMedicine(getActivity(), AppConstants.MEDICINE_TIEM,
                    mId,
                    medicineName, message, startAt, true);
        } else {
            noti.cancelNotification(getActivity(), mId);
        }

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the view fields bound in onCreateView.
        ButterKnife.unbind(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the two pickers arrive here, told apart by the request code each was opened
        // with.
        switch (requestCode) {
            case 200:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    // The time picker returns the hour and minute as val1 and val2, which are
                    // padded into the same HH:mm text that save parses.
                    int hour = bundle.getInt("val1");
                    int minute = bundle.getInt("val2");
                    String shour = (hour > 9) ? "" + hour : ("0" + hour);
                    String sminute = (minute > 9) ? "" + minute : ("0" + minute);
                    metTime.setText(String.format("%s:%s", shour, sminute));
                }
                break;
            case 201:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    int day = bundle.getInt("day");
                    int month = bundle.getInt("month");
                    int year = bundle.getInt("year");
                    // Written in the user's date format, which save reads back.
                    Calendar cal = Calendar.getInstance();
                    // The picked month is taken as starting at 1, while Calendar months start at
                    // 0, so month 5 is set as index 4.
                    cal.set(year, month - 1, day);
                    metNextDate.setText(SettingUtils.getDateByFormat(
                            SettingUtils.getUserSetting(getContext()).date_format, cal.getTime()));
                }
                break;
        }
    }
}
