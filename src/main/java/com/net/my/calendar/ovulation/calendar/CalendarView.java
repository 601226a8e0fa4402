/*
 * A month calendar widget: it inflates its layout, labels the weekday header from the user's
 * first-day-of-week setting, and fills a grid with 42 consecutive dates beginning on the week that
 * holds the 1st of currentDate's month. The next and previous handlers snapshot the current body
 * into an ImageView, move currentDate by one month, rebuild the grid and animate the snapshot and
 * the new body together. A CustomCalendar set through setCustomCalendar decorates each cell and
 * receives taps and long presses with the cell's Date. The header order in initControl and the
 * leading-cell offset in updateCalendar must agree for each setting value.
 */
package com.net.my.calendar.ovulation.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.model.UserSetting;
import com.net.my.calendar.ovulation.util.SettingUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

public class CalendarView extends LinearLayout {

    @Bind(R.id.calendar_header_year)
    protected TextView tvHeaderYear;

    @Bind(R.id.calendar_header_month)
    protected TextView tvHeaderMonth;

    @Bind(R.id.calendar_header)
    protected LinearLayout header;
    @Bind(R.id.tv_first_day)
    TextView tvFirstDay;
    @Bind(R.id.tv_second_day)
    TextView tvSecondDay;
    @Bind(R.id.tv_third_day)
    TextView tvThirdDay;
    @Bind(R.id.tv_fourth_day)
    TextView tvFourthDay;
    @Bind(R.id.tv_fifth_day)
    TextView tvFifthDay;
    @Bind(R.id.tv_sixth_day)
    TextView tvSixthDay;
    @Bind(R.id.tv_seventh_day)
    TextView tvSeventhDay;
    @Bind(R.id.calendar_grid)
    protected CalendarGridView grid;
    @Bind(R.id.iv_calendar_body)
    protected ImageView imvCalendarBody;

    @Bind(R.id.ll_calendar_body)
    protected LinearLayout llCalendarBody;

    /**
     * Read in a field initializer, after the superclass constructor but before initControl; it is
     * indexed by Calendar.MONTH, so it needs at least twelve entries.
     */
    private final String[] monthLabels = getResources().getStringArray(R.array.month_arr);
    /**
     * Changed only by the two navigation handlers; updateCalendar works on a clone. Adding months
     * clamps the day, e.g. January 31 plus one month gives the last day of February, which does
     * not matter because only the month and year are used.
     */
    private Calendar currentDate = Calendar.getInstance();

    /**
     * Replaced on each updateCalendar; the click handlers look up dates in it by grid position.
     */
    private CalendarAdapter mCalendarAdapter;

    private CustomCalendar mCustomCalendar;

