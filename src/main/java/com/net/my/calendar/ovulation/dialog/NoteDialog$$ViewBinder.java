/*
 * Binds NoteDialog's toolbar and note text field into its fields, and sends debounced clicks on
 * the rl_focus_edit_note area to focusEditNote. That area has no field of its own, so unbind
 * clears only the toolbar and text references. A missing view makes bind fail with its
 * description.
 */
package com.net.my.calendar.ovulation.dialog;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.net.my.calendar.ovulation.R;

public class NoteDialog$$ViewBinder<T extends NoteDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_note, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar_note, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.et_note, "field 'metNote'");
    target.metNote = finder.castView(view, R.id.et_note, "field 'metNote'");
    view = finder.findRequiredView(source, R.id.rl_focus_edit_note, "method 'focusEditNote'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.focusEditNote();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.metNote = null;
  }
}
