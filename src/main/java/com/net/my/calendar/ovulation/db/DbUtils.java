/*
 * Moves user tracking data between the app's content provider and model objects. The read methods
 * each query one table URI from TrackingPeriodContract, walk the returned cursor and build one
 * model object per row. updateLocalData passes one shared list of ContentProviderOperation to six
 * table helpers, which only append to it, then hands the whole list to applyBatch, so nothing is
 * written until every helper has finished. Five helpers reconcile a list by id, queuing an update
 * for rows on both sides, a delete for local-only rows and an insert for incoming-only records;
 * the sixth handles a single settings record.
 */
package com.net.my.calendar.ovulation.db;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.net.my.calendar.ovulation.model.User;
import com.net.my.calendar.ovulation.model.UserMedicineNote;
import com.net.my.calendar.ovulation.model.UserMoodNote;
import com.net.my.calendar.ovulation.model.UserNote;
import com.net.my.calendar.ovulation.model.UserPeriod;
import com.net.my.calendar.ovulation.model.UserSetting;
import com.net.my.calendar.ovulation.model.UserSymptomNote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and no fields, so every call queries the provider afresh and shares
 * nothing with other calls except the batch list passed between the update helpers.
 */
public class DbUtils {

    /**
     * Returns every stored period with the newest start_date first, because the sort clause is
     * "start_date DESC"; an empty table gives an empty list.
     */
    public static List<UserPeriod> getUserPeriodList(Context context, String currentValue) {
        ContentResolver resolver = context.getContentResolver();
        List<UserPeriod> periodsList = new ArrayList<UserPeriod>();
        Uri uri = TrackingPeriodContract.UserPeriod.USER_PERIOD_URI;

        // Null projection, selection and selection arguments ask the provider for all columns of
        // all rows; the last argument is the SQL-style sort clause.
        Cursor cursor = resolver.query(uri, null, null, null, "start_date DESC");

        // The null check in the loop condition means a null cursor ends the loop at once, and the
        // method returns an empty list instead of throwing.
        while (cursor != null && cursor.moveToNext()) {
            // getColumnIndexOrThrow throws IllegalArgumentException when the column is absent;
            // nothing here catches it, so a table without one of these four columns makes the
            // whole call fail.
            int _id = cursor.getInt(cursor
                    .getColumnIndexOrThrow("_id"));
            long start_date = cursor.getLong(cursor
                    .getColumnIndexOrThrow("start_date"));
            int menstrual_cycle = cursor
                    .getInt(cursor
                            .getColumnIndexOrThrow("menstrual_cycle"));
            int period = cursor.getInt(cursor
                    .getColumnIndexOrThrow("period"));

            // Only four columns come from the cursor; the last two constructor arguments are the
            // constants 0L and 0, not values read from the row.
            periodsList.add(new UserPeriod(_id, start_date, menstrual_cycle, period, 0L, 0));
        }
        if (cursor != null) {
            cursor.close();
        }

        return periodsList;
    }

    /**
     * Returns all mood notes with the oldest date first, since the sort clause is "date asc"; an
     * empty table gives an empty list.
     */
    public static List<UserMoodNote> getUserMoodList(Context context) {
        ContentResolver resolver = context.getContentResolver();
        List<UserMoodNote> moodsList = new ArrayList<UserMoodNote>();
        Uri uri = TrackingPeriodContract.UserMoodNote.USER_MOOD_NOTE_URI;

        Cursor c = resolver.query(uri, null, null, null, "date asc");

        // The _id column is not read, so each returned note is built from mood_id, date and
        // user_id only.
        while (c.moveToNext()) {

            String mood_id = c.getString(c
                    .getColumnIndexOrThrow("mood_id"));
            long user_id = c.getLong(c
                    .getColumnIndexOrThrow("user_id"));
            long date = c.getLong(c
                    .getColumnIndexOrThrow("date"));
            // This constructor takes date before user_id, while UserSymptomNote takes user_id
            // before date, so the argument order differs between the two models.
            moodsList.add(new UserMoodNote(mood_id, date, user_id));
        }
        c.close();

        return moodsList;
    }

