/*
 * Stores a rotation pivot as two relative coordinates, where 0.5, 0.5 is the centre and 0 or 1 are
 * the left/top or right/bottom edges, as the named point constants map them. Instances come only
 * from the factory methods. fromAttributeSet reads explicit coordinates from layout attributes and
 * then lets a named point type override them, while defaultPoint gives the centre.
 */
package com.prirevan.gooddriver.ui_;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.prirevan.gooddriver.app.R;

public class RotatePoint
{
    /**
     * Default for the point-type attribute meaning none was given, so the explicit x and y read
     * from attributes are kept.
     */
    private static final int POINT_NONE = -1;

    @SuppressWarnings("WeakerAccess")
    public static final int POINT_CENTER = 0;
    @SuppressWarnings("unused")
    public static final int POINT_LEFT_TOP = 1;
    @SuppressWarnings("unused")
    public static final int POINT_TOP_CENTER = 2;
    @SuppressWarnings("unused")
    public static final int POINT_TOP_RIGHT = 3;
    @SuppressWarnings("unused")
    public static final int POINT_RIGHT_CENTER = 4;
    @SuppressWarnings("unused")
    public static final int POINT_RIGHT_BOTTOM = 5;
    @SuppressWarnings("unused")
    public static final int POINT_BOTTOM_CENTER = 6;
    @SuppressWarnings("unused")
    public static final int POINT_LEFT_BOTTOM = 7;
    @SuppressWarnings("unused")
    public static final int POINT_LEFT_CENTER = 8;

    public static RotatePoint fromAttributeSet(Context context, AttributeSet attrs)
    {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RotatePoint);
        float x = a.getFloat(R.styleable.RotatePoint_rotate_point_x, 0.5f);
        float y = a.getFloat(R.styleable.RotatePoint_rotate_point_y, 0.5f);
        int point = a.getInteger(R.styleable.RotatePoint_rotate_point_type, POINT_NONE);
        // Every value is copied into locals before the TypedArray is recycled, because it must not
        // be read after recycling.
        a.recycle();

        RotatePoint p = new RotatePoint();
        p.setRotatePoint(x, y);
        if (point != POINT_NONE) p.setRotatePoint(point);
        return p;
    }

    @SuppressWarnings("unused")
    public static RotatePoint defaultPoint()
    {
        return new RotatePoint();
    }

    private float mRotateX = 0.5f;
    private float mRotateY = 0.5f;

    private RotatePoint()
    {
        setRotatePoint(POINT_CENTER);
    }

    @SuppressWarnings("WeakerAccess")
    public void setRotatePoint(int point)
    {
        // Values outside 0..8 match no case and leave the coordinates unchanged; for example,
        // setRotatePoint(9) keeps whatever x and y were set before.
        switch (point)
        {
            case POINT_CENTER:
                setRotatePoint(0.5f, 0.5f);
                break;
            case POINT_LEFT_TOP:
                setRotatePoint(0, 0);
                break;
            case POINT_TOP_CENTER:
                setRotatePoint(0.5f, 0);
                break;
            case POINT_TOP_RIGHT:
                setRotatePoint(1, 0);
                break;
            case POINT_RIGHT_CENTER:
                setRotatePoint(1, 0.5f);
                break;
            case POINT_RIGHT_BOTTOM:
                setRotatePoint(1, 1);
                break;
            case POINT_BOTTOM_CENTER:
                setRotatePoint(0.5f, 1);
                break;
            case POINT_LEFT_BOTTOM:
                setRotatePoint(0, 1);
                break;
            case POINT_LEFT_CENTER:
                setRotatePoint(0, 0.5f);
                break;
        }
    }

    @SuppressWarnings("WeakerAccess")
    public void setRotatePoint(float x, float y)
    {
        // The coordinates are stored as given, with no range check, so values below 0 or above 1
        // are kept as well.
        mRotateX = x;
        mRotateY = y;
    }

    public float getRotateX()
    {
        return mRotateX;
    }

    public float getRotateY()
    {
        return mRotateY;
    }
}