    public CalendarView(Context context) {
        super(context);
        initControl(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControl(context, attrs);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initControl(context, attrs);
    }

    /**
     * Load control xml layout
     */
    private void initControl(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root adds the layout as children of this view, and binding fills
        // the annotated fields, which the header code below needs.
        View view = inflater.inflate(R.layout.component_calendar, this);
        ButterKnife.bind(this, view);

        // Index 0 must be Sunday, following Calendar.DAY_OF_WEEK minus one, because updateCalendar
        // counts leading cells on that basis.
        String[] dayOfWeek = getResources().getStringArray(R.array.day_of_week_shorten_arr);
        UserSetting userSetting = SettingUtils.getUserSetting(getContext());
        // Without a saved setting the week starts on index 1 (Monday), the same as the default
        // branch.
        if (userSetting == null) {
            tvFirstDay.setText(dayOfWeek[1]);
            tvSecondDay.setText(dayOfWeek[2]);
            tvThirdDay.setText(dayOfWeek[3]);
            tvFourthDay.setText(dayOfWeek[4]);
            tvFifthDay.setText(dayOfWeek[5]);
            tvSixthDay.setText(dayOfWeek[6]);
            tvSeventhDay.setText(dayOfWeek[0]);
        } else {
            // Value 0 starts the header at index 0, value 2 at index 6, and any other value at
            // index 1; placing default before case 2 does not change matching, so 2 still takes
            // its own branch.
            switch (userSetting.first_day_of_week) {
                case 0:
                    tvFirstDay.setText(dayOfWeek[0]);
                    tvSecondDay.setText(dayOfWeek[1]);
                    tvThirdDay.setText(dayOfWeek[2]);
                    tvFourthDay.setText(dayOfWeek[3]);
                    tvFifthDay.setText(dayOfWeek[4]);
                    tvSixthDay.setText(dayOfWeek[5]);
                    tvSeventhDay.setText(dayOfWeek[6]);
                    break;
                default:
                    tvFirstDay.setText(dayOfWeek[1]);
                    tvSecondDay.setText(dayOfWeek[2]);
                    tvThirdDay.setText(dayOfWeek[3]);
                    tvFourthDay.setText(dayOfWeek[4]);
                    tvFifthDay.setText(dayOfWeek[5]);
                    tvSixthDay.setText(dayOfWeek[6]);
                    tvSeventhDay.setText(dayOfWeek[0]);
                    break;
                case 2:
                    tvFirstDay.setText(dayOfWeek[6]);
                    tvSecondDay.setText(dayOfWeek[0]);
                    tvThirdDay.setText(dayOfWeek[1]);
                    tvFourthDay.setText(dayOfWeek[2]);
                    tvFifthDay.setText(dayOfWeek[3]);
                    tvSixthDay.setText(dayOfWeek[4]);
                    tvSeventhDay.setText(dayOfWeek[5]);
                    break;
            }
        }

        // Builds the grid for the current month at once, so the view is filled before any
        // navigation.
        updateCalendar();
    }

    public Bitmap captureView(View v /* View to capture */) {
        // A null result makes the navigation handlers keep the previous snapshot image.
        if (v == null) return null;

        //Create a Bitmap from the view's drawing cache
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache(false);
        // The copy is made while the cache is still enabled; the next line turns the cache off
        // again.
        Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);

        return b;
    }

