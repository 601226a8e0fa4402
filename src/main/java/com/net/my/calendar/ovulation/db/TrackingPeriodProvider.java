/*
 * Exposes six SQLite tables (periods, notes, symptom, mood and medicine notes, and settings)
 * through a ContentProvider, so callers use content URIs instead of touching the database. Each
 * URI is mapped to a code by the static UriMatcher. Query, update and delete turn that code into a
 * table name and, for item URIs, an id taken from the last path segment, then hand both to the
 * nested helper. The helper opens a database shipped as an asset and builds every WHERE clause
 * with "_id=?" ahead of the caller's selection, binding arguments in the same order. Inserts
 * accept only collection URIs and return the contract URI with the new row id appended, while
 * bulkInsert wraps its rows in one transaction.
 */
package com.net.my.calendar.ovulation.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.Collections;

public class TrackingPeriodProvider extends ContentProvider {

    /**
     * Every pattern below is registered under this authority, so a URI with any other authority
     * gets NO_MATCH and every operation throws.
     */
    private static final String AUTHORITY = "com.net.my.calendar.ovulation.db";
    private static final UriMatcher mUriMatcher;
    /**
     * Match codes only need to differ from each other and from UriMatcher.NO_MATCH (-1); their
     * numeric order carries no meaning.
     */
    private static final int USER_PERIOD = 6;
    private static final int USER_PERIOD_ID = 17;
    private static final int USER_NOTE = 7;
    private static final int USER_NOTE_ID = 8;
    private static final int USER_SYMPTOM_NOTE = 9;
    private static final int USER_SYMPTOM_NOTE_ID = 10;
    private static final int USER_MOOD_NOTE = 11;
    private static final int USER_MOOD_NOTE_ID = 12;
    private static final int USER_MEDICINE_NOTE = 13;
    private static final int USER_MEDICINE_NOTE_ID = 14;
    private static final int USER_SETTING = 15;
    private static final int USER_SETTING_ID = 16;

    static {
        // NO_MATCH is returned for the root and for any path not added below. Each '*' pattern
        // matches exactly one further segment of any text, so 'user_notes/abc' counts as an item
        // URI and 'abc' reaches the database as the id, while deeper paths such as
        // 'user_notes/1/2' do not match.
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mUriMatcher.addURI(AUTHORITY, "user_periods", USER_PERIOD);
        mUriMatcher.addURI(AUTHORITY, "user_periods/*", USER_PERIOD_ID);
        mUriMatcher.addURI(AUTHORITY, "user_notes", USER_NOTE);
        mUriMatcher.addURI(AUTHORITY, "user_notes/*", USER_NOTE_ID);
        mUriMatcher.addURI(AUTHORITY, "user_symptom_notes", USER_SYMPTOM_NOTE);
        mUriMatcher.addURI(AUTHORITY, "user_symptom_notes/*", USER_SYMPTOM_NOTE_ID);
        mUriMatcher.addURI(AUTHORITY, "user_mood_notes", USER_MOOD_NOTE);
        mUriMatcher.addURI(AUTHORITY, "user_mood_notes/*", USER_MOOD_NOTE_ID);
        mUriMatcher.addURI(AUTHORITY, "user_medicine_notes", USER_MEDICINE_NOTE);
        mUriMatcher.addURI(AUTHORITY, "user_medicine_notes/*", USER_MEDICINE_NOTE_ID);
        mUriMatcher.addURI(AUTHORITY, "user_settings", USER_SETTING);
        mUriMatcher.addURI(AUTHORITY, "user_settings/*", USER_SETTING_ID);
    }

    /**
     * Set in onCreate and used by every operation afterwards; it is null until onCreate has run.
     */
    private TrackingPeriodDatabase mDatabase;

    public TrackingPeriodProvider() {
    }

