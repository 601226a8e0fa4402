/*
 * Binds the form's views to the fields of a MedicineOtherFragment and wires its four day-count
 * buttons to the matching fragment methods. bind looks up each view by id in the source and stores
 * it in a field. Then it attaches click listeners to the four increase and decrease buttons.
 * unbind later clears only the view fields that bind set.
 */
package com.net.my.calendar.ovulation.fragments;

import android.view.View;

import com.net.my.calendar.ovulation.R;

public class MedicineOtherFragment$$ViewBinder<T extends MedicineOtherFragment> implements butterknife.ButterKnife.ViewBinder<T> {
    /**
     * Each lookup fails with the quoted field or method description when the layout lacks that id.
     * The cycle views are therefore required even in daily-use mode, where they are hidden.
     * castView converts the found view to the field's declared type, such as SwitchCompat,
     * EditText, CheckBox or LinearLayout.
     */
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.sc_is_notice, "field 'mscIsNotice'");
        target.mscIsNotice = finder.castView(view, R.id.sc_is_notice, "field 'mscIsNotice'");
        view = finder.findRequiredView(source, R.id.et_medicine_time, "field 'metTime'");
        target.metTime = finder.castView(view, R.id.et_medicine_time, "field 'metTime'");
        view = finder.findRequiredView(source, R.id.et_medicine_name, "field 'metName'");
        target.metName = finder.castView(view, R.id.et_medicine_name, "field 'metName'");
        view = finder.findRequiredView(source, R.id.cb_medicine_take_everyday, "field 'mscTakeEveryDay'");
        target.mscTakeEveryDay = finder.castView(view, R.id.cb_medicine_take_everyday, "field 'mscTakeEveryDay'");
        view = finder.findRequiredView(source, R.id.ll_pill_day_break_day, "field 'mllPillDayBreakday'");
        target.mllPillDayBreakday = finder.castView(view, R.id.ll_pill_day_break_day, "field 'mllPillDayBreakday'");
        view = finder.findRequiredView(source, R.id.et_medicine_pill_days, "field 'metPillDays'");
        target.metPillDays = finder.castView(view, R.id.et_medicine_pill_days, "field 'metPillDays'");
        view = finder.findRequiredView(source, R.id.et_medicine_break_days, "field 'metBreakDays'");
        target.metBreakDays = finder.castView(view, R.id.et_medicine_break_days, "field 'metBreakDays'");
        view = finder.findRequiredView(source, R.id.et_start_day, "field 'metStartDay'");
        target.metStartDay = finder.castView(view, R.id.et_start_day, "field 'metStartDay'");
        view = finder.findRequiredView(source, R.id.et_medicine_message, "field 'metMessage'");
        target.metMessage = finder.castView(view, R.id.et_medicine_message, "field 'metMessage'");
        // The four button views are not stored in fields, because only their listeners are needed.
        // Each listener is ButterKnife's debouncing listener, so a second tap that arrives while
        // an earlier click is still being handled is dropped.
        view = finder.findRequiredView(source, R.id.tv_pill_day_increase, "method 'increasePillDay'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.increasePillDay();
                }
            });
        view = finder.findRequiredView(source, R.id.tv_pill_day_decrease, "method 'decreasePillDay'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.decreasePillDay();
                }
            });
        view = finder.findRequiredView(source, R.id.tv_break_days_increase, "method 'increaseBreak'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.increaseBreak();
                }
            });
        view = finder.findRequiredView(source, R.id.tv_break_days_decrease, "method 'decreaseBreakDay'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.decreaseBreakDay();
                }
            });
    }

    /**
     * Only the nine view fields are set to null here. The click listeners stay attached to the
     * views, and they still hold a reference to the target.
     */
    @Override public void unbind(T target) {
        target.mscIsNotice = null;
        target.metTime = null;
        target.metName = null;
        target.mscTakeEveryDay = null;
        target.mllPillDayBreakday = null;
        target.metPillDays = null;
        target.metBreakDays = null;
        target.metStartDay = null;
        target.metMessage = null;
    }
}
