/*
 * Draws a one-line cycle chart across the screen width: a green line for period.period days, a red
 * segment from the start for period.menstrual_cycle days, a yellow segment for days 12 to 18,
 * circles at both ends, and small markers for the red end and for today, with the "today" text.
 * The constructor first counts the days since period.start_date into mCurrentDateIndex, then
 * initView turns that count and the period fields into pixel coordinates. onDraw only reads those
 * stored values. Widths come from AppConstants.SCREEN_WIDTH, so the chart assumes it spans the
 * full screen.
 */
package com.net.my.calendar.ovulation.etc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.core.AppConstants;
import com.net.my.calendar.ovulation.model.UserPeriod;
import com.net.my.calendar.ovulation.util.AppUtil;

import java.util.Calendar;
import java.util.Date;

public class PeriodChartView extends View {

    /**
     * Set in initView to a quarter of the 40 dp bar height, the same value as the line stroke
     * width.
     */
    private int mCircleRadius = 0;
    private int mStartPointCenterX = 0;
    private int mStartPointCenterY = 0;
    private int mEndPointCenterX = 0;
    private int mEndPointCenterY = 0;
    private String mTextString;

    private Paint greenPaint = new Paint();
    private Paint circlePaint1 = new Paint();
    private Paint circlePaint2 = new Paint();

    private int mOvulStartPointCenterX = 0;
    private int mOvulStartPointCenterY = 0;
    private int mOvulEndPointCenterX = 0;
    private int mOvulEndPointCenterY = 0;
    private Paint yellowPaint = new Paint();

    private int mPeriodEndCenterX = 0;
    private int mPeriodEndCenterY = 0;
    private Paint redPaint = new Paint();
    /**
     * Number of whole days from period.start_date to today; it is 0 when the start is today or
     * later, and never negative.
     */
    private int mCurrentDateIndex = 0;
    private int mCurrentDateCenterX = 0;
    private int mCurrentDateCenterY = 0;
    private Point mStartPoint = null;
    private Point mEndPoint = null;
    private Point mPeriodEndPoint = null;
    private Point mCurrentDatePoint = null;

    public PeriodChartView(Context context, UserPeriod period) {
        super(context);

        mTextString = context.getResources().getString(R.string.today);
        // Has to run before initView, which places today's marker from mCurrentDateIndex.
        getCurrentDayIndex(period);
        initView(period);
    }

    private void initView(UserPeriod period) {
        int width = AppConstants.SCREEN_WIDTH;
        int parentHeight = AppUtil.dpToPx(getContext(), 105);
        int height = AppUtil.dpToPx(getContext(), 40);
        // Y of the bar line: the 40 dp height plus 10 px.
        int y = height + 10;
        final int MARGIN_LEFT_RIGHT = 50;
        int lineSize = height / 4;
        mCircleRadius = height / 4;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parentHeight);
        setLayoutParams(params);

        setBackgroundColor(Color.WHITE);

        // line paint to draw menstrual cycle day line
        redPaint.setColor(ContextCompat.getColor(getContext(), R.color.red));
        redPaint.setAntiAlias(true);
        redPaint.setStrokeWidth(lineSize);

        // line paint to draw the whole cycle line
        greenPaint.setColor(ContextCompat.getColor(getContext(), R.color.green_light));
        greenPaint.setAntiAlias(true);
        greenPaint.setStrokeWidth(lineSize);

        // line paint to draw ovulation
        yellowPaint.setColor(ContextCompat.getColor(getContext(), R.color.yellow_dark));
        yellowPaint.setAntiAlias(true);
        yellowPaint.setStrokeWidth(lineSize);

        // circle paint 1 to draw start and end
        circlePaint1.setColor(ContextCompat.getColor(getContext(), R.color.brown_light));
        circlePaint1.setAntiAlias(true);

        // circle paint 2 to draw start and end
        circlePaint2.setColor(ContextCompat.getColor(getContext(), R.color.brown_light_2));
        circlePaint2.setAntiAlias(true);


        // The start circle sits MARGIN_LEFT_RIGHT px plus one radius in from the left edge, and
        // the end circle mirrors it from the right.
        mStartPointCenterX = MARGIN_LEFT_RIGHT + mCircleRadius;
        mStartPointCenterY = y;

        mEndPointCenterX = width - mStartPointCenterX;
        mEndPointCenterY = y;

        // Pixels per day, from integer division of the bar span by period.period, so period.period
        // must be non-zero. A 900 px span over 28 days gives 32 px.
        int itemWidth = (mEndPointCenterX - mStartPointCenterX) / period.period;
        // The red segment is capped at the end point when menstrual_cycle is not shorter than
        // period.period; otherwise 5 days at 32 px ends 160 px after the start. Its marker sits at
        // half of y, above the bar.
        if (period.menstrual_cycle >= period.period) {
            mPeriodEndCenterX = mEndPointCenterX;
            mPeriodEndCenterY = y / 2;
        } else {
            mPeriodEndCenterX = mStartPointCenterX + period.menstrual_cycle * itemWidth;
            mPeriodEndCenterY = y / 2;
        }

