/*
 * Wires the date picker dialog's three NumberPicker fields and its date TextView to views in the
 * inflated layout, casting each found view to the field's type. unbind nulls the same four fields
 * so the dialog keeps no view references once its views are released.
 */
package com.net.my.calendar.ovulation.dialog;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.net.my.calendar.ovulation.R;

public class PickerDayMonthYearDialog$$ViewBinder<T extends PickerDayMonthYearDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.np1, "field 'mnpDay'");
    // castView throws if the view with id np1 is not a NumberPicker.
    target.mnpDay = finder.castView(view, R.id.np1, "field 'mnpDay'");
    view = finder.findRequiredView(source, R.id.np2, "field 'mnpMonth'");
    target.mnpMonth = finder.castView(view, R.id.np2, "field 'mnpMonth'");
    view = finder.findRequiredView(source, R.id.np3, "field 'mnpYear'");
    target.mnpYear = finder.castView(view, R.id.np3, "field 'mnpYear'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'mtvDate'");
    target.mtvDate = finder.castView(view, R.id.tv_date, "field 'mtvDate'");
  }

  @Override public void unbind(T target) {
    target.mnpDay = null;
    target.mnpMonth = null;
    target.mnpYear = null;
    target.mtvDate = null;
  }
}
