/*
 * Draws data points as a polyline with filled circles, mapping values through the current viewport
 * into a plot box from 2*padding to chartWidth across and padding to chartHeight - padding down.
 * Each segment from the previous point is clipped to that box by sliding an endpoint along the
 * line to where it crosses an edge. A circle marks each data point that ends up inside the box,
 * but not an endpoint made by clipping. Segments still outside after clipping, or running
 * leftward, are skipped, and every step starts from the previous point's unclipped position.
 */
package com.net.my.calendar.ovulation.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class LineGraph implements BaseGraph {
    /**
     * Null until setData is called; draw paints nothing while it is null.
     */
    private DataPoint[] mPoints;
    private Paint mPaint;
    private ChartView mChartView;

    public LineGraph(ChartView chartView) {
        mPoints = null;
        mChartView = chartView;
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(3f);
        mPaint.setColor(Color.BLUE);
    }

    @Override
    public DataPoint[] getData() {
        return mPoints;
    }

    @Override
    public DataPoint[] setData(DataPoint[] points) {
        // The caller's array is stored as is, so later changes to it show at the next draw.
        mPoints = points;
        return mPoints;
    }

    @Override
    public void draw(Canvas canvas) {
        double minViewX = mChartView.getViewport().getMinX(false);
        double maxViewX = mChartView.getViewport().getMaxX(false);
        double minViewY = mChartView.getViewport().getMinY(false);
        double maxViewY = mChartView.getViewport().getMaxY(false);

        float padding = mChartView.getStyle().mPadding;

        if (mPoints != null) {
            double lastX = 0;
            double lastY = 0;
            boolean firstLoop = true;
            double chartHeight = mChartView.getChartHeight();
            double chartWidth = mChartView.getChartWidth();
            // The viewport spans the plot box below, which is 2*padding narrower and shorter than
            // the chart.
            double pixelPerDataX = (chartWidth - padding * 2) / (maxViewX - minViewX);
            // E.g. padding 30, chart height 1220 and a Y range of 0 to 10 give (1220 - 60) / 10 =
            // 116 px per unit.
            double pixelPerDataY = (chartHeight - padding * 2) / (maxViewY - minViewY);
            for (DataPoint point : mPoints) {
                double cx1 = padding * 2 + (point.getX() - minViewX) * pixelPerDataX;
                // Y is flipped so larger values sit higher: the viewport minimum lands on the
                // bottom edge at chartHeight - padding.
                double cy1 = chartHeight - padding - (point.getY() - minViewY) * pixelPerDataY;

                // Unclipped position, kept so clipping this segment never shifts the start of the
                // next.
                double orgX = cx1, orgY = cy1;

                boolean drawCirclePoint = true;


                double minX = padding * 2, maxX = chartWidth;
                double maxY = chartHeight - padding, minY = padding;
                if (!firstLoop) {

                    //case 1, 2
                    if (lastX < minX && cx1 >= minX) {
                        // Previous point left of the box: slide it to x = minX, e.g. from (40,
                        // 100) toward (80, 140) with minX 60 gives lastY = 100 + 20 * 40 / 40 =
                        // 120.
                        lastY = lastY + (minX - lastX) * (cy1 - lastY) / (cx1 - lastX);
                        lastX = minX;
                    }

                    // Previous point below the bottom edge: move it up along the segment onto
                    // maxY.
                    if (lastY > maxY && cy1 <= maxY) {
                        lastX = lastX + (maxY - lastY) * (cx1 - lastX) / (cy1 - lastY);
                        lastY = maxY;
                    }

                    //case 3, 4
                    if (lastY <= maxY && cy1 > maxY) {
                        // Current point below the bottom edge: cut the segment there and skip the
                        // circle, since the cut point is not a data point.
                        cx1 = lastX + (maxY - lastY) * (cx1 - lastX) / (cy1 - lastY);
                        cy1 = maxY;
                        drawCirclePoint = false;
                    }

                    // Current point past the right edge: cut at maxX.
                    if (lastX <= maxX && cx1 > maxX) {
                        cy1 = lastY + (maxX - lastX) * (cy1 - lastY) / (cx1 - lastX);
                        cx1 = maxX;
                        drawCirclePoint = false;
                    }


                    // Current point above the top edge: cut at minY.
                    if (lastY >= minY && cy1 < minY) {
                        cx1 = lastX + (minY - lastY) * (cx1 - lastX) / (cy1 - lastY);
                        cy1 = minY;
                        drawCirclePoint = false;
                    }

                    // Previous point above the top edge: move it down onto minY.
                    if (lastY < minY && cy1 >= minY) {
                        lastX = lastX + (minY - lastY) * (cx1 - lastX) / (cy1 - lastY);
                        lastY = minY;
                    }


                    //check out of chart height and width
                    if (cx1 < lastX || lastX < minX || cx1 > maxX || cy1 > maxY || lastY > maxY || cy1 < minY || lastY < minY) {
                        // The segment is still outside the box or runs leftward, so nothing is
                        // drawn, but the unclipped point still becomes the next segment's start.
                        lastX = orgX;
                        lastY = orgY;
                        continue;
                    }

                    if (drawCirclePoint) {
                        // The style is switched to FILL for the circle and restored so the line
                        // after it is still stroked.
                        Paint.Style styleOld = mPaint.getStyle();
                        mPaint.setStyle(Paint.Style.FILL);
                        canvas.drawCircle((float) cx1, (float) cy1, 10, mPaint);
                        mPaint.setStyle(styleOld);
                    }

                    canvas.drawLine((float) lastX, (float) lastY, (float) cx1, (float) cy1, mPaint);
                } else {
                    // The first point has no segment, so it gets only a circle, and only when
                    // inside the box.
                    firstLoop = false;

                    if (!(cx1 < minX || cx1 > maxX || cy1 > maxY || cy1 < minY)) {
                        Paint.Style styleOld = mPaint.getStyle();
                        mPaint.setStyle(Paint.Style.FILL);
                        canvas.drawCircle((float) cx1, (float) cy1, 10, mPaint);
                        mPaint.setStyle(styleOld);
                    }
                }
                lastX = orgX;
                lastY = orgY;
            }
        }
    }
}
