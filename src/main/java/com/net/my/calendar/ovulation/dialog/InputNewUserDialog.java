/*
 * Collects a period length, a missing-blood-days count and the start of the last period in a
 * screen-sized dialog that neither back nor an outside tap closes, then hands them to the target
 * fragment. The start date comes from a nested DatePickerDialog: clickPickerDate opens it with
 * request code 300, and onActivityResult stores its millisecond result in mStartPeriod and
 * restyles the label. clickNext runs checkInput and only then builds the result Intent and
 * dismisses.
 */
package com.net.my.calendar.ovulation.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.net.my.calendar.ovulation.R;

public class InputNewUserDialog extends DialogFragment {

    @Bind(R.id.tvNextStep) Button mBtnNext;
    @Bind(R.id.etPeriodLength) EditText mEdtPeriodLength;
    @Bind(R.id.etMissingBloodDays) EditText mEdtMissingBloodDays;
    @Bind(R.id.tvPickerDate) TextView mtvPickerDate;

    /**
     * Last-period start in milliseconds, as delivered by the date picker. 0 means no date has been
     * picked yet, which checkInput rejects.
     */
    private long mStartPeriod = 0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_Window_NoMinWidth);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_input_new_user, null);
        ButterKnife.bind(this, dialogView);
        builder.setView(dialogView);
        builder.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // A release of the back key that is not canceled is consumed, so pressing back
                // does not close the dialog. Every other key is left to the default handling.
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {//Back key pressed
                    if(event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled())
                     {
                         return true;
                     }
                }
                return false;
            }

        });
        Dialog dialog = builder.create();
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        int height = getContext().getResources().getDisplayMetrics().heightPixels;

        dialog.getWindow().setDimAmount(0.6f);
        // Sized to the full screen in pixels and given a transparent window background, so only
        // the inflated layout's own drawing shows over the 0.6 dim.
        dialog.getWindow().setLayout(width, height);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @OnClick(R.id.tvNextStep)
    public void clickNext() {

        if (!checkInput()) {
            Toast.makeText(getContext(), "Please enter all fields", Toast.LENGTH_SHORT).show();
            return;
        }
        // Both texts are parsed as ints here; checkInput has only ensured they are not empty.
        int period = Integer.parseInt(mEdtPeriodLength.getText().toString());
        int bloodDays = Integer.parseInt(mEdtMissingBloodDays.getText().toString());
        // Converted to seconds and sent as a String under "lastPeriod": 1,500,000,000,000 ms
        // becomes "1500000000".
        mStartPeriod = mStartPeriod / 1000;
        Intent i = new Intent();
        i.putExtra("periodLength", period);
        i.putExtra("missingBloodDays", bloodDays);
        i.putExtra("lastPeriod", "" + mStartPeriod);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
        dismiss();
    }

    @OnClick(R.id.tvPickerDate)
    protected void clickPickerDate() {
        DatePickerDialog datePickerDialog = new DatePickerDialog();
        datePickerDialog.mZoomRatio = 1.2f;
        // onActivityResult matches request code 300 to accept the picked date.
        datePickerDialog.setTargetFragment(InputNewUserDialog.this, 300);
        datePickerDialog.show(getFragmentManager(), "date_picker_dialog");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 300:
                if(resultCode == Activity.RESULT_OK){
                    Bundle bundle = data.getExtras();
                    // The picker returns the date in milliseconds under "date" and its display
                    // text under "dateStr".
                    mStartPeriod = bundle.getLong("date");
                    mtvPickerDate.setText(bundle.getString("dateStr"));
                    mtvPickerDate.setTextColor(ContextCompat.getColor(getContext(),R.color.pink));
                    mtvPickerDate.setTypeface(mtvPickerDate.getTypeface(), Typeface.BOLD);
                    mtvPickerDate.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.textSize_huge));
                }


                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    /**
     * Returns false when either field is empty or no date has been picked, which is when
     * mStartPeriod is still 0.
     */
    protected boolean checkInput() {
        boolean allAreFilled = true;
        if (TextUtils.isEmpty(mEdtPeriodLength.getText())
                || TextUtils.isEmpty(mEdtMissingBloodDays.getText())
                || mStartPeriod <= 0){
            allAreFilled = false;
        }
        return allAreFilled;
    }
}
