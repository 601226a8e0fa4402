package com.net.my.calendar.ovulation.util;

import android.content.Context;
import android.database.Cursor;

import com.net.my.calendar.ovulation.core.AppConstants;
import com.net.my.calendar.ovulation.db.TrackingPeriodContract;
import com.net.my.calendar.ovulation.model.UserSetting;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Period rules: predicted periods, the status of a day, averages and the next ovulation day.
 * Days are compared as local calendar days, so a DST change does not shift them.
 */
public class PeriodUtil {

    /** Days before the ovulation day that count as fertile. */
    private static final int FERTILE_DAYS_BEFORE = 5;

    private static final long DAY_MS = 86400000L;

    public static class PeriodStatus {
        /** The day is a bleeding day. */
        public boolean isMissingBloodDay;
        /** The day is the ovulation day. */
        public boolean isDropEggDay;
        /** The day is in the fertile days before ovulation. */
        public boolean hasPregnancy;
        /** Local midnight of the logged period start nearest to the day, in ms; 0 when none. */
        public long nearestStartPeriod;
    }

    /**
     * The first predicted start after {@code today}'s day, stepping from {@code startDate} by
     * {@code cycleLength} days; null when there is no start or cycle.
     */
    public static Date getStartPeriodInMonth(Date today, Date startDate, int cycleLength) {
        if (today == null || startDate == null || cycleLength <= 0) {
            return null;
        }
        long todayNum = dayNumber(midnight(today));
        Calendar start = midnight(startDate);
        while (dayNumber(start) <= todayNum) {
            start.add(Calendar.DATE, cycleLength);
        }
        return start.getTime();
    }

    /**
     * The predicted periods (after the last one, every {@code cycleLength} days) whose bleeding
     * days touch the month (0-11) of the year, each as [first day, last bleeding day].
     */
    public static ArrayList<ArrayList<Calendar>> getPeriodInMonth(int month, int year, Date lastPeriodDate,
                                                                  int cycleLength, int periodLength) {
        ArrayList<ArrayList<Calendar>> result = new ArrayList<>();
        if (lastPeriodDate == null || cycleLength <= 0) {
            return result;
        }
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month, 1);
        Calendar last = (Calendar) first.clone();
        last.set(Calendar.DAY_OF_MONTH, first.getActualMaximum(Calendar.DAY_OF_MONTH));
        long firstNum = dayNumber(first);
        long lastNum = dayNumber(last);

