/*
 * Defines the names shared by the content provider and its callers: one authority, a base content
 * URI, and for each table its SQL table name, its URI path, its directory and item MIME types, and
 * its column names. SyncAdapter switches on the TABLE_NAME strings and reads rows by the COLUMN_
 * strings, so each string here must match what the provider exposes. Every nested class implements
 * BaseColumns, which adds the _ID column ("_id") that SyncAdapter reads as each row's key.
 */
package com.net.my.calendar.ovulation.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class TrackingPeriodContract {

    /**
     * Must equal the authority the provider is registered under, or resolving any URI below fails
     * to reach it.
     */
    public static final String CONTENT_AUTHORITY = "com.net.my.calendar.ovulation.db";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    public static class User implements BaseColumns {
        /**
         * The TABLE_NAME values are compile-time constants, which lets SyncAdapter use them as
         * switch case labels. The "user" value has no case there, so listing it in an upload
         * request has no effect.
         */
        public static final String TABLE_NAME = "user";
        /**
         * The path segment is plural ("users") while the table name is singular. The URI, not
         * TABLE_NAME, is what callers pass to a ContentResolver query.
         */
        public static final Uri USER_URI =
            BASE_CONTENT_URI.buildUpon().appendPath("users").build();

        /**
         * The "vnd.android.cursor.dir" prefix marks a set of rows and "vnd.android.cursor.item" a
         * single row. Every nested class follows this same pattern.
         */
        public static final String CONTENT_TYPE =
            "vnd.android.cursor.dir/vnd." + CONTENT_AUTHORITY + ".users";
        public static final String CONTENT_ITEM_TYPE =
            "vnd.android.cursor.item/vnd." + CONTENT_AUTHORITY + ".user";

        public static final String COLUMN_BIRTH_DAY = "birth_day";
        public static final String COLUMN_USER_NAME = "user_name";
        public static final String COLUMN_USER_ID = "user_id";
    }

    /**
     * Unlike UserMoodNote, this class describes its own table with name and image_url columns.
     * Both share the mood_id column name.
     */
    public static class Mood implements BaseColumns {
        public static final String TABLE_NAME = "mood";
        public static final Uri MOOD_URI =
                BASE_CONTENT_URI.buildUpon().appendPath("moods").build();

        public static final String CONTENT_TYPE =
            "vnd.android.cursor.dir/vnd." + CONTENT_AUTHORITY + ".moods";
        public static final String CONTENT_ITEM_TYPE =
            "vnd.android.cursor.item/vnd." + CONTENT_AUTHORITY + ".mood";

        public static final String COLUMN_MOOD_ID = "mood_id";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_IMAGE_URL = "image_url";
    }

    /**
     * The mood note rows read in SyncAdapter use only _ID, mood_id and date.
     */
    public static class UserMoodNote implements BaseColumns {
        public static final String TABLE_NAME = "user_mood_note";
        public static final Uri USER_MOOD_NOTE_URI =
                BASE_CONTENT_URI.buildUpon().appendPath("user_mood_notes").build();

        public static final String CONTENT_TYPE =
            "vnd.android.cursor.dir/vnd." + CONTENT_AUTHORITY + ".user_moods";
        public static final String CONTENT_ITEM_TYPE =
            "vnd.android.cursor.item/vnd." + CONTENT_AUTHORITY + ".user_mood";

        public static final String COLUMN_MOOD_ID = "mood_id";
        public static final String COLUMN_DATE = "date";
        public static final String COLUMN_USER_ID = "user_id";
    }

    public static class Symptom implements BaseColumns {
        public static final String TABLE_NAME = "symptom";
        public static final Uri SYMPTOM_URI =
                BASE_CONTENT_URI.buildUpon().appendPath("symptoms").build();

        public static final String CONTENT_TYPE =
            "vnd.android.cursor.dir/vnd." + CONTENT_AUTHORITY + ".symptoms";
        public static final String CONTENT_ITEM_TYPE =
            "vnd.android.cursor.item/vnd." + CONTENT_AUTHORITY + ".symptom";

        public static final String COLUMN_SYMPTOM_ID = "symptom_id";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_IMAGE_URL = "image_url";
    }

    /**
     * Read by SyncAdapter into UserSymptomNote with _ID, symptom_id, level and date. The level
     * column is read as an int.
     */
    public static class UserSymptomNote implements BaseColumns{
        public static final String TABLE_NAME = "user_symptom_note";
        public static final Uri USER_SYMPTOM_NOTE_URI =
                BASE_CONTENT_URI.buildUpon().appendPath("user_symptom_notes").build();

        public static final String CONTENT_TYPE =
            "vnd.android.cursor.dir/vnd." + CONTENT_AUTHORITY + ".user_symptom_notes";
        public static final String CONTENT_ITEM_TYPE =
            "vnd.android.cursor.item/vnd." + CONTENT_AUTHORITY + ".user_symptom_note";

        public static final String COLUMN_SYMPTOM_ID = "symptom_id";
        public static final String COLUMN_DATE = "date";
        public static final String COLUMN_LEVEL = "level";
        public static final String COLUMN_USER_ID = "user_id";

    }

    /**
     * This class declares no user id column. SyncAdapter reads all thirteen COLUMN_ names listed
     * here for each medicine row.
     */
    public static class UserMedicineNote implements BaseColumns{
        public static final String TABLE_NAME = "user_medicine_note";
        public static final Uri USER_MEDICINE_NOTE_URI =
                BASE_CONTENT_URI.buildUpon().appendPath("user_medicine_notes").build();

        public static final String CONTENT_TYPE =
            "vnd.android.cursor.dir/vnd." + CONTENT_AUTHORITY + ".user_medicine_notes";
        public static final String CONTENT_ITEM_TYPE =
            "vnd.android.cursor.item/vnd." + CONTENT_AUTHORITY + ".user_medicine_note";

        public static final String COLUMN_MEDICINE_TYPE = "medicine_type";
        public static final String COLUMN_IS_NOTIFICATION = "is_notification";
        public static final String COLUMN_NOTIFICATION_TIME = "notification_time";
        public static final String COLUMN_MEDICINE_NAME = "medicine_name";
        public static final String COLUMN_IS_DAILY_USING = "is_daily_using";
        public static final String COLUMN_PILL_DAYS = "pill_days";
        public static final String COLUMN_BREAK_DAYS = "break_days";
        public static final String COLUMN_MESSAGE = "message";
        public static final String COLUMN_SECOND_MESSAGE = "second_message";
        public static final String COLUMN_START_DATE = "start_date";
        public static final String COLUMN_USED_DAYS = "used_days";
        public static final String COLUMN_VIBRATE = "vibrate";
        public static final String COLUMN_RINGTONE = "ringtone";

    }

    public static class UserNote implements BaseColumns{
        public static final String TABLE_NAME = "user_note";
        public static final Uri USER_NOTE_URI =
                BASE_CONTENT_URI.buildUpon().appendPath("user_notes").build();

        public static final String CONTENT_TYPE =
            "vnd.android.cursor.dir/vnd." + CONTENT_AUTHORITY + ".user_notes";
        public static final String CONTENT_ITEM_TYPE =
            "vnd.android.cursor.item/vnd." + CONTENT_AUTHORITY + ".user_note";

        public static final String COLUMN_DATE = "date";
        public static final String COLUMN_DIARY = "diary";
        public static final String COLUMN_HAVE_SEX = "have_sex";
        public static final String COLUMN_TEMPERATURE = "temperature";
        public static final String COLUMN_WEIGHT = "weight";
        public static final String COLUMN_HEIGHT = "height";
        /**
         * The string value differs from the constant's name. Cursors are searched by this exact
         * string, so the string must match the provider's column.
         */
        public static final String COLUMN_OBVULATION_TEST = "obvulation_state";
        public static final String COLUMN_SEX_PROTECTED = "sex_protected";
        public static final String COLUMN_ORGASM = "orgasm";
        public static final String COLUMN_SEX_TIME = "sex_time";
        public static final String COLUMN_USER_ID = "user_id";
        public static final String COLUMN_NOTE_ID = "note_id";
        public static final String COLUMN_MANG_THAI_ABILITY = "mang_thai_ability";
    }

    /**
     * The current column is read as an int, together with start_date (a long), menstrual_cycle and
     * period.
     */
    public static class UserPeriod implements BaseColumns{
        public static final String TABLE_NAME = "user_period";
        public static final Uri USER_PERIOD_URI =
                BASE_CONTENT_URI.buildUpon().appendPath("user_periods").build();

        public static final String CONTENT_TYPE =
            "vnd.android.cursor.dir/vnd." + CONTENT_AUTHORITY + ".user_periods";
        public static final String CONTENT_ITEM_TYPE =
            "vnd.android.cursor.item/vnd." + CONTENT_AUTHORITY + ".user_period";

        public static final String COLUMN_START_DATE = "start_date";
        public static final String COLUMN_MENSTRUAL_CYCLE = "menstrual_cycle";
        public static final String COLUMN_PERIOD = "period";
        public static final String COLUMN_USER_ID = "user_id";
        public static final String COLUMN_CURRENT = "current";
    }

    /**
     * The upload reads only the first row from this table. Every COLUMN_ name here except
     * COLUMN_SETTING_ID is read there, and the setting id is taken from _ID instead.
     */
    public static class UserSetting implements BaseColumns{
        public static final String TABLE_NAME = "user_setting";
        public static final Uri USER_SETTING_URI =
                BASE_CONTENT_URI.buildUpon().appendPath("user_settings").build();

        public static final String CONTENT_TYPE =
            "vnd.android.cursor.dir/vnd." + CONTENT_AUTHORITY + ".user_settings";
        public static final String CONTENT_ITEM_TYPE =
            "vnd.android.cursor.item/vnd." + CONTENT_AUTHORITY + ".user_setting";

        public static final String COLUMN_PERIOD_LEN = "period_len";
        public static final String COLUMN_PERIOD_LEN_AVERAGE = "period_len_average";
        public static final String COLUMN_CYCLE_LEN = "cycle_len";
        public static final String COLUMN_CYCLE_LEN_AVERAGE = "cycle_len_average";
        public static final String COLUMN_LUTEAL_LEN = "luteal_len";
        public static final String COLUMN_GESTATION = "gestation";
        public static final String COLUMN_GESTATION_DISPLAY_TYPE = "gestation_display_type";
        public static final String COLUMN_DATE_FORMAT = "date_format";
        public static final String COLUMN_FIRST_DAY_OF_WEEK = "first_day_of_week";
        public static final String COLUMN_BACKUP_REMINDER = "backup_reminder";
        public static final String COLUMN_SETTING_ID = "setting_id";
        public static final String COLUMN_PASSWORD = "password";
        public static final String COLUMN_EMAIL = "email";
        public static final String COLUMN_SECURITY_QUESTION = "security_question";
        public static final String COLUMN_SECURITY_ANSWER = "security_answer";
        public static final String COLUMN_PIN = "pin";
        public static final String COLUMN_ACCOUNT_NAME = "account_name";
        public static final String COLUMN_LANGUAGE = "language";
        public static final String COLUMN_WEIGHT_UNIT = "weight_unit";
        public static final String COLUMN_HEIGHT_UNIT = "height_unit";
        public static final String COLUMN_TEMPERATURE_UNIT = "temperature_unit";
        public static final String COLUMN_PREDICT_BORN_DATE = "predict_born_date";
        /**
         * The string value differs from the constant's name. getColumnIndexOrThrow looks up this
         * exact string, so changing it changes which column is read.
         */
        public static final String COLUMN_DATE_PREDICT_MANG_THAI = "date_peridict_mang_thai";
        /**
         * The constant name is shorter than the column string it holds. Code that queries the
         * column must go through this constant or the full string, not a name built from the
         * constant.
         */
        public static final String COLUMN_CALENDAR_OPTION_BCS = "calendar_option_bao_cao_su";
        public static final String COLUMN_CALENDAR_ABILITY_MANG_THAI = "calendar_ability_mang_thai";
        public static final String COLUMN_CALENDAR_DATE_DROP_EGG = "calendar_date_drop_egg";
        public static final String COLUMN_CALENDAR_FUTURE_PERIOD = "calendar_future_period";
        public static final String COLUMN_CALENDAR_THUOC_TRANH_THAI = "calendar_thuoc_tranh_thai";
        public static final String COLUMN_NOTIFICATION_MENSTRUAL = "notification_menstrual";
        public static final String COLUMN_NOTIFICATION_DROP_EGG = "notification_drop_egg";
        /**
         * Stored and read as an int like the other flags in this table, so any boolean meaning
         * depends on the int value.
         */
        public static final String COLUMN_REMOVE_ADS_FLAG = "remove_ads_flag";
    }
}