    /**
     * Returns all symptom notes oldest first by date, one UserSymptomNote per row, built from
     * symptom_id, user_id, date and level.
     */
    public static List<UserSymptomNote> getUserSymptomList(Context context) {
        ContentResolver resolver = context.getContentResolver();
        List<UserSymptomNote> symptomsList = new ArrayList<UserSymptomNote>();
        Uri uri = TrackingPeriodContract.UserSymptomNote.USER_SYMPTOM_NOTE_URI;

        Cursor c = resolver.query(uri, null, null, null, "date asc");

        while (c.moveToNext()) {

            String symptom_id = c
                    .getString(c
                            .getColumnIndexOrThrow("symptom_id"));
            long user_id = c.getLong(c
                    .getColumnIndexOrThrow("user_id"));
            long date = c.getLong(c
                    .getColumnIndexOrThrow("date"));
            // A missing level column, like any column read here, throws IllegalArgumentException
            // out of this method, because only getUserNoteList catches missing columns.
            int level = c.getInt(c
                    .getColumnIndexOrThrow("level"));
            symptomsList.add(new UserSymptomNote(symptom_id, user_id, date, level));
        }
        c.close();

        return symptomsList;
    }

    /**
     * Returns all diary notes oldest first. Every field is declared inside the loop, so each row
     * starts from the same defaults and no value carries over from the previous row.
     */
    public static List<UserNote> getUserNoteList(Context context) {
        ContentResolver resolver = context.getContentResolver();
        List<UserNote> notesList = new ArrayList<UserNote>();
        Uri uri = TrackingPeriodContract.UserNote.USER_NOTE_URI;

        Cursor c = resolver.query(uri, null, null, null, "date asc");

        while (c.moveToNext()) {

            // Ids, dates and most flags start at 0, diary at null and the three measurements at
            // 0.0f; these are the values a note gets for any column the cursor does not have.
            long user_id = 0;
            long date = 0;
            String diary = null;
            int have_sex = 0;
            float temperature = 0.0f;
            float weight = 0.0f;
            float height = 0.0f;
            int obvulation_state = 0;
            int sex_protected = 0;
            int orgasm = 0;
            // sex_time is the one default that is 1 rather than 0, so a note read without a
            // sex_time column reports 1.
            int sex_time = 1;
            int mang_thai_ability = 0;

            // Columns missing from older schemas keep their default values.
            try {
                // Each try catches only the IllegalArgumentException from getColumnIndexOrThrow; a
                // missing column skips just that assignment, and the remaining columns are still
                // read.
                user_id = c.getLong(c
                        .getColumnIndexOrThrow("user_id"));
            } catch (IllegalArgumentException e) {

            }

            try {
                date = c.getLong(c.getColumnIndexOrThrow("date"));
            } catch (IllegalArgumentException e) {

            }

            try {
                diary = c.getString(c
                        .getColumnIndexOrThrow("diary"));
            } catch (IllegalArgumentException e) {

            }

            try {

                have_sex = c
                        .getInt(c
                                .getColumnIndexOrThrow("have_sex"));
            } catch (IllegalArgumentException e) {

            }
            try {
                temperature = c.getFloat(c
                        .getColumnIndexOrThrow("temperature"));
            } catch (IllegalArgumentException e) {

            }
            try {
                weight = c.getFloat(c
                        .getColumnIndexOrThrow("weight"));
            } catch (IllegalArgumentException e) {

            }
            try {
                height = c.getFloat(c
                        .getColumnIndexOrThrow("height"));
            } catch (IllegalArgumentException e) {

            }
            try {
                // Column names are matched exactly; a name that differs from the table's does not
                // fail but silently leaves the default, for example 0 for obvulation_state.
                obvulation_state = c
                        .getInt(c
                                .getColumnIndexOrThrow("obvulation_state"));
            } catch (IllegalArgumentException e) {

            }

            try {
                sex_protected = c
                        .getInt(c
                                .getColumnIndexOrThrow("sex_protected"));
            } catch (IllegalArgumentException e) {
            }
            try {
                orgasm = c
                        .getInt(c.getColumnIndexOrThrow("orgasm"));
            } catch (IllegalArgumentException e) {
            }
            try {
                sex_time = c
                        .getInt(c
                                .getColumnIndexOrThrow("sex_time"));
            } catch (IllegalArgumentException e) {
            }

            try {
                mang_thai_ability = c
                        .getInt(c
                                .getColumnIndexOrThrow("mang_thai_ability"));
            } catch (IllegalArgumentException e) {
            }

            // The note is added even when every column was missing, in which case it holds only
            // the defaults.
            notesList.add(new UserNote(user_id, date, diary, have_sex, temperature, weight, height,
                    obvulation_state, sex_protected, orgasm, sex_time, mang_thai_ability));

        }
        c.close();
        return notesList;
    }

