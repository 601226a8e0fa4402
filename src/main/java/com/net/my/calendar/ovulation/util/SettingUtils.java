/*
 * Keeps one process-wide copy of the user_setting row, read through the content resolver, plus
 * static id-to-name lists for date formats, week starts and units that Gson fills from a JSON
 * asset. getUserSetting loads lazily, and every lock check, language and format helper reads the
 * row through it, so they all see the same cached object. loadSettingFromDb always replaces the
 * cache, and deletePasswordAndPin writes first and then reloads so the cache follows the table.
 * The id lookups only find names after loadSettingFromJson has run; before that the lists are
 * empty and callers get their fallbacks (AppConstants.FORMAT_DATE or an empty string).
 */
package com.net.my.calendar.ovulation.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.net.my.calendar.ovulation.core.AppConstants;
import com.net.my.calendar.ovulation.db.TrackingPeriodContract;
import com.net.my.calendar.ovulation.model.UserSetting;
import com.net.my.calendar.ovulation.model.setting.SettingElement;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The cached user_setting row and the setting lists, units and date formats.
 */
public class SettingUtils {

    private static final String TAG = "SettingUtils";

    /** Asset holding the setting lists. */
    private static final String SETTING_ASSET = "json/settings.json";

    /** name = SimpleDateFormat pattern; id "0" is the default. */
    public static List<SettingElement> DateFormats = new ArrayList<>();
    /** name = string-resource name; id 0 Sunday, 1 Monday, 2 Saturday. */
    public static List<SettingElement> WeekSettings = new ArrayList<>();
    /** name = label; id 0 kg, 1 lb. */
    public static List<SettingElement> WeightUnits = new ArrayList<>();
    /** name = label; id 0 cm, 1 m, 2 inch. */
    public static List<SettingElement> HeightUnits = new ArrayList<>();
    /** name = label; id 0 C, 1 F. */
    public static List<SettingElement> TemperatureUnits = new ArrayList<>();

    /**
     * Shared by every caller in the process; null means either never loaded or no row found, so
     * while the table is empty each getUserSetting call queries the database again.
     */
    private static UserSetting sUserSetting;

    /**
     * Gson target for the asset: each field is filled from the JSON key named in its annotation,
     * and a key missing from the asset leaves its field null.
     */
    private static class SettingLists {
        @SerializedName("date_formats")
        List<SettingElement> dateFormats;
        @SerializedName("week_settings")
        List<SettingElement> weekSettings;
        @SerializedName("weight_units")
        List<SettingElement> weightUnits;
        @SerializedName("height_units")
        List<SettingElement> heightUnits;
        @SerializedName("temperature_units")
        List<SettingElement> temperatureUnits;
    }

    /**
     * The cached setting. With nothing cached it reads the database first, so a row inserted
     * since the last load is seen. Null when there is no row.
     */
    public static UserSetting getUserSetting(Context context) {
        // A cached setting is returned without touching the database, so changes written elsewhere
        // are only seen after loadSettingFromDb runs again.
        if (sUserSetting == null) {
            loadSettingFromDb(context);
        }
        return sUserSetting;
    }

