/*
 * Binds the six form views of a medicine-patch fragment from a layout source and releases them
 * again, using ButterKnife's finder. bind looks up each view by resource id and casts it into the
 * matching field of the target. unbind clears the same fields, so both lists must stay in step
 * with the fragment's @Bind fields.
 */
package com.net.my.calendar.ovulation.fragments;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.net.my.calendar.ovulation.R;

public class MedicinePatchFragment$$ViewBinder<T extends com.net.my.calendar.ovulation.fragments.MedicinePatchFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout lacking any of these ids fails here with an error naming
   * the field given in the description string.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sc_is_notice, "field 'mscIsNotice'");
    target.mscIsNotice = finder.castView(view, R.id.sc_is_notice, "field 'mscIsNotice'");
    view = finder.findRequiredView(source, R.id.et_medicine_time, "field 'metTime'");
    target.metTime = finder.castView(view, R.id.et_medicine_time, "field 'metTime'");
    view = finder.findRequiredView(source, R.id.et_medicine_name, "field 'metName'");
    target.metName = finder.castView(view, R.id.et_medicine_name, "field 'metName'");
    view = finder.findRequiredView(source, R.id.et_medicine_patch_bring_period, "field 'metBringPeriod'");
    target.metBringPeriod = finder.castView(view, R.id.et_medicine_patch_bring_period, "field 'metBringPeriod'");
    view = finder.findRequiredView(source, R.id.et_medicine_patch_start_date, "field 'metStartDate'");
    target.metStartDate = finder.castView(view, R.id.et_medicine_patch_start_date, "field 'metStartDate'");
    view = finder.findRequiredView(source, R.id.et_medicine_patch_message, "field 'metMessage'");
    target.metMessage = finder.castView(view, R.id.et_medicine_patch_message, "field 'metMessage'");
  }

  /**
   * Nulling the fields drops the fragment's references to the views.
   */
  @Override
  public void unbind(T target) {
    target.mscIsNotice = null;
    target.metTime = null;
    target.metName = null;
    target.metBringPeriod = null;
    target.metStartDate = null;
    target.metMessage = null;
  }
}
