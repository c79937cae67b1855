/*
 * Custom view that draws up to two mileage readouts, vehicle and maintenance, each as an icon, a
 * number and a "km" unit, in a portrait or a landscape layout. Setters store the values and
 * invalidate; onDraw lazily builds the OrientView for mOrientation, whose draw() presets a
 * rectangle to the view bounds and passes it to the layout's onDraw. A negative mileage hides its
 * item, and when both show each takes 60% of the height or width. Icons decode on first use and
 * are recycled on detach; a maintenance item flagged as error is drawn red with a prefix.
 */
package com.prirevan.gooddriver.ui_.v1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.tool.DensityUtil;
import com.prirevan.gooddriver.ui.custom.AttrsConfig;
import com.prirevan.gooddriver.ui_.ValueFormatUtils;
import com.prirevan.gooddriver.ui_.ViewUtils;

public class IndexMileageOrientView extends AbsIndexTextViewV1 {

    /**
     * Red tints the icon and text of an item drawn with isError; cyan is the normal text color.
     */
    private final static int COLOR_CYAN = Color.parseColor("#AFF2FF");
    private final static int COLOR_RED = 0xFFFF0000;

    /**
     * Starts at -1 so the first setOrientation call with any other value is stored; initView maps
     * 0 to portrait and every other value, -1 included, to landscape.
     */
    private int mOrientation = -1;

    /**
     * Layout strategy: draw() is called from the view's onDraw, and subclasses receive a rectangle
     * preset to the full view bounds.
     */
    abstract private class OrientView {

        protected abstract void onDraw(Canvas canvas, RectF rectF);

        RectF mRectF;

        public final void draw(Canvas canvas) {
            if (mRectF == null) {
                mRectF = new RectF();
            }

            final int w = getWidth();
            final int h = getHeight();
            // Full bounds, e.g. a 300x200 view gives (0, 0, 300, 200); subclasses overwrite the
            // rectangle per item.
            mRectF.set(w * 0, h * 0, w * 1, h * 1);
            onDraw(canvas, mRectF);
        }

    }

    /**
     * Built lazily in initView and cleared by setOrientation so the next draw rebuilds the
     * matching layout.
     */
    private OrientView mOrientView;

    /**
     * Shared by both layouts, decoded while null and recycled in onDetachedFromWindow.
     */
    private Bitmap mVehicleMileageBitmap;
    private Bitmap mMaintainMileageBitmap;

    /**
     * Negative values hide an item; maintenance starts at -2 so isSetMaintainMileage can tell the
     * unset state from a later negative value such as -1.
     */
    private float mVehicleMileage = -1;
    private float mMaintainMileage = -2;

    /**
     * When true, the maintenance icon and text are drawn red and the value gets a prefix.
     */
    private boolean isMaintainMileageError = false;

    private class PortraitView extends OrientView {

        final static float UNIT_TEXT_SIZE = 30;
        final static float VALUE_TEXT_SIZE = 60;

        protected void onDraw(Canvas canvas, RectF rectF) {
            final float vehicleMileage = mVehicleMileage;
            final float maintainMileage = mMaintainMileage;
            if (vehicleMileage >= 0 || maintainMileage >= 0) {// 两者都无效时不描绘
                final int w = getWidth();
                final int h = getHeight();

                // Both shown: vehicle takes the top 60% and maintenance the bottom 60%,
                // overlapping by 20%; with h = 200 the rows are 0 to 120 and 80 to 200, centred at
                // 60 and 140.
                if (vehicleMileage >= 0 && maintainMileage >= 0) {
                    final float weight = 0.6f;
                    rectF.set(0, h * 0, w * 1, h * weight);
                    drawVehicleMileage(canvas, rectF, vehicleMileage);
                    rectF.set(0, h * (1 - weight), w * 1, h * 1);
                    drawMaintainMileage(canvas, rectF, maintainMileage);
                } else {
                    rectF.set(0, 0, w, h);
                    if (vehicleMileage >= 0) {
                        drawVehicleMileage(canvas, rectF, vehicleMileage);
                    }
                    if (maintainMileage >= 0) {
                        drawMaintainMileage(canvas, rectF, maintainMileage);
                    }
                }
            }
        }

