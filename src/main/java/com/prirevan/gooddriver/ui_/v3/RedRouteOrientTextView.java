/*
 * Draws a panel of trip data on top of whatever the parent view draws, in either a portrait or a
 * landscape layout picked by an orientation value. The constructors store the orientation, and the
 * first onDraw after that builds the matching OrientView. OrientView.draw resets one reusable rect
 * to the full view bounds and hands it to the subclass. The subclass splits the height into rows
 * by fixed weights and, top to bottom, draws the clock, then three pairs of a progress bar with a
 * title and a large value under it, reading all data through the parent's getters. Changing the
 * orientation drops the cached layout object so the next draw rebuilds it.
 */
package com.prirevan.gooddriver.ui_.v3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.prirevan.gooddriver.tool.DensityUtil;
import com.prirevan.gooddriver.ui.custom.AttrsConfig;
import com.prirevan.gooddriver.ui_.ValueFormatUtils;

public class RedRouteOrientTextView extends RedRouteTextView {
    /**
     * Used when the view is built in code: the caller passes the orientation directly instead of
     * reading it from layout attributes.
     */
    public RedRouteOrientTextView(Context context, int orientation) {
        super(context);
        init();
        setOrientation(orientation);
    }

    public RedRouteOrientTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedRouteOrientTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        // In layouts the orientation comes from the XML attributes through AttrsConfig, and it is
        // applied after the parent constructor and init have run.
        setOrientation(AttrsConfig.getOrientation(context, attrs));
    }

    /**
     * Starts at 0, which initView treats as portrait, so a requested orientation of 0 changes
     * nothing here yet still ends up in the portrait layout.
     */
    private int mOrientation;

    private void setOrientation(int orientation) {
        // Only a real change discards the current layout object and redraws; repeating the same
        // value keeps the existing OrientView.
        if (this.mOrientation != orientation) {
            if (mOrientView != null) {
                mOrientView = null;
            }
            this.mOrientation = orientation;
            invalidate();
        }
    }

    /**
     * Created lazily in onDraw by initView and reset to null whenever the orientation changes, so
     * it always matches mOrientation at draw time.
     */
    private OrientView mOrientView;

    private void initView() {
        if (mOrientView != null)
            return;
        // Only 0 selects portrait; any other orientation value, not just one specific constant,
        // falls through to landscape.
        if (mOrientation == 0) {
            mOrientView = new PortraitView();
        } else {
            mOrientView = new LandscapeView();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Must run before the draw call below, because setOrientation may have just cleared
        // mOrientView.
        initView();
        mOrientView.draw(canvas);
    }

    private void init() {
    }

    private abstract class OrientView {
        /**
         * Reused across frames to avoid allocating during drawing; because the subclass onDraw
         * overwrites it row by row, draw has to reset it on every call.
         */
        RectF mRectF;

        protected abstract void onDraw(Canvas canvas, RectF rectF);

        public final void draw(Canvas canvas) {
            if (mRectF == null)
                mRectF = new RectF();
            int width = getWidth();
            int height = getHeight();
            // The 0.0 and 1.0 factors give the full bounds, for example (0, 0, 720, 544) for a 720
            // by 544 view.
            mRectF.set(width * 0.0f, height * 0.0f, width * 1.0f, height * 1.0f);
            onDraw(canvas, mRectF);
        }
    }

    private class LandscapeView extends OrientView {
        /**
         * The row weights add up to this total: 100 for the clock plus three bars of 40 plus 94,
         * 94 and 136 for the values gives 544. A row's pixel height is its weight times the view
         * height divided by 544.
         */
        private static final float HEIGHT_SUM_WEIGHT = 544; //高度总权重
        private static final float LINE_HEIGHT_WEIGHT = 40; //横线矩形高度
        private static final float ECT_HEIGHT_WEIGHT = 94; //水温高度
        private static final float NOW_FUEL_HEIGHT_WEIGHT = 94; //瞬时油耗高度
        private static final float TIME_LENGTH_HEIGHT_WEIGHT = 136; //驾驶时长高度
        private static final float TIME_HEIGHT_WEIGHT = 100; //时间高度

        /**
         * Titles and values start at 35 percent of the row's right edge; with a left edge of 0 and
         * a width of 720 that is x = 252.
         */
        private static final float TITLE_LEFT_WIDTH_PERCENT = 0.35f; //标题左侧比例

        private static final float LINE_TEXT_SIZE = 25.199999f;
        private static final float VALUE_TEXT_SIZE = 59.219997f;
        private static final float CELL_TEXT_SIZE = 0.7f;
        private static final float TIME_TEXT_SIZE = 31.5f;

        @Override
        protected void onDraw(Canvas canvas, RectF rectF) {
            // The origin and size are copied first, because rectF is reused for each row below and
            // no longer holds the full bounds once the first row is set.
            float left = rectF.left, top = rectF.top;
            float height = rectF.height(), width = rectF.width();
            float runHeight = 0;

            // The clock row's height is added to top even when no time has been set yet, so the
            // rows below keep their positions and the clock area stays blank.
            runHeight = TIME_HEIGHT_WEIGHT * height / HEIGHT_SUM_WEIGHT;
            String time = getNowTime();
            if (time != null) {
                rectF.set(left, top + 0, left + width, top + runHeight);
                drawTime(canvas, rectF, time);
            }

            top += runHeight;
            runHeight = LINE_HEIGHT_WEIGHT * height / HEIGHT_SUM_WEIGHT;
            rectF.set(left, top + 0, left + width, top + runHeight);
            // The first bar and value pair shows the temperature data when the vehicle supports
            // it, and the average fuel data otherwise.
            if (getIsSupportEct())
                drawLineRect(canvas, rectF, getEctPercent(), "水温");
            else
                drawLineRect(canvas, rectF, getAvgFuelPercent(), "平均油耗");

            top += runHeight;
            runHeight = ECT_HEIGHT_WEIGHT * height / HEIGHT_SUM_WEIGHT;
            rectF.set(left, top + 0, left + width, top + runHeight);
            if (getIsSupportEct())
                drawValue(canvas, rectF, ValueFormatUtils.formatCommon0(getEctValue()), VALUE_TEXT_SIZE);
            else
                drawValue(canvas, rectF, ValueFormatUtils.formatAvgFuel(getAvgFuelValue()), VALUE_TEXT_SIZE);

            top += runHeight;
            runHeight = LINE_HEIGHT_WEIGHT * height / HEIGHT_SUM_WEIGHT;
            // Only this bar starts further right, by half the full view height times (1 minus cos
            // 30°); for a height of 544 that is 272 × 0.134, about 36 px. The right edge is
            // unchanged, so its title stays at the same x as the others.
            rectF.set((float) (height / 2 * (1 - Math.cos(Math.toRadians(30)))) + left, top + 0, left + width, top + runHeight);
            drawLineRect(canvas, rectF, getNowFuelPercent(), "瞬时油耗");

            top += runHeight;
            runHeight = NOW_FUEL_HEIGHT_WEIGHT * height / HEIGHT_SUM_WEIGHT;
            rectF.set(left, top + 0, left + width, top + runHeight);
            drawValue(canvas, rectF, ValueFormatUtils.formatAvgFuel(getNowFuelValue()), VALUE_TEXT_SIZE);

            top += runHeight;
            runHeight = LINE_HEIGHT_WEIGHT * height / HEIGHT_SUM_WEIGHT;
            rectF.set(left, top + 0, left + width, top + runHeight);
            drawLineRect(canvas, rectF, getTimeLengthPercent(), "驾驶时长");

            top += runHeight;
            runHeight = TIME_LENGTH_HEIGHT_WEIGHT * height / HEIGHT_SUM_WEIGHT;
            rectF.set(left, top + 0, left + width, top + runHeight);
            drawValue(canvas, rectF, ValueFormatUtils.formatTimeLength(getTimeLength()), VALUE_TEXT_SIZE);
        }

        private void drawTime(Canvas canvas, RectF rectF, String time) {
            // mTitlePaint is shared by all the text and bar drawing, so each draw method sets
            // every paint property it relies on instead of trusting what the previous call left
            // behind.
            mTitlePaint.setTextAlign(Paint.Align.RIGHT);
            mTitlePaint.setColor(Color.WHITE);
            mTitlePaint.setTextSize(getTextSize(TIME_TEXT_SIZE));//字体大小
            mTitlePaint.setTextSkewX(-0.3f);
            mTitlePaint.setTextScaleX(0.75f);

            float titleHeight = getTitleHeight(TIME_TEXT_SIZE);
            // The baseline sits at the vertical middle of the row, moved down by half the title
            // height and up by the bottom height for this text size.
            float y = rectF.top + rectF.height() / 2 + titleHeight / 2 - getTextBottomHeight(TIME_TEXT_SIZE);
            // With right alignment the clock ends 20 dp in from the row's right edge, so its
            // position does not depend on how long the time string is.
            float centerX = rectF.right - DensityUtil.dip2px(getContext(), 20);
            canvas.drawText(time, centerX, y, mTitlePaint);
        }

        private void drawLineRect(Canvas canvas, RectF rectF, float lineWidthPercent, String title) {
            // The background goes down first, then the filled part on top of it, and the title
            // last so it stays readable over both.
            drawLine(canvas, rectF);

            // A fraction of zero or less draws no fill. The fill is not clamped, so a value above
            // its maximum gives a fraction above 1 and a fill wider than the row.
            if (lineWidthPercent > 0) {
                mTitlePaint.setColor(TEXT_COLOR_LINE);
                canvas.drawRect(rectF.left, rectF.top, rectF.left + rectF.width() * lineWidthPercent, rectF.bottom, mTitlePaint);
            }

            mTitlePaint.setTextAlign(Paint.Align.LEFT);
            mTitlePaint.setColor(TEXT_COLOR_TITLE);
            mTitlePaint.setTextSize(getTextSize(LINE_TEXT_SIZE));//字体大小
            mTitlePaint.setTextSkewX(-0.3f);
            mTitlePaint.setTextScaleX(0.75f);

            float titleHeight = getTitleHeight(LINE_TEXT_SIZE);
            float y = rectF.top + rectF.height() / 2 + titleHeight / 2 - getTextBottomHeight(LINE_TEXT_SIZE);
            // Uses the row's right edge rather than its width, so for the indented bar the title x
            // is the same as for the full-width rows.
            float centerX = rectF.right * TITLE_LEFT_WIDTH_PERCENT;
            canvas.drawText(title, centerX, y, mTitlePaint);
        }

        private void drawValue(Canvas canvas, RectF rectF, String value, float valueFontSize) {
            mTitlePaint.setTextAlign(Paint.Align.LEFT);
            mTitlePaint.setColor(Color.WHITE);
            mTitlePaint.setTextSize(getTextSize(valueFontSize));
            mTitlePaint.setTextSkewX(-0.3f);
            mTitlePaint.setTextScaleX(0.75f);

            float titleHeight = getTitleHeight(valueFontSize);
            float y = rectF.top + rectF.height() / 2 + titleHeight / 2 - getTextBottomHeight(valueFontSize);
            float centerX = rectF.right * TITLE_LEFT_WIDTH_PERCENT;
            canvas.drawText(value, centerX, y, mTitlePaint);
        }
    }

    private class PortraitView extends OrientView {
        /**
         * Here the top area weight of 335 plus three bars of 24 and values of 58, 58 and 77 add up
         * to 600. The 54-weight clock row is drawn inside that top area and does not add to the
         * running top.
         */
        private static final float HEIGHT_SUM_WEIGHT = 600; //高度总权重
        private static final float LINE_HEIGHT_WEIGHT = 24; //横线矩形高度
        private static final float TOP_HEIGHT_WEIGHT = 335; //上方高度
        private static final float ECT_HEIGHT_WEIGHT = 58; //水温高度
        private static final float NOW_FUEL_HEIGHT_WEIGHT = 58; //瞬时油耗高度
        private static final float TIME_LENGTH_HEIGHT_WEIGHT = 77; //驾驶时长高度
        private static final float TIME_HEIGHT_WEIGHT = 54; //时间高度

        private static final float LINE_TEXT_SIZE = 23.759998f;
        private static final float VALUE_TEXT_SIZE = 57.42f;
        private static final float CELL_TEXT_SIZE = 1.1f;
        private static final float TIME_TEXT_SIZE = 26.73f;

        @Override
        protected void onDraw(Canvas canvas, RectF rectF) {
            float left = rectF.left, top = rectF.top;
            float height = rectF.height(), width = rectF.width();
            float runHeight = 0;

            runHeight = TIME_HEIGHT_WEIGHT * height / HEIGHT_SUM_WEIGHT;
            String time = getNowTime();
            if (time != null) {
                // The right edge is width without adding left; this matches left + width only
                // while left is 0, which is how OrientView.draw sets the rect.
                rectF.set(left, top + 0, width, top + runHeight);
                drawTime(canvas, rectF, time);
            }

            // Skips the whole top area in one step, so for a height of 600 px the first bar starts
            // at y = 335 whether or not the clock was drawn.
            top += TOP_HEIGHT_WEIGHT * height / HEIGHT_SUM_WEIGHT;
            runHeight = LINE_HEIGHT_WEIGHT * height / HEIGHT_SUM_WEIGHT;
            rectF.set(left, top + 0, left + width, top + runHeight);
            if (getIsSupportEct())
                drawLineRect(canvas, rectF, getEctPercent(), "水温");
            else
                drawLineRect(canvas, rectF, getAvgFuelPercent(), "平均油耗");

            top += runHeight;
            runHeight = ECT_HEIGHT_WEIGHT * height / HEIGHT_SUM_WEIGHT;
            rectF.set(left, top + 0, left + width, top + runHeight);
            if (getIsSupportEct())
                drawValue(canvas, rectF, ValueFormatUtils.formatCommon0(getEctValue()), VALUE_TEXT_SIZE);
            else
                drawValue(canvas, rectF, ValueFormatUtils.formatAvgFuel(getAvgFuelValue()), VALUE_TEXT_SIZE);

            top += runHeight;
            runHeight = LINE_HEIGHT_WEIGHT * height / HEIGHT_SUM_WEIGHT;
            rectF.set(left, top + 0, left + width, top + runHeight);
            drawLineRect(canvas, rectF, getNowFuelPercent(), "瞬时油耗");

            top += runHeight;
            runHeight = NOW_FUEL_HEIGHT_WEIGHT * height / HEIGHT_SUM_WEIGHT;
            rectF.set(left, top + 0, left + width, top + runHeight);
            drawValue(canvas, rectF, ValueFormatUtils.formatAvgFuel(getNowFuelValue()), VALUE_TEXT_SIZE);

            top += runHeight;
            runHeight = LINE_HEIGHT_WEIGHT * height / HEIGHT_SUM_WEIGHT;
            rectF.set(left, top + 0, left + width, top + runHeight);
            drawLineRect(canvas, rectF, getTimeLengthPercent(), "驾驶时长");

            top += runHeight;
            runHeight = TIME_LENGTH_HEIGHT_WEIGHT * height / HEIGHT_SUM_WEIGHT;
            rectF.set(left, top + 0, left + width, top + runHeight);
            drawValue(canvas, rectF, ValueFormatUtils.formatTimeLength(getTimeLength()), VALUE_TEXT_SIZE);
        }

        private void drawTime(Canvas canvas, RectF rectF, String time) {
            mTitlePaint.setTextAlign(Paint.Align.RIGHT);
            mTitlePaint.setColor(Color.WHITE);
            mTitlePaint.setTextSize(getTextSize(TIME_TEXT_SIZE));//字体大小
            mTitlePaint.setTextSkewX(-0.3f);
            mTitlePaint.setTextScaleX(0.75f);

            float titleHeight = getTitleHeight(TIME_TEXT_SIZE);
            float y = rectF.top + rectF.height() / 2 + titleHeight / 2 - getTextBottomHeight(TIME_TEXT_SIZE);
            float centerX = rectF.right - DensityUtil.dip2px(getContext(), 20);
            canvas.drawText(time, centerX, y, mTitlePaint);
        }

        private void drawLineRect(Canvas canvas, RectF rectF, float lineWidthPercent, String title) {
            drawLine(canvas, rectF);

            if (lineWidthPercent > 0) {
                mTitlePaint.setColor(TEXT_COLOR_LINE);
                canvas.drawRect(rectF.left, rectF.top, rectF.left + rectF.width() * lineWidthPercent, rectF.bottom, mTitlePaint);
            }

            // The portrait layout centers titles and values horizontally, unlike the landscape
            // layout, which left-aligns them at a fixed fraction of the width.
            mTitlePaint.setTextAlign(Paint.Align.CENTER);
            mTitlePaint.setColor(TEXT_COLOR_TITLE);
            mTitlePaint.setTextSize(getTextSize(LINE_TEXT_SIZE));//字体大小
            mTitlePaint.setTextSkewX(-0.3f);
            mTitlePaint.setTextScaleX(0.75f);

            float titleHeight = getTitleHeight(LINE_TEXT_SIZE);
            float y = rectF.top + rectF.height() / 2 + titleHeight / 2 - getTextBottomHeight(LINE_TEXT_SIZE);
            // With center alignment this x is the middle of a row whose left edge is 0; for a
            // width of 480 the text is centered on x = 240.
            float centerX = rectF.right / 2;
            canvas.drawText(title, centerX, y, mTitlePaint);
        }

        private void drawValue(Canvas canvas, RectF rectF, String value, float valueFontSize) {
            mTitlePaint.setTextAlign(Paint.Align.CENTER);
            mTitlePaint.setColor(Color.WHITE);
            mTitlePaint.setTextSize(getTextSize(valueFontSize));
            mTitlePaint.setTextSkewX(-0.3f);
            mTitlePaint.setTextScaleX(0.75f);

            float titleHeight = getTitleHeight(valueFontSize);
            float y = rectF.top + rectF.height() / 2 + titleHeight / 2 - getTextBottomHeight(valueFontSize);
            float centerX = rectF.right / 2;
            canvas.drawText(value, centerX, y, mTitlePaint);
        }
    }
}