    @OnClick(R.id.calendar_next)
    public void clickNextCalendar() {
        // The snapshot must be taken before currentDate changes and the grid is rebuilt, so the
        // image shows the outgoing month while the live body shows the new one.
        Bitmap captureLayout = captureView(llCalendarBody);
        if (captureLayout != null)
            imvCalendarBody.setImageBitmap(captureLayout);
        // Calendar rolls the year over, so December plus one month becomes January of the next
        // year.
        currentDate.add(Calendar.MONTH, 1);
        updateCalendar();
        // Both animations start together, sliding the new body and the old month's snapshot from
        // right to left.
        llCalendarBody.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.right_to_left));
        imvCalendarBody.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.right_to_left_screenshot));
    }

    @OnClick(R.id.calendar_prev)
    public void clickPreviousCalendar() {
        Bitmap captureLayout = captureView(llCalendarBody);
        if (captureLayout != null)
            imvCalendarBody.setImageBitmap(captureLayout);
        // January minus one month becomes December of the previous year.
        currentDate.add(Calendar.MONTH, -1);
        updateCalendar();
        llCalendarBody.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.left_to_right));
        imvCalendarBody.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.left_to_right_screenshot));
    }

    @OnItemClick(R.id.calendar_grid)
    public void clickCellInGrid(AdapterView<?> parent, View view,
                                int position, long id) {

        if (mCustomCalendar != null) {
            // The adapter exists because initControl already ran updateCalendar; position indexes
            // the 42-date list, so the callback gets the exact date shown, which may belong to a
            // neighbouring month.
            mCustomCalendar.eventHandle(mCalendarAdapter.getItem(position), view);
        }
    }

    @OnItemLongClick(R.id.calendar_grid)
    public boolean clickLongCellInGrid(AdapterView<?> parent, View view,
                                int position, long id) {

        if (mCustomCalendar != null) {
            mCustomCalendar.eventHandleLong(mCalendarAdapter.getItem(position), view);
        }
        // Always true, consuming the long press even with no callback set, so no plain click is
        // delivered afterwards.
        return true;
    }

    public void updateCalendar() {
        updateCalendar(null);
    }

    public void updateCalendar(HashSet<Date> events) {
        ArrayList<Date> cells = new ArrayList<>();
        // Works on a copy so that stepping through days leaves currentDate untouched.
        Calendar calendar = (Calendar) currentDate.clone();

        // determine the cell for current month's beginning
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK of the 1st runs from 1 (Sunday) to 7 (Saturday); it is turned into the
        // number of leading cells taken from the previous month.
        int beginningCellNum = calendar.get(Calendar.DAY_OF_WEEK);
        UserSetting userSetting = SettingUtils.getUserSetting(getContext());
        if (userSetting == null) {
            if (beginningCellNum >= 2) {
                // Monday-first: Monday (2) gives 0 and Sunday (1) wraps to 6; a month starting on
                // Wednesday (4) gets 2 leading cells.
                beginningCellNum -= 2;
            } else {
                beginningCellNum = 6;
            }

        } else {
            switch (userSetting.first_day_of_week) {
                default:
                    if (beginningCellNum >= 2) {
                        beginningCellNum -= 2;
                    } else {
                        beginningCellNum = 6;
                    }
                    break;
                case 0:
                    // Sunday-first: Sunday gives 0 and Saturday gives 6.
                    beginningCellNum = beginningCellNum - 1;
                    break;
                case 2:
                    // Saturday-first: Saturday (7) gives 0 and every other day keeps its number,
                    // so Sunday gives 1 and Friday gives 6, matching a header that starts at index
                    // 6.
                    if (beginningCellNum == 7) {
                        beginningCellNum = 0;
                    }
                    break;
            }
        }
        // move calendar backwards to the beginning of the week
        calendar.add(Calendar.DAY_OF_MONTH, -beginningCellNum);

        // Six rows of seven: at most 6 leading cells plus 31 days is 37, so every month fits and
        // the remaining cells come from the following month.
        final int DAYS_COUNT = 42;
        while (cells.size() < DAYS_COUNT) {
            // Each date keeps currentDate's time of day rather than midnight, which matters when
            // comparing these dates with others.
            cells.add(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // A fresh adapter replaces the old one, so later clicks resolve against the grid just
        // built.
        mCalendarAdapter = new CalendarAdapter(getContext(), cells, events);
        grid.setAdapter(mCalendarAdapter);

        // Calendar.MONTH is 0-based, matching monthLabels.
        tvHeaderMonth.setText(monthLabels[currentDate.get(Calendar.MONTH)]);
        tvHeaderYear.setText(currentDate.get(Calendar.YEAR) + "");
    }

    /**
     * Cells already drawn keep their styling until they are drawn again; calling updateCalendar
     * rebuilds them with the new callback.
     */
    public void setCustomCalendar(CustomCalendar customCalendar) {
        this.mCustomCalendar = customCalendar;
    }

    /**
     * The resource passed to super is not used for cells, since getView inflates calendar_day
     * itself.
     */
    private class CalendarAdapter extends ArrayAdapter<Date> {
        private LayoutInflater inflater;
        private HashSet<Date> eventDays;

        public CalendarAdapter(Context context, ArrayList<Date> days,
                               HashSet<Date> eventDays) {
            super(context, R.layout.component_calendar, days);
            this.eventDays = eventDays;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Date date = getItem(position);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int day = cal.get(Calendar.DATE);
            int month = cal.get(Calendar.MONTH);
            int year = cal.get(Calendar.YEAR);

            // Reused views keep the previous cell's styling, so typeface and colour are reset
            // below before the decoration callback runs again.
            if (view == null) {
                view = inflater.inflate(R.layout.calendar_day, parent, false);
            }

            TextView tvDay = view.findViewById(R.id.tv_day);
            tvDay.setTypeface(null, Typeface.NORMAL);
            tvDay.setTextColor(Color.WHITE);
            tvDay.setText(String.valueOf(day));
            // Comparing only the month is enough, because 42 consecutive days never reach the same
            // month number in another year.
            if (month != currentDate.get(Calendar.MONTH)) {
                tvDay.setTextColor(ContextCompat.getColor(getContext(), R.color.transparent_black2));
            }

            if (mCustomCalendar != null) {
                // Runs after the default styling, so the callback can override it; it receives the
                // displayed month (0-based) and year rather than the cell's own.
                mCustomCalendar.decoration(date, currentDate.get(Calendar.MONTH),
                        currentDate.get(Calendar.YEAR), view, position);
            }

            return view;
        }
    }

    /**
     * Implemented by the host to style each cell and to react to taps and long presses on a date.
     */
    public interface CustomCalendar {
        void decoration(Date date, int month, int year, View view, int position);

        void eventHandle(Date date, View view);

        void eventHandleLong(Date date, View view);
    }
}
