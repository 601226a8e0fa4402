/*
 * Connects a NoteManagerFragment to the views of an inflated layout and later releases them. bind
 * looks up each view by resource id in source and stores it in the matching field of target. For
 * the tappable rows, the checkbox and the two day buttons, it also attaches a listener that calls
 * the matching method on target. unbind nulls the same sixteen fields again.
 */
package com.net.my.calendar.ovulation.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.net.my.calendar.ovulation.R;

/**
 * T is bounded by NoteManagerFragment, so the binder can write that class's package-private fields
 * and call its protected click methods directly, which only works from the same package.
 */
public class NoteManagerFragment$$ViewBinder<T extends com.net.my.calendar.ovulation.fragments.NoteManagerFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each listener captures target rather than view, so
    // reassigning view later does not change which method a click calls.
    View view;
    // findRequiredView throws when the id is absent from source, and the quoted text names the
    // field and method in that error. A layout missing any of these ids stops bind at that point,
    // leaving every later field unset.
    view = finder.findRequiredView(source, R.id.linearLayoutNote, "field 'mLayoutNote' and method 'clickLayoutNote'");
    // castView checks the found view against the declared type of the field and reports a mismatch
    // using the field name. The field is assigned before the listener is attached.
    target.mLayoutNote = finder.castView(view, R.id.linearLayoutNote, "field 'mLayoutNote'");
    // DebouncingOnClickListener ignores clicks on any debounced view until the main thread has run
    // once more after an accepted click. A rapid double tap therefore opens one screen or dialog,
    // not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLayoutNote();
      }
    });
    view = finder.findRequiredView(source, R.id.linearLayoutMoods, "field 'mLayoutMoods' and method 'clickLayoutMoods'");
    target.mLayoutMoods = finder.castView(view, R.id.linearLayoutMoods, "field 'mLayoutMoods'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLayoutMoods();
      }
    });
    view = finder.findRequiredView(source, R.id.linearLayoutSympton, "field 'mLayoutSympton' and method 'clickLayoutSympton'");
    target.mLayoutSympton = finder.castView(view, R.id.linearLayoutSympton, "field 'mLayoutSympton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLayoutSympton();
      }
    });
    view = finder.findRequiredView(source, R.id.linearLayoutMedicine, "field 'mLayoutMedicine' and method 'clickLayoutMedicine'");
    target.mLayoutMedicine = finder.castView(view, R.id.linearLayoutMedicine, "field 'mLayoutMedicine'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLayoutMedicine();
      }
    });
    view = finder.findRequiredView(source, R.id.linearLayoutTemperature, "field 'mLayoutTemperature' and method 'clickLayoutTemperature'");
    target.mLayoutTemperature = finder.castView(view, R.id.linearLayoutTemperature, "field 'mLayoutTemperature'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLayoutTemperature();
      }
    });
    // The text and image views for each tracked value are bound as fields only; taps on them reach
    // the enclosing row's listener, if any, not a handler of their own.
    view = finder.findRequiredView(source, R.id.txt_temperature, "field 'mTxtTemperature'");
    target.mTxtTemperature = finder.castView(view, R.id.txt_temperature, "field 'mTxtTemperature'");
    view = finder.findRequiredView(source, R.id.imv_temperature, "field 'mImvTemperature'");
    target.mImvTemperature = finder.castView(view, R.id.imv_temperature, "field 'mImvTemperature'");
    view = finder.findRequiredView(source, R.id.linearLayoutWeight, "field 'mLayoutWeight' and method 'clickLayoutWeight'");
    target.mLayoutWeight = finder.castView(view, R.id.linearLayoutWeight, "field 'mLayoutWeight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLayoutWeight();
      }
    });
    view = finder.findRequiredView(source, R.id.txt_weight_value, "field 'mTxtWeightValue'");
    target.mTxtWeightValue = finder.castView(view, R.id.txt_weight_value, "field 'mTxtWeightValue'");
    view = finder.findRequiredView(source, R.id.imv_weight, "field 'mImvWeight'");
    target.mImvWeight = finder.castView(view, R.id.imv_weight, "field 'mImvWeight'");
    view = finder.findRequiredView(source, R.id.linearLayoutIntercourse, "field 'mLayoutIntercourse' and method 'clickLayoutIntercourse'");
    target.mLayoutIntercourse = finder.castView(view, R.id.linearLayoutIntercourse, "field 'mLayoutIntercourse'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLayoutIntercourse();
      }
    });
    view = finder.findRequiredView(source, R.id.linearLayoutOvulationTest, "field 'mLayoutOvulationTest' and method 'clickLayoutOvulationTest'");
    target.mLayoutOvulationTest = finder.castView(view, R.id.linearLayoutOvulationTest, "field 'mLayoutOvulationTest'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLayoutOvulationTest();
      }
    });
    view = finder.findRequiredView(source, R.id.txt_ovulation_test, "field 'mTxtOvulationTest'");
    target.mTxtOvulationTest = finder.castView(view, R.id.txt_ovulation_test, "field 'mTxtOvulationTest'");
    view = finder.findRequiredView(source, R.id.imv_ovulation_test, "field 'mImvOvulationTest'");
    target.mImvOvulationTest = finder.castView(view, R.id.imv_ovulation_test, "field 'mImvOvulationTest'");
    view = finder.findRequiredView(source, R.id.txtDay, "field 'mTxtDate'");
    target.mTxtDate = finder.castView(view, R.id.txtDay, "field 'mTxtDate'");
    // The checkbox gets a click listener rather than a checked-change listener, so only user taps
    // reach checkIntercourse. Calls to setChecked made by the fragment while refreshing do not
    // trigger it.
    view = finder.findRequiredView(source, R.id.chb_intercourse, "field 'mChbIntercourse' and method 'checkIntercourse'");
    target.mChbIntercourse = finder.castView(view, R.id.chb_intercourse, "field 'mChbIntercourse'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkIntercourse();
      }
    });
    // The previous and next buttons have no field on the fragment; only their click handlers are
    // attached.
    view = finder.findRequiredView(source, R.id.btnPrevious, "method 'clickPrevious'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPrevious();
      }
    });
    view = finder.findRequiredView(source, R.id.btnNext, "method 'clickNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNext();
      }
    });
  }

  /**
   * Only the field references are cleared. Listeners set in bind stay on the views and keep their
   * reference to target.
   */
  @Override
  public void unbind(T target) {
    target.mLayoutNote = null;
    target.mLayoutMoods = null;
    target.mLayoutSympton = null;
    target.mLayoutMedicine = null;
    target.mLayoutTemperature = null;
    target.mTxtTemperature = null;
    target.mImvTemperature = null;
    target.mLayoutWeight = null;
    target.mTxtWeightValue = null;
    target.mImvWeight = null;
    target.mLayoutIntercourse = null;
    target.mLayoutOvulationTest = null;
    target.mTxtOvulationTest = null;
    target.mImvOvulationTest = null;
    target.mTxtDate = null;
    target.mChbIntercourse = null;
  }
}
