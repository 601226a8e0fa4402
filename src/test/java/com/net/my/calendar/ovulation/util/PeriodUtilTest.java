/*
 * Checks PeriodUtil's date math on fixed dates: predicted bleeding ranges per month across month,
 * year and leap-day ends, the status of single days, the next ovulation day and the average
 * bleeding and cycle lengths. date() builds a midnight date in the default time zone with every
 * other field cleared, and months are 0-based Calendar constants. range() prints a predicted
 * period's first and last day as ISO dates, which keeps the expectations readable. The last two
 * tests store rows through TestUtil and the content resolver, so they read the same tables as the
 * app.
 */
package com.net.my.calendar.ovulation.util;

import android.content.ContentValues;

import com.net.my.calendar.ovulation.TestUtil;
import com.net.my.calendar.ovulation.db.TrackingPeriodContract;
import com.net.my.calendar.ovulation.model.UserSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PeriodUtilTest {

    private static Date date(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        // Clears time and milliseconds, so two dates for the same day compare equal.
        cal.clear();
        cal.set(year, month, day);
        return cal.getTime();
    }

    private static String range(ArrayList<Calendar> r) {
        // Each predicted period is a two-element list: its first day and its last day.
        return String.format("%tF..%tF", r.get(0), r.get(1));
    }

    @Test
    public void predictedPeriodsCrossMonthAndYearEnd() {
        Date last = date(2023, Calendar.NOVEMBER, 28);
        // The logged period itself is not a prediction; the next one runs into the new year.
        assertEquals(0, PeriodUtil.getPeriodInMonth(Calendar.NOVEMBER, 2023, last, 30, 5).size());
        ArrayList<ArrayList<Calendar>> dec = PeriodUtil.getPeriodInMonth(Calendar.DECEMBER, 2023, last, 30, 5);
        assertEquals(1, dec.size());
        // 28 Nov + 30 days = 28 Dec; five days from there end on 1 Jan.
        assertEquals("2023-12-28..2024-01-01", range(dec.get(0)));
        ArrayList<ArrayList<Calendar>> jan = PeriodUtil.getPeriodInMonth(Calendar.JANUARY, 2024, last, 30, 5);
        assertEquals(2, jan.size());
        assertEquals("2023-12-28..2024-01-01", range(jan.get(0)));
        // 28 Dec + 30 days = 27 Jan, so January holds the spill-over from December and a period of
        // its own.
        assertEquals("2024-01-27..2024-01-31", range(jan.get(1)));
        // Leap February: 26 Feb to 1 Mar.
        ArrayList<ArrayList<Calendar>> feb = PeriodUtil.getPeriodInMonth(Calendar.FEBRUARY, 2024, last, 30, 5);
        assertEquals("2024-02-26..2024-03-01", range(feb.get(0)));
        // 28 Dec is already before 30 Dec, so the first predicted start from that day is 27 Jan.
        assertEquals(0, PeriodUtil.getStartPeriodInMonth(date(2023, Calendar.DECEMBER, 30), last, 30)
                .compareTo(date(2024, Calendar.JANUARY, 27)));
    }

    @Test
    public void dayStatusMarksBleedingOvulationAndFertileDays() {
        // Last start 1 Jan 2024, cycle 28, 5 bleeding days, luteal 14: February holds the
        // predicted periods 29 Jan-2 Feb and 26 Feb-1 Mar, so ovulation is 12 Feb.
        ArrayList<ArrayList<Calendar>> feb = PeriodUtil.getPeriodInMonth(Calendar.FEBRUARY, 2024,
                date(2024, Calendar.JANUARY, 1), 28, 5);
        UserSetting setting = new UserSetting();
        setting.luteal_len = 14;
        // Only luteal_len is set on the setting; the cycle length is passed separately as 28.
        PeriodUtil.PeriodStatus bleeding = PeriodUtil.getPeriodStatus(TestUtil.context(), date(2024, Calendar.FEBRUARY, 2), feb, 28, setting);
        PeriodUtil.PeriodStatus ovulation = PeriodUtil.getPeriodStatus(TestUtil.context(), date(2024, Calendar.FEBRUARY, 12), feb, 28, setting);
        PeriodUtil.PeriodStatus fertile = PeriodUtil.getPeriodStatus(TestUtil.context(), date(2024, Calendar.FEBRUARY, 7), feb, 28, setting);
        PeriodUtil.PeriodStatus after = PeriodUtil.getPeriodStatus(TestUtil.context(), date(2024, Calendar.FEBRUARY, 13), feb, 28, setting);
        assertTrue(bleeding.isMissingBloodDay);
        assertFalse(ovulation.isMissingBloodDay);
        assertTrue(ovulation.isDropEggDay);
        // 7 Feb, five days before ovulation, counts as fertile but is not the ovulation day
        // itself.
        assertTrue(fertile.hasPregnancy && !fertile.isDropEggDay);
        assertFalse(after.hasPregnancy || after.isDropEggDay || after.isMissingBloodDay);
        // Predicted starts are no period starts: with none logged there is no nearest start.
        assertEquals(0, bleeding.nearestStartPeriod);
    }

    @Test
    public void nextOvulationDayIsAfterToday() {
        TestUtil.addUser(28, 5, TestUtil.day(-20));
        // 14 days after the start is past, so one cycle later: day 22.
        Calendar next = PeriodUtil.getNextOvulationDay(TestUtil.context());
        assertNotNull(next);
        // TestUtil.day counts seconds, hence the factor of 1000 to reach the millisecond time.
        assertEquals(TestUtil.day(22) * 1000, next.getTimeInMillis());
    }

    @Test
    public void averagesUseTheChosenWindow() {
        // Bleeding 3,3,3 then 7,7,7 days; cycles 30,30 then 25,25,25; a future row is left out.
        TestUtil.addUser(29, 3, TestUtil.day(-160));
        addPeriod(-130, 3);
        addPeriod(-100, 3);
        addPeriod(-75, 7);
        addPeriod(-50, 7);
        addPeriod(-25, 7);
        addPeriod(3, 1);
        UserSetting setting = SettingUtils.getUserSetting(TestUtil.context());

        // With no setting, every row counts: bleeding (3·3 + 3·7) / 6 = 5, and cycles (30 + 30 +
        // 25 + 25 + 25) / 5 = 27.
        assertArrayEquals(new int[]{5, 27}, PeriodUtil.updateAveragePeriod(TestUtil.context(), null));
        setting.period_len_average = 3;
        setting.cycle_len_average = 3;
        // A window of 3 keeps only the last three rows: bleeding 7 and cycles 25.
        assertArrayEquals(new int[]{7, 25}, PeriodUtil.updateAveragePeriod(TestUtil.context(), setting));
        setting.period_len_average = 0;
        setting.cycle_len_average = 999;
        // A period window of 0 gives the stored bleeding length 3. A cycle window of 999, larger
        // than the rows, averages all five cycles to 27.
        assertArrayEquals(new int[]{3, 27}, PeriodUtil.updateAveragePeriod(TestUtil.context(), setting));
        setting.cycle_len_average = 0;
        // A cycle window of 0 falls back to the 29-day cycle passed to addUser.
        assertArrayEquals(new int[]{3, 29}, PeriodUtil.updateAveragePeriod(TestUtil.context(), setting));
    }

    private static void addPeriod(int day, int bleeding) {
        ContentValues values = new ContentValues();
        values.put("user_id", 1);
        // The "period" column takes the cycle length and "menstrual_cycle" the bleeding days, the
        // same layout periods() prints in ServerJobsTest.
        values.put("period", 28);
        values.put("start_date", TestUtil.day(day));
        values.put("menstrual_cycle", bleeding);
        values.put("current", 0);
        TestUtil.context().getContentResolver().insert(TrackingPeriodContract.UserPeriod.USER_PERIOD_URI, values);
    }
}
