/*
 * Drives the provider through the ContentResolver on each collection URI, on its item URIs, on
 * URIs it rejects, and through bulk inserts, checking both the affected-row counts and the stored
 * values. The URIS table pairs each URI with one numeric column, and the same
 * insert–query–update–delete script runs on every pair. values builds single-column rows, read
 * turns a query into a bracketed list of longs, and assertThrows passes only when the call throws
 * a RuntimeException.
 */
package com.net.my.calendar.ovulation.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * The content provider on the shipped king.sqlite, through the ContentResolver as every screen
 * and the sync adapter use it.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingPeriodProviderTest {

    /** Each URI with a numeric column the code compares and sorts on. */
    private static final Object[][] URIS = {
            {TrackingPeriodContract.UserPeriod.USER_PERIOD_URI, "start_date"},
            {TrackingPeriodContract.UserNote.USER_NOTE_URI, "date"},
            {TrackingPeriodContract.UserSymptomNote.USER_SYMPTOM_NOTE_URI, "date"},
            {TrackingPeriodContract.UserMoodNote.USER_MOOD_NOTE_URI, "date"},
            {TrackingPeriodContract.UserMedicineNote.USER_MEDICINE_NOTE_URI, "start_date"},
            {TrackingPeriodContract.UserSetting.USER_SETTING_URI, "cycle_len"},
    };

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void insertQueryUpdateDeleteOnEveryUri() {
        for (Object[] entry : URIS) {
            Uri uri = (Uri) entry[0];
            String column = (String) entry[1];
            // Strings, as StartAppFragment writes start_date: they must still compare and sort
            // as numbers ("9" < "10").
            Uri nine = resolver.insert(uri, values(column, "9"));
            Uri ten = resolver.insert(uri, values(column, "10"));
            resolver.insert(uri, values(column, "200"));

            // Insert returns the collection URI with the new _id appended; each table must start
            // empty for that id to be 1.
            assertEquals(uri + "/1", nine.toString());
            // Compared as text, "9" < "100" would be false and DESC would put "9" before "10", so
            // the expected [10, 9], with 200 left out, needs numeric comparison and ordering.
            assertEquals(column + " of " + uri, "[10, 9]", read(uri, column, column + " < ?", "100", column + " DESC"));
            // An item URI with no selection returns just that row.
            assertEquals("[9]", read(nine, column, null, null, null));
            // On an item URI the selection is added to the id match: row 10 passes "> 5" but not
            // "> 50", which gives an empty list.
            assertEquals("[10]", read(ten, column, column + " > ?", "5", null));
            assertEquals("[]", read(ten, column, column + " > ?", "50", null));

            // An OR in the selection still keeps to the addressed row.
            assertEquals(1, resolver.update(ten, values(column, "10"), column + " = ? OR " + column + " = ?",
                    new String[]{"10", "9"}));
            // An item update with no selection changes only that row, from 10 to 11.
            assertEquals(1, resolver.update(ten, values(column, "11"), null, null));
            // On the collection, ">= 10" matches 11 and 200 but not 9, so two rows become 300.
            assertEquals(2, resolver.update(uri, values(column, "300"), column + " >= ?", new String[]{"10"}));
            assertEquals("[9, 300, 300]", read(uri, column, null, null, "_id"));

            assertEquals(1, resolver.delete(nine, null, null));
            // Row ten now holds 300, so the added "= 9" condition matches nothing there and 0 rows
            // are deleted.
            assertEquals(0, resolver.delete(ten, column + " = ?", new String[]{"9"}));
            // The two rows at 300 are all that is left.
            assertEquals(2, resolver.delete(uri, null, null));
            assertEquals("[]", read(uri, column, null, null, null));
        }
    }

    @Test
    public void unknownOrUnsupportedUrisThrow() {
        // The user URI is rejected for query, insert, update and delete alike.
        Uri users = TrackingPeriodContract.User.USER_URI;
        Uri period = TrackingPeriodContract.UserPeriod.USER_PERIOD_URI;
        assertThrows(() -> resolver.query(users, null, null, null, null));
        assertThrows(() -> resolver.insert(users, values("user_id", "1")));
        assertThrows(() -> resolver.update(users, values("user_id", "1"), null, null));
        assertThrows(() -> resolver.delete(users, null, null));
        // Inserts go to collections only; bulk inserts to periods, symptoms and moods only.
        assertThrows(() -> resolver.insert(Uri.withAppendedPath(period, "1"), values("period", "28")));
        assertThrows(() -> resolver.bulkInsert(TrackingPeriodContract.UserNote.USER_NOTE_URI,
                new ContentValues[]{values("date", "1")}));
    }

    @Test
    public void bulkInsertWritesAllRowsOrNone() {
        Uri[] uris = {TrackingPeriodContract.UserPeriod.USER_PERIOD_URI,
                TrackingPeriodContract.UserSymptomNote.USER_SYMPTOM_NOTE_URI,
                TrackingPeriodContract.UserMoodNote.USER_MOOD_NOTE_URI};
        String[] columns = {"start_date", "date", "date"};
        for (int i = 0; i < uris.length; i++) {
            final Uri uri = uris[i];
            ContentValues[] rows = {values(columns[i], "1"), values(columns[i], "2")};
            // The string values are stored and read back as longs, and the rows get _ids 1 and 2.
            assertEquals(2, resolver.bulkInsert(uri, rows));
            assertEquals("[1, 2]", read(uri, columns[i], null, null, "_id"));

            // The second row reuses _id 1 and fails: the first must be rolled back with it.
            ContentValues first = values(columns[i], "3");
            first.put("_id", 10);
            ContentValues clash = values(columns[i], "4");
            clash.put("_id", 1);
            // The row with _id 10 would go in first; the clash on _id 1 throws, and the unchanged
            // [1, 2] shows the _id 10 row was rolled back as well.
            assertThrows(() -> resolver.bulkInsert(uri, new ContentValues[]{first, clash}));
            assertEquals("[1, 2]", read(uri, columns[i], null, null, "_id"));
        }
    }

    private static ContentValues values(String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        return values;
    }

    /** The column's values as longs, e.g. "[9, 10]". */
    private String read(Uri uri, String column, String selection, String arg, String sortOrder) {
        // A single selection argument is wrapped in an array; null passes no arguments.
        Cursor c = resolver.query(uri, null, selection, arg == null ? null : new String[]{arg}, sortOrder);
        StringBuilder result = new StringBuilder("[");
        while (c.moveToNext()) {
            // The length > 1 check skips the separator before the first value, since the builder
            // starts with "[".
            result.append(result.length() > 1 ? ", " : "").append(c.getLong(c.getColumnIndexOrThrow(column)));
        }
        c.close();
        return result.append("]").toString();
    }

    /**
     * Only a RuntimeException counts; an Error is not caught and fails the test, and a call that
     * returns normally fails with "no exception".
     */
    private static void assertThrows(Runnable call) {
        try {
            call.run();
        } catch (RuntimeException expected) {
            return;
        }
        fail("no exception");
    }
}
