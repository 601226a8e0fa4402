/*
 * Lets the user edit the account e-mail and account name. onCreateView fills both fields from the
 * cached user setting. The save button writes them to the setting row matched by setting_id,
 * reloads the cache, copies the e-mail into the default shared preferences under EMAIL_KEY and
 * shows a toast.
 */
package com.net.my.calendar.ovulation.fragments.setting;

import android.content.ContentValues;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.core.AppConstants;
import com.net.my.calendar.ovulation.core.BaseFragment;
import com.net.my.calendar.ovulation.db.TrackingPeriodContract;
import com.net.my.calendar.ovulation.model.UserSetting;
import com.net.my.calendar.ovulation.util.SettingUtils;

/**
 * Account: the e-mail that identifies the user on the server and the account name. The e-mail is
 * kept in the default preferences too, where the server calls read it.
 */
public class SettingAccountFragment extends BaseFragment {
    private EditText mEdtEmail;
    private EditText mEdtAccountName;

    public static SettingAccountFragment newInstance() {
        return new SettingAccountFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mFragmentListener.showToolBar(true);
        mFragmentListener.setTitleBar(R.string.setting_account);
        mFragmentListener.setToolBarIcon(AppConstants.TYPE_BACK_BUTTON);
        View view = inflater.inflate(R.layout.fragment_setting_account, container, false);
        mEdtEmail = view.findViewById(R.id.pref_edt_email);
        mEdtAccountName = view.findViewById(R.id.pref_edt_account_name);
        UserSetting setting = SettingUtils.getUserSetting(getContext());
        // Both fields start from the cached UserSetting, as of the last loadSettingFromDb.
        mEdtEmail.setText(setting.email);
        mEdtAccountName.setText(setting.account_name);
        view.findViewById(R.id.pref_btn_save_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        return view;
    }

    private void save() {
        // Text is stored exactly as typed, without trimming, so an empty field stores an empty
        // string.
        String email = mEdtEmail.getText().toString();
        ContentValues values = new ContentValues();
        values.put("email", email);
        values.put("account_name", mEdtAccountName.getText().toString());
        // Only the row whose _id equals the cached setting_id is updated.
        String[] whereArgs = {String.valueOf(SettingUtils.getUserSetting(getContext()).setting_id)};
        getContext().getContentResolver().update(TrackingPeriodContract.UserSetting.USER_SETTING_URI, values, "_id = ?", whereArgs);
        // Reloads the cached setting so that later getUserSetting calls see the new e-mail and
        // name.
        SettingUtils.loadSettingFromDb(getContext());
        // apply writes the preference asynchronously. The e-mail is written here whatever the
        // database update returned.
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString(AppConstants.EMAIL_KEY, email).apply();
        Toast.makeText(getContext(), R.string.pref_saved, Toast.LENGTH_SHORT).show();
    }
}
