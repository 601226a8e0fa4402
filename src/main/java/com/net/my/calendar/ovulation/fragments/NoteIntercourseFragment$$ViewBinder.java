/*
 * Connects the inflated note-intercourse layout to its fragment: bind looks up each view by
 * resource id, stores it in the matching fragment field and, for the six tappable views, installs
 * a click listener that calls the fragment's handler. unbind reverses only the field side,
 * clearing each reference so the fragment stops holding the views, while the listeners stay
 * attached to the views themselves. bind has to run before any handler or field is used, and
 * unbind only once the views are no longer needed.
 */
package com.net.my.calendar.ovulation.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.net.my.calendar.ovulation.R;

/**
 * Generic over T so one binder serves the fragment and any subclass of it, writing straight into
 * its package-visible fields.
 */
public class NoteIntercourseFragment$$ViewBinder<T extends NoteIntercourseFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * One local view is reused for every lookup; each id is first found and then cast, so a view
   * missing from the layout and a view of the wrong type fail with different messages that name
   * the field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description text goes into the error raised when the layout lacks this id, which is why
    // it names both the field and the click method bound to it.
    view = finder.findRequiredView(source, R.id.layoutUnprotected, "field 'mLayoutUnprotected' and method 'clickUnprotected'");
    target.mLayoutUnprotected = finder.castView(view, R.id.layoutUnprotected, "field 'mLayoutUnprotected'");
    // A debouncing listener keeps a quick double tap from running the handler twice in a row; the
    // other five click bindings below work the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickUnprotected();
      }
    });
    view = finder.findRequiredView(source, R.id.layoutProtected, "field 'mLayoutProtected' and method 'clickProtected'");
    target.mLayoutProtected = finder.castView(view, R.id.layoutProtected, "field 'mLayoutProtected'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickProtected();
      }
    });
    // The views bound from here on are display-only, so each gets a field but no listener.
    view = finder.findRequiredView(source, R.id.txtUnprotected, "field 'mTxtUnprotected'");
    target.mTxtUnprotected = finder.castView(view, R.id.txtUnprotected, "field 'mTxtUnprotected'");
    view = finder.findRequiredView(source, R.id.txtProtected, "field 'mTxtProtected'");
    target.mTxtProtected = finder.castView(view, R.id.txtProtected, "field 'mTxtProtected'");
    view = finder.findRequiredView(source, R.id.layout_condom_option, "field 'mLayoutCondomOption'");
    target.mLayoutCondomOption = finder.castView(view, R.id.layout_condom_option, "field 'mLayoutCondomOption'");
    view = finder.findRequiredView(source, R.id.layoutOrgasmNo, "field 'mLayoutOrgasmNo' and method 'clickOrgasmNo'");
    target.mLayoutOrgasmNo = finder.castView(view, R.id.layoutOrgasmNo, "field 'mLayoutOrgasmNo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickOrgasmNo();
      }
    });
    view = finder.findRequiredView(source, R.id.layoutOrgasmYes, "field 'mLayoutOrgasmYes' and method 'clickOrgasmYes'");
    target.mLayoutOrgasmYes = finder.castView(view, R.id.layoutOrgasmYes, "field 'mLayoutOrgasmYes'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickOrgasmYes();
      }
    });
    view = finder.findRequiredView(source, R.id.txtYes, "field 'mTxtYes'");
    target.mTxtYes = finder.castView(view, R.id.txtYes, "field 'mTxtYes'");
    view = finder.findRequiredView(source, R.id.txtNo, "field 'mTxtNo'");
    target.mTxtNo = finder.castView(view, R.id.txtNo, "field 'mTxtNo'");
    view = finder.findRequiredView(source, R.id.imvSad, "field 'mImvSad'");
    target.mImvSad = finder.castView(view, R.id.imvSad, "field 'mImvSad'");
    view = finder.findRequiredView(source, R.id.imvHappy, "field 'mImvHappy'");
    target.mImvHappy = finder.castView(view, R.id.imvHappy, "field 'mImvHappy'");
    // The id and the field name differ here; the description strings follow the field name, so
    // error messages point at the Java field.
    view = finder.findRequiredView(source, R.id.txtOrgasmProbability, "field 'mTxtCuckhoaiProb'");
    target.mTxtCuckhoaiProb = finder.castView(view, R.id.txtOrgasmProbability, "field 'mTxtCuckhoaiProb'");
    view = finder.findRequiredView(source, R.id.btnDecrease, "field 'mBtnDecrease' and method 'clickDecrease'");
    target.mBtnDecrease = finder.castView(view, R.id.btnDecrease, "field 'mBtnDecrease'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickDecrease();
      }
    });
    view = finder.findRequiredView(source, R.id.btnIncrease, "field 'mBtnIncrease' and method 'clickIncrease'");
    target.mBtnIncrease = finder.castView(view, R.id.btnIncrease, "field 'mBtnIncrease'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickIncrease();
      }
    });
    view = finder.findRequiredView(source, R.id.txtHowManyTime, "field 'mTxtHowManyTime'");
    target.mTxtHowManyTime = finder.castView(view, R.id.txtHowManyTime, "field 'mTxtHowManyTime'");
    view = finder.findRequiredView(source, R.id.layoutChart, "field 'mLayoutChart'");
    target.mLayoutChart = finder.castView(view, R.id.layoutChart, "field 'mLayoutChart'");
  }

  /**
   * Runs from ButterKnife.unbind on the fragment; afterwards every bound field is null, so
   * fragment code that touches these views must not run later.
   */
  @Override public void unbind(T target) {
    target.mLayoutUnprotected = null;
    target.mLayoutProtected = null;
    target.mTxtUnprotected = null;
    target.mTxtProtected = null;
    target.mLayoutCondomOption = null;
    target.mLayoutOrgasmNo = null;
    target.mLayoutOrgasmYes = null;
    target.mTxtYes = null;
    target.mTxtNo = null;
    target.mImvSad = null;
    target.mImvHappy = null;
    target.mTxtCuckhoaiProb = null;
    target.mBtnDecrease = null;
    target.mBtnIncrease = null;
    target.mTxtHowManyTime = null;
    target.mLayoutChart = null;
  }
}