    /**
     * Builds one batch from the User record and applies it in a single applyBatch call. A null or
     * empty list, or a null setting, makes its helper return without queuing anything, so that
     * table is left as it is rather than cleared. A null user throws NullPointerException at the
     * first field access, before any query runs. RemoteException and OperationApplicationException
     * come from applyBatch and propagate to the caller.
     */
    public static void updateLocalData(final ContentResolver resolver, final User user,
            final SyncResult syncResult) throws RemoteException, OperationApplicationException {
        final ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();

        // Helpers run in this order and each appends, so the batch holds all period operations
        // first and all setting operations last; applyBatch performs them in list order.
        updateUserPeriod(resolver, user.user_periods, batch);
        updateUserMedicineNote(resolver, user.user_medicine_notes, batch);
        updateUserMood(resolver, user.user_moods, batch);
        updateUserSymptom(resolver, user.user_symptoms, batch);
        updateUserNote(resolver, user.user_notes, batch);
        updateUserSetting(resolver, user.user_setting, batch);

        // Each helper has already closed its own cursor, and every query they made saw the tables
        // before any queued operation ran, since nothing is applied until this call.
        resolver.applyBatch(TrackingPeriodContract.CONTENT_AUTHORITY, batch);
    }

    /**
     * Reconciles the local period table with the incoming list by id. Rows on both sides get an
     * update only when a field differs, local-only rows are deleted, and incoming-only periods are
     * inserted with their own id.
     */
    private static void updateUserPeriod(final ContentResolver resolver,
            final List<UserPeriod> periods, final ArrayList<ContentProviderOperation> batch) {
        if (periods == null || periods.size() == 0) {
            return;
        }
        // The map is keyed by id, so if two incoming periods share an id only the later one is
        // kept; matched entries are removed during the scan, so whatever remains at the end is the
        // set to insert.
        HashMap<Integer, UserPeriod> entryMap = new HashMap<Integer, UserPeriod>();
        for (UserPeriod e : periods) {
            entryMap.put(e.id, e);
        }
        Uri uri = TrackingPeriodContract.UserPeriod.USER_PERIOD_URI;
        // All local rows are fetched, unsorted, to compare against the map.
        Cursor c = resolver.query(uri, null, null, null, null);
        // When the table has no rows there is nothing to match or delete, so each period in the
        // incoming list is queued as an insert and the method returns early.
        if (c.getCount() <= 0) {
            for (UserPeriod p : periods) {
                batch.add(ContentProviderOperation
                        .newInsert(uri)
                        .withValue("_id", p.id)
                        .withValue("user_id", p.user_id)
                        .withValue("start_date", p.start_date)
                        .withValue("menstrual_cycle", p.menstrual_cycle)
                        .withValue("period", p.period)
                        .withValue("current", p.current)
                        .build());
            }
            c.close();
            return;
        }
        // Each local row is read in full because the change test below compares start_date,
        // menstrual_cycle, period and current.
        while (c.moveToNext()) {
            int _id = c.getInt(c.getColumnIndexOrThrow("_id"));
            long start_date = c.getLong(c
                    .getColumnIndexOrThrow("start_date"));
            int menstrual_cycle = c.getInt(c
                    .getColumnIndexOrThrow("menstrual_cycle"));
            int period = c.getInt(c
                    .getColumnIndexOrThrow("period"));
            int current = c.getInt(c
                    .getColumnIndexOrThrow("current"));

            UserPeriod match = entryMap.get(_id);
            if (match != null) {
                // Entry exists. Remove from entry Map to prevent insert later.
                Uri existingUri = uri.buildUpon()
                        .appendPath(Integer.toString(_id))
                        .build();
                // An incoming start_date, menstrual_cycle or period that is 0 or less never counts
                // as a change, but current is always compared. Example: local period 5, incoming
                // period 0 and everything else equal queues no update; if current also differs,
                // the update is queued and writes all incoming values, period 0 included.
                if ((match.start_date > 0L && match.start_date != start_date)
                        || (match.menstrual_cycle > 0 && match.menstrual_cycle != menstrual_cycle)
                        || (match.period > 0 && match.period != period)
                        || (match.current != current)) {
                    batch.add(ContentProviderOperation.newUpdate(existingUri)
                            .withValue("user_id", match.user_id)
                            .withValue("start_date", match.start_date)
                            .withValue("menstrual_cycle", match.menstrual_cycle)
                            .withValue("period", match.period)
                            .withValue("current", match.current)
                            .build());

                }
                // Removing the matched id keeps it out of the final insert loop, which would
                // otherwise queue an insert for an _id that already exists.
                entryMap.remove(_id);
            } else {
                // A local row whose id is absent from the incoming list is removed, so once the
                // batch is applied the table holds only ids the incoming list contains.
                Uri deleteUri = uri.buildUpon()
                        .appendPath(Integer.toString(_id))
                        .build();
                batch.add(ContentProviderOperation.newDelete(deleteUri).build());
            }
        }

        // Leftover map entries have no local row. HashMap iteration order is unspecified, so these
        // inserts may be queued in any order; each carries its own _id.
        for (Map.Entry<Integer, UserPeriod> e : entryMap.entrySet()) {
            UserPeriod p = e.getValue();
            batch.add(ContentProviderOperation
                    .newInsert(uri)
                    .withValue("_id", p.id)
                    .withValue("user_id", p.user_id)
                    .withValue("start_date", p.start_date)
                    .withValue("menstrual_cycle", p.menstrual_cycle)
                    .withValue("period", p.period)
                    .withValue("current", p.current)
                    .build());
        }
        // The cursor stays open through the insert loop and is closed last; that loop does not
        // read from it.
        c.close();
    }

