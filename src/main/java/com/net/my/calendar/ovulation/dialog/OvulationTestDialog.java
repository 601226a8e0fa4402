/*
 * Shows a custom-layout choice dialog whose buttons record an ovulation test result on a
 * NoteManagerFragment. The caller hands over that fragment through setFragment before the user
 * taps. Positive, negative and delete each call setOvulationTest and then close the dialog, while
 * info replaces this dialog with an info dialog.
 */
package com.net.my.calendar.ovulation.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.core.AppConstants;
import com.net.my.calendar.ovulation.fragments.NoteManagerFragment;

public class OvulationTestDialog extends DialogFragment {

  /**
   * Set through setFragment and dereferenced without a check, so a tap on positive, negative or
   * delete before it is set throws NullPointerException.
   */
  private NoteManagerFragment mFragment;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    LayoutInflater inflater = getActivity().getLayoutInflater();
    View view = inflater.inflate(R.layout.dialog_ovulation_test, null);
    ButterKnife.bind(this, view);
    return builder.setView(view)
      .create();
  }

  public void setFragment(NoteManagerFragment fragment) {
    mFragment = fragment;
  }

  @OnClick(R.id.txtPositive)
  protected void clickPositive() {
    mFragment.setOvulationTest(AppConstants.OVULATION_TEST_POSITIVE);
    dismiss();
  }

  @OnClick(R.id.txtNegative)
  protected void clickNegative() {
    mFragment.setOvulationTest(AppConstants.OVULATION_TEST_NEGATIVE);
    dismiss();
  }

  @OnClick(R.id.txtInfo)
  protected void clickInfo() {
    new OvulationTestInfoDialog().show(getFragmentManager(), "dialog_ovulation_test_info");
    dismiss();
  }

  @OnClick(R.id.txtDelete)
  protected void clickDelete() {
    // Sends 0 instead of either AppConstants test value.
    mFragment.setOvulationTest(0);
    dismiss();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    ButterKnife.unbind(this);
  }
}
