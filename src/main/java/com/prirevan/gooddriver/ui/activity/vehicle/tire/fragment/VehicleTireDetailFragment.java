/*
 * Gives the parent tire-detail page a hand-drawn chart and draws the recent pressure and
 * temperature records on it. The parent gets the view from getChartView and later passes the
 * records through loadChartData, which stores them in the ChartView and asks for a redraw. onDraw
 * draws a frame, a legend, both lines, and the first and last record times under the frame.
 * getChartView must run before loadChartData, or the data is dropped.
 */
package com.prirevan.gooddriver.ui.activity.vehicle.tire.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.prirevan.gooddriver.controler.DataFormatControler;
import com.prirevan.gooddriver.util.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 轮胎详情：近期监测曲线画在一个简单的折线图中（蓝线胎压，对应左侧刻度；橙线胎温，对应右侧刻度）
 */
public class VehicleTireDetailFragment extends VehicleTireDetailFragment_ {
    /**
     * Stays null until getChartView runs; loadChartData does nothing while it is null.
     */
    private ChartView mChartView = null;

    @Override
    protected View getChartView(Context context) {
        mChartView = new ChartView(context);
        return mChartView;
    }

    @Override
    protected void loadChartData(int p_unit, List<Date> create_times, List<Float> pressure, List<Float> temperature) {
        if (mChartView != null) mChartView.setData(p_unit, create_times, pressure, temperature);
    }

    // 折线图：横轴为记录时间，两条线各按自己的最小、最大值缩放
    private static class ChartView extends View {
        private static final int COLOR_PRESSURE = Color.parseColor("#1c7dfb");
        private static final int COLOR_TEMPERATURE = Color.parseColor("#ff8a00");

        /**
         * One paint serves the frame, text, dots and lines, so each step sets its own style,
         * colour and alignment instead of relying on what the previous step left.
         */
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float mDensity;
        /**
         * Pressure unit code; only format reads it, treating 1 and 2 apart from all other codes.
         */
        private int mUnit = 0;
        /**
         * Parallel lists: index i of each value list is drawn at the time mTimes.get(i), so
         * neither value list may be longer than mTimes.
         */
        private List<Date> mTimes = new ArrayList<>();
        private List<Float> mPressures = new ArrayList<>();
        private List<Float> mTemperatures = new ArrayList<>();

        ChartView(Context context) {
            super(context);
            mDensity = context.getResources().getDisplayMetrics().density;
            mPaint.setTextSize(12 * mDensity);
        }

        void setData(int p_unit, List<Date> create_times, List<Float> pressure, List<Float> temperature) {
            mUnit = p_unit;
            // The caller's lists are kept as passed, so later changes to them show on the next
            // redraw.
            mTimes = create_times;
            mPressures = pressure;
            mTemperatures = temperature;
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Width takes the whole size offered; height asks for 200dp (400 px at density 2),
            // which resolveSize keeps under an AT_MOST limit or replaces with an EXACTLY size.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize((int) (200 * mDensity), heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float d = mDensity, text = mPaint.getTextSize();
            // The plot area is inset 44dp on each side for the scale labels, one text line plus
            // 12dp on top for the legend, and one text line plus 10dp below for the times; at
            // density 2 that is left 88 px and top 48 px.
            float left = 44 * d, right = getWidth() - 44 * d, top = text + 12 * d, bottom = getHeight() - text - 10 * d;
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(1);
            mPaint.setColor(Color.LTGRAY);
            canvas.drawRect(left, top, right, bottom, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextAlign(Paint.Align.LEFT);
            // With null or no records only the frame and a centred placeholder are drawn.
            if (mTimes == null || mTimes.isEmpty()) {
                mPaint.setColor(Color.GRAY);
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("暂无监测记录", (left + right) / 2, (top + bottom) / 2, mPaint);
                return;
            }
            mPaint.setColor(COLOR_PRESSURE);
            canvas.drawText("— 胎压", left, text, mPaint);
            mPaint.setColor(COLOR_TEMPERATURE);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText("胎温(℃) —", right, text, mPaint);

            // x is scaled from the first to the last time: records at 10:00 and 12:00 give a span
            // of 7,200,000 ms, and an 11:00 record sits halfway between left and right.
            long t0 = mTimes.get(0).getTime(), span = mTimes.get(mTimes.size() - 1).getTime() - t0;
            drawLine(canvas, mPressures, COLOR_PRESSURE, t0, span, left, right, top, bottom, true);
            drawLine(canvas, mTemperatures, COLOR_TEMPERATURE, t0, span, left, right, top, bottom, false);

            mPaint.setColor(Color.DKGRAY);
            mPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(TimeUtils.date2String(mTimes.get(0), "MM-dd HH:mm"), left, bottom + text + 4 * d, mPaint);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(TimeUtils.date2String(mTimes.get(mTimes.size() - 1), "MM-dd HH:mm"), right, bottom + text + 4 * d, mPaint);
        }

        // 画一条线，并在其刻度一侧标出最大（上）、最小（下）值
        private void drawLine(Canvas canvas, List<Float> values, int color, long t0, long span, float left, float right, float top, float bottom, boolean isPressure) {
            float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
            for (Float v : values) {
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
            // A flat series would divide by zero, so its range becomes 1; line y then takes the
            // vertical centre instead.
            float range = max - min == 0 ? 1 : max - min;
            Path path = new Path();
            for (int i = 0; i < values.size(); i++) {
                // When span is 0 (one record, or all at the same time), every point sits at the
                // horizontal centre.
                float x = span == 0 ? (left + right) / 2 : left + (right - left) * (mTimes.get(i).getTime() - t0) / span;
                // With min 2.0 and max 3.0, a value of 2.5 lands halfway between bottom and top.
                float y = max == min ? (top + bottom) / 2 : bottom - (bottom - top) * (values.get(i) - min) / range;
                if (i == 0) path.moveTo(x, y);
                else path.lineTo(x, y);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(color);
                canvas.drawCircle(x, y, 2.5f * mDensity, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(2 * mDensity);
            canvas.drawPath(path, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            // Pressure labels sit right-aligned outside the left edge, temperature labels
            // left-aligned outside the right edge, inside the 44dp margins.
            mPaint.setTextAlign(isPressure ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float x = isPressure ? left - 4 * mDensity : right + 4 * mDensity;
            // The top label's baseline is lowered by half a text height so it stays inside the
            // view; the bottom label sits on the frame's lower edge.
            canvas.drawText(format(max, isPressure), x, top + mPaint.getTextSize() / 2, mPaint);
            canvas.drawText(format(min, isPressure), x, bottom, mPaint);
        }

        // 与页面一致：psi、kPa取整，bar保留一位小数；胎温取整
        private String format(float value, boolean isPressure) {
            return isPressure && mUnit != 1 && mUnit != 2 ? DataFormatControler.formatCommonN1(value) : DataFormatControler.formatCommon0(value);
        }
    }
}
