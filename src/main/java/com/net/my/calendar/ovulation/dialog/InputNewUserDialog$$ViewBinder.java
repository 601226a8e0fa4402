/*
 * Connects InputNewUserDialog to its layout. bind finds the two number fields, the date label and
 * the next button by id, and stores them in the dialog's fields. It also routes clicks on the date
 * label to clickPickerDate and clicks on the next button to clickNext. Each lookup fails with its
 * description text if the view is absent.
 */
package com.net.my.calendar.ovulation.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.net.my.calendar.ovulation.R;

public class InputNewUserDialog$$ViewBinder<T extends InputNewUserDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etPeriodLength, "field 'mEdtPeriodLength'");
    target.mEdtPeriodLength = finder.castView(view, R.id.etPeriodLength, "field 'mEdtPeriodLength'");
    view = finder.findRequiredView(source, R.id.etMissingBloodDays, "field 'mEdtMissingBloodDays'");
    target.mEdtMissingBloodDays = finder.castView(view, R.id.etMissingBloodDays, "field 'mEdtMissingBloodDays'");
    view = finder.findRequiredView(source, R.id.tvPickerDate, "field 'mtvPickerDate' and method 'clickPickerDate'");
    target.mtvPickerDate = finder.castView(view, R.id.tvPickerDate, "field 'mtvPickerDate'");
    // DebouncingOnClickListener drops clicks that follow each other too closely, so a quick double
    // tap opens one date picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickPickerDate();
      }
    });
    view = finder.findRequiredView(source, R.id.tvNextStep, "field 'mBtnNext' and method 'clickNext'");
    target.mBtnNext = finder.castView(view, R.id.tvNextStep, "field 'mBtnNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickNext();
      }
    });
  }

  /**
   * Only the four fields are cleared; the listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.mEdtPeriodLength = null;
    target.mEdtMissingBloodDays = null;
    target.mtvPickerDate = null;
    target.mBtnNext = null;
  }
}
