/*
 * Connects the PIN dialog's layout to the dialog. Four indicator images are stored as fields, and
 * ten digit buttons plus cancel and delete each call one click method on the target. Every lookup
 * is required, so the layout must contain all sixteen ids or binding fails, naming the quoted
 * description in the error. Each click goes through Butter Knife's debouncing listener, which
 * ignores a second tap that lands before it re-enables.
 */
package com.net.my.calendar.ovulation.dialog;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.net.my.calendar.ovulation.R;

public class VerifyPinDialog$$ViewBinder<T extends VerifyPinDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The four indicator images, in order, which the dialog fills or empties as digits are
    // entered.
    view = finder.findRequiredView(source, R.id.number1, "field 'number1'");
    target.number1 = (ImageView) finder.castView(view, R.id.number1, "field 'number1'");
    view = finder.findRequiredView(source, R.id.number2, "field 'number2'");
    target.number2 = (ImageView) finder.castView(view, R.id.number2, "field 'number2'");
    view = finder.findRequiredView(source, R.id.number3, "field 'number3'");
    target.number3 = (ImageView) finder.castView(view, R.id.number3, "field 'number3'");
    view = finder.findRequiredView(source, R.id.number4, "field 'number4'");
    target.number4 = (ImageView) finder.castView(view, R.id.number4, "field 'number4'");
    // Each digit button btn_numberN calls clickN, which appends N to the PIN; e.g. btn_number7
    // calls click7 and adds '7'. Debouncing keeps a rapid double tap from entering the same digit
    // twice.
    view = finder.findRequiredView(source, R.id.btn_number0, "method 'click0'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click0();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_number1, "method 'click1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click1();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_number2, "method 'click2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click2();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_number3, "method 'click3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click3();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_number4, "method 'click4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click4();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_number5, "method 'click5'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click5();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_number6, "method 'click6'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click6();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_number7, "method 'click7'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click7();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_number8, "method 'click8'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click8();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_number9, "method 'click9'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click9();
      }
    });
    // Cancel clears every entered digit at once.
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'clickCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickCancel();
      }
    });
    // ll_delete removes only the last entered digit through clickDelete.
    view = finder.findRequiredView(source, R.id.ll_delete, "method 'clickDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickDelete();
      }
    });
  }

  /**
   * Only the four image fields are nulled; the twelve click listeners stay attached and keep a
   * reference to the target.
   */
  @Override public void unbind(T target) {
    target.number1 = null;
    target.number2 = null;
    target.number3 = null;
    target.number4 = null;
  }
}
