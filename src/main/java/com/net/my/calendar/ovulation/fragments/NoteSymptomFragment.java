/*
 * Edits the symptom levels of one day. The full list comes from a JSON asset, and the levels
 * stored for that day are laid over it. A recent strip is built from the newest distinct symptoms
 * across all days. The two lists hold separate Symptom objects, so updateRecent and
 * updateOtherSymptom copy each level change across and refresh only the rows that change. Saving
 * compares each level with mDbLevels to insert, update or delete rows. It then pops the fragment.
 */
package com.net.my.calendar.ovulation.fragments;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.adapter.SymptomAdapter;
import com.net.my.calendar.ovulation.core.AppConstants;
import com.net.my.calendar.ovulation.core.BaseFragment;
import com.net.my.calendar.ovulation.db.TrackingPeriodContract;
import com.net.my.calendar.ovulation.model.Symptom;
import com.net.my.calendar.ovulation.service.LoadAssetFromJsonService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Symptom picker for one day, the twin of NoteMoodFragment. Each symptom gets a level (0 = none)
 * through its rating bar; the levels are written to user_symptom_note when save is chosen.
 */
public class NoteSymptomFragment extends BaseFragment {
    private RecyclerView mrvSymptoms;
    private LinearLayout mllRecentSymptoms;
    private RecyclerView mrvRecentSymptoms;

    /**
     * Epoch milliseconds. Every database read and write uses mDate / 1000, which is seconds.
     */
    private long mDate;
    private SymptomAdapter mSymptomAdapter;
    private SymptomAdapter mRecentSymptomAdapter;
    /**
     * These are copies of entries in mSymptoms, not the same objects, so a change on one side must
     * be copied to the other.
     */
    private List<Symptom> mRecentSymptoms = new ArrayList<>();
    private List<Symptom> mSymptoms;
    /**
     * Levels already stored for the day, by symptom id.
     */
    private Map<String, Integer> mDbLevels = new HashMap<>();

    /**
     * The date travels in the arguments Bundle, so it survives fragment recreation. Without
     * arguments, mDate stays 0.
     */
    public static NoteSymptomFragment newInstance(long date) {
        NoteSymptomFragment fragment = new NoteSymptomFragment();
        Bundle args = new Bundle();
        args.putLong("date", date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mDate = getArguments().getLong("date");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_note_symptom, container, false);
        mrvSymptoms = view.findViewById(R.id.rv_symptoms);
        mllRecentSymptoms = view.findViewById(R.id.ll_recent_symptoms);
        mrvRecentSymptoms = view.findViewById(R.id.rv_recent_symptoms);

        mFragmentListener.showToolBar(true);
        mFragmentListener.setTitleBar(R.string.note_symptom);
        mFragmentListener.setToolBarIcon(AppConstants.TYPE_BACK_BUTTON);

        TabLayout tabLayout = getActivity().findViewById(R.id.tabs);
        tabLayout.setVisibility(View.GONE);

        // The order matters. fillRecentSymptoms copies levels from mSymptoms, so the list must
        // already be loaded and carry the day's stored levels.
        fillAllSymptoms();
        fillRecentSymptoms();
        // Paired with the handleBackPress(false) call at the end of save.
        mFragmentListener.handleBackPress(true);

        return view;
    }

    private void fillAllSymptoms() {
        mSymptoms = new LoadAssetFromJsonService(getContext()).loadSymptom();
        appendDataFromDb();

        mSymptomAdapter = new SymptomAdapter(this, mSymptoms, false);
        mrvSymptoms.setLayoutManager(new LinearLayoutManager(getContext()));
        mrvSymptoms.setAdapter(mSymptomAdapter);
        mrvSymptoms.setNestedScrollingEnabled(false);
    }

    private void fillRecentSymptoms() {
        appendRecentSymptoms();

        // With no recent rows the strip is not shown and mRecentSymptomAdapter stays null.
        // updateOtherSymptom then loops over an empty list and never uses it.
        if (mRecentSymptoms.size() > 0) {
            mllRecentSymptoms.setVisibility(View.VISIBLE);

            mRecentSymptomAdapter = new SymptomAdapter(this, mRecentSymptoms, true);
            mrvRecentSymptoms.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            mrvRecentSymptoms.setAdapter(mRecentSymptomAdapter);
            mrvRecentSymptoms.setNestedScrollingEnabled(false);
        }
    }