    /**
     * Reconciles local medicine notes with the incoming list keyed by _id. Unlike periods, every
     * matched row gets an update with all incoming values, whether or not anything changed.
     */
    private static void updateUserMedicineNote(final ContentResolver resolver,
            final List<UserMedicineNote> medicines, final ArrayList<ContentProviderOperation> batch) {
        if (medicines == null || medicines.size() == 0) {
            return;
        }
        HashMap<Integer, UserMedicineNote> entryMap = new HashMap<Integer, UserMedicineNote>();
        for (UserMedicineNote e : medicines) {
            entryMap.put(e._id, e);
        }
        Uri uri = TrackingPeriodContract.UserMedicineNote.USER_MEDICINE_NOTE_URI;
        // If the table is empty, every incoming note is queued as an insert, including its _id,
        // and the method returns.
        Cursor c = resolver.query(uri, null, null, null, null);
        if (c.getCount() <= 0) {
            for (UserMedicineNote p : medicines) {
                batch.add(ContentProviderOperation
                        .newInsert(uri)
                        .withValue("_id", p._id)
                        .withValue("medicine_type", p.medicine_type)
                        .withValue("is_notification", p.is_notification)
                        .withValue("notification_time", p.notification_time)
                        .withValue("medicine_name", p.medicine_name)
                        .withValue("is_daily_using", p.is_daily_using)
                        .withValue("pill_days", p.pill_days)
                        .withValue("break_days", p.break_days)
                        .withValue("message", p.message)
                        .withValue("second_message", p.second_message)
                        .withValue("start_date", p.start_date)
                        .withValue("used_days", p.used_days)
                        .withValue("vibrate", p.vibrate)
                        .withValue("ringtone", p.ringtone).build());
            }
            c.close();
            return;
        }
        // Only _id is read from each local row, because no comparison is made before updating.
        while (c.moveToNext()) {
            int id = c.getInt(c
                    .getColumnIndexOrThrow("_id"));
            UserMedicineNote match = entryMap.get(id);
            if (match != null) {
                Uri existingUri = uri.buildUpon()
                        .appendPath(Integer.toString(id))
                        .build();
                // The update sets every column except _id, which stays as the path segment in
                // existingUri.
                batch.add(ContentProviderOperation
                        .newUpdate(existingUri)
                        .withValue("medicine_type", match.medicine_type)
                        .withValue("is_notification", match.is_notification)
                        .withValue("notification_time", match.notification_time)
                        .withValue("medicine_name", match.medicine_name)
                        .withValue("is_daily_using", match.is_daily_using)
                        .withValue("pill_days", match.pill_days)
                        .withValue("break_days", match.break_days)
                        .withValue("message", match.message)
                        .withValue("second_message", match.second_message)
                        .withValue("start_date", match.start_date)
                        .withValue("used_days", match.used_days)
                        .withValue("vibrate", match.vibrate)
                        .withValue("ringtone", match.ringtone).build());
                // Removed so the closing loop inserts only notes with no local row.
                entryMap.remove(id);
            } else {
                // Local medicine notes missing from the incoming list are queued for deletion.
                Uri deleteUri = uri.buildUpon()
                        .appendPath(Integer.toString(id))
                        .build();
                batch.add(ContentProviderOperation.newDelete(deleteUri).build());
            }
        }
        // Remaining entries are new to this device and are inserted with their incoming _id.
        for (Map.Entry<Integer, UserMedicineNote> e : entryMap.entrySet()) {
            UserMedicineNote p = e.getValue();
            batch.add(ContentProviderOperation
                    .newInsert(uri)
                    .withValue("_id", p._id)
                    .withValue("medicine_type", p.medicine_type)
                    .withValue("is_notification", p.is_notification)
                    .withValue("notification_time", p.notification_time)
                    .withValue("medicine_name", p.medicine_name)
                    .withValue("is_daily_using", p.is_daily_using)
                    .withValue("pill_days", p.pill_days)
                    .withValue("break_days", p.break_days)
                    .withValue("message", p.message)
                    .withValue("second_message", p.second_message)
                    .withValue("start_date", p.start_date)
                    .withValue("used_days", p.used_days)
                    .withValue("vibrate", p.vibrate)
                    .withValue("ringtone", p.ringtone).build());
        }
        c.close();

    }

