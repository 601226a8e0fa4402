/*
 * Shows the medicines stored in the user medicine note provider for one chosen day, split into a
 * "tranh thai" group and a "khac" group. Each group has its own RecyclerView and an empty-state
 * label. onCreateView binds the views, sets up the toolbar, hides the activity's tabs and calls
 * attachDataToRecyclerView. That method clears both lists, refills them through getData and builds
 * an adapter for each non-empty group. useMedicine adds a day count to, or removes it from, a
 * medicine's comma-separated used_days column. One add button opens a type-picker dialog whose
 * answer comes back through onActivityResult, and the other opens the editor for a new "khac"
 * medicine.
 */
package com.net.my.calendar.ovulation.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.adapter.MedicineAdapter;
import com.net.my.calendar.ovulation.core.AppConstants;
import com.net.my.calendar.ovulation.core.BaseFragment;
import com.net.my.calendar.ovulation.db.TrackingPeriodContract;
import com.net.my.calendar.ovulation.dialog.AddTranhThaiMedicineDialog;
import com.net.my.calendar.ovulation.model.UserMedicineNote;
import com.net.my.calendar.ovulation.model.UserSetting;
import com.net.my.calendar.ovulation.util.AppUtil;
import com.net.my.calendar.ovulation.util.SettingUtils;

import java.util.ArrayList;
import java.util.List;

public class NoteMedicineFragment extends BaseFragment {
    /**
     * These fields are package-private rather than private so the binder class in this package can
     * assign them.
     */
    @Bind(R.id.tv_thuoc_tranh_thai_empty)
    TextView mtvThuocTranhThaiEmpty;
    @Bind(R.id.tv_thuoc_khac_empty)
    TextView mtvThuocKhacEmpty;
    @Bind(R.id.rv_thuoc_tranh_thai)
    RecyclerView mrvThuocTranhThai;
    @Bind(R.id.rv_thuoc_khac)
    RecyclerView mrvThuocKhac;
    @Bind(R.id.ll_thuoc_tranh_thai)
    LinearLayout mllThuocTranhThai;

    /**
     * Holds the day given to newInstance and stays 0 when the fragment has no arguments. Queries
     * and adapters receive it divided by 1000, so 1,600,000,000,000 becomes 1,600,000,000.
     */
    private long mDate;

    private MedicineAdapter mMedicineAdapterTranhThai;
    private MedicineAdapter mMedicineAdapterKhac;

    /**
     * Both lists are filled by getData and, being fields, outlive a rebuilt view, which is why
     * attachDataToRecyclerView clears them first.
     */
    private List<UserMedicineNote> mMedicineTranhThai = new ArrayList<>();
    private List<UserMedicineNote> mMedicineKhac = new ArrayList<>();

    /**
     * Puts the day into the arguments bundle so onCreate reads it back, including when the system
     * recreates the fragment.
     */
    public static NoteMedicineFragment newInstance(long date) {
        NoteMedicineFragment fragment = new NoteMedicineFragment();
        Bundle args = new Bundle();
        args.putLong("date", date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mDate = getArguments().getLong("date");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_note_medicine, null, false);
        ButterKnife.bind(this, rootView);

        mFragmentListener.showToolBar(true);
        mFragmentListener.setTitleBar(R.string.note_medicine_information);
        mFragmentListener.setToolBarIcon(AppConstants.TYPE_BACK_BUTTON);

        // The tabs belong to the host activity, so they are looked up there and hidden while this
        // screen is shown.
        TabLayout tabLayout = getActivity().findViewById(R.id.tabs);
        tabLayout.setVisibility(View.GONE);

        attachDataToRecyclerView();
        return rootView;
    }

