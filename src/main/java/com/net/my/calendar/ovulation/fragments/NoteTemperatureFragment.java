/*
 * Shows and saves one day's temperature in user_note. The row for the day is looked up by date in
 * seconds. Its id is kept in mId, and its value is shown in the user's unit. Save converts the
 * typed value back to degrees C, or stores NULL when the text is not a number. It updates that row
 * by id, or inserts a new one, and then pops the fragment.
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
 * Body temperature of one day, typed in the user's unit and stored in degrees C in
 * user_note.temperature. An empty field clears the value.
 */
public class NoteTemperatureFragment extends BaseFragment {
    private EditText metTemperature;

    /**
     * Epoch milliseconds. The user_note date column is compared and written as mDate / 1000.
     */
    private long mDate;
    /**
     * Row id of the day's note, or -1 when the day has no row yet.
     */
    private int mId = -1;
    private UserSetting mSetting;

    public static NoteTemperatureFragment newInstance(long date) {
        NoteTemperatureFragment fragment = new NoteTemperatureFragment();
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
        View view = inflater.inflate(R.layout.fragment_note_temperature, container, false);
        metTemperature = view.findViewById(R.id.et_temperature);
        TextView tvUnit = view.findViewById(R.id.tv_temperature_unit);

        mFragmentListener.showToolBar(true);
        mFragmentListener.setTitleBar(R.string.note_temperature);
        mFragmentListener.setToolBarIcon(AppConstants.TYPE_BACK_BUTTON);
        mFragmentListener.handleBackPress(true);

        TabLayout tabLayout = getActivity().findViewById(R.id.tabs);
        tabLayout.setVisibility(View.GONE);

        mSetting = SettingUtils.getUserSetting(getContext());
        // The unit label is looked up by the setting's id turned into a String.
        tvUnit.setText(SettingUtils.getTemperatureUnitById("" + mSetting.temperature_unit));

        String[] selectArgs = {mDate / 1000 + ""};
        Cursor cursor = getContext().getContentResolver().query(TrackingPeriodContract.UserNote.USER_NOTE_URI, null, "date = ?", selectArgs, null);
        // With no row for the date, mId stays -1 and save inserts. Only the first matching row is
        // used.
        if (cursor.moveToFirst()) {
            mId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            float temperature = cursor.getFloat(cursor.getColumnIndexOrThrow("temperature"));
            // Only a positive stored value is shown, so a day without a temperature leaves the
            // field empty.
            if (temperature > 0) {
                // Stored values are in degrees C. For unit 1 they are converted to F before
                // display, matching the reverse formula in save.
                if (mSetting.temperature_unit == 1) {
                    temperature = SettingUtils.cToF(temperature);
                }
                metTemperature.setText("" + temperature);
            }
        }
        cursor.close();

        return view;
    }

    private void save() {
        ContentValues values = new ContentValues();
        values.put("date", mDate / 1000);
        try {
            // Empty or non-numeric text throws NumberFormatException. The catch then stores NULL,
            // which clears the day's value.
            float temperature = Float.parseFloat(metTemperature.getText().toString().trim());
            // Unit 1 is typed in degrees F.
            if (mSetting.temperature_unit == 1) {
                // Example: 98.6 F gives (98.6 - 32) * 5 / 9 = 37.0 C.
                temperature = (temperature - 32) * 5 / 9;
            }
            values.put("temperature", temperature);
        } catch (NumberFormatException e) {
            values.putNull("temperature");
        }

        ContentResolver contentResolver = getContext().getContentResolver();
        Uri uri = TrackingPeriodContract.UserNote.USER_NOTE_URI;
        // An existing row is updated through its id appended to the URI, with no where clause.
        // Otherwise a new row is inserted carrying only the date and temperature.
        if (mId != -1) {
            contentResolver.update(uri.buildUpon().appendPath(Integer.toString(mId)).build(), values, null, null);
        } else {
            contentResolver.insert(uri, values);
        }
        mFragmentListener.handleBackPress(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_note, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_save) {
            // The keyboard is hidden before the fragment is popped, while the EditText is still on
            // screen.
            hideKeyboard();
            save();
            getFragmentManager().popBackStack();
            return true;
        }
        return false;
    }
}
