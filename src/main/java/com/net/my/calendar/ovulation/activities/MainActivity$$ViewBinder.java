/*
 * Looks up the five views a MainActivity needs from its layout, stores each in the activity's
 * matching field, and clears those fields again on unbind. In bind, each view is found by id and
 * then cast to its field's type, and the quoted field name labels the error when a required view
 * is missing.
 */
package com.net.my.calendar.ovulation.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;
import com.net.my.calendar.ovulation.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_actionbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar_actionbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.navigation_icon, "field 'mNavigationIcon'");
    target.mNavigationIcon = finder.castView(view, R.id.navigation_icon, "field 'mNavigationIcon'");
    view = finder.findRequiredView(source, R.id.ads_view, "field 'mAdView'");
    target.mAdView = finder.castView(view, R.id.ads_view, "field 'mAdView'");
    view = finder.findRequiredView(source, R.id.my_scroll_view, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.my_scroll_view, "field 'mScrollView'");
  }

  @Override
  public void unbind(T target) {
    // Every bound field goes back to null, so the activity must not touch these views after unbind
    // until it is bound again.
    target.mToolbar = null;
    target.mToolbarTitle = null;
    target.mNavigationIcon = null;
    target.mAdView = null;
    target.mScrollView = null;
  }
}
