/*
 * Runs the app's home screen for period and pregnancy tracking. On creation it either opens a
 * first-use dialog chain or extends the stored period history up to today and shows the days left
 * to the next period or, in pregnancy mode, a countdown. Dialogs opened with setTargetFragment
 * report back through onActivityResult under request codes 200 to 203, which create the first
 * period row and default settings, start a backup restore, or add a period the user entered. Each
 * resume asks for a password or PIN unless the user is already verified. mIsVerified,
 * mIsNeedVerify and onPause together decide whether returning to this screen asks again.
 */
package com.net.my.calendar.ovulation.fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.activities.MainActivity;
import com.net.my.calendar.ovulation.core.AppConstants;
import com.net.my.calendar.ovulation.core.BaseAsyncHttpService;
import com.net.my.calendar.ovulation.core.BaseFragment;
import com.net.my.calendar.ovulation.db.DbUtils;
import com.net.my.calendar.ovulation.db.TrackingPeriodContract;
import com.net.my.calendar.ovulation.dialog.ActionDialog;
import com.net.my.calendar.ovulation.dialog.AddPeriodDialog;
import com.net.my.calendar.ovulation.dialog.FirstUsingAppDialog;
import com.net.my.calendar.ovulation.dialog.ForgotPasswordDialog;
import com.net.my.calendar.ovulation.dialog.GetBackupDialog;
import com.net.my.calendar.ovulation.dialog.InputNewUserDialog;
import com.net.my.calendar.ovulation.dialog.SecuQuestionDialog;
import com.net.my.calendar.ovulation.dialog.VerifyPasswordDialog;
import com.net.my.calendar.ovulation.dialog.VerifyPinDialog;
import com.net.my.calendar.ovulation.fragments.setting.SettingMaternityFragment;
import com.net.my.calendar.ovulation.model.User;
import com.net.my.calendar.ovulation.model.UserPeriod;
import com.net.my.calendar.ovulation.model.UserSetting;
import com.net.my.calendar.ovulation.notification.NotificationHelper;
import com.net.my.calendar.ovulation.service.RestoreDataService;
import com.net.my.calendar.ovulation.service.SendEmailService;
import com.net.my.calendar.ovulation.util.PeriodUtil;
import com.net.my.calendar.ovulation.util.SettingUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Response;

