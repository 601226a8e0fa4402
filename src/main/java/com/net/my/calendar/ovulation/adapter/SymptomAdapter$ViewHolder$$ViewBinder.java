/*
 * Binds the icon, label and rating bar fields of a SymptomAdapter row holder, and clears them
 * again. bind does a required lookup of each view by resource id through the finder and casts it
 * to the field's widget type. unbind nulls all three so the holder no longer refers to the row's
 * views.
 */
package com.net.my.calendar.ovulation.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.net.my.calendar.ovulation.R;

public class SymptomAdapter$ViewHolder$$ViewBinder<T extends SymptomAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.iv_symptom_icon, "field 'ivSymptomIcon'");
        target.ivSymptomIcon = (ImageView) finder.castView(view, R.id.iv_symptom_icon, "field 'ivSymptomIcon'");

        view = (View) finder.findRequiredView(source, R.id.tv_symptom, "field 'tvSymptom'");
        target.tvSymptom = (TextView) finder.castView(view, R.id.tv_symptom, "field 'tvSymptom'");

        view = (View) finder.findRequiredView(source, R.id.rb_symptom, "field 'rbSymptom'");
        // The view with this id must be a RatingBar, or the cast fails, naming the field from the
        // quoted text.
        target.rbSymptom = (RatingBar) finder.castView(view, R.id.rb_symptom, "field 'rbSymptom'");
    }

    @Override
    public void unbind(T target) {
        // Clears exactly the fields that bind assigns.
        target.ivSymptomIcon = null;
        target.tvSymptom = null;
        target.rbSymptom = null;

    }

}
