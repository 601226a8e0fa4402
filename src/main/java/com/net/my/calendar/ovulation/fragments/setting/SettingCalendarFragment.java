/*
 * Shows and edits calendar display settings. Two rows open dialogs that target this fragment with
 * a request code. onActivityResult maps that code to the date_format or first_day_of_week column
 * and saves the returned selectindex. Five switches each write 1 or 0 to their own column through
 * setSwitch. Every save updates the current setting row, reloads the cached setting and calls
 * showValues, which redraws the two value labels from the cache. mView must be inflated before
 * setSwitch or showValues runs.
 */
package com.net.my.calendar.ovulation.fragments.setting;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.net.my.calendar.ovulation.dialog.DateFormatDialog;
import com.net.my.calendar.ovulation.dialog.WeekSettingDialog;
import com.net.my.calendar.ovulation.model.UserSetting;
import com.net.my.calendar.ovulation.model.setting.SettingElement;
import com.net.my.calendar.ovulation.util.SettingUtils;

import java.util.Date;

/**
 * Calendar: date format (DateFormatDialog), first day of the week (WeekSettingDialog) and the
 * calendar_* display switches.
 */
public class SettingCalendarFragment extends BaseFragment {
    /**
     * onActivityResult uses these request codes to tell which dialog returned.
     */
    private static final int REQUEST_DATE_FORMAT = 1;
    private static final int REQUEST_FIRST_DAY = 2;

    private View mView;

    public static SettingCalendarFragment newInstance() {
        return new SettingCalendarFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mFragmentListener.showToolBar(true);
        mFragmentListener.setTitleBar(R.string.setting_calendar);
        mFragmentListener.setToolBarIcon(AppConstants.TYPE_BACK_BUTTON);
        mView = inflater.inflate(R.layout.fragment_setting_calendar, container, false);
        mView.findViewById(R.id.pref_row_date_format).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateFormatDialog dialog = new DateFormatDialog();
                // The target fragment sends the dialog's result to this fragment's
                // onActivityResult, tagged REQUEST_DATE_FORMAT.
                dialog.setTargetFragment(SettingCalendarFragment.this, REQUEST_DATE_FORMAT);
                dialog.show(getFragmentManager(), "dialog_date_format");
            }
        });
        mView.findViewById(R.id.pref_row_first_day).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeekSettingDialog dialog = new WeekSettingDialog();
                dialog.setTargetFragment(SettingCalendarFragment.this, REQUEST_FIRST_DAY);
                dialog.show(getFragmentManager(), "dialog_week_setting");
            }
        });
        UserSetting setting = SettingUtils.getUserSetting(getContext());
        // Each call pairs a switch with the column its changes write to and with its stored value.
        setSwitch(R.id.pref_sw_option_bcs, "calendar_option_bao_cao_su", setting.calendar_option_bcs);
        setSwitch(R.id.pref_sw_ability_mang_thai, "calendar_ability_mang_thai", setting.calendar_ability_mang_thai);
        setSwitch(R.id.pref_sw_date_drop_egg, "calendar_date_drop_egg", setting.calendar_date_drop_egg);
        setSwitch(R.id.pref_sw_future_period, "calendar_future_period", setting.calendar_future_period);
        setSwitch(R.id.pref_sw_thuoc_tranh_thai, "calendar_thuoc_tranh_thai", setting.calendar_thuoc_tranh_thai);
        showValues();
        return mView;
    }

    /**
     * Only a stored value of exactly 1 checks the switch. The listener is attached after
     * setChecked, so the initial state is not saved back.
     */
    private void setSwitch(int switchId, final String column, int value) {
        Switch sw = mView.findViewById(switchId);
        sw.setChecked(value == 1);
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                save(column, isChecked ? 1 : 0);
            }
        });
    }

    private void showValues() {
        UserSetting setting = SettingUtils.getUserSetting(getContext());
        ((TextView) mView.findViewById(R.id.pref_value_date_format)).setText(
                SettingUtils.getDateByFormat(setting.date_format, new Date()));
        String firstDay = "";
        // Finds the week option whose id string matches the stored number and resolves its name as
        // a string resource. If nothing matches, the label is empty; if several match, the last
        // one wins.
        for (SettingElement element : SettingUtils.WeekSettings) {
            if (element.id.equals("" + setting.first_day_of_week)) {
                firstDay = getString(getResources().getIdentifier(element.name, "string", getActivity().getPackageName()));
            }
        }
        ((TextView) mView.findViewById(R.id.pref_value_first_day)).setText(firstDay);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled dialog saves nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Any code other than REQUEST_DATE_FORMAT is treated as the first-day dialog. A missing
        // selectindex saves 0.
        save(requestCode == REQUEST_DATE_FORMAT ? "date_format" : "first_day_of_week", data.getIntExtra("selectindex", 0));
    }

    /**
     * Writes one column of the current setting row. The cache is reloaded before showValues,
     * because showValues reads the cache.
     */
    private void save(String column, int value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        String[] whereArgs = {String.valueOf(SettingUtils.getUserSetting(getContext()).setting_id)};
        getContext().getContentResolver().update(TrackingPeriodContract.UserSetting.USER_SETTING_URI, values, "_id = ?", whereArgs);
        SettingUtils.loadSettingFromDb(getContext());
        showValues();
    }
}
