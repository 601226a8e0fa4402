package com.net.my.calendar.ovulation.dialog;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.net.my.calendar.ovulation.R;

public class PickerDayMonthYearDialog$$ViewBinder<T extends PickerDayMonthYearDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.np1, "field 'mnp1'");
    target.mnp1 = finder.castView(view, R.id.np1, "field 'mnp1'");
    view = finder.findRequiredView(source, R.id.np2, "field 'mnp2'");
    target.mnp2 = finder.castView(view, R.id.np2, "field 'mnp2'");
    view = finder.findRequiredView(source, R.id.np3, "field 'mnp3'");
    target.mnp3 = finder.castView(view, R.id.np3, "field 'mnp3'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'mtvDate'");
    target.mtvDate = finder.castView(view, R.id.tv_date, "field 'mtvDate'");
  }

  @Override public void unbind(T target) {
    target.mnp1 = null;
    target.mnp2 = null;
    target.mnp3 = null;
    target.mtvDate = null;
  }
}
