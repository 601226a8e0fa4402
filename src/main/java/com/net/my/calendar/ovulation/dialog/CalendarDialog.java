/*
 * Shows a menu of calendar-day actions and sends the chosen action id to the target fragment. The
 * caller sets mStatus before showing, updateUI uses it to pick which period actions are visible,
 * and each click method maps its view to a fixed id passed to save.
 */
package com.net.my.calendar.ovulation.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.net.my.calendar.ovulation.R;

public class CalendarDialog extends DialogFragment {
    /**
     * Chooses the visible period actions: 1 shows start, 2 end, 3 remove, and 4 both end and
     * remove. Any other value, 0 included, leaves only add note.
     */
    public int mStatus = 0;
    @Bind(R.id.tv_add_note)
    TextView mtvAddNote;
    @Bind(R.id.tv_start_period)
    TextView mtvStartPeriod;
    @Bind(R.id.tv_end_period)
    TextView mtvEndPeriod;
    @Bind(R.id.tv_remove_period)
    TextView mtvRemovePeriod;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_calendar, null);
        ButterKnife.bind(this, view);
        updateUI();
        return new AlertDialog.Builder(getActivity()).setView(view).create();
    }

    private void updateUI() {
        // All three period actions are hidden first, so each case only turns on its own; add note
        // is never hidden here.
        mtvStartPeriod.setVisibility(View.GONE);
        mtvEndPeriod.setVisibility(View.GONE);
        mtvRemovePeriod.setVisibility(View.GONE);
        switch (mStatus) {
            case 1:
                mtvStartPeriod.setVisibility(View.VISIBLE);
                break;
            case 2:
                mtvEndPeriod.setVisibility(View.VISIBLE);
                break;

            case 3:
                mtvRemovePeriod.setVisibility(View.VISIBLE);
                break;

            case 4:
                mtvEndPeriod.setVisibility(View.VISIBLE);
                mtvRemovePeriod.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    @OnClick(R.id.tv_add_note)
    protected void clickAddNote() {
        save(0);
    }

    @OnClick(R.id.tv_start_period)
    protected void clickStartPeriod() {
        save(1);
    }

    @OnClick(R.id.tv_end_period)
    protected void clickEndPeriod() {
        save(2);
    }

    @OnClick(R.id.tv_remove_period)
    protected void clickRemovePeriod() {
        save(3);
    }

    private void save(int actionId) {
        // The dialog is dismissed before the result is sent. The target fragment and request code
        // remain readable afterwards, and the id 0 to 3 is sent under the key actionId.
        dismiss();
        Intent intent = new Intent();
        intent.putExtra("actionId", actionId);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
