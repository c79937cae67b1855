/*
 * Draws four trip figures (driving time, mileage, fuel and cost) as title/value/unit cells.
 * Portrait lays them out as a 2×2 grid, and landscape as a single row of four. The orientation
 * read at construction and updated in onConfigurationChanged drives both getCellWidth, which is
 * also the base length handed to the inherited text sizing, and drawRoute's layout. Each figure
 * starts at the -999999 sentinel and is drawn as a dash placeholder until setRoute supplies a
 * different value. All text uses the single mTitlePaint, whose size and colour _draw switches for
 * each piece.
 */
package com.prirevan.gooddriver.ui_.v2;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.prirevan.gooddriver.tool.DensityUtil;
import com.prirevan.gooddriver.ui_.ValueFormatUtils;

public class RouteTextView extends AbsIndexTextViewV2 {

    private static final int COLOR_CYAN = AbsIndexTextViewV2.COLOR_CYAN;
    private static final int COLOR_WHITE = Color.WHITE;

    private static final int TITLE_TEXT_SIZE = 18;
    private static final int UNIT_TEXT_SIZE = 16;
    private static final int VALUE_TEXT_SIZE = 20;

    /**
     * Orientation constant from Configuration. Any value other than portrait or landscape gives
     * zero-width cells and draws nothing.
     */
    private int mOrientation = 0;
    /**
     * Left offset inside each cell. It is reset to 0 at the start of every drawRoute and filled in
     * by the first _draw call that produces a positive offset.
     */
    private float mMarginLeft = 0;

    /**
     * -999999 marks a figure as not yet received. The checks are exact, so only that exact value
     * shows the placeholder.
     */
    private long mTimeLength = -999999;
    private float mMileage = -999999;
    private float mFuel = -999999;
    private float mCost = -999999;

    public RouteTextView(Context context) {
        super(context);
        init();
    }