    /**
     * Same reconciliation for mood notes: match by _id, update every matched row without
     * comparing, delete local-only rows and insert the rest. Duplicate _id values in the list
     * collapse to the last one in the map.
     */
    private static void updateUserMood(final ContentResolver resolver,
            final List<UserMoodNote> moods, final ArrayList<ContentProviderOperation> batch) {
        if (moods == null || moods.size() == 0) {
            return;
        }
        HashMap<Integer, UserMoodNote> entryMap = new HashMap<Integer, UserMoodNote>();
        for (UserMoodNote e : moods) {
            entryMap.put(e._id, e);
        }
        Uri uri = TrackingPeriodContract.UserMoodNote.USER_MOOD_NOTE_URI;
        Cursor c = resolver.query(uri, null, null, null, null);
        if (c.getCount() <= 0) {
            for (UserMoodNote p : moods) {
                batch.add(ContentProviderOperation
                        .newInsert(uri)
                        .withValue("_id", p._id)
                        .withValue("mood_id", p.mood_id)
                        .withValue("date", p.date)
                        .withValue("user_id", p.user_id)
                        .build());
            }
            c.close();
            return;
        }
        while (c.moveToNext()) {
            int id = c.getInt(c
                    .getColumnIndexOrThrow("_id"));
            UserMoodNote match = entryMap.get(id);
            if (match != null) {
                Uri existingUri = uri.buildUpon()
                        .appendPath(Integer.toString(id))
                        .build();
                // The update rewrites mood_id, date and user_id from the incoming note; the row id
                // comes from the URI path.
                batch.add(ContentProviderOperation
                        .newUpdate(existingUri)
                        .withValue("mood_id", match.mood_id)
                        .withValue("date", match.date)
                        .withValue("user_id", match.user_id)
                        .build());
                entryMap.remove(id);
            } else {
                Uri deleteUri = uri.buildUpon()
                        .appendPath(Integer.toString(id))
                        .build();
                batch.add(ContentProviderOperation.newDelete(deleteUri).build());
            }
        }
        // Entries left in the map had no local row and are inserted with their own _id.
        for (Map.Entry<Integer, UserMoodNote> e : entryMap.entrySet()) {
            UserMoodNote p = e.getValue();
            batch.add(ContentProviderOperation
                    .newInsert(uri)
                    .withValue("_id", p._id)
                    .withValue("mood_id", p.mood_id)
                    .withValue("date", p.date)
                    .withValue("user_id", p.user_id)
                    .build());
        }
        c.close();
    }

