/*
 * Wires the views of CalendarFragment's layout into its fields and click handlers, and clears
 * those fields again. bind looks up six views by id, casts each one to its field's type, and
 * attaches click listeners that call addNote and redirectNote. unbind nulls the same six fields.
 * CalendarFragment reaches these methods through ButterKnife.bind in onCreateView and
 * ButterKnife.unbind in onDestroy.
 */
package com.net.my.calendar.ovulation.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.calendar.CalendarView;

public class CalendarFragment$$ViewBinder<T extends CalendarFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is not in the layout, and the quoted text names the
        // field in that error, as it does for castView when the view has the wrong type.
        view = finder.findRequiredView(source, R.id.calendar_view, "field 'mCalendarView'");
        target.mCalendarView = (CalendarView) finder.castView(view, R.id.calendar_view, "field 'mCalendarView'");
        view = finder.findRequiredView(source, R.id.rl_add_note, "field 'mrlAddNote' and method 'addNote'");
        target.mrlAddNote = (RelativeLayout) finder.castView(view, R.id.rl_add_note, "field 'mrlAddNote'");
        // The debounced listener ignores a second click that arrives right after the first, so a
        // double tap on the row opens the note screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.addNote();
            }
        });
        view = finder.findRequiredView(source, R.id.rl_note, "field 'mrlNote' and method 'redirectNote'");
        target.mrlNote = (RelativeLayout) finder.castView(view, R.id.rl_note, "field 'mrlNote'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.redirectNote();
            }
        });
        view = finder.findRequiredView(source, R.id.ll_note, "field 'mllNote'");
        target.mllNote = (LinearLayout) finder.castView(view, R.id.ll_note, "field 'mllNote'");
        view = finder.findRequiredView(source, R.id.rl_info, "field 'mrlInfo'");
        target.mrlInfo = (RelativeLayout) finder.castView(view, R.id.rl_info, "field 'mrlInfo'");
        view = finder.findRequiredView(source, R.id.tv_day_info, "field 'mtvDayInfo'");
        target.mtvDayInfo = (TextView) finder.castView(view, R.id.tv_day_info, "field 'mtvDayInfo'");
    }

    @Override public void unbind(T target) {
        // Only the fields are cleared here; the click listeners stay attached to the views.
        target.mCalendarView = null;
        target.mrlAddNote = null;
        target.mrlNote = null;
        target.mllNote = null;
        target.mrlInfo = null;
        target.mtvDayInfo = null;
    }
}
