/*
 * Shows a month calendar that colours logged and predicted period days and marks fertile days.
 * Below it is a panel listing what was saved for one selected day. onCreateView binds the views
 * and registers a CustomCalendar: its decoration callback paints each cell, and its tap and
 * long-press callbacks change mSelectedDate and refresh the note panel, which is built from the
 * mood, symptom and note content providers. Period rows come from the UserPeriod provider, and
 * decoration caches each month's ranges in mPeriodTimeList, so every method that inserts, updates
 * or deletes a row resets mCurrentMonth to -1 before asking the view to redraw. A tap chooses
 * which period actions the options menu shows. A long press opens CalendarDialog, whose chosen
 * action comes back through onActivityResult and runs the same add, finish or remove code.
 */
package com.net.my.calendar.ovulation.fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.InterstitialAd;
import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.calendar.CalendarView;
import com.net.my.calendar.ovulation.core.AppConstants;
import com.net.my.calendar.ovulation.core.BaseFragment;
import com.net.my.calendar.ovulation.db.TrackingPeriodContract;
import com.net.my.calendar.ovulation.dialog.CalendarDialog;
import com.net.my.calendar.ovulation.etc.ViewNoteCalendar;
import com.net.my.calendar.ovulation.model.Mood;
import com.net.my.calendar.ovulation.model.Symptom;
import com.net.my.calendar.ovulation.model.UserSetting;
import com.net.my.calendar.ovulation.service.LoadAssetFromJsonService;
import com.net.my.calendar.ovulation.util.AppUtil;
import com.net.my.calendar.ovulation.util.PeriodUtil;
import com.net.my.calendar.ovulation.util.SettingUtils;
import com.net.my.calendar.ovulation.util.ShowAds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Selection, cached period ranges and highlight state live in fields because the CalendarView
 * callbacks run separately for each cell and each tap and must share them.
 */
public class CalendarFragment extends BaseFragment {
    @Bind(R.id.calendar_view)
    CalendarView mCalendarView;

    @Bind(R.id.rl_add_note)
    RelativeLayout mrlAddNote;

    @Bind(R.id.rl_note)
    RelativeLayout mrlNote;

    @Bind(R.id.ll_note)
    LinearLayout mllNote;

    @Bind(R.id.rl_info)
    RelativeLayout mrlInfo;

    @Bind(R.id.tv_day_info)
    TextView mtvDayInfo;

    /**
     * Start of the most recent logged period, set by setupCalendar and kept current by addPeriod
     * and removePeriod. While it is null, decoration paints nothing.
     */
    private Date mLastPeriodDate = null;

    /**
     * Number of bleeding days, taken from the setting period_len. It stays zero until a period row
     * exists, which also stops decoration.
     */
    private int mMissingBloodDayPeriod = 0;

    /**
     * Cycle length in days, taken from the setting cycle_len and passed to PeriodUtil for
     * predictions. Zero stops decoration.
     */
    private int mPeriodLength = 0;

    /**
     * Selected day at local midnight, so every tap on one day gives the same seconds value that
     * the note queries compare for equality. It defaults to today and is kept when the view is
     * created again, because the fragment instance keeps its fields.
     */
    private Date mSelectedDate = null;

    /**
     * Month, counted from 0 as Calendar does, whose ranges are held in mPeriodTimeList. A value of
     * -1 makes the next decoration call rebuild them.
     */
    private int mCurrentMonth = -1;

    /**
     * Period ranges for mCurrentMonth. Each inner list holds a start and an end Calendar, either
     * predicted by PeriodUtil or built from a logged row.
     */
    private ArrayList<ArrayList<Calendar>> mPeriodTimeList = new ArrayList<>();

    /**
     * Background of the highlighted cell's border before it was painted red, put back when another
     * cell is picked.
     */
    private Drawable mDrawableInLastCell = null;

    /**
     * Cell that highlightSelectedDate painted last; null until the first tap.
     */
    private View mLastSelectedCell = null;

    /**
     * Set by the first tap or long press. After that, decoration paints the highlight again on
     * whichever cell matches mSelectedDate, so the highlight follows the selected day across
     * redraws.
     */
    private boolean mClickCell = false;

    /**
     * Options menu saved in onCreateOptionsMenu. It is null before that, and showOptionMenu then
     * does nothing.
     */
    private Menu mMenu;

    /**
     * Mood list loaded from assets, used to turn each stored mood_id into a drawable name.
     */
    private List<Mood> mMoodMaster;

    /**
     * Symptom list loaded from assets, used in the same way for symptom_id values.
     */
    private List<Symptom> mSymptomMaster;

    private InterstitialAd mInterstitialAd;

    public static CalendarFragment newInstance() {
        return new CalendarFragment();
    }