    /**
     * Reconciles symptom notes the same way, keyed by _id. Inserts and updates here write
     * symptom_id, date and level, plus _id on insert, and no other column.
     */
    private static void updateUserSymptom(final ContentResolver resolver,
            List<UserSymptomNote> symptoms, ArrayList<ContentProviderOperation> batch) {
        if (symptoms == null || symptoms.size() == 0) {
            return;
        }
        HashMap<Integer, UserSymptomNote> entryMap = new HashMap<Integer, UserSymptomNote>();
        for (UserSymptomNote e : symptoms) {
            entryMap.put(e._id, e);
        }
        Uri uri = TrackingPeriodContract.UserSymptomNote.USER_SYMPTOM_NOTE_URI;
        Cursor c = resolver.query(uri, null, null, null, null);
        if (c.getCount() <= 0) {
            for (UserSymptomNote p : symptoms) {
                batch.add(ContentProviderOperation
                        .newInsert(uri)
                        .withValue("_id", p._id)
                        .withValue("symptom_id", p.symptom_id)
                        .withValue("date", p.date)
                        .withValue("level", p.level)
                        .build());
            }
            c.close();
            return;
        }
        while (c.moveToNext()) {
            int id = c.getInt(c
                    .getColumnIndexOrThrow("_id"));
            UserSymptomNote match = entryMap.get(id);
            if (match != null) {
                Uri existingUri = uri.buildUpon()
                        .appendPath(Integer.toString(id))
                        .build();
                // Every matched row is rewritten, even when the stored values already equal the
                // incoming ones.
                batch.add(ContentProviderOperation
                        .newUpdate(existingUri)
                        .withValue("symptom_id", match.symptom_id)
                        .withValue("date", match.date)
                        .withValue("level", match.level)
                        .build());
                entryMap.remove(id);
            } else {
                Uri deleteUri = uri.buildUpon()
                        .appendPath(Integer.toString(id))
                        .build();
                batch.add(ContentProviderOperation.newDelete(deleteUri).build());
            }
        }
        // Entries left in the map had no local row and are inserted with their own _id.
        for (Map.Entry<Integer, UserSymptomNote> e : entryMap.entrySet()) {
            UserSymptomNote p = e.getValue();
            batch.add(ContentProviderOperation
                    .newInsert(uri)
                    .withValue("_id", p._id)
                    .withValue("symptom_id", p.symptom_id)
                    .withValue("date", p.date)
                    .withValue("level", p.level)
                    .build());

        }
        c.close();
    }