        // The ovulation segment covers fixed days 12 to 18 counted from the start; at 32 px per
        // day it runs from 384 px to 576 px after the start.
        final int FROM_DAY = 12;
        mOvulStartPointCenterX = mStartPointCenterX + FROM_DAY * itemWidth;
        mOvulStartPointCenterY = y;

        final int TO_DAY = 18;
        mOvulEndPointCenterX = mStartPointCenterX + TO_DAY * itemWidth;
        mOvulEndPointCenterY = y;

        // Today's marker is clamped to the start circle for index 0 and to the end circle once the
        // index reaches period.period; index 10 at 32 px lands 320 px after the start.
        if (mCurrentDateIndex < 1) {
            mCurrentDateCenterX = mStartPointCenterX;
        } else if (mCurrentDateIndex >= period.period) {
            mCurrentDateCenterX = mEndPointCenterX;
        } else {
            mCurrentDateCenterX = mStartPointCenterX + mCurrentDateIndex * itemWidth;
        }

        // Today's marker sits below the bar at 1.5 times y, and drawText puts the label under it.
        mCurrentDateCenterY = y * 3 / 2;
        mStartPoint = new Point(mStartPointCenterX, mStartPointCenterY);
        mEndPoint = new Point(mEndPointCenterX, mEndPointCenterY);
        mPeriodEndPoint = new Point(mPeriodEndCenterX, mPeriodEndCenterY);
        mCurrentDatePoint = new Point(mCurrentDateCenterX, mCurrentDateCenterY);
    }

    private void getCurrentDayIndex(UserPeriod period) {
        Calendar currentCal = Calendar.getInstance();
        // Truncating to midnight makes the loop below count whole days.
        currentCal.set(Calendar.HOUR_OF_DAY, 0);
        currentCal.set(Calendar.MINUTE, 0);
        currentCal.set(Calendar.SECOND, 0);
        currentCal.set(Calendar.MILLISECOND, 0);

        // start_date holds seconds, so it is multiplied by 1000L to get milliseconds, using long
        // arithmetic to avoid int overflow.
        Date startDate = new Date(period.start_date * 1000L);

        // Steps back one day per pass while still after the start instant. A start at midnight
        // three days ago gives 3: today, -1 and -2 count, and -3 equals the start and stops the
        // loop.
        while (currentCal.getTime().after(startDate)) {
            mCurrentDateIndex++;
            currentCal.add(Calendar.DAY_OF_MONTH, -1);
        }
    }

    private void drawText(Canvas canvas) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.green_dark));
        // The size is 32 raw pixels, not dp, unlike the dp-based bar sizes.
        textPaint.setTextSize(32);

        Rect rect = new Rect();
        textPaint.getTextBounds(mTextString, 0, mTextString.length(), rect);

        // Centers the text on today's marker using integer half-width, with its baseline one
        // radius plus 15 px below the marker center.
        float x = mCurrentDateCenterX - rect.width() / 2;
        float y = mCurrentDateCenterY + mCircleRadius + 15;
        canvas.drawText(mTextString, 0, mTextString.length(), x, y, textPaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // draw line
        AppUtil.drawLine(canvas, mStartPointCenterX, mStartPointCenterY, mEndPointCenterX, mEndPointCenterY, greenPaint);
        // The red line ends at mPeriodEndCenterX but stays on the bar's y; only its marker circle
        // uses the raised mPeriodEndPoint.
        AppUtil.drawLine(canvas, mStartPointCenterX, mStartPointCenterY, mPeriodEndCenterX, mEndPointCenterY, redPaint);
        AppUtil.drawLine(canvas, mOvulStartPointCenterX, mOvulStartPointCenterY, mOvulEndPointCenterX, mOvulEndPointCenterY, yellowPaint);

        // draw circles
        AppUtil.drawCircle(canvas, mCircleRadius, 0, 360, 0, -180, mStartPoint, circlePaint1, circlePaint2);
        AppUtil.drawCircle(canvas, mCircleRadius, 0, 360, 0, -180, mEndPoint, circlePaint1, circlePaint2);
        AppUtil.drawCircle(canvas, mCircleRadius/2, 0, 360, 0, -180, mPeriodEndPoint, redPaint, redPaint);
        AppUtil.drawCircle(canvas, mCircleRadius/2, 0, 360, 0, -180, mCurrentDatePoint, greenPaint, greenPaint);

        // The text is drawn last, so it sits on top of the lines and circles.
        drawText(canvas);
    }
}
