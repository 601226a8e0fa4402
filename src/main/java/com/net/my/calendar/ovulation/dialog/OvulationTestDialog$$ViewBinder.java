/*
 * Connects the ovulation test dialog's four tappable views to its click handlers. bind finds each
 * view by id in the inflated layout and attaches a listener that calls the matching target method.
 * unbind does nothing because no view references are stored on the target.
 */
package com.net.my.calendar.ovulation.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.net.my.calendar.ovulation.R;

public class OvulationTestDialog$$ViewBinder<T extends OvulationTestDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the quoted description if the id is absent, so all four ids
    // must exist in the layout passed as source.
    view = finder.findRequiredView(source, R.id.txtPositive, "method 'clickPositive'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickPositive();
      }
    });
    view = finder.findRequiredView(source, R.id.txtNegative, "method 'clickNegative'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickNegative();
      }
    });
    view = finder.findRequiredView(source, R.id.txtInfo, "method 'clickInfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickInfo();
      }
    });
    view = finder.findRequiredView(source, R.id.txtDelete, "method 'clickDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickDelete();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
