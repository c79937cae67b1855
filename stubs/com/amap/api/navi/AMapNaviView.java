// Stand-in for the AMap navigation SDK (its served jars carry native engines that cannot load on the JVM).
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.navi.view.TrafficButtonView;

/** A plain navigation view: a map view plus its options, listener and traffic button. */
public class AMapNaviView extends FrameLayout {
    private final MapView mMapView;
    private AMapNaviViewOptions mOptions = new AMapNaviViewOptions();
    private AMapNaviViewListener mListener;
    private TrafficButtonView mTrafficButtonView;

    public AMapNaviView(Context context) {
        this(context, null);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AMapNaviView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMapView = new MapView(context);
        addView(mMapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public AMap getMap() {
        return mMapView.getMap();
    }

    /** Reports onNaviViewLoaded once the view has been created. */
    public void onCreate(Bundle savedInstanceState) {
        mMapView.onCreate(savedInstanceState);
        post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onNaviViewLoaded();
            }
        });
    }

    public void onResume() {
        mMapView.onResume();
    }

    public void onPause() {
        mMapView.onPause();
    }

    public void onSaveInstanceState(Bundle outState) {
        mMapView.onSaveInstanceState(outState);
    }

    public void onDestroy() {
        mMapView.onDestroy();
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        mListener = listener;
    }

    /**
     * This stub only keeps the options; nothing in the view reads them back, so, unlike the SDK's
     * view, setting them changes nothing that is shown.
     */
    public void setViewOptions(AMapNaviViewOptions options) {
        mOptions = options;
    }

    public TrafficButtonView getLazyTrafficButtonView() {
        if (mTrafficButtonView == null) mTrafficButtonView = new TrafficButtonView(getContext());
        return mTrafficButtonView;
    }
}