    /**
     * Loads the day's stored levels into the symptom list.
     */
    private void appendDataFromDb() {
        String where = "date = ?";
        // Days are matched in seconds. Example: 1500000000000 ms becomes the argument
        // "1500000000".
        String[] whereArgs = {String.valueOf(mDate / 1000)};
        Cursor cursor = getContext().getContentResolver().query(TrackingPeriodContract.UserSymptomNote.USER_SYMPTOM_NOTE_URI, null, where, whereArgs, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String symptomId = cursor.getString(cursor.getColumnIndexOrThrow("symptom_id"));
                int level = cursor.getInt(cursor.getColumnIndexOrThrow("level"));
                // Rows whose symptom_id is missing from the asset list are skipped. Such a row is
                // also left out of mDbLevels, so save never updates or deletes it.
                for (Symptom symptom : mSymptoms) {
                    if (symptomId.equals(symptom.symptom_id)) {
                        symptom.rating = level;
                        // This records what is already in the database, which lets save choose
                        // between insert, update and delete.
                        mDbLevels.put(symptomId, level);
                    }
                }
            }
            cursor.close();
        }
    }

    /**
     * The five newest distinct symptoms noted on any day, showing the level of the open day.
     */
    private void appendRecentSymptoms() {
        // All days are read, newest first, so the first rows hold the most recently noted
        // symptoms.
        Cursor cursor = getContext().getContentResolver().query(TrackingPeriodContract.UserSymptomNote.USER_SYMPTOM_NOTE_URI, null, null, null, "date DESC");
        if (cursor != null) {
            List<String> ids = new ArrayList<>();
            // Stops once five distinct ids have been collected.
            while (cursor.moveToNext() && ids.size() < 5) {
                String symptomId = cursor.getString(cursor.getColumnIndexOrThrow("symptom_id"));
                // Only the first, newest row of each id counts. Example: rows A, B, A, C give A,
                // B, C.
                if (ids.contains(symptomId)) {
                    continue;
                }
                for (Symptom symptom : mSymptoms) {
                    if (symptomId.equals(symptom.symptom_id)) {
                        // A fresh Symptom is built so the two adapters never share an object. Its
                        // level is the one shown for the open day, which is 0 if the symptom is
                        // not noted on that day.
                        Symptom recent = new Symptom();
                        recent.symptom_id = symptom.symptom_id;
                        recent.name = symptom.name;
                        recent.image = symptom.image;
                        recent.rating = symptom.rating;
                        mRecentSymptoms.add(recent);
                        ids.add(symptomId);
                    }
                }
            }
            cursor.close();
        }
    }

    /**
     * Copies a level change from the recent strip to the matching symptom of the list.
     */
    public void updateRecent(Symptom recentSymptom) {
        for (int i = 0; i < mSymptoms.size(); i++) {
            Symptom symptom = mSymptoms.get(i);
            if (recentSymptom.symptom_id.equals(symptom.symptom_id)) {
                // The row is refreshed only when the level really differs. When both sides already
                // agree, nothing is redrawn.
                if (symptom.rating != recentSymptom.rating) {
                    symptom.rating = recentSymptom.rating;
                    mSymptomAdapter.notifyItemChanged(i);
                }
                // Ids are taken to be unique in the list, so the first match ends the search.
                break;
            }
        }
    }

    /**
     * Copies a level change from the list to the recent strip.
     */
    public void updateOtherSymptom(Symptom symptom) {
        // Changes to symptoms that are absent from the strip find no match and are ignored.
        for (int i = 0; i < mRecentSymptoms.size(); i++) {
            Symptom recentSymptom = mRecentSymptoms.get(i);
            if (symptom.symptom_id.equals(recentSymptom.symptom_id)) {
                if (recentSymptom.rating != symptom.rating) {
                    recentSymptom.rating = symptom.rating;
                    mRecentSymptomAdapter.notifyItemChanged(i);
                }
                break;
            }
        }
    }

    /**
     * Inserts new levels, updates changed ones and deletes the symptoms set back to 0.
     */
    private void save() {
        ContentResolver contentResolver = getContext().getContentResolver();
        String date = String.valueOf(mDate / 1000);
        List<ContentValues> inserts = new ArrayList<>();
        for (Symptom symptom : mSymptoms) {
            Integer stored = mDbLevels.get(symptom.symptom_id);
            // A level above 0 with no stored row is a new entry. These are collected and inserted
            // together after the loop.
            if (symptom.rating > 0 && stored == null) {
                ContentValues value = new ContentValues();
                // Every row is written with user_id 0.
                value.put("user_id", 0);
                value.put("symptom_id", symptom.symptom_id);
                value.put("date", mDate / 1000);
                value.put("level", symptom.rating);
                inserts.add(value);
            } else if (stored != null && symptom.rating != stored) {
                String where = "date=? AND symptom_id=?";
                String[] whereArgs = {date, symptom.symptom_id};
                if (symptom.rating > 0) {
                    ContentValues value = new ContentValues();
                    value.put("level", symptom.rating);
                    contentResolver.update(TrackingPeriodContract.UserSymptomNote.USER_SYMPTOM_NOTE_URI, value, where, whereArgs);
                } else {
                    contentResolver.delete(TrackingPeriodContract.UserSymptomNote.USER_SYMPTOM_NOTE_URI, where, whereArgs);
                }
            }
        }
        if (inserts.size() > 0) {
            // All new rows go in through one bulkInsert call.
            contentResolver.bulkInsert(TrackingPeriodContract.UserSymptomNote.USER_SYMPTOM_NOTE_URI, inserts.toArray(new ContentValues[inserts.size()]));
        }
        mFragmentListener.handleBackPress(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items already in the menu, so only the save menu is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_note, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_save) {
            // Writes run before popBackStack, while the fragment is still attached and getContext
            // is valid.
            save();
            getFragmentManager().popBackStack();
            return true;
        }
        return false;
    }
}
