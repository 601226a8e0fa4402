/*
 * Settings screen that sets or removes the app lock and stores the security question and answer.
 * onCreateView binds the input fields and fills question and answer from the current setting. The
 * save button checks the PIN length, then builds one update of the user_setting row in which at
 * most one of password and pin is non-null. It writes the update through the content resolver and
 * reloads the setting through SettingUtils. Every accepted save writes both lock columns.
 */
package com.net.my.calendar.ovulation.fragments.setting;

import android.content.ContentValues;
import android.os.Bundle;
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
import com.net.my.calendar.ovulation.etc.PinView;
import com.net.my.calendar.ovulation.model.UserSetting;
import com.net.my.calendar.ovulation.util.SettingUtils;

/**
 * App lock: a password or a 4-digit PIN (the password wins at start, so saving one clears the
 * other; saving neither removes the lock), with the security question and answer.
 */
public class SettingPasswordFragment extends BaseFragment {
    private EditText mEdtPassword;
    /**
     * Custom PIN entry; save reads the typed value with getPin.
     */
    private PinView mPinView;
    private EditText mEdtQuestion;
    private EditText mEdtAnswer;

    public static SettingPasswordFragment newInstance() {
        return new SettingPasswordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mFragmentListener.showToolBar(true);
        mFragmentListener.setTitleBar(R.string.setting_password);
        mFragmentListener.setToolBarIcon(AppConstants.TYPE_BACK_BUTTON);
        View view = inflater.inflate(R.layout.fragment_setting_password, container, false);
        mEdtPassword = view.findViewById(R.id.pref_edt_password);
        mPinView = view.findViewById(R.id.pref_pin);
        mEdtQuestion = view.findViewById(R.id.pref_edt_question);
        mEdtAnswer = view.findViewById(R.id.pref_edt_answer);
        UserSetting setting = SettingUtils.getUserSetting(getContext());
        // Only question and answer are prefilled, and the code leaves the password and PIN fields
        // unset.
        mEdtQuestion.setText(setting.security_question);
        mEdtAnswer.setText(setting.answer);
        view.findViewById(R.id.pref_btn_save_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        return view;
    }

    private void save() {
        String password = mEdtPassword.getText().toString();
        String pin = mPinView.getPin();
        // Only a partial PIN is rejected when no password is typed. With a password the PIN is
        // ignored, and an empty PIN means removing the lock. A 3-character PIN shows the
        // four-character toast and nothing is written.
        if (password.isEmpty() && !pin.isEmpty() && pin.length() != 4) {
            Toast.makeText(getContext(), R.string.pref_pin_four_digits, Toast.LENGTH_SHORT).show();
            return;
        }
        ContentValues values = new ContentValues();
        // The password takes precedence: when both are filled, the PIN is discarded and pin is
        // stored as null.
        if (!password.isEmpty()) {
            values.put("password", password);
            values.putNull("pin");
        } else if (!pin.isEmpty()) {
            values.putNull("password");
            values.put("pin", pin);
        } else {
            // Both fields empty: both columns become null, so no lock remains.
            values.putNull("password");
            values.putNull("pin");
        }
        // Question and answer are written on every save, even when they are empty.
        values.put("security_question", mEdtQuestion.getText().toString());
        values.put("security_answer", mEdtAnswer.getText().toString());
        // Targets the single user_setting row by its _id.
        String[] whereArgs = {String.valueOf(SettingUtils.getUserSetting(getContext()).setting_id)};
        getContext().getContentResolver().update(TrackingPeriodContract.UserSetting.USER_SETTING_URI, values, "_id = ?", whereArgs);
        // The reload comes after the write and before the confirmation toast.
        SettingUtils.loadSettingFromDb(getContext());
        Toast.makeText(getContext(), R.string.pref_saved, Toast.LENGTH_SHORT).show();
    }
}
