/*
 * Connects each bound field of a MedicineVFragment to its view in the inflated layout, and
 * detaches them again. bind looks up each id through the Finder with findRequiredView, then casts
 * it to the field's declared type with castView. unbind nulls the same eight fields, so the
 * fragment stops holding views from a destroyed layout.
 */
package com.net.my.calendar.ovulation.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.net.my.calendar.ovulation.R;

public class MedicineVFragment$$ViewBinder<T extends com.net.my.calendar.ovulation.fragments.MedicineVFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the field in the Finder's failure message when the id is
    // missing from the layout or has the wrong view type.
    view = finder.findRequiredView(source, R.id.sc_is_notice, "field 'mscIsNotice'");
    target.mscIsNotice = finder.castView(view, R.id.sc_is_notice, "field 'mscIsNotice'");
    view = finder.findRequiredView(source, R.id.et_medicine_time, "field 'metTime'");
    target.metTime = finder.castView(view, R.id.et_medicine_time, "field 'metTime'");
    view = finder.findRequiredView(source, R.id.et_medicine_name, "field 'metName'");
    target.metName = finder.castView(view, R.id.et_medicine_name, "field 'metName'");
    view = finder.findRequiredView(source, R.id.et_medicine_wear_ring_days, "field 'metWearRingDays'");
    target.metWearRingDays = finder.castView(view, R.id.et_medicine_wear_ring_days, "field 'metWearRingDays'");
    view = finder.findRequiredView(source, R.id.et_medicine_v_break_days, "field 'metBreakDays'");
    target.metBreakDays = finder.castView(view, R.id.et_medicine_v_break_days, "field 'metBreakDays'");
    view = finder.findRequiredView(source, R.id.et_medicine_v_insert_date, "field 'metInsertDate'");
    target.metInsertDate = finder.castView(view, R.id.et_medicine_v_insert_date, "field 'metInsertDate'");
    view = finder.findRequiredView(source, R.id.et_medicine_v_insert_message, "field 'metInsertMessage'");
    target.metInsertMessage = finder.castView(view, R.id.et_medicine_v_insert_message, "field 'metInsertMessage'");
    view = finder.findRequiredView(source, R.id.et_medicine_v_remove_message, "field 'metRemoveMessage'");
    target.metRemoveMessage = finder.castView(view, R.id.et_medicine_v_remove_message, "field 'metRemoveMessage'");
  }

  @Override
  public void unbind(T target) {
    // Each field set in bind is cleared here, so a field added to bind should be cleared here as
    // well.
    target.mscIsNotice = null;
    target.metTime = null;
    target.metName = null;
    target.metWearRingDays = null;
    target.metBreakDays = null;
    target.metInsertDate = null;
    target.metInsertMessage = null;
    target.metRemoveMessage = null;
  }
}