    /**
     * Reconciles diary notes by _id like the other list helpers; inserts and updates carry all
     * twelve note fields, so a matched row is fully overwritten by the incoming note.
     */
    private static void updateUserNote(final ContentResolver resolver,
            List<UserNote> notes, ArrayList<ContentProviderOperation> batch) {

        if (notes == null || notes.size() == 0) {
            return;
        }
        HashMap<Integer, UserNote> entryMap = new HashMap<Integer, UserNote>();
        for (UserNote e : notes) {
            entryMap.put(e._id, e);
        }
        Uri uri = TrackingPeriodContract.UserNote.USER_NOTE_URI;
        Cursor c = resolver.query(uri, null, null, null, null);
        // Empty table: each incoming note is queued as an insert with its own _id, and the method
        // returns before the scan.
        if (c.getCount() <= 0) {
            for (UserNote p : notes) {
                batch.add(ContentProviderOperation
                        .newInsert(uri)
                        .withValue("_id", p._id)
                        .withValue("user_id", p.user_id)
                        .withValue("date", p.date)
                        .withValue("diary", p.diary)
                        .withValue("have_sex", p.have_sex)
                        .withValue("temperature", p.temperature)
                        .withValue("weight", p.weight)
                        .withValue("height", p.height)
                        .withValue("obvulation_state", p.obvulation_state)
                        .withValue("sex_protected", p.sex_protected)
                        .withValue("orgasm", p.orgasm)
                        .withValue("sex_time", p.sex_time)
                        .withValue("mang_thai_ability", p.mang_thai_ability).build());
            }
            c.close();
            return;
        }
        while (c.moveToNext()) {
            int id = c.getInt(c
                    .getColumnIndexOrThrow("_id"));
            UserNote match = entryMap.get(id);
            if (match != null) {
                Uri existingUri = uri.buildUpon()
                        .appendPath(Integer.toString(id))
                        .build();
                // No field comparison is made; every matched note is rewritten with all incoming
                // values.
                batch.add(ContentProviderOperation
                        .newUpdate(existingUri)
                        .withValue("user_id", match.user_id)
                        .withValue("date", match.date)
                        .withValue("diary", match.diary)
                        .withValue("have_sex", match.have_sex)
                        .withValue("temperature", match.temperature)
                        .withValue("weight", match.weight)
                        .withValue("height", match.height)
                        .withValue("obvulation_state", match.obvulation_state)
                        .withValue("sex_protected", match.sex_protected)
                        .withValue("orgasm", match.orgasm)
                        .withValue("sex_time", match.sex_time)
                        .withValue("mang_thai_ability", match.mang_thai_ability).build());
                entryMap.remove(id);
            } else {
                Uri deleteUri = uri.buildUpon()
                        .appendPath(Integer.toString(id))
                        .build();
                // Local notes absent from the incoming list are queued for deletion before any of
                // the inserts below.
                batch.add(ContentProviderOperation.newDelete(deleteUri).build());
            }
        }
        // Entries left in the map had no local row and are inserted with their incoming _id.
        for (Map.Entry<Integer, UserNote> e : entryMap.entrySet()) {
            UserNote p = e.getValue();
            batch.add(ContentProviderOperation
                    .newInsert(uri)
                    .withValue("_id", p._id)
                    .withValue("user_id", p.user_id)
                    .withValue("date", p.date)
                    .withValue("diary", p.diary)
                    .withValue("have_sex", p.have_sex)
                    .withValue("temperature", p.temperature)
                    .withValue("weight", p.weight)
                    .withValue("height", p.height)
                    .withValue("obvulation_state", p.obvulation_state)
                    .withValue("sex_protected", p.sex_protected)
                    .withValue("orgasm", p.orgasm)
                    .withValue("sex_time", p.sex_time)
                    .withValue("mang_thai_ability", p.mang_thai_ability).build());

        }
        c.close();
    }

