/*
 * Draws three stacked rows of trip data (distance, fuel and cost) over a drawable background. Each
 * row has a title on the left, a right-aligned value and unit, and a thin divider line under it.
 * setRouteData stores the three numbers and invalidates only when one of them changes. onDraw
 * formats each number through ValueFormatUtils and passes it to draw with its row index.
 */
package com.prirevan.gooddriver.ui_.v1;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.tool.DensityUtil;
import com.prirevan.gooddriver.ui_.ValueFormatUtils;

/**
 *
 * @ClassName: IndexRouteDataView
 * @Description: 行程数据
 */
public class IndexRouteDataView extends AbsIndexTextViewV1
{
    private static final int COLOR_LINE = Color.parseColor("#d5d5d6");

    private static final int TITLE_TEXT_SIZE = 24;
    private static final int VALUE_TEXT_SIZE = 32;
    private static final int UNIT_TEXT_SIZE = 20;

    public IndexRouteDataView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public IndexRouteDataView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView()
    {
        setBackgroundResource(R.drawable.driving_index_data_bg);
    }

    private float mMileage;
    private float mFuel;
    private float mCost;

    public void setRouteData(float mileage, float fuel, float cost)
    {
        // Exact float comparison, so any change, however small, triggers a redraw.
        if (mMileage == mileage && mFuel == fuel && mCost == cost)
            return;

        mMileage = mileage;
        mFuel = fuel;
        mCost = cost;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        draw(canvas, 1, "驾驶", ValueFormatUtils.formatMileage(mMileage), "km");
        draw(canvas, 2, "油耗", ValueFormatUtils.formatFuel(mFuel), "L");
        draw(canvas, 3, "花费", ValueFormatUtils.formatCost(mCost), "元");
    }

    private void draw(Canvas canvas, int point, String title, String value, String unit)
    {
        int width = getWidth();
        int height = getHeight();

        float padding = DensityUtil.dip2px(getContext(), 16);
        // Row n's divider sits at n thirds of the height minus 10 dp; at a height of 300 px the
        // lines fall at 100, 200 and 300 px minus 10 dp, with text baselines 10 dp above each.
        float wavy_y = height / 3f * point - DensityUtil.dip2px(getContext(), 10);

        mTitlePaint.setColor(COLOR_LINE);
        mTitlePaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 0.5f));
        canvas.drawLine(padding, wavy_y, width - padding, wavy_y, mTitlePaint);
        // Stroke width goes back to 0 (hairline) because the same paint is shared with the text
        // drawn below.
        mTitlePaint.setStrokeWidth(0);

        float text_y = wavy_y - DensityUtil.dip2px(getContext(), 10);

        mTitlePaint.setTextAlign(Paint.Align.LEFT);
        // The colour is reset to cyan on every call because the line drawing above switched the
        // shared paint to COLOR_LINE.
        mTitlePaint.setColor(COLOR_CYAN);
        mTitlePaint.setTextSize(getTextSize(TITLE_TEXT_SIZE));
        canvas.drawText(title, padding, text_y, mTitlePaint);

        if (value != null && unit != null)
        {
            float right = width - padding - DensityUtil.dip2px(getContext(), 2);
            mTitlePaint.setTextAlign(Paint.Align.RIGHT);
            mTitlePaint.setTextSize(getTextSize(UNIT_TEXT_SIZE));
            String unit_text = " " + unit;
            canvas.drawText(unit_text, right, text_y, mTitlePaint);
            // Unit width is taken at unit text size, before the switch to the larger value size,
            // so the value ends exactly where the unit begins.
            float unit_width = mTitlePaint.measureText(unit_text);

            mTitlePaint.setTextAlign(Paint.Align.RIGHT);
            mTitlePaint.setColor(COLOR_CYAN);
            mTitlePaint.setTextSize(getTextSize(VALUE_TEXT_SIZE));
            canvas.drawText(value, right - unit_width, text_y, mTitlePaint);
        }
    }
}