    @Override
    public boolean onCreate() {
        // Constructing the helper does not open or copy the database; that happens on the first
        // getWritableDatabase call, so onCreate stays cheap and always reports success.
        mDatabase = new TrackingPeriodDatabase(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        switch (mUriMatcher.match(uri)) {
            case USER_PERIOD:
                return "vnd.android.cursor.dir/vnd.com.net.my.calendar.ovulation.db.user_periods";
            case USER_PERIOD_ID:
                return "vnd.android.cursor.item/vnd.com.net.my.calendar.ovulation.db.user_period";
            case USER_NOTE:
                return "vnd.android.cursor.dir/vnd.com.net.my.calendar.ovulation.db.user_notes";
            case USER_NOTE_ID:
                return "vnd.android.cursor.item/vnd.com.net.my.calendar.ovulation.db.user_note";
            case USER_SYMPTOM_NOTE:
                return "vnd.android.cursor.dir/vnd.com.net.my.calendar.ovulation.db.user_symptom_notes";
            case USER_SYMPTOM_NOTE_ID:
                return "vnd.android.cursor.item/vnd.com.net.my.calendar.ovulation.db.user_symptom_note";
            case USER_MOOD_NOTE:
                return "vnd.android.cursor.dir/vnd.com.net.my.calendar.ovulation.db.user_moods";
            case USER_MOOD_NOTE_ID:
                return "vnd.android.cursor.item/vnd.com.net.my.calendar.ovulation.db.user_mood";
            case USER_MEDICINE_NOTE:
                return "vnd.android.cursor.dir/vnd.com.net.my.calendar.ovulation.db.user_medicine_notes";
            case USER_MEDICINE_NOTE_ID:
                return "vnd.android.cursor.item/vnd.com.net.my.calendar.ovulation.db.user_medicine_note";
            case USER_SETTING:
                return "vnd.android.cursor.dir/vnd.com.net.my.calendar.ovulation.db.user_settings";
            case USER_SETTING_ID:
                return "vnd.android.cursor.item/vnd.com.net.my.calendar.ovulation.db.user_setting";
            default:
                // An unmatched URI here raises a plain RuntimeException, where the other
                // operations raise UnsupportedOperationException.
                throw new RuntimeException("getType No URI Match: " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String tableName;
        String id = null;
        // Each *_ID case falls through into its collection case on purpose: it records the id,
        // then shares the table assignment. For 'user_periods/12' the id is '12' and the table is
        // user_period; for 'user_periods' the id stays null, so only the caller's selection
        // filters.
        switch (mUriMatcher.match(uri)) {
            case USER_PERIOD_ID:
                id = uri.getLastPathSegment();
            case USER_PERIOD:
                tableName = "user_period";
                break;
            case USER_NOTE_ID:
                id = uri.getLastPathSegment();
            case USER_NOTE:
                tableName = "user_note";
                break;
            case USER_SYMPTOM_NOTE_ID:
                id = uri.getLastPathSegment();
            case USER_SYMPTOM_NOTE:
                tableName = "user_symptom_note";
                break;
            case USER_MOOD_NOTE_ID:
                id = uri.getLastPathSegment();
            case USER_MOOD_NOTE:
                tableName = "user_mood_note";
                break;
            case USER_MEDICINE_NOTE_ID:
                id = uri.getLastPathSegment();
            case USER_MEDICINE_NOTE:
                tableName = "user_medicine_note";
                break;
            case USER_SETTING_ID:
                id = uri.getLastPathSegment();
            case USER_SETTING:
                tableName = "user_setting";
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // The helper merges the id and the selection into one WHERE clause. A null projection
        // selects all columns, and a null sortOrder leaves the row order to SQLite.
        return mDatabase.get(tableName, projection, id, selection, selectionArgs, sortOrder);
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final String tableName;
        final Uri contentUri;
        // Only collection URIs are listed, so inserting at an item URI such as 'user_notes/3'
        // throws; the database chooses the new row's id.
        switch (mUriMatcher.match(uri)) {
            case USER_PERIOD:
                tableName = "user_period";
                contentUri = TrackingPeriodContract.UserPeriod.USER_PERIOD_URI;
                break;
            case USER_NOTE:
                tableName = "user_note";
                contentUri = TrackingPeriodContract.UserNote.USER_NOTE_URI;
                break;
            case USER_SYMPTOM_NOTE:
                tableName = "user_symptom_note";
                contentUri = TrackingPeriodContract.UserSymptomNote.USER_SYMPTOM_NOTE_URI;
                break;
            case USER_MOOD_NOTE:
                tableName = "user_mood_note";
                contentUri = TrackingPeriodContract.UserMoodNote.USER_MOOD_NOTE_URI;
                break;
            case USER_MEDICINE_NOTE:
                tableName = "user_medicine_note";
                contentUri = TrackingPeriodContract.UserMedicineNote.USER_MEDICINE_NOTE_URI;
                break;
            case USER_SETTING:
                tableName = "user_setting";
                contentUri = TrackingPeriodContract.UserSetting.USER_SETTING_URI;
                break;

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // insertOrThrow raises SQLException on failure instead of returning -1, so the URI built
        // below always carries a real row id. For example, row 42 in user_note yields the note
        // contract URI followed by '/42'.
        long id = mDatabase.insert(tableName, values);
        return Uri.parse(contentUri + "/" + id);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // The transaction starts on the helper's cached writable database, so the per-row
        // mDatabase.insert calls run on the same connection and take part in it.
        SQLiteDatabase db = mDatabase.getWritableDatabase();

        db.beginTransaction();
        try {
            final String tableName;
            // Only periods, symptom notes and mood notes accept bulk inserts. Any other URI throws
            // inside the try, and the finally block still ends the empty transaction.
            switch (mUriMatcher.match(uri)) {
                case USER_PERIOD:
                    tableName = "user_period";
                    break;
                case USER_SYMPTOM_NOTE:
                    tableName = "user_symptom_note";
                    break;
                case USER_MOOD_NOTE:
                    tableName = "user_mood_note";
                    break;
                default:
                    throw new UnsupportedOperationException("Unknown uri: " + uri);
            }

            // If any row fails, insertOrThrow propagates and setTransactionSuccessful is skipped,
            // so endTransaction rolls back every row already inserted in this call.
            for (ContentValues value : values)
                mDatabase.insert(tableName, value);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // The count is the array length, not a tally of inserts. Because a failure throws instead
        // of returning, the two agree whenever this line is reached. An empty array commits an
        // empty transaction and returns 0.
        return values.length;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String tableName;
        String id = null;
        // This uses the same fall-through as query: item URIs supply an id, and collection URIs
        // rely on the selection alone. With neither an id nor a selection, the whole table is
        // cleared.
        switch (mUriMatcher.match(uri)) {
            case USER_PERIOD_ID:
                id = uri.getLastPathSegment();
            case USER_PERIOD:
                tableName = "user_period";
                break;
            case USER_NOTE_ID:
                id = uri.getLastPathSegment();
            case USER_NOTE:
                tableName = "user_note";
                break;
            case USER_SYMPTOM_NOTE_ID:
                id = uri.getLastPathSegment();
            case USER_SYMPTOM_NOTE:
                tableName = "user_symptom_note";
                break;
            case USER_MOOD_NOTE_ID:
                id = uri.getLastPathSegment();
            case USER_MOOD_NOTE:
                tableName = "user_mood_note";
                break;
            case USER_MEDICINE_NOTE_ID:
                id = uri.getLastPathSegment();
            case USER_MEDICINE_NOTE:
                tableName = "user_medicine_note";
                break;
            case USER_SETTING_ID:
                id = uri.getLastPathSegment();
            case USER_SETTING:
                tableName = "user_setting";
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return mDatabase.delete(tableName, id, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String tableName;
        String id = null;
        // values may name any subset of columns. An item URI limits the change to that _id, while
        // a collection URI with no selection updates every row in the table.
        switch (mUriMatcher.match(uri)) {
            case USER_PERIOD_ID:
                id = uri.getLastPathSegment();
            case USER_PERIOD:
                tableName = "user_period";
                break;
            case USER_NOTE_ID:
                id = uri.getLastPathSegment();
            case USER_NOTE:
                tableName = "user_note";
                break;
            case USER_SYMPTOM_NOTE_ID:
                id = uri.getLastPathSegment();
            case USER_SYMPTOM_NOTE:
                tableName = "user_symptom_note";
                break;
            case USER_MOOD_NOTE_ID:
                id = uri.getLastPathSegment();
            case USER_MOOD_NOTE:
                tableName = "user_mood_note";
                break;
            case USER_MEDICINE_NOTE_ID:
                id = uri.getLastPathSegment();
            case USER_MEDICINE_NOTE:
                tableName = "user_medicine_note";
                break;
            case USER_SETTING_ID:
                id = uri.getLastPathSegment();
            case USER_SETTING:
                tableName = "user_setting";
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return mDatabase.update(tableName, id, values, selection, selectionArgs);
    }

    /**
     * Owns the database file. SQLiteAssetHelper copies it from the app's assets/databases folder
     * on first open, and the methods below wrap SQLiteDatabase calls with the shared
     * id-plus-selection WHERE builder.
     */
    static class TrackingPeriodDatabase extends SQLiteAssetHelper {

        private static final String DATABASE_NAME = "king.sqlite";
        /**
         * This must be raised whenever a new asset file ships, because a device only replaces its
         * copy when its stored version is lower.
         */
        private static final int DATABASE_VERSION = 15;

        public TrackingPeriodDatabase(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            // With forced upgrade set to the current version, any installed version below 15 is
            // overwritten by the asset copy instead of being migrated, so rows stored on the
            // device are not carried over.
            setForcedUpgrade(DATABASE_VERSION);
        }

        /**
         * These shorthand overloads pass null for sortOrder and limit, meaning default order and
         * no row limit.
         */
        public Cursor get(String tableName, @Nullable String[] projection, @Nullable String id, @Nullable String selection,
                          @Nullable String[] selectionArgs) {
            return get(tableName, projection, id, selection, selectionArgs, null, null);
        }

        public Cursor get(String tableName, @Nullable String[] projection, @Nullable String id, @Nullable String selection,
                          @Nullable String[] selectionArgs, @Nullable String sortOrder) {
            return get(tableName, projection, id, selection, selectionArgs, sortOrder, null);
        }

        public Cursor get(String tableName, @Nullable String[] projection, @Nullable String id, @Nullable String selection,
                          @Nullable String[] selectionArgs, @Nullable String sortOrder, @Nullable String limit) {
            // Reads also go through the writable handle. The helper caches the open database, so
            // repeated calls reuse one connection instead of opening another.
            SQLiteDatabase db = getWritableDatabase();
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

            builder.setTables(tableName);

            // groupBy and having are always null. The id and the caller's arguments are bound in
            // the order in which buildWhereClause places their placeholders.
            return builder.query(db, projection, buildWhereClause(id, selection), buildWhereArgs(id, selectionArgs), null, null,
                    sortOrder,
                    limit);
        }

        public long insert(String tableName, ContentValues values) {
            // A null nullColumnHack means an empty ContentValues makes insertOrThrow fail instead
            // of inserting a row of NULLs.
            return getWritableDatabase().insertOrThrow(tableName, null, values);
        }

        public int update(String tableName, String id, ContentValues values, @Nullable String whereClause, @Nullable String[] whereArgs) {
            // Returns the number of rows changed; an id that matches no row gives 0, not an error.
            return getWritableDatabase().update(tableName, values, buildWhereClause(id, whereClause), buildWhereArgs(id, whereArgs));
        }

        public int delete(String tableName, String id, @Nullable String whereClause, @Nullable String[] whereArgs) {
            // Uses the same WHERE pairing as update: a row is deleted only if it matches both the
            // id and the selection.
            return getWritableDatabase().delete(tableName, buildWhereClause(id, whereClause), buildWhereArgs(id, whereArgs));
        }

        /**
         * The placeholder is built first so that "_id=?" binds to the id, which buildWhereArgs
         * also puts first. Keep the two methods in the same order. For example, id "5" with
         * selection "date>?" and args ["100"] gives "_id=? AND (date>?)" bound to ["5","100"]; the
         * brackets keep an OR in the selection from reaching rows other than the id. If
         * both are null, this returns null, and the caller's update or delete then affects every
         * row in the table.
         */
        private String buildWhereClause(@Nullable String id, @Nullable String whereClause) {
            String result = null;

            if (id != null) {
                result = "_id=?";
            }
            // The AND joiner is added only when both parts exist, so an id alone gives just
            // '_id=?' and a selection alone is used unwrapped.
            if (result != null && whereClause != null) {
                result += " AND ";
            }
            if (whereClause != null) {
                if (result != null) {
                    result += "(" + whereClause + ")";
                } else {
                    result = whereClause;
                }
            }

            return result;
        }

        private String[] buildWhereArgs(@Nullable String id, @Nullable String[] whereArgs) {
            // Always returns an array, which is empty when there is no id and no args, so the
            // database calls never receive null bind values. For example, id '7' with null args
            // gives ['7'].
            ArrayList<String> result = new ArrayList<>();

            if (id != null) {
                Collections.addAll(result, id);
            }
            if (whereArgs != null) {
                Collections.addAll(result, whereArgs);
            }

            return result.toArray(new String[result.size()]);
        }
    }
}
