/*
 * Edits the prediction inputs: cycle and period length, the average option for each, and the
 * period notification switch. The lengths row opens a two-picker dialog seeded with the current
 * values. The two average rows open the same list dialog under different request codes, and
 * onActivityResult turns the returned extras into column values. Every change, including the
 * switch, goes through save, which updates the current setting row, reloads the cache and redraws
 * the labels through showValues.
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
import com.net.my.calendar.ovulation.dialog.CustomTwoPickerDialog;
import com.net.my.calendar.ovulation.dialog.UseAverageDialog;
import com.net.my.calendar.ovulation.model.UserSetting;
import com.net.my.calendar.ovulation.model.setting.SettingElement;
import com.net.my.calendar.ovulation.service.LoadAssetFromJsonService;
import com.net.my.calendar.ovulation.util.SettingUtils;

/**
 * Cycle prediction: cycle and period lengths (CustomTwoPickerDialog), the average window of each
 * (UseAverageDialog) and the period reminder.
 */
public class SettingCyclePredictFragment extends BaseFragment {
    /**
     * The request code alone decides which columns a dialog result writes.
     */
    private static final int REQUEST_LENGTHS = 1;
    private static final int REQUEST_CYCLE_AVERAGE = 2;
    private static final int REQUEST_PERIOD_AVERAGE = 3;

    private View mView;

    public static SettingCyclePredictFragment newInstance() {
        return new SettingCyclePredictFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mFragmentListener.showToolBar(true);
        mFragmentListener.setTitleBar(R.string.setting_cycle_predict);
        mFragmentListener.setToolBarIcon(AppConstants.TYPE_BACK_BUTTON);
        mView = inflater.inflate(R.layout.fragment_setting_cycle_predict, container, false);
        mView.findViewById(R.id.pref_row_lengths).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSetting setting = SettingUtils.getUserSetting(getContext());
                CustomTwoPickerDialog dialog = new CustomTwoPickerDialog();
                // The cycle picker spans 20 to 45 and the period picker 1 to 10; each opens at its
                // stored value.
                dialog.setNp1(20, 45, null, setting.cycle_len);
                dialog.setNp2(1, 10, null, setting.period_len);
                dialog.setTargetFragment(SettingCyclePredictFragment.this, REQUEST_LENGTHS);
                dialog.show(getFragmentManager(), "dialog_cycle_lengths");
            }
        });
        setAverageRow(R.id.pref_row_cycle_average, REQUEST_CYCLE_AVERAGE);
        setAverageRow(R.id.pref_row_period_average, REQUEST_PERIOD_AVERAGE);
        Switch swMenstrual = mView.findViewById(R.id.pref_sw_notification_menstrual);
        // Only exactly 1 turns the switch on. The listener is attached afterwards, so the initial
        // state is not saved back.
        swMenstrual.setChecked(SettingUtils.getUserSetting(getContext()).notification_menstrual == 1);
        swMenstrual.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ContentValues values = new ContentValues();
                values.put("notification_menstrual", isChecked ? 1 : 0);
                save(values);
            }
        });
        showValues();
        return mView;
    }

    /**
     * Both average rows open the same dialog. requestCode decides which column its result updates.
     */
    private void setAverageRow(int rowId, final int requestCode) {
        mView.findViewById(rowId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UseAverageDialog dialog = new UseAverageDialog();
                dialog.setTargetFragment(SettingCyclePredictFragment.this, requestCode);
                dialog.show(getFragmentManager(), "dialog_use_average");
            }
        });
    }

    private void showValues() {
        UserSetting setting = SettingUtils.getUserSetting(getContext());
        ((TextView) mView.findViewById(R.id.pref_value_lengths)).setText(
                getString(R.string.pref_lengths_value, setting.cycle_len, setting.period_len));
        ((TextView) mView.findViewById(R.id.pref_value_cycle_average)).setText(averageName(setting.cycle_len_average));
        ((TextView) mView.findViewById(R.id.pref_value_period_average)).setText(averageName(setting.period_len_average));
    }

    /**
     * Returns the name, resolved as a string resource, of the asset-loaded option whose id matches
     * the stored number, or an empty string if none matches. The list is reloaded from assets on
     * every call, so twice per showValues.
     */
    private String averageName(int average) {
        for (SettingElement element : new LoadAssetFromJsonService(getContext()).loadAverageOption()) {
            if (element.id.equals("" + average)) {
                return getString(getResources().getIdentifier(element.name, "string", getActivity().getPackageName()));
            }
        }
        return "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // An unknown request code leaves values empty.
        ContentValues values = new ContentValues();
        switch (requestCode) {
            case REQUEST_LENGTHS:
                // val1 and val2 follow the setNp1 and setNp2 order. For example, 28 and 5 store
                // cycle_len 28 and period_len 5.
                values.put("cycle_len", data.getIntExtra("val1", 0));
                values.put("period_len", data.getIntExtra("val2", 0));
                break;
            case REQUEST_CYCLE_AVERAGE:
                // selectindex is read as an int here, while the unit dialogs send it as a String.
                values.put("cycle_len_average", data.getIntExtra("selectindex", 0));
                break;
            case REQUEST_PERIOD_AVERAGE:
                values.put("period_len_average", data.getIntExtra("selectindex", 0));
                break;
        }
        save(values);
    }

    /**
     * Shared by the switch and by every dialog result.
     */
    private void save(ContentValues values) {
        String[] whereArgs = {String.valueOf(SettingUtils.getUserSetting(getContext()).setting_id)};
        getContext().getContentResolver().update(TrackingPeriodContract.UserSetting.USER_SETTING_URI, values, "_id = ?", whereArgs);
        SettingUtils.loadSettingFromDb(getContext());
        showValues();
    }
}
