/*
 * Shows a form for one medicine-patch note and writes it back through the content provider,
 * filling it with defaults for a new note or with the stored row for an existing one. The id
 * passed to newInstance decides the mode: a negative id means a new note and the save-only menu,
 * while a non-negative id loads that row, offers delete and serves as the notification id. The
 * time and start-date fields open picker dialogs whose results return through onActivityResult
 * under request codes 200 and 201. Saving stores the time as seconds since midnight and the date
 * as epoch seconds, then schedules or cancels the reminder.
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
import com.net.my.calendar.ovulation.db.TrackingPeriodContract.UserMedicineNote;
import com.net.my.calendar.ovulation.dialog.CustomTwoPickerDialog;
import com.net.my.calendar.ovulation.dialog.PickerDayMonthYearDialog;
import com.net.my.calendar.ovulation.model.UserSetting;
import com.net.my.calendar.ovulation.notification.NotificationHelper;
import com.net.my.calendar.ovulation.util.SettingUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

public class MedicinePatchFragment extends BaseFragment {


  @Bind(R.id.sc_is_notice)
  SwitchCompat mscIsNotice;
  @Bind(R.id.et_medicine_time)
  EditText metTime;
  @Bind(R.id.et_medicine_name)
  EditText metName;
  @Bind(R.id.et_medicine_patch_bring_period)
  EditText metBringPeriod;
  @Bind(R.id.et_medicine_patch_start_date)
  EditText metStartDate;
  @Bind(R.id.et_medicine_patch_message)
  EditText metMessage;

  /**
   * Default start date in milliseconds, used to fill a new form and as the reminder base when the
   * entered date cannot be parsed.
   */
  private long mDate;
  /**
   * Row id of the note being edited; a negative value marks a new note, and save replaces it with
   * the inserted row's id.
   */
  private int mId;

  /**
   * The values travel in the argument bundle so they survive the fragment being recreated;
   * onCreate reads them back.
   */
  public static MedicinePatchFragment newInstance(long date, int id) {
    MedicinePatchFragment fragment = new MedicinePatchFragment();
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
    // Without arguments both fields keep their zero defaults, so the fragment treats itself as
    // editing row 0.
    if (getArguments() != null) {
      mDate = getArguments().getLong("date");
      mId = getArguments().getInt("_id");
    }
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    // Inflated without a parent, so the container's layout parameters are not applied; the views
    // are bound into the @Bind fields before anything uses them.
    View rootView = inflater.inflate(R.layout.fragment_medicine_patch, null, false);
    ButterKnife.bind(this, rootView);
    mFragmentListener.showToolBar(true);
    mFragmentListener.setTitleBar(R.string.note_medicine_patch);
      mFragmentListener.setToolBarIcon(AppConstants.TYPE_BACK_BUTTON);
    mFragmentListener.handleBackPress(true);
    // The activity's tab bar is hidden while this form is shown.
    TabLayout tabLayout = getActivity().findViewById(R.id.tabs);
    tabLayout.setVisibility(View.GONE);
    setupUI();

    return rootView;
  }

  private void setupUI() {

    final Calendar cal = Calendar.getInstance();
    Uri uri = UserMedicineNote.USER_MEDICINE_NOTE_URI;
    UserSetting userSetting = SettingUtils.getUserSetting(getContext());
    SimpleDateFormat dateFormat = SettingUtils.getDateFormat(userSetting.date_format);
    if (mId < 0) {

      // The current hour and minute come from formatting the time as HH:mm and splitting it, then
      // are re-padded to two digits, so 7:05 shows as 07:05.
      SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
      final String[] times = sdf.format(cal.getTime()).split(":");
      final int hour = Integer.parseInt(times[0]);
      final int minute = Integer.parseInt(times[1]);

      metTime.setText(String.format("%s:%s", hour > 9 ? hour + "" : "0" + hour, minute > 9 ? minute + "" : "0" + minute));
      // The picker opens at the hour and minute captured here, whether the field is focused or
      // clicked.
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

      // Count existing patch notes (type 3) to number the default name
      String where = "medicine_type = ?";
      String[] whereArgs = {"3"};
      Cursor cursor = getContext().getContentResolver().query(uri, null, where, whereArgs, null);
      // A query returning two patch rows gives count 3, so the default name ends in 3; a null
      // cursor gives 1.
      int count = cursor != null ? cursor.getCount() + 1 : 1;
      if (cursor != null) {
        cursor.close();
      }

      mscIsNotice.setChecked(true);
      metName.setText(getResources().getString(R.string.note_medicine_patch) + " " + count);
      // New notes default to reminders on, a seven-day period and the fragment's date as the
      // start.
      metBringPeriod.setText("7");
      metStartDate.setText(dateFormat.format(mDate));

      metMessage.setText(R.string.note_medicine_patch_message_content);
    } else {
      // The row's URI is the table URI with the id appended, and only the cursor's first row is
      // read.
      Uri existingUri = uri.buildUpon().appendPath(Integer.toString(mId)).build();
      Cursor cursor = getContext().getContentResolver().query(existingUri, null, null, null, null);
      cursor.moveToFirst();

      int isNotification = cursor.getInt(cursor.getColumnIndexOrThrow("is_notification"));
      int notificationTime = cursor.getInt(cursor.getColumnIndexOrThrow("notification_time"));
      final String medicineName = cursor.getString(cursor.getColumnIndexOrThrow("medicine_name"));
      int applyDays = cursor.getInt(cursor.getColumnIndexOrThrow("pill_days"));
      long startDate = cursor.getLong(cursor.getColumnIndexOrThrow("start_date"));
      String message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
      cursor.close();

      // notification_time is stored as seconds since midnight
      final int hour = notificationTime / 3600;
      // For example, 30600 seconds gives hour 8 and minute 30, shown as 08:30.
      final int minute = (notificationTime % 3600) / 60;

      metTime.setText(String.format("%02d:%02d", hour, minute));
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

      mscIsNotice.setChecked(false);
      if (isNotification == 1) {
        mscIsNotice.setChecked(true);
      }
      metName.setText(medicineName);
      metBringPeriod.setText(applyDays + "");
      metMessage.setText(message);
      // start_date is kept in seconds, so it is multiplied by 1000 before being formatted as a
      // date.
      metStartDate.setText(dateFormat.format(startDate * 1000));

    }

    // The start-date picker is wired the same way in both modes.
    metStartDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          showDayMonthYearPicker();
        }
      }
    });

    metStartDate.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showDayMonthYearPicker();
      }
    });


  }

  @Override
  public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
    // Clearing first removes any items already in the menu, so only menu_note (new note) or
    // menu_edit_note (existing note) shows.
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

    boolean deleted = false;
    // A new note has no row, so delete reports false and the form stays open.
    if (mId >= 0) {

      NotificationHelper noti = new NotificationHelper();
      // The reminder is cancelled by the note id before the row is removed; the deletion counts
      // only if the provider reports at least one row affected.
      noti.cancelNotification(getActivity(), mId);

      Uri uri = UserMedicineNote.USER_MEDICINE_NOTE_URI;
      Uri removeUri = uri.buildUpon().appendPath(Integer.toString(mId)).build();
      int result = getContext().getContentResolver().delete(removeUri, null, null);
      if (result > 0)
        deleted = true;

    }
    return deleted;
  }


  private void showDayMonthYearPicker() {
    PickerDayMonthYearDialog dialog = new PickerDayMonthYearDialog();
    // Request code 201 routes the chosen date to onActivityResult.
    dialog.setTargetFragment(this, 201);
    dialog.show(getFragmentManager(), "PickerDayMonthYearDialog");
  }

  private void showTimePicker(int hour, int minute) {
    CustomTwoPickerDialog dialog = new CustomTwoPickerDialog();
    // The two number pickers cover hours 0 to 23 and minutes 0 to 59, and request code 200 returns
    // them as val1 and val2.
    dialog.setNp1(0, 23, null, hour);
    dialog.setNp2(0, 59, null, minute);
    dialog.setTargetFragment(this, 200);
    dialog.show(getFragmentManager(), "CustomPickerDialog");

  }

  /**
   * Writes the form to the content provider and schedules or cancels its notification. It returns
   * false, having written nothing, only when the period is not a number.
   */
  private boolean save() {

    int isNotice = mscIsNotice.isChecked() ? 1 : 0;
    String noticeTimeStr = metTime.getText().toString();
    String[] tmp = noticeTimeStr.split(":");
    // The field holds HH:mm text, so 08:30 becomes 8*3600 + 30*60 = 30600 seconds.
    int noticeTime = Integer.parseInt(tmp[0]) * 3600 + Integer.parseInt(tmp[1]) * 60;
    String medicineName = metName.getText().toString();
    int applyDays;
    try {
      applyDays = Integer.parseInt(metBringPeriod.getText().toString());
    } catch (NumberFormatException e) {
      // An empty or non-numeric period saves nothing and keeps the form open.
      return false;
    }
    String startDate = metStartDate.getText().toString();
    String message = metMessage.getText().toString();
    Uri uri = UserMedicineNote.USER_MEDICINE_NOTE_URI;

    ContentResolver resolver = getContext().getContentResolver();
    ContentValues value = new ContentValues();
    value.put("is_notification", isNotice);
    // Every note saved here is written with the patch medicine type.
    value.put("medicine_type", AppConstants.MEDICINE_BANG);
    value.put("notification_time", noticeTime);
    value.put("medicine_name", medicineName);
    value.put("pill_days", applyDays);
    long startAt = mDate;
    UserSetting userSetting = SettingUtils.getUserSetting(getContext());
    SimpleDateFormat dateFormat = SettingUtils.getDateFormat(userSetting.date_format);
    try {
      // A midnight time is appended to the date text before it is parsed with the user's format.
      // On a parse error start_date is left out of the values and the reminder base stays mDate.
      startAt = dateFormat.parse(startDate + " 00:00:00").getTime();
      value.put("start_date", startAt / 1000);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    // The reminder time is the start day plus the notification time in milliseconds plus a random
    // 0 to 999 ms; 08:30, for example, adds 30600000 ms plus the random part.
    startAt += noticeTime * 1000 + new Random().nextInt(1000);
    value.put("message", message);

    if (mId < 0) {
      Uri resUri = resolver.insert(UserMedicineNote.USER_MEDICINE_NOTE_URI, value);
      // The new row's id becomes mId, so the notification below and any later save use it.
      mId = (int) ContentUris.parseId(resUri);
    } else {
      Uri existingUri = uri.buildUpon().appendPath(Integer.toString(mId)).build();
      resolver.update(existingUri, value, null, null);
    }


    NotificationHelper noti = new NotificationHelper();
    // With the switch off, any reminder already scheduled for this id is cancelled.
    if (isNotice == 1) {
      noti.notifyMedicine(getActivity(), AppConstants.MEDICINE_BANG, mId, medicineName, message, startAt, true);
    } else {
      noti.cancelNotification(getActivity(), mId);
    }
    return true;
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    // Releases the bound views through the generated binder's unbind.
    ButterKnife.unbind(this);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Results arrive here only for dialogs shown with this fragment as target; any result other
    // than RESULT_OK leaves the field unchanged.
    switch (requestCode) {
      case 200:
        if (resultCode == Activity.RESULT_OK) {
          Bundle bundle = data.getExtras();
          int val1 = bundle.getInt("val1");
          int val2 = bundle.getInt("val2");
          // Values below 10 get a leading zero, so save can split the text back into hour and
          // minute.
          String hourStr = val1 > 9 ? val1 + "" : "0" + val1;
          String minutesStr = val2 > 9 ? val2 + "" : "0" + val2;
          metTime.setText(String.format("%s:%s", hourStr, minutesStr));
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
          // The dialog's month is treated as 1-based while Calendar months start at 0, so month 5
          // sets May.
          cal.set(Calendar.MONTH, month - 1);
          cal.set(Calendar.YEAR, year);

          UserSetting userSetting = SettingUtils.getUserSetting(getContext());
          // The date is shown in the user's chosen format, the same date_format setting that save
          // parses with.
          metStartDate.setText(SettingUtils.getDateByFormat(userSetting.date_format, cal.getTime()));
        }
        break;
    }
  }

}