    /**
     * Reads the row for id, adds countday to its used_days list or removes it according to
     * isChecked, and writes the list back. For example, with "3,5" stored, checking 7 gives
     * "3,5,7", unchecking 5 gives "3", and checking 5 again leaves "3,5" unchanged.
     */
    public void useMedicine(int id, boolean isChecked, long countday) {
        Uri uri = TrackingPeriodContract.UserMedicineNote.USER_MEDICINE_NOTE_URI;
        // Appending the id selects a single row, so both the query and the update touch only that
        // medicine.
        uri = uri.buildUpon().appendPath(Integer.toString(id)).build();

        Cursor cursor = getContext().getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();

            String usedDayStr = cursor.getString(cursor.getColumnIndexOrThrow("used_days"));
            String result = usedDayStr;

            // When nothing is stored yet, the new day becomes the whole list.
            if (usedDayStr == null && isChecked) {
                result = countday + "";
            } else {
                String[] usedDays = usedDayStr.split(",");
                String newUsedDays = null;
                boolean isExist = false;
                // One pass both detects countday and rebuilds the list without it, joining the
                // remaining entries with commas in their stored order.
                for (String day : usedDays) {
                    if (day.equals(countday + "")) {
                        isExist = true;
                    } else {
                        newUsedDays = newUsedDays != null ? newUsedDays + "," + day : day;
                    }
                }
                if (isChecked && !isExist) {
                    // The new day goes at the end, so the list keeps insertion order, not numeric
                    // order.
                    result = usedDayStr + "," + countday;
                } else if (!isChecked && isExist) {
                    result = newUsedDays;
                }
            }

            // result stays the stored list when membership would not change, so no update is
            // issued. Unchecking the only day stores null, the empty list.
            if (!TextUtils.equals(result, usedDayStr)) {
                ContentValues value = new ContentValues();
                value.put("used_days", result);
                getContext().getContentResolver().update(uri, value, null, null);
            }
            cursor.close();
        }
    }

    /**
     * Appends every medicine that is taken daily, or that starts on or before the shown day, to
     * one of the two lists by medicine_type. It does not clear the lists, so callers must clear
     * them first.
     */
    private void getData() {
        String where = "is_daily_using = ? OR start_date <= ?";
        // mDate / 1000 is compared with start_date, while is_daily_using = 1 brings a row in
        // whatever its start_date.
        String[] whereArgs = new String[]{String.valueOf(1), String.valueOf(mDate / 1000)};
        Cursor cursor = getContext().getContentResolver().query(TrackingPeriodContract.UserMedicineNote.USER_MEDICINE_NOTE_URI, null, where, whereArgs, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                int medicine_type = cursor.getInt(cursor.getColumnIndexOrThrow("medicine_type"));
                int is_notification = cursor.getInt(cursor.getColumnIndexOrThrow("is_notification"));
                int notification_time = cursor.getInt(cursor.getColumnIndexOrThrow("notification_time"));
                String medicine_name = cursor.getString(cursor.getColumnIndexOrThrow("medicine_name"));
                int is_daily_using = cursor.getInt(cursor.getColumnIndexOrThrow("is_daily_using"));
                int pill_days = cursor.getInt(cursor.getColumnIndexOrThrow("pill_days"));
                int break_days = cursor.getInt(cursor.getColumnIndexOrThrow("break_days"));
                String message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
                String second_message = cursor.getString(cursor.getColumnIndexOrThrow("second_message"));
                int start_date = cursor.getInt(cursor.getColumnIndexOrThrow("start_date"));
                String used_days = cursor.getString(cursor.getColumnIndexOrThrow("used_days"));
                int vibrate = cursor.getInt(cursor.getColumnIndexOrThrow("vibrate"));
                int ringtone = cursor.getInt(cursor.getColumnIndexOrThrow("ringtone"));

                UserMedicineNote medicine = new UserMedicineNote();
                medicine._id = id;
                medicine.medicine_type = medicine_type;
                medicine.is_notification = is_notification;
                medicine.notification_time = notification_time;
                medicine.medicine_name = medicine_name;
                medicine.is_daily_using = is_daily_using;
                medicine.pill_days = pill_days;
                medicine.break_days = break_days;
                medicine.message = message;
                medicine.second_message = second_message;
                medicine.start_date = start_date;
                medicine.used_days = used_days;
                medicine.vibrate = vibrate;
                medicine.ringtone = ringtone;

                // Four types share the tranh thai group; a row with any other medicine_type is
                // read but lands in neither list.
                switch (medicine_type) {
                    case AppConstants.MEDICINE_TRANH_THAI:
                    case AppConstants.MEDICINE_VONG:
                    case AppConstants.MEDICINE_TIEM:
                    case AppConstants.MEDICINE_BANG:
                        mMedicineTranhThai.add(medicine);
                        break;
                    case AppConstants.MEDICINE_KHAC:
                        mMedicineKhac.add(medicine);
                        break;
                }
            }

            cursor.close();
        }
    }

    /**
     * Rebuilds both groups from the provider. The lists are cleared first so that a second call,
     * such as when the view is created again, does not show each medicine twice.
     */
    private void attachDataToRecyclerView() {
        mMedicineTranhThai.clear();
        mMedicineKhac.clear();
        getData();

        UserSetting setting = SettingUtils.getUserSetting(getContext());
        // Without a user setting the screen cannot tell whether the tranh thai group is on, so it
        // reloads the activity and returns before touching any view.
        if (setting == null) {
            AppUtil.reloadActivity(getActivity());
            return;
        }

        //Show/Hide group thuoc tranh thai
        if (setting.calendar_thuoc_tranh_thai == 1) {
            mllThuocTranhThai.setVisibility(View.VISIBLE);
            if (mMedicineTranhThai.size() > 0) {
                mrvThuocTranhThai.setVisibility(View.VISIBLE);
                mtvThuocTranhThaiEmpty.setVisibility(View.GONE);

                // A new adapter is built on every call and given this fragment, the list and the
                // day divided by 1000.
                mMedicineAdapterTranhThai = new MedicineAdapter(this, mMedicineTranhThai, mDate / 1000);
                mrvThuocTranhThai.setLayoutManager(new LinearLayoutManager(getContext()));
                mrvThuocTranhThai.setAdapter(mMedicineAdapterTranhThai);
                mrvThuocTranhThai.setNestedScrollingEnabled(false);
            } else {
                mrvThuocTranhThai.setVisibility(View.GONE);
                mtvThuocTranhThaiEmpty.setVisibility(View.VISIBLE);
            }
        } else {
            mllThuocTranhThai.setVisibility(View.GONE);
        }

        //Show/Hide group thuoc khac
        if (mMedicineKhac.size() > 0) {
            mrvThuocKhac.setVisibility(View.VISIBLE);
            mtvThuocKhacEmpty.setVisibility(View.GONE);

            mMedicineAdapterKhac = new MedicineAdapter(this, mMedicineKhac, mDate / 1000);
            mrvThuocKhac.setLayoutManager(new LinearLayoutManager(getContext()));
            mrvThuocKhac.setAdapter(mMedicineAdapterKhac);
            mrvThuocKhac.setNestedScrollingEnabled(false);
        } else {
            mrvThuocKhac.setVisibility(View.GONE);
            mtvThuocKhacEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @desc Show Add Tranh Thai Medicine Dialog
     */
    @OnClick(R.id.iv_thuoc_tranh_thai)
    protected void addThuocTranhThai() {
        AddTranhThaiMedicineDialog dialog = new AddTranhThaiMedicineDialog();
        // Request code 200 ties the dialog's result to case 200 in onActivityResult.
        dialog.setTargetFragment(this, 200);
        dialog.show(getFragmentManager(), "add_tranh_thai_medicine_dialog");
    }

    @OnClick(R.id.iv_thuoc_khac)
    protected void addThuocKhac() {
        // Opens the editor for a new khac medicine and adds it to the back stack, passing -1 in
        // the same way as every add path here.
        addFragment(MedicineOtherFragment.newInstance(mDate, -1), true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 200, from the type dialog, is handled; a cancelled dialog or a
        // medicine_type outside 0 to 3 opens nothing.
        switch (requestCode) {
            case 200: {
                if (resultCode == Activity.RESULT_OK) {
                    // A medicine_type of 0 to 3 picks the editor fragment, and each editor
                    // receives the day and -1, as addThuocKhac does.
                    int medicineType = data.getExtras().getInt("medicine_type");
                    switch (medicineType) {
                        case 0:
                            addFragment(MedicineTranhThaiFragment.newInstance(mDate, -1), true);
                            break;
                        case 1:
                            addFragment(MedicineVFragment.newInstance(mDate, -1), true);
                            break;
                        case 2:
                            addFragment(MedicinePatchFragment.newInstance(mDate, -1), true);
                            break;
                        case 3:
                            addFragment(MedicineInjectionFragment.newInstance(mDate, -1), true);
                            break;
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
