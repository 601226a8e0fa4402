/*
 * Fills a NoteMedicineFragment's view fields from an inflated layout and wires up its two add
 * buttons. bind finds each view by id in source, casts it to the field's type and stores it on
 * target. The quoted text in each lookup names the field or method, and it appears in the error
 * raised when a required view is absent. unbind clears the same five fields so the fragment stops
 * holding the views.
 */
package com.net.my.calendar.ovulation.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.net.my.calendar.ovulation.R;

public class NoteMedicineFragment$$ViewBinder<T extends NoteMedicineFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_thuoc_tranh_thai_empty, "field 'mtvThuocTranhThaiEmpty'");
    target.mtvThuocTranhThaiEmpty = finder.castView(view, R.id.tv_thuoc_tranh_thai_empty, "field 'mtvThuocTranhThaiEmpty'");
    view = finder.findRequiredView(source, R.id.tv_thuoc_khac_empty, "field 'mtvThuocKhacEmpty'");
    target.mtvThuocKhacEmpty = finder.castView(view, R.id.tv_thuoc_khac_empty, "field 'mtvThuocKhacEmpty'");
    view = finder.findRequiredView(source, R.id.rv_thuoc_tranh_thai, "field 'mrvThuocTranhThai'");
    target.mrvThuocTranhThai = finder.castView(view, R.id.rv_thuoc_tranh_thai, "field 'mrvThuocTranhThai'");
    view = finder.findRequiredView(source, R.id.rv_thuoc_khac, "field 'mrvThuocKhac'");
    target.mrvThuocKhac = finder.castView(view, R.id.rv_thuoc_khac, "field 'mrvThuocKhac'");
    view = finder.findRequiredView(source, R.id.ll_thuoc_tranh_thai, "field 'mllThuocTranhThai'");
    target.mllThuocTranhThai = finder.castView(view, R.id.ll_thuoc_tranh_thai, "field 'mllThuocTranhThai'");
    view = finder.findRequiredView(source, R.id.iv_thuoc_tranh_thai, "method 'addThuocTranhThai'");
    // DebouncingOnClickListener drops a second click that arrives before the first one is handled,
    // so a quick double tap opens one dialog, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addThuocTranhThai();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_thuoc_khac, "method 'addThuocKhac'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addThuocKhac();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the five fields are cleared; the two click listeners are kept on the buttons, not in
    // target, so there is nothing to reset for them.
    target.mtvThuocTranhThaiEmpty = null;
    target.mtvThuocKhacEmpty = null;
    target.mrvThuocTranhThai = null;
    target.mrvThuocKhac = null;
    target.mllThuocTranhThai = null;
  }
}
