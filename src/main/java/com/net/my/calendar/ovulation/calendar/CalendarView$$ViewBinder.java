/*
 * Connects a CalendarView to the views of its inflated layout and to its click handlers. bind
 * finds each id in source through the Finder, casts the view and stores it in the matching target
 * field, then attaches grid item click and long-click listeners and click listeners on the next
 * and previous buttons, each forwarding to a target method. unbind clears only the field
 * references. bind needs the layout to be inflated already, because every lookup is required.
 */
package com.net.my.calendar.ovulation.calendar;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.net.my.calendar.ovulation.R;

public class CalendarView$$ViewBinder<T extends com.net.my.calendar.ovulation.calendar.CalendarView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from source, so a
    // layout missing any of these views stops binding at that point.
    view = finder.findRequiredView(source, R.id.calendar_header, "field 'header'");
    target.header = finder.castView(view, R.id.calendar_header, "field 'header'");
    view = finder.findRequiredView(source, R.id.calendar_header_year, "field 'tvHeaderYear'");
    target.tvHeaderYear = finder.castView(view, R.id.calendar_header_year, "field 'tvHeaderYear'");
    view = finder.findRequiredView(source, R.id.calendar_header_month, "field 'tvHeaderMonth'");
    target.tvHeaderMonth = finder.castView(view, R.id.calendar_header_month, "field 'tvHeaderMonth'");
    view = finder.findRequiredView(source, R.id.tv_first_day, "field 'tvFirstDay'");
    target.tvFirstDay = finder.castView(view, R.id.tv_first_day, "field 'tvFirstDay'");
    view = finder.findRequiredView(source, R.id.tv_second_day, "field 'tvSecondDay'");
    target.tvSecondDay = finder.castView(view, R.id.tv_second_day, "field 'tvSecondDay'");
    view = finder.findRequiredView(source, R.id.tv_third_day, "field 'tvThirdDay'");
    target.tvThirdDay = finder.castView(view, R.id.tv_third_day, "field 'tvThirdDay'");
    view = finder.findRequiredView(source, R.id.tv_fourth_day, "field 'tvFourthDay'");
    target.tvFourthDay = finder.castView(view, R.id.tv_fourth_day, "field 'tvFourthDay'");
    view = finder.findRequiredView(source, R.id.tv_fifth_day, "field 'tvFifthDay'");
    target.tvFifthDay = finder.castView(view, R.id.tv_fifth_day, "field 'tvFifthDay'");
    view = finder.findRequiredView(source, R.id.tv_sixth_day, "field 'tvSixthDay'");
    target.tvSixthDay = finder.castView(view, R.id.tv_sixth_day, "field 'tvSixthDay'");
    view = finder.findRequiredView(source, R.id.tv_seventh_day, "field 'tvSeventhDay'");
    target.tvSeventhDay = finder.castView(view, R.id.tv_seventh_day, "field 'tvSeventhDay'");
    // One lookup serves the grid field and both listeners, so its description names all three; the
    // same view is then cast to AdapterView to attach the listeners.
    view = finder.findRequiredView(source, R.id.calendar_grid, "field 'grid', method 'clickCellInGrid', and method 'clickLongCellInGrid'");
    target.grid = finder.castView(view, R.id.calendar_grid, "field 'grid'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Arguments pass through unchanged; p2 is the tapped position, which clickCellInGrid
          // turns into a Date through the grid's adapter.
          target.clickCellInGrid(p0, p1, p2, p3);
        }
      });
    ((AdapterView<?>) view).setOnItemLongClickListener(
      new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // The target's result tells the AdapterView whether the long press was consumed;
          // clickLongCellInGrid always returns true, so no ordinary item click follows a long
          // press.
          return target.clickLongCellInGrid(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_calendar_body, "field 'imvCalendarBody'");
    target.imvCalendarBody = finder.castView(view, R.id.iv_calendar_body, "field 'imvCalendarBody'");
    view = finder.findRequiredView(source, R.id.ll_calendar_body, "field 'llCalendarBody'");
    target.llCalendarBody = finder.castView(view, R.id.ll_calendar_body, "field 'llCalendarBody'");
    // The next and previous buttons are bound only to methods, so no field is set for them and
    // unbind has nothing to clear.
    view = finder.findRequiredView(source, R.id.calendar_next, "method 'clickNextCalendar'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickNextCalendar();
        }
      });
    view = finder.findRequiredView(source, R.id.calendar_prev, "method 'clickPreviousCalendar'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickPreviousCalendar();
        }
      });
  }

  /**
   * Only the field references are cleared; the listeners attached in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.header = null;
    target.tvHeaderYear = null;
    target.tvHeaderMonth = null;
    target.tvFirstDay = null;
    target.tvSecondDay = null;
    target.tvThirdDay = null;
    target.tvFourthDay = null;
    target.tvFifthDay = null;
    target.tvSixthDay = null;
    target.tvSeventhDay = null;
    target.grid = null;
    target.imvCalendarBody = null;
    target.llCalendarBody = null;
  }
}
