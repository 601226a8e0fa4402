/*
 * Connects the four medicine options of an AddTranhThaiMedicineDialog's layout to its click
 * methods, one view per method, without storing any view in a field.
 */
package com.net.my.calendar.ovulation.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.net.my.calendar.ovulation.R;

public class AddTranhThaiMedicineDialog$$ViewBinder<T extends AddTranhThaiMedicineDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_medicine_tranh_thai, "method 'addMedicineTranhthai'");
    // DebouncingOnClickListener drops further clicks until the main thread re-enables clicking, so
    // a burst of taps reports a single choice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addMedicineTranhthai();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_medicine_ring, "method 'addMedicineRing'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addMedicineRing();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_medicine_patch, "method 'addMedicinePatch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addMedicinePatch();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_medicine_injection, "method 'addMedicineInjection'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addMedicineInjection();
      }
    });
  }

  /**
   * Left empty because bind keeps no view references that would need clearing.
   */
  @Override public void unbind(T target) {
  }
}
