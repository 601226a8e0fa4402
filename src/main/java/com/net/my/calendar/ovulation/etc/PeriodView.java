/*
 * Draws a horizontal bar with a green line between two end points and a pink segment that covers
 * part of it from the left end. The constructor taking two int averages makes a taller simple bar
 * and takes its pink share from those averages. The UserPeriod constructor scales the bar's width
 * to the period and takes its pink share from menstrual_cycle, and only this form draws circles at
 * both ends and at the end of the pink segment. Each constructor runs initView first, because the
 * pink width is computed from the end points that initView sets.
 */
package com.net.my.calendar.ovulation.etc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.core.AppConstants;
import com.net.my.calendar.ovulation.model.UserPeriod;
import com.net.my.calendar.ovulation.util.AppUtil;

public class PeriodView extends View {
    /**
     * Inset in raw pixels, not dp, before the first circle center; the end center keeps the same
     * inset from the right edge.
     */
    private final int MARGIN_LEFT_RIGHT = 50;
    private boolean isSimpleView = false;

    private int mWidth = 0;
    private int mHeight = 0;

    private int mLineSize = 0;
    private int mCircleRadius = 0;

    private float mStartPointCenterX = 0;
    private float mStartPointCenterY = 0;
    private float mEndPointCenterX = 0;
    private float mEndPointCenterY = 0;

    private Paint pinkPaint = new Paint();
    private Paint greenPaint = new Paint();
    private Paint circlePaint1 = new Paint();
    private Paint circlePaint2 = new Paint();

    private float mPeriodWidth = 0;
    private int mPaddingRight = 0;

    private int averagePeriodLength = 0;
    private int averageCycleLength = 0;

    public PeriodView(Context context, int averagePeriodLength,
                      int averageCycleLength, int paddingRight) {
        super(context);
        mPaddingRight = paddingRight;
        // Set before initView so the bar gets the 40dp height and onDraw skips the circles.
        isSimpleView = true;
        this.averagePeriodLength = averagePeriodLength;
        this.averageCycleLength = averageCycleLength;

        initView(0);
        initOvulationView();
    }

    public PeriodView(Context context, UserPeriod userPeriod,
                      int paddingRight, int maxWidth) {
        super(context);
        mPaddingRight = paddingRight;

        // Width is the screen width less the right padding, scaled by period/maxWidth when both
        // are positive: a 1080 screen, 80 padding, period 20 and maxWidth 40 give 1000*20/40 = 500
        // (integer division truncates).
        int newWidth = AppConstants.SCREEN_WIDTH - mPaddingRight;
        if (maxWidth > 0 && userPeriod.period > 0) {
            newWidth = (newWidth * userPeriod.period) / maxWidth;
            initView(newWidth);
        } else {
            initView(0);
        }

        initPeriodView(userPeriod);
    }

    private void initView(int newWidth) {
        if (newWidth > 0) {
            mWidth = newWidth;
        } else {
            mWidth = AppConstants.SCREEN_WIDTH - mPaddingRight;
        }
        if (!isSimpleView) {
            mHeight = AppUtil.dpToPx(getContext(), 30);
        } else {
            mHeight = AppUtil.dpToPx(getContext(), 40);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, mHeight);
        setLayoutParams(params);
        setBackgroundColor(Color.WHITE);

        // Stroke and radius are each a quarter of the height: a 120px height gives 30, so the
        // start center sits at (50 + 30, 60) = (80, 60) and the end center at width - 80.
        mLineSize = mHeight / 4;
        mCircleRadius = mHeight / 4;

        mStartPointCenterX = MARGIN_LEFT_RIGHT + mCircleRadius;
        mStartPointCenterY = mHeight / 2;
        mEndPointCenterX = mWidth - mStartPointCenterX;
        mEndPointCenterY = mHeight / 2;

        pinkPaint.setColor(
                ContextCompat.getColor(getContext(), R.color.pink));
        pinkPaint.setAntiAlias(true);
        pinkPaint.setStrokeWidth(mLineSize);

        greenPaint.setColor(
                ContextCompat.getColor(getContext(), R.color.green_light));
        greenPaint.setAntiAlias(true);
        greenPaint.setStrokeWidth(mLineSize);

        circlePaint1.setColor(
                ContextCompat.getColor(getContext(), R.color.brown_light));
        circlePaint1.setAntiAlias(true);

        circlePaint2.setColor(
                ContextCompat.getColor(getContext(), R.color.brown_light_2));
        circlePaint2.setAntiAlias(true);
    }

    private void initPeriodView(UserPeriod userPeriod) {
        // Pink fills the whole span unless period exceeds menstrual_cycle; then it is
        // menstrual_cycle/period of the span, e.g. span 840, menstrual_cycle 5 and period 28 give
        // 150.
        if (userPeriod.period <= userPeriod.menstrual_cycle) {
            mPeriodWidth = mEndPointCenterX - mStartPointCenterX;
        } else {
            mPeriodWidth = (
                    userPeriod.menstrual_cycle * (mEndPointCenterX - mStartPointCenterX)) / userPeriod.period;
        }
    }

    private void initOvulationView() {
        // Float math: averages 5 and 28 on a span of 840 give 5*840/33 ≈ 127.3; two zero averages
        // yield NaN, not an exception.
        mPeriodWidth = (
                averagePeriodLength * (mEndPointCenterX - mStartPointCenterX)) /
                (averagePeriodLength + averageCycleLength);
    }

    /**
     * Pink segment length in pixels, measured from the start center and fixed at construction.
     */
    public float getPeriodWidth() {
        return mPeriodWidth;
    }

    public int getCircleRadius() {
        return mCircleRadius;
    }

    public int getMarginLeftRight() {
        return MARGIN_LEFT_RIGHT;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Green is drawn first, then pink from the start center is painted over it.
        AppUtil.drawLine(canvas,
                mStartPointCenterX, mStartPointCenterY,
                mEndPointCenterX, mEndPointCenterY, greenPaint);

        AppUtil.drawLine(canvas,
                mStartPointCenterX, mStartPointCenterY,
                mStartPointCenterX + mPeriodWidth, mEndPointCenterY, pinkPaint);

        if (!isSimpleView) {
            AppUtil.drawCircle(canvas, mCircleRadius,
                    0, 360, 0, -180,
                    new Point(
                            Math.round(mStartPointCenterX), Math.round(mStartPointCenterY)),
                    circlePaint1, circlePaint2);

            AppUtil.drawCircle(canvas, mCircleRadius,
                    0, 360, 0, -180,
                    new Point(
                            Math.round(mEndPointCenterX), Math.round(mEndPointCenterY)),
                    circlePaint1, circlePaint2);

            AppUtil.drawCircle(canvas, mCircleRadius,
                    0, 360, 0, -180,
                    new Point(
                            Math.round(mStartPointCenterX + mPeriodWidth),
                            Math.round(mEndPointCenterY)),
                    circlePaint1, circlePaint2);
        }
    }
}
