/*
 * Binds the four digit fields of a PinView. Each id is looked up in the source through
 * ButterKnife's Finder, which fails with the quoted field name if the view is missing, and the
 * view is then cast to the field's type and assigned; unbind reverses this.
 */
package com.net.my.calendar.ovulation.etc;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.net.my.calendar.ovulation.R;

public class PinView$$ViewBinder<T extends PinView> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.number1, "field 'mNumber1'");
		target.mNumber1 = finder.castView(view, R.id.number1, "field 'mNumber1'");
		view = finder.findRequiredView(source, R.id.number2, "field 'mNumber2'");
		target.mNumber2 = finder.castView(view, R.id.number2, "field 'mNumber2'");
		view = finder.findRequiredView(source, R.id.number3, "field 'mNumber3'");
		target.mNumber3 = finder.castView(view, R.id.number3, "field 'mNumber3'");
		view = finder.findRequiredView(source, R.id.number4, "field 'mNumber4'");
		target.mNumber4 = finder.castView(view, R.id.number4, "field 'mNumber4'");
	}

	/**
	 * Nulls all four fields so the target holds no view references after unbinding.
	 */
	@Override public void unbind(T target) {
		target.mNumber1 = null;
		target.mNumber2 = null;
		target.mNumber3 = null;
		target.mNumber4 = null;
	}
}
