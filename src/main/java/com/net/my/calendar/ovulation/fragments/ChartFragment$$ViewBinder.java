/*
 * Connects ChartFragment to its inflated layout. bind looks up each required id and casts it into
 * the fragment's three view fields. It also hooks the previous and next layouts to clickPrev and
 * clickNext. findRequiredView fails when an id is missing, and its message names the field or
 * method. unbind is reached through ButterKnife.unbind in the fragment's onDestroy.
 */
package com.net.my.calendar.ovulation.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.net.my.calendar.ovulation.R;

public class ChartFragment$$ViewBinder<T extends ChartFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewpager_chart, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager_chart, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.ll_chart, "field 'mLayoutChart'");
    target.mLayoutChart = finder.castView(view, R.id.ll_chart, "field 'mLayoutChart'");
    view = finder.findRequiredView(source, R.id.tv_period, "field 'mtvPeriod'");
    target.mtvPeriod = finder.castView(view, R.id.tv_period, "field 'mtvPeriod'");
    // DebouncingOnClickListener drops a second click that arrives while the first is still being
    // handled, so a quick double tap moves the period only once.
    view = finder.findRequiredView(source, R.id.ll_prev, "method 'clickPrev'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.clickPrev();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_next, "method 'clickNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.clickNext();
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.mViewPager = null;
    target.mLayoutChart = null;
    target.mtvPeriod = null;
  }
}
