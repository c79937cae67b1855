/*
 * Draws a horizontally centred three-row trip summary: driving time, mileage with a km unit, and
 * fuel with an L unit. Each row is a grey title followed by a cyan value. setRoute stores the
 * three numbers and invalidates only when one changes. onDraw then formats them through
 * ValueFormatUtils and positions the rows from the current view size.
 */
package com.prirevan.gooddriver.ui_.v2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.prirevan.gooddriver.tool.DensityUtil;
import com.prirevan.gooddriver.ui_.ValueFormatUtils;

public class MirrorRouteTextView extends AbsIndexValueTextViewV2 {

    private static final int COLOR_GREY = AbsIndexTextViewV2.COLOR_GREY;
    private static final int COLOR_CYAN = AbsIndexTextViewV2.COLOR_CYAN;

    private static final int TITLE_TEXT_SIZE = 26;
    private static final int VALUE_TEXT_SIZE = 36;

    private long mTimeLength;
    private float mMileage;
    private float mFuel;

    public MirrorRouteTextView(@NonNull Context context) {
        super(context);
        init();
    }

    public MirrorRouteTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MirrorRouteTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Fields start at 0 rather than a sentinel, so a view that never receives data shows whatever
     * the formatters produce for zero.
     */
    private void init() {
        mTimeLength = 0;
        mMileage = 0;
        mFuel = 0;

        mTitlePaint.setColor(COLOR_GREY);
        mValuePaint.setColor(COLOR_CYAN);

        mTitlePaint.setTextAlign(Paint.Align.LEFT);
        mValuePaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRoute(canvas);
    }

    private void drawRoute(Canvas canvas) {
        mValuePaint.setTextSize(getTextSize(VALUE_TEXT_SIZE));
        mTitlePaint.setTextSize(getTextSize(TITLE_TEXT_SIZE));
        float height = getValueHeight(VALUE_TEXT_SIZE);
        // Splits the height left after three value rows into five equal gaps: two above the first
        // row, one between each pair of rows, and one below. For example, a height of 100 and a
        // value height of 20 give margin 8 and baselines 36, 64 and 92.
        float margin = (getHeight() - height * 3) / 5;
        int mar_ = DensityUtil.dip2px(getContext(), 5);

        String timeLength = ValueFormatUtils.formatTimeLength(mTimeLength);
        String mileage = ValueFormatUtils.formatMileage(mMileage);
        String fuel = ValueFormatUtils.formatFuel(mFuel);

        float tlength_ = mTitlePaint.measureText("驾驶时长：");
        float kw_ = mTitlePaint.measureText("km");

        float tw_ = mValuePaint.measureText(timeLength);
        float mw_ = mValuePaint.measureText(mileage);
        float fw_ = mValuePaint.measureText(fuel);

        // Widest value column, counting the km width for both unit rows. The title width measured
        // for 驾驶时长： plus this maximum is centred horizontally. Values start a third of 5dp after
        // that title width.
        float max = Math.max(Math.max(tw_, mw_ + kw_), fw_ + kw_);
        float startX = (getWidth() - max - tlength_) / 2;
        float endX = startX + tlength_ + mar_ / 3F;

        float y = margin * 2 + height;

        canvas.drawText("驾驶时长：", startX, y, mTitlePaint);
        canvas.drawText(timeLength, endX, y, mValuePaint);

        y += height + margin;

        canvas.drawText("本次里程：", startX, y, mTitlePaint);
        canvas.drawText(mileage, endX, y, mValuePaint);
        // Unit follows the measured mileage width plus 5dp.
        canvas.drawText("km", endX + mw_ + mar_, y, mTitlePaint);

        y += height + margin;

        canvas.drawText("本次油耗：", startX, y, mTitlePaint);
        canvas.drawText(fuel, endX, y, mValuePaint);
        canvas.drawText("L ", endX + fw_ + mar_, y, mTitlePaint);
    }

    /**
     * Replaces all three values together and invalidates once if any of them differs.
     */
    public void setRoute(long timeLength, float mileage, float fuel) {
        if (mTimeLength != timeLength || mMileage != mileage || mFuel != fuel) {
            mTimeLength = timeLength;
            mMileage = mileage;
            mFuel = fuel;
            invalidate();
        }
    }

}
