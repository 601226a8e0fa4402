/*
 * Shows and changes the weight, height and temperature display units. setRow binds each row to a
 * request code, and a click builds the matching unit dialog for that code. The dialog's result
 * comes back to onActivityResult, which maps the same code to a column and parses the selected id.
 * It then writes the id to the current setting row, reloads the cache and redraws the three
 * labels.
 */
package com.net.my.calendar.ovulation.fragments.setting;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.core.AppConstants;
import com.net.my.calendar.ovulation.core.BaseFragment;
import com.net.my.calendar.ovulation.db.TrackingPeriodContract;
import com.net.my.calendar.ovulation.dialog.HeightSettingDialog;
import com.net.my.calendar.ovulation.dialog.TemperatureSettingDialog;
import com.net.my.calendar.ovulation.dialog.WeightSettingDialog;
import com.net.my.calendar.ovulation.model.UserSetting;
import com.net.my.calendar.ovulation.model.setting.SettingElement;
import com.net.my.calendar.ovulation.util.SettingUtils;

/**
 * Display units. Values stay stored in kg, cm and degrees C; only the display converts.
 */
public class SettingMetricUnitFragment extends BaseFragment {
    /**
     * One request code per unit. Both setRow and onActivityResult branch on these values.
     */
    private static final int REQUEST_WEIGHT = 1;
    private static final int REQUEST_HEIGHT = 2;
    private static final int REQUEST_TEMPERATURE = 3;

    private View mView;

    public static SettingMetricUnitFragment newInstance() {
        return new SettingMetricUnitFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mFragmentListener.showToolBar(true);
        mFragmentListener.setTitleBar(R.string.setting_metric_unit);
        mFragmentListener.setToolBarIcon(AppConstants.TYPE_BACK_BUTTON);
        mView = inflater.inflate(R.layout.fragment_setting_metric_unit, container, false);
        setRow(R.id.pref_row_weight_unit, REQUEST_WEIGHT);
        setRow(R.id.pref_row_height_unit, REQUEST_HEIGHT);
        setRow(R.id.pref_row_temperature_unit, REQUEST_TEMPERATURE);
        showValues();
        return mView;
    }

    private void setRow(int rowId, final int requestCode) {
        mView.findViewById(rowId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment dialog;
                // Any code other than weight or height opens the temperature dialog.
                if (requestCode == REQUEST_WEIGHT) {
                    dialog = new WeightSettingDialog();
                } else if (requestCode == REQUEST_HEIGHT) {
                    dialog = new HeightSettingDialog();
                } else {
                    dialog = new TemperatureSettingDialog();
                }
                // All three dialogs share one tag; the request code keeps their results apart.
                dialog.setTargetFragment(SettingMetricUnitFragment.this, requestCode);
                dialog.show(getFragmentManager(), "dialog_unit_setting");
            }
        });
    }

    private void showValues() {
        UserSetting setting = SettingUtils.getUserSetting(getContext());
        ((TextView) mView.findViewById(R.id.pref_value_weight_unit)).setText(SettingUtils.getWeightUnitById("" + setting.weight_unit));
        String heightUnit = "";
        // The height label is the name of the HeightUnits entry whose id matches, or empty if none
        // matches. The name is shown as stored and is not resolved as a string resource.
        for (SettingElement element : SettingUtils.HeightUnits) {
            if (element.id.equals("" + setting.height_unit)) {
                heightUnit = element.name;
            }
        }
        ((TextView) mView.findViewById(R.id.pref_value_height_unit)).setText(heightUnit);
        ((TextView) mView.findViewById(R.id.pref_value_temperature_unit)).setText(SettingUtils.getTemperatureUnitById("" + setting.temperature_unit));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Code 1 writes weight_unit, code 2 height_unit, and any other code temperature_unit.
        String column = requestCode == REQUEST_WEIGHT ? "weight_unit"
                : requestCode == REQUEST_HEIGHT ? "height_unit" : "temperature_unit";
        // The unit dialogs send "selectindex" as a String.
        ContentValues values = new ContentValues();
        // The extra "2" stores 2. parseInt throws if the extra is missing or not a number.
        values.put(column, Integer.parseInt(data.getStringExtra("selectindex")));
        String[] whereArgs = {String.valueOf(SettingUtils.getUserSetting(getContext()).setting_id)};
        getContext().getContentResolver().update(TrackingPeriodContract.UserSetting.USER_SETTING_URI, values, "_id = ?", whereArgs);
        // The cache is reloaded before showValues, which reads the cached setting.
        SettingUtils.loadSettingFromDb(getContext());
        showValues();
    }
}
