/*
 * Binds the form fields and step buttons of MedicineTranhThaiFragment to the views of an inflated
 * layout, and clears those fields again. bind looks up each view by id, casts it and assigns it to
 * its field. Four step views are not stored; each gets a click listener that calls one of the
 * fragment's increase or decrease methods. unbind nulls only the nine fields, so the click
 * listeners stay attached to their views.
 */
package com.net.my.calendar.ovulation.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.net.my.calendar.ovulation.R;

public class MedicineTranhThaiFragment$$ViewBinder<T extends MedicineTranhThaiFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with a message naming the quoted field when source has no view with that
    // id, so every one of these ids must exist in the layout.
    view = finder.findRequiredView(source, R.id.sc_is_notice, "field 'mscIsNotice'");
    // castView assigns the view to the field's declared type, and the quoted text again names the
    // field in any error.
    target.mscIsNotice = finder.castView(view, R.id.sc_is_notice, "field 'mscIsNotice'");
    view = finder.findRequiredView(source, R.id.et_medicine_time, "field 'metTime'");
    target.metTime = finder.castView(view, R.id.et_medicine_time, "field 'metTime'");
    view = finder.findRequiredView(source, R.id.et_medicine_name, "field 'metName'");
    target.metName = finder.castView(view, R.id.et_medicine_name, "field 'metName'");
    view = finder.findRequiredView(source, R.id.cb_medicine_take_everyday, "field 'mscTakeEveryDay'");
    target.mscTakeEveryDay = finder.castView(view, R.id.cb_medicine_take_everyday, "field 'mscTakeEveryDay'");
    view = finder.findRequiredView(source, R.id.ll_pill_day_break_day, "field 'mllPillDayBreakday'");
    target.mllPillDayBreakday = finder.castView(view, R.id.ll_pill_day_break_day, "field 'mllPillDayBreakday'");
    view = finder.findRequiredView(source, R.id.et_medicine_pill_days, "field 'metPillDays'");
    target.metPillDays = finder.castView(view, R.id.et_medicine_pill_days, "field 'metPillDays'");
    view = finder.findRequiredView(source, R.id.et_medicine_break_days, "field 'metBreakDays'");
    target.metBreakDays = finder.castView(view, R.id.et_medicine_break_days, "field 'metBreakDays'");
    view = finder.findRequiredView(source, R.id.et_start_day, "field 'metStartDay'");
    target.metStartDay = finder.castView(view, R.id.et_start_day, "field 'metStartDay'");
    view = finder.findRequiredView(source, R.id.et_medicine_message, "field 'metMessage'");
    target.metMessage = finder.castView(view, R.id.et_medicine_message, "field 'metMessage'");
    // The four step buttons are only needed for their clicks, so the local view is reused and
    // nothing is stored on the target.
    view = finder.findRequiredView(source, R.id.tv_pill_day_increase, "method 'increasePillDay'");
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap steps the count once
    // rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.increasePillDay();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_pill_day_decrease, "method 'decreasePillDay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.decreasePillDay();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_break_days_increase, "method 'increaseBreak'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.increaseBreak();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_break_days_decrease, "method 'decreaseBreakDay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.decreaseBreakDay();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the bound fields are cleared, in the same order they were bound in.
    target.mscIsNotice = null;
    target.metTime = null;
    target.metName = null;
    target.mscTakeEveryDay = null;
    target.mllPillDayBreakday = null;
    target.metPillDays = null;
    target.metBreakDays = null;
    target.metStartDay = null;
    target.metMessage = null;
  }
}
