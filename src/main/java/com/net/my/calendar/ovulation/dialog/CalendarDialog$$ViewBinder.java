/*
 * Binds the four action views of a CalendarDialog's layout. Each view is stored in its field and
 * also given a click listener that calls the matching dialog method.
 */
package com.net.my.calendar.ovulation.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.net.my.calendar.ovulation.R;

public class CalendarDialog$$ViewBinder<T extends CalendarDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method, and findRequiredView fails with it when
    // the id is absent. Every view must therefore be in the layout, even one the dialog later
    // hides.
    view = finder.findRequiredView(source, R.id.tv_add_note, "field 'mtvAddNote' and method 'clickAddNote'");
    target.mtvAddNote = finder.castView(view, R.id.tv_add_note, "field 'mtvAddNote'");
    // The debounced listener ignores repeated clicks until the main thread re-enables them, so one
    // tap fires one action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAddNote();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_start_period, "field 'mtvStartPeriod' and method 'clickStartPeriod'");
    target.mtvStartPeriod = finder.castView(view, R.id.tv_start_period, "field 'mtvStartPeriod'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickStartPeriod();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_end_period, "field 'mtvEndPeriod' and method 'clickEndPeriod'");
    target.mtvEndPeriod = finder.castView(view, R.id.tv_end_period, "field 'mtvEndPeriod'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEndPeriod();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_remove_period, "field 'mtvRemovePeriod' and method 'clickRemovePeriod'");
    target.mtvRemovePeriod = finder.castView(view, R.id.tv_remove_period, "field 'mtvRemovePeriod'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRemovePeriod();
      }
    });
  }

  /**
   * Only the fields are nulled; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mtvAddNote = null;
    target.mtvStartPeriod = null;
    target.mtvEndPeriod = null;
    target.mtvRemovePeriod = null;
  }
}
