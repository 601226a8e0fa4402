/*
 * Wires EditPeriodDialog to its layout: it fills the txtPeriodDay and datePicker fields and routes
 * clicks on the increase and decrease rows to clickIncrease and clickDecrease. Any missing view
 * fails with the quoted name.
 */
package com.net.my.calendar.ovulation.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.net.my.calendar.ovulation.R;

public class EditPeriodDialog$$ViewBinder<T extends EditPeriodDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtPeriodDay, "field 'txtPeriodDay'");
    target.txtPeriodDay = finder.castView(view, R.id.txtPeriodDay, "field 'txtPeriodDay'");
    view = finder.findRequiredView(source, R.id.numberPickerDate, "field 'datePicker'");
    target.datePicker = finder.castView(view, R.id.numberPickerDate, "field 'datePicker'");
    view = finder.findRequiredView(source, R.id.layoutIncreaseDay, "method 'clickIncrease'");
    // ButterKnife's debouncing listener drops a click that arrives right behind another, so one
    // tap changes the day count by one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.clickIncrease();
      }
    });
    view = finder.findRequiredView(source, R.id.layoutDecreaseDay, "method 'clickDecrease'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.clickDecrease();
      }
    });
  }

  /**
   * Only the two view fields are cleared; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.txtPeriodDay = null;
    target.datePicker = null;
  }
}