        Calendar start = midnight(lastPeriodDate);
        start.add(Calendar.DATE, cycleLength);
        while (dayNumber(start) <= lastNum) {
            Calendar end = (Calendar) start.clone();
            end.add(Calendar.DATE, periodLength - 1);
            if (dayNumber(end) >= firstNum) {
                ArrayList<Calendar> range = new ArrayList<>();
                range.add((Calendar) start.clone());
                range.add(end);
                result.add(range);
            }
            start.add(Calendar.DATE, cycleLength);
        }
        return result;
    }

    /**
     * The status of a day among the given periods. Ovulation is {@code luteal_len} days before
     * the next start in the list, or, after the last start, one cycle after it minus luteal_len.
     * The nearest start is looked up among the logged periods, as predicted ones are no starts.
     */
    public static PeriodStatus getPeriodStatus(Context context, Date date, ArrayList<ArrayList<Calendar>> periodTimeList,
                                               int cycleLength, UserSetting setting) {
        PeriodStatus status = new PeriodStatus();
        long day = dayNumber(midnight(date));
        long nearestDiff = Long.MAX_VALUE;
        Calendar nextStart = null;
        Calendar lastStart = null;
        Cursor cursor = context.getContentResolver().query(TrackingPeriodContract.UserPeriod.USER_PERIOD_URI,
                new String[]{"start_date"}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Calendar start = calendarOf(cursor.getLong(0));
                long diff = Math.abs(day - dayNumber(start));
                if (diff < nearestDiff) {
                    nearestDiff = diff;
                    status.nearestStartPeriod = start.getTimeInMillis();
                }
            }
            cursor.close();
        }
        for (List<Calendar> range : periodTimeList) {
            Calendar start = range.get(0);
            long startNum = dayNumber(start);
            if (day >= startNum && day <= dayNumber(range.get(1))) {
                status.isMissingBloodDay = true;
            }
            if (startNum > day) {
                if (nextStart == null || startNum < dayNumber(nextStart)) {
                    nextStart = start;
                }
            } else if (lastStart == null || startNum > dayNumber(lastStart)) {
                lastStart = start;
            }
        }
        long ovulation;
        if (nextStart != null) {
            ovulation = dayNumber(nextStart) - setting.luteal_len;
        } else if (lastStart != null && cycleLength > 0) {
            ovulation = dayNumber(lastStart) + cycleLength - setting.luteal_len;
        } else {
            return status;
        }
        status.isDropEggDay = day == ovulation;
        status.hasPregnancy = day >= ovulation - FERTILE_DAYS_BEFORE && day < ovulation;
        return status;
    }

    /**
     * Average bleeding days [0] and cycle length [1] of the logged periods (started by today).
     * The bleeding average takes the periods started within the period_len_average window, the
     * cycle average the gaps between starts that ended within the cycle_len_average window
     * (AppConstants.PERIOD_AVG_*: months back, or all). PERIOD_AVG_NONE, or nothing in the
     * window, gives the setting's period_len / cycle_len.
     *
     * @param userSetting the setting to use; null for the cached one
     */
    public static int[] updateAveragePeriod(Context context, UserSetting userSetting) {
        UserSetting setting = userSetting != null ? userSetting : SettingUtils.getUserSetting(context);
        int[] result = {setting.period_len, setting.cycle_len};

        List<long[]> periods = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(TrackingPeriodContract.UserPeriod.USER_PERIOD_URI,
                null, "start_date <= ?", new String[]{String.valueOf(System.currentTimeMillis() / 1000)},
                "start_date ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                periods.add(new long[]{cursor.getLong(cursor.getColumnIndexOrThrow("start_date")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("menstrual_cycle"))});
            }
            cursor.close();
        }

        if (setting.period_len_average != AppConstants.PERIOD_AVG_NONE) {
            long from = windowStart(setting.period_len_average);
            long sum = 0;
            int count = 0;
            for (long[] p : periods) {
                if (p[0] >= from) {
                    sum += p[1];
                    count++;
                }
            }
            if (count > 0) {
                result[0] = Math.round((float) sum / count);
            }
        }
        if (setting.cycle_len_average != AppConstants.PERIOD_AVG_NONE) {
            long from = windowStart(setting.cycle_len_average);
            long sum = 0;
            int count = 0;
            for (int i = 1; i < periods.size(); i++) {
                long end = periods.get(i)[0];
                if (end >= from) {
                    sum += dayNumber(calendarOf(end)) - dayNumber(calendarOf(periods.get(i - 1)[0]));
                    count++;
                }
            }
            if (count > 0) {
                result[1] = Math.round((float) sum / count);
            }
        }
        return result;
    }

    /**
     * Local midnight of the first ovulation day after today: luteal_len days before the newest
     * period start (which may be the coming one), stepped on by cycle_len; null without a
     * setting, a period or a cycle.
     */
    public static Calendar getNextOvulationDay(Context context) {
        UserSetting setting = SettingUtils.getUserSetting(context);
        if (setting == null || setting.cycle_len <= 0) {
            return null;
        }
        Cursor cursor = context.getContentResolver().query(TrackingPeriodContract.UserPeriod.USER_PERIOD_URI,
                null, null, null, "start_date DESC LIMIT 1");
        if (cursor == null) {
            return null;
        }
        Calendar ovulation = null;
        if (cursor.moveToFirst()) {
            ovulation = calendarOf(cursor.getLong(cursor.getColumnIndexOrThrow("start_date")));
            ovulation.add(Calendar.DATE, -setting.luteal_len);
            long today = dayNumber(Calendar.getInstance());
            while (dayNumber(ovulation) <= today) {
                ovulation.add(Calendar.DATE, setting.cycle_len);
            }
        }
        cursor.close();
        return ovulation;
    }

    /** Unix seconds of now minus that many months; 0 (all) for PERIOD_AVG_ALL. */
    private static long windowStart(int months) {
        if (months == AppConstants.PERIOD_AVG_ALL) {
            return 0;
        }
        Calendar cal = midnight(new Date());
        cal.add(Calendar.MONTH, -months);
        return cal.getTimeInMillis() / 1000;
    }

    private static Calendar calendarOf(long seconds) {
        return midnight(new Date(seconds * 1000));
    }

    private static Calendar midnight(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /** Local days since the epoch. */
    private static long dayNumber(Calendar cal) {
        long local = cal.getTimeInMillis() + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
        return local / DAY_MS;
    }
}
