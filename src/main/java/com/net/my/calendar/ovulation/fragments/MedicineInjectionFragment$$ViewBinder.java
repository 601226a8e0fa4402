/*
 * Connects a MedicineInjectionFragment's six view fields to the widgets of an inflated layout, and
 * later clears them. bind must run after the layout exists. unbind undoes it by setting the same
 * six fields to null.
 */
package com.net.my.calendar.ovulation.fragments;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.net.my.calendar.ovulation.R;

public class MedicineInjectionFragment$$ViewBinder<T extends MedicineInjectionFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each pair first finds the view by id, and the quoted field name goes into the finder's
        // error text if the id is missing. It then casts the view to the field's declared type,
        // SwitchCompat or EditText.
        view = finder.findRequiredView(source, R.id.sc_is_notice, "field 'mscIsNotice'");
        target.mscIsNotice = finder.castView(view, R.id.sc_is_notice, "field 'mscIsNotice'");
        view = finder.findRequiredView(source, R.id.et_medicine_time, "field 'metTime'");
        target.metTime = finder.castView(view, R.id.et_medicine_time, "field 'metTime'");
        view = finder.findRequiredView(source, R.id.et_medicine_name, "field 'metName'");
        target.metName = finder.castView(view, R.id.et_medicine_name, "field 'metName'");
        view = finder.findRequiredView(source, R.id.et_medicine_injection_cycle, "field 'metInjectionCycle'");
        target.metInjectionCycle = finder.castView(view, R.id.et_medicine_injection_cycle, "field 'metInjectionCycle'");
        view = finder.findRequiredView(source, R.id.et_medicine_injection_next_date, "field 'metNextDate'");
        target.metNextDate = finder.castView(view, R.id.et_medicine_injection_next_date, "field 'metNextDate'");
        view = finder.findRequiredView(source, R.id.et_medicine_injection_message, "field 'metMessage'");
        target.metMessage = finder.castView(view, R.id.et_medicine_injection_message, "field 'metMessage'");
    }

    @Override public void unbind(T target) {
        // Setting each field to null drops the fragment's references to the views once unbinding
        // is done.
        target.mscIsNotice = null;
        target.metTime = null;
        target.metName = null;
        target.metInjectionCycle = null;
        target.metNextDate = null;
        target.metMessage = null;
    }
}
