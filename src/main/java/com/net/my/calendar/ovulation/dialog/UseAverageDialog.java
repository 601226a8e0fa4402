/*
 * Lets the user pick one averaging option and reports it to the fragment that opened the dialog.
 * Options come from LoadAssetFromJsonService.loadAverageOption, and each becomes a radio button
 * labelled with the string resource named by the option's name. The change listener keeps
 * mSelectIndex in step with the checked button. OK sends the index as an int extra named
 * selectindex with RESULT_OK, and Cancel sends RESULT_CANCELED with an empty intent. The target
 * fragment and request code must therefore be set before showing.
 */
package com.net.my.calendar.ovulation.dialog;

import android.app.Activity;
import android.app.Dialog;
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
import com.net.my.calendar.ovulation.model.setting.SettingElement;
import com.net.my.calendar.ovulation.service.LoadAssetFromJsonService;

public class UseAverageDialog extends DialogFragment {
    @Bind(R.id.rgGestationDisplayOption)
    RadioGroup mRgUseAverage;
    /**
     * Public, and holds an option id rather than a list position.
     */
    public int mSelectIndex= 0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater factory = getActivity().getLayoutInflater();
        final View view = factory.inflate(R.layout.dialog_use_the_average, null);
        ButterKnife.bind(this, view);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();

                        Intent i = new Intent();
                        i.putExtra("selectindex", mSelectIndex);

                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
                    }
                }

                ).setNegativeButton(getActivity().getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                Intent i = new Intent();
                                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, i);
                            }
                        });
        builder.setView(view);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        // Radio button ids are the option id offset by 10000
        LoadAssetFromJsonService service = new LoadAssetFromJsonService(getContext());
        for (SettingElement element : service.loadAverageOption()) {
            final RadioButton radioBtn = (RadioButton) getActivity().getLayoutInflater().inflate(R.layout.radio_button, null);
            // Resolves the option's name as a string resource identifier in this app's package, so
            // option names must match string resource names.
            int idString = this.getResources()
                    .getIdentifier(element.name, "string", getActivity().getPackageName());
            radioBtn.setText(idString);
            radioBtn.setId(Integer.parseInt(element.id) + 10000);
            mRgUseAverage.addView(radioBtn);
            // Overwritten on each pass, so after the loop it holds the last option's id; e.g.
            // options "1" and "2" leave 2.
            mSelectIndex = Integer.parseInt(element.id);
        }
        mRgUseAverage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                mSelectIndex = id - 10000;
            }
        });

        // Pre-checks the last option only when its id is above 0. Because the listener is already
        // attached, check fires it and writes the same index back. With no options, or a last id
        // of 0, nothing is checked and the index stays 0.
        if (mSelectIndex > 0) {
            mRgUseAverage.check(mSelectIndex + 10000);
        }

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

}
