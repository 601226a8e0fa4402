/*
 * Lets the user switch the app language between English and Vietnamese, stored as 0 and 1 in the
 * user-setting row. setupUI checks the button for the stored value when the dialog is built. On
 * OK, save writes the checked value to the database, the settings are reloaded and applied, and
 * the current activity is finished and MainActivity is started.
 */
package com.net.my.calendar.ovulation.dialog;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.activities.MainActivity;
import com.net.my.calendar.ovulation.db.TrackingPeriodContract;
import com.net.my.calendar.ovulation.util.SettingUtils;

public class LanguageSettingDialog extends DialogFragment {

    @Bind(R.id.rgLanguageSetting)
    RadioGroup mRgLanguageSetting;
    @Bind(R.id.rbEnglish)
    RadioButton mRbEnglish;
    @Bind(R.id.rbVietnamese)
    RadioButton mRbVietnamese;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_language_setting, null);
        ButterKnife.bind(this, dialogView);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setPositiveButton(getActivity().getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // save must run before loadSettingFromDb so the reload sees the
                                // new language; updateLanguage is applied before the activity
                                // restarts.
                                save();
                                dialog.dismiss();
                                SettingUtils.loadSettingFromDb(getContext());
                                SettingUtils.updateLanguage(getContext());
                                getActivity().finish();
                                startActivity(new Intent(getActivity(), MainActivity.class));
                            }
                        })
                .setNegativeButton(getActivity().getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
        ;
        builder.setView(dialogView);
        Dialog dialog = builder.create();
        // Unlike the height dialog, a tap outside closes this one, which discards the choice as
        // cancel does.
        dialog.setCanceledOnTouchOutside(true);
        setupUI();
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    private void setupUI() {
        // A stored value other than 0 or 1 leaves both buttons unchecked.
        switch (SettingUtils.getUserSetting(getContext()).language) {
            case 0:
                mRbEnglish.setChecked(true);
                break;
            case 1:
                mRbVietnamese.setChecked(true);
                break;
        }
    }

    //-----------Database and Data operation------------
    private boolean save() {
        // Falls back to 0 (English) when neither button is checked.
        int language = 0;
        if (mRgLanguageSetting.getCheckedRadioButtonId() == mRbEnglish.getId())
            language = 0;
        else if (mRgLanguageSetting.getCheckedRadioButtonId() == mRbVietnamese.getId())
            language = 1;

        ContentResolver contentResolver = getContext().getContentResolver();
        ContentValues values = new ContentValues();
        // Only the language column is written; the row's other settings are left as they are.
        values.put("language", language);
        String where = "_id = ?";
        // Only the row whose _id equals the current setting_id is updated.
        String[] whereArgs = {String.valueOf(SettingUtils.getUserSetting(getContext()).setting_id)};
        contentResolver.update(TrackingPeriodContract.UserSetting.USER_SETTING_URI, values, where, whereArgs);

        return true;
    }
}
