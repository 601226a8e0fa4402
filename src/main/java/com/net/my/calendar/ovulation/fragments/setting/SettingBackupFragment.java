/*
 * Offers backup now, restore, and a backup reminder switch. The backup row asks SyncUtil for an
 * upload sync over ALL_TABLES. The restore row asks for a fetch sync with no table list. Each row
 * shows its toast right away, because the sync only runs once requested and its result is not
 * reported here. The switch starts from the cached backup_reminder; each change writes 1 or 0 to
 * the current setting row and reloads the cache.
 */
package com.net.my.calendar.ovulation.fragments.setting;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.core.AppConstants;
import com.net.my.calendar.ovulation.core.BaseFragment;
import com.net.my.calendar.ovulation.db.TrackingPeriodContract;
import com.net.my.calendar.ovulation.util.SettingUtils;
import com.net.my.calendar.ovulation.util.SyncUtil;

/**
 * Backup settings: back up all tables now, restore them from the server (both through the sync
 * adapter), and the backup_reminder switch.
 */
public class SettingBackupFragment extends BaseFragment {
    /**
     * Semicolon-separated names of six tables sent with an upload request, in the order setting,
     * period, note, mood, symptom, medicine. There is no trailing semicolon.
     */
    public static final String ALL_TABLES = TrackingPeriodContract.UserSetting.TABLE_NAME + ";"
            + TrackingPeriodContract.UserPeriod.TABLE_NAME + ";"
            + TrackingPeriodContract.UserNote.TABLE_NAME + ";"
            + TrackingPeriodContract.UserMoodNote.TABLE_NAME + ";"
            + TrackingPeriodContract.UserSymptomNote.TABLE_NAME + ";"
            + TrackingPeriodContract.UserMedicineNote.TABLE_NAME;

    public static SettingBackupFragment newInstance() {
        return new SettingBackupFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        mFragmentListener.showToolBar(true);
        mFragmentListener.setTitleBar(R.string.backup_setting_title);
        mFragmentListener.setToolBarIcon(AppConstants.TYPE_BACK_BUTTON);
        View view = inflater.inflate(R.layout.fragment_setting_backup, container, false);

        view.findViewById(R.id.tv_backup_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upload covers every table named in ALL_TABLES.
                SyncUtil.requestSync(AppConstants.DATA_UPLOAD, ALL_TABLES);
                Toast.makeText(getContext(), R.string.backup_started, Toast.LENGTH_SHORT).show();
            }
        });
        view.findViewById(R.id.tv_restore_backup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fetch request passes null as its table list.
                SyncUtil.requestSync(AppConstants.DATA_FETCH, null);
                Toast.makeText(getContext(), R.string.restore_started, Toast.LENGTH_SHORT).show();
            }
        });

        Switch swReminder = view.findViewById(R.id.sw_backup_reminder);
        // Any nonzero stored value shows the switch as on.
        swReminder.setChecked(SettingUtils.getUserSetting(getContext()).backup_reminder != 0);
        // The listener is attached after setChecked, so setting the initial state writes nothing.
        swReminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ContentValues values = new ContentValues();
                values.put(TrackingPeriodContract.UserSetting.COLUMN_BACKUP_REMINDER, isChecked ? 1 : 0);
                // setting_id is read from the cache on each change, so the update hits whichever
                // setting row was last loaded.
                String[] selectionArgs = {String.valueOf(SettingUtils.getUserSetting(getContext()).setting_id)};
                getContext().getContentResolver().update(
                        TrackingPeriodContract.UserSetting.USER_SETTING_URI, values, "_id = ?", selectionArgs);
                // Reloads the cache so that other screens read the new reminder value.
                SettingUtils.loadSettingFromDb(getContext());
            }
        });
        return view;
    }
}
