/*
 * Binds the radio group with id rgGestationDisplayOption into the dialog's mRgUseAverage field on
 * bind and nulls it on unbind, so the dialog can fill and listen to that group.
 */
package com.net.my.calendar.ovulation.dialog;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.net.my.calendar.ovulation.R;

public class UseAverageDialog$$ViewBinder<T extends UseAverageDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rgGestationDisplayOption, "field 'mRgUseAverage'");
    target.mRgUseAverage = (RadioGroup) finder.castView(view, R.id.rgGestationDisplayOption, "field 'mRgUseAverage'");
  }

  @Override public void unbind(T target) {
    target.mRgUseAverage = null;
  }
}
