/*
 * Draws the chart background: dashed X and Y axis lines with their titles, then a dashed grid line
 * and a label for each tick value of the horizontal and vertical GenerateValue inside the current
 * viewport. Ticks are found by stepping a generator from its minValue with getNextValue up to the
 * viewport's minimum, then on to the last value not beyond the maximum. Each tick maps to pixels
 * in the same padded box LineGraph plots into. Labels come from a LabelFormatter, and when
 * enabled, X ticks on the first day of a month get a solid line and a short month name.
 */
package com.net.my.calendar.ovulation.chart;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;

import com.net.my.calendar.ovulation.R;

import java.util.Calendar;

public class GridLabelRenderer {
    private ChartView mChartView;

    /*Paints*/
    private Paint mPaintLine;
    private Paint mPaintLabel;
    private Paint mPaintMonthLine;
    /*Paint Axis title*/
    private Paint mPaintAxisTitle;
    private String mTitleAxisX;
    private String mTitleAxisY;

    private LabelFormatter mLabelFormatter;
    private boolean mDisplayStartMonthLabel = false;

    public GridLabelRenderer(ChartView chartView, String axisXTitle, String axisYTitle) {
        mChartView = chartView;

        mPaintLine = new Paint();
        mPaintLine.setColor(ContextCompat.getColor(mChartView.getContext(), R.color.scooter));
        mPaintLine.setStyle(Paint.Style.STROKE);
        // Dashes of 10 px drawn, 10 px gap.
        mPaintLine.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));

        mPaintMonthLine = new Paint();
        mPaintMonthLine.setColor(ContextCompat.getColor(mChartView.getContext(), R.color.red));

        mPaintLabel = new Paint();
        mPaintLabel.setColor(ContextCompat.getColor(mChartView.getContext(), R.color.black));
        mPaintLabel.setTextSize(mChartView.getStyle().mTextSize);
        mPaintLabel.setAntiAlias(true);

        mPaintAxisTitle = new Paint();
        mPaintAxisTitle.setColor(ContextCompat.getColor(mChartView.getContext(), R.color.black));
        mPaintAxisTitle.setTextSize(mChartView.getStyle().mTextTitleSize);
        mPaintAxisTitle.setAntiAlias(true);
        mPaintAxisTitle.setTextAlign(Paint.Align.CENTER); //center of text

        // Default formatter until a caller replaces it; setLabelFormatter needs the ChartView's
        // Viewport, which exists before this constructor runs.
        setLabelFormatter(new DefaultLabelFormatter());

        mTitleAxisX = axisXTitle;
        mTitleAxisY = axisYTitle;
    }

    /**
     * With padding 30 and a chart height of 1220, the X axis lies at y 1190 from x 60 to the chart
     * width, and the Y axis runs at x 60 from y 1190 up to 30.
     */
    public void draw(Canvas canvas) {
        int chartWidth = mChartView.getChartWidth();
        int chartHeight = mChartView.getChartHeight();
        int padding = mChartView.getStyle().mPadding;

        //draw axis
        //X
        renderDashLine(canvas, mPaintLine, padding * 2, chartHeight - padding, chartWidth, chartHeight - padding);
        // Title is centred at chartWidth + padding, just past the right end of the X axis.
        canvas.drawText(mTitleAxisX, chartWidth + padding, chartHeight - padding, mPaintAxisTitle);

        //Y
        renderDashLine(canvas, mPaintLine, padding * 2, chartHeight - padding, padding * 2, padding);
        canvas.drawText(mTitleAxisY, padding * 2, padding, mPaintAxisTitle);
        drawHorizontal(canvas);
        drawVertical(canvas);
    }

    private void renderDashLine(Canvas canvas, Paint linePaint,
                                float startX, float startY, float stopX, float stopY) {
        // Draws a single straight segment as a Path stroked with the given paint.
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(stopX, stopY);
        canvas.drawPath(path, linePaint);
    }

    private void drawVertical(Canvas canvas) {
        mPaintLabel.setTextAlign(Paint.Align.LEFT);
        double minView = mChartView.getViewport().getMinY(false);
        double maxView = mChartView.getViewport().getMaxY(false);
        // A zero-height span has no ticks to place.
        if (minView == maxView) {
            return;
        }

        double minValue = mChartView.getVerticalValue().minValue;
        // Moves to the first tick at or above the viewport bottom, e.g. min 0, step 5, bottom 12
        // visits 0, 5, 10 and stops at 15; the loop ends only once a value reaches minView, so the
        // generator's maxValue must be at least the viewport minimum.
        while (minValue < minView) {
            minValue = mChartView.getVerticalValue().getNextValue(minValue);
        }

        minView = minValue;
        // Finds the last tick not above the top, e.g. from 15 with step 5 and top 32 it stops at
        // 30 because 35 is beyond.
        while (minValue < maxView) {
            double v = mChartView.getVerticalValue().getNextValue(minValue);
            if (v <= maxView) {
                minValue = v;
            } else {
                break;
            }
        }

        maxView = minValue;

        float padding = mChartView.getStyle().mPadding;
        double chartHeight = mChartView.getChartHeight();
        double range = mChartView.getViewport().mCurrentViewport.height();
        double pixelPerData = (chartHeight - padding * 2) / range * -1;

        // Double.MIN_VALUE is the smallest positive double, not a negative one; comparing with
        // prevPoint ends the loop when getNextValue stays clamped at maxValue.
        double prevPoint = Double.MIN_VALUE;
        double currentPoint = minView;
        while (currentPoint <= maxView && prevPoint != currentPoint) {
            // Ticks at zero or below get neither a line nor a label.
            if (currentPoint > 0) {
                double cy2 = chartHeight - padding - (currentPoint - mChartView.getViewport().mCurrentViewport.bottom) * pixelPerData;
                // skip lines above the top edge of the chart
                if ((float) cy2 >= padding) {
                    renderDashLine(canvas, mPaintLine, padding * 2, (float) cy2, mChartView.getChartWidth(), (float) cy2);
                    String str = mLabelFormatter.formatLabel(currentPoint, false);
                    // Left-aligned at x 0, in the padding left of the Y axis, with its baseline on
                    // the grid line.
                    canvas.drawText(str, 0, (float) cy2, mPaintLabel);
                }
            }
            prevPoint = currentPoint;
            currentPoint = mChartView.getVerticalValue().getNextValue(currentPoint);
        }


    }

    /**
     * check if date is start month time stamp
     */
    private boolean isStartMonthLabel(double timestamp) {
        // Off by default; setDisplayStartMonthLabel turns it on.
        if (!mDisplayStartMonthLabel) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis((long) timestamp);
        Calendar clonedCalendar = (Calendar) calendar.clone();
        clonedCalendar.set(Calendar.DAY_OF_MONTH, 1);
        // The clone differs only in day of month, so the two compare equal exactly when the
        // timestamp already falls on day 1 in the default time zone, at any time of day.
        return calendar.equals(clonedCalendar);
    }

    private void drawHorizontal(Canvas canvas) {
        mPaintLabel.setTextAlign(Paint.Align.CENTER);

        double minView = mChartView.getViewport().getMinX(false);
        double maxView = mChartView.getViewport().getMaxX(false);
        if (minView == maxView) {
            return;
        }

        double minValue = mChartView.getHorizontalValue().minValue;
        while (minValue < minView) {
            minValue = mChartView.getHorizontalValue().getNextValue(minValue);
        }

        minView = minValue;
        while (minValue < maxView) {
            double v = mChartView.getHorizontalValue().getNextValue(minValue);
            if (v <= maxView) {
                minValue = v;
            } else {
                break;
            }
        }

        maxView = minValue;

        float padding = mChartView.getStyle().mPadding;
        double chartWidth = mChartView.getChartWidth();
        double range = mChartView.getViewport().mCurrentViewport.width();
        // X pixels per data unit over the plot box, which is 2*padding narrower than the chart
        // width.
        double pixelPerData = (chartWidth - padding * 2) / range;

        double prevPoint = Double.MIN_VALUE;
        double currentPoint = minView;
        while (currentPoint <= maxView && prevPoint != currentPoint) {
            if (currentPoint > 0) {
                // With padding 30, chartWidth 660 and a viewport 7 units wide, a value 1 unit past
                // left lands at 60 + 600/7 ≈ 145.7.
                double cx2 = padding * 2 + (currentPoint - mChartView.getViewport().mCurrentViewport.left) * pixelPerData;
                // skip lines right of the chart
                if ((float) cx2 <= mChartView.getChartWidth()) {
                    if (isStartMonthLabel(currentPoint)) {
                        // Month starts get a solid line in mPaintMonthLine in place of the dashed
                        // one, with the month name centred at the top.
                        canvas.drawLine((float) cx2, mChartView.getChartHeight() - padding, (float) cx2, padding, mPaintMonthLine);
                        canvas.drawText(getMonthFromTimestamp(currentPoint), (float) cx2, padding, mPaintAxisTitle);
                    } else {
                        renderDashLine(canvas, mPaintLine, (float) cx2, mChartView.getChartHeight() - padding, (float) cx2, padding);
                    }
                    String str = mLabelFormatter.formatLabel(currentPoint, true);
                    // Centre-aligned label 20 px below the X axis line.
                    canvas.drawText(str, (float) cx2, mChartView.getChartHeight() - padding + 20, mPaintLabel);
                }
            }
            prevPoint = currentPoint;
            currentPoint = mChartView.getHorizontalValue().getNextValue(currentPoint);
        }


    }

    /**
     * get month title of timestamp
     */
    private String getMonthFromTimestamp(double timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis((long) timestamp);
        int month = calendar.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based (January is 0), so the array needs twelve entries starting
        // with January.
        return mChartView.getContext().getResources().getStringArray(R.array.month_arr_brief)[month];
    }


    /**
     * set label formatter
     */
    public void setLabelFormatter(LabelFormatter formatter) {
        mLabelFormatter = formatter;
        // Every formatter is handed the chart's Viewport as it is installed.
        formatter.setViewport(mChartView.getViewport());
    }

    public void setDisplayStartMonthLabel(boolean isShow) {
        this.mDisplayStartMonthLabel = isShow;
    }

}
