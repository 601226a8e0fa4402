/*
 * Shows the user's period log: a chart of the newest period, a list of up to ten past periods or
 * of predicted future ones, and the average period and cycle lengths. onCreateView reads the
 * settings and the period content provider, fills the past list through updatePastPeriodData and
 * takes the averages from PeriodUtil; the two tabs switch the list between past and predicted
 * entries. The add and edit dialogs return through onActivityResult with request codes 201 and
 * 200. addPeriod, editPeriod and deletePeriod then write the provider, patch mPeriodsList in place
 * and refresh the averages. Predictions need mStartDate and the averages set first.
 */
package com.net.my.calendar.ovulation.fragments;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.core.AppConstants;
import com.net.my.calendar.ovulation.core.BaseFragment;
import com.net.my.calendar.ovulation.db.TrackingPeriodContract;
import com.net.my.calendar.ovulation.dialog.ActionDialog;
import com.net.my.calendar.ovulation.dialog.AddPeriodDialog;
import com.net.my.calendar.ovulation.dialog.EditPeriodDialog;
import com.net.my.calendar.ovulation.etc.PeriodChartView;
import com.net.my.calendar.ovulation.etc.PeriodView;
import com.net.my.calendar.ovulation.model.UserPeriod;
import com.net.my.calendar.ovulation.model.UserSetting;
import com.net.my.calendar.ovulation.util.AppUtil;
import com.net.my.calendar.ovulation.util.PeriodUtil;
import com.net.my.calendar.ovulation.util.SettingUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class PeriodLogFragment extends BaseFragment {
    /**
     * Fields marked with Bind are filled by the generated view binder when onCreateView calls
     * ButterKnife.bind, and cleared again in onDestroy.
     */
    @Bind(R.id.layoutChart)
    LinearLayout mLayoutChart;
    @Bind(R.id.layout_listview_period)
    LinearLayout mLayoutListviewPeriod;
    @Bind(R.id.lvPeriod)
    ListView mPeriodListview;
    @Bind(R.id.layoutDetail)
    LinearLayout mLayoutControl;
    @Bind(R.id.txtPast)
    TextView mTxtPast;
    @Bind(R.id.txtPredict)
    TextView mTxtPredict;
    @Bind(R.id.layoutStatistics)
    LinearLayout mLayoutStatistics;
    @Bind(R.id.txtAveragePeriodLength)
    TextView mTxtAveragePeriodLength;
    @Bind(R.id.txtAverageCycleLength)
    TextView mTxtAverageCycleLength;
    @Bind(R.id.linearLayoutAddPeriod)
    LinearLayout mLayoutAddPeriod;
    @Bind(R.id.tv_pregnancy)
    TextView mtvPregnancy;

    private InterstitialAd mInterstitialAd;
    /**
     * Rebuilt on each switch between the past and predicted lists, and null between resetLvData
     * and the new assignment.
     */
    private PeriodAdapter mAdapter = null;
    /**
     * Past periods that started on or before today, newest first, at most ten; row positions in
     * the list view and the positions returned by the edit dialog index into it.
     */
    private List<UserPeriod> mPeriodsList = null; // chu ky kinh gan nhat
    /**
     * Filled only when the predicted tab is shown; the edit and delete handlers never touch it.
     */
    private List<UserPeriod> mPeriodsPredictList = null; // du doan
    /**
     * The two averages come from indexes 0 and 1 of PeriodUtil.updateAveragePeriod. They stay 0
     * when there is no past period or when gestation is non-zero.
     */
    private int mAveragePeriodLength = 0;
    private int mAverageCycleLength = 0;
    /**
     * Start of the newest past period, in milliseconds; 0 means no period is known, and
     * getPredictPeriodsData then returns an empty list.
     */
    private long mStartDate = 0L; // gan nhat
    /**
     * Largest period value read from the provider, future rows included. It only grows, because no
     * method resets it, and it sets the common scale for every row's PeriodView.
     */
    private int mMaxPeriod = 0;

    /**
     * Opens the edit dialog for the tapped past row, with the range its new start may take,
     * bounded by its neighbours in the newest-first list.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Date fromDate;
            Date toDate;
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            // The previous position holds the newer neighbour, so the range ends the day before
            // that neighbour starts. The top row ends its range today.
            int prePos = position - 1;
            if (prePos >= 0){
                // start_date is stored in seconds, so it is multiplied by 1000 for Calendar's
                // milliseconds.
                cal.setTimeInMillis(mPeriodsList.get(prePos).start_date*1000);
                cal.add(Calendar.DATE, -1);
                toDate = cal.getTime();
            } else {
                toDate = Calendar.getInstance().getTime();
            }
            // The next position holds the older neighbour. For example, if it starts on 1 March,
            // fromDate is 20 March, 19 days later.
            int nextPos = position + 1;
            if (nextPos < mPeriodsList.size()) {
                cal.setTimeInMillis(mPeriodsList.get(nextPos).start_date*1000);
                cal.add(Calendar.DATE, 19); // bang 20 ngay
                fromDate = cal.getTime();
            } else {
                // The oldest listed row has no older neighbour, so its range starts three months
                // before its own start: a row starting on 10 June gets 10 March.
                cal.setTimeInMillis(mPeriodsList.get(position).start_date*1000);
                cal.add(Calendar.MONTH, -3);
                fromDate = cal.getTime();
            }
            showEditPeriodDialog(position, mPeriodsList.get(position), fromDate, toDate);
        }
    };

    public static PeriodLogFragment newInstance() {
        return new PeriodLogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If no settings are saved, the activity is reloaded and the rest of setup is skipped.
        super.onCreate(savedInstanceState);
        UserSetting setting = SettingUtils.getUserSetting(getContext());
        if (setting == null) {
            AppUtil.reloadActivity(getActivity());
            return;
        }
        // The options menu, with its next item, appears only when calendar_ability_mang_thai is 1.
        setHasOptionsMenu(setting.calendar_ability_mang_thai == 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_period_log_main, container, false);
        // Binding must come first, because every Bind field is used below.
        ButterKnife.bind(this, view);

        mFragmentListener.showToolBar(true);
        mFragmentListener.setTitleBar(R.string.period_main_title);
        mFragmentListener.setToolBarIcon(AppConstants.TYPE_BACK_BUTTON);
        // The tab strip is looked up in the activity's view tree, not the fragment's, and stays
        // hidden while this screen shows.
        getActivity().findViewById(R.id.tabs).setVisibility(View.GONE);

        UserSetting setting = SettingUtils.getUserSetting(getContext());
        if (setting == null) {
            AppUtil.reloadActivity(getActivity());
            return view;
        }
        // The chart is drawn only when gestation is 0, from the newest row by start_date, which
        // may be a future one, unlike the rows in mPeriodsList.
        if (setting.gestation == 0){
            // hien thi 1 lan chu ky gan nhat
            Uri userPeriod = TrackingPeriodContract.UserPeriod.USER_PERIOD_URI;
            // The LIMIT is passed inside the sort order string, so the provider is asked for only
            // the first row in descending start order.
            String sortOrder = "start_date DESC LIMIT 1";
            Cursor cursor = getContext().getContentResolver().query(userPeriod, null, null, null, sortOrder);
            if (cursor != null && cursor.moveToFirst()){
                long startDate = cursor.getLong(cursor.getColumnIndexOrThrow("start_date"));
                int menstrualCycle = cursor.getInt(cursor.getColumnIndexOrThrow("menstrual_cycle"));
                int period = cursor.getInt(cursor.getColumnIndexOrThrow("period"));
                // The cursor is closed on both branches before the method goes on, including when
                // it holds no rows.
                cursor.close();
                PeriodChartView periodChartView = new PeriodChartView(getContext(), new UserPeriod(0, startDate, menstrualCycle, period, 0, 0));
                mLayoutChart.addView(periodChartView);
            } else if (cursor != null) {
                cursor.close();
            }
        }

        // This call also sets mStartDate and mMaxPeriod, which the list rows and later predictions
        // read.
        updatePastPeriodData();
        // The averages are reset here, so a user with non-zero gestation sees 0 for both, and the
        // add button is swapped for the pregnancy text.
        mAverageCycleLength = 0;
        mAveragePeriodLength = 0;
        if (setting.gestation == 0){
            if (mPeriodsList.size() > 0){
                // Averages are requested only when at least one past period is listed; otherwise
                // both stay 0.
                int[] periodInfo = PeriodUtil.updateAveragePeriod(getContext(), null);
                mAveragePeriodLength = periodInfo[0];
                mAverageCycleLength = periodInfo[1];
            }
            mLayoutAddPeriod.setVisibility(View.VISIBLE);
            mtvPregnancy.setVisibility(View.GONE);
        } else {
            mLayoutAddPeriod.setVisibility(View.GONE);
            mtvPregnancy.setVisibility(View.VISIBLE);
        }
        mTxtAveragePeriodLength.setText(mAveragePeriodLength+"");
        mTxtAverageCycleLength.setText(mAverageCycleLength+"");

        mInterstitialAd = new InterstitialAd(getActivity());
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This runs only when onCreate enabled the options menu.
        inflater.inflate(R.menu.menu_period, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The next item opens PeriodLogGestationFragment through the base class's addFragment; any
        // other item goes to the default handling.
        switch (item.getItemId()) {
            case R.id.menu_item_next:
                addFragment(PeriodLogGestationFragment.newInstance(), true);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Detaches the adapter and the click listener before a list is rebuilt. The predicted list
     * depends on this, because it never sets a listener of its own.
     */
    private void resetLvData(){
        mAdapter = null;
        mPeriodListview.setAdapter(null);
        mPeriodListview.setOnItemClickListener(null);
    }

    /**
     * Reloads mPeriodsList from the provider and shows it with the edit listener attached, so taps
     * open the edit dialog.
     */
    public void updatePastPeriodData(){
        resetLvData();
        mPeriodsList = getPastPeriodsData();
        mAdapter = new PeriodAdapter(getContext(), mPeriodsList);
        // type is set before setAdapter, so the first getView already shows the stored period
        // value in each row.
        mAdapter.type = 0;
        mAdapter.notifyDataSetChanged();
        mPeriodListview.setAdapter(mAdapter);
        mPeriodListview.setOnItemClickListener(mOnItemClickListener);
    }

    private List<UserPeriod> getPastPeriodsData(){
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        // Today's date in seconds, the same unit as the start_date column, so the two can be
        // compared directly.
        long current = cal.getTimeInMillis()/1000L;
        List<UserPeriod> periodsList = new ArrayList<>();
        Uri userPeriod = TrackingPeriodContract.UserPeriod.USER_PERIOD_URI;
        String sortOrder = "start_date DESC";
        Cursor cursor =  getContext().getContentResolver().query(userPeriod, null, null, null, sortOrder);
        int countList = 0;

        // Rows come newest first; rows that start after today are read but not added to the list.
        while (cursor != null && cursor.moveToNext()){
            int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            long startDate = cursor.getLong(cursor.getColumnIndexOrThrow("start_date"));
            int menstrualCycle = cursor.getInt(cursor.getColumnIndexOrThrow("menstrual_cycle"));
            int period = cursor.getInt(cursor.getColumnIndexOrThrow("period"));
            int isCurrent = cursor.getInt(cursor.getColumnIndexOrThrow("current"));
            // mStartDate is overwritten while no row has been added yet. For example, with starts
            // on 20 July, 1 July and 3 June and today 10 July, it takes 20 July and then 1 July,
            // and keeps 1 July. If every row is in the future, it ends at the oldest one.
            if (countList == 0){
                mStartDate = startDate*1000;
            }
            if (current >= startDate){
                periodsList.add(new UserPeriod(id, startDate, menstrualCycle, period, 1, isCurrent));
                countList++;
            }
            // Future rows also raise the maximum, so rows that are not listed can still widen the
            // chart scale.
            if (mMaxPeriod < period){
                mMaxPeriod = period;
            }
            // Reading stops after ten past periods, so older rows are never counted, not even for
            // mMaxPeriod.
            if (countList == 10){
                break;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return periodsList;
    }

    /**
     * No item listener is set, so tapping a predicted row does nothing, because resetLvData
     * removed the past list's listener.
     */
    public void updatePredictPeriodData(){
        resetLvData();
        mPeriodsPredictList = getPredictPeriodsData();
        mAdapter = new PeriodAdapter(getContext(), mPeriodsPredictList);
        mAdapter.type = 1;
        mAdapter.notifyDataSetChanged();
        mPeriodListview.setAdapter(mAdapter);
    }

    /**
     * Collects future period starts month by month, beginning with the current month, from
     * PeriodUtil.getPeriodInMonth with mStartDate and the two averages. The result is empty when
     * mStartDate is 0.
     */
    public List<UserPeriod> getPredictPeriodsData(){
        List<UserPeriod> predictList = new ArrayList<>();
        if (mStartDate != 0){
            Calendar cal = Calendar.getInstance();
            int desiredMonth = cal.get(Calendar.MONTH);
            int desiredYear = cal.get(Calendar.YEAR);
            // Each start after now uses up one count, and the loop only checks the count between
            // months. A month that yields several starts can therefore push the list past 30
            // entries.
            int count = 30;
            while (count > 0){
                ArrayList<ArrayList<Calendar>> periodInMonth =  PeriodUtil.getPeriodInMonth(desiredMonth, desiredYear, new Date(mStartDate), mAverageCycleLength, mAveragePeriodLength);
                for (ArrayList<Calendar> calendars : periodInMonth) {
                    // The clone keeps the current calendar's settings; only its time is replaced
                    // by the first day of the predicted period before it is compared with now.
                    Calendar temp = (Calendar) cal.clone();
                    temp.setTime(calendars.get(0).getTime());
                    // Only starts strictly after the present moment are added; earlier starts in
                    // the current month are skipped.
                    if (temp.after(cal)){
                        predictList.add(new UserPeriod(calendars.get(0).getTime().getTime()/1000, mAveragePeriodLength, mAverageCycleLength, 1, 0));
                        count--;
                    }
                }
                desiredMonth++;
                // After December the month index wraps to 0 and the year goes up by one.
                if (desiredMonth == 12){
                    desiredMonth = 0; // january
                    desiredYear += 1;
                }
            }
            long previousStartDate = 0;
            // Only an entry whose start equals the one just before it is removed; equal starts
            // that are not next to each other both stay.
            for (Iterator<UserPeriod> iterator = predictList.iterator(); iterator.hasNext(); ) {
                UserPeriod p = iterator.next();
                if (previousStartDate > 0){
                    if (previousStartDate == p.start_date) {
                        iterator.remove();
                    }
                }
                previousStartDate = p.start_date;
            }
        }
        return predictList;
    }

    /**
     * Request code 201 routes this dialog's result to addPeriod through onActivityResult.
     */
    private void showAddPeriodDialog(){
        AddPeriodDialog addDialog = new AddPeriodDialog();
        addDialog.setTargetFragment(this, 201);
        addDialog.show(getFragmentManager(), "add_period_dialog");
    }

    /**
     * The two dates are the range bounds computed by the item listener; the dialog stores them as
     * fromDate and toDate.
     */
    private void showEditPeriodDialog(int position, UserPeriod period, Date previousPeriodStartDate, Date nextPeriodStartDate){
        EditPeriodDialog editDialog = new EditPeriodDialog();
        editDialog.period = period;
        editDialog.position = position;
        editDialog.fromDate = previousPeriodStartDate;
        editDialog.toDate = nextPeriodStartDate;
        // Request code 200 routes this dialog's result to editPeriod or deletePeriod.
        editDialog.setTargetFragment(this, 200);
        editDialog.show(getFragmentManager(), "edit_period_dialog");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 200:
                // The dialog reports a delete through the cancel code.
                if (resultCode == Activity.RESULT_OK){
                    editPeriod(data);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    deletePeriod(data);
                }
                break;
            case 201:
                addPeriod(data);
                break;
        }
    }

    /**
     * Saves a start date from the add dialog. If its span overlaps a listed period, that row is
     * overwritten. If it lies within 19 days of a listed start, it is refused with an error.
     * Otherwise a new row is inserted and the list, chart and averages are rebuilt.
     */
    private void addPeriod(Intent data){
        long start_date = data.getExtras().getLong("start_date");
        UserSetting setting = SettingUtils.getUserSetting(getContext());
        if (setting == null) {
            return;
        }
        int menstrualCycle = setting.period_len;
        int period = setting.cycle_len;
        Uri userPeriod = TrackingPeriodContract.UserPeriod.USER_PERIOD_URI;

        ContentValues values = new ContentValues();
        ContentResolver cr = getContext().getContentResolver();

        boolean isUpdated = false;
        boolean isErrorDay = false;
        int position = 0;
        // Rows are checked newest first, and the loop stops at the first one that overlaps or lies
        // too close; later rows are not examined.
        for (UserPeriod p : mPeriodsList) {
            long addStartDate = start_date;
            // Spans are in seconds: a start on day D with a length of 5 ends at D plus 5 times
            // 86400.
            long addEndDate = (start_date + 86400 * menstrualCycle);
            long currentStartDate = p.start_date;
            long currentEndDate = (p.start_date + 86400 * p.menstrual_cycle);
            // A span counts as overlapping when the new start or the new end falls inside the
            // listed span, ends included.
            if ((addStartDate >= currentStartDate && addStartDate <= currentEndDate) || (addEndDate >= currentStartDate && addEndDate <= currentEndDate)) {
                values.put("start_date", start_date);
                values.put("menstrual_cycle", menstrualCycle);
                values.put("period", period);
                values.put("current", 0);
                // update
                Uri currentPeriodUri = userPeriod.buildUpon().appendPath(Integer.toString(p.id)).build();
                cr.update(currentPeriodUri, values, null, null);
                isUpdated = true;

                // cap nhat lai du lieu
                mPeriodsList.get(position).start_date = start_date;
                mPeriodsList.get(position).menstrual_cycle = menstrualCycle;
                mPeriodsList.get(position).period = period;
                mAdapter.notifyDataSetChanged();
                break;
            } else {
                // Whole days between the two starts, with the remainder dropped: 19 days and 23
                // hours gives 19, which is refused, and 20 days is accepted.
                long distance = (Math.abs(addStartDate - currentStartDate) / 86400L);
                if(distance <= 19L){
                    isErrorDay = true;
                    break;
                }
            }
            position++;
        }

        if (!isUpdated && !isErrorDay) {
            //add
            values.put("start_date", start_date);
            values.put("menstrual_cycle", menstrualCycle);
            values.put("period", period);
            values.put("current", 0);
            values.put("user_id", 1);
            Uri insertUri = cr.insert(TrackingPeriodContract.UserPeriod.USER_PERIOD_URI, values);
            ContentUris.parseId(insertUri);
            // The list is reloaded newest first, as the edit dialog's range needs.
            updatePastPeriodData();

            // The chart is redrawn only when the new row is the only past period; otherwise the
            // chart built in onCreateView stays.
            if (mPeriodsList.size() == 1) {
                mLayoutChart.removeAllViews();
                PeriodChartView periodChartView = new PeriodChartView(getContext(), new UserPeriod(0, start_date, menstrualCycle, period, 1, 0));
                mLayoutChart.addView(periodChartView);
            }

            // The averages are refreshed only on insert; the overlap-update branch above leaves
            // the labels as they were.
            int[] periodInfo = PeriodUtil.updateAveragePeriod(getContext(), null); // update chu ky
            mAveragePeriodLength = periodInfo[0];
            mAverageCycleLength = periodInfo[1];
            mTxtAverageCycleLength.setText(mAverageCycleLength + "");
            mTxtAveragePeriodLength.setText(mAveragePeriodLength + "");
        } else if (isErrorDay) {
            // The dialog's action does nothing, so the dialog only informs the user and nothing is
            // saved.
            showErrorDialog(getString(R.string.error_add_period), new ActionDialog() {
                @Override
                public void action() {
                    return;
                }
            });
        }
    }

    /**
     * Applies the edit dialog's values to the listed row, writes them to the provider as a
     * one-operation batch and refreshes the averages.
     */
    private void editPeriod(Intent data){
        Bundle bundle = data.getExtras();
        // position is the index that showEditPeriodDialog handed to the dialog, returned
        // unchanged.
        int position = bundle.getInt("position");
        long start_date = bundle.getLong("start_date");
        int missingBloodDays = bundle.getInt("missingBloodDays");
        int period = bundle.getInt("period");
        mPeriodsList.get(position).start_date = start_date;
        // The dialog's missingBloodDays value is stored in menstrual_cycle, the length that the
        // row's bar and date span use.
        mPeriodsList.get(position).menstrual_cycle = missingBloodDays;
        mPeriodsList.get(position).period = period;
        mAdapter.notifyDataSetChanged();
        // The edit keeps the list order, so its head still holds the latest past start.
        mStartDate = mPeriodsList.get(0).start_date * 1000;

        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
        ContentResolver cr = getContext().getContentResolver();
        Uri userPeriod = TrackingPeriodContract.UserPeriod.USER_PERIOD_URI;

        Uri currentPeriodUri = userPeriod.buildUpon().appendPath(Integer.toString(mPeriodsList.get(position).id)).build();
        batch.add(ContentProviderOperation.newUpdate(currentPeriodUri).withValue("start_date", mPeriodsList.get(position).start_date)
                .withValue("menstrual_cycle", mPeriodsList.get(position).menstrual_cycle)
                .withValue("period", mPeriodsList.get(position).period)
                .build());
        try {
            // A failed batch is only printed: the in-memory row has already changed, and the
            // averages below are still refreshed.
            cr.applyBatch(TrackingPeriodContract.CONTENT_AUTHORITY, batch);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }

        int[] periodInfo = PeriodUtil.updateAveragePeriod(getContext(), null); // update chu ky
        mAveragePeriodLength = periodInfo[0];
        mAverageCycleLength = periodInfo[1];
        mTxtAverageCycleLength.setText(mAverageCycleLength + "");
        mTxtAveragePeriodLength.setText(mAveragePeriodLength + "");
    }

    /**
     * Removes the row at the dialog's position from the list and from the provider. When it was
     * the last listed period, mStartDate, the chart and the averages are cleared instead of
     * recomputed.
     */
    private boolean deletePeriod(Intent data){
        boolean isDeleted = false;
        int position = data.getExtras().getInt("position");
        // Removing by index returns the element that was taken out, and its id selects the
        // provider row to delete.
        UserPeriod period  = mPeriodsList.remove(position);
        if (period != null){
            if (mPeriodsList.size() == 0){
                Uri userPeriod = TrackingPeriodContract.UserPeriod.USER_PERIOD_URI;
                Uri currentPeriodUri = userPeriod.buildUpon().appendPath(Integer.toString(period.id)).build();
                getContext().getContentResolver().delete(currentPeriodUri, null, null);

                mStartDate = 0; // reset lai truong hop khi ko co chu ky kinh trong DB
                mLayoutChart.removeAllViews();
                mAveragePeriodLength = 0;
                mAverageCycleLength = 0;
                mTxtAverageCycleLength.setText(mAverageCycleLength + "");
                mTxtAveragePeriodLength.setText(mAveragePeriodLength+"");
                mAdapter.notifyDataSetChanged();
                isDeleted = true;
            } else {
                mAdapter.notifyDataSetChanged();

                Uri userPeriod = TrackingPeriodContract.UserPeriod.USER_PERIOD_URI;
                Uri currentPeriodUri = userPeriod.buildUpon().appendPath(Integer.toString(period.id)).build();
                getContext().getContentResolver().delete(currentPeriodUri, null, null);
                // The list stays newest first, so its head is now the latest past start.
                mStartDate = mPeriodsList.get(0).start_date * 1000;

                // The averages are recomputed after the delete, so the removed row is no longer
                // stored when they are read.
                int[] periodInfo = PeriodUtil.updateAveragePeriod(getContext(), null); // update chu ky
                mAveragePeriodLength = periodInfo[0];
                mAverageCycleLength = periodInfo[1];
                mTxtAverageCycleLength.setText(mAverageCycleLength + "");
                mTxtAveragePeriodLength.setText(mAveragePeriodLength + "");
                isDeleted = true;
            }
        }
        return isDeleted;
    }

    @OnClick(R.id.linearLayoutAddPeriod)
    protected void clickAddPeriodDialog(){
        showAddPeriodDialog();
    }

    @OnClick(R.id.txtPast)
    protected void clickPast(){
        // The list is shown again because clickPredict may have hidden it, and it is reloaded from
        // the provider rather than reused.
        mLayoutListviewPeriod.setVisibility(View.VISIBLE);
        updatePastPeriodData();
        mLayoutListviewPeriod.invalidate();
        mLayoutStatistics.invalidate();

        // The two background colours mark which tab is selected.
        mTxtPast.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blue_light)); // selected color
        mTxtPredict.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey_light_2));
    }

    @OnClick(R.id.txtPredict)
    protected void clickPredict(){
        UserSetting userSetting = SettingUtils.getUserSetting(getContext());
        // Predictions are shown only when gestation is 0 and calendar_future_period is 1;
        // otherwise the list area is hidden.
        if (userSetting.gestation == 0 && userSetting.calendar_future_period == 1){
            mLayoutListviewPeriod.setVisibility(View.VISIBLE);
            updatePredictPeriodData();
        } else {
            mLayoutListviewPeriod.setVisibility(View.GONE);
        }
        mTxtPast.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey_light_2));
        mTxtPredict.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blue_light));
        // The pregnancy text is hidden on this tab in both branches.
        mtvPregnancy.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this the Bind fields are null, so no view may be touched later in the fragment's
        // life.
        ButterKnife.unbind(this);
    }

    /**
     * Draws each period row: an ad slot on some rows, a PeriodView bar on the common mMaxPeriod
     * scale, a length label aligned to the bar, a day count, and the date span with the year.
     */
    public class PeriodAdapter extends ArrayAdapter<UserPeriod> {
        private LayoutInflater inflater;
        private List<UserPeriod> periodsList;
        VideoController mVideoController;
        public int type = 0; // 0 -> past; 1 -> predict
        public PeriodAdapter(Context context, List<UserPeriod> periodsList) {
            super(context, R.layout.period_listview_item, periodsList);
            inflater = LayoutInflater.from(context);
            // The adapter keeps the same list object the fragment holds, so in-place edits by the
            // fragment show up after notifyDataSetChanged.
            this.periodsList = periodsList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View root = convertView;
            UserPeriod period = periodsList.get(position);
            // A recycled row is reused as is, so every child view below is reset for the current
            // position.
            if (root == null) {
                root = inflater.inflate(R.layout.period_listview_item, parent, false);
            }

            RelativeLayout layoutPeriodLength = root.findViewById(R.id.layoutPeriodLength);
            RelativeLayout layoutPeriod = root.findViewById(R.id.layoutPeriod);
            TextView txtPeriodLength = root.findViewById(R.id.txtPeriodLength); // ChuKy
            TextView txtPeriodDay = root.findViewById(R.id.txtPeriodDay); // NgayThu
            TextView txtDate = root.findViewById(R.id.txtDate);
            TextView txtPeriodYear = root.findViewById(R.id.txtPeriodYear);
            RelativeLayout layoutChart = root.findViewById(R.id.layoutChart);
            RelativeLayout rlAds = root.findViewById(R.id.ads_layout);

            NativeExpressAdView mAdView = new NativeExpressAdView(getContext());
            mAdView.setAdUnitId(getString(R.string.admob_native_log));
            mAdView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 80));
            // A recycled row still holds the views added for its earlier position.
            rlAds.removeAllViews();
            rlAds.addView(mAdView);
            rlAds.setVisibility(View.GONE);
            // The ad slot is made visible and loaded only on rows 0, 3, 7 and 12; on other rows it
            // stays hidden.
            switch (position) {
                case 0:
                case 3:
                case 7:
                case 12:
                    rlAds.setVisibility(View.VISIBLE);
                    AppUtil.loadAds(mVideoController, mAdView);
                    break;
            }
            // Every row's bar area gets a fixed height of 30 dp, converted to pixels for the
            // current screen.
            LinearLayout.LayoutParams paramsLayoutPeriod = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtil.dpToPx(getContext(), 30));
            layoutPeriod.setLayoutParams(paramsLayoutPeriod);

            // The bar scale is shared through mMaxPeriod, so bar lengths can be compared across
            // rows.
            PeriodView periodView = new PeriodView(getContext(), period, 0, mMaxPeriod);
            layoutChart.removeAllViews();
            layoutChart.addView(periodView);

            // The length label is as wide as the bar and shifted right by the circle radius plus
            // the side margin, so it sits over the bar.
            LinearLayout.LayoutParams paramsPeriodLength = new LinearLayout.LayoutParams(Math.round(periodView.getPeriodWidth()), LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsPeriodLength.setMargins(periodView.getCircleRadius() + periodView.getMarginLeftRight(), 0, 0, 0);
            layoutPeriodLength.setLayoutParams(paramsPeriodLength);
            txtPeriodLength.setText(period.menstrual_cycle + "");
            if (type == 0){
                txtPeriodDay.setText(period.period+"");
            } else {
                // For predicted rows, the count is the number of days since the previous predicted
                // start. For example, a previous start on 1 August and this one on 29 August gives
                // 28. The first row has no previous start and stays blank.
                if (position > 0){
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(period.start_date*1000);
                    Date startDate = cal.getTime();
                    cal.setTimeInMillis(periodsList.get(position - 1).start_date*1000);
                    Date preStartDate = cal.getTime();
                    int count = 0;
                    // The loop moves the earlier date forward one day at a time until it is no
                    // longer before this start.
                    while (startDate.after(preStartDate)) {
                         count++;
                        cal.add(Calendar.DATE, 1);
                        preStartDate = cal.getTime();
                    }
                    txtPeriodDay.setText(count + "");
                } else {
                    txtPeriodDay.setText("");
                }
            }

            Date startDate = new Date(period.start_date*1000);
            Calendar cal = Calendar.getInstance();
            cal.setTime(startDate);
            int sday = cal.get(Calendar.DAY_OF_MONTH);
            int sm = cal.get(Calendar.MONTH)+1;
            int sy = cal.get(Calendar.YEAR);
            // The span ends menstrual_cycle minus 1 days after the start. A start on 30 January
            // with a length of 5 ends on 3 February, shown as day and month pairs through
            // AppUtil.numberToString.
            cal.add(Calendar.DAY_OF_MONTH, period.menstrual_cycle - 1); // them moi ngay thang
            int eday = cal.get(Calendar.DAY_OF_MONTH);
            int em = cal.get(Calendar.MONTH)+1;
            String st = AppUtil.numberToString(sday) + "/" +  AppUtil.numberToString(sm) + " - " + AppUtil.numberToString(eday) + "/" +  AppUtil.numberToString(em);
            txtDate.setText(st);
            // Only the start's year is shown, even when the span runs into the next year.
            txtPeriodYear.setText(sy+"");
            return root;
        }
    }
}
