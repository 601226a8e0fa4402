/*
 * Binds the dialog's temperature-unit radio group from the inflated layout into the target's field
 * on bind, and nulls that field on unbind; the quoted field name only labels lookup and cast
 * errors.
 */
package com.net.my.calendar.ovulation.dialog;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.net.my.calendar.ovulation.R;

public class TemperatureSettingDialog$$ViewBinder<T extends TemperatureSettingDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rgTemperatureUnit, "field 'mRgTemperatureUnit'");
    target.mRgTemperatureUnit = (RadioGroup) finder.castView(view, R.id.rgTemperatureUnit, "field 'mRgTemperatureUnit'");
  }

  @Override public void unbind(T target) {
    target.mRgTemperatureUnit = null;
  }
}
