/*
 * Draws a navigation route on an AMap map as polylines plus start, end and way-point markers, and
 * takes them off again on request. addToMap first clears anything drawn earlier. It then either
 * splits the path's coordinate list into one textured polyline per traffic status
 * (customColorWayUpdate) or draws a single polyline with the normal-route texture, and finally
 * adds the markers selected by the mFlags bits. Textures and icons are built lazily by the getters
 * and cached in fields, and the highlight flag picks between two texture sets at draw time.
 * destroy removes everything, recycles the cached descriptors and drops the map and path, after
 * which addToMap returns at its first check.
 */
package com.prirevan.gooddriver.gaode.overlay;

import com.amap.api.col.sln3.ln;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviLatLng;
import com.prirevan.gooddriver.gaode.util.AmapIconUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a reference to every overlay it has drawn so removeFromMap can take them all off; an
 * instance is bound to the one map and path given to its constructor.
 */
public class CustomRouteOverLay {
    /**
     * Each flag is a distinct bit so they can be combined in mFlags; setFlags sets or clears one
     * bit and containFlags tests them.
     */
    private static final int FLAG_SHOW_START_POINT = 1;
    private static final int FLAG_SHOW_END_POINT = 2;
    private static final int FLAG_SHOW_WAY_POINT = 4;
    private static final int FLAG_HIGHLIGHT = 8;

    // FLAG_SHOW_START_POINT | FLAG_SHOW_END_POINT | FLAG_SHOW_WAY_POINT | FLAG_HIGHLIGHT
    private int mFlags = 0x0f;

    /**
     * Source of coordList and of the start, end and way points read in addToMap; nulled by
     * destroy.
     */
    private AMapNaviPath mAMapNaviPath;
    /**
     * Traffic statuses in route order; customColorWayUpdate consumes each status's getLength along
     * coordList to decide where one coloured line ends and the next begins.
     */
    private List<AMapTrafficStatus> mTrafficStatusList;

    /**
     * Texture for the single plain polyline drawn when traffic colouring is off or no statuses
     * exist; created on first use by getNormalRoute.
     */
    private BitmapDescriptor normalRoute = null;

    /**
     * Textures used when FLAG_HIGHLIGHT is set, one per status code 1 to 4 plus one for any other
     * code; each is created on first use.
     */
    private BitmapDescriptor unknownTraffic = null;
    private BitmapDescriptor smoothTraffic = null;
    private BitmapDescriptor slowTraffic = null;
    private BitmapDescriptor jamTraffic = null;
    private BitmapDescriptor veryJamTraffic = null;

    // 这个是没有高亮的资源
    private BitmapDescriptor unknownTrafficAlpha = null;
    private BitmapDescriptor smoothTrafficAlpha = null;
    private BitmapDescriptor slowTrafficAlpha = null;
    private BitmapDescriptor jamTrafficAlpha = null;
    private BitmapDescriptor veryJamTrafficAlpha = null;

    /**
     * One polyline per traffic status drawn by customColorWayUpdate; null whenever nothing is
     * drawn, which containsPolyline, setZindex and setTransparency check before looping.
     */
    private List<Polyline> mTrafficColorfulPolylines = null;
    /**
     * Set only when the route is drawn without traffic colouring; since addToMap clears first and
     * takes one branch, at most one of this and the coloured list holds lines.
     */
    private Polyline mDefaultPolyline;

    private AMap aMap = null;

    // 导航线路起点Marker
    private Marker startMarker;
    // 导航线路终点Marker
    private Marker endMarker;
    // 途经点Marker
    private List<Marker> wayMarkers;

    /**
     * Route vertices read once in the constructor and reused by every addToMap; when null or empty
     * no line is drawn, though markers may still be added.
     */
    private List<NaviLatLng> coordList = null;

    // 自定义绘制导航路线的宽度
    private float mWidth = 40f;
    // 自定义显示路况的状态
    private boolean isTrafficLine = true;
    /**
     * Applied to every route polyline and updated live by setZindex; markers use a fixed zIndex of
     * 3 instead.
     */
    private float mZIndex = 0f;
    /**
     * Kept within 0 to 1 by setTransparency and passed to each polyline.
     */
    private float mTransparency = 1.0f;

