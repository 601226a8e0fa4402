/*
 * Looks up the rgDateFormat RadioGroup under the given source and assigns it to DateFormatDialog's
 * mRgDateFormat, failing with the quoted field name if it is missing; unbind clears that
 * reference.
 */
package com.net.my.calendar.ovulation.dialog;

import android.view.View;

import butterknife.ButterKnife;

import com.net.my.calendar.ovulation.R;

public class DateFormatDialog$$ViewBinder<T extends DateFormatDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rgDateFormat, "field 'mRgDateFormat'");
    target.mRgDateFormat = finder.castView(view, R.id.rgDateFormat, "field 'mRgDateFormat'");
  }

  @Override public void unbind(T target) {
    target.mRgDateFormat = null;
  }
}
