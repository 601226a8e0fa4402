/*
 * Generated ButterKnife binder for PeriodLogGestationFragment. bind looks up six views by id in
 * the inflated layout, casts each into the matching fragment field, and attaches click handlers to
 * the past and predict tabs; unbind clears the same fields. bind must run after inflation, and the
 * fields are unusable once unbind has run.
 */
package com.net.my.calendar.ovulation.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.net.my.calendar.ovulation.R;

public class PeriodLogGestationFragment$$ViewBinder<T extends com.net.my.calendar.ovulation.fragments.PeriodLogGestationFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, quoting the description in its message, so a
    // layout missing any of these views fails at bind time rather than later through a null field.
    view = finder.findRequiredView(source, R.id.layoutChart, "field 'mLayoutChart'");
    target.mLayoutChart = finder.castView(view, R.id.layoutChart, "field 'mLayoutChart'");
    view = finder.findRequiredView(source, R.id.lvPeriod, "field 'mPeriodListview'");
    target.mPeriodListview = finder.castView(view, R.id.lvPeriod, "field 'mPeriodListview'");
    view = finder.findRequiredView(source, R.id.txtAveragePeriodLength, "field 'mTxtAveragePeriodLength'");
    target.mTxtAveragePeriodLength = finder.castView(view, R.id.txtAveragePeriodLength, "field 'mTxtAveragePeriodLength'");
    view = finder.findRequiredView(source, R.id.txtAverageCycleLength, "field 'mTxtAverageCycleLength'");
    target.mTxtAverageCycleLength = finder.castView(view, R.id.txtAverageCycleLength, "field 'mTxtAverageCycleLength'");
    view = finder.findRequiredView(source, R.id.txtPast, "field 'mTxtPast' and method 'clickPast'");
    target.mTxtPast = finder.castView(view, R.id.txtPast, "field 'mTxtPast'");
    // The debouncing listener ignores further clicks on debounced views until the current click
    // has finished on the main thread, so one double tap calls clickPast once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPast();
      }
    });
    view = finder.findRequiredView(source, R.id.txtPredict, "field 'mTxtPredict' and method 'clickPredict'");
    target.mTxtPredict = finder.castView(view, R.id.txtPredict, "field 'mTxtPredict'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPredict();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clearing every bound field leaves the fragment holding no references to destroyed views.
    target.mLayoutChart = null;
    target.mPeriodListview = null;
    target.mTxtAveragePeriodLength = null;
    target.mTxtAverageCycleLength = null;
    target.mTxtPast = null;
    target.mTxtPredict = null;
  }
}