        private void drawVehicleMileage(Canvas canvas, RectF rectF, float mileage) {
            if (mVehicleMileageBitmap == null) {
                mVehicleMileageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.driving_index_vehicle_mileage);
            }
            drawMileage(canvas, rectF, mVehicleMileageBitmap, mileage, false);
        }

        private void drawMaintainMileage(Canvas canvas, RectF rectF, float mileage) {
            if (mMaintainMileageBitmap == null) {
                mMaintainMileageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.driving_index_maintain_mileage);
            }
            drawMileage(canvas, rectF, mMaintainMileageBitmap, mileage, isMaintainMileageError);
        }

        private PorterDuffXfermode mSrcIn;
        private RectF mIconRectF = null;

        /**
         * Draws icon plus "km" just above the vertical centre of rectF and the number centred
         * below them, all with the shared title paint.
         */
        private void drawMileage(Canvas canvas, RectF rectF, Bitmap drawable, float mileage, boolean isError) {
            final float left = rectF.left;
            final float width = rectF.width();
            String mileageStr = ValueFormatUtils.formatCommon0(mileage);
            if (isError) {
                mileageStr = "超过 " + mileageStr;
            }

            // Icon width is 2/11 of the row and its height keeps the bitmap's aspect, e.g. width
            // 330 and a 40x30 bitmap give a 60x45 icon.
            final float iconW = (width * 2f / 11f);
            if (drawable != null) {
                final float drawableW = drawable.getWidth();
                final float drawableH = drawable.getHeight();
                if (mIconRectF == null) {
                    mIconRectF = new RectF();
                }
                mIconRectF.set(0, 0, iconW, drawableH * iconW / drawableW);
            }

            // Set before measuring "km" so icon plus unit are centred at the unit size: width 330,
            // iconW 60 and a 40-pixel unit put the icon at 115.
            mTitlePaint.setTextSize(getTextSize(UNIT_TEXT_SIZE));
            // 图标描绘
            float iconLeft = (width - iconW - mTitlePaint.measureText("km")) / 2f + left;
            if (drawable != null) {
                iconLeft += mIconRectF.left;
                // The icon's bottom sits a quarter of its height below centreY, so it straddles
                // the unit baseline drawn at centreY.
                final float iconBottom = rectF.centerY() + mIconRectF.height() / 4f;
                mIconRectF.set(iconLeft, iconBottom - mIconRectF.height(), iconLeft + mIconRectF.width(), iconBottom);
                canvas.drawBitmap(drawable, null, mIconRectF, mTitlePaint);
                // SRC_IN draws the red rectangle scaled by the alpha already on the canvas, so the
                // icon's opaque pixels turn red; the xfermode is cleared right after so later text
                // draws normally.
                if (isError) {
                    if (mSrcIn == null) {
                        mSrcIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
                    }
                    mTitlePaint.setXfermode(mSrcIn);
                    mTitlePaint.setColor(COLOR_RED);
                    canvas.drawRect(mIconRectF, mTitlePaint);
                    mTitlePaint.setXfermode(null);
                }
                iconLeft += iconW;
            }
            // Set on every call because the paint is shared by both items and the error branch
            // leaves it red.
            mTitlePaint.setColor((isError) ? COLOR_RED : COLOR_CYAN);
            mTitlePaint.setTextAlign(Paint.Align.LEFT);
            mTitlePaint.setTextSize(getTextSize(UNIT_TEXT_SIZE));
            final float unitY = rectF.centerY();
            canvas.drawText("km", iconLeft, unitY, mTitlePaint);

            // 值描绘
            mTitlePaint.setTextAlign(Paint.Align.CENTER);
            mTitlePaint.setTextSize(getTextSize(VALUE_TEXT_SIZE));
            // The value's baseline drops below centreY by getTitleHeight minus getTextBottomHeight
            // at the value size, placing the number under the icon row.
            final float valueY = unitY + (getTitleHeight(VALUE_TEXT_SIZE) - getTextBottomHeight(VALUE_TEXT_SIZE));
            final float valueX = left + rectF.centerX();
            canvas.drawText(mileageStr, valueX, valueY, mTitlePaint);
        }

    }

    private class LandscapeView extends OrientView {

        final static float UNIT_TEXT_SIZE = 130;
        final static float VALUE_TEXT_SIZE = 260;

        protected void onDraw(Canvas canvas, RectF rectF) {
            final float vehicleMileage = mVehicleMileage;
            final float maintainMileage = mMaintainMileage;
            // A negative mileage hides that item; zero is shown.
            if (vehicleMileage >= 0 || maintainMileage >= 0) {// 两者都无效时不描绘
                final int w = getWidth();
                final int h = getHeight();

                // Both shown: vehicle spans the left 60% and maintenance the right 60%; with w =
                // 1000 the columns are 0 to 600 and 400 to 1000.
                if (vehicleMileage >= 0 && maintainMileage >= 0) {
                    final float weight = 0.6f;
                    rectF.set(w * 0, 0, w * weight, h * 1);
                    drawVehicleMileage(canvas, rectF, vehicleMileage);
                    rectF.set(w * (1 - weight), 0, w * 1, h * 1);
                    drawMaintainMileage(canvas, rectF, maintainMileage);
                } else {
                    rectF.set(0, 0, w, h);
                    if (vehicleMileage >= 0) {
                        drawVehicleMileage(canvas, rectF, vehicleMileage);
                    }
                    if (maintainMileage >= 0) {
                        drawMaintainMileage(canvas, rectF, maintainMileage);
                    }
                }
            }
        }

        private void drawVehicleMileage(Canvas canvas, RectF rectF, float mileage) {
            if (mVehicleMileageBitmap == null) {
                mVehicleMileageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.driving_index_vehicle_mileage);
            }
            drawMileage(canvas, rectF, mVehicleMileageBitmap, mileage, false);
        }

        private void drawMaintainMileage(Canvas canvas, RectF rectF, float mileage) {
            if (mMaintainMileageBitmap == null) {
                mMaintainMileageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.driving_index_maintain_mileage);
            }
            drawMileage(canvas, rectF, mMaintainMileageBitmap, mileage, isMaintainMileageError);
        }

        private PorterDuffXfermode mSrcIn;
        private RectF mIconRectF = null;

        /**
         * Lays icon, number, a 4 dp gap and "km" in one row centred horizontally in rectF, the
         * icon filling the rect's full height.
         */
        private void drawMileage(Canvas canvas, RectF rectF, Bitmap drawable, float mileage, boolean isError) {
            final float top = rectF.top;
            final float left = rectF.left;
            final float height = rectF.height();
            final float width = rectF.width();
            String mileageStr = ValueFormatUtils.formatCommon0(mileage);
            if (isError) {
                mileageStr = "超过 " + mileageStr;
            }

            float iconW = 0;
            if (drawable != null) {
                // Scales the bitmap to rectF's height, e.g. a 40x30 bitmap in a 150-high rect
                // becomes 200 wide.
                iconW = drawable.getWidth() * height / drawable.getHeight();
                if (mIconRectF == null) {
                    mIconRectF = new RectF();
                }
                mIconRectF.set(0, 0, iconW, height);
            }

            // Number and unit are measured at their own sizes before drawing so the whole row
            // width is known.
            mTitlePaint.setTextSize(getTextSize(VALUE_TEXT_SIZE));
            final float valueW = mTitlePaint.measureText(mileageStr);
            final float gapW = DensityUtil.dip2px(getContext(), 4);
            mTitlePaint.setTextSize(getTextSize(UNIT_TEXT_SIZE));
            final float unitW = mTitlePaint.measureText("km");

            // Centres the row: width 1000, icon 200, value 300, gap 8 and unit 92 leave 400, so
            // the row starts 200 past left.
            final float drawLeft = left + (width - iconW - valueW - gapW - unitW) / 2f;

            // 图标描绘
            float iconLeft = drawLeft;
            if (drawable != null) {
                iconLeft += mIconRectF.left;
                final float iconTop = top + mIconRectF.top;
                mIconRectF.set(iconLeft, iconTop, iconLeft + mIconRectF.width(), iconTop + mIconRectF.height());
                canvas.drawBitmap(drawable, null, mIconRectF, mTitlePaint);
                if (isError) {
                    if (mSrcIn == null) {
                        mSrcIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
                    }
                    mTitlePaint.setXfermode(mSrcIn);
                    mTitlePaint.setColor(COLOR_RED);
                    canvas.drawRect(mIconRectF, mTitlePaint);
                    mTitlePaint.setXfermode(null);
                }
                iconLeft += iconW;
            }
            mTitlePaint.setTextAlign(Paint.Align.LEFT);
            mTitlePaint.setColor((isError) ? COLOR_RED : COLOR_CYAN);
            // Back to the value size, since measuring "km" left the paint at the unit size.
            mTitlePaint.setTextSize(getTextSize(VALUE_TEXT_SIZE));
            // Baseline is centreY plus half of getTitleHeight minus getTextBottomHeight at the
            // value size; the unit reuses it so both share one baseline.
            final float textBaseline = rectF.centerY() + (getTitleHeight(VALUE_TEXT_SIZE) / 2f) - getTextBottomHeight(VALUE_TEXT_SIZE);
            canvas.drawText(mileageStr, iconLeft, textBaseline, mTitlePaint);

            // 单位描绘
            mTitlePaint.setTextSize(getTextSize(UNIT_TEXT_SIZE));
            // The unit starts after the value width plus the gap; that width was measured after
            // the error prefix was added, so it includes the prefix.
            canvas.drawText("km", iconLeft + (valueW + gapW), textBaseline, mTitlePaint);
        }
    }

    /**
     * Orientation is read from the XML attributes through AttrsConfig.getOrientation after init
     * runs.
     */
    public IndexMileageOrientView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        setOrientation(AttrsConfig.getOrientation(context, attrs));
    }

    public IndexMileageOrientView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexMileageOrientView(Context context, int orientation) {
        super(context);
        init();
        setOrientation(orientation);
    }

    /**
     * Repeated values return early; a change drops the current layout so initView builds the new
     * one on the next draw.
     */
    private void setOrientation(int orientation) {
        if (mOrientation == orientation) {
            return;
        }

        if (mOrientView != null) {
            mOrientView = null;
        }
        mOrientation = orientation;
        invalidate();
    }

    private void init() {
        ViewUtils.disableHardwareAccelerated(this);
    }

    /**
     * Keeps an existing layout; otherwise 0 selects portrait and any other value landscape.
     */
    private void initView() {
        if (mOrientView != null) {
            return;
        }

        if (mOrientation == 0) {
            mOrientView = new PortraitView();
        } else {
            mOrientView = new LandscapeView();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Creating the layout here, not in a constructor, keeps it matched to the latest
        // mOrientation.
        initView();
        mOrientView.draw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nulling after recycle lets the draw helpers decode fresh bitmaps if the view is drawn
        // again after reattaching.
        if (mVehicleMileageBitmap != null) {
            mVehicleMileageBitmap.recycle();
            mVehicleMileageBitmap = null;
        }
        if (mMaintainMileageBitmap != null) {
            mMaintainMileageBitmap.recycle();
            mMaintainMileageBitmap = null;
        }
    }

    /**
     * 设置车辆运行里程
     *
     * @param mileage km
     */
    public void setVehicleMileage(float mileage) {
        // Equal values skip the redraw; NaN never compares equal, so it always invalidates, then
        // fails the >= 0 test and stays hidden.
        if (mVehicleMileage == mileage) {
            return;
        }
        mVehicleMileage = mileage;
        invalidate();
    }

    /**
     * 设置保养提醒里程情况
     */
    public void setMaintainMileage(float mileage, boolean isError) {
        // Redraws when either the mileage or the error flag changes.
        if (mMaintainMileage == mileage && isMaintainMileageError == isError) {
            return;
        }
        mMaintainMileage = mileage;
        isMaintainMileageError = isError;
        invalidate();
    }

    /**
     * 测试
     */
    public void test() {
        // Sample state with both items shown, the maintenance one red and prefixed.
        setVehicleMileage(500f);
        setMaintainMileage(5000f, true);
    }

    /**
     * 是否显示车辆运行里程
     */
    public boolean isShowVehicleMileage() {
        // Mirrors the >= 0 test both layouts use before drawing the vehicle item.
        return mVehicleMileage >= 0;
    }

    /**
     * 是否显示保养信息
     */
    public boolean isShowMaintainMileage() {
        return mMaintainMileage >= 0;
    }

    // -2 表示保养里程尚未设置
    public boolean isSetMaintainMileage() {
        // True for any value but the initial -2, including negative values that hide the item.
        return mMaintainMileage != -2;
    }

}
