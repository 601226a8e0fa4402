/*
 * Finds the np_date NumberPicker under the given source and stores it in DatePickerDialog's
 * mNpDate, failing with the quoted field name if it is absent; unbind sets it back to null.
 */
package com.net.my.calendar.ovulation.dialog;

import android.view.View;

import butterknife.ButterKnife;

import com.net.my.calendar.ovulation.R;

public class DatePickerDialog$$ViewBinder<T extends DatePickerDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.np_date, "field 'mNpDate'");
    target.mNpDate = finder.castView(view, R.id.np_date, "field 'mNpDate'");
  }

  @Override public void unbind(T target) {
    target.mNpDate = null;
  }
}
