/*
 * Wires the password dialog's layout to the dialog: the password field is stored on the target,
 * and the login, security-question and forgot-password buttons call the matching click methods.
 */
package com.net.my.calendar.ovulation.dialog;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.net.my.calendar.ovulation.R;

public class VerifyPasswordDialog$$ViewBinder<T extends VerifyPasswordDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edt_password, "field 'mEdtPassword'");
    target.mEdtPassword = (EditText) finder.castView(view, R.id.edt_password, "field 'mEdtPassword'");
    view = finder.findRequiredView(source, R.id.btn_login, "method 'clickLogin'");
    // Butter Knife's debouncing listener ignores a second click that arrives before it re-enables,
    // so a quick double tap runs clickLogin once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_secu_question, "method 'clickSecuQuestion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickSecuQuestion();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_forgot_pass, "method 'clickForgotPass'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickForgotPass();
      }
    });
  }

  /**
   * Only the field is nulled; the click listeners stay on the views and still reference the
   * target.
   */
  @Override public void unbind(T target) {
    target.mEdtPassword = null;
  }
}
