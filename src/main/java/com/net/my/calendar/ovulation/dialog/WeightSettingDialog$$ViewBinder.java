/*
 * Binds the WeightSettingDialog radio group: bind finds the required view with id rgWeightUnit in
 * the source and casts it into mRgWeightUnit, and unbind sets that field back to null.
 */
package com.net.my.calendar.ovulation.dialog;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.net.my.calendar.ovulation.R;

public class WeightSettingDialog$$ViewBinder<T extends WeightSettingDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.rgWeightUnit, "field 'mRgWeightUnit'");
    target.mRgWeightUnit = (RadioGroup) finder.castView(view, R.id.rgWeightUnit, "field 'mRgWeightUnit'");
  }

  @Override public void unbind(T target) {
    target.mRgWeightUnit = null;
  }
}