    /**
     * Marker icons; a descriptor passed to a setter is recycled by this overlay when it is
     * replaced or in destroy, and a null one is rebuilt from AmapIconUtil on next use.
     */
    private BitmapDescriptor startBitmapDescriptor;
    private BitmapDescriptor endBitmapDescriptor;
    private BitmapDescriptor wayPointBitmapDescriptor;

    /**
     * 当aMap为null时 不绘制轨迹
     *
     * @param amap            地图
     * @param aMapNaviPath    导航线路
     * @param trafficStatuses 状态描述
     */
    public CustomRouteOverLay(AMap amap, AMapNaviPath aMapNaviPath,
                              List<AMapTrafficStatus> trafficStatuses) {
        // amap may be null, which makes addToMap do nothing, but aMapNaviPath must be non-null
        // because getCoordList is called on it just below.
        this.aMap = amap;
        this.mAMapNaviPath = aMapNaviPath;
        this.mTrafficStatusList = trafficStatuses;
        // 获取路线的节点
        coordList = mAMapNaviPath.getCoordList();
    }

    /**
     * ORs the given bits into mFlags without touching the others.
     */
    private void addFlags(int flags) {
        mFlags = mFlags | flags;
    }

    /**
     * Clears only the given bits by ANDing with their complement.
     */
    private void clearFlags(int flags) {
        mFlags = mFlags & ~flags;
    }

    /**
     * True only when every bit in flags is set, e.g. containFlags(3) needs both the start and the
     * end bit.
     */
    private boolean containFlags(int flags) {
        return (mFlags & flags) == flags;
    }

    /**
     * Turns a boolean setter argument into setting or clearing one flag bit.
     */
    private void setFlags(boolean isSet, int flag) {
        if (isSet) {
            addFlags(flag);
        } else {
            clearFlags(flag);
        }
    }

    public AMapNaviPath getAMapNaviPath() {
        return mAMapNaviPath;
    }

    /**
     * 添加地图覆盖物
     */
    public void addToMap() {
        // Both fields are nulled by destroy, so this is also what stops drawing after it.
        if (aMap == null || mAMapNaviPath == null) {
            return;
        }
        // Removes lines and markers from an earlier call so repeated addToMap calls do not stack
        // duplicate overlays.
        removeFromMap();//清空 避免重复
        // 有导航数据才绘制路线
        if (coordList != null && !coordList.isEmpty()) {
            // Traffic colouring needs both the isTrafficLine switch and a non-empty status list;
            // otherwise the route falls back to one plain line.
            if (isTrafficLine() && mTrafficStatusList != null && !mTrafficStatusList.isEmpty()) {
                customColorWayUpdate(coordList, mTrafficStatusList);
            } else {
                List<LatLng> points = new ArrayList<>(coordList.size());
                for (NaviLatLng naviLatLng : coordList) {
                    points.add(new LatLng(naviLatLng.getLatitude(), naviLatLng.getLongitude(), false));
                }
                // setPolylineOptions adds width, zIndex, geodesic and transparency before the line
                // is handed to the map.
                mDefaultPolyline = aMap.addPolyline(setPolylineOptions(new PolylineOptions().addAll(points)
                        .setCustomTexture(getNormalRoute())));
            }
        }

        // Start and end markers are skipped when the flag is cleared or the path returns null for
        // that point.
        if (isShowStartPoint()) {
            NaviLatLng startPoint = mAMapNaviPath.getStartPoint();
            if (startPoint != null) {
                // zIndex 3 keeps markers above the route lines whenever the route zIndex set
                // through setZindex is below 3.
                startMarker = aMap.addMarker(new MarkerOptions().zIndex(3).position(new LatLng(startPoint.getLatitude(), startPoint.getLongitude()))
                        .icon(getStartBitmapDescriptor()));
            }
        }

        if (isShowEndPoint()) {
            NaviLatLng endPoint = mAMapNaviPath.getEndPoint();
            if (endPoint != null) {
                endMarker = aMap.addMarker(new MarkerOptions().zIndex(3).position(new LatLng(endPoint.getLatitude(), endPoint.getLongitude()))
                        .icon(getEndBitmapDescriptor()));
            }
        }

        // One marker per way point, all sharing the same cached icon.
        if (isShowWayPoint()) {
            List<NaviLatLng> waypointList = mAMapNaviPath.getWayPoint();
            if (waypointList != null) {
                for (NaviLatLng naviLatLng : waypointList) {
                    // Created lazily so it stays null when there are no way points, the same state
                    // removeFromMap leaves behind.
                    if (wayMarkers == null) {
                        wayMarkers = new ArrayList<>(waypointList.size());
                    }
                    wayMarkers.add(aMap.addMarker(new MarkerOptions().zIndex(3).position(new LatLng(naviLatLng.getLatitude(), naviLatLng.getLongitude()))
                            .icon(getWayBitmapDescriptor())));
                }
            }
        }

    }

