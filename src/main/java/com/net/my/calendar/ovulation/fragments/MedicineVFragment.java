/*
 * Shows a form for one ring-type medicine note, filled with defaults when the id is negative or
 * read from the stored row otherwise. The time and date fields open picker dialogs, and their
 * results come back through onActivityResult. The save menu item writes the form to the content
 * provider and then schedules or cancels two reminders; delete removes the row and both reminders.
 * newInstance puts the day and row id in the arguments, onCreate reads them before onCreateView
 * calls setupUI, and onCreateOptionsMenu picks its menu from the sign of that id. mId is shared
 * state: save replaces a negative id with the inserted row id, and the reminder ids mId and -mId
 * are built from it.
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
import java.util.Random;

/**
 * 질엃노트 링삽입관리
 */
public class MedicineVFragment extends BaseFragment {
    @Bind(R.id.sc_is_notice)
    SwitchCompat mscIsNotice;
    @Bind(R.id.et_medicine_time)
    EditText metTime;
    @Bind(R.id.et_medicine_name)
    EditText metName;
    @Bind(R.id.et_medicine_wear_ring_days)
    EditText metWearRingDays;
    @Bind(R.id.et_medicine_v_break_days)
    EditText metBreakDays;
    @Bind(R.id.et_medicine_v_insert_date)
    EditText metInsertDate;
    @Bind(R.id.et_medicine_v_insert_message)
    EditText metInsertMessage;
    @Bind(R.id.et_medicine_v_remove_message)
    EditText metRemoveMessage;

    /**
     * Milliseconds since the epoch; it is the default insert date for a new note, and save falls
     * back to it when the typed date cannot be parsed.
     */
    private long mDate;                 // 편집중인 일자의 시간
    private int mId;                    // 레코드의 아이디; 음수는 새로운 레코드

