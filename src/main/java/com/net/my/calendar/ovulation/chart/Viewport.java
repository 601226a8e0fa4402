/*
 * Keeps two ranges in data units: the complete range and the visible one. Both are set by the init
 * methods and read through the getMin/getMax methods. The owning ChartView passes its touch events
 * to onTouchEvent. The GestureDetector turns a horizontal drag into scrollX, which slides the
 * visible range and calls invalidate so the chart redraws. Only X moves; the Y bounds stay as last
 * initialised.
 */
package com.net.my.calendar.ovulation.chart;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The complete data range of a ChartView and the part of it on screen. A horizontal drag moves
 * the visible part within the complete range.
 */
public class Viewport {
    /**
     * Visible range: left = min X, right = max X, top = max Y, bottom = min Y, so height() is
     * negative.
     */
    final RectD mCurrentViewport = new RectD();
    private final RectD mCompleteRange = new RectD();
    private final ChartView mChartView;
    private final GestureDetector mGestureDetector;

    public Viewport(ChartView chartView) {
        mChartView = chartView;
        // The detector is built with the chart's Context. It only reports scrolls, which are the
        // only gestures handled.
        mGestureDetector = new GestureDetector(chartView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on the down event makes onTouchEvent return true, so the view
                // keeps receiving the rest of the gesture and onScroll fires.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is in pixels. It is scaled to data units by the ratio of visible width
                // to chart width. Example: 10 days visible over 500 px means a 50 px drag moves
                // the range by one day.
                scrollX(distanceX * mCurrentViewport.width() / mChartView.getChartWidth());
                return true;
            }
        });
    }

    private void scrollX(double dx) {
        double width = mCurrentViewport.width();
        double left = mCurrentViewport.left + dx;
        // The left edge is clamped so the visible range stays inside the complete range. Example:
        // complete 0..100, width 20, left + dx = 90 gives min(90, 80) = 80, so the range is
        // 80..100. If the complete range is narrower than the width, max wins and left becomes the
        // complete left edge.
        left = Math.max(mCompleteRange.left, Math.min(left, mCompleteRange.right - width));
        mCurrentViewport.left = left;
        mCurrentViewport.right = left + width;
        mChartView.invalidate();
    }

    public void initCompleteRange(double minX, double maxX, double minY, double maxY) {
        // Y is stored with top = maxY and bottom = minY, which is why getMinY reads bottom and
        // getMaxY reads top.
        mCompleteRange.set(minX, maxY, maxX, minY);
    }

    public void initCurrentViewport(double minX, double maxX, double minY, double maxY) {
        mCurrentViewport.set(minX, maxY, maxX, minY);
    }

    public double getMinX(boolean completeRange) {
        return completeRange ? mCompleteRange.left : mCurrentViewport.left;
    }

    public double getMaxX(boolean completeRange) {
        return completeRange ? mCompleteRange.right : mCurrentViewport.right;
    }

    public double getMinY(boolean completeRange) {
        return completeRange ? mCompleteRange.bottom : mCurrentViewport.bottom;
    }

    public double getMaxY(boolean completeRange) {
        return completeRange ? mCompleteRange.top : mCurrentViewport.top;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * A rectangle in data units; epoch milliseconds need doubles.
     */
    static class RectD {
        double left;
        double top;
        double right;
        double bottom;

        void set(double left, double top, double right, double bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        double width() {
            return right - left;
        }

        double height() {
            return bottom - top;
        }
    }
}
