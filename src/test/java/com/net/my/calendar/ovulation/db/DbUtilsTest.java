/*
 * Seeds local tables through the ContentResolver, then checks two things: that
 * DbUtils.updateLocalData turns a server User into table contents by deleting, updating and
 * inserting rows list by list, and that the list readers hand rows back in date order, with unset
 * note values read as -1. Each test writes its fixtures with the insert helper and reads tables
 * back through rows, so whole table contents are compared as one literal such as "[2:250:5:30]".
 * The tests expect ids like 1 and 2 to be free, so they rely on starting from empty tables.
 */
package com.net.my.calendar.ovulation.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.net.my.calendar.ovulation.model.User;
import com.net.my.calendar.ovulation.model.UserMedicineNote;
import com.net.my.calendar.ovulation.model.UserMoodNote;
import com.net.my.calendar.ovulation.model.UserNote;
import com.net.my.calendar.ovulation.model.UserPeriod;
import com.net.my.calendar.ovulation.model.UserSetting;
import com.net.my.calendar.ovulation.model.UserSymptomNote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * DbUtils.updateLocalData (restore and sync merge a server User into the tables) and DbUtils'
 * list readers (the history export).
 */
@RunWith(RobolectricTestRunner.class)
public class DbUtilsTest {

    /**
     * Both helpers and the DbUtils calls go through this one resolver, so the reads see the same
     * writes that updateLocalData made.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    @Test
    public void updateLocalDataMergesRemoteRows() throws Exception {
        // Local fixtures are periods 1 and 2, one mood and a setting row with _id 1; the remote
        // User then decides which of these survive.
        insert(TrackingPeriodContract.UserPeriod.USER_PERIOD_URI, "_id", 1, "start_date", 100, "period", 28);
        insert(TrackingPeriodContract.UserPeriod.USER_PERIOD_URI, "_id", 2, "start_date", 200, "period", 28);
        insert(TrackingPeriodContract.UserMoodNote.USER_MOOD_NOTE_URI, "_id", 1, "mood_id", "1", "date", 100);
        insert(TrackingPeriodContract.UserSetting.USER_SETTING_URI, "_id", 1, "setting_id", 0, "cycle_len", 28);

        // The period assertion below shows the first four UserPeriod constructor values landing in
        // _id, start_date, menstrual_cycle and period, e.g. (2, 250, 5, 30) reads back as
        // "2:250:5:30".
        User user = new User();
        // Period 1 is gone remotely, 2 changed, 3 is new.
        user.user_periods = Arrays.asList(new UserPeriod(2, 250, 5, 30, 0, 0), new UserPeriod(3, 300, 4, 27, 0, 0));
        // An empty list leaves the local moods alone.
        user.user_moods = new ArrayList<>();
        // Into an empty table every remote row goes with its id.
        UserMedicineNote medicine = new UserMedicineNote();
        // Medicine, symptom and note rows get their _id after construction, and the assertions
        // expect those ids (7, 5, 6) to be kept in the local tables.
        medicine._id = 7;
        medicine.medicine_name = "pill";
        medicine.start_date = 1500000000L;
        user.user_medicine_notes = Arrays.asList(medicine);
        // The symptom assertion reads these values back as symptom_id "4", date 100 and level 2.
        UserSymptomNote symptom = new UserSymptomNote("4", 0, 100, 2);
        symptom._id = 5;
        user.user_symptoms = Arrays.asList(symptom);
        // The note assertion expects diary "diary", temperature 36.5 and sex_time 2 to come out of
        // this constructor call.
        UserNote note = new UserNote(0, 100, "diary", 1, 36.5f, 55f, 160f, 1, 0, 1, 2, 0);
        note._id = 6;
        user.user_notes = Arrays.asList(note);
        // Only setting_id and cycle_len are set here, yet the merged row still reads luteal_len 14
        // below.
        UserSetting setting = new UserSetting();
        setting.setting_id = 1;
        setting.cycle_len = 30;
        user.user_setting = setting;

        DbUtils.updateLocalData(resolver, user, null);

        // Period 1 is deleted, period 2 goes from start 200 to 250 with menstrual_cycle 5 and
        // period 30, and period 3 is inserted; rows() lists them in _id order.
        assertEquals("[2:250:5:30, 3:300:4:27]",
                rows(TrackingPeriodContract.UserPeriod.USER_PERIOD_URI, "_id", "start_date", "menstrual_cycle", "period"));
        // The mood row keeps its "1" mood_id and date 100.
        assertEquals("[1:1:100]", rows(TrackingPeriodContract.UserMoodNote.USER_MOOD_NOTE_URI, "_id", "mood_id", "date"));
        assertEquals("[7:pill:1500000000]",
                rows(TrackingPeriodContract.UserMedicineNote.USER_MEDICINE_NOTE_URI, "_id", "medicine_name", "start_date"));
        assertEquals("[5:4:100:2]",
                rows(TrackingPeriodContract.UserSymptomNote.USER_SYMPTOM_NOTE_URI, "_id", "symptom_id", "date", "level"));
        assertEquals("[6:diary:36.5:2]",
                rows(TrackingPeriodContract.UserNote.USER_NOTE_URI, "_id", "diary", "temperature", "sex_time"));
        // The local setting row with _id 1 takes cycle_len 30 from the server setting, which also
        // has setting_id 1.
        assertEquals("[1:30:14]", rows(TrackingPeriodContract.UserSetting.USER_SETTING_URI, "_id", "cycle_len", "luteal_len"));

        // A server setting under another id replaces the local row rather than leaving none.
        setting.setting_id = 4;
        // The fresh User carries only the setting, and only the settings table is checked after
        // this second call.
        user = new User();
        user.user_setting = setting;
        DbUtils.updateLocalData(resolver, user, null);
        // Only the row with _id 4 remains; the old _id 1 row is gone.
        assertEquals("[4:30]", rows(TrackingPeriodContract.UserSetting.USER_SETTING_URI, "_id", "cycle_len"));
    }

    @Test
    public void listReadersReturnRowsInDateOrder() {
        // start_date is written as the text "9" and "10"; the reader must still order them as
        // numbers, newest first.
        insert(TrackingPeriodContract.UserPeriod.USER_PERIOD_URI, "start_date", "9", "menstrual_cycle", 5, "period", 28);
        insert(TrackingPeriodContract.UserPeriod.USER_PERIOD_URI, "start_date", "10", "menstrual_cycle", 4, "period", 30);
        // Day 10 is inserted before day 9, so ascending output is not just insertion order.
        insert(TrackingPeriodContract.UserMoodNote.USER_MOOD_NOTE_URI, "mood_id", "3", "date", 10, "user_id", 1);
        insert(TrackingPeriodContract.UserMoodNote.USER_MOOD_NOTE_URI, "mood_id", "2", "date", 9, "user_id", 1);
        insert(TrackingPeriodContract.UserSymptomNote.USER_SYMPTOM_NOTE_URI, "symptom_id", "8", "date", 10, "level", 3, "user_id", 1);
        insert(TrackingPeriodContract.UserSymptomNote.USER_SYMPTOM_NOTE_URI, "symptom_id", "7", "date", 9, "level", 1, "user_id", 1);
        // A note row written with only a few columns, as the note screens write them.
        insert(TrackingPeriodContract.UserNote.USER_NOTE_URI, "date", 10, "have_sex", 1);
        // Day 9 carries a diary and a weight, while day 10 has only have_sex, which leaves its
        // diary, temperature, weight and height unset.
        insert(TrackingPeriodContract.UserNote.USER_NOTE_URI, "date", 9, "diary", "hello", "weight", 55.5f);

        // Newest start comes first: id 2 (start 10), then id 1 (start 9).
        List<UserPeriod> periods = DbUtils.getUserPeriodList(context, "0");
        assertEquals(2, periods.size());
        UserPeriod newest = periods.get(0);
        assertEquals("2:10:4:30", newest.id + ":" + newest.start_date + ":" + newest.menstrual_cycle + ":" + newest.period);
        assertEquals(9, periods.get(1).start_date);

        // Moods come oldest first: mood "2" on day 9, then "3" on day 10.
        List<UserMoodNote> moods = DbUtils.getUserMoodList(context);
        assertEquals("2:9:1", moods.get(0).mood_id + ":" + moods.get(0).date + ":" + moods.get(0).user_id);
        assertEquals("3", moods.get(1).mood_id);

        List<UserSymptomNote> symptoms = DbUtils.getUserSymptomList(context);
        UserSymptomNote first = symptoms.get(0);
        assertEquals("7:9:1:1", first.symptom_id + ":" + first.date + ":" + first.level + ":" + first.user_id);
        assertEquals("8", symptoms.get(1).symptom_id);

        // Notes are also in ascending date order, so index 0 is day 9.
        List<UserNote> notes = DbUtils.getUserNoteList(context);
        UserNote day9 = notes.get(0);
        UserNote day10 = notes.get(1);
        assertEquals("9:hello:55.5", day9.date + ":" + day9.diary + ":" + day9.weight);
        // Unset values read as unset (-1) for the export; a have_sex row counts one time.
        assertEquals("10:null:1:-1.0:-1.0:-1.0:1",
                day10.date + ":" + day10.diary + ":" + day10.have_sex + ":" + day10.temperature + ":"
                        + day10.weight + ":" + day10.height + ":" + day10.sex_time);
    }

    /**
     * Integer and Float values keep their types; any other value is cast to String, so callers
     * pass only Integer, Float or String values, in name/value pairs.
     */
    private void insert(Uri uri, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value instanceof Integer) {
                values.put((String) pairs[i], (Integer) value);
            } else if (value instanceof Float) {
                values.put((String) pairs[i], (Float) value);
            } else {
                values.put((String) pairs[i], (String) value);
            }
        }
        resolver.insert(uri, values);
    }

    /** Rows in _id order, each as its columns joined by ':'. */
    private String rows(Uri uri, String... columns) {
        // A null projection returns every column, and sorting on _id keeps the joined string
        // stable. Each value is read with getString, so 36.5 comes back as "36.5".
        Cursor c = resolver.query(uri, null, null, null, "_id");
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (String column : columns) {
                row.append(row.length() > 0 ? ":" : "").append(c.getString(c.getColumnIndexOrThrow(column)));
            }
            rows.add(row.toString());
        }
        c.close();
        // List.toString gives "[a, b]", and "[]" for an empty table.
        return rows.toString();
    }
}
