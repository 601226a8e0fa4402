/*
 * Links an AddPeriodDialog to the views of its inflated layout. Six views are looked up by
 * resource id and stored in the dialog's fields, and unbind clears them again.
 */
package com.net.my.calendar.ovulation.dialog;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.net.my.calendar.ovulation.R;

public class AddPeriodDialog$$ViewBinder<T extends AddPeriodDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is required: findRequiredView fails with the quoted field description when the id is
   * absent, and castView casts the found view to the field's type. A layout change that drops or
   * retypes one of these views therefore breaks binding here.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialog_title, "field 'mTxtToolbarTitle'");
    target.mTxtToolbarTitle = finder.castView(view, R.id.dialog_title, "field 'mTxtToolbarTitle'");
    view = finder.findRequiredView(source, R.id.txtTitle, "field 'mTxtTitle'");
    target.mTxtTitle = finder.castView(view, R.id.txtTitle, "field 'mTxtTitle'");
    view = finder.findRequiredView(source, R.id.numberPickerMonth, "field 'monthPicker'");
    target.monthPicker = finder.castView(view, R.id.numberPickerMonth, "field 'monthPicker'");
    view = finder.findRequiredView(source, R.id.numberPickerDay, "field 'dayPicker'");
    target.dayPicker = finder.castView(view, R.id.numberPickerDay, "field 'dayPicker'");
    view = finder.findRequiredView(source, R.id.numberPickerYear, "field 'yearPicker'");
    target.yearPicker = finder.castView(view, R.id.numberPickerYear, "field 'yearPicker'");
    view = finder.findRequiredView(source, R.id.txtDay, "field 'txtDay'");
    target.txtDay = finder.castView(view, R.id.txtDay, "field 'txtDay'");
  }

  /**
   * Nulls every bound field so the dialog stops referencing the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mTxtToolbarTitle = null;
    target.mTxtTitle = null;
    target.monthPicker = null;
    target.dayPicker = null;
    target.yearPicker = null;
    target.txtDay = null;
  }
}
