/*
 * Shows two NumberPickers in an AlertDialog and reports both chosen values to a target fragment.
 * The caller configures each picker through setNp1 and setNp2, which only store numbers in fields.
 * onCreateDialog reads those fields when it builds the view, so they must be set before the dialog
 * is shown. Done sends the pair with RESULT_OK through the target fragment's onActivityResult;
 * Cancel only dismisses.
 */
package com.net.my.calendar.ovulation.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.NumberPicker;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.net.my.calendar.ovulation.R;

public class CustomTwoPickerDialog extends DialogFragment {

    @Bind(R.id.np1) NumberPicker mNp1;
    @Bind(R.id.np2) NumberPicker mNp2;

    /**
     * Range, optional labels and initial value for the first picker. They stay all zero with no
     * labels until setNp1 runs, which gives a one-value picker showing 0.
     */
    private int mMinNp1Value = 0;
    private int mMaxNp1Value = 0;
    private String[] mNp1Label = null;
    private int mNp1SelectedValue = 0;

    private int mMinNp2Value = 0;
    private int mMaxNp2Value = 0;
    private String[] mNp2Label = null;
    private int mNp2SelectedValue = 0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_custom_picker, null);
        ButterKnife.bind(this, view);

        // np1 min, max values setting
        mNp1.setMinValue(mMinNp1Value);
        // The range is set before the labels and the value. The label array should therefore hold
        // one entry per value from min to max, and the selected value should lie inside that
        // range.
        mNp1.setMaxValue(mMaxNp1Value);
        mNp1.setWrapSelectorWheel(true);

        // customize picker view with label
        if(mNp1Label != null)
            mNp1.setDisplayedValues(mNp1Label);

        // store last selected np1 value position
        mNp1.setValue(mNp1SelectedValue);


        // np2 min max values setting
        mNp2.setMinValue(mMinNp2Value);
        mNp2.setMaxValue(mMaxNp2Value);
        mNp2.setWrapSelectorWheel(true);            // looping number picker

        // customize picker view with label
        if(mNp2Label != null)
            mNp2.setDisplayedValues(mNp2Label);

        // store last selected np2 value position
        mNp2.setValue(mNp2SelectedValue);


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent();
                // The extras carry raw picker values from the configured range, not the label
                // strings shown.
                i.putExtra("val1", mNp1.getValue());
                i.putExtra("val2", mNp2.getValue());
                // Needs a target fragment set by the caller; without one, getTargetFragment
                // returns null and this call throws.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CustomTwoPickerDialog.this.dismiss();
            }
        });

        return builder.setView(view).create();
    }


    public void setNp1(int minValue, int maxValue, String[] labelArray, int selectedValue){
        mMinNp1Value = minValue;
        mMaxNp1Value = maxValue;
        mNp1Label = labelArray;

        mNp1SelectedValue = selectedValue;
    }


    public void setNp2(int minValue, int maxValue, String[] labelArray, int selectedValue){
        mMinNp2Value = minValue;
        mMaxNp2Value = maxValue;
        mNp2Label = labelArray;

        mNp2SelectedValue = selectedValue;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Drops the bound picker references once the fragment is destroyed.
        ButterKnife.unbind(this);
    }
}
