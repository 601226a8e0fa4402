/*
 * Binds LanguageSettingDialog's radio group and its English and Vietnamese buttons by id into the
 * dialog's fields, failing with the field name if any view is absent. unbind nulls all three so
 * the dialog drops its view references.
 */
package com.net.my.calendar.ovulation.dialog;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.net.my.calendar.ovulation.R;

public class LanguageSettingDialog$$ViewBinder<T extends LanguageSettingDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rgLanguageSetting, "field 'mRgLanguageSetting'");
    target.mRgLanguageSetting = finder.castView(view, R.id.rgLanguageSetting, "field 'mRgLanguageSetting'");
    // The buttons are bound one by one because the dialog compares their ids with the group's
    // checked id.
    view = finder.findRequiredView(source, R.id.rbEnglish, "field 'mRbEnglish'");
    target.mRbEnglish = finder.castView(view, R.id.rbEnglish, "field 'mRbEnglish'");
    view = finder.findRequiredView(source, R.id.rbVietnamese, "field 'mRbVietnamese'");
    target.mRbVietnamese = finder.castView(view, R.id.rbVietnamese, "field 'mRbVietnamese'");
  }

  @Override public void unbind(T target) {
    target.mRgLanguageSetting = null;
    target.mRbEnglish = null;
    target.mRbVietnamese = null;
  }
}
