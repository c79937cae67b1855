/*
 * Runs a driving map screen. DrivingRoadMapView binds an AMap map and a tool panel, draws
 * recommended, cached or group routes as overlays, and keeps the camera, vehicle marker, day/night
 * map type, traffic layer, speed-camera badge, network banner and battery text in step with the
 * driving service. Subclasses supply the service, the local route and host callbacks. The host
 * forwards lifecycle calls to the map view, and onShow and onHide attach and detach the location,
 * network and battery listeners. Route data loads one second after the map loads, and a recommend
 * listener then rebuilds the overlays whenever new routes arrive. Route overlays reach the map
 * only through showLine, which keys overlays and labels by NaviRoad in two shared maps.
 */
package com.prirevan.gooddriver.ui.activity.driving.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.camera.model.CameraResult;
import com.prirevan.gooddriver.camera.model.CameraType;
import com.prirevan.gooddriver.gaode.overlay.CustomRouteOverLay;
import com.prirevan.gooddriver.gaode.overlay.LocationMarker;
import com.prirevan.gooddriver.gaode.util.AmapHelper;
import com.prirevan.gooddriver.model.bean.USER_NAVI;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_NAVI;
import com.prirevan.gooddriver.model.location.AmapLatLng;
import com.prirevan.gooddriver.model.location.BaiduLatLng;
import com.prirevan.gooddriver.module.amap.model.NaviRoad;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE_CACHE;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE_GRID;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE_GROUP;
import com.prirevan.gooddriver.module.amap.navi.DrivingNaviUpdate;
import com.prirevan.gooddriver.module.amap.navi.RecommendLog;
import com.prirevan.gooddriver.module.amap.overlay.AmapMarkerAgent;
import com.prirevan.gooddriver.module.camera.CameraControler;
import com.prirevan.gooddriver.module.driving.DrivingRoadRecommend;
import com.prirevan.gooddriver.module.driving.DrivingService;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.module.driving.listener.DrivingRecommendListener;
import com.prirevan.gooddriver.module.driving.listener.LocationUpdateListener;
import com.prirevan.gooddriver.module.driving.location.LocationData;
import com.prirevan.gooddriver.module.phone.BatteryManager;
import com.prirevan.gooddriver.module.phone.NetworkManager;
import com.prirevan.gooddriver.tool.DensityUtil;
import com.prirevan.gooddriver.tool.SunRiseHelper;
import com.prirevan.gooddriver.tool.ViewUtil;
import com.prirevan.gooddriver.ui.custom.driving.gesture.GestureFrameLayout;
import com.prirevan.gooddriver.ui.custom.driving.gesture.GestureHandler;
import com.prirevan.gooddriver.ui_.DrivingCameraImageView;
import com.prirevan.gooddriver.util.LocationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Abstract base whose subclasses create a RoadFragmentView. The integer constant groups below are
 * the values written to and read from the route's UI config for the traffic, direction,
 * network-banner and day/night choices.
 */
public abstract class NaviRoadFragment_ extends BaseNaviFragment
{
    /**
     * Traffic choice. NONE means no explicit choice, so setToolView and isShowRoadTraffic fall
     * back to a per-mode default. SHOW and HIDE are written when the traffic button is tapped.
     */
    public static final int ROAD_TRAFFIC_TYPE_NONE = 0;
    public static final int ROAD_TRAFFIC_TYPE_SHOW = 1;
    public static final int ROAD_TRAFFIC_TYPE_HIDE = -1;

    /**
     * Orientation choice. NORTH keeps the camera bearing at 0 and VEHICLE lets it follow the
     * travel bearing. onShow treats every stored value other than VEHICLE, NONE included, as
     * north-up.
     */
    public static final int ROAD_DIRECT_TYPE_NONE = 0;
    public static final int ROAD_DIRECT_TYPE_NORTH = 1;
    public static final int ROAD_DIRECT_TYPE_VEHICLE = -1;

    /**
     * Network banner choice. HIDE is written when the banner is dismissed and suppresses it
     * afterwards. NONE is written back when setNetworkView receives state 4.
     */
    public static final int ROAD_NETWORK_VIEW_TYPE_NONE = 0;
    public static final int ROAD_NETWORK_VIEW_TYPE_SHOW = 1;
    public static final int ROAD_NETWORK_VIEW_TYPE_HIDE = -1;

    /**
     * Day/night choice. Unlike the other groups, NONE is -1 here, so DAY is 0 and NIGHT is 1. NONE
     * lets loadDayNightMode decide from sun times or the default.
     */
    public static final int ROAD_DAY_NIGHT_TYPE_NONE = -1;
    public static final int ROAD_DAY_NIGHT_TYPE_DAY = 0;
    public static final int ROAD_DAY_NIGHT_TYPE_NIGHT = 1;

