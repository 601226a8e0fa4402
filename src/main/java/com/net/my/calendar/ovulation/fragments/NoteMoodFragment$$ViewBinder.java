/*
 * Fills NoteMoodFragment's three view fields from the inflated layout. bind finds each required
 * view by id in source, casts it to the field's type and assigns it to target; the quoted text
 * names the field in the error for a missing view. unbind sets the same three fields back to null.
 */
package com.net.my.calendar.ovulation.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.net.my.calendar.ovulation.R;

public class NoteMoodFragment$$ViewBinder<T extends NoteMoodFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_moods, "field 'mrvMoods'");
    target.mrvMoods = finder.castView(view, R.id.rv_moods, "field 'mrvMoods'");
    view = finder.findRequiredView(source, R.id.ll_recent_moods, "field 'mllRecentMoods'");
    target.mllRecentMoods = finder.castView(view, R.id.ll_recent_moods, "field 'mllRecentMoods'");
    view = finder.findRequiredView(source, R.id.rv_recent_moods, "field 'mrvRecentMoods'");
    target.mrvRecentMoods = finder.castView(view, R.id.rv_recent_moods, "field 'mrvRecentMoods'");
  }

  @Override
  public void unbind(T target) {
    target.mrvMoods = null;
    target.mllRecentMoods = null;
    target.mrvRecentMoods = null;
  }
}
