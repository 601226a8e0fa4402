/*
 * Settings screen for the luteal phase length and the ovulation reminder switch. The luteal row
 * opens a single-choice dialog of day counts, and the switch stores 1 or 0. Both controls go
 * through save, which updates one column of the user_setting row through the content resolver. It
 * then calls SettingUtils.loadSettingFromDb and refreshes the luteal label.
 */
package com.net.my.calendar.ovulation.fragments.setting;

import android.content.ContentValues;
import android.content.DialogInterface;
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
import com.net.my.calendar.ovulation.util.SettingUtils;

/**
 * Ovulation: the luteal phase length (the fertile window is cycle length minus luteal_len) and the
 * ovulation reminder.
 */
public class SettingOvulationFragment extends BaseFragment {
    /**
     * Inclusive bounds of the luteal choices. With 8 and 20 the dialog offers 13 entries, "8" to
     * "20".
     */
    private static final int LUTEAL_MIN = 8;
    private static final int LUTEAL_MAX = 20;

    /**
     * Inflated root, kept so showValues can find the luteal label again after each save.
     */
    private View mView;

    public static SettingOvulationFragment newInstance() {
        return new SettingOvulationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The inherited host listener shows the toolbar with this screen's title and a back
        // button.
        mFragmentListener.showToolBar(true);
        mFragmentListener.setTitleBar(R.string.setting_ovulation);
        mFragmentListener.setToolBarIcon(AppConstants.TYPE_BACK_BUTTON);
        mView = inflater.inflate(R.layout.fragment_setting_ovulation, container, false);
        mView.findViewById(R.id.pref_row_luteal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One label per day count, where index i holds LUTEAL_MIN + i, so index 6 shows
                // "14".
                final String[] days = new String[LUTEAL_MAX - LUTEAL_MIN + 1];
                for (int i = 0; i < days.length; i++) {
                    days[i] = "" + (LUTEAL_MIN + i);
                }
                // The pre-checked item is the stored luteal_len minus LUTEAL_MIN, so a stored 14
                // checks index 6.
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.pref_luteal_len)
                        .setSingleChoiceItems(days, SettingUtils.getUserSetting(getContext()).luteal_len - LUTEAL_MIN,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The dialog closes on the first tap, so a choice is saved
                                        // at once, with no confirm button.
                                        dialog.dismiss();
                                        // which is the tapped index, mapped back to days: index 0
                                        // saves 8 and index 12 saves 20.
                                        save("luteal_len", LUTEAL_MIN + which);
                                    }
                                })
                        .show();
            }
        });
        Switch swDropEgg = mView.findViewById(R.id.pref_sw_notification_drop_egg);
        // The stored state is applied before the listener is attached, so showing it does not
        // trigger a save.
        swDropEgg.setChecked(SettingUtils.getUserSetting(getContext()).notification_drop_egg == 1);
        swDropEgg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored as 1 or 0, the form NotificationHelper.notifyDropEgg compares against 1.
                save("notification_drop_egg", isChecked ? 1 : 0);
            }
        });
        showValues();
        return mView;
    }

    /**
     * Formats the luteal length from the setting SettingUtils currently returns with the
     * pref_days_value string.
     */
    private void showValues() {
        ((TextView) mView.findViewById(R.id.pref_value_luteal)).setText(
                getString(R.string.pref_days_value, SettingUtils.getUserSetting(getContext()).luteal_len));
    }

    /**
     * Updates first, then reloads through SettingUtils, then calls showValues, so the label is
     * read only after the reload.
     */
    private void save(String column, int value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        // Only the row whose _id equals the current setting_id is updated.
        String[] whereArgs = {String.valueOf(SettingUtils.getUserSetting(getContext()).setting_id)};
        getContext().getContentResolver().update(TrackingPeriodContract.UserSetting.USER_SETTING_URI, values, "_id = ?", whereArgs);
        SettingUtils.loadSettingFromDb(getContext());
        showValues();
    }
}
