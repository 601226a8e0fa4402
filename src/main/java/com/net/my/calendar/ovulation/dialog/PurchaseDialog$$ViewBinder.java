/*
 * Wires the purchase dialog's product name and price TextViews to the inflated layout, throwing if
 * either id is missing or is not a TextView. unbind clears both fields so the dialog drops its
 * view references.
 */
package com.net.my.calendar.ovulation.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.net.my.calendar.ovulation.R;

public class PurchaseDialog$$ViewBinder<T extends PurchaseDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_product_name, "field 'mtvProductName'");
    target.mtvProductName = finder.castView(view, R.id.tv_product_name, "field 'mtvProductName'");
    view = finder.findRequiredView(source, R.id.tv_product_price, "field 'mtvProductPrice'");
    target.mtvProductPrice = finder.castView(view, R.id.tv_product_price, "field 'mtvProductPrice'");
  }

  @Override public void unbind(T target) {
    target.mtvProductName = null;
    target.mtvProductPrice = null;
  }
}
