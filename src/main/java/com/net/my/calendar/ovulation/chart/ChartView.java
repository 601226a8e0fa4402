/*
 * Custom Android View that paints a chart: onDraw draws the axes, grid and labels through
 * GridLabelRenderer, then the attached BaseGraph if one is set. Two GenerateValue objects supply
 * the tick values for each axis, and their minimum and maximum become the Viewport's complete
 * range. The renderer and the graphs read layout back from this view (padding, text sizes, chart
 * size, Viewport). Touch events go to the Viewport as well as to View.
 */
package com.net.my.calendar.ovulation.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

public class ChartView extends View {

    /*Views*/
    private GridLabelRenderer mGridLabelRenderer;
    private Viewport mViewport;

    /*Sources*/

    private GenerateValue mHorizontalValues;
    private GenerateValue mVerticalValues;
    private Style mStyle;

    /*Graph*/
    private BaseGraph mGraph;

    public ChartView(Context context,
                     GenerateValue horizontalValue,
                     GenerateValue verticalValue,
                     double[] currentViewport,
                     String hAxisTitle,
                     String vAxisTitle) {
        super(context);
        init(horizontalValue, verticalValue, currentViewport, hAxisTitle, vAxisTitle);
    }

    private void init(GenerateValue horizontalValue,
                      GenerateValue verticalValue,
                      double[] currentViewport,
                      String hAxisTitle,
                      String vAxisTitle) {
        mViewport = new Viewport(this);
        mStyle = new Style();
        mStyle.mPadding = 30;
        mStyle.mTextSize = 20;
        mStyle.mTextTitleSize = 18;

        mHorizontalValues = horizontalValue;
        mVerticalValues = verticalValue;

        mViewport.initCompleteRange(mHorizontalValues.minValue, mHorizontalValues.maxValue, mVerticalValues.minValue, mVerticalValues.maxValue);

        // GridLabelRenderer's constructor reads getStyle() text sizes and calls getViewport() when
        // it sets its formatter, so mStyle and mViewport must already be assigned here.
        mGridLabelRenderer = new GridLabelRenderer(this, hAxisTitle, vAxisTitle);

        //initial view port
        mViewport.initCurrentViewport(currentViewport[0], currentViewport[1], currentViewport[2], currentViewport[3]);
    }

    public void attachGraphData(BaseGraph graphData) {
        mGraph = graphData;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //draw
        mGridLabelRenderer.draw(canvas);
        if (mGraph != null) {
            mGraph.draw(canvas);
        }
    }

    public GenerateValue getVerticalValue() {
        return mVerticalValues;
    }

    public GenerateValue getHorizontalValue() {
        return mHorizontalValues;
    }

    public GridLabelRenderer getGridLabelRenderer() {
        return mGridLabelRenderer;
    }

    public Style getStyle() {
        return mStyle;
    }

    public int getChartWidth() {
        // Width less padding on both sides, e.g. a 720 px wide view with padding 30 gives 660.
        return getWidth() - mStyle.mPadding * 2;
    }

    public int getChartHeight() {
        return getHeight() - mStyle.mPadding * 2;
    }

    public Viewport getViewport() {
        return mViewport;
    }

    /**
     * postInvalidate may be called off the UI thread, and the next onDraw rereads the viewport and
     * data.
     */
    public void onDataChanged(boolean keepLabelsSize, boolean keepViewport) {
        postInvalidate();
    }

    public final class Style {
        public int mPadding;
        public int mTextSize;
        public int mTextTitleSize;
    }

    public static class GenerateValue {
        double minValue;
        double maxValue;
        double step;

        public GenerateValue(double minValue, double maxValue, double step) {
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.step = step;
        }

        public double getNextValue(double startValue) {
            // Steps by step but clamps to maxValue, e.g. min 0, max 10, step 4 gives 4, 8, 10, 10;
            // the renderer's tick loops stop once the value stops changing.
            return startValue + step <= maxValue ? startValue + step : maxValue;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both handlers run before the results are combined, so View still receives the event even
        // when the Viewport consumes it.
        boolean result1 = mViewport.onTouchEvent(event);
        boolean result2 = super.onTouchEvent(event);
        return result1 || result2;
    }
}
