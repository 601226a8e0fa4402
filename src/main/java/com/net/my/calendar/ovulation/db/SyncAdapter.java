/*
 * Reads local tracking data through the content resolver and moves it to or from the server when
 * the Android sync framework runs this adapter. onPerformSync picks a direction from the "type"
 * extra. A download fetches a User from InteractServerService, writes it into the local tables
 * with DbUtils, then reloads settings from the database. An upload passes the ";"-separated
 * "tableStr" extra to getUpdateData, which queries only the named tables and packs their rows into
 * one User for postUser. Failures are recorded in the SyncResult stats rather than rethrown, so
 * the framework can see what went wrong.
 */
package com.net.my.calendar.ovulation.db;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.net.my.calendar.ovulation.core.AppConstants;
import com.net.my.calendar.ovulation.model.User;
import com.net.my.calendar.ovulation.model.UserMedicineNote;
import com.net.my.calendar.ovulation.model.UserMoodNote;
import com.net.my.calendar.ovulation.model.UserNote;
import com.net.my.calendar.ovulation.model.UserPeriod;
import com.net.my.calendar.ovulation.model.UserSetting;
import com.net.my.calendar.ovulation.model.UserSymptomNote;
import com.net.my.calendar.ovulation.service.InteractServerService;
import com.net.my.calendar.ovulation.util.SettingUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

