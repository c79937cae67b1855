// Stand-in for the AMap map SDK (its served jars carry native engines that cannot load on the JVM).
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A plain view holding an AMap; the map counts as loaded once the view has been created. Like a
 * map it takes every touch that lands on it, and a tap is reported to the map as a click.
 */
public class MapView extends FrameLayout {
    private final AMap mAMap;
    private float mDownX;
    private float mDownY;
    private long mDownTime;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mAMap = new AMap(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mDownTime = event.getEventTime();
                break;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - mDownX) <= slop && Math.abs(event.getY() - mDownY) <= slop
                        && event.getEventTime() - mDownTime < ViewConfiguration.getLongPressTimeout()) {
                    mAMap.onTap(event.getX() - getWidth() / 2f, event.getY() - getHeight() / 2f);
                }
                break;
        }
        return true;
    }

    public AMap getMap() {
        return mAMap;
    }

    public void onCreate(Bundle savedInstanceState) {
        post(new Runnable() {
            @Override
            public void run() {
                mAMap.onLoaded();
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        mAMap.clear();
    }
}
