/*
 * Binds the nine view fields of a MedicineAdapter row holder and later releases them. bind does a
 * required lookup of each view by resource id in the source through the finder, then casts it to
 * the widget type of the matching holder field. The quoted field name passed with each call is
 * only used to describe the field when the lookup or cast fails. unbind sets every field back to
 * null, so the holder stops referring to the row's views.
 */
package com.net.my.calendar.ovulation.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.net.my.calendar.ovulation.R;

/**
 * T is bounded by MedicineAdapter.ViewHolder so the binder can assign that holder's
 * package-private fields directly.
 */
public class MedicineAdapter$ViewHolder$$ViewBinder<T extends MedicineAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        // One local is reused for every lookup; each found view is cast and stored before the next
        // lookup overwrites it.
        View view;
        view = (View) finder.findRequiredView(source, R.id.rl_item_medicine, "field 'rlItemMedicine'");
        // A required lookup fails when the id is absent from the inflated row, so the row layout
        // must contain every id bound here.
        target.rlItemMedicine = (RelativeLayout) finder.castView(view, R.id.rl_item_medicine, "field 'rlItemMedicine'");

        view = (View) finder.findRequiredView(source, R.id.ll_alarm_on, "field 'llAlarmOn'");
        target.llAlarmOn = (LinearLayout) finder.castView(view, R.id.ll_alarm_on, "field 'llAlarmOn'");

        view = (View) finder.findRequiredView(source, R.id.ll_alarm_off, "field 'llAlarmOff'");
        target.llAlarmOff = (LinearLayout) finder.castView(view, R.id.ll_alarm_off, "field 'llAlarmOff'");

        view = (View) finder.findRequiredView(source, R.id.tv_medicine_name, "field 'tvMedicineName'");
        target.tvMedicineName = (TextView) finder.castView(view, R.id.tv_medicine_name, "field 'tvMedicineName'");

        view = (View) finder.findRequiredView(source, R.id.tv_medicine_text, "field 'tvMedicineText'");
        target.tvMedicineText = (TextView) finder.castView(view, R.id.tv_medicine_text, "field 'tvMedicineText'");

        view = (View) finder.findRequiredView(source, R.id.tv_medicine_hour, "field 'tvMedicineHour'");
        target.tvMedicineHour = (TextView) finder.castView(view, R.id.tv_medicine_hour, "field 'tvMedicineHour'");

        view = (View) finder.findRequiredView(source, R.id.cb_medicine, "field 'cbMedicine'");
        target.cbMedicine = (CheckBox) finder.castView(view, R.id.cb_medicine, "field 'cbMedicine'");

        view = (View) finder.findRequiredView(source, R.id.tv_medicine_action, "field 'tvMedicineAction'");
        target.tvMedicineAction = (TextView) finder.castView(view, R.id.tv_medicine_action, "field 'tvMedicineAction'");

        view = (View) finder.findRequiredView(source, R.id.ll_use_medicine, "field 'llUseMedicine'");
        target.llUseMedicine = (LinearLayout) finder.castView(view, R.id.ll_use_medicine, "field 'llUseMedicine'");
    }

    /**
     * Clears the same nine fields that bind fills; a field added to bind must also be cleared
     * here.
     */
    @Override
    public void unbind(T target) {
        target.rlItemMedicine = null;
        target.llAlarmOn = null;
        target.llAlarmOff = null;
        target.tvMedicineName = null;
        target.tvMedicineText = null;
        target.tvMedicineHour = null;
        target.cbMedicine = null;
        target.tvMedicineAction = null;
        target.llUseMedicine = null;

    }

}
