package com.net.my.calendar.ovulation;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.net.my.calendar.ovulation.activities.MainActivity;
import com.net.my.calendar.ovulation.db.TrackingPeriodContract;
import com.net.my.calendar.ovulation.util.SettingUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

/**
 * Shared test helpers: get past first use by writing what it writes, then start the app.
 */
public final class TestUtil {

    private TestUtil() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Local midnight of today plus {@code days}, in epoch seconds (the database convention). */
    public static long day(int days) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.DATE, days);
        return cal.getTimeInMillis() / 1000;
    }

    /**
     * Writes the settings row and the first period as first use does (cycle {@code cycleLen},
     * bleeding {@code periodLen} days, last start {@code lastStart} in seconds) and loads the
     * settings. Pass extra setting columns as name/value pairs, e.g. "gestation", 1.
     */
    public static void addUser(int cycleLen, int periodLen, long lastStart, Object... extra) {
        ContentResolver resolver = context().getContentResolver();
        ContentValues period = new ContentValues();
        period.put("user_id", 0);
        period.put("period", cycleLen);
        period.put("start_date", lastStart);
        period.put("menstrual_cycle", periodLen);
        period.put("current", 0);
        resolver.insert(TrackingPeriodContract.UserPeriod.USER_PERIOD_URI, period);

        ContentValues setting = new ContentValues();
        setting.put("setting_id", 0);
        setting.put("cycle_len", cycleLen);
        setting.put("cycle_len_average", 999);
        setting.put("period_len", periodLen);
        setting.put("period_len_average", 999);
        setting.put("luteal_len", 14);
        setting.put("gestation", 0);
        setting.put("gestation_display_type", 0);
        setting.put("language", 0);
        setting.put("remove_ads_flag", 0);
        setting.put("calendar_future_period", 1);
        setting.put("calendar_date_drop_egg", 1);
        setting.put("calendar_ability_mang_thai", 1);
        setting.put("notification_menstrual", 1);
        setting.put("notification_drop_egg", 1);
        for (int i = 0; i + 1 < extra.length; i += 2) {
            Object value = extra[i + 1];
            if (value instanceof Integer) {
                setting.put((String) extra[i], (Integer) value);
            } else if (value instanceof Long) {
                setting.put((String) extra[i], (Long) value);
            } else {
                setting.put((String) extra[i], String.valueOf(value));
            }
        }
        resolver.insert(TrackingPeriodContract.UserSetting.USER_SETTING_URI, setting);
        SettingUtils.loadSettingFromDb(context());
    }

    /** Starts MainActivity as the launcher does and lets posted work run. */
    public static MainActivity startApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }
}