    /**
     * The keys "date" and "_id" must match the ones onCreate reads back.
     */
    public static MedicineVFragment newInstance(long date, int id) {
        MedicineVFragment fragment = new MedicineVFragment();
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

        // With no arguments, mDate and mId both stay 0, so the form takes the edit path for row 0.
        if (getArguments() != null) {
            mDate = getArguments().getLong("date");
            mId = getArguments().getInt("_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_medicine_v, null, false);
        ButterKnife.bind(this, rootView);

        mFragmentListener.handleBackPress(true);
        mFragmentListener.showToolBar(true);
        mFragmentListener.setTitleBar(R.string.note_medicine_v_ring);
        mFragmentListener.setToolBarIcon(AppConstants.TYPE_BACK_BUTTON);

        TabLayout tabs = this.getActivity().findViewById(R.id.tabs);
        tabs.setVisibility(View.GONE);

        setupUI();

        return rootView;
    }

    private void setupUI(){
        Calendar cal = Calendar.getInstance();

        Uri uri = TrackingPeriodContract.UserMedicineNote.USER_MEDICINE_NOTE_URI;

        UserSetting userSetting = SettingUtils.getUserSetting(this.getContext());
        SimpleDateFormat dateFormat = SettingUtils.getDateFormat(userSetting.date_format);

        if (mId < 0) {      // 새로운 투여기록
            //시간
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            // The current time is formatted and split back into numbers, so that the same hour and
            // minute fill the text and serve as the picker's starting values.
            String[] localTime = sdf.format(cal.getTime()).split(":");

            final int hour = Integer.parseInt(localTime[0]);
            final int minute = Integer.parseInt(localTime[1]);

            // Pads to two digits: 7 becomes "07", while 10 stays "10".
            String hourStr = (hour > 9 ? "" + hour : "0" + hour);
            String minuteStr = (minute > 9 ? "" + minute : "0" + minute);
            metTime.setText(String.format("%s:%s", hourStr, minuteStr));
            // Both focus and click open the picker. The first tap on an unfocused EditText only
            // gives it focus, and later taps on the focused field arrive as clicks.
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

            //디폴트 이름
            String where = "medicine_type = ?";
            // Counts the rows with medicine_type 1 to number the default name; for example, two
            // existing rows give the suffix 3.
            String[] whereArgs = {"1"};
            Cursor cursor = getContext().getContentResolver().query(uri, null, where, whereArgs, null);
            // A null cursor still yields 1, so the default name always has a number.
            int number = (cursor != null ? cursor.getCount() + 1 : 1);
            mscIsNotice.setChecked(true);
            metName.setText(getResources().getString(R.string.note_medicine_v_ring) + " " + number);
            // A new note starts with 21 wear days and 7 break days.
            metWearRingDays.setText("21");
            metBreakDays.setText("7");
            metInsertDate.setText(dateFormat.format(mDate));
            metInsertMessage.setText(R.string.note_medicine_v_insert_message_content);
            metRemoveMessage.setText(R.string.note_medicine_v_remove_message_content);

            if (cursor != null) {
                cursor.close();
            }
        } else {            // 이전 편집 레코드
            // Appends the row id as the last path segment so that the query addresses that single
            // row.
            uri = uri.buildUpon().appendPath(Integer.toString(mId)).build();
            Cursor cursor = getContext().getContentResolver().query(uri, null, null, null, null);
            cursor.moveToFirst();

            int isNotification = cursor.getInt(cursor.getColumnIndexOrThrow("is_notification"));
            int notificationTime = cursor.getInt(cursor.getColumnIndexOrThrow("notification_time"));
            String medicineName = cursor.getString(cursor.getColumnIndexOrThrow("medicine_name"));
            int pillDays = cursor.getInt(cursor.getColumnIndexOrThrow("pill_days"));
            int breakDays = cursor.getInt(cursor.getColumnIndexOrThrow("break_days"));
            long startDate = cursor.getLong(cursor.getColumnIndexOrThrow("start_date"));
            String message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
            String secondMessage = cursor.getString(cursor.getColumnIndexOrThrow("second_message"));
            cursor.close();

            //삽입시간
            final int hour = (notificationTime / 3600);
            final int minute = ((notificationTime % 3600) / 60);

            String hourStr = hour > 9 ? "" + hour : "0" + hour;
            String minuteStr = minute > 9 ? "" + minute : "0" + minute;
            metTime.setText(String.format("%s:%s", hourStr, minuteStr));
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

            // The switch is turned on only when the stored flag is exactly 1; any other value
            // leaves it off.
            mscIsNotice.setChecked(false);
            if (isNotification == 1) {
                mscIsNotice.setChecked(true);
            }
            metName.setText(medicineName);
            metWearRingDays.setText("" + pillDays);
            metBreakDays.setText("" + breakDays);

            // start_date is stored in seconds and the formatter takes milliseconds, so 1000000000
            // becomes 1000000000000.
            metInsertDate.setText(dateFormat.format(startDate * 1000L));
            metInsertMessage.setText(message);
            metRemoveMessage.setText(secondMessage);
        }

        // The insert-date listeners are attached in both branches, after the text has been filled.
        metInsertDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showDayMonthYearPicker();
                }
            }
        });

        metInsertDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDayMonthYearPicker();
            }
        });
    }

    private void showDayMonthYearPicker() {
        PickerDayMonthYearDialog dialog = new PickerDayMonthYearDialog();
        // Request code 201 sends the picked date to the date case of onActivityResult.
        dialog.setTargetFragment(this, 201);
        dialog.show(getFragmentManager(), "PickerDayMonthYearDialog");
    }

    private void showTimePicker(int hour, int minute) {
        CustomTwoPickerDialog dialog = new CustomTwoPickerDialog();
        // The hour wheel runs 0–23 and the minute wheel 0–59; request code 200 sends the choice to
        // the time case of onActivityResult.
        dialog.setNp1(0, 23, null, hour);
        dialog.setNp2(0, 59, null, minute);
        dialog.setTargetFragment(this, 200);
        dialog.show(getFragmentManager(), "CustomPickerDialog");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the host's items first, then inflates menu_note for a new record or
        // menu_edit_note for an existing one.
        menu.clear();
        if (mId < 0) {
            getActivity().getMenuInflater().inflate(R.menu.menu_note, menu);
        } else {
            getActivity().getMenuInflater().inflate(R.menu.menu_edit_note, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_save:
                // The screen closes only when save or delete reports success;
                // handleBackPress(false) is called before popping the back stack.
                if (save()) {
                    mFragmentListener.handleBackPress(false);
                    getFragmentManager().popBackStack();
                }
                break;

            case R.id.menu_item_delete:
                if (delete()) {
                    mFragmentListener.handleBackPress(false);
                    getFragmentManager().popBackStack();
                }
                break;
        }
        return false;
    }

    private boolean delete() {
        // A new record has no row yet, so delete returns false and the form stays open.
        if (mId >= 0) {
            NotificationHelper noti = new NotificationHelper();
            noti.cancelNotification(getActivity(), mId);
            // -mId is the removal reminder, matching the id scheme used in save().
            noti.cancelNotification(getActivity(), -mId);

            Uri uri = TrackingPeriodContract.UserMedicineNote.USER_MEDICINE_NOTE_URI;
            Uri removeUri = uri.buildUpon().appendPath(Integer.toString(mId)).build();

            // Returns true only when the provider reports at least one deleted row.
            int result = getContext().getContentResolver().delete(removeUri, null, null);
            if (result > 0) {
                return true;
            }
        }
        return false;
    }

    private boolean save() {
        int isNotice = (mscIsNotice.isChecked() ? 1 : 0);

        String noticeTimeStr = metTime.getText().toString();
        // Turns "HH:mm" into seconds since midnight, the unit setupUI reads back; for example,
        // "08:30" gives 8*3600 + 30*60 = 30600.
        String[] tmp = noticeTimeStr.split(":");
        int noticeTime = (Integer.parseInt(tmp[0]) * 3600 + Integer.parseInt(tmp[1]) * 60);

        String medicineName = metName.getText().toString();
        int wearRingDays, breakDays;
        try {
            wearRingDays = Integer.parseInt(metWearRingDays.getText().toString());
            breakDays = Integer.parseInt(metBreakDays.getText().toString());
        } catch (NumberFormatException e) {
            // An empty or non-numeric day field saves nothing and keeps the form open.
            return false;
        }

        String insertDate = metInsertDate.getText().toString();
        String insertMessage = metInsertMessage.getText().toString();
        String removeMessage = metRemoveMessage.getText().toString();

        Uri uri = TrackingPeriodContract.UserMedicineNote.USER_MEDICINE_NOTE_URI;

        ContentResolver resolver = getContext().getContentResolver();
        ContentValues value = new ContentValues();
        value.put("is_notification", isNotice);
        value.put("medicine_type", AppConstants.MEDICINE_VONG);
        value.put("notification_time", noticeTime);
        value.put("medicine_name", medicineName);
        value.put("pill_days", wearRingDays);
        value.put("break_days", breakDays);

        long startAt = mDate;    //start_date는 기록된 일자의 새벽시간을 가지고 있다.
        UserSetting userSetting = SettingUtils.getUserSetting(this.getContext());
        SimpleDateFormat dateFormat = SettingUtils.getDateFormat(userSetting.date_format);
        try {
            // Parses the shown date at midnight and stores it in seconds. If parsing fails,
            // start_date is left out of the values and startAt keeps mDate.
            startAt = dateFormat.parse(insertDate + " 00:00:00").getTime();
            value.put("start_date", startAt / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // 알림 시각에 1초 미만의 임의 오프셋을 더한다
        startAt = startAt + noticeTime * 1000 + new Random().nextInt(1000);
        // The removal reminder is wearRingDays whole days later, plus its own offset; 21 days add
        // 1814400000 ms. The 86400L literal keeps this product in long arithmetic.
        long endAt = startAt + wearRingDays * 86400L * 1000 + new Random().nextInt(1000);
        value.put("message", insertMessage);
        value.put("second_message", removeMessage);

        if (mId < 0) {
            Uri resUri = resolver.insert(TrackingPeriodContract.UserMedicineNote.USER_MEDICINE_NOTE_URI, value);
            // The id from the inserted row's URI replaces the negative id, so that both reminders
            // below are keyed to the real row.
            mId = (int) ContentUris.parseId(resUri);
        } else {
            Uri updateUri = uri.buildUpon().appendPath(Integer.toString(mId)).build();
            resolver.update(updateUri, value, null, null);
        }

        // 삽입 알림은 mId, 제거 알림은 -mId: row ids are positive, so no other record's reminder
        // shares it.
        NotificationHelper noti = new NotificationHelper();
        // With reminders on, the insert message is scheduled at startAt and the removal message at
        // endAt. With reminders off, both are cancelled, which also clears any that an earlier
        // save scheduled.
        if (isNotice == 1) {
            noti.notifyMedicine(getActivity(), AppConstants.MEDICINE_VONG, mId, medicineName, insertMessage, startAt, false);
            noti.notifyMedicine(getActivity(), AppConstants.MEDICINE_VONG, -mId, medicineName, removeMessage, endAt, false);
        } else {
            noti.cancelNotification(getActivity(), mId);
            noti.cancelNotification(getActivity(), -mId);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding here nulls the bound view fields, so they must not be used after this point.
        ButterKnife.unbind(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 200 is the time picker and 201 is the date picker, matching the request codes set in
        // showTimePicker and showDayMonthYearPicker.
        switch (requestCode) {
            case 200:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();

                    int val1 = bundle.getInt("val1");
                    int val2 = bundle.getInt("val2");

                    // Uses the same two-digit padding as setupUI, so that save can split the text
                    // on ':' again.
                    String hourStr = (val1 > 9 ? "" + val1 : "0" + val1);
                    String minuteStr = (val2 > 9 ? "" + val2 : "0" + val2);

                    metTime.setText(String.format("%s:%s", hourStr, minuteStr));
                }
                break;

            case 201:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();

                    int day = bundle.getInt("day");
                    int month = bundle.getInt("month");
                    int year = bundle.getInt("year");

                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.DAY_OF_MONTH, day);
                    // The dialog's month is 1-based and Calendar's is 0-based; for example, month
                    // 3 becomes Calendar.MARCH, which is 2.
                    cal.set(Calendar.MONTH, month - 1);
                    cal.set(Calendar.YEAR, year);
                    UserSetting userSetting = SettingUtils.getUserSetting(this.getContext());
                    metInsertDate.setText(SettingUtils.getDateByFormat(userSetting.date_format, cal.getTime()));
                }
                break;
        }
    }
}