    /**
     * 去掉AMapNaviPath上的所有的overlay
     */
    public void removeFromMap() {
        // Each overlay is removed and its reference nulled, so a second call is harmless and
        // containsPolyline and containsMarker return false afterwards.
        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }
        if (null != wayMarkers) {
            for (Marker marker : wayMarkers) {
                marker.remove();
            }
            wayMarkers.clear();
            wayMarkers = null;
        }
        if (null != mDefaultPolyline) {
            mDefaultPolyline.remove();
            mDefaultPolyline = null;
        }
        if (mTrafficColorfulPolylines != null) {
            for (Polyline polyline : mTrafficColorfulPolylines) {
                polyline.remove();
            }
            mTrafficColorfulPolylines.clear();
            mTrafficColorfulPolylines = null;
        }
    }

    /**
     * 去掉AMapNaviPath上的所有的overlay并且释放资源
     */
    public void destroy() {
        // Overlays are taken off before their descriptors are recycled.
        removeFromMap();
        if (startBitmapDescriptor != null) {
            startBitmapDescriptor.recycle();
            startBitmapDescriptor = null;
        }
        if (endBitmapDescriptor != null) {
            endBitmapDescriptor.recycle();
            endBitmapDescriptor = null;
        }
        if (wayPointBitmapDescriptor != null) {
            wayPointBitmapDescriptor.recycle();
            wayPointBitmapDescriptor = null;
        }

        if (normalRoute != null) {
            normalRoute.recycle();
            normalRoute = null;
        }

        if (unknownTraffic != null) {
            unknownTraffic.recycle();
            unknownTraffic = null;
        }
        if (smoothTraffic != null) {
            smoothTraffic.recycle();
            smoothTraffic = null;
        }
        if (slowTraffic != null) {
            slowTraffic.recycle();
            slowTraffic = null;
        }
        if (jamTraffic != null) {
            jamTraffic.recycle();
            jamTraffic = null;
        }
        if (veryJamTraffic != null) {
            veryJamTraffic.recycle();
            veryJamTraffic = null;
        }

        if (unknownTrafficAlpha != null) {
            unknownTrafficAlpha.recycle();
            unknownTrafficAlpha = null;
        }
        if (smoothTrafficAlpha != null) {
            smoothTrafficAlpha.recycle();
            smoothTrafficAlpha = null;
        }
        if (slowTrafficAlpha != null) {
            slowTrafficAlpha.recycle();
            slowTrafficAlpha = null;
        }
        if (jamTrafficAlpha != null) {
            jamTrafficAlpha.recycle();
            jamTrafficAlpha = null;
        }
        if (veryJamTrafficAlpha != null) {
            veryJamTrafficAlpha.recycle();
            veryJamTrafficAlpha = null;
        }

        // With aMap and the path nulled, later addToMap calls return at their first check.
        mAMapNaviPath = null;
        mTrafficStatusList = null;
        aMap = null;
    }

    /**
     * 根据不同的路段拥堵情况显示不同的颜色
     *
     * @param path  点
     * @param trafficList 交通数据
     */
    private void colorWayUpdate(List<LatLng> path, List<AMapTrafficStatus> trafficList) {
        if (null == mTrafficColorfulPolylines) {
            mTrafficColorfulPolylines = new ArrayList<>();
        }

        try {
            LatLng start = path.get(0);
            LatLng end = null;
            List<LatLng> points = new ArrayList<>();
            int j = 0;// 标识路况描述
            int l = 0;// 段中的长度
            for (int i = 0; i < path.size() && j < trafficList.size(); i++) {

                AMapTrafficStatus trafficStatus = trafficList.get(j);
                end = path.get(i);

                NaviLatLng start2 = new NaviLatLng(start.latitude, start.longitude);
                NaviLatLng end2 = new NaviLatLng(end.latitude, end.longitude);
                int length = ln.a(start2, end2);

                l += length;

                if (l > trafficStatus.getLength() + 1) {
                    int odd1 = l - trafficStatus.getLength();

                    int length1 = length - odd1;

                    NaviLatLng nl = ln.a(start2, end2, length1);
                    end = new LatLng(nl.getLatitude(), nl.getLongitude());
                    points.add(end);
                    --i;
                } else {
                    points.add(end);
                }

                start = end;

                if (l >= trafficStatus.getLength() || i == path.size() - 1) {
                    // 只要大于 或者走完所有的线路点 就添加制定颜色的Polyline
                    // 在最后一个描述的情况下 补齐剩余点
                    if (j == trafficList.size() - 1 && i < path.size() - 1) {
                        for (int k = i + 1; k < path.size(); k++) {
                            points.add(path.get(k));
                        }
                    }
                    j++;

                    PolylineOptions options = null;

                    int status = trafficStatus.getStatus();
                    switch (status) {
                        case 1:// 畅通
                            options = new PolylineOptions().setCustomTexture(getSmoothTraffic());
                            break;
                        case 2:// 缓行
                            options = new PolylineOptions().setCustomTexture(getSlowTraffic());
                            break;
                        case 3:// 拥堵
                            options = new PolylineOptions().setCustomTexture(getJamTraffic());
                            break;
                        case 4:// 严重拥堵
                            options = new PolylineOptions().setCustomTexture(getVeryJamTraffic());
                            break;
                        default:// 未知
                            options = new PolylineOptions().setCustomTexture(getUnknownTraffic());
                            break;
                    }

                    options = options.addAll(points);
                    mTrafficColorfulPolylines.add(aMap.addPolyline(setPolylineOptions(options)));

                    points.clear();

                    points.add(end);

                    l = 0;
                }
            }
        } catch (Exception e) {
            PolylineOptions options = new PolylineOptions().addAll(path)
                    .setCustomTexture(getUnknownTraffic());
            mTrafficColorfulPolylines.add(aMap.addPolyline(setPolylineOptions(options)));
        }
    }

    /**
     * Splits path into one polyline per traffic status by adding up the int that ln.a returns for
     * consecutive vertices and comparing the running sum with the status's getLength. When a
     * status runs out between two vertices, ln.a(start, end, remaining) gives a cut point that
     * ends this segment and opens the next, so neighbouring coloured lines share an endpoint. path
     * must be non-empty because path.get(0) is read, which addToMap guarantees.
     */
    private void customColorWayUpdate(List<NaviLatLng> path, List<AMapTrafficStatus> trafficList) {
        if (null == mTrafficColorfulPolylines) {
            mTrafficColorfulPolylines = new ArrayList<>();
        }
        // j is the next vertex to consume; it only moves forward and carries over from one status
        // to the next, so a vertex is never added to two segments.
        int j = 1;//遍历的点的索引
        NaviLatLng lastNaviLatLng = path.get(0);
        NaviLatLng startNaviLatLng;
        NaviLatLng endNaviLatLng;
        // Example: if ln.a yields 30 for P0 to P1 and 50 for P1 to P2 and the first status length
        // is 60, P1 is kept (sum 30), then 80 overshoots by 20. So the cut point ln.a(P1, P2, 30)
        // ends the segment as P0, P1, cut, and j stays at P2 for the next status, which starts at
        // the cut.
        for (int i = 0; i < trafficList.size(); i++) {//遍历路况
            AMapTrafficStatus trafficStatus = trafficList.get(i);
            List<NaviLatLng> naviLatLngs = new ArrayList<>();
            // Every segment starts with the previous segment's last point (the first vertex for
            // the first status), which keeps the coloured lines joined.
            naviLatLngs.add(lastNaviLatLng);//新建一个段的第一个点
            startNaviLatLng = lastNaviLatLng;//记录段的第一个点
            int length = 0;
            while (j < path.size()) {//遍历点
                endNaviLatLng = path.get(j);//段的下一个点
                int distance = ln.a(startNaviLatLng, endNaviLatLng);
                length += distance;//当前段的长度
                // Overshoot case: the vertex at j is not consumed and j is not advanced, so that
                // vertex is visited again by the next status, now measured from the cut point.
                if (length > trafficStatus.getLength()) {//大于trafficStatus描述则截断分段,该点留给下一段
                    int offset = length - trafficStatus.getLength();
                    int newDistance = distance - offset;
                    lastNaviLatLng = ln.a(startNaviLatLng, endNaviLatLng, newDistance);//计算出截断的新点
                    naviLatLngs.add(lastNaviLatLng);
                    break;
                } else {
                    naviLatLngs.add(endNaviLatLng);
                    j++;
                    // On an exact match the vertex both ends this segment and becomes the first
                    // point of the next, with no cut point needed.
                    if (length == trafficStatus.getLength()) {//刚好相等
                        lastNaviLatLng = endNaviLatLng;
                        break;
                    } else {//还没超过则记录这个点
                        startNaviLatLng = endNaviLatLng;
                    }
                }
            }
            // The last status absorbs every vertex not yet consumed, so a status list whose
            // lengths add up to less than the route still covers the whole line.
            if (i == trafficList.size() - 1) {//补齐遗漏的点
                for (int k = j; k < path.size(); k++) {
                    naviLatLngs.add(path.get(k));
                }
            }


            //添加显示路段
            if (naviLatLngs.isEmpty())
                continue;
            // Codes 1 to 4 pick their own texture; any other code gets the unknown texture, each
            // in its highlighted or non-highlighted variant per isHighLight.
            int status = trafficStatus.getStatus();
            PolylineOptions options;
            switch (status) {
                case 1:// 畅通
                    options = new PolylineOptions().setCustomTexture(getSmoothTraffic());
                    break;
                case 2:// 缓行
                    options = new PolylineOptions().setCustomTexture(getSlowTraffic());
                    break;
                case 3:// 拥堵
                    options = new PolylineOptions().setCustomTexture(getJamTraffic());
                    break;
                case 4:// 严重拥堵
                    options = new PolylineOptions().setCustomTexture(getVeryJamTraffic());
                    break;
                default:// 未知
                    options = new PolylineOptions().setCustomTexture(getUnknownTraffic());
                    break;
            }
            // Converts to map LatLng points only after the segment is complete.
            List<LatLng> points = new ArrayList<LatLng>(naviLatLngs.size());
            for (NaviLatLng naviLatLng : naviLatLngs) {
                points.add(new LatLng(naviLatLng.getLatitude(), naviLatLng.getLongitude(), false));
            }
            mTrafficColorfulPolylines.add(aMap.addPolyline(setPolylineOptions(options.addAll(points))));
        }
    }

    /**
     * Mutates the given options and returns the same instance, so callers can build and style a
     * line inside one addPolyline call.
     */
    private PolylineOptions setPolylineOptions(PolylineOptions polylineOptions) {
        polylineOptions.width(getWidth())
                .zIndex(getZIndex())
                .geodesic(true)
        .transparency(getTransparency());
        return polylineOptions;
    }

    /**
     * 判断一个polyline是不是属于这个OverLay里面的，如果是的 就返回true
     *
     * @param polyline 一条polyline
     * @return 是否属于此路线
     */
    public boolean containsPolyline(Polyline polyline) {
        // Matches with equals against the lines currently drawn; returns false before addToMap and
        // after removeFromMap.
        if (mDefaultPolyline != null && mDefaultPolyline.equals(polyline))
            return true;
        if (mTrafficColorfulPolylines != null) {
            for (Polyline p : mTrafficColorfulPolylines) {
                if (p.equals(polyline)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same matching for the start, end and way-point markers currently on the map.
     */
    public boolean containsMarker(Marker marker) {
        if (startMarker != null && startMarker.equals(marker)) return true;
        if (endMarker != null && endMarker.equals(marker)) return true;
        if (wayMarkers != null) {
            for (Marker m : wayMarkers) {
                if (m.equals(marker)) {
                    return true;
                }
            }
        }
        return false;
    }

    private float getZIndex() {
        return mZIndex;
    }

    /**
     * 设置路线的zindex;
     *
     * @param zindex the zindex to set
     */
    public void setZindex(float zindex) {
        // Negative values are ignored; a valid value is pushed to the lines already drawn and kept
        // for later ones, while markers keep zIndex 3.
        if (zindex >= 0) {
            mZIndex = zindex;
            if (mDefaultPolyline != null) {
                mDefaultPolyline.setZIndex(mZIndex);
            }
            if (mTrafficColorfulPolylines != null) {
                for (Polyline p : mTrafficColorfulPolylines) {
                    p.setZIndex(mZIndex);
                }
            }
        }
    }

    private float getTransparency() {
        return mTransparency;
    }

    /**
     * 设置导航路线的透明度。
     *
     * @param transparency transparency
     */
    public void setTransparency(float transparency) {
        // Values outside 0 to 1 are ignored; a valid value updates drawn lines at once and is used
        // for later ones.
        if (transparency >= 0 && transparency <= 1) {
            this.mTransparency = transparency;
            if (mDefaultPolyline != null) {
                mDefaultPolyline.setTransparency(transparency);
            }
            if (mTrafficColorfulPolylines != null) {
                for (Polyline p : mTrafficColorfulPolylines) {
                    p.setTransparency(transparency);
                }
            }
        }
    }

    /**
     * Read only by addToMap, so the change shows after the next addToMap call.
     */
    public void setTrafficLine(boolean trafficLine) {
        isTrafficLine = trafficLine;
    }

    private boolean isTrafficLine() {
        return isTrafficLine;
    }

    /**
     * Non-positive widths are ignored; lines already drawn keep their width until addToMap runs
     * again.
     */
    public void setWidth(float width) {
        if (width > 0) {
            mWidth = width;
        }
    }

    private float getWidth() {
        return mWidth;
    }

    public void setShowWayPoint(boolean isShowWayPoint) {
        setFlags(isShowWayPoint, FLAG_SHOW_WAY_POINT);
    }

    public void setShowStartPoint(boolean isShowStartPoint) {
        setFlags(isShowStartPoint, FLAG_SHOW_START_POINT);
    }

    public void setShowEndPoint(boolean isShowEndPoint) {
        setFlags(isShowEndPoint, FLAG_SHOW_END_POINT);
    }

    /**
     * 设置路线是否是焦点路线。
     * 焦点路线展示为高亮色。
     *
     * @param hightLight hightLight
     */
    public void setHighLight(boolean hightLight) {
        // The texture getters read this flag only when lines are built, so toggling it restyles
        // the route only after addToMap runs again.
        setFlags(hightLight, FLAG_HIGHLIGHT);
    }


    private boolean isShowStartPoint() {
        return containFlags(FLAG_SHOW_START_POINT);
    }

    private boolean isShowEndPoint() {
        return containFlags(FLAG_SHOW_END_POINT);
    }

    private boolean isShowWayPoint() {
        return containFlags(FLAG_SHOW_WAY_POINT);
    }

    public boolean isHighLight() {
        return containFlags(FLAG_HIGHLIGHT);
    }

    public void setStartBitmapDescriptor(BitmapDescriptor startBitmapDescriptor) {
        // The previous icon is recycled before being replaced, so a caller must not reuse a
        // descriptor after handing in another one.
        if (this.startBitmapDescriptor != null) {
            this.startBitmapDescriptor.recycle();
        }
        this.startBitmapDescriptor = startBitmapDescriptor;
    }

    public void setEndBitmapDescriptor(BitmapDescriptor endBitmapDescriptor) {
        if (this.endBitmapDescriptor != null) {
            this.endBitmapDescriptor.recycle();
        }
        this.endBitmapDescriptor = endBitmapDescriptor;
    }

    public void setWayBitmapDescriptor(BitmapDescriptor wayPointBitmapDescriptor) {
        if (this.wayPointBitmapDescriptor != null) {
            this.wayPointBitmapDescriptor.recycle();
        }
        this.wayPointBitmapDescriptor = wayPointBitmapDescriptor;
    }

    /**
     * Falls back to the default start icon from AmapIconUtil and caches it; destroy recycles it.
     */
    private BitmapDescriptor getStartBitmapDescriptor() {
        if (startBitmapDescriptor == null) {
            startBitmapDescriptor = AmapIconUtil.getStartPoint2();
        }
        return startBitmapDescriptor;
    }

    private BitmapDescriptor getEndBitmapDescriptor() {
        if (endBitmapDescriptor == null) {
            endBitmapDescriptor = AmapIconUtil.getEndPoint2();
        }
        return endBitmapDescriptor;
    }

    private BitmapDescriptor getWayBitmapDescriptor() {
        if (wayPointBitmapDescriptor == null) {
            wayPointBitmapDescriptor = AmapIconUtil.getWatPoint();
        }
        return wayPointBitmapDescriptor;
    }

    /**
     * Created on first use and cached until destroy recycles it.
     */
    private BitmapDescriptor getNormalRoute() {
        if (normalRoute == null) {
            normalRoute = AmapIconUtil.getNormalRoute();
        }
        return normalRoute;
    }

    /**
     * The highlighted and non-highlighted variants are cached in separate fields, so toggling the
     * highlight flag reuses both rather than rebuilding them.
     */
    private BitmapDescriptor getUnknownTraffic() {
        if (isHighLight()) {
            if (unknownTraffic == null) {
                unknownTraffic = AmapIconUtil.getUnknowTraffic(true);
            }
            return unknownTraffic;
        }

        if (unknownTrafficAlpha == null) {
            unknownTrafficAlpha = AmapIconUtil.getUnknowTraffic(false);
        }
        return unknownTrafficAlpha;
    }

    private BitmapDescriptor getSmoothTraffic() {
        if (isHighLight()) {
            if (smoothTraffic == null) {
                smoothTraffic = AmapIconUtil.getSmoothTraffic(true);
            }
            return smoothTraffic;
        }

        if (smoothTrafficAlpha == null) {
            smoothTrafficAlpha = AmapIconUtil.getSmoothTraffic(false);
        }
        return smoothTrafficAlpha;
    }

    private BitmapDescriptor getSlowTraffic() {
        if (isHighLight()) {
            if (slowTraffic == null) {
                slowTraffic = AmapIconUtil.getSlowTraffic(true);
            }
            return slowTraffic;
        }

        if (slowTrafficAlpha == null) {
            slowTrafficAlpha = AmapIconUtil.getSlowTraffic(false);
        }
        return slowTrafficAlpha;
    }

    private BitmapDescriptor getJamTraffic() {
        if (isHighLight()) {
            if (jamTraffic == null) {
                jamTraffic = AmapIconUtil.getJamTraffic(true);
            }
            return jamTraffic;
        }

        if (jamTrafficAlpha == null) {
            jamTrafficAlpha = AmapIconUtil.getJamTraffic(false);
        }
        return jamTrafficAlpha;
    }

    private BitmapDescriptor getVeryJamTraffic() {
        if (isHighLight()) {
            if (veryJamTraffic == null) {
                veryJamTraffic = AmapIconUtil.getVeryJamTraffic(true);
            }
            return veryJamTraffic;
        }

        if (veryJamTrafficAlpha == null) {
            veryJamTrafficAlpha = AmapIconUtil.getVeryJamTraffic(false);
        }
        return veryJamTrafficAlpha;
    }

}
