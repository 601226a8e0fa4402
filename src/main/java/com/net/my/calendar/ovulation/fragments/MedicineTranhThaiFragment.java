/*
 * Shows the form for one contraceptive-pill reminder note, saves it and deletes it. The form
 * starts blank for a new note (negative id) or is filled from that note's content-provider row.
 * setupUI fills the fields and wires their listeners; the time and start-day fields open picker
 * dialogs whose answers return through onActivityResult under request codes 200 and 201. save
 * turns the form into ContentValues, inserts or updates the row, then schedules or cancels the
 * reminder through NotificationHelper keyed by the row id. mDate and mId come from the arguments
 * built by newInstance, and after the first insert mId holds the new row id.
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
import android.util.Log;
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

public class MedicineTranhThaiFragment extends BaseFragment {
    /**
     * Bound in onCreateView by ButterKnife.bind and nulled again in onDestroy.
     */
    @Bind(R.id.sc_is_notice) SwitchCompat mscIsNotice;
    @Bind(R.id.et_medicine_time) EditText metTime;
    @Bind(R.id.et_medicine_name) EditText metName;
    @Bind(R.id.cb_medicine_take_everyday) CheckBox mscTakeEveryDay;
    @Bind(R.id.ll_pill_day_break_day) LinearLayout mllPillDayBreakday;
    @Bind(R.id.et_medicine_pill_days) EditText metPillDays;
    @Bind(R.id.et_medicine_break_days) EditText metBreakDays;
    @Bind(R.id.et_start_day) EditText metStartDay;
    @Bind(R.id.et_medicine_message) EditText metMessage;

    /**
     * Epoch milliseconds: it is passed straight to new Date and divided by 1000 where a start_date
     * in seconds is needed.
     */
    private long mDate;
    /**
     * Negative means a new note; otherwise it is the row _id, appended to the note URI to read,
     * update or delete the row and used as the notification id.
     */
    private int mId;

    /**
     * The keys "date" and "_id" must match the ones onCreate reads back.
     */
    public static MedicineTranhThaiFragment newInstance(long date, int id) {
        MedicineTranhThaiFragment fragment = new MedicineTranhThaiFragment();
        Bundle args = new Bundle();
        args.putLong("date", date);
        args.putInt("_id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the save and delete items never
        // appear.
        setHasOptionsMenu(true);
        // Without arguments mDate and mId both stay 0, and since 0 is not negative the form treats
        // row 0 as an existing note.
        if (getArguments() != null) {
            mDate = getArguments().getLong("date");
            mId = getArguments().getInt("_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_medicine_tranh_thai, null, false);
        // Must run before setupUI, which reads every bound field.
        ButterKnife.bind(this, rootView);
        mFragmentListener.handleBackPress(true);
        mFragmentListener.showToolBar(true);
        mFragmentListener.setTitleBar(R.string.note_medicine_contraceptive_pill);
        mFragmentListener.setToolBarIcon(AppConstants.TYPE_BACK_BUTTON);

        // The tab bar belongs to the activity's layout, so it is looked up there and hidden while
        // this form is shown.
        TabLayout tb = getActivity().findViewById(R.id.tabs);
        tb.setVisibility(View.GONE);
        setupUI();
        return rootView;
    }

    private void setupUI() {
        final Calendar cal = Calendar.getInstance();
        Uri uri = TrackingPeriodContract.UserMedicineNote.USER_MEDICINE_NOTE_URI;
        UserSetting setting = SettingUtils.getUserSetting(getContext());
        final int dateFormat = setting.date_format;
        // A new note is filled from the current time and a running count; an existing one is
        // filled from its stored row.
        if (mId < 0) {
            SimpleDateFormat timefm = new SimpleDateFormat("HH:mm");
            String[] tmp = timefm.format(cal.getTime()).split(":");
            final int hour = Integer.parseInt(tmp[0]);
            final int minute = Integer.parseInt(tmp[1]);
            String strHour;
            String strMinute;
            // Two-digit padding: hour 7 becomes "07" and hour 14 stays "14".
            if (hour > 9)
                strHour = "" + hour;
            else
                strHour = "0" + hour;

            if (minute > 9)
                strMinute = "" + minute;
            else
                strMinute = "0" + minute;
            metTime.setText(String.format("%s:%s",strHour, strMinute));
            // Focus and click both open the time picker, seeded with the hour and minute captured
            // when setupUI ran.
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
            // Counts saved notes whose medicine_type is 0 to number the default name. With two
            // such rows the name ends in " 3"; a null cursor gives 1.
            String where = "medicine_type = ?";
            String[] args = {"0"};
            Cursor cur = getContext().getContentResolver().query(uri, null, where, args, null);
            int newCount;
            if (cur != null) {
                newCount = cur.getCount() + 1;
                cur.close();
            } else
                newCount = 1;
            mscIsNotice.setChecked(true);
            metName.setText(getResources().getString(R.string.note_medicine_contraceptive_pill) + " " + newCount);
            // The cycle row starts hidden; unchecking the every-day box shows it.
            mllPillDayBreakday.setVisibility(View.GONE);
            mscTakeEveryDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mllPillDayBreakday.setVisibility(View.GONE);
                        mscTakeEveryDay.setTextColor(ContextCompat.getColor(getContext(), R.color.pink));
                    } else {
                        mscTakeEveryDay.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                        mllPillDayBreakday.setVisibility(View.VISIBLE);
                        // Each uncheck resets the cycle to 21 pill days, 3 break days and a start
                        // day of mDate, replacing whatever was typed.
                        metPillDays.setText("21");
                        metBreakDays.setText("3");
                        metStartDay.setText(SettingUtils.getDateByFormat(dateFormat, new Date(mDate)));
                    }
                }
            });

            metMessage.setText(R.string.note_medicine_pill_title_message_content);
        } else {
            final  int pillDays, breakDays;
            final long startDate;
            // The row is addressed by appending mId to the note URI, and the cursor's first row
            // supplies every field.
            uri = uri.buildUpon().appendPath(Integer.toString(mId)).build();
            Cursor cur = getContext().getContentResolver().query(uri, null, null, null, null);
            cur.moveToFirst();

            int isNotification = cur.getInt(cur.getColumnIndexOrThrow("is_notification"));
            int notificationTime = cur.getInt(cur.getColumnIndexOrThrow("notification_time"));
            String medicineName = cur.getString(cur.getColumnIndexOrThrow("medicine_name"));
            int isDailyUsing = cur.getInt(cur.getColumnIndexOrThrow("is_daily_using"));
            int tmppillDays = cur.getInt(cur.getColumnIndexOrThrow("pill_days"));
            // Stored pill_days or break_days of 0 or less fall back to the same 21 and 3 a new
            // note uses. A start_date of 0 falls back to mDate converted to seconds.
            if(tmppillDays <= 0) pillDays = 21;
            else pillDays = tmppillDays;
            int tmpbreakDays = cur.getInt(cur.getColumnIndexOrThrow("break_days"));
            if(tmpbreakDays <= 0) breakDays = 3;
            else breakDays = tmpbreakDays;
            long tmpstartDate = cur.getLong(cur.getColumnIndexOrThrow("start_date"));
            if(tmpstartDate == 0) startDate = mDate / 1000;
            else startDate = tmpstartDate;
            String message = cur.getString(cur.getColumnIndexOrThrow("message"));
            cur.close();
            // notification_time holds seconds after midnight. For example, 27000 gives hour 7 and
            // minute (27000 % 3600) / 60 = 30, shown as "07:30".
            final int hour = notificationTime / 3600;
            final int minute = (notificationTime % 3600) / 60;
            String strHour;
            String strMinute;
            if (hour > 9)
                strHour = "" + hour;
            else
                strHour = "0" + hour;

            if (minute > 9)
                strMinute = "" + minute;
            else
                strMinute = "0" + minute;
            metTime.setText(String.format("%s:%s",strHour, strMinute));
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

            // Only a stored value of exactly 1 turns the switch on.
            mscIsNotice.setChecked(false);
            if (isNotification == 1)
                mscIsNotice.setChecked(true);

            metName.setText(medicineName);

            // The cycle fields are filled only for a non-daily note; a daily note hides their row.
            if (isDailyUsing == 1) {
                mscTakeEveryDay.setChecked(true);
                mllPillDayBreakday.setVisibility(View.GONE);
            } else {
                mscTakeEveryDay.setChecked(false);
                metPillDays.setText("" + pillDays);
                metBreakDays.setText("" + breakDays);
                metStartDay.setText(SettingUtils.getDateByFormat(dateFormat, new Date(startDate * 1000)));
            }
            // Attached after the setChecked calls above, so it does not fire while the row loads.
            // Unchecking later restores the stored or default cycle, not the fields' current text.
            mscTakeEveryDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mscTakeEveryDay.setTextColor(ContextCompat.getColor(getContext(), R.color.pink));
                        mllPillDayBreakday.setVisibility(View.GONE);
                    } else {
                        mscTakeEveryDay.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                        mllPillDayBreakday.setVisibility(View.VISIBLE);
                        metPillDays.setText("" + pillDays);
                        metBreakDays.setText("" + breakDays);
                        metStartDay.setText(SettingUtils.getDateByFormat(dateFormat, new Date(startDate * 1000)));
                    }
                }
            });
            metMessage.setText(message);
        }


        // Shared by both branches: focus or a click on the start day opens the date picker, whose
        // answer arrives as request 201.
        metStartDay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showDayMonthYearPicker();
                }
            }
        });

        metStartDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDayMonthYearPicker();
            }
        });
    }

    /**
     * The "0" prefix reads a cleared field as 0 and leaves typed digits as they are. There is no
     * upper bound.
     */
    @OnClick(R.id.tv_pill_day_increase)
    protected void increasePillDay() {
        int newPillDay = Integer.parseInt("0" + metPillDays.getText()) + 1;
        metPillDays.setText("" + newPillDay);
    }

    @OnClick(R.id.tv_pill_day_decrease)
    protected  void decreasePillDay() {
        // The result is held at a minimum of 1, so an empty field or a value of 1 stays 1.
        int newPillDay = Integer.parseInt("0" + metPillDays.getText()) - 1;
        if (newPillDay < 1) {
            newPillDay = 1;
        }
        metPillDays.setText("" + newPillDay);
    }

    @OnClick(R.id.tv_break_days_increase)
    protected void increaseBreak() {
        // With the same "0" prefix as increasePillDay, an empty field becomes 1.
        int newBreakDay = Integer.parseInt("0" + metBreakDays.getText()) + 1;
        metBreakDays.setText("" + newBreakDay);
    }

    @OnClick(R.id.tv_break_days_decrease)
    protected void decreaseBreakDay() {
        // Has the same floor of 1 as decreasePillDay.
        int newBreakDay = Integer.parseInt("0" + metBreakDays.getText()) - 1;
        if (newBreakDay < 1) {
            newBreakDay = 1;
        }
        metBreakDays.setText("" + newBreakDay);
    }

    private void showTimePicker(int oldhour, int oldminute) {
        CustomTwoPickerDialog dialog = new CustomTwoPickerDialog();
        // The hour ranges over 0–23 and the minute over 0–59, each starting at the value passed
        // in. Request code 200 routes the answer to onActivityResult.
        dialog.setNp1(0, 23, null, oldhour);
        dialog.setNp2(0, 59, null, oldminute);
        dialog.setTargetFragment(this, 200);
        dialog.show(getFragmentManager(), "CustomPickerDialog");
    }

    private void showDayMonthYearPicker() {
        PickerDayMonthYearDialog dialog = new PickerDayMonthYearDialog();
        // Request code 201 marks the answer as a start day in onActivityResult.
        dialog.setTargetFragment(this, 201);
        dialog.show(getFragmentManager(), "PickerDayMonthYearDialog");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the activity's items before inflating. A new note gets menu_note and an existing
        // one gets menu_edit_note.
        menu.clear();
        if (mId < 0)
            getActivity().getMenuInflater().inflate(R.menu.menu_note, menu);
        else
            getActivity().getMenuInflater().inflate(R.menu.menu_edit_note, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_delete:
                // The form is popped only when the action succeeds, so a failed save or delete
                // leaves it open. handleBackPress gets false here, where onCreateView passed true.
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
        // Returns false for every item, including the ones handled above.
        return false;
    }

    private boolean delete() {
        // A note that was never saved has no row, so nothing is deleted and the form stays open.
        if (mId < 0) return false;
        NotificationHelper noti = new NotificationHelper();
        // Cancels the reminder under the same mId that save uses as its notification id.
        noti.cancelNotification(getActivity(), mId);
        Uri uri = TrackingPeriodContract.UserMedicineNote.USER_MEDICINE_NOTE_URI;
        uri = uri.buildUpon().appendPath(Integer.toString(mId)).build();
        int result = getContext().getContentResolver().delete(uri, null, null);
        // True only when the provider reports at least one deleted row.
        if(result > 0) return true;
        return false;
    }

    /**
     * Writes the note, then schedules or cancels its reminder. Returns false, having written
     * nothing, only when a day field is not a number.
     */
    private boolean save() {
        Uri uri = TrackingPeriodContract.UserMedicineNote.USER_MEDICINE_NOTE_URI;
        ContentResolver resolver = getContext().getContentResolver();
        ContentValues value = new ContentValues();
        int isNotice;
        if (mscIsNotice.isChecked())
            isNotice = 1;
        else
            isNotice = 0;

        String noticeTimeStr = metTime.getText().toString();
        String[] tmp = noticeTimeStr.split(":");
        // Expects "HH:mm" text. For example, "07:30" gives 7*3600 + 30*60 = 27000 seconds, the
        // unit setupUI divides back out.
        int noticeTime = Integer.parseInt(tmp[0]) * 3600 + Integer.parseInt(tmp[1]) * 60;
        String medicineName = metName.getText().toString();
        int isDailyUsing;
        if (mscTakeEveryDay.isChecked()) isDailyUsing = 1;
        else isDailyUsing = 0;
        String message = metMessage.getText().toString();
        value.put("is_notification", isNotice);
        value.put("medicine_type", AppConstants.MEDICINE_TRANH_THAI);
        value.put("notification_time", noticeTime);
        value.put("medicine_name", medicineName);
        value.put("is_daily_using", isDailyUsing);

        // This is the base for the reminder time: mDate for a daily note, or the parsed start day
        // for a cycle note.
        long startAt = mDate;
        if (isDailyUsing == 0) {
            int pillDays, breakDays;
            try {
                pillDays = Integer.parseInt(metPillDays.getText().toString());
                breakDays = Integer.parseInt(metBreakDays.getText().toString());
            } catch (NumberFormatException e) {
                // An empty or non-numeric day field saves nothing and keeps the form open.
                return false;
            }
            String startDate = metStartDay.getText().toString();
            value.put("pill_days", pillDays);
            value.put("break_days", breakDays);
            UserSetting setting = SettingUtils.getUserSetting(getContext());
            SimpleDateFormat dateFormat = SettingUtils.getDateFormat(setting.date_format);
            try {
                // The text is parsed with " 00:00:00" appended, giving that day's midnight, and is
                // stored in seconds. If parsing fails, the trace is printed, start_date is not
                // written and startAt keeps mDate.
                startAt = dateFormat.parse(startDate + " 00:00:00").getTime();
                value.put("start_date", startAt / 1000);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Adds the time of day in milliseconds (at most 86,340,000, so it fits an int) plus a
        // random 0–999 ms. For example, a base of 1,000,000,000 with "07:30" gives 1,027,000,000
        // plus the random part.
        startAt += noticeTime * 1000 + new Random().nextInt(1000);

        value.put("message", message);
        if (mId < 0) {
            Uri resUri = resolver.insert(TrackingPeriodContract.UserMedicineNote.USER_MEDICINE_NOTE_URI, value);
            // The new _id is taken from the returned URI, so the notification below and any later
            // save or delete use the real row.
            mId = (int) ContentUris.parseId(resUri);
        } else {
            uri = uri.buildUpon().appendPath(Integer.toString(mId)).build();
            resolver.update(uri, value, null, null);
        }
        NotificationHelper noti = new NotificationHelper();
        Log.d(getClass().getSimpleName(), "_id: " + mId);
        // When the switch is off, any reminder already scheduled under mId is cancelled.
        if (isNotice == 1)
            noti.notifyMedicine(getActivity(), AppConstants.MEDICINE_TRANH_THAI, mId, medicineName, message, startAt, true);
        else
            noti.cancelNotification(getActivity(), mId);

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulls the bound fields that were set in onCreateView.
        ButterKnife.unbind(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request codes match the ones given to the pickers: 200 for the time and 201 for the
        // start day. Any result other than RESULT_OK leaves the field unchanged.
        switch (requestCode) {
            case 200:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    int hour = bundle.getInt("val1");
                    int minute = bundle.getInt("val2");
                    String strHour;
                    String strMinute;
                    // Same two-digit padding as setupUI, so the text keeps the "HH:mm" form that
                    // save splits.
                    if (hour > 9)
                        strHour = "" + hour;
                    else
                        strHour = "0" + hour;

                    if(minute > 9)
                        strMinute = "" + minute;
                    else
                        strMinute = "0" + minute;

                    metTime.setText(String.format("%s:%s",strHour, strMinute));
                }
                break;
            case 201:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    int d = bundle.getInt("day");
                    int m = bundle.getInt("month");
                    int y = bundle.getInt("year");
                    // Starts from now, so the time of day keeps its current value. The picker
                    // sends a 1-based month and Calendar counts from 0, so May arrives as 5 and is
                    // set as 4.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.DAY_OF_MONTH, d);
                    calendar.set(Calendar.MONTH, m - 1);
                    calendar.set(Calendar.YEAR, y);

                    UserSetting setting = SettingUtils.getUserSetting(getContext());
                    // Written in the user's date format so that save can parse it back with the
                    // matching SimpleDateFormat.
                    metStartDay.setText(SettingUtils.getDateByFormat(setting.date_format, calendar.getTime()));
                }
        }
    }
}
