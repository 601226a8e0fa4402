/*
 * Binds the WeekSettingDialog radio group: bind finds the required view with id rgWeekSetting in
 * the source and casts it into mRgWeekSetting, and unbind sets that field back to null.
 */
package com.net.my.calendar.ovulation.dialog;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.net.my.calendar.ovulation.R;

public class WeekSettingDialog$$ViewBinder<T extends WeekSettingDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.rgWeekSetting, "field 'mRgWeekSetting'");
    target.mRgWeekSetting = (RadioGroup) finder.castView(view, R.id.rgWeekSetting, "field 'mRgWeekSetting'");
  }

  @Override public void unbind(T target) {
    target.mRgWeekSetting = null;
  }
}
