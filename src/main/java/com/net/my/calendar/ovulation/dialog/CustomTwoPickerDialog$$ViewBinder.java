/*
 * Connects CustomTwoPickerDialog's two NumberPicker fields to the np1 and np2 views found under
 * the given source. If either view is missing, it fails with the quoted field name.
 */
package com.net.my.calendar.ovulation.dialog;

import android.view.View;

import butterknife.ButterKnife;

import com.net.my.calendar.ovulation.R;

public class CustomTwoPickerDialog$$ViewBinder<T extends CustomTwoPickerDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.np1, "field 'mNp1'");
    target.mNp1 = finder.castView(view, R.id.np1, "field 'mNp1'");
    view = finder.findRequiredView(source, R.id.np2, "field 'mNp2'");
    target.mNp2 = finder.castView(view, R.id.np2, "field 'mNp2'");
  }

  /**
   * Clears both picker references so the fragment no longer holds the old views.
   */
  @Override public void unbind(T target) {
    target.mNp1 = null;
    target.mNp2 = null;
  }
}