    /**
     * Reads the user_setting row into the cache. Returns whether there was one.
     */
    public static boolean loadSettingFromDb(Context context) {
        UserSetting setting = null;
        // No projection, selection or order, so every column of the table comes back and only the
        // first row the provider returns is read; any further rows are ignored.
        Cursor c = context.getContentResolver().query(TrackingPeriodContract.UserSetting.USER_SETTING_URI,
                null, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                setting = new UserSetting();
                // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent,
                // so each column named below must exist in the table. The _id is kept so
                // deletePasswordAndPin can address this row.
                setting.setting_id = c.getInt(c.getColumnIndexOrThrow("_id"));
                setting.period_len = c.getInt(c.getColumnIndexOrThrow("period_len"));
                setting.period_len_average = c.getInt(c.getColumnIndexOrThrow("period_len_average"));
                setting.cycle_len = c.getInt(c.getColumnIndexOrThrow("cycle_len"));
                setting.cycle_len_average = c.getInt(c.getColumnIndexOrThrow("cycle_len_average"));
                setting.luteal_len = c.getInt(c.getColumnIndexOrThrow("luteal_len"));
                setting.gestation = c.getInt(c.getColumnIndexOrThrow("gestation"));
                setting.gestation_display_type = c.getInt(c.getColumnIndexOrThrow("gestation_display_type"));
                setting.date_format = c.getInt(c.getColumnIndexOrThrow("date_format"));
                setting.first_day_of_week = c.getInt(c.getColumnIndexOrThrow("first_day_of_week"));
                setting.backup_reminder = c.getInt(c.getColumnIndexOrThrow("backup_reminder"));
                // A NULL column comes back as a null String, which the has/isMatched checks treat
                // as not set.
                setting.password = c.getString(c.getColumnIndexOrThrow("password"));
                setting.email = c.getString(c.getColumnIndexOrThrow("email"));
                setting.security_question = c.getString(c.getColumnIndexOrThrow("security_question"));
                // The column is security_answer while the field is answer; both names must stay as
                // they are.
                setting.answer = c.getString(c.getColumnIndexOrThrow("security_answer"));
                setting.pin = c.getString(c.getColumnIndexOrThrow("pin"));
                setting.account_name = c.getString(c.getColumnIndexOrThrow("account_name"));
                setting.language = c.getInt(c.getColumnIndexOrThrow("language"));
                setting.weight_unit = c.getInt(c.getColumnIndexOrThrow("weight_unit"));
                setting.height_unit = c.getInt(c.getColumnIndexOrThrow("height_unit"));
                setting.temperature_unit = c.getInt(c.getColumnIndexOrThrow("temperature_unit"));
                setting.predict_born_date = c.getInt(c.getColumnIndexOrThrow("predict_born_date"));
                // The column name is spelled differently from the field and has to match the table
                // exactly.
                setting.date_predict_mang_thai = c.getInt(c.getColumnIndexOrThrow("date_peridict_mang_thai"));
                setting.calendar_option_bcs = c.getInt(c.getColumnIndexOrThrow("calendar_option_bao_cao_su"));
                setting.calendar_ability_mang_thai = c.getInt(c.getColumnIndexOrThrow("calendar_ability_mang_thai"));
                setting.calendar_date_drop_egg = c.getInt(c.getColumnIndexOrThrow("calendar_date_drop_egg"));
                setting.calendar_future_period = c.getInt(c.getColumnIndexOrThrow("calendar_future_period"));
                setting.calendar_thuoc_tranh_thai = c.getInt(c.getColumnIndexOrThrow("calendar_thuoc_tranh_thai"));
                setting.notification_menstrual = c.getInt(c.getColumnIndexOrThrow("notification_menstrual"));
                setting.notification_drop_egg = c.getInt(c.getColumnIndexOrThrow("notification_drop_egg"));
                setting.remove_ads_flag = c.getInt(c.getColumnIndexOrThrow("remove_ads_flag"));
            }
            c.close();
        }
        // Assigned even when null, so a load that finds no row also drops an earlier cached
        // setting.
        sUserSetting = setting;
        return setting != null;
    }

    /**
     * Fills the setting lists from the JSON asset.
     */
    public static void loadSettingFromJson(Context context) {
        try {
            Reader reader = new InputStreamReader(context.getAssets().open(SETTING_ASSET), "UTF-8");
            // Reads the whole asset in one pass; the five lists below are replaced wholesale, not
            // merged into the old ones.
            SettingLists lists = new Gson().fromJson(reader, SettingLists.class);
            reader.close();
            DateFormats = lists.dateFormats;
            WeekSettings = lists.weekSettings;
            WeightUnits = lists.weightUnits;
            HeightUnits = lists.heightUnits;
            TemperatureUnits = lists.temperatureUnits;
        } catch (IOException e) {
            // On a read error the lists keep their earlier contents (empty on first use), so the
            // lookups fall back to their defaults.
            Log.e(TAG, "cannot read " + SETTING_ASSET, e);
        }
    }

    public static boolean hasSetting(Context context) {
        return getUserSetting(context) != null;
    }

    public static boolean hasPasswordSetting(Context context) {
        UserSetting setting = getUserSetting(context);
        // TextUtils.isEmpty treats both null and "" as no password.
        return setting != null && !TextUtils.isEmpty(setting.password);
    }

    public static boolean hasPINSetting(Context context) {
        UserSetting setting = getUserSetting(context);
        return setting != null && !TextUtils.isEmpty(setting.pin);
    }

    public static boolean isMatchedPassword(Context context, String password) {
        UserSetting setting = getUserSetting(context);
        // Exact, case-sensitive comparison; a null input never matches because String.equals(null)
        // is false.
        return setting != null && setting.password != null && setting.password.equals(password);
    }

    public static boolean isMatchedPin(Context context, String pin) {
        UserSetting setting = getUserSetting(context);
        return setting != null && setting.pin != null && setting.pin.equals(pin);
    }

    public static boolean isMatchedAnswer(Context context, String answer) {
        UserSetting setting = getUserSetting(context);
        // Case-sensitive as well, so an answer stored as "cat" does not match "Cat".
        return setting != null && setting.answer != null && setting.answer.equals(answer);
    }

    /**
     * Clears password and PIN of the setting row with that _id and reloads the cache.
     */
    public static void deletePasswordAndPin(Context context, int settingId) {
        ContentValues values = new ContentValues();
        // putNull stores SQL NULL, which after the reload reads back as null and makes
        // hasPasswordSetting and hasPINSetting return false.
        values.putNull("password");
        values.putNull("pin");
        context.getContentResolver().update(TrackingPeriodContract.UserSetting.USER_SETTING_URI, values,
                "_id = ?", new String[]{String.valueOf(settingId)});
        // Reloads so the cached copy stops holding the old password and PIN.
        loadSettingFromDb(context);
    }

    /** 1 when the device language is Vietnamese, else 0 (English). */
    public static int getSystemLanguage() {
        // Locale.getDefault is the process default, which setLocale overwrites, so after
        // updateLanguage this reflects the app's chosen language and not only the device's.
        return "vi".equals(Locale.getDefault().getLanguage()) ? 1 : 0;
    }

    public static void setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        // Sets both the JVM default (used by SimpleDateFormat built without a locale) and the
        // resources' configuration, so text loaded after this call uses the new language.
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /** Applies the cached setting's language: 0 English, 1 Vietnamese. */
    public static void updateLanguage(Context context) {
        UserSetting setting = getUserSetting(context);
        if (setting != null) {
            // Any value other than 1 gives English.
            setLocale(context, setting.language == 1 ? "vi" : "en");
        }
    }

    /** The pattern of that DateFormats id, or AppConstants.FORMAT_DATE when unknown. */
    public static SimpleDateFormat getDateFormat(int dateFormat) {
        // The int id is matched as a string: date_format 0 looks up the element whose id is "0".
        String pattern = getName(DateFormats, String.valueOf(dateFormat));
        // Built without a locale, so month and day names follow the current default Locale; each
        // call returns a new instance.
        return new SimpleDateFormat(pattern != null ? pattern : AppConstants.FORMAT_DATE);
    }

    public static String getDateByFormat(int dateFormat, Date date) {
        return getDateFormat(dateFormat).format(date);
    }

    public static String getWeightUnitById(String id) {
        String name = getName(WeightUnits, id);
        // An unknown id gives an empty label, never null.
        return name != null ? name : "";
    }

    public static String getTemperatureUnitById(String id) {
        String name = getName(TemperatureUnits, id);
        return name != null ? name : "";
    }

    private static String getName(List<SettingElement> list, String id) {
        // Linear scan; the first element with an equal id wins if ids repeat.
        for (SettingElement element : list) {
            if (element.id.equals(id)) {
                return element.name;
            }
        }
        return null;
    }

    // Conversions for display, rounded to one decimal (metres to two).

    public static float kgToLb(float kg) {
        // 60 kg gives 132.2772, times 10 is 1322.772, rounded to 1323, so 132.3 lb.
        return round(kg * 2.20462f, 10f);
    }

    public static float cmToM(float cm) {
        // Scale 100 keeps two decimals: 170 cm gives 1.7 m, 165.5 cm gives 1.655, rounded to 1.66
        // (within float precision).
        return round(cm / 100f, 100f);
    }

    public static float cmToInch(float cm) {
        // 170 cm / 2.54 = 66.929, times 10 rounds to 669, so 66.9 inch.
        return round(cm / 2.54f, 10f);
    }

    public static float cToF(float c) {
        // 37 C gives 98.6 F; 36.5 C gives 97.7 F.
        return round(c * 9f / 5f + 32f, 10f);
    }

    private static float round(float value, float scale) {
        // Math.round(float) rounds halves upward and returns an int, which the division turns back
        // into a float; float results can sit a hair off the exact decimal.
        return Math.round(value * scale) / scale;
    }
}