public class StartAppFragment extends BaseFragment implements VerifyPasswordDialog.IVerifyPasswordListener,
        VerifyPinDialog.IVerifyPinListener, SecuQuestionDialog.IAnswerSecuQuestion {
    private String TAG = getClass().getSimpleName();
    /**
     * Kept in a field so onRightAnswer can dismiss the password dialog after a correct security
     * answer. It is only assigned when the password branch of handlePasswordAndPin runs.
     */
    private VerifyPasswordDialog mVerifyPassDialog;

    @Bind(R.id.tv_remainDays)
    TextView mtvRemainDays;

    @Bind(R.id.tv_start_period)
    TextView mtvStartPeriod;

    /**
     * Survives pauses. onPause sets it to true only when mIsNeedVerify was cleared, which is what
     * the navigation taps do, so coming back from a child screen skips the lock dialog.
     */
    private boolean mIsVerified = false;
    /**
     * True when settings exist and either a password or a PIN is set. It is recomputed on every
     * resume.
     */
    private boolean mHasVerifySetting = false;
    /**
     * Set from mHasVerifySetting on resume and cleared by each navigation tap before onPause reads
     * it.
     */
    private boolean mIsNeedVerify = false;

    public static StartAppFragment newInstance() {
        return new StartAppFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Log.d(getClass().getSimpleName(), "create view");
        // Hides the toolbar and the activity's tabs while this screen is shown.
        mFragmentListener.showToolBar(false);
        Log.d(getClass().getSimpleName(), "showToolBar");
        getActivity().findViewById(R.id.tabs).setVisibility(View.GONE);
        View rootView = inflater.inflate(R.layout.fragment_start_app2, container, false);
        ButterKnife.bind(this, rootView);

        // With no settings stored yet, the screen stays unfilled until the dialog chain that
        // starts at request code 200 creates them.
        if (SettingUtils.getUserSetting(getContext()) == null) {
            showFirstUsingAppDialog();
        } else {
            // The missed periods are generated first so that the "latest row" read by
            // fillDataIntoMainView already includes them.
            updatePeriod();
            fillDataIntoMainView();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        handlePasswordAndPin();
    }

    /**
     * A password takes precedence over a PIN when both are set. The dialog reports back through
     * onVerifyPassword or onVerifyPin.
     */
    private void handlePasswordAndPin() {
        mHasVerifySetting = false;
        if (SettingUtils.hasSetting(getContext()) && (SettingUtils.hasPasswordSetting(getContext()) || SettingUtils.hasPINSetting(getContext()))) {
            mHasVerifySetting = true;
        }
        mIsNeedVerify = mHasVerifySetting;
        if (mHasVerifySetting && !mIsVerified) {
            if (SettingUtils.hasPasswordSetting(getContext())) {
                mVerifyPassDialog = new VerifyPasswordDialog();
                mVerifyPassDialog.setListener(this);
                mVerifyPassDialog.show(getFragmentManager(), "verify_password_dialog");
            } else if (SettingUtils.hasPINSetting(getContext())) {
                VerifyPinDialog fragment = new VerifyPinDialog();
                fragment.setListener(this);
                fragment.show(getFragmentManager(), "verify_pin_dialog");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Example: after a calendar tap mIsNeedVerify is false, so mIsVerified becomes true and
        // the next resume shows no dialog. After backgrounding with a lock set, mIsNeedVerify is
        // true, so mIsVerified becomes false and the dialog is shown again.
        mIsVerified = !mIsNeedVerify;
    }

    /**
     * Nothing is shown when no settings exist. A gestation value of 0 selects period mode; any
     * other value selects pregnancy mode.
     */
    private void fillDataIntoMainView() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        Date today = Calendar.getInstance().getTime();
        UserSetting userSetting = SettingUtils.getUserSetting(getContext());
        if (userSetting != null) {
            if (userSetting.gestation == 0) {
                Uri uri = TrackingPeriodContract.UserPeriod.USER_PERIOD_URI;
                // The LIMIT is appended inside the sort order so the provider returns only the
                // most recent period.
                String sortOrder = "start_date DESC LIMIT 1";
                Cursor cursor = getContext().getContentResolver().query(uri, null, null, null, sortOrder);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        long startDate = cursor.getLong(cursor.getColumnIndexOrThrow("start_date"));
                        int cycleLen = userSetting.cycle_len;
                        // start_date is stored in seconds and converted to milliseconds here.
                        Date dateInput = new Date(startDate * 1000);

                        Date startNewPeriod = PeriodUtil.getStartPeriodInMonth(today, dateInput, cycleLen);
                        long days = 0;
                        if (startNewPeriod != null) {
                            // Integer division drops the partial day before one is added. Example:
                            // a start 3.5 days ahead gives 3 + 1 = 4. When no start date is
                            // predicted, the text shows 0.
                            days = 1 + (startNewPeriod.getTime() - today.getTime()) / (1000 * 60 * 60 * 24);
                        }
                        mtvRemainDays.setText(String.format(getResources().getString(R.string
                                .home_remain_days_to_next_period), days));
                        mtvStartPeriod.setText(R.string.touch_start_period);
                    }
                    // The cursor is closed whether or not a row was found.
                    cursor.close();
                }
            } else {
                Calendar cal = Calendar.getInstance();
                if (userSetting.gestation_display_type == 0) {
                    // Display type 0 counts down to predict_born_date (in seconds) plus 9 months
                    // and 10 days.
                    cal.setTimeInMillis(userSetting.predict_born_date * 1000L);
                    cal.add(Calendar.MONTH, 9);
                    cal.add(Calendar.DAY_OF_MONTH, 10);

                    // Rounded up, so 2.3 days left shows as 3.
                    long remainDays = (long) Math.ceil((cal.getTimeInMillis() - Calendar.getInstance().getTimeInMillis()) / 86400000.0);

                    // Values above 1 use the plural string and 0 or 1 use the singular one. A
                    // negative count leaves the text unchanged.
                    if (remainDays > 1) {
                        mtvRemainDays.setText(String.format(getResources().getString(R.string
                                .home_remain_days_to_baby), remainDays));
                    } else if (remainDays >= 0) {
                        mtvRemainDays.setText(String.format(getResources().getString(R.string
                                .home_remain_day_to_baby), remainDays));
                    }
                } else if (userSetting.gestation_display_type == 1) {
                    // Display type 1 counts days since date_predict_mang_thai, with that day
                    // counted as day 1. cal still holds the current time, so 10.5 days gives 10 +
                    // 1 = 11.
                    long remainDays = (cal.getTimeInMillis() / 1000 - userSetting.date_predict_mang_thai) / 86400 + 1;
                    if (remainDays > 1) {
                        mtvRemainDays.setText(String.format(getResources().getString(R.string
                                .home_from_gestations), remainDays));
                    } else if (remainDays >= 0) {
                        mtvRemainDays.setText(String.format(getResources().getString(R.string
                                .home_from_gestation), remainDays));
                    }
                }

                // In pregnancy mode the start-period button is relabelled, and its tap opens the
                // maternity settings instead of the add-period dialog.
                mtvStartPeriod.setText(R.string.pregnancy_option);
            }

        }
    }


    private void showFirstUsingAppDialog() {
        FirstUsingAppDialog dialog = new FirstUsingAppDialog();
        // Each dialog gets its own request code, and onActivityResult dispatches on that code.
        dialog.setTargetFragment(this, 200);
        dialog.show(getFragmentManager(), "first_using_app_dialog");
    }

    private void showInputNewUserDialog() {
        InputNewUserDialog dialog = new InputNewUserDialog();
        dialog.setTargetFragment(this, 201);
        dialog.show(getFragmentManager(), "input_new_user_dialog");
    }

    private void showGetBackupDialog() {
        GetBackupDialog dialog = new GetBackupDialog();
        dialog.setTargetFragment(this, 202);
        dialog.show(getFragmentManager(), "get_backup_dialog");
    }

    @OnClick(R.id.rl_calendar)
    public void clickCalendar() {
        mIsNeedVerify = false;
        addFragment(CalendarFragment.newInstance(), true);
    }

    @OnClick(R.id.rl_log)
    public void clickLog() {
        mIsNeedVerify = false;
        addFragment(PeriodLogFragment.newInstance(), true);
    }

    @OnClick(R.id.rl_chart)
    public void clickChart() {
        mIsNeedVerify = false;
        addFragment(ChartFragment.newInstance(), true);
    }

    @OnClick(R.id.rl_setting)
    public void clickSetting() {
        mIsNeedVerify = false;
        addFragment(SettingFragment.newInstance(), true);
    }

    @OnClick(R.id.rl_note)
    public void clickNote() {
        mIsNeedVerify = false;
        addFragment(NoteManagerFragment.newInstance(0L), true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from FirstUsingAppDialog (200), InputNewUserDialog (201), GetBackupDialog (202)
        // and AddPeriodDialog (203). Any other code is ignored.
        switch (requestCode) {
            case 200:
                if (resultCode == Activity.RESULT_OK) {
                    // An action value of 1 means a new user. Any other value leads to the backup
                    // restore dialog.
                    int action = data.getExtras().getInt("action");
                    if (action == 1) {
                        Log.d(TAG, "action add user");
                        showInputNewUserDialog();
                    } else {
                        Log.d(TAG, "action backup user");
                        showGetBackupDialog();
                    }
                }
                break;
            case 201:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    int periodLength = bundle.getInt("periodLength");
                    int missingBloodDays = bundle.getInt("missingBloodDays");
                    String lastPeriod = bundle.getString("lastPeriod");
                    // lastPeriod arrives as a string and is stored as is in start_date.
                    Log.d(TAG, "periodLength = " + periodLength + ", missingBloodDays = " + missingBloodDays + ", lastPeriod: " + lastPeriod);

                    ContentResolver resolver = getContext().getContentResolver();
                    ContentValues values = new ContentValues();
                    // The first period row is inserted before the settings, and updatePeriod then
                    // fills in the periods between it and today.
                    values.put("user_id", 0);
                    values.put("period", periodLength);
                    values.put("start_date", lastPeriod);
                    values.put("menstrual_cycle", missingBloodDays);
                    values.put("current", 0);
                    resolver.insert(TrackingPeriodContract.UserPeriod.USER_PERIOD_URI, values);
                    updatePeriod();

                    UserSetting userSetting = new UserSetting();
                    userSetting.setting_id = 0;
                    // The dialog's periodLength becomes cycle_len and missingBloodDays becomes
                    // period_len. The remaining columns take the defaults of a new UserSetting.
                    userSetting.cycle_len = periodLength;
                    userSetting.cycle_len_average = AppConstants.PERIOD_AVG_ALL;
                    userSetting.period_len = missingBloodDays;
                    userSetting.period_len_average = AppConstants.PERIOD_AVG_ALL;
                    userSetting.language = SettingUtils.getSystemLanguage();
                    // The email comes from default shared preferences, or is empty if none was
                    // saved.
                    userSetting.email = PreferenceManager.getDefaultSharedPreferences(getContext()).getString
                            (AppConstants.EMAIL_KEY, "");
                    ContentValues settingValues = new ContentValues();
                    settingValues.put("setting_id", userSetting.setting_id);
                    settingValues.put("period_len", userSetting.period_len);
                    settingValues.put("period_len_average", userSetting.period_len_average);
                    settingValues.put("cycle_len", userSetting.cycle_len);
                    settingValues.put("cycle_len_average", userSetting.period_len_average);
                    settingValues.put("luteal_len", userSetting.luteal_len);
                    settingValues.put("gestation", userSetting.gestation);
                    settingValues.put("gestation_display_type", userSetting
                            .gestation_display_type);
                    settingValues.put("date_format", userSetting.date_format);
                    settingValues.put("first_day_of_week", userSetting.first_day_of_week);
                    settingValues.put("backup_reminder", userSetting.backup_reminder);
                    settingValues.put("password", userSetting.password);
                    settingValues.put("email", userSetting.email);
                    settingValues.put("security_question", userSetting.security_question);
                    settingValues.put("security_answer", userSetting.answer);
                    settingValues.put("pin", userSetting.pin);
                    settingValues.put("account_name", userSetting.account_name);
                    settingValues.put("language", userSetting.language);
                    settingValues.put("weight_unit", userSetting.weight_unit);
                    settingValues.put("height_unit", userSetting.height_unit);
                    settingValues.put("temperature_unit", userSetting.temperature_unit);
                    settingValues.put("predict_born_date", userSetting.predict_born_date);
                    settingValues.put("date_peridict_mang_thai", userSetting
                            .date_predict_mang_thai);
                    settingValues.put("calendar_option_bao_cao_su", userSetting
                            .calendar_option_bcs);
                    settingValues.put("calendar_ability_mang_thai", userSetting
                            .calendar_ability_mang_thai);
                    settingValues.put("calendar_date_drop_egg", userSetting
                            .calendar_date_drop_egg);
                    settingValues.put("calendar_future_period", userSetting
                            .calendar_future_period);
                    settingValues.put("calendar_thuoc_tranh_thai", userSetting
                            .calendar_thuoc_tranh_thai);
                    settingValues.put("notification_menstrual", userSetting
                            .notification_menstrual);
                    settingValues.put("notification_drop_egg", userSetting
                            .notification_drop_egg);
                    settingValues.put("remove_ads_flag", userSetting
                            .remove_ads_flag);
                    // After this insert, SettingUtils.getUserSetting finds a setting, so later
                    // launches skip the first-use dialogs.
                    resolver.insert(TrackingPeriodContract.UserSetting
                            .USER_SETTING_URI, settingValues);
                    Log.d(TAG, "addd default setting, " + userSetting.period_len + " - " + userSetting
                            .cycle_len);
                    fillDataIntoMainView();

                    // Assumes the host is a MainActivity; any other host would fail this cast.
                    MainActivity activity = (MainActivity) getActivity();
                    activity.checkBoughtRemovePackage();
                }

                break;
            case 202:
                {
                    // Runs whatever the result code is. The service reports back through onSuccess
                    // with this fragment as its callback.
                    RestoreDataService service = new RestoreDataService(getActivity(), this);
                    service.execute();
                }
                break;
            case 203:
                addPeriod(data);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the latest stored period and adds one row per step of `period` days from that start
     * until the date is no longer before now. Example: last start 40 days ago with period 28 gives
     * starts at -12 and +16 days, so two rows.
     */
    private void updatePeriod() {
        ContentResolver resolver = getContext().getContentResolver();
        Uri uri = TrackingPeriodContract.UserPeriod.USER_PERIOD_URI;
        String sortOrder = "start_date DESC LIMIT 1";
        Cursor cursor = resolver.query(uri, null, null, null, sortOrder);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                long startDate = cursor.getLong(cursor.getColumnIndexOrThrow("start_date"));
                int cycle = cursor.getInt(cursor.getColumnIndexOrThrow("menstrual_cycle"));
                int period = cursor.getInt(cursor.getColumnIndexOrThrow("period"));
                // The cursor is closed here on this path, and in the else branch when the table is
                // empty.
                cursor.close();

                Calendar calStart = Calendar.getInstance();
                calStart.setTimeInMillis(startDate * 1000);
                Calendar cal = Calendar.getInstance();
                // Only the date fields are set, so cal keeps the current time of day.
                cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                List<UserPeriod> arr = new ArrayList<>();
                // Generate the periods missed between the last stored one and today
                while (calStart.before(cal)) {
                    calStart.add(Calendar.DATE, period);
                    startDate = calStart.getTime().getTime() / 1000;
                    arr.add(new UserPeriod(startDate, cycle, period, 1L, 0));
                }

                // Rows are written only when at least two starts were generated. A single step
                // inserts nothing and schedules no notifications.
                if (arr.size() > 1) {
                    ContentValues[] allValues = new ContentValues[arr.size()];
                    int count = 0;
                    for (UserPeriod userPeriod : arr) {
                        ContentValues values = new ContentValues();
                        values.put("start_date", userPeriod.start_date);
                        values.put("menstrual_cycle", userPeriod.menstrual_cycle);
                        values.put("period", userPeriod.period);
                        values.put("current", userPeriod.current);
                        values.put("user_id", 1);
                        allValues[count++] = values;
                    }

                    if (allValues.length > 0) {
                        resolver.bulkInsert(uri, allValues);
                    }

                    // The window runs from the last generated start to `cycle` days after it.
                    Calendar lastCalStart = Calendar.getInstance();
                    lastCalStart.setTimeInMillis(arr.get(arr.size() - 1).start_date * 1000);
                    Calendar lastCalEnd = (Calendar) lastCalStart.clone();
                    lastCalEnd.add(Calendar.DATE, cycle);

                    Calendar today = Calendar.getInstance();
                    NotificationHelper notificationHelper = new NotificationHelper();
                    // If now falls inside that window, both notifications are scheduled from the
                    // current time plus small fixed offsets. Otherwise they are scheduled for the
                    // day before calStart.
                    if ((cal.after(lastCalStart) && cal.before(lastCalEnd)) || cal.equals(lastCalStart) || cal.equals(lastCalEnd)) {
                        notificationHelper.notifyMenstrual(getActivity(), today.getTimeInMillis() + 32409L);
                        notificationHelper.notifyDropEgg(getActivity(), today.getTimeInMillis() + 32418L);
                    } else {
                        Calendar beforeOneDateCal = (Calendar) calStart.clone();
                        beforeOneDateCal.add(Calendar.DATE, -1);
                        notificationHelper.notifyMenstrual(getActivity(), beforeOneDateCal.getTimeInMillis() + 32409L);
                        notificationHelper.notifyDropEgg(getActivity(), beforeOneDateCal.getTimeInMillis() + 32418L);
                    }
                }
            } else {
                cursor.close();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    public void showForgotPasswordDialog() {
        Log.d("MainActivity", "showForgotPasswordDialog 1");
        ForgotPasswordDialog dialog = new ForgotPasswordDialog();
        dialog.show(getFragmentManager(), "dialog_forgot_password");
        // The dialog reports its choices back through onVerifyPassword.
        dialog.mVerifyPasswordListener = this;
        Log.d("MainActivity", "showForgotPasswordDialog 2");
    }

    @Override
    public void onVerifyPassword(int action) {
        Log.d("MainActivity", "onVerifyPassword " + action);
        // A match only marks the user verified. Going back, or sending the reminder mail, shows
        // the lock dialog again through handlePasswordAndPin.
        switch (action) {
            case VerifyPasswordDialog.PASSWORD_MATCHED:
                mIsVerified = true;
                break;
            case VerifyPasswordDialog.GO_TO_SECU_QUESTION:
                showSecurityPasswordDialog();
                break;
            case VerifyPasswordDialog.GO_TO_FORGOT_PASS:
                showForgotPasswordDialog();
                break;
            case VerifyPasswordDialog.GO_TO_BACK:
                handlePasswordAndPin();
                break;
            case VerifyPasswordDialog.GO_TO_SEND_MAIL:
                sendMail();
                handlePasswordAndPin();
                break;
            default:
                break;
        }
    }

    /**
     * The mail body carries the password when one is set, otherwise the PIN. The service's success
     * callback is onSuccess, which restarts MainActivity.
     */
    private void sendMail() {
        UserSetting userSetting = SettingUtils.getUserSetting(getContext());
        String title = getResources().getString(R.string.mail_resend_title, getResources().getString(R.string.app_name));
        String body = getResources().getString(R.string.mail_resend_body,
                userSetting.password != null ? userSetting.password : userSetting.pin);
        SendEmailService service = new SendEmailService(getActivity(), this);
        service.execute(title, body);
    }

    private void showSecurityPasswordDialog() {
        SecuQuestionDialog dialog = new SecuQuestionDialog();
        UserSetting userSetting = SettingUtils.getUserSetting(getContext());
        // The same fragment receives both the answer result and any further password actions from
        // this dialog.
        dialog.mSecuQuestion = userSetting.security_question;
        dialog.mListener = this;
        dialog.mVerifyPasswordListener = this;
        dialog.show(getFragmentManager(), "secu_question_dialog");
    }

    @Override
    public void onVerifyPin(int action) {
        Log.d("MainActivity", "onVerifyPin " + action);
        switch (action) {
            case VerifyPinDialog.PIN_MATCHED:
                mIsVerified = false;
                break;
            case VerifyPinDialog.GO_TO_FORGOT_PASS:
                showForgotPasswordDialog();
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.tv_start_period)
    protected void clickToStartPeriod() {
        UserSetting userSetting = SettingUtils.getUserSetting(getContext());
        if (userSetting != null) {
            if (userSetting.gestation == 0) {
                AddPeriodDialog dialog = new AddPeriodDialog();
                dialog.setTargetFragment(this, 203);
                dialog.show(getFragmentManager(), "add_period_dialog");
            } else {
                addFragment(SettingMaternityFragment.newInstance(), true);
            }
        }
    }

    /**
     * Adds or updates a period starting at start_date (in seconds). It then refreshes the
     * days-left text or shows an error dialog.
     */
    private void addPeriod(Intent data) {
        Bundle bundle = data.getExtras();
        long start_date = bundle.getLong("start_date", 0);
        // A missing or zero start_date ends the method without any change.
        if (start_date == 0) {
            return;
        }

        UserSetting userSetting = SettingUtils.getUserSetting(getContext());
        if (userSetting == null) {
            return;
        }
        int period = userSetting.period_len;
        int cycle = userSetting.cycle_len;

        Uri uri = TrackingPeriodContract.UserPeriod.USER_PERIOD_URI;
        ContentValues values = new ContentValues();
        ContentResolver resolver = getContext().getContentResolver();

        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        Date today = Calendar.getInstance().getTime();
        Date startPeriod = new Date(start_date * 1000);
        // Predicts the next start from the entered date, using the same day rounding as
        // fillDataIntoMainView.
        Date startNewPeriod = PeriodUtil.getStartPeriodInMonth(today, startPeriod, cycle);
        long remainDays = 0;
        if (startNewPeriod != null) {
            remainDays = 1 + (startNewPeriod.getTime() - today.getTime()) / (1000 * 60 * 60 * 24);
        }

        boolean isError = false;
        boolean isUpdate = false;
        // Rows are checked in the order returned, and the first one that overlaps or is too close
        // decides the outcome.
        List<UserPeriod> userPeriodList = DbUtils.getUserPeriodList(getContext(), "0");
        for (UserPeriod userPeriod : userPeriodList) {
            // The new range spans `period` days and an existing one spans its menstrual_cycle
            // days, both in seconds.
            long endNewPeriod = start_date + 86400 * period;
            long startCurrentPeriod = userPeriod.start_date;
            long endCurrentPeriod = userPeriod.start_date + userPeriod.menstrual_cycle * 86400;
            // If either end of the new range falls inside an existing range, that row is
            // overwritten instead of a new one being added.
            if ((start_date >= startCurrentPeriod && start_date <= endCurrentPeriod)
                    || (endNewPeriod >= startCurrentPeriod && endNewPeriod <= endCurrentPeriod)
                      ) {
                isUpdate = true;

                values.put("start_date", start_date);
                values.put("menstrual_cycle", period);
                values.put("period", cycle);
                values.put("current", 0);
                // Targets the single row by appending its id to the provider URI.
                Uri updateUri = uri.buildUpon().appendPath(Integer.toString(userPeriod.id)).build();
                resolver.update(updateUri, values, null, null);
                break;
            } else {
                // A new period starting too close to an existing one is rejected
                if (Math.abs(start_date - startCurrentPeriod) / 86400L <= 19L) {
                    isError = true;
                    break;
                }
            }
        }

        // Inserts only when no row was overlapped and none was too close.
        if (!isUpdate && !isError) {
            values.put("start_date", start_date);
            values.put("menstrual_cycle", period);
            values.put("period", cycle);
            values.put("current", 0);
            values.put("user_id", 1);
            Uri insertedRow = resolver.insert(TrackingPeriodContract.UserPeriod.USER_PERIOD_URI, values);
            ContentUris.parseId(insertedRow);
        }
        // The days-left text is refreshed only in period mode and only when the add did not fail.
        if (userSetting.gestation == 0) {
            if (!isError)
                mtvRemainDays.setText(String.format(getResources().getString(R.string
                        .home_remain_days_to_next_period), remainDays));
        }
        // The error dialog closes with an action that does nothing, so no data changes.
        if (isError) { showErrorDialog(getString(R.string.error_add_period), new ActionDialog() {
            @Override
            public void action() { }
        }); }
    }

    @Override
    public void onRightAnswer() {
        // Dismisses the password dialog that was opened in handlePasswordAndPin.
        mVerifyPassDialog.dismiss();
    }

    @Override
    public void onWrongAnswer() {
        Toast.makeText(getContext(), R.string.answer_is_wrong, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(BaseAsyncHttpService sender, Response response) {
        // Only a restore result carries a User to write locally. Any other sender, such as the
        // email service, goes straight to restarting MainActivity.
        if (sender instanceof RestoreDataService) {
            User user = (User) response.body();

            try {
                ContentResolver resolver = getContext().getContentResolver();
                DbUtils.updateLocalData(resolver, user, null);
            } catch (RemoteException | OperationApplicationException e) {
                e.printStackTrace();
                // The restore was not written: show the error and stay on this screen.
                onFail(sender);
                return;
            }
        }

        // Starts MainActivity again after a successful restore or email send.
        startActivity(new Intent(getActivity(), MainActivity.class));
    }
}
