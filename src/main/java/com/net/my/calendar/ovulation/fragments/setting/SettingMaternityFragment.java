/*
 * Edits the pregnancy settings: the gestation switch, the display type chosen from a two-item
 * list, and two dates picked in PickerDayMonthYearDialog. Each change goes through save, which
 * writes one column of the current setting row, reloads the cached setting and redraws the labels.
 * Picked dates arrive as year, month and day extras, and onActivityResult turns them into seconds
 * at local midnight. showValues turns stored seconds back into text with AppConstants.FORMAT_DATE.
 */
package com.net.my.calendar.ovulation.fragments.setting;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.core.AppConstants;
import com.net.my.calendar.ovulation.core.BaseFragment;
import com.net.my.calendar.ovulation.db.TrackingPeriodContract;
import com.net.my.calendar.ovulation.dialog.PickerDayMonthYearDialog;
import com.net.my.calendar.ovulation.model.UserSetting;
import com.net.my.calendar.ovulation.util.SettingUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Pregnancy mode: gestation (0 = not pregnant), how home counts (gestation_display_type 0 = down
 * to birth, 1 = days pregnant) and the two dates it counts from, stored in seconds at local
 * midnight.
 */
public class SettingMaternityFragment extends BaseFragment {
    /**
     * The request code tells onActivityResult which date column a picked date goes to.
     */
    private static final int REQUEST_BORN_DATE = 1;
    private static final int REQUEST_MANG_THAI_DATE = 2;

    private View mView;

    public static SettingMaternityFragment newInstance() {
        return new SettingMaternityFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mFragmentListener.showToolBar(true);
        mFragmentListener.setTitleBar(R.string.setting_maternity);
        mFragmentListener.setToolBarIcon(AppConstants.TYPE_BACK_BUTTON);
        mView = inflater.inflate(R.layout.fragment_setting_maternity, container, false);
        Switch swGestation = mView.findViewById(R.id.pref_sw_gestation);
        // Any nonzero value shows the switch as on. The listener is attached afterwards, so the
        // initial state is not saved back.
        swGestation.setChecked(SettingUtils.getUserSetting(getContext()).gestation != 0);
        swGestation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                save("gestation", isChecked ? 1 : 0);
            }
        });
        mView.findViewById(R.id.pref_row_display_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: item 0 is "to birth" and item 1 is "days pregnant", matching the
                // stored gestation_display_type.
                String[] types = {getString(R.string.pref_display_to_birth), getString(R.string.pref_display_days_pregnant)};
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.pref_display_type)
                        .setSingleChoiceItems(types, SettingUtils.getUserSetting(getContext()).gestation_display_type,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Picking an item closes the dialog at once and saves its
                                        // index as the new type.
                                        dialog.dismiss();
                                        save("gestation_display_type", which);
                                    }
                                })
                        .show();
            }
        });
        setDateRow(R.id.pref_row_born_date, REQUEST_BORN_DATE);
        setDateRow(R.id.pref_row_mang_thai_date, REQUEST_MANG_THAI_DATE);
        showValues();
        return mView;
    }

    /**
     * Both date rows open the same picker under one tag. requestCode keeps their results apart.
     */
    private void setDateRow(int rowId, final int requestCode) {
        mView.findViewById(rowId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerDayMonthYearDialog dialog = new PickerDayMonthYearDialog();
                dialog.setTargetFragment(SettingMaternityFragment.this, requestCode);
                dialog.show(getFragmentManager(), "PickerDayMonthYearDialog");
            }
        });
    }

    private void showValues() {
        UserSetting setting = SettingUtils.getUserSetting(getContext());
        ((TextView) mView.findViewById(R.id.pref_value_display_type)).setText(setting.gestation_display_type == 1
                ? R.string.pref_display_days_pregnant : R.string.pref_display_to_birth);
        ((TextView) mView.findViewById(R.id.pref_value_born_date)).setText(dateText(setting.predict_born_date));
        ((TextView) mView.findViewById(R.id.pref_value_mang_thai_date)).setText(dateText(setting.date_predict_mang_thai));
    }

    /**
     * Stored seconds are multiplied by 1000 for Date and formatted in the default time zone. A
     * value of 0 or less, an unset date, shows as an empty string.
     */
    private String dateText(long seconds) {
        return seconds > 0 ? new SimpleDateFormat(AppConstants.FORMAT_DATE).format(new Date(seconds * 1000)) : "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // clear() zeroes all fields, so the result is local midnight of the picked day.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // The month extra is 1-based and Calendar months are 0-based, hence the -1: month 3
        // becomes Calendar index 2.
        calendar.set(data.getIntExtra("year", 0), data.getIntExtra("month", 1) - 1, data.getIntExtra("day", 1));
        // Milliseconds are divided by 1000 and narrowed to int, the type save takes.
        int seconds = (int) (calendar.getTimeInMillis() / 1000);
        // Any code other than REQUEST_BORN_DATE writes the second date column.
        save(requestCode == REQUEST_BORN_DATE ? "predict_born_date" : "date_peridict_mang_thai", seconds);
    }

    private void save(String column, int value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        String[] whereArgs = {String.valueOf(SettingUtils.getUserSetting(getContext()).setting_id)};
        getContext().getContentResolver().update(TrackingPeriodContract.UserSetting.USER_SETTING_URI, values, "_id = ?", whereArgs);
        SettingUtils.loadSettingFromDb(getContext());
        showValues();
    }
}
