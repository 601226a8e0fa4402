/*
 * Routes clicks on FirstUsingAppDialog's rlAddUser and rlBackup rows to clickAddUser and
 * clickBackup through debouncing listeners, failing with the quoted method name if either row is
 * missing.
 */
package com.net.my.calendar.ovulation.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.net.my.calendar.ovulation.R;

public class FirstUsingAppDialog$$ViewBinder<T extends FirstUsingAppDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rlAddUser, "method 'clickAddUser'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.clickAddUser();
      }
    });
    view = finder.findRequiredView(source, R.id.rlBackup, "method 'clickBackup'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.clickBackup();
      }
    });
  }

  /**
   * The dialog binds no view fields, so there is nothing to clear; the click listeners remain on
   * the views.
   */
  @Override public void unbind(T target) {
  }
}
