/*
 * Shows and edits the intercourse note for one day, stored through a content provider as a row
 * matched on its date column in seconds. onCreate loads the period list and then walks back day by
 * day to build per-day pregnancy-ability values and orgasm counts. onCreateView binds the views,
 * starts a background task that turns those values into a chart, and fills the controls from the
 * day's stored row. Clicks change the in-memory condom, orgasm and count fields and restyle the
 * controls, and the save menu item writes them back, updating the row that was found or inserting
 * a new one.
 */
package com.net.my.calendar.ovulation.fragments;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.core.AppConstants;
import com.net.my.calendar.ovulation.core.BaseFragment;
import com.net.my.calendar.ovulation.db.TrackingPeriodContract;
import com.net.my.calendar.ovulation.etc.IntercourseChartView;
import com.net.my.calendar.ovulation.model.UserPeriod;
import com.net.my.calendar.ovulation.model.UserSetting;
import com.net.my.calendar.ovulation.util.SettingUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Also acts as the chart task's listener, receiving the finished chart on the main thread through
 * onFinished.
 */
public class NoteIntercourseFragment extends BaseFragment
        implements IntercourseChartView.IInitChartViewListener {
    private final String TAG = this.getClass().getSimpleName();
    @Bind(R.id.layoutOrgasmNo)
    LinearLayout mLayoutOrgasmNo;
    @Bind(R.id.layoutOrgasmYes)
    LinearLayout mLayoutOrgasmYes;
    @Bind(R.id.txtYes)
    TextView mTxtYes;
    @Bind(R.id.txtNo)
    TextView mTxtNo;
    @Bind(R.id.imvSad)
    ImageView mImvSad;
    @Bind(R.id.imvHappy)
    ImageView mImvHappy;
    @Bind(R.id.btnDecrease)
    ImageView mBtnDecrease;
    @Bind(R.id.btnIncrease)
    ImageView mBtnIncrease;
    @Bind(R.id.txtHowManyTime)
    TextView mTxtHowManyTime;
    @Bind(R.id.layoutChart)
    LinearLayout mLayoutChart;
    @Bind(R.id.layoutProtected)
    LinearLayout mLayoutProtected;
    @Bind(R.id.layoutUnprotected)
    LinearLayout mLayoutUnprotected;
    @Bind(R.id.txtUnprotected)
    TextView mTxtUnprotected;
    @Bind(R.id.txtProtected)
    TextView mTxtProtected;
    @Bind(R.id.txtOrgasmProbability)
    TextView mTxtCuckhoaiProb;
    @Bind(R.id.layout_condom_option)
    LinearLayout mLayoutCondomOption;

    /**
     * Day being edited, in milliseconds, from the "date" argument; it is divided by 1000 whenever
     * it is matched against or written to the date column.
     */
    private long mDate;
    /**
     * Counted over the days scanned in getMangThaiAbilityFromDb: days with intercourse and an
     * orgasm answer, and of those the days answered yes; their ratio is the percentage shown.
     */
    private int mHaveSexCount = 0;
    private int mOrgasmCount = 0;

    private int mCurHaveSexCount = 0;
    private int mCurOrgasmCount = 0;

    /**
     * 1 for protected, 0 for unprotected, kept in step with the highlighted button by
     * setCondomOption.
     */
    private int mCondomOption = 0;
    /**
     * -1 when neither answer is chosen, 0 for no, 1 for yes; the same codes are written to the
     * orgasm column.
     */
    private int mOrgasmStatus = -1;
    private int mIntercourseNumber = 0;
    /**
     * Level from 0 to 3 produced by calculateMangthaiAbility, computed for the edited day only at
     * save time.
     */
    private int mMangthaiAbility = 0;
    private List<UserPeriod> mPeriodsList;
    /**
     * One entry per scanned day, oldest first and today last, holding 0 for days without
     * intercourse or the 1 to 3 ability level otherwise; it feeds the chart.
     */
    private List<Integer> mAbilityValues;

    /**
     * Row id of this day's note, or -1 when none exists, which makes save insert instead of
     * update.
     */
    private int mId = -1;

    /**
     * Builds the chart in the background; cancelled at destroy, when the views it fills go.
     */
    private InitChartViewTask mChartTask;

    /**
     * The date travels in the arguments bundle so it is still there when the system re-creates the
     * fragment.
     */
    public static NoteIntercourseFragment newInstance(long date) {
        NoteIntercourseFragment fragment = new NoteIntercourseFragment();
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
        // The period list must be loaded first, because the ability scan calls
        // calculateMangthaiAbility, which searches mPeriodsList.
        getPeriodList();
        getMangThaiAbilityFromDb();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mFragmentListener.showToolBar(true);
        mFragmentListener.setTitleBar(R.string.note_intercourse);
        mFragmentListener.setToolBarIcon(AppConstants.TYPE_BACK_BUTTON);
        mFragmentListener.handleBackPress(true);
        View mainView = inflater.inflate(R.layout.fragment_note_intercourse_main, container, false);
        ButterKnife.bind(this, mainView);
        UserSetting setting = SettingUtils.getUserSetting(getContext());
        // The condom choice is hidden when the user setting calendar_option_bcs is 0 and shown
        // otherwise.
        if (setting.calendar_option_bcs == 0) {
            mLayoutCondomOption.setVisibility(View.GONE);
        } else {
            mLayoutCondomOption.setVisibility(View.VISIBLE);
        }
        // Parses the layout's starting text as the initial count, so that text must be a plain
        // integer; fillDataFromDbToView below replaces the value.
        mIntercourseNumber = Integer.parseInt(mTxtHowManyTime.getText().toString());
        // The chart is built off the main thread from mAbilityValues, which onCreate has already
        // filled; onFinished adds it to the layout later.
        mChartTask = new InitChartViewTask();
        mChartTask.setListener(this);
        mChartTask.execute(inflater);
        // Applies the unprotected look as a default before fillDataFromDbToView applies the stored
        // choice.
        setCondomOption(false);
        fillDataFromDbToView();
        return mainView;
    }

    /**
     * Runs on the background thread, called from InitChartViewTask.
     */
    private IntercourseChartView setupChart(LayoutInflater inflater) {
        return new IntercourseChartView(getContext(), inflater, mAbilityValues);
    }

    /**
     * Loads every stored period with the newest start first, so the first entry with an earlier
     * start found by calculateMangthaiAbility is the latest period before the given day.
     */
    private void getPeriodList() {
        mPeriodsList = new ArrayList<UserPeriod>();
        Uri uri = TrackingPeriodContract.UserPeriod.USER_PERIOD_URI;
        String sort = "start_date desc";
        Cursor cursor = getContext().getContentResolver().query(uri, null, null, null, sort);
        while (cursor.moveToNext()) {
            int _id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            long startDate = cursor.getLong(cursor.getColumnIndexOrThrow("start_date"));
            int menstrualCycle = cursor.getInt(cursor.getColumnIndexOrThrow("menstrual_cycle"));
            int period = cursor.getInt(cursor.getColumnIndexOrThrow("period"));
            int current = cursor.getInt(cursor.getColumnIndexOrThrow("current"));
            mPeriodsList.add(new UserPeriod(_id, startDate, menstrualCycle, period, 1L, current));
        }
        cursor.close();
        Log.d(TAG, "mPeriodsList size = " + mPeriodsList.size());
    }

    /**
     * Starts at midnight today and steps back one day at a time, querying that day's note by its
     * time in seconds. Each value is inserted at index 0, so the list ends up oldest first. The
     * loop stops after handling the first day of the month four months back: starting from 15
     * March it runs through 1 November and stops there, because month index 10 minus 2 is 8.
     */
    private void getMangThaiAbilityFromDb() {
        mHaveSexCount = 0;
        mOrgasmCount = 0;
        // Existing values are kept and new ones go in front, so a second call would lengthen the
        // list rather than replace it.
        if (mAbilityValues == null) {
            mAbilityValues = new ArrayList<>();
        }
        ContentResolver contentResolver = getContext().getContentResolver();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        int curMonthIndex = calendar.get(Calendar.MONTH);
        while (true) {
            long curDate = calendar.getTimeInMillis();
            int monthIndex = calendar.get(Calendar.MONTH);
            int have_sex = 0;
            int orgasm = 0;
            String where = "date == ?";
            // Dates are stored in seconds, so the midnight time in milliseconds is divided by 1000
            // and passed as text.
            String[] whereArgs = {curDate / 1000 + ""};
            Cursor cursor = contentResolver.query(TrackingPeriodContract.UserNote.USER_NOTE_URI, null,
                    where, whereArgs, null);
            if (cursor.moveToFirst()) {
                // A missing column leaves the default of 0 instead of failing the scan.
                try {
                    have_sex = cursor.getInt(
                            cursor.getColumnIndexOrThrow("have_sex"));
                } catch (IllegalArgumentException e) {}
                try {
                    orgasm = cursor.getInt(
                            cursor.getColumnIndexOrThrow("orgasm"));
                } catch (IllegalArgumentException e) {}
                // A day with intercourse counts toward the rate only if it has an orgasm answer,
                // and toward orgasms only if that answer is yes; either way it gets an ability
                // value.
                if (have_sex == 1) {
                    if (orgasm != -1) {
                        mHaveSexCount++;
                    }
                    if (orgasm == 1) {
                        mOrgasmCount++;
                    }
                    mAbilityValues.add(0, calculateMangthaiAbility(curDate));
                } else {
                    mAbilityValues.add(0, 0);
                }
            } else {
                mAbilityValues.add(0, 0);
            }
            cursor.close();
            // The check comes after the day is recorded, so the first of the stop month is
            // included; the first of the current month does not stop the loop because its distance
            // is 0.
            if (calendar.get(Calendar.DATE) == 1) {
                if (calMonthDistance(monthIndex, curMonthIndex)) {
                    break;
                }
            }
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
    }

    /**
     * Reads this day's note; each column is optional, and a missing one keeps the field's current
     * value.
     */
    private void fillDataFromDbToView() {
        ContentResolver contentResolver = getContext().getContentResolver();
        String where = "date == ?";
        String[] whereArgs = {mDate / 1000 + ""};
        Cursor cursor = contentResolver.query(TrackingPeriodContract.UserNote.USER_NOTE_URI, null,
                where, whereArgs, null);
        int have_sex = 0;
        if (cursor.moveToFirst()) {
            try {
                // The id is kept even when have_sex is not 1, so a later save updates this row
                // instead of adding a second row for the same date.
                mId = cursor.getInt(cursor
                        .getColumnIndexOrThrow("_id"));
            } catch (IllegalArgumentException e) {}
            try {
                have_sex = cursor.getInt(
                        cursor.getColumnIndexOrThrow("have_sex"));
            } catch (IllegalArgumentException e) {}
            try {
                mCondomOption = cursor.getInt(
                        cursor.getColumnIndexOrThrow("sex_protected"));
            } catch (IllegalArgumentException e) {}
            try {
                mOrgasmStatus = cursor.getInt(
                        cursor.getColumnIndexOrThrow("orgasm"));
            } catch (IllegalArgumentException e) {}
            try {
                mIntercourseNumber = cursor.getInt(
                        cursor.getColumnIndexOrThrow("sex_time"));
            } catch (IllegalArgumentException e) {}
        }
        cursor.close();
        Log.d(TAG, "getFromDb mOrgasmCount mId = " + mId + ", have_sex = " + have_sex
                + ", mOrgasmStatus = " + mOrgasmStatus + ", mOrgasmCount = " + mOrgasmCount
                + ", mHaveSexCount = " + mHaveSexCount);
        // A row without intercourse, or no row at all, shows the empty defaults: unprotected, no
        // orgasm answer and a count of 0.
        if (have_sex != 1) {
            mCondomOption = 0;
            mOrgasmStatus = -1;
            mIntercourseNumber = 0;
        }
        setCondomOption(mCondomOption > 0);
        updateOrgasm(mOrgasmStatus);
        int orgasmProbability = 0;
        // Integer percentage rounded down: 3 orgasms over 4 counted days gives 3 * 100 / 4 = 75;
        // with no counted days it stays 0 instead of dividing by zero.
        if (mHaveSexCount != 0) {
            orgasmProbability = mOrgasmCount * 100 / mHaveSexCount;
        }
        mTxtCuckhoaiProb.setText(orgasmProbability + "");
        mTxtHowManyTime.setText(mIntercourseNumber + "");
        mCurHaveSexCount = mHaveSexCount;
        mCurOrgasmCount = mOrgasmCount;
    }

    /**
     * Returns 0 when no period starts before the day; otherwise it takes the latest such period
     * and builds windows around period minus luteal_len. Example: start S, period 28, luteal_len
     * 14 gives 14, so medium runs from S+9 to S+19 days and high from S+12 to S+16, both
     * inclusive; S+13 gives 3, S+10 gives 2 and S+20 gives 1.
     */
    private int calculateMangthaiAbility(long date) {
        int mangthaiAbility = 0;
        UserPeriod userPeriod = null;
        for (UserPeriod period : mPeriodsList) {
            // start_date is in seconds while date is in milliseconds, hence the division.
            if (period.start_date < date/ 1000) {
                userPeriod = period;
                break;
            }
        }
        if (userPeriod != null) {
            UserSetting setting = SettingUtils.getUserSetting(getContext());
            int rungTrung = userPeriod.period - setting.luteal_len;
            Date startDate = new Date(userPeriod.start_date * 1000L);
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.setTime(startDate);
            // Each add moves from the previous mark: -5, then +3, +4 and +3 days give offsets of
            // -5, -2, +2 and +5 from the computed day.
            calendar.add(Calendar.DAY_OF_MONTH, (rungTrung - 5));
            long mediumAbilityFrom = calendar.getTimeInMillis();
            calendar.add(Calendar.DAY_OF_MONTH, 3);
            long highAbilityFrom = calendar.getTimeInMillis();
            calendar.add(Calendar.DAY_OF_MONTH, 4);
            long highAbilityTo = calendar.getTimeInMillis();
            calendar.add(Calendar.DAY_OF_MONTH, 3);
            long mediumAbilityTo = calendar.getTimeInMillis();
            if (date >= mediumAbilityFrom && date <= mediumAbilityTo) {
                if (date >= highAbilityFrom && date <= highAbilityTo) {
                    mangthaiAbility = 3;
                } else {
                    mangthaiAbility = 2;
                }
            } else {
                mangthaiAbility = 1;
            }
        }
        return mangthaiAbility;
    }

    // True when month ind lies four months before curInd, wrapping across the year.
    private boolean calMonthDistance(int ind, int curInd) {
        // Month indices run from 0 to 11, and the 8 covers the year wrap: current month 1 with
        // stop month 9.
        return (curInd - ind == 4 || (ind - curInd == 8));
    }

    /**
     * Always writes have_sex as 1, together with the current choices and an ability value
     * recomputed for this day.
     */
    private void save() {
        mMangthaiAbility = calculateMangthaiAbility(mDate);
        ContentValues contentValues = new ContentValues();
        contentValues.put("date", mDate / 1000);
        contentValues.put("have_sex", 1);
        contentValues.put("sex_protected", mCondomOption);
        contentValues.put("orgasm", mOrgasmStatus);
        contentValues.put("sex_time", mIntercourseNumber);
        contentValues.put("mang_thai_ability", mMangthaiAbility);
        ContentResolver contentResolver = getContext().getContentResolver();
        Uri uri = TrackingPeriodContract.UserNote.USER_NOTE_URI;
        // An existing row is addressed by appending its id to the note URI.
        if (mId != -1) {
            Uri existingUri = uri.buildUpon().appendPath(Integer.toString(mId)).build();
            contentResolver.update(existingUri, contentValues, null, null);
        } else {
            contentResolver.insert(uri, contentValues);
        }
    }

    /**
     * Uses setBackground from API 16 (Jelly Bean) and the older setBackgroundDrawable below that
     * level.
     */
    private void setBackground(View v, int drawableId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(ContextCompat.getDrawable(getContext(), drawableId));
        } else {
            v.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), drawableId));
        }
    }

    /**
     * Records the choice and highlights the chosen button, whitening the other one.
     */
    private void setCondomOption(boolean protect) {
        if (protect) {
            mCondomOption = 1;
            setBackground(mLayoutProtected, R.drawable.selector_background_blue_light);
            setBackground(mLayoutUnprotected, R.drawable.selector_background_white);
            mTxtProtected.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            mTxtUnprotected.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_dark));
        } else {
            mCondomOption = 0;
            setBackground(mLayoutProtected, R.drawable.selector_background_white);
            setBackground(mLayoutUnprotected, R.drawable.selector_background_blue_light);
            mTxtProtected.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_dark));
            mTxtUnprotected.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }
    }

    /**
     * Restyles both answers for -1, 0 or 1; any other value changes no views but is still stored.
     */
    private void updateOrgasm(int status) {
        switch (status) {
            case -1:
                setBackground(mLayoutOrgasmNo, R.drawable.selector_background_white);
                setBackground(mLayoutOrgasmYes, R.drawable.selector_background_white);
                setBackground(mImvSad, R.drawable.ic_sad);
                setBackground(mImvHappy, R.drawable.ic_hapiness);
                mTxtNo.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_dark));
                mTxtYes.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_dark));
                break;
            case 0:
                setBackground(mLayoutOrgasmNo, R.drawable.selector_background_blue_light);
                setBackground(mLayoutOrgasmYes, R.drawable.selector_background_white);
                setBackground(mImvSad, R.drawable.ic_sad_white);
                setBackground(mImvHappy, R.drawable.ic_hapiness);
                mTxtNo.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                mTxtYes.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_dark));
                break;
            case 1:
                setBackground(mLayoutOrgasmNo, R.drawable.selector_background_white);
                setBackground(mLayoutOrgasmYes, R.drawable.selector_background_blue_light);
                setBackground(mImvSad, R.drawable.ic_sad);
                setBackground(mImvHappy, R.drawable.ic_hapiness_white);
                mTxtNo.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_dark));
                mTxtYes.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                break;
        }
        mOrgasmStatus = status;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_note, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.menu_item_save:
                // Saves before popping the fragment off the back stack; handleBackPress(false)
                // undoes the true set in onCreateView.
                save();
                mFragmentListener.handleBackPress(false);
                getFragmentManager().popBackStack();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A chart still being built is not delivered, as its layout goes below.
        if (mChartTask != null) {
            mChartTask.cancel(false);
        }
        // Runs the binder's unbind, which nulls every bound view field.
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.layoutProtected)
    protected void clickProtected() {
        setCondomOption(true);
    }

    @OnClick(R.id.layoutUnprotected)
    protected void clickUnprotected() {
        setCondomOption(false);
    }

    @OnClick(R.id.layoutOrgasmNo)
    protected void clickOrgasmNo() {
        // Tapping No selects it, or clears the answer back to -1 if No was already chosen; any
        // other status is left as it is.
        switch (mOrgasmStatus) {
            case -1:
                updateOrgasm(0);
                break;
            case 0:
                updateOrgasm(-1);
                break;
            case 1:
                updateOrgasm(0);
                break;
        }
    }

    @OnClick(R.id.layoutOrgasmYes)
    protected void clickOrgasmYes() {
        // Same toggle for Yes: it selects Yes, or clears the answer when Yes was already chosen.
        switch (mOrgasmStatus) {
            case -1:
                updateOrgasm(1);
                break;
            case 0:
                updateOrgasm(1);
                break;
            case 1:
                updateOrgasm(-1);
                break;
        }
    }

    @OnClick(R.id.btnDecrease)
    protected void clickDecrease() {
        // Tapping does not lower the count below 1: 3 becomes 2 and 1 stays 1, and a stored 0 also
        // stays 0.
        if (mIntercourseNumber > 1) {
            mIntercourseNumber--;
        }
        mTxtHowManyTime.setText(mIntercourseNumber + "");
    }

    @OnClick(R.id.btnIncrease)
    protected void clickIncrease() {
        // No upper limit is applied.
        mIntercourseNumber++;
        mTxtHowManyTime.setText(mIntercourseNumber + "");
    }

    /**
     * Called from onPostExecute on the main thread; adds the chart at full width and then scrolls
     * it.
     */
    @Override
    public void onFinished(IntercourseChartView chartView) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutChart.addView(chartView, params);
        chartView.scrollView();
    }

    /**
     * A non-static inner class, so it can call the fragment's setupChart from the background
     * thread and hand the result to the listener.
     */
    class InitChartViewTask extends AsyncTask<LayoutInflater, Void, IntercourseChartView> {
        private IntercourseChartView.IInitChartViewListener mListener;

        public void setListener(IntercourseChartView.IInitChartViewListener listener) {
            mListener = listener;
        }

        @Override
        protected IntercourseChartView doInBackground(LayoutInflater... layoutInflaters) {
            return setupChart(layoutInflaters[0]);
        }

        @Override
        protected void onPostExecute(IntercourseChartView chartView) {
            // AsyncTask skips this step for a cancelled task.
            mListener.onFinished(chartView);
        }
    }
}