    public RouteTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RouteTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mTitlePaint.setTextAlign(Paint.Align.LEFT);
        mOrientation = getResources().getConfiguration().orientation;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mOrientation != newConfig.orientation) {
            mOrientation = newConfig.orientation;
            invalidate();
        }
    }

    @Override
    protected float getBaseTextLinkSize() {
        return getCellWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRoute(canvas);
    }

    /**
     * Portrait puts two cells per row (half the width) and landscape four (a quarter). For
     * example, an 800px-wide view gives cells of 400 or 200.
     */
    private float getCellWidth() {
        switch (mOrientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                return getWidth() / 2f;
            case Configuration.ORIENTATION_LANDSCAPE:
                return getWidth() / 4f;
            case Configuration.ORIENTATION_UNDEFINED:
            case Configuration.ORIENTATION_SQUARE:
            default:
                return 0;
        }
    }

    private void drawRoute(Canvas canvas) {
        mMarginLeft = 0f;
        float cellWidth = getCellWidth();
        // First baseline at 0.86 of the title text height, then shifted per orientation.
        float y = getTitleHeight(TITLE_TEXT_SIZE) * 0.86f;
        switch (mOrientation) {
            case Configuration.ORIENTATION_PORTRAIT: {
                float cellTextHeight = getTitleHeight(TITLE_TEXT_SIZE);
                // Two rows, with the leftover height split into three equal gaps: above, between
                // and below. For example, height 120 and title height 30 give a gap of 20, a first
                // baseline of 25.8 + 20 = 45.8 and a second of 45.8 + 50 = 95.8.
                float cellSpace = (getHeight() - cellTextHeight * 2) / 3;
                y += cellSpace;

                // Unset time shows --:-- with no unit; the other unset figures show -- with their
                // unit.
                if (mTimeLength == -999999) {
                    _draw(canvas, 0, y, "驾驶时长", "--:--", null);
                } else {
                    _draw(canvas, 0, y, "驾驶时长", ValueFormatUtils.formatTimeLength(mTimeLength), null);
                }
                if (mMileage == -999999) {
                    _draw(canvas, cellWidth, y, "本次里程", "--", "km");
                } else {
                    _draw(canvas, cellWidth, y, "本次里程", ValueFormatUtils.formatMileage(mMileage), "km");
                }
                y += cellTextHeight + cellSpace;
                if (mFuel == -999999) {
                    _draw(canvas, 0, y, "本次油耗", "--", "L");
                } else {
                    _draw(canvas, 0, y, "本次油耗", ValueFormatUtils.formatFuel(mFuel), "L");
                }
                if (mCost == -999999) {
                    _draw(canvas, cellWidth, y, "本次费用", "--", "元");
                } else {
                    _draw(canvas, cellWidth, y, "本次费用", ValueFormatUtils.formatCost(mCost), "元");
                }
            }
            break;
            case Configuration.ORIENTATION_LANDSCAPE: {
                // One row, shifted so the title-height box is vertically centred. For example,
                // height 60 and title height 20 give 17.2 + 30 − 10 = 37.2.
                y += getHeight() / 2f - getTitleHeight(TITLE_TEXT_SIZE) / 2f;
                if (mTimeLength == -999999) {
                    _draw(canvas, 0, y, "驾驶时长", "--:--", null);
                } else {
                    _draw(canvas, 0, y, "驾驶时长", ValueFormatUtils.formatTimeLength(mTimeLength), null);
                }
                if (mMileage == -999999) {
                    _draw(canvas, cellWidth, y, "本次里程", "--", "km");
                } else {
                    _draw(canvas, cellWidth, y, "本次里程", ValueFormatUtils.formatMileage(mMileage), "km");
                }
                if (mFuel == -999999) {
                    _draw(canvas, cellWidth * 2, y, "本次油耗", "--", "L");
                } else {
                    _draw(canvas, cellWidth * 2, y, "本次油耗", ValueFormatUtils.formatFuel(mFuel), "L");
                }
                if (mCost == -999999) {
                    _draw(canvas, cellWidth * 3, y, "本次费用", "--", "元");
                } else {
                    _draw(canvas, cellWidth * 3, y, "本次费用", ValueFormatUtils.formatCost(mCost), "元");
                }
            }
            break;
            case Configuration.ORIENTATION_UNDEFINED:
            case Configuration.ORIENTATION_SQUARE:
            default:
                break;
        }
    }

    private void _draw(Canvas canvas, float x, float y, String title, String value, String end) {
        final int margin = DensityUtil.dip2px(getContext(), 4);
        // Offset centres this cell's own content in its cell; for example, a cell width of 400 and
        // a content width of 240 give 80. Because the offset is kept for the rest of the frame,
        // later cells reuse the first cell's offset, which comes from the driving-time cell in
        // both layouts. A zero or negative result, when content is at least as wide as the cell,
        // is recomputed on the next call.
        if (mMarginLeft <= 0f) {
            float _width = 0;

            mTitlePaint.setTextSize(getTextSize(TITLE_TEXT_SIZE));
            _width += mTitlePaint.measureText(title);
            _width += margin;

            // The value is measured at VALUE size on mTitlePaint, the same paint and size used to
            // draw it below.
            mTitlePaint.setTextSize(getTextSize(VALUE_TEXT_SIZE));
            _width += mTitlePaint.measureText(value);

            if (end != null) {
                _width += margin;

                mTitlePaint.setTextSize(getTextSize(UNIT_TEXT_SIZE));
                _width += mTitlePaint.measureText(end);
            }

            mMarginLeft = getCellWidth() / 2f - _width / 2f;
        }

        x += mMarginLeft;

        // Title is drawn in white at TITLE size. Value and unit follow in cyan, and the unit keeps
        // the value's colour while switching only its size.
        mTitlePaint.setTextSize(getTextSize(TITLE_TEXT_SIZE));
        mTitlePaint.setColor(COLOR_WHITE);
        canvas.drawText(title, x, y, mTitlePaint);
        x += mTitlePaint.measureText(title) + margin;

        mTitlePaint.setTextSize(getTextSize(VALUE_TEXT_SIZE));
        mTitlePaint.setColor(COLOR_CYAN);
        canvas.drawText(value, x, y, mTitlePaint);

        if (end != null) {
            // Unit goes after the value width plus the 4dp margin, the same spacing summed in the
            // width calculation above.
            x += mTitlePaint.measureText(value) + margin;

            mTitlePaint.setTextSize(getTextSize(UNIT_TEXT_SIZE));
            canvas.drawText(end, x, y, mTitlePaint);
        }
    }

    /**
     * Replaces all four figures together and invalidates once if any differs. Passing -999999 for
     * a figure brings back its placeholder.
     */
    public void setRoute(long timeLength, float mileage, float fuel, float cost) {
        if (mTimeLength != timeLength || mMileage != mileage || mFuel != fuel || mCost != cost) {
            mTimeLength = timeLength;
            mMileage = mileage;
            mFuel = fuel;
            mCost = cost;
            invalidate();
        }
    }

}
