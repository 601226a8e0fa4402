/*
 * Shows a user's logged periods and upcoming predicted periods. onCreateView loads the stored
 * periods and user settings, fills two average-length labels and a chart, and lists the stored
 * periods first. The two tab labels swap highlight colors and rebuild the list adapter, either
 * from the stored list or from a list projected from the newest database row and the averages.
 * mAveragePeriodLength and mAverageCycleLength are set in onCreateView and read by the chart, the
 * labels and the prediction, so prediction relies on onCreateView having run first.
 */
package com.net.my.calendar.ovulation.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.core.AppConstants;
import com.net.my.calendar.ovulation.core.BaseFragment;
import com.net.my.calendar.ovulation.db.DbUtils;
import com.net.my.calendar.ovulation.db.TrackingPeriodContract;
import com.net.my.calendar.ovulation.etc.PeriodView;
import com.net.my.calendar.ovulation.model.UserPeriod;
import com.net.my.calendar.ovulation.model.UserSetting;
import com.net.my.calendar.ovulation.util.AppUtil;
import com.net.my.calendar.ovulation.util.PeriodUtil;
import com.net.my.calendar.ovulation.util.SettingUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class PeriodLogGestationFragment extends BaseFragment{

    private final String TAG = this.getClass().getName();

    @Bind(R.id.layoutChart)
    LinearLayout mLayoutChart;
    @Bind(R.id.lvPeriod)
    ListView mPeriodListview;
    @Bind(R.id.txtAveragePeriodLength)
    TextView mTxtAveragePeriodLength;
    @Bind(R.id.txtAverageCycleLength)
    TextView mTxtAverageCycleLength;
    @Bind(R.id.txtPast)
    TextView mTxtPast;
    @Bind(R.id.txtPredict)
    TextView mTxtPredict;

    /**
     * Averages in days. They stay 0 when settings are missing or no period is stored.
     */
    private int mAveragePeriodLength = 0;
    private int mAverageCycleLength = 0;

    private PeriodGestationAdapter adapter = null;
    private List<UserPeriod> periodsList = null, periodsPredictList = null;

    /**
     * The arguments are an empty Bundle, and nothing in the fragment reads them.
     */
    public static PeriodLogGestationFragment newInstance() {
        PeriodLogGestationFragment f = new PeriodLogGestationFragment();
        Bundle bundle = new Bundle();
        f.setArguments(bundle);
        return f;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentListener.showToolBar(true);
        mFragmentListener.setTitleBar(R.string.period_conception_title);
        mFragmentListener.setToolBarIcon(AppConstants.TYPE_BACK_BUTTON);
        View mainView = inflater.inflate(R.layout.fragment_period_log_gestation, container, false);
        ButterKnife.bind(this, mainView);

        periodsList = DbUtils.getUserPeriodList(getContext(), "0");
        UserSetting userSetting = SettingUtils.getUserSetting(getContext());

        // Without settings the activity is reloaded and the labels and list stay unfilled. The
        // chart below is still added, with both averages at 0.
        if(userSetting == null){
            AppUtil.reloadActivity(getActivity());
        } else {
            // With no stored periods the averages are forced to 0 even when settings hold lengths,
            // so the labels show 0 and the chart gets zeros.
            if(periodsList.size() > 0) {
                mAveragePeriodLength = userSetting.period_len;
                mAverageCycleLength = userSetting.cycle_len;
            } else {
                mAveragePeriodLength = 0;
                mAverageCycleLength = 0;
            }
            updateData();
            updatePastPeriodData();
        }
        // Built once the averages above are read, as it draws their shares.
        mLayoutChart.addView(new PeriodView(getContext(), mAveragePeriodLength, mAverageCycleLength, 0));
        return mainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls every @Bind field, so view fields cannot be used after this point. It
        // runs with the view, so a fragment kept on the back stack does not hold the old views.
        ButterKnife.unbind(this);
    }

    /**
     * An average of 5 shows as 5, a space, then the localized day string.
     */
    private void updateData(){
        mTxtAveragePeriodLength.setText(mAveragePeriodLength + " " + getContext().getString(R.string.day));
        mTxtAverageCycleLength.setText(mAverageCycleLength + " " + getContext().getString(R.string.day));
    }

    /**
     * The old adapter and listener are dropped before a new adapter is attached, so rows from the
     * other tab never linger.
     */
    private void resetLvData(){
        adapter = null;
        mPeriodListview.setAdapter(null);
        mPeriodListview.setOnItemClickListener(null);
    }

    public void updatePastPeriodData(){
        resetLvData();

        // A null stored list is replaced by an empty one, so the adapter always receives a list.
        if(periodsList == null){
            periodsList = new ArrayList<UserPeriod>();
        }
        adapter = new PeriodGestationAdapter(getContext(), periodsList);
        adapter.notifyDataSetChanged();
        mPeriodListview.setAdapter(adapter);
    }

    public void updatePredictPeriodData(){
        resetLvData();
        periodsPredictList = getPredictPeriodsData();
        adapter = new PeriodGestationAdapter(getContext(), periodsPredictList);
        adapter.notifyDataSetChanged();
        mPeriodListview.setAdapter(adapter);
    }

    public List<UserPeriod> getPredictPeriodsData(){
        List<UserPeriod> periodsList = new ArrayList<UserPeriod>();
        UserSetting us = SettingUtils.getUserSetting(getContext());
        // A nonzero gestation setting yields an empty prediction list. Missing settings fall
        // through and predict as usual.
        if(us != null && us.gestation != 0) {
            return periodsList;
        }
        // Rows are sorted by start_date descending, so moveToFirst lands on the newest logged
        // period, whose start anchors the projection.
        Cursor cursor = getContext().getContentResolver().query(TrackingPeriodContract.UserPeriod.USER_PERIOD_URI, null, null, null, "start_date desc");
        if (cursor != null && cursor.moveToFirst()) {
            // start_date is stored in seconds and is scaled by 1000L to milliseconds for the Date
            // below.
            long startDate = cursor.getLong(cursor.getColumnIndexOrThrow("start_date"));
            cursor.getInt(cursor.getColumnIndexOrThrow("menstrual_cycle"));
            cursor.getInt(cursor.getColumnIndexOrThrow("period"));
            cursor.close();
            Calendar calendar = Calendar.getInstance();
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);
            // Months are scanned forward from the current one until 30 starts later than now are
            // collected, well above the 12 kept at the end.
            int count = 30;
            while (count >0){
                // Each inner list holds the days of one period in that month, and only its first
                // day is used as the start.
                ArrayList<ArrayList<Calendar>> periodInMonth = PeriodUtil.getPeriodInMonth(month, year, new Date(1000L*startDate), mAverageCycleLength, mAveragePeriodLength);
                for(ArrayList<Calendar> dates : periodInMonth) {
                    Calendar startCD = (Calendar) calendar.clone();
                    startCD.setTime(dates.get(0).getTime());
                    // Only starts strictly after the current moment count, so a start earlier
                    // today or in the past is skipped.
                    if(startCD.after(calendar)){
                        // The start is converted back to seconds so predicted rows use the same
                        // start_date unit the adapter expects.
                        periodsList.add(new UserPeriod(0, dates.get(0).getTime().getTime()/1000, mAveragePeriodLength, mAverageCycleLength, 1L, 0));
                        count--;
                    }
                }
                month++;
                // Calendar months are 0-based, so after 11 the month wraps to 0 and the year
                // advances by one.
                if(month == 12){
                    month = 0;
                    year++;
                }
            }
            // drop consecutive duplicates by start date
            long start_date = 0;
            // Only neighbouring items are compared, so a start that appears twice in a row is kept
            // once. The start_date > 0 test lets the first item through.
            for(Iterator<UserPeriod> i = periodsList.iterator(); i.hasNext(); ) {
                UserPeriod item = i.next();
                if(start_date > 0 && start_date == item.start_date){
                    i.remove();
                }
                start_date = item.start_date;
            }
            List<UserPeriod> pl = new ArrayList<UserPeriod>();
            // Keeps the first 12 predictions in scan order, beginning with the current month.
            for(int idx=0; idx<12; idx++) {
                pl.add(periodsList.get(idx));
            }
            periodsList = pl;
        } else if (cursor != null) {
            cursor.close();
        }
        return periodsList;
    }

    @OnClick(R.id.txtPast)
    protected void clickPast(){
        mTxtPast.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blue_light));
        mTxtPredict.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey_light_2));
        updatePastPeriodData();
    }

    @OnClick(R.id.txtPredict)
    protected void clickPredict(){
        mTxtPast.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey_light_2));
        mTxtPredict.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blue_light));
        updatePredictPeriodData();
    }

    /**
     * Non-static inner class, so it logs under the fragment's TAG. Each row shows a computed start
     * and end date rather than the stored dates.
     */
    public class PeriodGestationAdapter extends ArrayAdapter<UserPeriod>{

        private LayoutInflater inflater;
        private List<UserPeriod> periodsList;

        public PeriodGestationAdapter(Context context, List<UserPeriod> objects) {
            super(context, R.layout.period_gestation_listview_item, objects);
            this.inflater = LayoutInflater.from(context);
            this.periodsList = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Settings are read for every row to get the date format and the luteal length.
            UserSetting us = SettingUtils.getUserSetting(getContext());
            if(periodsList.size() <= 0){
                Log.d(TAG, "PeriodGestationAdapter: size of list <= 0");
                return null;
            }
            UserPeriod row = periodsList.get(position);

            if(convertView == null){
                convertView = inflater.inflate(R.layout.period_gestation_listview_item, parent, false);
            }

            TextView txtStart = convertView.findViewById(R.id.txtStart);
            TextView txtEnd = convertView.findViewById(R.id.txtEnd);

            // start_date is in seconds. Multiplying by 1000L keeps the product in long range.
            Date date = new Date(row.start_date * 1000L);
            Calendar c = Calendar.getInstance();
            c.setTime(date);

            SimpleDateFormat appDate = SettingUtils.getDateFormat(us.date_format);
            try{
                // The span starts at period - luteal_len - 5 days from the row's start and ends 6
                // days later. For example, period 5 and luteal_len 14 give an offset of -14, so a
                // start on day 20 shows day 6 to day 12.
                c.add(Calendar.DAY_OF_MONTH, (row.period-us.luteal_len-5));
                txtStart.setText(appDate.format(c.getTime()));
                c.add(Calendar.DAY_OF_MONTH, 6);
                txtEnd.setText(appDate.format(c.getTime()));
            }catch (Exception ex){
                Log.e(TAG, "Parse date is failed");
            }
            return convertView;
        }



    }
}