    /**
     * Registering for the options menu is what makes onCreateOptionsMenu run, so the period
     * actions can be shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        // Binding has to come before setupCalendar and appendNote, which use mCalendarView and the
        // note views.
        ButterKnife.bind(this, view);
        mFragmentListener.showToolBar(true);
        mFragmentListener.setTitleBar(R.string.fragment_title_calendar);
        mFragmentListener.setToolBarIcon(AppConstants.TYPE_BACK_BUTTON);
        getActivity().findViewById(R.id.tabs).setVisibility(View.GONE);
        setupCalendar();
        // Only the first creation picks today; a later view creation keeps the day that was picked
        // before.
        if (mSelectedDate == null) {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            mSelectedDate = cal.getTime();
        }
        LoadAssetFromJsonService lj = new LoadAssetFromJsonService(getContext());
        // Both master lists must be loaded before appendNote, because showMoods and showSymptoms
        // walk them for every stored id.
        mMoodMaster = lj.loadMood();
        mSymptomMaster = lj.loadSymptom();
        appendNote();
        ShowAds.addAdsFullScreen(getContext(), getString(R.string.admob_full_calendar));
        return view;
    }

    /**
     * Rebuilds the note panel for mSelectedDate. It empties the panel first, then the mood,
     * symptom and note sections add themselves in that order. When none of them adds anything,
     * only the add-note row is shown; otherwise only the row that opens the existing notes.
     */
    private void appendNote() {
        if (mSelectedDate != null) {
            mllNote.removeAllViews();
            // All three calls run, each one adding its own section, and their results only choose
            // which row is visible.
            boolean moods = showMoods();
            boolean symptoms = showSymptoms();
            boolean note = showNote();
            if (!moods && !symptoms && !note) {
                mrlAddNote.setVisibility(View.VISIBLE);
                mrlNote.setVisibility(View.GONE);
            } else {
                mrlAddNote.setVisibility(View.GONE);
                mrlNote.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads the mood rows for the selected day and shows up to three of them as 30 dp icons found
     * by drawable name. Returns true only when at least one icon was found.
     */
    private boolean showMoods() {
        List<String> moodSelect = new ArrayList<>();
        String selection = "date = ?";
        // Seconds since the epoch as text: 1700000000000 ms becomes "1700000000". A row matches
        // only when its date holds exactly that value.
        String[] selectionArgs = {"" + mSelectedDate.getTime() / 1000};
        Cursor cursor = getContext().getContentResolver().query(TrackingPeriodContract.UserMoodNote.USER_MOOD_NOTE_URI, null, selection, selectionArgs,null);
        int total = cursor.getCount();
        int limit = 3;
        // The limit counts rows read, not icons added, so a mood_id missing from mMoodMaster still
        // uses up one of the three places.
        while (cursor.moveToNext() && limit > 0) {
            String moodId = cursor.getString(cursor.getColumnIndexOrThrow("mood_id"));
            for (Mood mood : mMoodMaster) {
                if (moodId.equals(mood.mood_id)) {
                    moodSelect.add(mood.image);
                }
            }
            limit--;
        }
        cursor.close();
        if (moodSelect.size() <= 0) {
            return false;
        } else {
            ViewNoteCalendar viewNote = new ViewNoteCalendar(getContext());
            viewNote.mtvTitle.setText(R.string.note_moods);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtil.dpToPx(getContext(), 30), AppUtil.dpToPx(getContext(), 30));
            for (String mood : moodSelect) {
                String mDrawableName = "drawable/" + mood;
                // getIdentifier returns 0 when no drawable of that name exists in this package.
                int resID = getResources().getIdentifier(mDrawableName, null, getActivity().getPackageName());
                ImageView im = new ImageView(getContext());
                im.setImageResource(resID);
                im.setLayoutParams(params);
                viewNote.mllContent.addView(im);
            }
            // total counts every matching row, not only the three read. For example, five rows
            // give three icons followed by "(5)".
            if (total > 3) {
                TextView textView = new TextView(getContext());
                textView.setText("(" + total + ")");
                viewNote.mllContent.addView(textView);
            }
            mllNote.addView(viewNote);
        }
        return true;
    }

    /**
     * Does the same as showMoods for symptom rows, matched against mSymptomMaster and shown under
     * the symptom title.
     */
    private boolean showSymptoms() {
        List<String> symptomSelect = new ArrayList<>();
        String selection = "date = ?";
        String[] selectionArgs = {"" + mSelectedDate.getTime() / 1000};
        Cursor cursor = getContext().getContentResolver().query(TrackingPeriodContract.UserSymptomNote.USER_SYMPTOM_NOTE_URI, null, selection, selectionArgs,null);
        int total = cursor.getCount();
        int limit = 3;
        while (cursor.moveToNext() && limit > 0) {
            String symptomId  = cursor.getString(cursor.getColumnIndexOrThrow("symptom_id"));
            for (Symptom s : mSymptomMaster) {
                if (symptomId.equals(s.symptom_id)) {
                    symptomSelect.add(s.image);
                }
            }
            limit--;
        }
        cursor.close();
        if (symptomSelect.size() <= 0) {
            return false;
        } else {
            ViewNoteCalendar viewNoteCalendar = new ViewNoteCalendar(getContext());
            viewNoteCalendar.mtvTitle.setText(R.string.note_symptom);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtil.dpToPx(getContext(), 30), AppUtil.dpToPx(getContext(), 30));
            for (String symptomNameFile : symptomSelect) {
                String mDrawableName = "drawable/" + symptomNameFile;
                int resID = getResources().getIdentifier(mDrawableName, null, getActivity().getPackageName());
                ImageView im = new ImageView(getContext());
                im.setImageResource(resID);
                im.setLayoutParams(params);
                viewNoteCalendar.mllContent.addView(im);
            }
            if (total > 3) {
                TextView textView = new TextView(getContext());
                textView.setText("(" + total + ")");
                viewNoteCalendar.mllContent.addView(textView);
            }
            mllNote.addView(viewNoteCalendar);
        }
        return true;
    }

    /**
     * Reads the first note row for the selected day and adds one section for each recorded value:
     * diary, weight, height and temperature, in that order. Numbers of zero or below count as not
     * recorded and are skipped. A null diary is skipped, but an empty one still gets a section.
     * Returns true when any section was added.
     */
    private boolean showNote() {
        String selection = "date == ?";
        String[] selectionArgs = {"" + mSelectedDate.getTime() / 1000};
        Cursor cursor = getContext().getContentResolver().query(TrackingPeriodContract.UserNote.USER_NOTE_URI, null, selection, selectionArgs, null);
        if (!cursor.moveToFirst()) {
            cursor.close();
            return false;
        }
        int idNote = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        String noteDiary = cursor.getString(cursor.getColumnIndexOrThrow("diary"));
        float weight = cursor.getFloat(cursor.getColumnIndexOrThrow("weight"));
        float height = cursor.getFloat(cursor.getColumnIndexOrThrow("height"));
        int sex = cursor.getInt(cursor.getColumnIndexOrThrow("have_sex"));
        float temperature = cursor.getFloat(cursor.getColumnIndexOrThrow("temperature"));
        boolean viewNote = false;
        if (noteDiary != null) {
            buildTextViewNote(R.string.note_title, noteDiary);
            viewNote = true;
        }
        UserSetting setting = SettingUtils.getUserSetting(getContext());
        if (weight > 0) {
            // With weight_unit 1 the stored value is shown through kgToLb; any other unit id shows
            // the stored number unchanged. In both cases the label comes from getWeightUnitById.
            if (setting.weight_unit == 1) {
                weight = SettingUtils.kgToLb(weight);
            }
            String weightStr = weight + " " + SettingUtils.getWeightUnitById(setting.weight_unit + "");
            buildTextViewNote(R.string.note_weight, weightStr);
            viewNote = true;
        }
        // The height label is " cm" by default. Unit 1 converts with cmToM and shows " m", and
        // unit 2 converts with cmToInch and shows " inch".
        if (height > 0) {
            String heightUnit = " cm";
            if (setting.height_unit == 1) {
                height = SettingUtils.cmToM(height);
                heightUnit = " m";
            } else if (setting.height_unit == 2) {
                height = SettingUtils.cmToInch(height);
                heightUnit = " inch";
            }
            buildTextViewNote(R.string.note_weight_height, height + heightUnit);
            viewNote = true;
        }
        if (temperature > 0) {
            // With temperature_unit 1 the value goes through cToF; otherwise it is shown as
            // stored, labelled by getTemperatureUnitById.
            if (setting.temperature_unit == 1) {
                temperature = SettingUtils.cToF(temperature);
            }
            String temperatureStr = temperature + " " + SettingUtils.getTemperatureUnitById(setting.temperature_unit + "");
            buildTextViewNote(R.string.note_temperature, temperatureStr);
            viewNote = true;
        }
        cursor.close();
        return viewNote;
    }

    /**
     * Adds one titled section holding a single line of text. Text longer than 30 characters is cut
     * to its first 30 characters plus "...", so a 45-character diary shows 33 characters.
     */
    private void buildTextViewNote(int title, String content) {
        ViewNoteCalendar viewNoteCalendar = new ViewNoteCalendar(getContext());
        viewNoteCalendar.mtvTitle.setText(title);
        TextView textView = new TextView(getContext());
        if (!content.isEmpty()) {
            if (content.length() > 30) {
                content = content.substring(0, 30) + "...";
            }
        }
        textView.setText(content);
        viewNoteCalendar.mllContent.addView(textView);
        mllNote.addView(viewNoteCalendar);
    }

    /**
     * Loads the latest period start and the lengths from settings, then installs the callbacks
     * that CalendarView uses to paint cells and handle taps. Without settings it returns before
     * installing them, so none of this fragment's cell painting or tap handling runs.
     */
    private void setupCalendar() {
        final UserSetting setting = SettingUtils.getUserSetting(getContext());
        if (setting == null) {
            return;
        }
        Uri uriUserPeriod = TrackingPeriodContract.UserPeriod.USER_PERIOD_URI;
        // Newest start first, one row: this gives the latest logged period.
        String order = "start_date DESC LIMIT 1";
        Cursor cursor = getContext().getContentResolver().query(uriUserPeriod, null, null,null, order);
        if (cursor != null && cursor.moveToFirst()) {
            String date = cursor.getString(cursor.getColumnIndexOrThrow("start_date"));
            // start_date holds seconds as text; multiplying by 1000 gives the milliseconds that
            // Date needs.
            mLastPeriodDate = new Date(Long.parseLong(date) * 1000);
            // The lengths are set only when a period row exists. With no rows, all three fields
            // stay empty and decoration returns early.
            mMissingBloodDayPeriod = setting.period_len;
            mPeriodLength = setting.cycle_len;
        }
        if (cursor != null) {
            cursor.close();
        }
        // Today at local midnight, captured once when setupCalendar runs. Each cell's day is
        // compared with it to choose between past, future and today colouring.
        final Calendar curCal = Calendar.getInstance();
        curCal.set(Calendar.HOUR_OF_DAY, 0);
        curCal.set(Calendar.MINUTE, 0);
        curCal.set(Calendar.SECOND, 0);
        curCal.set(Calendar.MILLISECOND, 0);
        mCalendarView.setCustomCalendar(new CalendarView.CustomCalendar() {
            // Called for each cell with the cell's date and the month and year being shown. It
            // paints the cell background and adds a fertility icon when one applies.
            @Override
            public void decoration(Date date, int currentMonth, int Year, View viewInCell, int index) {
                FrameLayout flBackground = viewInCell.findViewById(R.id.fl_background);
                TextView tvContent = viewInCell.findViewById(R.id.tv_day);
                RelativeLayout rlDecoration = viewInCell.findViewById(R.id.rl_decoration);

                // Without a logged period and both lengths above zero there is nothing to predict,
                // so the cell keeps its layout's look.
                if (mLastPeriodDate == null || mPeriodLength <= 0 || mMissingBloodDayPeriod <= 0) {
                    return;
                }
                // The ranges are rebuilt only when the shown month changes, so one query serves
                // every cell of that month. The cache key is the month number alone.
                if (mCurrentMonth == -1 || mCurrentMonth != currentMonth) {
                    mCurrentMonth = currentMonth;
                    mPeriodTimeList.clear();
                    // The list returned by PeriodUtil replaces the field, and the logged rows read
                    // below are appended to it.
                    mPeriodTimeList = PeriodUtil.getPeriodInMonth(currentMonth, Year, mLastPeriodDate, mPeriodLength, mMissingBloodDayPeriod);
                    Calendar calStr = Calendar.getInstance();
                    // Window for logged rows: from the first day of the previous month to this
                    // month's last day plus two months. For May (month 4) that is 1 April to 31
                    // July.
                    calStr.set(Year, currentMonth, 1);
                    calStr.set(Calendar.HOUR, 0);
                    calStr.set(Calendar.MINUTE, 0);
                    calStr.set(Calendar.SECOND, 0);
                    calStr.set(Calendar.MILLISECOND, 0);

                    Calendar calEnd = (Calendar) calStr.clone();
                    calEnd.set(Year, currentMonth, calStr.getActualMaximum(Calendar.DAY_OF_MONTH));

                    calStr.add(Calendar.MONTH, -1);
                    calEnd.add(Calendar.MONTH, 2);

                    // Seconds, to match how start_date is stored.
                    long startTime = calStr.getTimeInMillis() / 1000;
                    long endTime = calEnd.getTimeInMillis() / 1000;
                    Uri uri = TrackingPeriodContract.UserPeriod.USER_PERIOD_URI;
                    String select = "start_date BETWEEN ? AND ?";
                    String[] args = {"" + startTime, "" + endTime};
                    Cursor cursor = getContext().getContentResolver().query(uri, null, select, args, null);
                    while (cursor != null && cursor.moveToNext()) {
                        long startDate = cursor.getLong(cursor.getColumnIndexOrThrow("start_date"));
                        int menstrualCycle = cursor.getInt(cursor.getColumnIndexOrThrow("menstrual_cycle"));
                        int period = cursor.getInt(cursor.getColumnIndexOrThrow("period"));
                        Calendar c1 = Calendar.getInstance();
                        // Each logged row becomes a range from its start through menstrual_cycle -
                        // 1 days later, so the end day is included: a start on 3 March with
                        // menstrual_cycle 5 gives 3 to 7 March.
                        c1.setTimeInMillis(startDate * 1000);

                        Calendar c2 = (Calendar) c1.clone();
                        c2.add(Calendar.DAY_OF_MONTH, menstrualCycle - 1);

                        ArrayList<Calendar> list = new ArrayList<Calendar>();
                        list.add((Calendar) c1.clone());
                        list.add((Calendar) c2.clone());
                        mPeriodTimeList.add(list);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // check day
                Calendar selectCal = Calendar.getInstance();
                selectCal.setTime(date);
                selectCal.set(Calendar.HOUR_OF_DAY, 0);
                selectCal.set(Calendar.MINUTE, 0);
                selectCal.set(Calendar.SECOND, 0);
                selectCal.set(Calendar.MILLISECOND, 0);

                // The status for the cell's date is checked against all cached ranges;
                // isMissingBloodDay marks period days.
                PeriodUtil.PeriodStatus periodStatus = PeriodUtil.getPeriodStatus(getContext(), date, mPeriodTimeList, mPeriodLength, setting);
                if (periodStatus.isMissingBloodDay) {
                    // Past period days are red. Today and later period days get the lighter colour
                    // only when future periods are turned on and gestation is 0.
                    if (selectCal.before(curCal)) {
                        flBackground.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.red));
                    } else {
                        if (setting.calendar_future_period == 1) {
                            if (setting.gestation == 0) {
                                flBackground.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.illusion));
                            }
                        }
                    }
                }
                // Both calendars are at midnight, so equal times mean the same day. Today is
                // painted teal last, over any period colour.
                if (selectCal.compareTo(curCal) == 0) {
                    flBackground.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.teal));
                }

                int pixel = AppUtil.dpToPx(getContext(), 10);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pixel, pixel);
                // Icons appear only when gestation is 0, and each kind needs its own setting equal
                // to 1. When both apply, the drop-egg icon wins over the fertile icon.
                if (setting.gestation == 0) {
                    if (periodStatus.isDropEggDay && setting.calendar_date_drop_egg == 1) {
                        ImageView ivDropEgg = new ImageView(getContext());
                        ivDropEgg.setImageResource(R.drawable.icon_egg_drop);
                        rlDecoration.addView(ivDropEgg, layoutParams);
                    } else if (periodStatus.hasPregnancy && setting.calendar_ability_mang_thai == 1) {
                        ImageView ivHasPregnancy = new ImageView(getContext());
                        ivHasPregnancy.setImageResource(R.drawable.icon_egg);
                        rlDecoration.addView(ivHasPregnancy, layoutParams);
                    }
                }
                if (mClickCell) {
                    if (mSelectedDate != null && mSelectedDate.equals(selectCal.getTime())) {
                        highlightSelectedDate(viewInCell);
                    }
                }
            }

            // A tap selects the day, refreshes the note panel and the info line, and sets which
            // period actions the menu offers. Days after today offer none, and period days offer
            // finish and remove. Other days depend on the distance to the nearest logged start.
            // When gestation is not 0, no period action is shown.
            @Override
            public void eventHandle(Date date, View view) {
                highlightSelectedDate(view);
                mClickCell = true;
                mtvDayInfo.setText("");
                // The info line is cleared first, so a null status leaves it empty.
                Calendar selectedCal = Calendar.getInstance();
                selectedCal.setTime(date);
                selectedCal.set(Calendar.HOUR_OF_DAY, 0);
                selectedCal.set(Calendar.MINUTE, 0);
                selectedCal.set(Calendar.SECOND, 0);
                selectedCal.set(Calendar.MILLISECOND, 0);
                mSelectedDate = selectedCal.getTime();
                appendNote();
                PeriodUtil.PeriodStatus periodStatus = PeriodUtil.getPeriodStatus(getContext(), date, mPeriodTimeList, mPeriodLength, setting);
                // A null status leaves the menu as it was for the previous day.
                if (periodStatus != null) {
                    if (setting.gestation == 0) {
                        String infoDay = "";
                        // The info text joins the period label with one fertility label. On a
                        // fertile day outside a period it begins with a space before the fertility
                        // text.
                        if (periodStatus.isMissingBloodDay) {
                            infoDay = getResources().getString(R.string.menstrual);
                        }
                        if (periodStatus.isDropEggDay) {
                            infoDay = infoDay + " " + getResources().getString(R.string.pregnancy_very_high);
                        } else if (periodStatus.hasPregnancy) {
                            infoDay = infoDay + " " + getResources().getString(R.string.pregnancy_high);
                        }
                        mtvDayInfo.setText(infoDay);
                        Calendar todayCal = Calendar.getInstance();
                        todayCal.set(Calendar.HOUR, 0);
                        todayCal.set(Calendar.MINUTE, 0);
                        todayCal.set(Calendar.SECOND, 0);
                        todayCal.set(Calendar.MILLISECOND, 0);
                        if (selectedCal.getTime().after(todayCal.getTime())) {
                            showOptionMenu(0);
                        } else {
                            if (periodStatus.isMissingBloodDay) {
                                // Code 4 shows finish and remove together, so a day inside a
                                // period can either end the period there or delete it.
                                showOptionMenu(4);
                            } else {
                                long nearestStartPeriod = periodStatus.nearestStartPeriod;
                                // Whole days from the nearest logged period start, where 86400000 is the
                                // number of milliseconds in a day. With no nearest start, or 19 or
                                // more days away, the action is start. From 0 to 13 days after, it
                                // is finish. Anything else offers none. For example, 10 days after
                                // gives finish, 16 gives nothing, and 25 gives start.
                                long subDate  = (selectedCal.getTimeInMillis() - nearestStartPeriod) / 86400000L;
                                if (nearestStartPeriod == 0 || Math.abs(subDate) >= AppConstants.PERIOD_MIN_START) {
                                    showOptionMenu(1);
                                } else {
                                    if (subDate >= 0 && subDate <= AppConstants.PERIOD_MAX_END) {                 // 0 1 2 3 4 5 6 7 8 9 10 11 12 13
                                        showOptionMenu(2);
                                    } else {
                                        showOptionMenu(0);
                                    }
                                }
                            }
                        }
                    } else {
                        showOptionMenu(0);
                    }
                }
            }

            // A long press does the same selection and info text as a tap, but passes the same
            // codes to CalendarDialog instead of the menu. It is not limited by gestation, and for
            // days after today it hides the menu's period actions instead of opening a dialog.
            @Override
            public void eventHandleLong(Date date, View view) {
                highlightSelectedDate(view);
                mClickCell = true;
                mtvDayInfo.setText("");
                Calendar selectedCal = Calendar.getInstance();
                selectedCal.setTime(date);
                selectedCal.set(Calendar.HOUR_OF_DAY, 0);
                selectedCal.set(Calendar.MINUTE, 0);
                selectedCal.set(Calendar.SECOND, 0);
                selectedCal.set(Calendar.MILLISECOND, 0);
                mSelectedDate = selectedCal.getTime();
                appendNote();
                PeriodUtil.PeriodStatus periodStatus = PeriodUtil.getPeriodStatus(getContext(), date, mPeriodTimeList, mPeriodLength, setting);
                if (periodStatus != null) {
                    String infoDay = "";
                    if (periodStatus.isMissingBloodDay) {
                        infoDay = getResources().getString(R.string.menstrual);
                    }
                    if (periodStatus.isDropEggDay) {
                        infoDay = infoDay + " " + getResources().getString(R.string.pregnancy_very_high);
                    } else if (periodStatus.hasPregnancy) {
                        infoDay = infoDay + " " + getResources().getString(R.string.pregnancy_high);
                    }
                    mtvDayInfo.setText(infoDay);
                    Calendar todayCal = Calendar.getInstance();
                    todayCal.set(Calendar.HOUR, 0);
                    todayCal.set(Calendar.MINUTE, 0);
                    todayCal.set(Calendar.SECOND, 0);
                    todayCal.set(Calendar.MILLISECOND, 0);
                    if (selectedCal.getTime().after(todayCal.getTime())) {
                        showOptionMenu(0);
                    } else {
                        if (periodStatus.isMissingBloodDay) {
                            showCalendarDialog(4);
                        } else {
                            long nearestStartPeriod = periodStatus.nearestStartPeriod;
                            long subDate  = (selectedCal.getTimeInMillis() - nearestStartPeriod) / 86400000L;
                            if (nearestStartPeriod == 0 || Math.abs(subDate) >= AppConstants.PERIOD_MIN_START) {
                                showCalendarDialog(1);
                            } else {
                                if (subDate >= 0 && subDate <= AppConstants.PERIOD_MAX_END) {                 // 0 1 2 3 4 5 6 7 8 9 10 11 12 13
                                    showCalendarDialog(2);
                                } else {
                                    showCalendarDialog(0);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Gives the last highlighted cell back its saved border background, then saves the new cell's
     * border background before painting it red. The save has to happen before the red paint, or
     * red would be what gets put back later. Below API 16, setBackground does not exist, so
     * setBackgroundDrawable is used.
     */
    private void highlightSelectedDate(View v) {
        if (mLastSelectedCell != null) {
            FrameLayout flBorderInLastCell = mLastSelectedCell.findViewById(R.id.fl_border);
            flBorderInLastCell.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.scooter));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                flBorderInLastCell.setBackground(mDrawableInLastCell);
            } else {
                flBorderInLastCell.setBackgroundDrawable(mDrawableInLastCell);
            }
        }
        mLastSelectedCell = v;
        FrameLayout frameLayout = v.findViewById(R.id.fl_border);
        mDrawableInLastCell = frameLayout.getBackground();
        frameLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.red));
    }

    /**
     * Sets the three period-action groups from a code: 1 start, 2 finish, 3 remove, 4 finish and
     * remove. Code 0 or any other value hides all three.
     */
    private void showOptionMenu(int type) {
        if (mMenu != null) {
            boolean isStart = false, isFinish = false, isRemove = false;
            switch (type) {
                case 1:
                    isStart = true;
                    break;
                case 2:
                    isFinish = true;
                    break;
                case 3:
                    isRemove = true;
                    break;
                case 4:
                    isFinish = true;
                    isRemove = true;
                    break;
            }
            mMenu.setGroupVisible(R.id.group_start_period, isStart);
            mMenu.setGroupVisible(R.id.group_finish_period, isFinish);
            mMenu.setGroupVisible(R.id.group_remove_period, isRemove);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Any items already in the menu are removed before this screen's menu is inflated, and the
        // reference is kept so later taps can change its groups.
        menu.clear();
        mMenu = menu;
        inflater.inflate(R.menu.menu_calendar_fragment, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for any item, so ids not listed here are also reported as handled.
        switch (item.getItemId()) {
            case R.id.action_add_note:
                addNote();
            break;
            case R.id.action_start_period:
                addPeriod();
            break;
            case R.id.action_finish_period:
                finishPeriod();
            break;
            case R.id.action_remove_period:
                removePeriod();
            break;
        }
        return true;
    }

    /**
     * Inserts a period starting on the selected day, using the current lengths from the settings.
     * With no settings, the activity is reloaded instead. mLastPeriodDate is set when it was empty
     * or the new start is later, so an earlier start does not replace it here.
     */
    private void addPeriod() {
        if (mSelectedDate != null) {
            UserSetting setting = SettingUtils.getUserSetting(getContext());
            if (setting == null) {
                AppUtil.reloadActivity(getActivity());
            } else {
                ContentValues values = new ContentValues();
                // The start day is stored in seconds. menstrual_cycle gets period_len and period
                // gets cycle_len, which decoration and removePeriod read back as the bleeding
                // range and the match window.
                values.put("start_date", mSelectedDate.getTime() / 1000);
                values.put("menstrual_cycle", setting.period_len);
                values.put("period", setting.cycle_len);
                values.put("user_id", 1);
                values.put("current", 0);
                getContext().getContentResolver().insert(TrackingPeriodContract.UserPeriod.USER_PERIOD_URI, values);
                // update mLastPeriodDate
                if (mLastPeriodDate == null || mSelectedDate.after(mLastPeriodDate)) {
                    mLastPeriodDate = new Date(mSelectedDate.getTime());
                    mMissingBloodDayPeriod = setting.period_len;
                    mPeriodLength = setting.cycle_len;
                }
                // reset current month = -1
                mCurrentMonth = -1;
                // With mCurrentMonth at -1, the next decoration call rebuilds mPeriodTimeList and
                // includes the new row.
                mCalendarView.updateCalendar();
            }
        }
    }

    /**
     * Looks at periods starting within one month either side of the selected day, newest first. It
     * deletes only the latest one whose range, from start up to but not including start plus
     * "period" days, contains that day. For example, a start on 3 March with period 28 covers 3 to
     * 30 March.
     */
    private void removePeriod() {
        if (mSelectedDate != null) {
            Calendar calStr = Calendar.getInstance();
            calStr.setTime(mSelectedDate);
            Calendar calEnd = (Calendar) calStr.clone();
            calEnd.add(Calendar.MONTH, 1);

            calStr.add(Calendar.MONTH, -1);

            long startTime = calStr.getTimeInMillis() / 1000;
            long endTime = calEnd.getTimeInMillis() / 1000;
            boolean removed = false;
            Uri uri = TrackingPeriodContract.UserPeriod.USER_PERIOD_URI;
            ContentResolver contentResolver = getContext().getContentResolver();
            String select = "start_date BETWEEN ? AND ?";
            String[] args = {"" + startTime, "" + endTime};
            Cursor cursor = contentResolver.query(uri, null, select, args, "start_date DESC");
            while (cursor != null && cursor.moveToNext()) {
                long date = cursor.getInt(cursor.getColumnIndexOrThrow("start_date"));
                int period = cursor.getInt(cursor.getColumnIndexOrThrow("period"));
                Calendar c1 = Calendar.getInstance();
                c1.setTimeInMillis(date * 1000L);

                Calendar c2 = (Calendar) c1.clone();
                c2.add(Calendar.DAY_OF_MONTH, period);
                // A day equal to the start is matched through compareTo, because after() is strict
                // and would miss it.
                if ((mSelectedDate.after(c1.getTime()) && mSelectedDate.before(c2.getTime()))
                        || mSelectedDate.compareTo(c1.getTime()) == 0) {
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                    // The row is deleted through its own URI, which is the table URI with the id
                    // appended as a path segment; id 7 adds "/7".
                    Uri uri1 = uri.buildUpon().appendPath(Integer.toString(id)).build();
                    contentResolver.delete(uri1, null, null);
                    removed = true;
                    break;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            if (removed) {
                // update mLastPeriodDate
                String order = "start_date DESC LIMIT 1";
                // Latest remaining start, used to refresh mLastPeriodDate.
                Cursor periodCursor = getContext().getContentResolver().query(uri, null, null,null, order);
                // When no period rows remain, the cached state is cleared so decoration stops
                // drawing ranges. Otherwise the latest remaining start takes its place.
                if (periodCursor != null && periodCursor.getCount() == 0) {
                    mLastPeriodDate = null;
                    mMissingBloodDayPeriod = 0;
                    mPeriodLength = 0;
                    mCurrentMonth = -1;
                    mPeriodTimeList.clear();
                    periodCursor.close();
                } else if (periodCursor != null && periodCursor.moveToFirst()) {
                    // When rows remain, only the start date is refreshed; the two lengths keep
                    // their current values.
                    mLastPeriodDate = new Date(periodCursor.getLong(periodCursor.getColumnIndexOrThrow("start_date")) * 1000);
                    periodCursor.close();
                }
                // Set again for the branch where rows remain, so decoration reloads the month
                // without the deleted row.
                mCurrentMonth = -1;
                mCalendarView.updateCalendar();
            }
        }
    }

    /**
     * Uses the same matching as removePeriod. The selected day becomes the last bleeding day of
     * the latest matching period.
     */
    private void finishPeriod() {
        if (mSelectedDate != null) {
            Calendar calStr = Calendar.getInstance();
            calStr.setTime(mSelectedDate);
            Calendar calEnd = (Calendar) calStr.clone();
            calEnd.add(Calendar.MONTH, 1);

            calStr.add(Calendar.MONTH, -1);

            long startTime = calStr.getTimeInMillis() / 1000;
            long endTime = calEnd.getTimeInMillis() / 1000;
            boolean modify = false;
            Uri uri = TrackingPeriodContract.UserPeriod.USER_PERIOD_URI;
            ContentResolver contentResolver = getContext().getContentResolver();
            String select = "start_date BETWEEN ? AND ?";
            String[] args = {"" + startTime, "" + endTime};
            Cursor cursor = contentResolver.query(uri, null, select, args, "start_date DESC");
            // Only menstrual_cycle is written, so the row's other columns are left unchanged.
            ContentValues values = new ContentValues();
            while (cursor != null && cursor.moveToNext()) {
                int date = cursor.getInt(cursor.getColumnIndexOrThrow("start_date"));
                int period = cursor.getInt(cursor.getColumnIndexOrThrow("period"));
                Calendar c1 = Calendar.getInstance();
                c1.setTimeInMillis(date * 1000L);

                Calendar c2 = (Calendar) c1.clone();
                c2.add(Calendar.DAY_OF_MONTH, period);
                if ((mSelectedDate.after(c1.getTime()) && mSelectedDate.before(c2.getTime()))
                        || mSelectedDate.compareTo(c1.getTime()) == 0) {
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                    // whole days between the period start and the selected date, rounded so a
                    // 23- or 25-hour day across a DST change still counts as one
                    int menstrual = (int) Math.round((mSelectedDate.getTime() - c1.getTime().getTime()) / 86400000.0);
                    // The +1 counts the selected day itself. A start on 3 March finished on 7
                    // March gives 4 days apart and menstrual_cycle 5, which decoration turns back
                    // into 3 to 7 March.
                    values.put("menstrual_cycle", (menstrual + 1));
                    Uri uriUpdate = uri.buildUpon().appendPath(Integer.toString(id)).build();
                    contentResolver.update(uriUpdate, values, null, null);
                    modify = true;
                    break;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            // The view is redrawn only when a row was changed.
            if (modify) {
                // Update Calendar View
                mCurrentMonth = -1;
                mCalendarView.updateCalendar();
            }
        }
    }

    /**
     * Request code 200 is the one showCalendarDialog sets on the dialog. A RESULT_OK result
     * carries the chosen action in the actionId extra; other codes and results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 200:
                if (resultCode == Activity.RESULT_OK) {
                    int actionId = data.getExtras().getInt("actionId");
                    handleCalendarDialog(actionId);
                }
            break;
        }
    }

    /**
     * Maps the dialog's action: 0 note, 1 start, 2 finish, 3 remove; other values do nothing. Each
     * action works on mSelectedDate, which the long press set before the dialog opened.
     */
    private void handleCalendarDialog(int actionId) {
        switch (actionId) {
            case 0:
                addNote();
            break;
            case 1:
                addPeriod();
            break;
            case 2:
                finishPeriod();
            break;
            case 3:
                removePeriod();
            break;
        }
    }

    /**
     * Opens the note screen for the selected day, passing its milliseconds, or 0 when no day is
     * set. It is reached from the add-note row, the menu, redirectNote and the dialog.
     */
    @OnClick(R.id.rl_add_note)
    public void addNote() {
        if (mSelectedDate != null) {
            addFragment(NoteManagerFragment.newInstance(mSelectedDate.getTime()), true);
        } else {
            addFragment(NoteManagerFragment.newInstance(0L), true);
        }
    }

    /**
     * The row listing existing notes opens the same screen as the add row.
     */
    @OnClick(R.id.rl_note)
    protected void redirectNote() {
        addNote();
    }

    private void showCalendarDialog(int type) {
        CalendarDialog calendarDialog = new CalendarDialog();
        // mStatus carries the code chosen by the long press, and the target fragment with request
        // code 200 sends the dialog's result back to onActivityResult here.
        calendarDialog.mStatus = type;
        calendarDialog.setTargetFragment(this, 200);
        calendarDialog.show(getFragmentManager(), "showCalendarDialog");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding runs the generated binder's unbind, which nulls the bound view fields.
        ButterKnife.unbind(this);
    }
}