    /**
     * Merges a single incoming setting into the settings table, looking only at the first local
     * row. A null setting queues nothing.
     */
    private static void updateUserSetting(final ContentResolver resolver, UserSetting setting,
            ArrayList<ContentProviderOperation> batch) {
        if (setting == null)
            return;
        Uri uri = TrackingPeriodContract.UserSetting.USER_SETTING_URI;
        Cursor c = resolver.query(uri, null, null, null, null);
        // Records whether an update was queued; below, it decides whether an insert is still
        // needed.
        boolean updated = false;
        // A null cursor or an empty table skips straight to the insert, since updated stays false.
        if (c != null && c.moveToFirst()) {
            int home_device_setting_id = c.getInt(
                    c.getColumnIndexOrThrow("_id"));
            // Only the first local row is compared with the remote setting_id. If the ids match,
            // that row is updated in place. Otherwise it is deleted and the remote setting is
            // inserted below.
            if (setting.setting_id == home_device_setting_id) {
                updated = true;
                Uri existingUri = uri.buildUpon()
                        .appendPath(Integer.toString(home_device_setting_id))
                        .build();

                // The update writes _id with the value already in the URI path, so the row keeps
                // its id, and unlike the insert below it does not set the setting_id column.
                // Several columns are named differently from the fields that fill them, for
                // example security_answer from answer and calendar_option_bao_cao_su from
                // calendar_option_bcs, so a rename on either side must be matched here and in the
                // insert.
                batch.add(ContentProviderOperation
                        .newUpdate(existingUri)
                        .withValue("_id", setting.setting_id)
                        .withValue("period_len", setting.period_len)
                        .withValue("period_len_average", setting.period_len_average)
                        .withValue("cycle_len", setting.cycle_len)
                        .withValue("cycle_len_average", setting.cycle_len_average)
                        .withValue("luteal_len", setting.luteal_len)
                        .withValue("gestation", setting.gestation)

                        .withValue("gestation_display_type", setting.gestation_display_type)
                        .withValue("date_format", setting.date_format)

                        .withValue("first_day_of_week", setting.first_day_of_week)
                        .withValue("backup_reminder", setting.backup_reminder)

                        .withValue("password", setting.password)

                        .withValue("email", setting.email)

                        .withValue("security_question", setting.security_question)

                        .withValue("security_answer", setting.answer)
                        .withValue("pin", setting.pin)

                        .withValue("account_name", setting.account_name)

                        .withValue("language", setting.language)
                        .withValue("weight_unit", setting.weight_unit)
                        .withValue("height_unit", setting.height_unit)
                        .withValue("temperature_unit", setting.temperature_unit)

                        .withValue("predict_born_date", setting.predict_born_date)
                        .withValue("date_peridict_mang_thai", setting.date_predict_mang_thai)
                        .withValue("calendar_option_bao_cao_su", setting.calendar_option_bcs)
                        .withValue("calendar_ability_mang_thai",
                                setting.calendar_ability_mang_thai)
                        .withValue("calendar_date_drop_egg", setting.calendar_date_drop_egg)
                        .withValue("calendar_future_period", setting.calendar_future_period)
                        .withValue("calendar_thuoc_tranh_thai",
                                setting.calendar_thuoc_tranh_thai)
                        .withValue("notification_menstrual", setting.notification_menstrual)
                        .withValue("notification_drop_egg", setting.notification_drop_egg)
                        .withValue("remove_ads_flag", setting.remove_ads_flag)

                        .build());

            } else {
                // Example: a first local row with _id 3 and a remote setting_id of 7 queues a
                // delete of row 3 here and an insert of row 7 below; the delete comes first in the
                // batch, so it runs first.
                Uri deleteUri = uri.buildUpon()
                        .appendPath(Integer.toString(home_device_setting_id))
                        .build();
                batch.add(ContentProviderOperation.newDelete(deleteUri).build());
            }
        }
        // All reads are done by this point, so the cursor is closed before the insert is queued.
        if (c != null) {
            c.close();
        }
        // With an empty table no delete was queued, so the settings part of the batch is just this
        // insert.
        if (!updated) {

            // Reached when no local row was updated. The remote setting_id becomes the
            // row's _id, and the setting_id column is written as 0.
            batch.add(ContentProviderOperation
                    .newInsert(uri)
                    .withValue("_id", setting.setting_id)

                    .withValue("setting_id", 0)
                    .withValue("period_len", setting.period_len)
                    .withValue("period_len_average", setting.period_len_average)
                    .withValue("cycle_len", setting.cycle_len)
                    .withValue("cycle_len_average", setting.cycle_len_average)
                    .withValue("luteal_len", setting.luteal_len)
                    .withValue("gestation", setting.gestation)
                    .withValue("gestation_display_type", setting.gestation_display_type)

                    .withValue("date_format", setting.date_format)
                    .withValue("first_day_of_week", setting.first_day_of_week)

                    .withValue("backup_reminder", setting.backup_reminder)
                    .withValue("password", setting.password)
                    .withValue("email", setting.email)
                    .withValue("security_question", setting.security_question)
                    .withValue("security_answer", setting.answer)
                    .withValue("pin", setting.pin)
                    .withValue("account_name", setting.account_name)

                    .withValue("language", setting.language)
                    .withValue("weight_unit", setting.weight_unit)
                    .withValue("height_unit", setting.height_unit)
                    .withValue("temperature_unit", setting.temperature_unit)
                    .withValue("predict_born_date", setting.predict_born_date)

                    .withValue("date_peridict_mang_thai", setting.date_predict_mang_thai)
                    .withValue("calendar_option_bao_cao_su", setting.calendar_option_bcs)
                    .withValue("calendar_ability_mang_thai",
                            setting.calendar_ability_mang_thai)
                    .withValue("calendar_date_drop_egg", setting.calendar_date_drop_egg)
                    .withValue("calendar_future_period", setting.calendar_future_period)
                    .withValue("calendar_thuoc_tranh_thai",
                            setting.calendar_thuoc_tranh_thai)
                    .withValue("notification_menstrual", setting.notification_menstrual)
                    .withValue("notification_drop_egg", setting.notification_drop_egg)
                    .withValue("remove_ads_flag", setting.remove_ads_flag)
                    .build());
        }
    }
}
