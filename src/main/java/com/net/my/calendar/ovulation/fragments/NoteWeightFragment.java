/*
 * Edits one day's weight and height note. newInstance puts the day's millisecond timestamp in the
 * arguments, and onCreate reads it back. onCreateView turns that timestamp into seconds, looks up
 * the user_note row for the day, and fills each field after converting the stored kg or cm into
 * the unit chosen in the user setting. The save menu item calls save, which converts the typed
 * text back to kg and cm, updates the found row or inserts a new one, and then pops the back
 * stack. Both conversions read mSetting, which onCreateView loads.
 */
package com.net.my.calendar.ovulation.fragments;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.core.AppConstants;
import com.net.my.calendar.ovulation.core.BaseFragment;
import com.net.my.calendar.ovulation.db.TrackingPeriodContract;
import com.net.my.calendar.ovulation.model.UserSetting;
import com.net.my.calendar.ovulation.util.SettingUtils;

/**
 * Weight and height of one day, typed in the user's units and stored in kg and cm in
 * user_note.weight and user_note.height. An empty field clears its value.
 */
public class NoteWeightFragment extends BaseFragment {
    private EditText metWeight;
    private EditText metHeight;

    /**
     * Day being edited, in milliseconds as passed to newInstance. Rows are keyed on mDate / 1000,
     * so a date of 86400000 matches the row whose date is 86400.
     */
    private long mDate;
    /**
     * Row id of the day's note, or -1 when the day has no row yet.
     */
    private int mId = -1;
    /**
     * Unit choices loaded in onCreateView. save reads the same object to undo the display
     * conversion, so the two directions always use the same units.
     */
    private UserSetting mSetting;

    public static NoteWeightFragment newInstance(long date) {
        NoteWeightFragment fragment = new NoteWeightFragment();
        Bundle args = new Bundle();
        args.putLong("date", date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the save item never appears.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mDate = getArguments().getLong("date");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_note_weight, container, false);
        metWeight = view.findViewById(R.id.et_weight);
        metHeight = view.findViewById(R.id.et_height);

        // The toolbar shows a back button and the host handles back presses. save turns that
        // handling off again.
        mFragmentListener.showToolBar(true);
        mFragmentListener.setTitleBar(R.string.note_weight);
        mFragmentListener.setToolBarIcon(AppConstants.TYPE_BACK_BUTTON);
        mFragmentListener.handleBackPress(true);

        // Hides the activity's tab strip while this screen is shown.
        TabLayout tabLayout = getActivity().findViewById(R.id.tabs);
        tabLayout.setVisibility(View.GONE);

        mSetting = SettingUtils.getUserSetting(getContext());
        ((TextView) view.findViewById(R.id.tv_weight_unit)).setText(SettingUtils.getWeightUnitById("" + mSetting.weight_unit));
        // The same labels as the calendar: unit 1 is m, unit 2 inch, any other cm.
        String heightUnit = "cm";
        if (mSetting.height_unit == 1) {
            heightUnit = "m";
        } else if (mSetting.height_unit == 2) {
            heightUnit = "inch";
        }
        ((TextView) view.findViewById(R.id.tv_height_unit)).setText(heightUnit);

        // The date column holds seconds, so the millisecond date is divided by 1000 before
        // matching.
        String[] selectArgs = {mDate / 1000 + ""};
        Cursor cursor = getContext().getContentResolver().query(TrackingPeriodContract.UserNote.USER_NOTE_URI, null, "date = ?", selectArgs, null);
        // With no row for the day, mId stays -1 and both fields start empty. If several rows share
        // the date, only the first is read.
        if (cursor.moveToFirst()) {
            mId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            float weight = cursor.getFloat(cursor.getColumnIndexOrThrow("weight"));
            float height = cursor.getFloat(cursor.getColumnIndexOrThrow("height"));
            // A stored value of 0 or less leaves the field empty instead of showing it.
            if (weight > 0) {
                if (mSetting.weight_unit == 1) {
                    weight = SettingUtils.kgToLb(weight);
                }
                metWeight.setText("" + weight);
            }
            if (height > 0) {
                if (mSetting.height_unit == 1) {
                    height = SettingUtils.cmToM(height);
                } else if (mSetting.height_unit == 2) {
                    height = SettingUtils.cmToInch(height);
                }
                metHeight.setText("" + height);
            }
        }
        cursor.close();

        return view;
    }

    /**
     * One ContentValues carries the whole row: date in seconds, plus weight and height in kg and
     * cm.
     */
    private void save() {
        ContentValues values = new ContentValues();
        values.put("date", mDate / 1000);
        try {
            // An empty or non-numeric field throws NumberFormatException, which stores NULL and
            // clears the value.
            float weight = Float.parseFloat(metWeight.getText().toString().trim());
            // Unit 1 is typed in lb (the inverse of SettingUtils.kgToLb).
            if (mSetting.weight_unit == 1) {
                // For example, 132.277 lb / 2.20462 is about 60.0 kg.
                weight = weight / 2.20462f;
            }
            values.put("weight", weight);
        } catch (NumberFormatException e) {
            values.putNull("weight");
        }
        try {
            float height = Float.parseFloat(metHeight.getText().toString().trim());
            // Unit 1 is typed in m, unit 2 in inches (the inverses of cmToM and cmToInch).
            if (mSetting.height_unit == 1) {
                // For example, 1.65 m becomes 165 cm, and 65 in × 2.54 becomes 165.1 cm.
                height = height * 100f;
            } else if (mSetting.height_unit == 2) {
                height = height * 2.54f;
            }
            values.put("height", height);
        } catch (NumberFormatException e) {
            values.putNull("height");
        }

        ContentResolver contentResolver = getContext().getContentResolver();
        Uri uri = TrackingPeriodContract.UserNote.USER_NOTE_URI;
        // An existing row is updated through its id appended to the note URI. Otherwise a new row
        // is inserted, even when both values are NULL.
        if (mId != -1) {
            contentResolver.update(uri.buildUpon().appendPath(Integer.toString(mId)).build(), values, null, null);
        } else {
            contentResolver.insert(uri, values);
        }
        // Hands back-press handling back to the host, undoing the call made in onCreateView.
        mFragmentListener.handleBackPress(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Drops items added elsewhere so that only this screen's note menu shows.
        menu.clear();
        inflater.inflate(R.menu.menu_note, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_save) {
            // The keyboard is hidden first. The write is issued before popBackStack leaves the
            // screen.
            hideKeyboard();
            save();
            getFragmentManager().popBackStack();
            return true;
        }
        // Any other item falls through to default handling.
        return false;
    }
}
