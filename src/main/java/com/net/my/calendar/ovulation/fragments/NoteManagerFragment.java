/*
 * Shows and edits the note record for one day, keyed in a content provider by the day's start in
 * epoch seconds. onCreate fixes the day; onResume and every change call fillDataFromDbToView,
 * which reads the record and sets temperature, weight, intercourse and ovulation-test views. It
 * also records the row id in mId. The two save methods use mId to choose between updating that row
 * and inserting a new one, so a refresh for the current date must run before any save. Previous
 * and next move the date by one day, and the other rows open dialogs or further fragments for the
 * same date.
 */
package com.net.my.calendar.ovulation.fragments;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.InterstitialAd;
import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.core.AppConstants;
import com.net.my.calendar.ovulation.core.BaseFragment;
import com.net.my.calendar.ovulation.db.TrackingPeriodContract;
import com.net.my.calendar.ovulation.dialog.NoteDialog;
import com.net.my.calendar.ovulation.dialog.OvulationTestDialog;
import com.net.my.calendar.ovulation.model.UserSetting;
import com.net.my.calendar.ovulation.util.SettingUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NoteManagerFragment extends BaseFragment {

    @Bind(R.id.linearLayoutNote)
    LinearLayout mLayoutNote;

    @Bind(R.id.linearLayoutMoods)
    LinearLayout mLayoutMoods;

    @Bind(R.id.linearLayoutSympton)
    LinearLayout mLayoutSympton;

    @Bind(R.id.linearLayoutMedicine)
    LinearLayout mLayoutMedicine;

    @Bind(R.id.linearLayoutTemperature)
    LinearLayout mLayoutTemperature;

    @Bind(R.id.txt_temperature)
    TextView mTxtTemperature;

    @Bind(R.id.imv_temperature)
    ImageView mImvTemperature;

    @Bind(R.id.linearLayoutWeight)
    LinearLayout mLayoutWeight;

    @Bind(R.id.txt_weight_value)
    TextView mTxtWeightValue;

    @Bind(R.id.imv_weight)
    ImageView mImvWeight;

    @Bind(R.id.linearLayoutIntercourse)
    LinearLayout mLayoutIntercourse;

    @Bind(R.id.linearLayoutOvulationTest)
    LinearLayout mLayoutOvulationTest;

    @Bind(R.id.txt_ovulation_test)
    TextView mTxtOvulationTest;

    @Bind(R.id.imv_ovulation_test)
    ImageView mImvOvulationTest;

    @Bind(R.id.txtDay)
    TextView mTxtDate;

    @Bind(R.id.chb_intercourse)
    CheckBox mChbIntercourse;

    /**
     * Day on screen, in local time. The database key is this value divided by 1000, so
     * whole-second precision is what matters for matching rows.
     */
    private Date mDate;

    private final String TAG = getClass().getSimpleName();

    private InterstitialAd mInterstitialAd;

    /**
     * Provider row id for mDate, or -1 when no row was found; it is only valid for the date read
     * by the last refresh.
     */
    private int mId = -1;

    /**
     * A date of 0 or less stores no arguments, so onCreate falls back to today at midnight. For
     * example, newInstance(0) shows today.
     */
    public static NoteManagerFragment newInstance(long date) {
        NoteManagerFragment fragment = new NoteManagerFragment();

        if (date > 0) {
            Bundle args = new Bundle();
            args.putLong("date", date);
            fragment.setArguments(args);
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A supplied date is used as given and not truncated, so it must already be the start
            // of a day to match records saved with a midnight date.
            mDate = new Date(getArguments().getLong("date"));
        } else {
            // Clearing hour through millisecond makes every moment of today map to the same
            // seconds key; for example, 14:35:10 becomes 00:00:00.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);

            mDate = cal.getTime();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_note_main, container, false);
        // Binding must come before any use of mTxtDate and the other view fields below.
        ButterKnife.bind(this, view);
        //init toolbar
        mFragmentListener.showToolBar(true);
        mFragmentListener.setTitleBar(R.string.note_title);
        mFragmentListener.setToolBarIcon(AppConstants.TYPE_BACK_BUTTON);

        TabLayout tabLayout = getActivity().findViewById(R.id.tabs);
        tabLayout.setVisibility(View.GONE);

        mTxtDate.setText(convertDateToString(mDate));

        mInterstitialAd = new InterstitialAd(getActivity());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refilling on every resume shows values again after the screen comes back from the
        // fragments and dialogs it opens.
        fillDataFromDbToView();
    }

    private void fillDataFromDbToView() {
        ContentResolver contentResolver = getContext().getContentResolver();
        String selection = "date == ?";
        // Converts milliseconds to seconds as text. For example, 1700000000000 ms becomes
        // "1700000000", the same value the save methods write into date.
        String[] selectArgs = new String[]{mDate.getTime() / 1000 + ""};
        Cursor cursor = contentResolver.query(TrackingPeriodContract.UserNote.USER_NOTE_URI, null, selection, selectArgs, null);
        float temperature = 0;
        float weight = 0;
        int haveSex = 0;
        int ovulationTest = 0;
        // the id belongs to the shown date only
        mId = -1;
        // Only the first matching row is read. Each column is read separately so that a missing
        // column keeps its zero default instead of aborting the rest.
        if (cursor.moveToFirst()) {
            try {
                mId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            } catch (IllegalArgumentException e) {

            }

            try {
                temperature = cursor.getFloat(cursor.getColumnIndexOrThrow("temperature"));
            } catch (IllegalArgumentException e) {

            }

            try {
                weight = cursor.getFloat(cursor.getColumnIndexOrThrow("weight"));
            } catch (IllegalArgumentException e) {

            }

            try {
                haveSex = cursor.getInt(cursor.getColumnIndexOrThrow("have_sex"));
            } catch (IllegalArgumentException e) {

            }

            try {
                ovulationTest = cursor.getInt(cursor.getColumnIndexOrThrow("obvulation_state"));
            } catch (IllegalArgumentException e) {

            }
        }

        cursor.close();

        // Zero or below is treated as no entry: the text is cleared and the icon is shown in its
        // place.
        if (temperature > 0) {
            UserSetting userSetting = SettingUtils.getUserSetting(getContext());

            // The value is converted with cToF only when temperature_unit is 1; any other unit id
            // shows the stored number unchanged. The unit label is looked up from the same id.
            if (userSetting.temperature_unit == 1) {
                temperature = SettingUtils.cToF(temperature);
            }
            // Float concatenation gives text such as "36.6" followed by a space and the unit
            // label.
            String textResult = "" + temperature + " " + SettingUtils.getTemperatureUnitById("" + userSetting.temperature_unit);

            mTxtTemperature.setText(textResult);
            mImvTemperature.setVisibility(View.GONE);
        } else {
            mTxtTemperature.setText("");
            mImvTemperature.setVisibility(View.VISIBLE);
        }

        if (weight > 0) {
            UserSetting userSetting = SettingUtils.getUserSetting(getContext());

            if (userSetting.weight_unit == 1) {
                weight = SettingUtils.kgToLb(weight);
            }
            String textResult = "" + weight + " " + SettingUtils.getWeightUnitById("" + userSetting.weight_unit);

            mTxtWeightValue.setText(textResult);
            mImvWeight.setVisibility(View.GONE);
        } else {
            mTxtWeightValue.setText("");
            mImvWeight.setVisibility(View.VISIBLE);
        }

        // Only the stored value 1 checks the box; 0 or any other number leaves it unchecked.
        if (haveSex == 1) {
            mChbIntercourse.setChecked(true);
        } else {
            mChbIntercourse.setChecked(false);
        }

        // A value that is not 0 or one of the two constants matches no case, so the text and icon
        // keep whatever the previous refresh set.
        switch (ovulationTest) {
            case 0:
                mTxtOvulationTest.setText("");
                mImvOvulationTest.setVisibility(View.VISIBLE);
                break;
            case AppConstants.OVULATION_TEST_POSITIVE:
                mTxtOvulationTest.setText("+");
                mImvOvulationTest.setVisibility(View.GONE);
                break;

            case AppConstants.OVULATION_TEST_NEGATIVE:
                mTxtOvulationTest.setText("-");
                mImvOvulationTest.setVisibility(View.GONE);
                break;
        }

        Log.d(TAG, "fillDataFromDbToView haveSex = " + haveSex);
    }

    /**
     * Returns the today string when date equals today's start exactly; otherwise it returns the
     * weekday name and the formatted date. Today's start comes from formatting now with the user's
     * format and parsing it back, with the appended time as trailing text. If parsing fails,
     * currentDate stays at the current instant and the comparison is practically never equal.
     */
    private String convertDateToString(Date date) {
        SimpleDateFormat sdf = SettingUtils.getDateFormat(SettingUtils.getUserSetting(getContext()).date_format);
        String dateStr = sdf.format(date);
        String[] dayOfWeekArr = getResources().getStringArray(R.array.day_of_week_arr);

        Calendar cal = Calendar.getInstance();
        long currentDate = cal.getTime().getTime();
        try {
            currentDate = sdf.parse(sdf.format(cal.getTime()) + " 00:00:00").getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        cal.setTime(date);

        long selectDate = cal.getTime().getTime();
        if (selectDate == currentDate) {
            return getResources().getString(R.string.today);
        } else {
            // DAY_OF_WEEK counts from Sunday as 1, so subtracting 1 indexes the array from 0. For
            // example, Wednesday (4) reads element 3.
            return String.format("%s, %s", dayOfWeekArr[cal.get(Calendar.DAY_OF_WEEK) - 1], dateStr);
        }
    }

    /**
     * Saves the state and then refreshes. The refresh also picks up the id of a newly inserted
     * row, so a later save for the same day updates that row instead of inserting again.
     */
    public void setOvulationTest(int state) {
        saveOvulationTest(state);
        fillDataFromDbToView();
    }

    /**
     * The content values hold only date and obvulation_state. An update changes just these
     * columns, and an insert creates a row with only these set.
     */
    private void saveOvulationTest(int state) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("date", mDate.getTime() / 1000);
        contentValues.put("obvulation_state", state);

        ContentResolver contentResolver = getContext().getContentResolver();
        Uri uri = TrackingPeriodContract.UserNote.USER_NOTE_URI;
        if (mId != -1) {
            // Appending mId to the collection URI addresses the single row, so no selection is
            // passed.
            Uri updateUri = uri.buildUpon().appendPath(Integer.toString(mId)).build();
            contentResolver.update(updateUri, contentValues, null, null);
        } else {
            contentResolver.insert(uri, contentValues);
        }
    }

    /**
     * Same update-or-insert choice as saveOvulationTest, writing have_sex instead. It relies on
     * mId having been read for the current mDate.
     */
    private void saveIntercourseStatus(int haveSex) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("date", mDate.getTime() / 1000);
        contentValues.put("have_sex", haveSex);

        ContentResolver contentResolver = getContext().getContentResolver();
        Uri uri = TrackingPeriodContract.UserNote.USER_NOTE_URI;
        if (mId != -1) {
            Uri updateUri = uri.buildUpon().appendPath(Integer.toString(mId)).build();
            contentResolver.update(updateUri, contentValues, null, null);
        } else {
            contentResolver.insert(uri, contentValues);
        }
    }

    @OnClick(R.id.btnPrevious)
    protected void clickPrevious() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(mDate);
        // Calendar.add rolls over month and year boundaries and keeps the time of day. For
        // example, 1 March 00:00 becomes the last day of February at 00:00.
        cal.add(Calendar.DATE, -1);

        mDate = cal.getTime();
        mTxtDate.setText(convertDateToString(mDate));
        // Refreshing also resets mId to the new day's row, which the next save depends on.
        fillDataFromDbToView();
    }

    @OnClick(R.id.btnNext)
    protected void clickNext() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(mDate);
        cal.add(Calendar.DATE, 1);

        mDate = cal.getTime();
        mTxtDate.setText(convertDateToString(mDate));
        fillDataFromDbToView();
    }

    @OnClick(R.id.linearLayoutNote)
    protected void clickLayoutNote() {
        NoteDialog noteDialog = new NoteDialog();
        // The dialog receives the date in milliseconds, not the seconds key used by the queries
        // here.
        noteDialog.setDate(mDate.getTime());
        noteDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
        noteDialog.show(getFragmentManager(), "note_dialog");
    }

    @OnClick(R.id.linearLayoutMoods)
    protected void clickLayoutMoods() {
        BaseFragment fragment = NoteMoodFragment.newInstance(mDate.getTime());

        addFragment(fragment, true);
    }

    @OnClick(R.id.linearLayoutSympton)
    protected void clickLayoutSympton() {
        BaseFragment fragment = NoteSymptomFragment.newInstance(mDate.getTime());

        addFragment(fragment, true);
    }

    @OnClick(R.id.linearLayoutMedicine)
    protected void clickLayoutMedicine() {
        BaseFragment fragment = NoteMedicineFragment.newInstance(mDate.getTime());

        addFragment(fragment, true);
    }

    @OnClick(R.id.linearLayoutTemperature)
    protected void clickLayoutTemperature() {
        BaseFragment fragment = NoteTemperatureFragment.newInstance(mDate.getTime());

        addFragment(fragment, true);
    }

    @OnClick(R.id.linearLayoutWeight)
    protected void clickLayoutWeight() {
        BaseFragment fragment = NoteWeightFragment.newInstance(mDate.getTime());

        addFragment(fragment, true);
    }

    @OnClick(R.id.linearLayoutIntercourse)
    protected void clickLayoutIntercourse() {
        BaseFragment fragment = NoteIntercourseFragment.newInstance(mDate.getTime());

        addFragment(fragment, true);
    }

    @OnClick(R.id.linearLayoutOvulationTest)
    protected void clickLayoutOvulationTest() {
        OvulationTestDialog ovulationTestDialog = new OvulationTestDialog();
        // Hands the dialog a reference to this fragment; setOvulationTest is the public method
        // here that saves a state and refreshes.
        ovulationTestDialog.setFragment(this);
        ovulationTestDialog.show(getFragmentManager(), "ovulation_test_dialog");
    }

    @OnClick(R.id.chb_intercourse)
    protected void checkIntercourse() {
        Log.d(TAG, "check box = " + mChbIntercourse.isChecked());

        int haveSex = 0;
        if (mChbIntercourse.isChecked()) {
            haveSex = 1;
        }

        saveIntercourseStatus(haveSex);
        // Refreshing re-reads the row so the box matches what was stored, and it captures the id
        // of a row that was just inserted.
        fillDataFromDbToView();
    }
}
