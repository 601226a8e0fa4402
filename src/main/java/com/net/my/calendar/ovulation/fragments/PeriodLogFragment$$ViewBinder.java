/*
 * Connects the views of a PeriodLogFragment layout to the fragment's fields and click handlers,
 * then releases them. bind looks up each required view by id in source through the finder, casts
 * it to the field's type and stores it on the target. Three of those views also get a click
 * listener that calls back into the fragment. unbind clears the same eleven fields, so it must
 * follow bind on the same target.
 */
package com.net.my.calendar.ovulation.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.net.my.calendar.ovulation.R;

/**
 * The type bound T lets bind and unbind write the fragment's package-private fields directly, with
 * no reflection.
 */
public class PeriodLogFragment$$ViewBinder<T extends com.net.my.calendar.ovulation.fragments.PeriodLogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for every lookup, because each view is stored on the target right
    // after it is found.
    View view;
    // findRequiredView fails when the id is absent from source; the description string names the
    // field, so the error points to the binding that broke.
    view = finder.findRequiredView(source, R.id.layoutChart, "field 'mLayoutChart'");
    target.mLayoutChart = finder.castView(view, R.id.layoutChart, "field 'mLayoutChart'");
    view = finder.findRequiredView(source, R.id.layout_listview_period, "field 'mLayoutListviewPeriod'");
    target.mLayoutListviewPeriod = finder.castView(view, R.id.layout_listview_period, "field 'mLayoutListviewPeriod'");
    view = finder.findRequiredView(source, R.id.lvPeriod, "field 'mPeriodListview'");
    target.mPeriodListview = finder.castView(view, R.id.lvPeriod, "field 'mPeriodListview'");
    view = finder.findRequiredView(source, R.id.layoutDetail, "field 'mLayoutControl'");
    target.mLayoutControl = finder.castView(view, R.id.layoutDetail, "field 'mLayoutControl'");
    // This description names both the field and the method, because one lookup serves the field
    // assignment and the click handler set below.
    view = finder.findRequiredView(source, R.id.txtPast, "field 'mTxtPast' and method 'clickPast'");
    target.mTxtPast = finder.castView(view, R.id.txtPast, "field 'mTxtPast'");
    // The debouncing listener ignores a click that comes too soon after one it accepted, so a
    // double tap does not run clickPast twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickPast();
      }
    });
    view = finder.findRequiredView(source, R.id.txtPredict, "field 'mTxtPredict' and method 'clickPredict'");
    target.mTxtPredict = finder.castView(view, R.id.txtPredict, "field 'mTxtPredict'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickPredict();
      }
    });
    view = finder.findRequiredView(source, R.id.layoutStatistics, "field 'mLayoutStatistics'");
    target.mLayoutStatistics = finder.castView(view, R.id.layoutStatistics, "field 'mLayoutStatistics'");
    view = finder.findRequiredView(source, R.id.txtAveragePeriodLength, "field 'mTxtAveragePeriodLength'");
    target.mTxtAveragePeriodLength = finder.castView(view, R.id.txtAveragePeriodLength, "field 'mTxtAveragePeriodLength'");
    view = finder.findRequiredView(source, R.id.txtAverageCycleLength, "field 'mTxtAverageCycleLength'");
    target.mTxtAverageCycleLength = finder.castView(view, R.id.txtAverageCycleLength, "field 'mTxtAverageCycleLength'");
    // This view is stored and also wired to clickAddPeriodDialog, which opens the add dialog.
    view = finder.findRequiredView(source, R.id.linearLayoutAddPeriod, "field 'mLayoutAddPeriod' and method 'clickAddPeriodDialog'");
    target.mLayoutAddPeriod = finder.castView(view, R.id.linearLayoutAddPeriod, "field 'mLayoutAddPeriod'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickAddPeriodDialog();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_pregnancy, "field 'mtvPregnancy'");
    target.mtvPregnancy = finder.castView(view, R.id.tv_pregnancy, "field 'mtvPregnancy'");
  }

  @Override
  public void unbind(T target) {
    target.mLayoutChart = null;
    target.mLayoutListviewPeriod = null;
    target.mPeriodListview = null;
    target.mLayoutControl = null;
    target.mTxtPast = null;
    target.mTxtPredict = null;
    target.mLayoutStatistics = null;
    target.mTxtAveragePeriodLength = null;
    target.mTxtAverageCycleLength = null;
    target.mLayoutAddPeriod = null;
    target.mtvPregnancy = null;
  }
}
