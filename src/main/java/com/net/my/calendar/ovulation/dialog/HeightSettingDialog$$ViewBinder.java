/*
 * Wires HeightSettingDialog's unit radio group: bind looks up rgHeightUnit in the inflated dialog
 * view and stores it in mRgHeightUnit, failing if the view is missing, and unbind clears that
 * reference again.
 */
package com.net.my.calendar.ovulation.dialog;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.net.my.calendar.ovulation.R;

public class HeightSettingDialog$$ViewBinder<T extends HeightSettingDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rgHeightUnit, "field 'mRgHeightUnit'");
    target.mRgHeightUnit = finder.castView(view, R.id.rgHeightUnit, "field 'mRgHeightUnit'");
  }

  @Override public void unbind(T target) {
    target.mRgHeightUnit = null;
  }
}