/**
 * Sync adapter for the app.
 * <p/>
 * <p>Depending on the "type" extra it either downloads the user's data from the server into the
 * local database, or uploads the local tables listed in the "tableStr" extra.
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {
    /**
     * Built from the runtime class, so it reads "SyncAdapter" here but would carry a subclass's
     * name if this class were extended.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Needed beyond the constructor because InteractServerService and
     * SettingUtils.loadSettingFromDb both take a Context during a sync.
     */
    private Context mContext;
    /**
     * Cached once per adapter and used for every query in getUpdateData and for
     * DbUtils.updateLocalData.
     */
    private ContentResolver mContentResolver;
    /**
     * Set up the sync adapter
     */
    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        mContext = context;
        mContentResolver = context.getContentResolver();
    }

    /**
     * Set up the sync adapter, optionally allowing parallel syncs.
     */
    public SyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        // allowParallelSyncs is handed to the framework, which may then run onPerformSync for
        // several accounts at once on this one instance, sharing these two fields.
        super(context, autoInitialize, allowParallelSyncs);
        mContext = context;
        mContentResolver = context.getContentResolver();
    }

    /*
     * The entire sync adapter runs in a background thread, so no
     * background processing has to be set up here.
     */
    @Override
    public void onPerformSync(
            Account account,
            Bundle extras,
            String authority,
            ContentProviderClient provider,
            SyncResult syncResult) {
        // A new server client is created for each sync run, so no connection state carries over
        // from one run to the next.
        InteractServerService client = new InteractServerService(mContext);
        Log.d(TAG, "Streaming data from network");

        try {
            //kiem tra xem la down hay up
            int type = extras.getInt("type");
            // Bundle.getInt returns 0 when "type" is absent. A missing extra therefore downloads
            // only if DATA_FETCH equals 0, and every value other than DATA_FETCH takes the upload
            // branch.
            if (type == AppConstants.DATA_FETCH) {
                Log.d(TAG, "Downloading data");
                User user = client.getUser();
                // The downloaded User is written into the provider before settings are reloaded,
                // so loadSettingFromDb reads the new rows rather than the old ones.
                DbUtils.updateLocalData(mContentResolver, user, syncResult);
                SettingUtils.loadSettingFromDb(mContext);
            } else {
                Log.d(TAG, "Uploading data");
                // A missing extra yields null. getUpdateData calls split on it directly, so
                // callers must always supply this extra for uploads.
                String tableStr = extras.getString("tableStr");
                User user = getUpdateData(tableStr);
                // getUpdateData always builds a new User, so the post runs even when no listed
                // table matched; it then carries empty lists and a default UserSetting.
                if (user != null) {
                    client.postUser(user);
                }
            }
        } catch (final JSONException e) {
            Log.d(TAG, "Error parsing feed", e);
            // The framework treats parse exceptions as a hard error, so it does not retry the sync
            // automatically.
            syncResult.stats.numParseExceptions++;
            // Each catch returns early, so the completion log below is written only when no
            // checked exception was thrown. Unchecked exceptions, such as a missing column in
            // getUpdateData, are not caught here at all.
            return;
        } catch (final IOException e) {
            Log.d(TAG, "Error reading from network", e);
            // IO exceptions count as a soft error, which lets the framework reschedule the sync
            // later.
            syncResult.stats.numIoExceptions++;
            return;
        } catch (final RemoteException e) {
            Log.d(TAG, "Error updating database: ", e);
            // databaseError marks a hard error, so the framework does not retry.
            syncResult.databaseError = true;
            return;
        } catch (final OperationApplicationException e) {
            Log.d(TAG, "Error updating database: ", e);
            // Handled the same way as RemoteException, since both come from applying changes to
            // the provider.
            syncResult.databaseError = true;
            return;
        }
        // Reached only when the chosen branch finished without a checked exception.
        Log.d(TAG, "Network synchronization complete");
    }

    /**
     * Builds the upload payload from the tables named in tableStr. Each name is matched against a
     * TABLE_NAME constant, and every row of that table is read through its content URI. For
     * example, "user_setting;user_note" fills the setting and the notes list, while the symptom,
     * mood, medicine and period lists stay empty. Listing a table twice queries it twice, so list
     * tables get their rows added again and the setting is simply overwritten. Every column is
     * found with getColumnIndexOrThrow, so a column the provider does not return throws
     * IllegalArgumentException.
     */
    private User getUpdateData(String tableStr) {
        // Every part starts out empty, so tables left out of tableStr still upload as non-null
        // empty lists and a fresh UserSetting.
        User user = new User();
        UserSetting userSetting = new UserSetting();
        List<UserSymptomNote> userSymptomNotes = new ArrayList<>();
        List<UserMoodNote> userMoodNotes = new ArrayList<>();
        List<UserNote> userNotes = new ArrayList<>();
        List<UserMedicineNote> userMedicineNotes = new ArrayList<>();
        List<UserPeriod> userPeriods = new ArrayList<>();
        //kiem tra co bao nhieu table da thay doi

        List<String> listTable = Arrays.asList(tableStr.split(";"));

        // String.split drops trailing empty strings, so "user_note;" gives just one entry. An
        // empty middle entry, as in "a;;b", falls to the default case.
        for (String str : listTable) {
            // Reset on each pass so the close check after the switch only sees the cursor opened
            // for this table.
            Cursor cursor = null;
            // A switch on a String compares with equals, so the names must match exactly, and each
            // case label must be a compile-time constant from TrackingPeriodContract.
            switch (str) {
                case TrackingPeriodContract.UserSetting.TABLE_NAME:
                    cursor = mContentResolver.query(TrackingPeriodContract.UserSetting.USER_SETTING_URI, null, null, null, null);
                    // Only the first row is read. If the table is empty, moveToFirst fails and the
                    // UserSetting keeps its default field values.
                    if (cursor != null && cursor.moveToFirst()) {
                        // setting_id is filled from the BaseColumns _ID column, not from
                        // COLUMN_SETTING_ID.
                        userSetting.setting_id = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserSetting._ID));
                        userSetting.period_len = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserSetting.COLUMN_PERIOD_LEN));
                        userSetting.period_len_average = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserSetting.COLUMN_PERIOD_LEN_AVERAGE));
                        userSetting.cycle_len = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserSetting.COLUMN_CYCLE_LEN));
                        userSetting.cycle_len_average = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserSetting.COLUMN_CYCLE_LEN_AVERAGE));
                        userSetting.luteal_len = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserSetting.COLUMN_LUTEAL_LEN));
                        userSetting.gestation = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserSetting.COLUMN_GESTATION));
                        userSetting.gestation_display_type = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserSetting.COLUMN_GESTATION_DISPLAY_TYPE));
                        userSetting.date_format = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserSetting.COLUMN_DATE_FORMAT));
                        userSetting.first_day_of_week = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserSetting.COLUMN_FIRST_DAY_OF_WEEK));
                        userSetting.backup_reminder = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserSetting.COLUMN_BACKUP_REMINDER));
                        userSetting.password = cursor.getString(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserSetting.COLUMN_PASSWORD));
                        userSetting.email = cursor.getString(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserSetting.COLUMN_EMAIL));
                        userSetting.security_question = cursor.getString(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserSetting.COLUMN_SECURITY_QUESTION));
                        userSetting.answer = cursor.getString(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserSetting.COLUMN_SECURITY_ANSWER));
                        userSetting.pin = cursor.getString(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserSetting.COLUMN_PIN));
                        userSetting.account_name = cursor.getString(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserSetting.COLUMN_ACCOUNT_NAME));
                        userSetting.language = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserSetting.COLUMN_LANGUAGE));
                        userSetting.weight_unit = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserSetting.COLUMN_WEIGHT_UNIT));
                        userSetting.height_unit = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserSetting.COLUMN_HEIGHT_UNIT));
                        userSetting.temperature_unit = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserSetting.COLUMN_TEMPERATURE_UNIT));
                        userSetting.predict_born_date = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserSetting.COLUMN_PREDICT_BORN_DATE));
                        userSetting.date_predict_mang_thai = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserSetting.COLUMN_DATE_PREDICT_MANG_THAI));
                        userSetting.calendar_option_bcs = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserSetting.COLUMN_CALENDAR_OPTION_BCS));
                        userSetting.calendar_ability_mang_thai = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserSetting.COLUMN_CALENDAR_ABILITY_MANG_THAI));
                        userSetting.calendar_date_drop_egg = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserSetting.COLUMN_CALENDAR_DATE_DROP_EGG));
                        userSetting.calendar_future_period = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserSetting.COLUMN_CALENDAR_FUTURE_PERIOD));
                        userSetting.calendar_thuoc_tranh_thai = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserSetting.COLUMN_CALENDAR_THUOC_TRANH_THAI));
                        userSetting.notification_menstrual = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserSetting.COLUMN_NOTIFICATION_MENSTRUAL));
                        userSetting.notification_drop_egg = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserSetting.COLUMN_NOTIFICATION_DROP_EGG));
                        userSetting.remove_ads_flag = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserSetting.COLUMN_REMOVE_ADS_FLAG));
                        // Closed only on the path where a row was read. The empty case is left to
                        // the check after the switch.
                        cursor.close();
                    }
                    break;
                case TrackingPeriodContract.UserSymptomNote.TABLE_NAME:
                    cursor = mContentResolver.query(TrackingPeriodContract.UserSymptomNote.USER_SYMPTOM_NOTE_URI, null, null, null, null);
                    // A zero count skips the loop, and the list for this table stays empty.
                    if (cursor != null && cursor.getCount() != 0) {
                        // A new cursor sits before its first row, so moveToNext visits every row,
                        // starting with the first.
                        while (cursor.moveToNext()) {
                            UserSymptomNote userSymptomNote = new UserSymptomNote();
                            userSymptomNote._id = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserSymptomNote._ID));
                            userSymptomNote.symptom_id = cursor.getString(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserSymptomNote.COLUMN_SYMPTOM_ID));
                            userSymptomNote.level = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserSymptomNote.COLUMN_LEVEL));
                            // Dates in the note tables are read as long, so values beyond the int
                            // range survive the read.
                            userSymptomNote.date = cursor.getLong(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserSymptomNote.COLUMN_DATE));
                            userSymptomNotes.add(userSymptomNote);
                        }
                        cursor.close();
                    }
                    break;
                case TrackingPeriodContract.UserMoodNote.TABLE_NAME:
                    cursor = mContentResolver.query(TrackingPeriodContract.UserMoodNote.USER_MOOD_NOTE_URI, null, null, null, null);
                    if (cursor != null && cursor.getCount() != 0) {
                        while (cursor.moveToNext()) {
                            UserMoodNote userMoodNote = new UserMoodNote();
                            userMoodNote._id = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserMoodNote._ID));
                            userMoodNote.mood_id = cursor.getString(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserMoodNote.COLUMN_MOOD_ID));
                            userMoodNote.date = cursor.getLong(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserMoodNote.COLUMN_DATE));
                            userMoodNotes.add(userMoodNote);
                        }
                        cursor.close();
                    }
                    break;
                case TrackingPeriodContract.UserMedicineNote.TABLE_NAME:
                    cursor = mContentResolver.query(TrackingPeriodContract.UserMedicineNote.USER_MEDICINE_NOTE_URI, null, null, null, null);
                    // Each row becomes one UserMedicineNote. Strings read from NULL columns come
                    // back as null here, while numeric NULLs read as 0.
                    if (cursor != null && cursor.getCount() != 0) {
                        while (cursor.moveToNext()) {
                            UserMedicineNote userMedicineNote = new UserMedicineNote();
                            userMedicineNote._id = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserMedicineNote._ID));
                            userMedicineNote.medicine_type = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserMedicineNote.COLUMN_MEDICINE_TYPE));
                            userMedicineNote.is_notification = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserMedicineNote.COLUMN_IS_NOTIFICATION));
                            userMedicineNote.notification_time = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserMedicineNote.COLUMN_NOTIFICATION_TIME));
                            userMedicineNote.medicine_name = cursor.getString(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserMedicineNote.COLUMN_MEDICINE_NAME));
                            userMedicineNote.is_daily_using = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserMedicineNote.COLUMN_IS_DAILY_USING));
                            userMedicineNote.pill_days = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserMedicineNote.COLUMN_PILL_DAYS));
                            userMedicineNote.break_days = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserMedicineNote.COLUMN_BREAK_DAYS));
                            userMedicineNote.message = cursor.getString(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserMedicineNote.COLUMN_MESSAGE));
                            userMedicineNote.second_message = cursor.getString(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserMedicineNote.COLUMN_SECOND_MESSAGE));
                            userMedicineNote.start_date = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserMedicineNote.COLUMN_START_DATE));
                            userMedicineNote.used_days = cursor.getString(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserMedicineNote.COLUMN_USED_DAYS));
                            userMedicineNote.vibrate = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserMedicineNote.COLUMN_VIBRATE));
                            userMedicineNote.ringtone = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserMedicineNote.COLUMN_RINGTONE));
                            userMedicineNotes.add(userMedicineNote);
                        }
                        cursor.close();
                    }
                    break;
                case TrackingPeriodContract.UserNote.TABLE_NAME:
                    cursor = mContentResolver.query(TrackingPeriodContract.UserNote.USER_NOTE_URI, null, null, null, null);
                    if (cursor != null && cursor.getCount() != 0) {
                        while (cursor.moveToNext()) {
                            UserNote userNote = new UserNote();
                            userNote._id = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserNote._ID));
                            userNote.date = cursor.getLong(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserNote.COLUMN_DATE));
                            userNote.diary = cursor.getString(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserNote.COLUMN_DIARY));
                            userNote.have_sex = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserNote.COLUMN_HAVE_SEX));
                            // Temperature, weight and height are read as float, so stored decimal
                            // values keep their fraction.
                            userNote.temperature = cursor.getFloat(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserNote.COLUMN_TEMPERATURE));
                            userNote.weight = cursor.getFloat(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserNote.COLUMN_WEIGHT));
                            userNote.height = cursor.getFloat(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserNote.COLUMN_HEIGHT));
                            userNote.obvulation_state = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserNote.COLUMN_OBVULATION_TEST));
                            userNote.sex_protected = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserNote.COLUMN_SEX_PROTECTED));
                            userNote.orgasm = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserNote.COLUMN_ORGASM));
                            userNote.sex_time = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserNote.COLUMN_SEX_TIME));
                            userNote.mang_thai_ability = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserNote.COLUMN_MANG_THAI_ABILITY));
                            userNotes.add(userNote);
                        }
                        cursor.close();
                    }
                    break;
                case TrackingPeriodContract.UserPeriod.TABLE_NAME:
                    cursor = mContentResolver.query(TrackingPeriodContract.UserPeriod.USER_PERIOD_URI, null, null, null, null);
                    if (cursor != null && cursor.getCount() != 0) {
                        while (cursor.moveToNext()) {
                            UserPeriod userPeriod = new UserPeriod();
                            // Period rows store the key in a field named id, unlike the _id field
                            // used by the note models.
                            userPeriod.id = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserPeriod._ID));
                            userPeriod.start_date = cursor.getLong(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserPeriod.COLUMN_START_DATE));
                            userPeriod.menstrual_cycle = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserPeriod.COLUMN_MENSTRUAL_CYCLE));
                            userPeriod.period = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserPeriod.COLUMN_PERIOD));
                            userPeriod.current = cursor.getInt(cursor.getColumnIndexOrThrow(TrackingPeriodContract.UserPeriod.COLUMN_CURRENT));
                            userPeriods.add(userPeriod);
                        }
                        cursor.close();
                    }
                    break;
                // Names that match no case are skipped without a query, including the "user",
                // "mood" and "symptom" table names that the contract also defines.
                default:
                    break;
            }
            // Empty results are not closed above
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }


        // The lists are attached whether or not any rows were read, so the uploaded User never
        // holds null collections from this method.
        user.user_setting = userSetting;
        user.user_symptoms = userSymptomNotes;
        user.user_periods = userPeriods;
        user.user_moods = userMoodNotes;
        user.user_notes = userNotes;
        user.user_medicine_notes = userMedicineNotes;
        return user;
    }
}
