/*
 * Wires the start screen's views to a StartAppFragment. bind looks up each view by id in source,
 * stores the two text views in the target's fields and attaches click listeners that forward taps
 * to the target's handler methods. unbind clears the stored fields.
 */
package com.net.my.calendar.ovulation.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.net.my.calendar.ovulation.R;

public class StartAppFragment$$ViewBinder<T extends StartAppFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from the layout, and the description string
    // names the field or method that needed it.
    view = finder.findRequiredView(source, R.id.tv_remainDays, "field 'mtvRemainDays'");
    target.mtvRemainDays = finder.castView(view, R.id.tv_remainDays, "field 'mtvRemainDays'");
    view = finder.findRequiredView(source, R.id.tv_start_period, "field 'mtvStartPeriod' and method 'clickToStartPeriod'");
    target.mtvStartPeriod = finder.castView(view, R.id.tv_start_period, "field 'mtvStartPeriod'");
    // The same start-period view is both stored and given a click handler, so tapping the text
    // opens the add-period flow.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToStartPeriod();
      }
    });
    // The five layout rows are only clicked, never kept in fields.
    view = finder.findRequiredView(source, R.id.rl_calendar, "method 'clickCalendar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCalendar();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_log, "method 'clickLog'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLog();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_chart, "method 'clickChart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickChart();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_setting, "method 'clickSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSetting();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_note, "method 'clickNote'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNote();
      }
    });
  }

  /**
   * Only the fields are cleared; the listeners stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.mtvRemainDays = null;
    target.mtvStartPeriod = null;
  }
}