    /**
     * View holder type for subclasses. It only forwards the inflater, container, saved state and
     * layout id to NaviFragmentView.
     */
    abstract class RoadFragmentView extends NaviFragmentView
    {
        RoadFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layoutId)
        {
            super(inflater, container, savedInstanceState, layoutId);
        }
    }

    /**
     * Narrows the base return type so subclasses must produce a RoadFragmentView.
     */
    @Override
    protected abstract RoadFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Owns one AMap map and its tool panel, found by id under the root view passed in. The
     * isMirror flag picks the left-view id, the drawable sizes and which buttons exist. Subclasses
     * connect it to the host through the abstract callbacks, and the host drives it through the
     * public lifecycle methods at the bottom.
     */
    public abstract static class DrivingRoadMapView
    {
        /**
         * Fixed at construction; used by the drawing helpers to choose big or normal drawables and
         * the time text size.
         */
        private boolean isMirror()
        {
            return isMirror;
        }

        /**
         * Taken from mMapView in initView; every overlay, marker and camera move goes through it.
         */
        private AMap mAMap;

        /**
         * Vehicle marker added in initView. clearMap(true) removes it before a map clear and adds
         * it back, so it survives every route redraw.
         */
        private LocationMarker mLocationMarker;

        /**
         * 地图界面-横屏界面FrameLayout
         */
        private GestureFrameLayout mLeftView = null;
        public final View getLeftView()
        {
            return mLeftView;
        }

        /**
         * 地图界面-竖屏界面view
         */
        private View mBottomView = null;
        /**
         * Null in mirror mode, because initView only looks this view up when not mirrored.
         */
        public final View getBottomView()
        {
            return mBottomView;
        }


        /**
         * Gesture layer over the map. Only left-to-right swipes that start in its left fifth
         * trigger slide-back.
         */
        private GestureFrameLayout mMapGestureView = null;
        private MapView mMapView = null;

        /**
         * Shows the battery percentage, set in onShow and by the battery listener.
         */
        private TextView mActionBarTextView = null;

        /**
         * Whole tool overlay; it starts hidden and is shown or hidden only through hideToolDelay.
         */
        private View mToolView = null;

        /**
         * 只包含按钮view
         */
        private View mToolOpView = null;

        /**
         * The voice and aimless buttons are looked up only when not mirrored, so every use of them
         * checks for null.
         */
        private ImageView mVoiceImageView = null;
        private ImageView mTrafficImageView = null;
        private ImageView mDayNightImageView = null;
        private ImageView mAimlessImageView = null;
        private ImageView mDirectImageView = null;
        /**
         * Panel with up to three alternative-route buttons. Each button's tag holds the NaviRoad
         * it selects; showToolRoadView fills the tags and hideToolRoadView clears them.
         */
        private View mRoadLineView = null;
        private TextView mRoadLine1TextView = null;
        private TextView mRoadLine2TextView = null;
        private TextView mRoadLine3TextView = null;

        private DrivingCameraImageView mCameraImageView;
        private TextView mCameraTextView;
        private View mCameraView;

        /**
         * Inflated lazily from a ViewStub the first time the network banner must show; null until
         * then.
         */
        private View mNetworkView;

        /**
         * Non-null only while an auto-hide of the tool panel is pending. hideToolDelay reuses it
         * to restart the countdown.
         */
        private Runnable mHideToolRunnable = null;

        /**
         * Route overlays keyed by NaviRoad, rebuilt on each load or recommendation and set to null
         * by removeOverLays. changeLocation checks whether it is null to decide whether the camera
         * follows the vehicle or stays framed on the routes.
         */
        private Map<NaviRoad, CustomRouteOverLay> mRouteOverLays = null;
        /**
         * Time-difference labels for non-selected routes. showLine creates the map lazily and
         * removeMarkers sets it back to null.
         */
        private Map<NaviRoad, Marker> mRouteMarkers = null;
        /**
         * Pending day/night switch posted on mDayNightImageView. removeDayNightTask cancels it so
         * a manual choice is not overwritten.
         */
        private Runnable mDayNightRunnable = null;

        /**
         * Invoked on a click on the left area or, when present, the bottom area.
         */
        protected abstract void onShowMainTool();

        /**
         * Checked by the delayed runnables before they touch views, so a post that fires after the
         * host is closing does nothing.
         */
        protected abstract boolean isFinishing();

        /**
         * Its result is returned as the gesture listener's result, so true means the swipe was
         * consumed.
         */
        protected abstract boolean handleSlideBack();

        /**
         * May return null; every caller here treats null as nothing to do.
         */
        protected abstract DrivingService getDrivingService();

        /**
         * May return null; every caller here checks it before reading the route configs.
         */
        protected abstract LocalRoute getLocalRoute();

        /**
         * Created once on the first addNetworkListener and dropped by removeNetworkListener, so
         * onShow and onHide pair up registration.
         */
        private NetworkManager.OnNetworkChangedListener mOnNetworkChangedListener = null;

        /**
         * mView and isMirror must be assigned before initView, because findViewById and getContext
         * read mView. The view tree must already contain every id initView looks up.
         */
        public DrivingRoadMapView(View view,boolean isMirror)
        {
            this.mView=view;
            this.isMirror=isMirror;
            initView(isMirror);
        }
        private View mView;
        private final boolean isMirror;


        private View findViewById(int id){
            return mView.findViewById(id);
        }

        private Context getContext(){
            return mView.getContext();
        }

        /**
         * Binds views, sets all listeners and prepares the map in one pass. The mirror and normal
         * layouts differ in the left-view id, the missing bottom, voice and aimless views, and the
         * drawable set.
         */
        private void initView(boolean isMirror)
        {
            if(isMirror)
            {
                mLeftView = (GestureFrameLayout) findViewById(R.id.fragment_driving_road_left_fl);
            }else{
                mLeftView = (GestureFrameLayout) findViewById(R.id.driving_navi_road_landscape_fl);
            }
            if(!isMirror){
                mBottomView = findViewById(R.id.driving_navi_road_portrait_fl);
            }
            mMapGestureView = (GestureFrameLayout) findViewById(R.id.fragment_driving_navi_road_fl);
            mMapView = (MapView) findViewById(R.id.fragment_driving_navi_road_map_mv);

            mActionBarTextView = (TextView) findViewById(R.id.fragment_driving_navi_road_actionbar_tv);

            mCameraView = findViewById(R.id.fragment_driving_navi_road_camera_ll);
            mCameraImageView = (DrivingCameraImageView) findViewById(R.id.fragment_driving_navi_road_camera_iv);
            mCameraTextView = (TextView) findViewById(R.id.fragment_driving_navi_road_camera_tv);

            mToolView = findViewById(R.id.fragment_driving_navi_road_tool_fl);
            // The tool panel and the road-line panel start hidden. The traffic, voice and
            // day/night buttons start in a known selected state, because setTrafficView,
            // setVoiceView and setDayNightView act only when that state changes.
            mToolView.setVisibility(View.GONE);
            mToolOpView = findViewById(R.id.fragment_driving_navi_road_tool_op_fl);
            mTrafficImageView = (ImageView) findViewById(R.id.fragment_driving_navi_road_tool_traffic_iv);
            if(isMirror)
            {
                mTrafficImageView.setImageResource(R.drawable.driving_navi_road_tool_traffic_big_close);
            }
            else
            {
                mTrafficImageView.setImageResource(R.drawable.amap_traffic_close);
            }
            mTrafficImageView.setSelected(false);
            if(!isMirror){
                mVoiceImageView = (ImageView) findViewById(R.id.fragment_driving_navi_road_tool_voice_iv);
                mVoiceImageView.setSelected(true);
                mVoiceImageView.setImageResource(R.drawable.driving_navi_road_tool_voice_open);
                mAimlessImageView = (ImageView) findViewById(R.id.fragment_driving_navi_road_tool_aimless_iv);
            }
            mDirectImageView = (ImageView) findViewById(R.id.fragment_driving_navi_road_tool_direct_iv);
            mDayNightImageView = (ImageView) findViewById(R.id.fragment_driving_navi_road_tool_daynight_iv);
            // Starting selected makes the setDayNightView(false) call below switch the icon and
            // map type, instead of being skipped as no change.
            mDayNightImageView.setSelected(true);
            mRoadLineView = findViewById(R.id.fragment_driving_navi_road_tool_line_ll);
            mRoadLineView.setVisibility(View.GONE);
            mRoadLine1TextView = (TextView) findViewById(R.id.fragment_driving_navi_road_tool_line1_tv);
            mRoadLine2TextView = (TextView) findViewById(R.id.fragment_driving_navi_road_tool_line2_tv);
            mRoadLine3TextView = (TextView) findViewById(R.id.fragment_driving_navi_road_tool_line3_tv);

            // Left area: handleEvent defers to GestureHandler.isInvalidClick, and a left-to-right
            // swipe anywhere triggers slide-back.
            mLeftView.setOnGestureListener(new GestureHandler.OnGestureListenerAdapter()
            {
                @Override
                public boolean handleEvent(MotionEvent event1, MotionEvent event2)
                {
                    return GestureHandler.isInvalidClick(event1, event2);
                }

                @Override
                public boolean fromLeftToRight(MotionEvent event1, MotionEvent event2)
                {
                    return handleSlideBack();
                }
            });
            mLeftView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    onShowMainTool();
                }
            });
            if(mBottomView!=null){
                mBottomView.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        onShowMainTool();
                    }
                });
            }
            mMapGestureView.setOnGestureListener(new GestureHandler.OnGestureListenerAdapter()
            {
                @Override
                public boolean fromLeftToRight(MotionEvent event1, MotionEvent event2)
                {
                    // Only swipes that start within the left fifth count. For a 1000 px wide view,
                    // event1 x must be at most 200 (integer division).
                    if (event1.getX() <= (mMapGestureView.getWidth() / 5))
                    {
                        return handleSlideBack();
                    }

                    return false;
                }
            });
            // The map is configured before the vehicle marker is created and added, and both exist
            // before the initial day/night and direction setup uses mAMap.
            mAMap = mMapView.getMap();
            AmapHelper.initVehicleRouteMapView(mAMap);
            mLocationMarker = new LocationMarker(mAMap);
            mLocationMarker.addToMap();
            setDayNightView(false);
            setDirectView(true);
            setCameraViewVisibility(View.GONE);

            // Keeps the vehicle marker's rotation in step with the camera bearing while the camera
            // moves.
            mAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener()
            {
                @Override
                public void onCameraChange(CameraPosition cameraPosition)
                {
                    mLocationMarker.changeCameraBearing(cameraPosition.bearing, true);
                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition)
                {
                }
            });
            mAMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener()
            {
                @Override
                public void onMapLoaded()
                {
                    // Re-applies the current map type once the map has finished loading.
                    mAMap.setMapType(mAMap.getMapType());

                    // Route data loads one second after the map loads, and is skipped if the host
                    // is finishing by then.
                    mMapView.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (isFinishing())
                                return;

                            loadData();
                        }
                    }, 1000);
                }
            });

            mAMap.setOnMapClickListener(new AMap.OnMapClickListener()
            {
                @Override
                public void onMapClick(LatLng latLng)
                {
                    // A tap on the map toggles the tool panel: setShowTool(0) shows it if hidden
                    // and hides it if visible.
                    setShowTool(0);
                }
            });

            // One listener serves every tool button and dispatches by view identity. Each toggle
            // updates its view, stores the choice in the route UI config when a LocalRoute exists,
            // and restarts the five-second auto-hide with setShowTool(1).
            View.OnClickListener mToolClickListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (v == mTrafficImageView)
                    {
                        setTrafficView(!mTrafficImageView.isSelected());

                        final LocalRoute localRoute = getLocalRoute();
                        if (localRoute != null)
                        {

                            // Read after the toggle, so the stored value matches the new selected
                            // state.
                            localRoute.getLocalRouteUIConfig().setRoadTrafficType(mTrafficImageView.isSelected() ? ROAD_TRAFFIC_TYPE_SHOW : ROAD_TRAFFIC_TYPE_HIDE);
                        }

                        setShowTool(1);
                    }
                    else if (v == mDirectImageView)
                    {
                        setDirectView(!mDirectImageView.isSelected());

                        final LocalRoute localRoute = getLocalRoute();
                        if (localRoute != null)
                        {
                            // v is mDirectImageView here, so its selected state after
                            // setDirectView decides between NORTH and VEHICLE.
                            localRoute.getLocalRouteUIConfig().setRoadDirectType(v.isSelected() ? ROAD_DIRECT_TYPE_NORTH : ROAD_DIRECT_TYPE_VEHICLE);
                        }

                        setShowTool(1);
                    }
                    else if (v == mDayNightImageView)
                    {
                        // Cancels the sun-time schedule first, so the next scheduled switch cannot
                        // revert the manual choice.
                        removeDayNightTask();
                        setDayNightView(!mDayNightImageView.isSelected());

                        final LocalRoute localRoute = getLocalRoute();
                        if (localRoute != null)
                        {
                            localRoute.getLocalRouteUIConfig().setRoadDayNightType(mDayNightImageView.isSelected() ? ROAD_DAY_NIGHT_TYPE_DAY : ROAD_DAY_NIGHT_TYPE_NIGHT);
                        }

                        setShowTool(1);
                    }
                    else if (v == mAimlessImageView)
                    {
                        // Switching to aimless stops voice output and the recommendation only
                        // while driving. The button swap, zoom reset and tool hide happen either
                        // way.
                        final DrivingService drivingService = getDrivingService();
                        if (drivingService != null && drivingService.isDriving())
                        {
                            drivingService.getVoiceEngine().stopPlay();
                            if (drivingService.getDrivingRoadRecommend() != null)
                            {
                                drivingService.getDrivingRoadRecommend().stop();
                            }
                            drivingService.startAimless();
                        }

                        mAimlessImageView.setVisibility(View.GONE);
                        mDirectImageView.setVisibility(View.VISIBLE);

                        mAMap.moveCamera(CameraUpdateFactory.zoomTo(AmapHelper.getDefaultZoomLevel(mAMap)));

                        setShowTool(-1);
                    }
                    else if (v == mRoadLine1TextView || v == mRoadLine2TextView || v == mRoadLine3TextView)
                    {
                        // Tapping the already selected route only restarts the auto-hide. A button
                        // with no tag is ignored too.
                        if (!v.isSelected())
                        {
                            NaviRoad naviRoad = (NaviRoad) v.getTag();

                            if (naviRoad != null)
                            {
                                // Exactly one of the three buttons ends up selected;
                                // hideToolRoadView relies on this to find the user's pick.
                                mRoadLine1TextView.setSelected(v == mRoadLine1TextView);
                                mRoadLine2TextView.setSelected(v == mRoadLine2TextView);
                                mRoadLine3TextView.setSelected(v == mRoadLine3TextView);
                                showLine(naviRoad);
                            }
                        }
                        setShowTool(1);
                    }
                    else if (v == mVoiceImageView)
                    {
                        final LocalRoute localRoute = getLocalRoute();
                        if (localRoute != null)
                        {
                            // Flips allow-road, stores the inverse as the silence setting, and
                            // updates the icon from the new value. Voice output stops when it
                            // becomes disallowed.
                            localRoute.getLocalRouteConfig().setAllowRoad(!localRoute.getLocalRouteConfig().isAllowRoad());

                            localRoute.getVehicleSetting().getUvsDriving().updateDrivingSilence(getContext(), localRoute.getVehicle(), !localRoute.getLocalRouteConfig().isAllowRoad());

                            setVoiceView(localRoute.getLocalRouteConfig().isAllowRoad());

                            if (!localRoute.getLocalRouteConfig().isAllowRoad())
                            {
                                DrivingService drivingService = getDrivingService();
                                if (drivingService != null)
                                    drivingService.getVoiceEngine().stopPlay();
                            }
                        }
                        setShowTool(1);
                    }
                }
            };

            mTrafficImageView.setOnClickListener(mToolClickListener);
            mDirectImageView.setOnClickListener(mToolClickListener);
            mDayNightImageView.setOnClickListener(mToolClickListener);
            mRoadLine1TextView.setOnClickListener(mToolClickListener);
            mRoadLine2TextView.setOnClickListener(mToolClickListener);
            mRoadLine3TextView.setOnClickListener(mToolClickListener);
            // Null-checked because these two buttons are not looked up in mirror mode.
            if (mVoiceImageView != null)
                mVoiceImageView.setOnClickListener(mToolClickListener);
            if (mAimlessImageView != null)
                mAimlessImageView.setOnClickListener(mToolClickListener);



        }

        /**
         * Positions the camera, then draws the initial routes in priority order. That order is a
         * recommendation group; else the recommended road list; else the road of the current
         * navigation update; else cached lines. Each branch builds mRouteOverLays from scratch and
         * calls showLine; if none applies, mRouteOverLays is left as it was. It then installs the
         * listener that redraws on later recommendations.
         */
        private void loadData()
        {
            final DrivingService drivingService = getDrivingService();
            if (drivingService == null)
                return;

            DrivingNaviUpdate drivingNaviUpdate = drivingService.getDrivingNaviUpdate();

            DrivingRoadRecommend drivingRoadRecommend = drivingService.getDrivingRoadRecommend();

            // On the first load no overlay exists yet, so reloadLocation falls back to the default
            // zoom and the camera follows the vehicle. The day/night mode is also set here.
            initLocation(drivingService.getGaodeLocation());

            USER_COMMON_LINE_GROUP group = (drivingRoadRecommend == null) ? null : drivingRoadRecommend.getGroup();
            if (group == null)
            {
                List<NaviRoad> naviRoads = (drivingRoadRecommend == null) ? null : drivingRoadRecommend.getRoadNaviList();

                if (naviRoads != null)
                {
                    // Stays null if no road is marked as the navi line; showLine then draws every
                    // route unselected.
                    NaviRoad naviRoadLine = null;

                    mRouteOverLays = new HashMap<NaviRoad, CustomRouteOverLay>();
                    for (NaviRoad naviRoad : naviRoads)
                    {
                        mRouteOverLays.put(naviRoad, new CustomRouteOverLay(mAMap, naviRoad.getAMapNaviPath(), naviRoad.getTrafficStatusList()));

                        if (naviRoad.isNaviLine())
                        {
                            naviRoadLine = naviRoad;
                        }
                    }

                    showLine(naviRoadLine);
                }
				else
                {
                    // With no recommendation list, the road of the current navigation update is
                    // shown alone and selected.
                    NaviRoad naviRoad = drivingNaviUpdate.getNaviRoad();
                    if (naviRoad != null)
                    {
                        mRouteOverLays = new HashMap<NaviRoad, CustomRouteOverLay>();
                        mRouteOverLays.put(naviRoad, new CustomRouteOverLay(mAMap, naviRoad.getAMapNaviPath(), naviRoad.getTrafficStatusList()));

                        showLine(naviRoad);
                    }
                    else
                    {
                        // Cached lines without a path are skipped, and end markers are numbered
                        // only for drawn lines. With three lines where the second has no path, the
                        // markers read 1 and 2. The first drawn line becomes the selected one.
                        List<USER_COMMON_LINE> lines = (drivingRoadRecommend == null) ? null : drivingRoadRecommend.getCacheLines();
                        if (lines != null && !lines.isEmpty())
                        {
                            // 重新加载
                            NaviRoad naviRoadShow = null;

                            mRouteOverLays = new HashMap<NaviRoad, CustomRouteOverLay>();
                            int index = 0;
                            for (USER_COMMON_LINE line : lines)
                            {
                                naviRoad = line.getNaviRoad();
                                if (naviRoad != null && naviRoad.getAMapNaviPath() != null)
                                {
                                    if (naviRoadShow == null)
                                    {
                                        naviRoadShow = naviRoad;
                                    }
                                    CustomRouteOverLay routeOverLay = new CustomRouteOverLay(mAMap, naviRoad.getAMapNaviPath(), naviRoad.getTrafficStatusList());
                                    routeOverLay.setEndBitmapDescriptor(AmapMarkerAgent.getAimlessEndPointView(getContext(), ++index, naviRoad.getTime()));
                                    mRouteOverLays.put(naviRoad, routeOverLay);
                                }
                            }

                            showLine(naviRoadShow);
                        }
                    }
                }
            }
            else
            {
                // Group case: every line that has a road is drawn, the extra line is flagged with
                // markExtraLine so showLine prefixes its label, and the group's navi line is
                // selected.
                mRouteOverLays = new HashMap<NaviRoad, CustomRouteOverLay>();
                for (USER_COMMON_LINE line : group.getLines())
                {
                    NaviRoad naviRoad = line.getNaviRoad();
                    if (naviRoad != null)
                    {
                        mRouteOverLays.put(naviRoad, new CustomRouteOverLay(mAMap, naviRoad.getAMapNaviPath(), naviRoad.getTrafficStatusList()));
                    }
                }
                USER_COMMON_LINE extraLine = group.getExtraLine();
                if (extraLine != null)
                {
                    NaviRoad naviRoad = extraLine.getNaviRoad();
                    if (naviRoad != null)
                    {
                        // The flag is set on the NaviRoad object itself, and showLine reads it
                        // later through isExtraLine.
                        naviRoad.markExtraLine(true);

                        mRouteOverLays.put(naviRoad, new CustomRouteOverLay(mAMap, naviRoad.getAMapNaviPath(), naviRoad.getTrafficStatusList()));
                    }
                }

                USER_COMMON_LINE line = group.getNaviLine();
                showLine((line == null) ? null : line.getNaviRoad());
            }

            // Each callback clears the labels, the overlays and the map (keeping the vehicle
            // marker) before redrawing, then sets the tool buttons for the new mode.
            drivingService.setDrivingRecommendListener(new DrivingRecommendListener()
            {
                @Override
                public void onRecommend(NaviRoad naviRoad)
                {
                    removeMarkers();
                    removeOverLays();

                    clearMap(true);
                    mRouteOverLays = new HashMap<NaviRoad, CustomRouteOverLay>();

                    AMapNaviPath naviPath = naviRoad.getAMapNaviPath();
                    if (naviPath != null)
                    {
                        mRouteOverLays.put(naviRoad, new CustomRouteOverLay(mAMap, naviPath, naviRoad.getTrafficStatusList()));
                    }

                    showLine(naviRoad);

                    // Single recommended road: mode 3 hides the road-line panel and both the
                    // aimless and direction buttons.
                    setToolView(3);
                }

                @Override
                public void onRecommend(List<NaviRoad> naviRoads, NaviRoad understandNaviRoad)
                {
                    removeMarkers();
                    removeOverLays();

                    clearMap(true);
                    mRouteOverLays = new HashMap<NaviRoad, CustomRouteOverLay>();

                    // Only roads with a path get an overlay, and the selection is the last drawn
                    // road flagged as the navi line.
                    NaviRoad naviRoadShow = null;
                    for (NaviRoad naviRoad : naviRoads)
                    {
                        AMapNaviPath naviPath = naviRoad.getAMapNaviPath();
                        if (naviPath != null)
                        {
                            mRouteOverLays.put(naviRoad, new CustomRouteOverLay(mAMap, naviPath, naviRoad.getTrafficStatusList()));

                            if (naviRoad.isNaviLine())
                                naviRoadShow = naviRoad;
                        }
                    }

                    showLine(naviRoadShow);

                    // Multiple roads: mode 2 shows the aimless button and rebuilds an open tool
                    // panel, so the road-line buttons match the new list.
                    setToolView(2);
                }

                @Override
                public void onRecommend(USER_COMMON_LINE_GROUP group, USER_COMMON_LINE line)
                {
                    removeMarkers();
                    removeOverLays();

                    clearMap(true);
                    mRouteOverLays = new HashMap<NaviRoad, CustomRouteOverLay>();
                    for (USER_COMMON_LINE groupLine : group.getLines())
                    {
                        NaviRoad naviRoad = groupLine.getNaviRoad();
                        if (naviRoad != null)
                        {
                            mRouteOverLays.put(naviRoad, new CustomRouteOverLay(mAMap, naviRoad.getAMapNaviPath(), naviRoad.getTrafficStatusList()));
                        }
                    }

                    USER_COMMON_LINE extraLine = group.getExtraLine();
                    if (extraLine != null)
                    {
                        NaviRoad extraNaviRoad = extraLine.getNaviRoad();
                        if (extraNaviRoad != null)
                        {
                            extraNaviRoad.markExtraLine(true);

                            mRouteOverLays.put(extraNaviRoad, new CustomRouteOverLay(mAMap, extraNaviRoad.getAMapNaviPath(), extraNaviRoad.getTrafficStatusList()));
                        }
                    }
                    // The line argument is overwritten with the group's own navi line, so the line
                    // passed in does not decide the selection.
                    line = group.getNaviLine();
                    showLine((line == null) ? null : line.getNaviRoad());

                    setToolView(2);
                }

                @Override
                public void onAimless()
                {
                    removeMarkers();
                    removeOverLays();

                    clearMap(true);
                    // Aimless with no lines: the old routes are cleared and mRouteOverLays stays
                    // null, so changeLocation lets the camera follow the vehicle again.
                    setToolView(1);
                }

                @Override
                public void onAimless(USER_COMMON_LINE_CACHE cache, List<USER_COMMON_LINE> lines)
                {
                    removeMarkers();
                    removeOverLays();

                    clearMap(true);

                    NaviRoad naviRoadShow = null;

                    mRouteOverLays = new HashMap<NaviRoad, CustomRouteOverLay>();
                    int index = 0;
                    for (USER_COMMON_LINE line : lines)
                    {
                        NaviRoad naviRoad = line.getNaviRoad();
                        if (naviRoad != null && naviRoad.getAMapNaviPath() != null)
                        {
                            if (naviRoadShow == null)
                            {
                                naviRoadShow = naviRoad;
                            }
                            CustomRouteOverLay routeOverLay = new CustomRouteOverLay(mAMap, naviRoad.getAMapNaviPath(), naviRoad.getTrafficStatusList());
                            routeOverLay.setEndBitmapDescriptor(AmapMarkerAgent.getAimlessEndPointView(getContext(), ++index, naviRoad.getTime()));
                            mRouteOverLays.put(naviRoad, routeOverLay);
                        }
                    }

                    showLine(naviRoadShow);

                    // Mode -1 hides the road-line panel and both the aimless and direction
                    // buttons.
                    setToolView(-1);
                }

                // Grid polylines from the last onShowSimulationGroup call, kept so the next call
                // can remove them first.
                private List<Polyline> mMainlineGrids = null;

                @Override
                public void onShowSimulationRoute(List<LocationData> locations)
                {
                    // The simulated track is drawn as one blue 3 dp line at zIndex 2, with each
                    // point converted from the Baidu frame to AMap. The polyline is not kept in a
                    // field.
                    final int SIMULATION_ROUTE_COLOR = Color.BLUE;
                    final float SIMULATION_ROUTE_WIDTH = (float) DensityUtil.dip2px(getContext(), 3);
                    final float SIMULATION_ROUTE_INDEX = 2.0f;

                    PolylineOptions polylineOptions = new PolylineOptions().color(SIMULATION_ROUTE_COLOR).width(SIMULATION_ROUTE_WIDTH).zIndex(SIMULATION_ROUTE_INDEX);
                    for (LocationData ld : locations)
                    {
                        AmapLatLng amapLatLng = new BaiduLatLng(ld.getLat(), ld.getLng()).toAmap();
                        polylineOptions.add(new LatLng(amapLatLng.getLat(), amapLatLng.getLng()));
                    }
                    mAMap.addPolyline(polylineOptions);
                }

                @Override
                public void onShowSimulationGrid(List<USER_COMMON_LINE_GRID> grids)
                {
                }

                @Override
                public void onShowSimulationGroup(USER_COMMON_LINE_GROUP group)
                {
                    USER_COMMON_LINE mainline = group.getMainLine();
                    if (mainline != null)
                    {
                        List<USER_COMMON_LINE_GRID> mainlineGrids = mainline.getLineGrids();
                        if (mainlineGrids != null && mainlineGrids.isEmpty() == false)
                        {
                            if (mMainlineGrids != null)
                            {
                                for (Polyline pl : mMainlineGrids)
                                {
                                    pl.remove();
                                }
                                mMainlineGrids.clear();
                            }
                            else
                            {
                                mMainlineGrids = new ArrayList<Polyline>();
                            }
                            int COLORS[] = new int[]{Color.GREEN, Color.CYAN};

                            AmapLatLng lastAmapLatLng = null;
                            USER_COMMON_LINE_GRID lastGrid = null;
                            for (int i = 0; i < mainlineGrids.size(); i++)
                            {
                                USER_COMMON_LINE_GRID grid = mainlineGrids.get(i);
                                AmapLatLng amapLatLng = new BaiduLatLng(grid.getLatFromLatIndex(), grid.getLngFromLngIndex()).toAmap();
                                if (lastAmapLatLng != null)
                                {
                                    // Neighbouring grids whose lat and lng indexes each differ by
                                    // at most 3 are joined by a segment coloured by index parity.
                                    // For example, index deltas (2, 1) at i = 3 give a cyan line,
                                    // since COLORS[3 % 2] is cyan. A bigger jump such as (5, 0)
                                    // instead draws a tiny red stub at the current grid, 0.00001
                                    // degrees north of it.
                                    if (Math.abs(grid.getULG_LAT() - lastGrid.getULG_LAT()) <= 3 && Math.abs(grid.getULG_LNG() - lastGrid.getULG_LNG()) <= 3)
                                    {
                                        mMainlineGrids.add(mAMap.addPolyline(new PolylineOptions().color(COLORS[i % COLORS.length]).width(10).zIndex(3.0f).add(new LatLng(lastAmapLatLng.getLat(), lastAmapLatLng.getLng())).add(new LatLng(amapLatLng.getLat(), amapLatLng.getLng()))));
                                    }
                                    else
                                    {
                                        mMainlineGrids.add(mAMap.addPolyline(new PolylineOptions().color(Color.RED).width(10).zIndex(3.0f).add(new LatLng(amapLatLng.getLat(), amapLatLng.getLng())).add(new LatLng(amapLatLng.getLat() + 0.00001, amapLatLng.getLng()))));
                                    }
                                }
                                lastGrid = grid;
                                lastAmapLatLng = amapLatLng;
                            }
                        }
                    }
                }
            });
        }

        /**
         * Draws every overlay and labels the alternatives relative to naviRoad, the selected
         * route; null means none is selected. Non-selected overlays are drawn first at 16 dp with
         * no start or way points, showing end point and highlight only for aimless roads. The
         * selected one is drawn last. Keys are compared to naviRoad by identity, and the camera is
         * refitted at the end.
         */
        private void showLine(NaviRoad naviRoad)
        {
            removeMarkers();

            CustomRouteOverLay routeOverLayLine = (naviRoad == null) ? null : mRouteOverLays.get(naviRoad);

            CustomRouteOverLay routeOverLay;
            NaviRoad naviRoadTemp;
            for (Iterator<NaviRoad> iterator = mRouteOverLays.keySet().iterator(); iterator.hasNext(); )
            {
                naviRoadTemp = iterator.next();
                routeOverLay = mRouteOverLays.get(naviRoadTemp);
                if (naviRoadTemp == naviRoad)
                {
                    continue;
                }

                routeOverLay.setShowStartPoint(false);
                routeOverLay.setShowWayPoint(false);
                routeOverLay.setShowEndPoint(naviRoadTemp.isTypeAimless());
                routeOverLay.setHighLight(naviRoadTemp.isTypeAimless());

                routeOverLay.setWidth(DensityUtil.dip2px(getContext(), 16));
                routeOverLay.addToMap();

                // Labels are made only when a selected overlay exists and its road is not aimless.
                if (routeOverLayLine == null || naviRoad.isTypeAimless())
                    continue;

                // A positive delta means this alternative takes longer than the selected route, in
                // the units getAllTime returns. For alternative 1500 and selected 1380, the delta
                // is 120, so the label is 慢 plus formatShowTime(120). A delta of -100 gives 快 plus
                // formatShowTime(100). A delta from -89 to 89 leaves time null.
                int duration_delta = routeOverLay.getAMapNaviPath().getAllTime() - routeOverLayLine.getAMapNaviPath().getAllTime();

                String time = null;
                if (duration_delta >= 90)
                {
                    time = "慢" + USER_NAVI.formatShowTime(duration_delta);
                }
                else if (duration_delta <= -90)
                {
                    time = "快" + USER_NAVI.formatShowTime(-duration_delta);
                }

                // A label needs a tag point to anchor on. With one, a near-equal time becomes
                // 时间相近. Without one, the route gets no label and is only logged when its time
                // differed.
                NaviLatLng naviPoint = naviRoadTemp.getTagLatLng();
                if (naviPoint != null)
                {
                    if (time == null)
                        time = "时间相近";
                }
                else
                {
                    if (time != null)
                        RecommendLog.writeLog("时间不一样，但路线却重复，没地方可显示标签，不显示标签");
                    continue;
                }

                if (mRouteMarkers == null)
                {
                    mRouteMarkers = new HashMap<NaviRoad, Marker>();
                }

                // Routes flagged by markExtraLine get a fixed prefix ahead of the time text.
                if (naviRoadTemp.isExtraLine())
                {
                    time = "高德推荐:" + time;
                }
                mRouteMarkers.put(naviRoadTemp, mAMap.addMarker(AmapMarkerAgent.getPointMarkerOptions(getContext(), time, new AmapLatLng(naviPoint.getLatitude(), naviPoint.getLongitude()))));
            }

            // Selected route: start point only for navi-type roads, end point and highlight
            // always, width 20 dp, or 16 dp when it is aimless.
            if (routeOverLayLine != null)
            {
                routeOverLayLine.setShowStartPoint(naviRoad.isTypeNavi());
                routeOverLayLine.setShowWayPoint(false);
                routeOverLayLine.setShowEndPoint(true);
                routeOverLayLine.setHighLight(true);

                routeOverLayLine.setWidth(DensityUtil.dip2px(getContext(), naviRoad.isTypeAimless() ? 16 : 20));
                routeOverLayLine.addToMap();
            }

            // Refits the camera to the current overlays. If the map has a my-location fix, the
            // vehicle marker also moves there.
            reloadLocation(mAMap.getMyLocation());
        }

        /**
         * Sets button visibility for a mode: -1, 1, 2 or 3, with any other value acting like 1.
         * When the user has no stored traffic choice, it applies the mode default: traffic off for
         * modes 2 and 3, on otherwise. onShow passes the route's navigation mode straight in.
         */
        private void setToolView(int type)
        {
            switch (type)
            {
                case -1:
                {
                    mRoadLineView.setVisibility(View.GONE);
                    if (mAimlessImageView != null)
                        mAimlessImageView.setVisibility(View.GONE);
                    mDirectImageView.setVisibility(View.GONE);
                }
                break;
                case 1:
                default:
                {
                    mRoadLineView.setVisibility(View.GONE);
                    if (mAimlessImageView != null)
                        mAimlessImageView.setVisibility(View.GONE);
                    mDirectImageView.setVisibility(View.VISIBLE);
                    break;
                }
                case 2:
                {
                    // Hiding then showing rebuilds the road-line panel from the current
                    // recommendation and restarts the auto-hide. When the panel is closed, nothing
                    // is rebuilt.
                    if (mToolView.getVisibility() == View.VISIBLE)
                    {
                        setShowTool(-1);
                        setShowTool(1);
                    }
                    if (mAimlessImageView != null)
                        mAimlessImageView.setVisibility(View.VISIBLE);
                    mDirectImageView.setVisibility(View.GONE);
                    break;
                }
                case 3:
                {
                    mRoadLineView.setVisibility(View.GONE);
                    if(mAimlessImageView!=null){
                        mAimlessImageView.setVisibility(View.GONE);
                    }
                    mDirectImageView.setVisibility(View.GONE);
                    break;
                }
            }

            final LocalRoute localRoute = getLocalRoute();
            if (localRoute != null)
            {
                if (type == 2 || type == 3)
                {
                    int showTraffic = localRoute.getLocalRouteUIConfig().getRoadTrafficType();
                    if (showTraffic != ROAD_TRAFFIC_TYPE_HIDE && showTraffic != ROAD_TRAFFIC_TYPE_SHOW)
                    {
                        setTrafficView(false);
                    }//隐藏显示traffic
                }
                else
                {
                    int showTraffic = localRoute.getLocalRouteUIConfig().getRoadTrafficType();
                    if (showTraffic != ROAD_TRAFFIC_TYPE_HIDE && showTraffic != ROAD_TRAFFIC_TYPE_SHOW)
                    {
                        setTrafficView(true);
                    }
                }
            }
        }

        /**
         * A positive delay shows the tool panel and schedules its hide after delay ms. Zero or
         * negative hides it at once and cancels any pending hide. Showing fills the road-line
         * panel only if it is not already visible, and in the non-mirror layout sets margins for
         * the current orientation.
         */
        private void hideToolDelay(long delay)
        {
            if (delay > 0)
            {
                // Re-posting the same runnable after removing it restarts the countdown instead of
                // queuing a second hide.
                if (mHideToolRunnable != null)
                {
                    mToolView.removeCallbacks(mHideToolRunnable);
                }
                else
                {
                    mHideToolRunnable = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (isFinishing())
                                return;

                            // Cleared first, so the hide branch finds nothing to cancel and the
                            // next show creates a fresh runnable.
                            mHideToolRunnable = null;
                            hideToolDelay(-1);
                        }
                    };
                }
                mToolView.postDelayed(mHideToolRunnable, delay);

                if (mRoadLineView.getVisibility() != View.VISIBLE)
                    showToolRoadView();
                mToolView.setVisibility(View.VISIBLE);

                if(!isMirror()){
                    // Landscape case, where mLeftView is visible. The road-line panel gets equal
                    // left and right margins set to the wider of the two button columns plus 5 dp.
                    // For example, columns of 60 px and 80 px with 5 dp at 10 px give 90 px on
                    // both sides, centring the panel between them.
                    if(mLeftView.getVisibility()==View.VISIBLE){
                        FrameLayout.LayoutParams  layoutParams=(FrameLayout.LayoutParams) mToolOpView.getLayoutParams();
                        layoutParams.bottomMargin=0;
                        mToolOpView.setLayoutParams(layoutParams);
                        if (mRoadLineView.getVisibility() == View.VISIBLE)
                        {
                            View view;

                            // 横竖屏时按钮左右一样
                            view = (View) mTrafficImageView.getParent();
                            // A measured width of 0 means the view has not been laid out yet, so
                            // it is measured explicitly before use.
                            int width1 = view.getMeasuredWidth();
                            if(width1 == 0){
                                ViewUtil.measureView(view);
                                width1 = view.getMeasuredWidth();
                            }
                            width1 += DensityUtil.dip2px(getContext(), 5);

                            view = (View) mDayNightImageView.getParent();
                            int width2 = view.getMeasuredWidth();
                            if(width2 == 0){
                                ViewUtil.measureView(view);
                                width2 = view.getMeasuredWidth();
                            }
                            width2 += DensityUtil.dip2px(getContext(), 5);

                            FrameLayout.LayoutParams	layoutParams2  = (FrameLayout.LayoutParams) mRoadLineView.getLayoutParams();
                            if (width1 > width2)
                            {
                                layoutParams2.leftMargin = width1;
                                layoutParams2.rightMargin = width1;
                            }
                            else
                            {
                                layoutParams2.leftMargin = width2;
                                layoutParams2.rightMargin = width2;
                            }
                            mRoadLineView.setLayoutParams(layoutParams2);
                        }
                    }
                    else{
                        // Portrait case: the road-line panel spans the full width, and the button
                        // block is lifted by the panel's height plus 10 dp so they do not overlap.
                        // Without the panel, the lift is removed.
                        if(mRoadLineView.getVisibility()==View.VISIBLE){
                            FrameLayout.LayoutParams  layoutParams=(FrameLayout.LayoutParams) mRoadLineView.getLayoutParams();
                            layoutParams.leftMargin=0;
                            layoutParams.rightMargin=0;
                            mRoadLineView.setLayoutParams(layoutParams);
                            int  height=mRoadLineView.getMeasuredHeight();
                            if(height==0){
                                ViewUtil.measureView(mRoadLineView);
                                height=mRoadLineView.getMeasuredHeight();
                            }
                            height+=DensityUtil.dip2px(getContext(), 10);

                            FrameLayout.LayoutParams layoutParams2=(FrameLayout.LayoutParams) mToolOpView.getLayoutParams();
                            layoutParams2.bottomMargin= height;
                            mToolOpView.setLayoutParams(layoutParams2);
                        }
                        else{
                            FrameLayout.LayoutParams  layoutParams=(FrameLayout.LayoutParams) mToolOpView.getLayoutParams();
                            layoutParams.bottomMargin=0;
                            mToolOpView.setLayoutParams(layoutParams);
                        }
                    }
                }

            }
            else
            {
                if (mHideToolRunnable != null)
                {
                    mToolView.removeCallbacks(mHideToolRunnable);
                    mHideToolRunnable = null;
                }
                // Hiding the road-line panel also redraws the navi line if the user had picked
                // another route in it.
                if (mRoadLineView.getVisibility() != View.GONE)
                    hideToolRoadView();
                mToolView.setVisibility(View.GONE);
            }
        }

        /**
         * Fills the road-line panel only in road navigation mode. Slot 1 takes the first road,
         * slot 2 the next road with a tag navi point, and slot 3 the last later road with one,
         * since each match overwrites it. Roads A, B (no tag), C, D give A, C, D. With a group,
         * its extra line is considered after the group lines, and the panel shows only when at
         * least two slots are filled.
         */
        private void showToolRoadView()
        {
            final DrivingService drivingService = getDrivingService();
            if (drivingService == null)
                return;

            if (drivingService.getLocalRoute().getLocalRouteNavi().isModeRoad())
            {
                final DrivingRoadRecommend drivingRoadRecommend = drivingService.getDrivingRoadRecommend();
                if (drivingRoadRecommend == null)
                    return;

                NaviRoad naviRoad1 = null;
                NaviRoad naviRoad2 = null;
                NaviRoad naviRoad3 = null;

                USER_COMMON_LINE_GROUP group = drivingRoadRecommend.getGroup();
                if (group == null)
                {
                    List<NaviRoad> naviRoads = drivingRoadRecommend.getRoadNaviList();
                    if (naviRoads != null)
                    {
                        for (NaviRoad naviRoad : naviRoads)
                        {
                            if (naviRoad1 == null)
                            {
                                naviRoad1 = naviRoad;
                            }
                            else if (naviRoad2 == null)
                            {
                                if (naviRoad.getTagNaviPoint() != null)
                                {
                                    naviRoad2 = naviRoad;
                                }
                            }
                            else
                            {
                                if (naviRoad.getTagNaviPoint() != null)
                                {
                                    naviRoad3 = naviRoad;
                                }
                            }
                        }
                    }
                }
                else
                {
                    for (USER_COMMON_LINE line : group.getLines())
                    {
                        NaviRoad naviRoad = line.getNaviRoad();
                        if (naviRoad != null)
                        {
                            if (naviRoad1 == null)
                            {
                                naviRoad1 = naviRoad;
                            }
                            else if (naviRoad2 == null)
                            {
                                if (naviRoad.getTagNaviPoint() != null)
                                {
                                    naviRoad2 = naviRoad;
                                }
                            }
                            else
                            {
                                if (naviRoad.getTagNaviPoint() != null)
                                {
                                    naviRoad3 = naviRoad;
                                }
                            }
                        }
                    }

                    USER_COMMON_LINE extraLine = group.getExtraLine();
                    if (extraLine != null)
                    {
                        NaviRoad naviRoad = extraLine.getNaviRoad();
                        if (naviRoad != null)
                        {
                            if (naviRoad1 == null)
                            {
                                naviRoad1 = naviRoad;
                            }
                            else if (naviRoad2 == null)
                            {
                                if (naviRoad.getTagNaviPoint() != null)
                                {
                                    naviRoad2 = naviRoad;
                                }
                            }
                            else
                            {
                                if (naviRoad.getTagNaviPoint() != null)
                                {
                                    naviRoad3 = naviRoad;
                                }
                            }
                        }
                    }
                }

                if (naviRoad1 != null && naviRoad2 != null)
                {
                    mRoadLine1TextView.setTag(naviRoad1);
                    mRoadLine2TextView.setTag(naviRoad2);
                    mRoadLine3TextView.setTag(naviRoad3);

                    mRoadLineView.setVisibility(View.VISIBLE);

                    // Selection follows each road's navi-line flag, so the current route is
                    // highlighted when the panel opens.
                    mRoadLine1TextView.setSelected(naviRoad1.isNaviLine());
                    mRoadLine2TextView.setSelected(naviRoad2.isNaviLine());
                    mRoadLine3TextView.setSelected(naviRoad3 != null && naviRoad3.isNaviLine());

                    // The separator shows only when there is a third road.
                    findViewById(R.id.fragment_driving_navi_road_tool_separator_tv).setVisibility((naviRoad3 == null) ? View.GONE : View.VISIBLE);

                    setToolRoadView(1, naviRoad1);
                    setToolRoadView(2, naviRoad2);
                    setToolRoadView(3, naviRoad3);
                }
            }
        }

        /**
         * Closes the road-line panel. If the chosen button's road is not the navi line, the
         * drawing reverts to the road flagged as navi line, or to no selection, so a choice made
         * in the panel does not outlast it. Tags are cleared afterwards.
         */
        private void hideToolRoadView()
        {
            mRoadLineView.setVisibility(View.GONE);

            View view = null;
            if (mRoadLine1TextView.isSelected())
            {
                view = mRoadLine1TextView;
            }
            else if (mRoadLine2TextView.isSelected())
            {
                view = mRoadLine2TextView;
            }
            else if (mRoadLine3TextView.isSelected())
            {
                view = mRoadLine3TextView;
            }

            if (view != null)
            {
                // The tag still holds the road set by showToolRoadView; it is read before the tags
                // are cleared below.
                NaviRoad selectNavilRoad = (NaviRoad) view.getTag();
                if (selectNavilRoad != null && selectNavilRoad.isNaviLine() == false && mRouteOverLays != null)
                {
                    NaviRoad navilRoad = null;
                    for (NaviRoad naviRoad : mRouteOverLays.keySet())
                    {
                        // Takes the first key flagged as navi line; with several flagged, HashMap
                        // iteration order decides which.
                        if (naviRoad.isNaviLine())
                        {
                            navilRoad = naviRoad;
                            break;
                        }
                    }
                    showLine(navilRoad);
                }
            }

            mRoadLine1TextView.setTag(null);
            mRoadLine2TextView.setTag(null);
            mRoadLine3TextView.setTag(null);
        }

        /**
         * Writes one road button, and a null road hides it. Names of 8 or more characters are cut
         * to their first 5 plus an ellipsis, so a 10-character name shows 5 characters and "...".
         * The second line is the formatted time at 24 dip when mirrored, 20 dip otherwise.
         */
        private void setToolRoadView(int type, NaviRoad naviRoad)
        {
            TextView textView = null;

            switch (type)
            {
                case 1:
                    textView = mRoadLine1TextView;
                    break;
                case 2:
                    textView = mRoadLine2TextView;
                    break;
                case 3:
                    textView = mRoadLine3TextView;
                    break;
                default:
                    return;
            }

            if (naviRoad != null)
            {
                if (textView.getVisibility() != View.VISIBLE)
                    textView.setVisibility(View.VISIBLE);

                String roadName = naviRoad.getRoadName();
                if (roadName != null && roadName.length() >= 8)
                {
                    // substring(0, 5) cannot go out of range here because the length is at least
                    // 8.
                    roadName = roadName.substring(0, 5) + "...";
                }
                textView.setText(roadName);
                textView.append("\n");

                SpannableString ss = new SpannableString(USER_NAVI.formatTime(naviRoad.getTime()));
                // The true flag makes the size dip rather than pixels; the span covers only the
                // appended time text.
                ss.setSpan(new AbsoluteSizeSpan(isMirror() ? 24 : 20, true), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.append(ss);
            }
            else
            {
                if (textView.getVisibility() != View.GONE)
                    textView.setVisibility(View.GONE);
            }
        }

        /**
         * 0 toggles the panel, a positive value shows it with a 5000 ms auto-hide, and a negative
         * value hides it at once.
         */
        private void setShowTool(int show)
        {
            if (show == 0)
            {
                setShowTool((mToolView.getVisibility() == View.VISIBLE) ? -1 : 1);
            }
            else if (show > 0)
            {
                hideToolDelay(5 * 1000);
            }
            else
            {
                hideToolDelay(-1);
            }
        }

        /**
         * Removes and destroys every label marker, then sets the map to null so showLine creates
         * it again on demand.
         */
        private void removeMarkers()
        {
            if (mRouteMarkers != null)
            {
                for (NaviRoad naviRoad : mRouteMarkers.keySet())
                {
                    Marker marker = mRouteMarkers.get(naviRoad);
                    marker.remove();
                    marker.destroy();
                }
                mRouteMarkers.clear();
                mRouteMarkers = null;
            }
        }

        /**
         * Removes and destroys every route overlay and sets the map to null. After this,
         * changeLocation lets the camera follow the vehicle.
         */
        private void removeOverLays()
        {
            if (mRouteOverLays != null)
            {
                CustomRouteOverLay routeOverLay = null;
                for (NaviRoad naviRoad : mRouteOverLays.keySet())
                {
                    routeOverLay = mRouteOverLays.get(naviRoad);
                    routeOverLay.removeFromMap();
                    routeOverLay.destroy();
                }
                mRouteOverLays.clear();
                mRouteOverLays = null;
            }
        }

        /**
         * true keeps the vehicle marker by removing it before the clear and adding it back. false,
         * used only by onDestroy, destroys the marker and clears the map.
         */
        private void clearMap(boolean isDrivingRoad)
        {
            if (isDrivingRoad)
            {
                mLocationMarker.removeFromMap();
                mAMap.clear(true);
                mLocationMarker.addToMap();
            }
            else
            {
                mLocationMarker.destroy();
                mAMap.clear();
            }
        }

        /**
         * Frames the camera on the union of all route bounds with 40 dp padding, skipping paths
         * without bounds. With no bounds, it resets to the default zoom. A non-null location then
         * moves the marker, and also the camera when there are no overlays.
         */
        private void reloadLocation(Location location)
        {
            // 重新生成镜头
            CustomRouteOverLay routeOverLay = null;
            LatLngBounds latLngBounds = null;
            if (mRouteOverLays != null)
            {
                LatLngBounds latLngBoundsTemp;
                for (NaviRoad naviRoad : mRouteOverLays.keySet())
                {
                    routeOverLay = mRouteOverLays.get(naviRoad);
                    latLngBoundsTemp = routeOverLay.getAMapNaviPath().getBoundsForPath();
                    if (latLngBoundsTemp == null)
                        continue;

                    if (latLngBounds == null)
                    {
                        latLngBounds = latLngBoundsTemp;
                    }
                    else
                    {
                        // Widening by both corners of each path's bounds gives a box that covers
                        // every route.
                        latLngBounds = latLngBounds.including(latLngBoundsTemp.northeast).including(latLngBoundsTemp.southwest);
                    }
                }
            }

            if (latLngBounds != null)
            {
                int padding = DensityUtil.dip2px(getContext(), 40);
                mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, padding));
            }
			else
            {
                mAMap.moveCamera(CameraUpdateFactory.zoomTo(AmapHelper.getDefaultZoomLevel(mAMap)));
            }

            if (location != null)
            {
                changeLocation(location.getLatitude(), location.getLongitude(), location.getBearing());
            }
        }

        /**
         * First placement: camera and marker first, then the day/night mode from the route's
         * stored choice, or the default when no route is available.
         */
        private void initLocation(Location location)
        {
            reloadLocation(location);

            final LocalRoute localRoute = getLocalRoute();

            if (localRoute != null)
            {
                loadDayNightMode(location, localRoute);
            }
			else
            {
                setDayNightView(isDefaultShowDay());
            }
        }

        /**
         * With overlays present, the camera stays on the route frame and only the marker moves.
         * Without them, the camera centres on the point and rotates to the travel bearing, or to 0
         * when the direction button is selected (north-up).
         */
        private void changeLocation(double latitude, double longitude, float bearing)
        {
            if (mRouteOverLays == null)
            {
                mAMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(latitude, longitude)));

                // The marker and the camera get the same bearing, so the icon stays aligned with
                // the map rotation.
                float cameraBearing = mDirectImageView.isSelected() ? 0 : bearing;
                mLocationMarker.changeCameraBearing(cameraBearing, false);
                mAMap.moveCamera(CameraUpdateFactory.changeBearing(cameraBearing));
            }
            mLocationMarker.updateLocation(latitude, longitude, bearing);
        }

        /**
         * A stored DAY or NIGHT wins. NONE uses sun times when the vehicle's auto day/night
         * setting is on, and otherwise isDefaultShowDay, which returns false. Any other stored
         * value leaves the view unchanged.
         */
        private void loadDayNightMode(Location location, LocalRoute localRoute)
        {
            int roadDayNight = localRoute.getLocalRouteUIConfig().getRoadDayNightType();
            switch (roadDayNight)
            {
                case ROAD_DAY_NIGHT_TYPE_DAY:
                case ROAD_DAY_NIGHT_TYPE_NIGHT:
                    setDayNightView(roadDayNight == ROAD_DAY_NIGHT_TYPE_DAY);
                    break;

                case ROAD_DAY_NIGHT_TYPE_NONE:
                {
                    if (localRoute.getVehicleSetting().getUvsDriving().isAutoRoadDayNight())
                    {
                        onCalSunTime(location);
                    }
					else
                    {
                        setDayNightView(isDefaultShowDay());
                    }
                }
                break;
            }
        }

        /**
         * Without a location, fixed times of 18:00 for sunset and 6:00 for sunrise are used.
         * Otherwise SunRiseHelper computes both for the coordinates.
         */
        private void onCalSunTime(Location lastLocation)
        {
            String sunset = null;
            String sunrise = null;
            if (lastLocation == null)
            {
                sunset = "18:00";
                sunrise = "6:00";
            }
			else
            {
                sunset = SunRiseHelper.getSunset(lastLocation.getLatitude(), lastLocation.getLongitude());
                sunrise = SunRiseHelper.getSunrise(lastLocation.getLatitude(), lastLocation.getLongitude());
            }

            setDayNightRunnable(sunrise, sunset);
        }

        private void removeDayNightTask()
        {
            if (mDayNightRunnable != null)
            {
                mDayNightImageView.removeCallbacks(mDayNightRunnable);
                mDayNightRunnable = null;
            }
        }

        /**
         * Sets day or night now and schedules itself to run again at the next switch. The times
         * are compared with System.currentTimeMillis, so UVS_NAVI.getTime yields epoch
         * milliseconds. If sunrise resolves to 06:00 and sunset to 18:00 today, and it is now
         * 20:00, the time is outside the day window, so night is set. The next run is posted for
         * sunrise plus 24 h minus now, which is 10 h later.
         */
        private void setDayNightRunnable(final String sunrise, final String sunset)
        {
            // Cancels the previous pending switch so that only one is scheduled at a time.
            if (mDayNightRunnable != null)
            {
                mDayNightImageView.removeCallbacks(mDayNightRunnable);
            }

            mDayNightRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    setDayNightRunnable(sunrise, sunset);
                }
            };

            long sunrise_time = UVS_NAVI.getTime(sunrise);
            long sunset_time = UVS_NAVI.getTime(sunset);
            long now = System.currentTimeMillis();

            if (sunrise_time <= sunset_time)
            {
                if (now >= sunrise_time && now <= sunset_time)
                {
                    setDayNightView(true);
                    mDayNightImageView.postDelayed(mDayNightRunnable, sunset_time - now);
                }
				else
                {
                    setDayNightView(false);
                    if (now < sunrise_time)
                    {
                        mDayNightImageView.postDelayed(mDayNightRunnable, sunrise_time - now);
                    }
					else
                    {
                        // After sunset, today's sunrise has passed, so one day (86,400,000 ms) is
                        // added to reach the next one.
                        mDayNightImageView.postDelayed(mDayNightRunnable, sunrise_time + (24 * 60 * 60 * 1000) - now);
                    }
                }
            }
			else
            {
                // Inverted order, where sunset is not after sunrise: the span from sunset to
                // sunrise is night and the rest is day.
                if (now >= sunset_time && now <= sunrise_time)
                {
                    setDayNightView(false);
                    mDayNightImageView.postDelayed(mDayNightRunnable, sunrise_time - now);
                }
				else
                {
                    setDayNightView(true);
                    if (now < sunset_time)
                    {
                        mDayNightImageView.postDelayed(mDayNightRunnable, sunset_time - now);
                    }
					else
                    {
                        // Same as above for the inverted order: past today's sunset, the next one
                        // is a day later.
                        mDayNightImageView.postDelayed(mDayNightRunnable, sunset_time + (24 * 60 * 60 * 1000) - now);
                    }
                }
            }
        }

        /**
         * Acts only when the selected state differs from isDay, so repeated calls do nothing.
         * Selected means day, with map type 4 and the night icon on the button. Unselected uses
         * map type 3 and the day icon.
         */
        private void setDayNightView(boolean isDay)
        {
            if (isDay)
            {
                if (mDayNightImageView.isSelected() == false)
                {
                    mDayNightImageView.setSelected(true);
                    if (isMirror())
                    {
                        mDayNightImageView.setImageResource(R.drawable.amap_map_type_night_big);
                    }
					else
                    {
                        mDayNightImageView.setImageResource(R.drawable.amap_map_type_night);
                    }
                    mAMap.setMapType(4);
                }
            }
			else
            {
                if (mDayNightImageView.isSelected())
                {
                    mDayNightImageView.setSelected(false);
                    if (isMirror())
                    {
                        mDayNightImageView.setImageResource(R.drawable.amap_map_type_day_big);
                    }
					else
                    {
                        mDayNightImageView.setImageResource(R.drawable.amap_map_type_day);
                    }
                    mAMap.setMapType(3);
                }
            }
        }

        /**
         * Refreshes the speed-camera badge from the route's current camera result; a null route
         * leaves the badge as it is.
         */
        public void setData(LocalRoute localRoute)
        {
            if (localRoute != null)
            {
                setCamera(localRoute.getLocalRouteCamera().getCameraResult());
            }
        }

        /**
         * Hides the badge when the distance is 0 or the type has no highlight icon. Otherwise,
         * speed-limit types 0 and 1 show the camera's limit, -1 sets it to 0, and other types keep
         * the previous limit. The distance gets a metre suffix, so 300 becomes 300米.
         */
        private void setCamera(CameraResult result)
        {

            final int GPS_CAMERA_TYPE = result.getCameraType();
            final int GPS_CAMERA_DIS = result.getCameraDistance();
            final int GPS_CAMERA_LIMIT = result.getCameraLimit();
            if (GPS_CAMERA_DIS == 0)
            {
                setCameraViewVisibility(View.GONE);
            }
            else
            {
                int resId = CameraControler.getHighlightResByType(GPS_CAMERA_TYPE);
                if (resId == 0)
                {
                    setCameraViewVisibility(View.GONE);
                }
                else
                {
                    mCameraImageView.setImageResource(resId);
                    switch (CameraType.getSpeedLimitType(GPS_CAMERA_TYPE))
                    {
                        case 0:
                        case 1:
                        {
                            mCameraImageView.setSpeedLimit(GPS_CAMERA_LIMIT);
                        }
                        break;
                        case -1:
                        {
                            mCameraImageView.setSpeedLimit(0);
                        }
                        break;
                    }

                    mCameraTextView.setText(GPS_CAMERA_DIS + "米");

                    setCameraViewVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * The container, icon and text always share one visibility, so the badge appears or
         * disappears as a unit.
         */
        private void setCameraViewVisibility(int visibility)
        {
            mCameraView.setVisibility(visibility);
            mCameraImageView.setVisibility(visibility);
            mCameraTextView.setVisibility(visibility);
        }

        /**
         * The selected state tracks whether the map's traffic layer is on; the icon and the layer
         * change only when the state changes.
         */
        private void setTrafficView(boolean isShow)
        {
            if (isShow)
            {
                if (mTrafficImageView.isSelected() == false)
                {
                    mTrafficImageView.setSelected(true);
                    if (isMirror())
                    {
                        mTrafficImageView.setImageResource(R.drawable.driving_navi_road_tool_traffic_big_open);
                    }
					else
                    {
                        mTrafficImageView.setImageResource(R.drawable.amap_traffic_open);
                    }
                    mAMap.setTrafficEnabled(true);
                }
            }
			else
            {
                if (mTrafficImageView.isSelected())
                {
                    mTrafficImageView.setSelected(false);
                    if (isMirror())
                    {
                        mTrafficImageView.setImageResource(R.drawable.driving_navi_road_tool_traffic_big_close);
                    }
					else
                    {
                        mTrafficImageView.setImageResource(R.drawable.amap_traffic_close);
                    }
                    mAMap.setTrafficEnabled(false);
                }
            }
        }

        /**
         * Does nothing in mirror mode, where the voice button is not looked up.
         */
        public void setVoiceView(boolean isOpen)
        {
            if (mVoiceImageView == null)
                return;

            if (isOpen)
            {
                if (mVoiceImageView.isSelected() == false)
                {
                    mVoiceImageView.setSelected(true);
                    mVoiceImageView.setImageResource(R.drawable.driving_navi_road_tool_voice_open);
                }
            }
			else
            {
                if (mVoiceImageView.isSelected())
                {
                    mVoiceImageView.setSelected(false);
                    mVoiceImageView.setImageResource(R.drawable.driving_navi_road_tool_voice_close);
                }
            }
        }

        /**
         * Selected means north-up; changeLocation reads this state to choose the camera bearing.
         */
        private void setDirectView(boolean isNorth)
        {
            if (isNorth)
            {
                if (mDirectImageView.isSelected() == false)
                {
                    mDirectImageView.setSelected(true);
                    if (isMirror())
                    {
                        mDirectImageView.setImageResource(R.drawable.mirror_driving_road_direct_north);
                    }
					else
                    {
                        mDirectImageView.setImageResource(R.drawable.driving_navi_road_tool_direct_north);
                    }
                }
            }
			else
            {
                if (mDirectImageView.isSelected())
                {
                    mDirectImageView.setSelected(false);
                    if (isMirror())
                    {
                        mDirectImageView.setImageResource(R.drawable.mirror_driving_road_direct_vehicle);
                    }
					else
                    {
                        mDirectImageView.setImageResource(R.drawable.driving_navi_road_tool_direct_vehicle);
                    }
                }
            }
        }

        /**
         * Registers the listener, creating it once, and applies the current state at once so the
         * banner is right before the first change event.
         */
        private void addNetworkListener()
        {
            if (mOnNetworkChangedListener == null)
            {
                mOnNetworkChangedListener = new NetworkManager.OnNetworkChangedListener()
                {
                    @Override
                    public void onNetworkChanged(int currState, int oldState)
                    {
                        setNetworkView(currState);
                    }
                };
            }
            NetworkManager.getInstance().addListener(mOnNetworkChangedListener);
            setNetworkView(NetworkManager.getInstance().getNetworkState());
        }

        private void removeNetworkListener()
        {
            if (mOnNetworkChangedListener != null)
            {
                NetworkManager.getInstance().removeListener(mOnNetworkChangedListener);
                mOnNetworkChangedListener = null;
            }
        }

        /**
         * Only states -1, 1 and 4 are handled, and nothing happens without a LocalRoute. State 4
         * hides the banner and resets the stored choice to NONE, so a later -1 or 1 shows it
         * again. States -1 and 1 show the banner unless the user dismissed it, which stores HIDE.
         */
        private void setNetworkView(int oldState)
        {
            switch (oldState)
            {
                case -1:
                case 1:
                case 4:
                {
                    final LocalRoute localRoute = getLocalRoute();
                    if (localRoute == null)
                        return;

                    if (oldState == 4)
                    {
                        if (mNetworkView != null)
                        {
                            mNetworkView.setVisibility(View.GONE);
                        }

                        localRoute.getLocalRouteUIConfig().setRoadNetworkType(ROAD_NETWORK_VIEW_TYPE_NONE);
                    }
					else
                    {
                        if (localRoute.getLocalRouteUIConfig().getRoadNetworkType() == ROAD_NETWORK_VIEW_TYPE_HIDE)
                            return;

                        if (mNetworkView == null)
                        {
                            // Runs only while mNetworkView is null, so the stub is inflated once
                            // and the inflated view is kept afterwards.
                            ViewStub viewStub = (ViewStub) findViewById(R.id.fragment_driving_navi_road_network_vs);
                            mNetworkView = viewStub.inflate();
                            mNetworkView.findViewById(R.id.fragment_driving_navi_road_network_dismiss_ib).setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    mNetworkView.setVisibility(View.GONE);

                                    LocalRoute localRoute = getLocalRoute();
                                    if (localRoute != null)
                                        localRoute.getLocalRouteUIConfig().setRoadNetworkType(ROAD_NETWORK_VIEW_TYPE_HIDE);
                                }
                            });
                        }
                        mNetworkView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
        }

        /**
         * A stored SHOW or HIDE decides directly. Otherwise traffic shows except in navigation
         * modes 2 and 3, matching the default in setToolView. A null route hides it.
         */
        private static boolean isShowRoadTraffic(LocalRoute localRoute)
        {
            if (localRoute == null)
                return false;

            switch (localRoute.getLocalRouteUIConfig().getRoadTrafficType())
            {
                case ROAD_TRAFFIC_TYPE_HIDE:
                    return false;
                case ROAD_TRAFFIC_TYPE_SHOW:
                    return true;
                case ROAD_TRAFFIC_TYPE_NONE:
                default:
                {
                    int room_tool_mode = localRoute.getLocalRouteNavi().getMode();
                    return !(room_tool_mode == 2 || room_tool_mode == 3);
                }
            }
        }
        private boolean isDefaultShowDay(){
            return false;
        }

        /**
         * Called when the map page becomes visible. It restores the toggles from stored choices,
         * subscribes to location, network and battery updates, and repositions the map; onHide
         * undoes these subscriptions.
         */
        public final void onShow()
        {
            mMapView.setVisibility(View.VISIBLE);

            final LocalRoute localRoute = getLocalRoute();
            setTrafficView(isShowRoadTraffic(localRoute));
            setVoiceView(localRoute == null || localRoute.getLocalRouteConfig().isAllowRoad());
            // Any value but a stored VEHICLE, including having no route at all, means north-up.
            setDirectView(localRoute == null || localRoute.getLocalRouteUIConfig().getRoadDirectType() != ROAD_DIRECT_TYPE_VEHICLE);
            setToolView(localRoute == null ? 1 : localRoute.getLocalRouteNavi().getMode());

            final DrivingService drivingService = getDrivingService();

            if (drivingService != null)
            {
                drivingService.setLocationUpdateListener(new LocationUpdateListener()
                {
                    @Override
                    public void onLocationChanged(Location wgsLocation)
                    {
                        // Fixes arrive in WGS coordinates and are converted with
                        // LocationUtils.wgs2mgs before they reach the map.
                        double[] mgsLatLng = LocationUtils.wgs2mgs(wgsLocation.getLatitude(), wgsLocation.getLongitude());

                        float bearing = wgsLocation.getBearing();
                        // At low speed (8 m/s or less, in Location.getSpeed units) with no
                        // positive bearing, the map's own my-location bearing is used when
                        // available, so the marker does not snap to 0.
                        if (wgsLocation.getSpeed() <= 8 && wgsLocation.getBearing() <= 0)
                        {
                            Location myLocation = mAMap.getMyLocation();
                            if (myLocation != null)
                            {
                                bearing = myLocation.getBearing();
                            }
                        }
                        changeLocation(mgsLatLng[0], mgsLatLng[1], bearing);
                    }
                });
            }

            initLocation((drivingService == null) ? null : drivingService.getGaodeLocation());

            addNetworkListener();

            BatteryManager.getInstance().setBatteryListener(new BatteryManager.BatteryListener()
            {
                @Override
                public void onRefershBattery(int battery)
                {
                    // The same text is also written once right below, so a value shows before the
                    // first battery callback.
                    mActionBarTextView.setText("电量" + battery + "%");
                }
            });
            mActionBarTextView.setText("电量" + BatteryManager.getInstance().getBattery() + "%");
        }

        /**
         * Reverses onShow: traffic off, day/night back to the default with its schedule cancelled,
         * the tool panel hidden, and the location, network and battery listeners detached.
         */
        public final void onHide()
        {
            mMapView.setVisibility(View.GONE);

            setTrafficView(false);

            setDayNightView(isDefaultShowDay());
            removeDayNightTask();

            setShowTool(-1);

            final DrivingService drivingService = getDrivingService();
            if (drivingService != null)
            {
                drivingService.setLocationUpdateListener(null);
            }

            removeNetworkListener();

            BatteryManager.getInstance().setBatteryListener(null);
        }

        /**
         * Forwards the saved state to MapView.onCreate and resumes the road recommendation when
         * one exists.
         */
        public final void onActivityCreated(Bundle savedInstanceState)
        {
            mMapView.onCreate(savedInstanceState);

            final DrivingService drivingService = getDrivingService();
            final DrivingRoadRecommend drivingRoadRecommend = (drivingService == null) ? null : drivingService.getDrivingRoadRecommend();
            if (drivingRoadRecommend != null)
                drivingRoadRecommend.resume();
        }

        /**
         * Plain lifecycle forwards to the map view; the host must call onResume and onPause for
         * the map to pause and resume.
         */
        public final void onResume()
        {
            mMapView.onResume();
        }

        public final void onPause()
        {
            mMapView.onPause();
        }

        /**
         * Detaches the recommend listener first so no callback redraws onto a map being torn down,
         * then removes the overlays and destroys the vehicle marker. MapView.onDestroy runs 200 ms
         * later, and only in the non-mirror layout.
         */
        public final void onDestroy()
        {
            final DrivingService drivingService = getDrivingService();
            if (drivingService != null)
                drivingService.setDrivingRecommendListener(null);

            removeMarkers();
            removeOverLays();

            clearMap(false);
            if (isMirror() == false)
            {
                mMapView.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mMapView.onDestroy();
                    }
                }, 200);
            }
        }

        /**
         * Hiding then showing re-runs the orientation-dependent margin logic in hideToolDelay for
         * the new configuration.
         */
        public final void onConfigurationChanged(Configuration newConfig)
        {
            if (mToolView.getVisibility() == View.VISIBLE)
            {
                setShowTool(-1);
                setShowTool(1);
            }
        }

        /**
         * Passes the outgoing state to the map view; onActivityCreated later hands the saved
         * bundle to MapView.onCreate.
         */
        public final void onSaveInstanceState(Bundle outState)
        {
            mMapView.onSaveInstanceState(outState);
        }
    }
}
