/*
 * Lets the user mark moods for one day and save the choice. The full mood list is loaded from
 * assets, then appendDataFromDb marks the moods already stored for that day with status 1 and
 * records their ids in mDbMoodIds. A second list shows up to five of the most recently dated
 * stored entries, and updateRecent and updateOtherMood keep a mood's status the same in both
 * lists. On the save menu item, save compares each status with mDbMoodIds, inserts new moods,
 * deletes cleared ones, and the fragment pops itself off the back stack.
 */
package com.net.my.calendar.ovulation.fragments;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.adapter.MoodAdapter;
import com.net.my.calendar.ovulation.core.AppConstants;
import com.net.my.calendar.ovulation.core.BaseFragment;
import com.net.my.calendar.ovulation.db.TrackingPeriodContract;
import com.net.my.calendar.ovulation.etc.GridSpacingItemDecoration;
import com.net.my.calendar.ovulation.model.Mood;
import com.net.my.calendar.ovulation.service.LoadAssetFromJsonService;
import com.net.my.calendar.ovulation.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class NoteMoodFragment extends BaseFragment {
    @Bind(R.id.rv_moods)
    RecyclerView mrvMoods;
    @Bind(R.id.ll_recent_moods)
    LinearLayout mllRecentMoods;
    @Bind(R.id.rv_recent_moods)
    RecyclerView mrvRecentMoods;

    /**
     * Stored rows use mDate / 1000 in their date column, both when read and when written.
     */
    private long mDate;
    private MoodAdapter mMoodAdapter;
    private MoodAdapter mRecentMoodAdapter;
    private List<Mood> mRecentMoods = new ArrayList<>();
    /**
     * Holds the mood catalog loaded from assets; a status of 1 marks a mood as selected for the
     * day.
     */
    private List<Mood> mMoods;
    /**
     * Holds the mood ids stored for the day when the screen opened; save compares against this
     * list, not against the provider.
     */
    private List<String> mDbMoodIds = new ArrayList<>();

    public static NoteMoodFragment newInstance(long date) {
        NoteMoodFragment fragment = new NoteMoodFragment();
        Bundle args = new Bundle();
        args.putLong("date", date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is needed so that onCreateOptionsMenu is called and the save item appears.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mDate = getArguments().getLong("date");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_note_mood_main, container, false);
        ButterKnife.bind(this, view);

        mFragmentListener.showToolBar(true);
        mFragmentListener.setTitleBar(R.string.note_moods);
        mFragmentListener.setToolBarIcon(AppConstants.TYPE_BACK_BUTTON);

        TabLayout tabLayout = getActivity().findViewById(R.id.tabs);
        tabLayout.setVisibility(View.GONE);

        // fillAllMoods must run first, because fillRecentMood copies names and images out of
        // mMoods, which is null until it is loaded.
        fillAllMoods();
        fillRecentMood();
        // Back-press handling is turned on here and turned off again in save.
        mFragmentListener.handleBackPress(true);

        return view;
    }

    private void fillAllMoods() {
        LoadAssetFromJsonService service = new LoadAssetFromJsonService(getContext());
        mMoods = service.loadMood();
        appendDataFromDb();

        mMoodAdapter = new MoodAdapter(this, mMoods, false);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        mrvMoods.setLayoutManager(layoutManager);
        // Sets a grid of three columns with 20 dp of spacing, converted to pixels for the
        // decoration.
        mrvMoods.addItemDecoration(new GridSpacingItemDecoration(AppUtil.dpToPx(getContext(), 20)));
        mrvMoods.setAdapter(mMoodAdapter);
        mrvMoods.setNestedScrollingEnabled(false);
    }

    private void fillRecentMood() {
        appendRecentMoods();

        if (mRecentMoods.size() > 0) {
            mllRecentMoods.setVisibility(View.VISIBLE);

            mRecentMoodAdapter = new MoodAdapter(this, mRecentMoods, true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            mrvRecentMoods.setLayoutManager(layoutManager);
            mrvRecentMoods.setAdapter(mRecentMoodAdapter);
            mrvRecentMoods.setNestedScrollingEnabled(false);
        }
    }

    /**
     * @desc Append data form Daily User Mood Table
     */
    private void appendDataFromDb() {
        String where = "date = ?";
        String[] whereArgs = {String.valueOf(mDate / 1000)};
        Cursor cursor = getContext().getContentResolver().query(TrackingPeriodContract.UserMoodNote.USER_MOOD_NOTE_URI, null, where, whereArgs, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String moodId = cursor.getString(cursor.getColumnIndexOrThrow("mood_id"));
                for (Mood mood : mMoods) {
                    if (moodId.equals(mood.mood_id)) {
                        mood.status = 1;
                        mDbMoodIds.add(moodId);
                    }
                }
            }
            cursor.close();
        }
    }

    /**
     * @desc Get recent moods limit 5
     */
    private void appendRecentMoods() {
        String sortOrder = "date DESC";
        Cursor cursor = getContext().getContentResolver().query(TrackingPeriodContract.UserMoodNote.USER_MOOD_NOTE_URI, null, null, null, sortOrder);
        if (cursor != null) {
            int limit = 5;
            // limit counts down from 5, so at most five rows are added.
            while (cursor.moveToNext() && limit > 0) {
                Mood recentMood = new Mood();
                String moodId = cursor.getString(cursor.getColumnIndexOrThrow("mood_id"));
                long date = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
                recentMood.mood_id = moodId;
                for (Mood mood : mMoods) {
                    if (moodId.equals(mood.mood_id)) {
                        recentMood.image = mood.image;
                        recentMood.name = mood.name;
                        recentMood.image_hl = mood.image_hl;
                        recentMood.status = 0;

                        //Update Recent Mood Selected Up When Change Date To Open
                        if (mDate / 1000 == date) {
                            recentMood.status = 1;
                        }
                    }
                }

                mRecentMoods.add(recentMood);
                limit--;
            }
            cursor.close();
        }
    }

    /**
     * Copies a recent mood's status onto the first catalog entry with the same id, then redraws
     * the grid.
     */
    public void updateRecent(Mood recentMood) {
        for (Mood mood : mMoods) {
            if (recentMood.mood_id.equals(mood.mood_id)) {
                mood.status = recentMood.status;
                mMoodAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Copies a catalog mood's status onto the first recent entry with the same id. When there are
     * no recent moods the loop body never runs, so mRecentMoodAdapter, which stays unset in that
     * case, is never touched.
     */
    public void updateOtherMood(Mood mood) {
        for (Mood recentMood : mRecentMoods) {
            if (mood.mood_id.equals(recentMood.mood_id)) {
                recentMood.status = mood.status;
                mRecentMoodAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Status 1 with no stored id means insert, status 0 with a stored id means delete, and any
     * other case is left alone. For example, with a stored and the user turning a off and b on, b
     * is inserted and a is deleted. The method always returns true.
     */
    private boolean save() {
        List<Mood> selectedMoods = new ArrayList<>();
        List<Mood> removeMoods = new ArrayList<>();
        for (Mood mood : mMoods) {
            if (mood.status == 1 && !mDbMoodIds.contains(mood.mood_id)) {
                selectedMoods.add(mood);
            } else if (mood.status == 0 && mDbMoodIds.contains(mood.mood_id)) {
                removeMoods.add(mood);
            }
        }

        // Inserts go out in a single bulkInsert, which is skipped when there are none; deletes are
        // issued one at a time.
        ContentValues[] values = new ContentValues[selectedMoods.size()];
        int count = 0;
        for (Mood mood : selectedMoods) {
            ContentValues value = new ContentValues();
            // Every row is written with a user_id of 0.
            value.put("user_id", 0);
            value.put("mood_id", mood.mood_id);
            value.put("date", mDate / 1000);
            values[count] = value;
            count++;
        }

        ContentResolver contentResolver = getContext().getContentResolver();
        if (values.length > 0) {
            contentResolver.bulkInsert(TrackingPeriodContract.UserMoodNote.USER_MOOD_NOTE_URI, values);
        }

        for (Mood mood : removeMoods) {
            String where = "date=? AND mood_id=?";
            String[] whereArgs = {String.valueOf(mDate / 1000), mood.mood_id};
            contentResolver.delete(TrackingPeriodContract.UserMoodNote.USER_MOOD_NOTE_URI, where, whereArgs);
        }
        mFragmentListener.handleBackPress(false);

        return true;
    }

    /******************************
     * Action Bar Item Menu
     ******************************/
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes any items already in the menu, so only menu_note's items show.
        menu.clear();
        inflater.inflate(R.menu.menu_note, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The save item pops this screen after writing; any other item returns false and is
            // left to other handlers.
            case R.id.menu_item_save: {
                if (save()) {
                    getFragmentManager().popBackStack();
                }
                return true;
            }
        }
        return false;
    }
}
