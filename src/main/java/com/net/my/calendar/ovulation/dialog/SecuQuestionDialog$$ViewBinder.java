/*
 * Connects the security question dialog's question TextView and answer EditText, and attaches the
 * OK and Cancel buttons to clickOk and clickCancel. Each required view throws if its id is absent.
 * unbind nulls only the two fields, since the listeners are held by the buttons rather than by the
 * target.
 */
package com.net.my.calendar.ovulation.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.net.my.calendar.ovulation.R;

public class SecuQuestionDialog$$ViewBinder<T extends SecuQuestionDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_secu_question, "field 'mTvSecuQuestion'");
    target.mTvSecuQuestion = finder.castView(view, R.id.tv_secu_question, "field 'mTvSecuQuestion'");
    view = finder.findRequiredView(source, R.id.edt_answer, "field 'mEdtAnswer'");
    target.mEdtAnswer = finder.castView(view, R.id.edt_answer, "field 'mEdtAnswer'");
    view = finder.findRequiredView(source, R.id.bt_ok, "method 'clickOk'");
    // DebouncingOnClickListener ignores a tap that arrives while an earlier one is still being
    // debounced, so a quick double tap runs clickOk once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickOk();
      }
    });
    view = finder.findRequiredView(source, R.id.bt_cancel, "method 'clickCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickCancel();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTvSecuQuestion = null;
    target.mEdtAnswer = null;
  }
}
