/*
 * Draws one route from an AmapPath onto an AMap as polylines plus start, end and way-point
 * markers, and can later tell whether a given polyline or marker belongs to it. addToMap first
 * clears anything drawn before. It then either splits the steps' traffic segments into one
 * textured polyline per run of equal traffic state, or joins all step points into one normal-route
 * polyline, and adds the markers the bit flags in mFlags allow. Textures and icons are created on
 * first use and cached in fields. removeFromMap removes only map objects, while destroy also
 * recycles every cached descriptor and drops the map and path, after which addToMap does nothing.
 */
package com.prirevan.gooddriver.gaode.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.prirevan.gooddriver.gaode.model.AmapPath;
import com.prirevan.gooddriver.gaode.model.AmapStep;
import com.prirevan.gooddriver.gaode.model.AmapTrafficState;
import com.prirevan.gooddriver.gaode.util.AmapIconUtil;
import com.prirevan.gooddriver.model.location.AmapLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义路线覆盖物
 *
 */
public class CustomWebRouteOverLay
{
    // 线路数据包装
    private AmapPath mPath;

    // 开始标记点设置标志
    private static final int FLAG_SHOW_START_POINT = 1;

    // 结束标记点设置标志
    private static final int FLAG_SHOW_END_POINT = 1 << 1;

    // 途经标记点设置标志
    private static final int FLAG_SHOW_WAY_POINT = 1 << 2;

    // 高亮线路设置标志
    private static final int FLAG_HIGHLIGHT = 1 << 3;

    // 设置的标志参数集合
    private int mFlags = FLAG_SHOW_START_POINT | FLAG_SHOW_END_POINT | FLAG_SHOW_WAY_POINT | FLAG_HIGHLIGHT;

    // 开始标记点
    private BitmapDescriptor startBitmapDescriptor;
    /**
     * Marker and polyline handles are set only by addToMap and its helpers and set back to null by
     * removeFromMap, so a non-null handle means the object is on the map now.
     */
    private Marker startMarker;

    // 结束标记点
    private BitmapDescriptor endBitmapDescriptor;
    private Marker endMarker;

    // 途经标记点
    private BitmapDescriptor wayPointBitmapDescriptor;
    /**
     * Stays null when no way point was drawn, because the list is created inside the way-point
     * loop only once a first point exists.
     */
    private List<Marker> wayMarkers;

    // 正常路线图标记
    private BitmapDescriptor normalRoute = null;
    // 未知路况图标记
    private BitmapDescriptor unknownTraffic = null;
    // 畅通图标记
    private BitmapDescriptor smoothTraffic = null;
    // 缓行图标记
    private BitmapDescriptor slowTraffic = null;
    // 拥堵图标记
    private BitmapDescriptor jamTraffic = null;
    // 极度拥堵图标记
    private BitmapDescriptor veryJamTraffic = null;

    // 未知路况图标记（非高亮）
    private BitmapDescriptor unknownTrafficAlpha = null;
    // 畅通图标记（非高亮）
    private BitmapDescriptor smoothTrafficAlpha = null;
    // 缓行图标记（非高亮）
    private BitmapDescriptor slowTrafficAlpha = null;
    // 拥堵图标记（非高亮）
    private BitmapDescriptor jamTrafficAlpha = null;
    // 极度拥堵图标记（非高亮）
    private BitmapDescriptor veryJamTrafficAlpha = null;

    // 默认的单一颜色线路
    private Polyline mDefaultPolyline;

    // 路况多彩线
    private List<Polyline> mTrafficColorfulPolylines = null;

    // 高德地图
    private AMap aMap = null;

    // 路线宽度
    private float mWidth = 40f;

    // 是否绘制路况
    private boolean isTrafficLine = true;

    // 线路图层
    private float mZIndex = 0;

    // 透明度
    private float mTransparency = 1.0f;

    /**
     * Only stores the map and path; nothing is drawn until addToMap, and a null for either makes
     * addToMap return without drawing.
     */
    public CustomWebRouteOverLay(AMap amap, AmapPath path)
    {
        this.aMap = amap;
        this.mPath = path;
    }

    /**
     * 添加标志。
     *
     * @param flags 不同类型{@code FLAG}的组合，如{@link #FLAG_SHOW_START_POINT}、
     *              {@link #FLAG_SHOW_END_POINT}、{@link #FLAG_SHOW_WAY_POINT}、
     *              {@link #FLAG_HIGHLIGHT}
     */
    private void addFlags(int flags)
    {
        // Bitwise OR sets each requested bit and leaves the others as they are, so adding a flag
        // that is already set changes nothing.
        mFlags |= flags;
    }

    /**
     * 清除指定标志。
     *
     * @param flags 不同类型{@code FLAG}的组合，如{@link #FLAG_SHOW_START_POINT}、
     *              {@link #FLAG_SHOW_END_POINT}、{@link #FLAG_SHOW_WAY_POINT}、
     *              {@link #FLAG_HIGHLIGHT}
     */
    private void clearFlags(int flags)
    {
        // Masks with the complement; for example, clearing FLAG_SHOW_WAY_POINT (4) from the
        // default 1|2|4|8 = 15 leaves 11.
        mFlags &= ~flags;
    }

    /**
     * 是否包含指定标志。
     *
     * @param flag 需要判断的标志
     *
     * @return 返回 如果包含则返回 true；否则false
     */
    private boolean containFlags(int flag)
    {
        // True only when every bit of the argument is set, so a combined mask such as 1|2 needs
        // both the start and end flags.
        return (mFlags & flag) == flag;
    }

    /**
     * 设置标志。
     *
     * @param set   如果为true，则加入标志；false则清除
     * @param flags 需要设置的标志参数
     */
    private void setFlags(boolean set, int flags)
    {
        // Flag changes only steer the next addToMap; markers and lines already on the map are not
        // touched here.
        if (set)
        { // 添加
            addFlags(flags);
        }
        else
        { // 清除
            clearFlags(flags);
        }
    }

    public AmapPath getAmapPath()
    {
        return mPath;
    }

    /**
     * 添加路线图层到地图。
     */
    public void addToMap()
    {
        // Without a map or path there is nothing to draw; since destroy nulls both, this also
        // makes addToMap a no-op after destroy.
        if (aMap == null || mPath == null)
        {
            return;
        }
        // Removing first makes repeated calls replace the drawing instead of stacking duplicate
        // polylines and markers.
        removeFromMap();
        // A path without steps draws no line but still gets its markers below.
        if (mPath.getSteps() != null)
        {
            if (isTrafficLine())
            {
                // The null splice points make the traffic lines start at the first point of the
                // first traffic segment and add no extra tail segment to a destination.
                customColorWayUpdate(null, null, mPath.getSteps());
            }
            else
            {
                // Without traffic, the points of every step are joined in order into one polyline;
                // a step with no point list is skipped.
                List<LatLng> list = new ArrayList<>();
                for (AmapStep step : mPath.getSteps())
                {
                    List<AmapLatLng> tmpList = step.getLatLngs();
                    if (tmpList != null)
                    {
                        for (AmapLatLng point : tmpList)
                        {
                            list.add(new LatLng(point.getLat(), point.getLng(), false));
                        }
                    }
                }
                // A polyline is created only when at least one point was collected, so
                // mDefaultPolyline can stay null even in this branch.
                if (!list.isEmpty())
                {
                    mDefaultPolyline = aMap.addPolyline((setPolylineOptions(new PolylineOptions().addAll(list)
                            .setCustomTexture(getNormalRoute()))));
                }
            }
        }
        // 显示出发点
        if (isShowStartPoint())
        {
            // Start, end and way markers all use z-index 3, and the start and end markers are
            // skipped when the path gives no point.
            AmapLatLng startPoint = mPath.getOrigin();
            if (startPoint != null)
            {
                startMarker = aMap.addMarker(new MarkerOptions()
                        .zIndex(3.0f)
                        .position(new LatLng(startPoint.getLat(), startPoint.getLng())).icon(getStartBitmapDescriptor()));
            }
        }

        // 显示终点
        if (isShowEndPoint())
        {
            AmapLatLng endPoint = mPath.getDestination();
            if (endPoint != null)
            {
                endMarker = aMap.addMarker(new MarkerOptions()
                        .zIndex(3.0f)
                        .position(new LatLng(endPoint.getLat(), endPoint.getLng())).icon(getEndBitmapDescriptor()));
            }
        }

        // 显示途经点
        if (isShowWayPoint())
        {
            List<AmapLatLng> wayPointList = mPath.getWayPoints();
            if (wayPointList != null)
            {
                for (AmapLatLng point : wayPointList)
                {
                    // Sized to the way-point count on the first point, so an empty list leaves
                    // wayMarkers null.
                    if (wayMarkers == null)
                    {
                        wayMarkers = new ArrayList<>(wayPointList.size());
                    }
                    // getWayBitmapDescriptor loads no default icon, so the icon here is whatever
                    // setWayBitmapDescriptor stored.
                    wayMarkers.add(aMap.addMarker(new MarkerOptions()
                            .zIndex(3.0f)
                            .position(new LatLng(point.getLat(), point.getLng())).icon(getWayBitmapDescriptor())));
                }
            }
        }
    }

    /**
     * 将覆盖物从地图上移除。
     */
    public void removeFromMap()
    {
        // Each handle is removed from the map and nulled, so contains checks and later calls see
        // nothing; the cached bitmap descriptors are kept for the next addToMap.
        if (startMarker != null)
        { // 出发点
            startMarker.remove();
            startMarker = null;
        }

        if (endMarker != null)
        { // 终点
            endMarker.remove();
            endMarker = null;
        }

        if (wayMarkers != null)
        { // 途经点
            for (Marker marker : wayMarkers)
            {
                marker.remove();
            }
            // The lists are cleared and nulled, so the next drawing builds new ones.
            wayMarkers.clear();
            wayMarkers = null;
        }

        if (mDefaultPolyline != null)
        {
            mDefaultPolyline.remove();
            mDefaultPolyline = null;
        }

        if (mTrafficColorfulPolylines != null)
        {
            for (Polyline polyline : mTrafficColorfulPolylines)
            {
                polyline.remove();
            }
            mTrafficColorfulPolylines.clear();
            mTrafficColorfulPolylines = null;
        }
    }

    /**
     * 销毁覆盖物对象。
     */
    public void destroy()
    {
        // Map objects are removed before the descriptors they use are recycled.
        removeFromMap();
        if (startBitmapDescriptor != null)
        {
            startBitmapDescriptor.recycle();
            startBitmapDescriptor = null;
        }

        if (endBitmapDescriptor != null)
        {
            endBitmapDescriptor.recycle();
            endBitmapDescriptor = null;
        }

        if (wayPointBitmapDescriptor != null)
        {
            wayPointBitmapDescriptor.recycle();
            wayPointBitmapDescriptor = null;
        }

        if (normalRoute != null)
        {
            normalRoute.recycle();
            normalRoute = null;
        }

        if (unknownTraffic != null)
        {
            unknownTraffic.recycle();
            unknownTraffic = null;
        }

        if (smoothTraffic != null)
        {
            smoothTraffic.recycle();
            smoothTraffic = null;
        }

        if (slowTraffic != null)
        {
            slowTraffic.recycle();
            slowTraffic = null;
        }

        if (jamTraffic != null)
        {
            jamTraffic.recycle();
            jamTraffic = null;
        }

        if (veryJamTraffic != null)
        {
            veryJamTraffic.recycle();
            veryJamTraffic = null;
        }

        if (unknownTrafficAlpha != null)
        {
            unknownTrafficAlpha.recycle();
            unknownTrafficAlpha = null;
        }

        if (smoothTrafficAlpha != null)
        {
            smoothTrafficAlpha.recycle();
            smoothTrafficAlpha = null;
        }

        if (slowTrafficAlpha != null)
        {
            slowTrafficAlpha.recycle();
            slowTrafficAlpha = null;
        }

        if (jamTrafficAlpha != null)
        {
            jamTrafficAlpha.recycle();
            jamTrafficAlpha = null;
        }

        if (veryJamTrafficAlpha != null)
        {
            veryJamTrafficAlpha.recycle();
            veryJamTrafficAlpha = null;
        }

        // With path and map null, later addToMap calls return at once.
        mPath = null;
        aMap = null;
    }

    /**
     * 自定义路线划分
     *
     * @param startPoint 拼接路线头点
     * @param endPoint   拼接路线尾部点
     * @param steps      请求路线分段
     */
    private void customColorWayUpdate(AmapLatLng startPoint, AmapLatLng endPoint, List<AmapStep> steps)
    {
        // Created on demand because removeFromMap sets the list to null.
        if (mTrafficColorfulPolylines == null)
        {
            mTrafficColorfulPolylines = new ArrayList<Polyline>();
        }

        // list gathers the points of the current run of equal traffic state, and latlon holds the
        // last point read so that the next run can start from it.
        List<LatLng> list = new ArrayList<>();
        // The start value 0 (unknown) can't cause a flush at the first segment, because the list
        // is still empty then.
        int oldGrade = 0;
        AmapLatLng latlon = startPoint;
        for (AmapStep aStep : steps)
        {
            List<AmapTrafficState> tmcs = aStep.getTmcs();
            // Steps without traffic segments are skipped here, and segments without points are
            // skipped just below.
            if (null == tmcs)
            {
                continue;
            }
            for (int j = 0; j < tmcs.size(); j++)
            {
                AmapTrafficState v = tmcs.get(j);
                List<AmapLatLng> latlons = v.getline();

                if (null == latlons || latlons.isEmpty())
                {
                    continue;
                }

                int grade = v.getState();

                // When the state changes, the finished run is drawn with its own texture; a
                // segment in the same state as the one before only extends the current run.
                if (grade != oldGrade && list.size() > 0)
                { // 路况变化，绘制上一路况
                    addPolyline(oldGrade, list);
                    list.clear();
                }

                // Each new run begins with the last point of the previous run, so adjacent colored
                // lines share a vertex and leave no gap. Trace: states 1, 1, 2 with points
                // [a1,a2], [b1,b2], [c1] give run a1,a2,b1,b2, drawn with state 1 when c arrives,
                // then run b2,c1, drawn with state 2 after the loop.
                if (list.isEmpty() && latlon != null)
                {// 拼接点
                    list.add(new LatLng(latlon.getLat(), latlon.getLng(), false));
                }

                for (AmapLatLng llonPoint : latlons)
                { // 把point交给线

                    list.add(new LatLng(llonPoint.getLat(), llonPoint.getLng(), false));
                }
                // Remembers this segment's last point as the next join point and its state for
                // comparison with the next segment.
                latlon = latlons.get(latlons.size() - 1);
                oldGrade = grade;
            }
        }
        // Draws the final run, which the loop never draws because no later state change follows
        // it.
        if (list.size() > 0)
        {
            addPolyline(oldGrade, list);
            list.clear();
        }
        // Runs only with a destination splice point: it draws a short line from the last point
        // read to endPoint in the last state's texture. The latlon != startPoint check skips it
        // when no segment point was ever read.
        if (endPoint != null && latlon != null && latlon != startPoint)
        { // 补充拼接尾部
            list.add(new LatLng(latlon.getLat(), latlon.getLng(), false));
            list.add(new LatLng(endPoint.getLat(), endPoint.getLng(), false));
            addPolyline(oldGrade, list);
        }
    }

    /**
     * 添加Polyline线。
     *
     * @param grade      线路等级
     * @param linePoints 线路点集合
     */
    private void addPolyline(int grade, List<LatLng> linePoints)
    {
        PolylineOptions options = null;
        // Maps state codes to textures; any value outside 1 to 4, such as 0 or 5, gets the
        // unknown-traffic texture. Each getter picks the highlighted or non-highlighted variant
        // from FLAG_HIGHLIGHT at the moment of drawing.
        switch (grade)
        {
            case 1:// 畅通
                options = new PolylineOptions().setCustomTexture(getSmoothTraffic());

                break;
            case 2:// 缓行
                options = new PolylineOptions().setCustomTexture(getSlowTraffic());

                break;
            case 3:// 拥堵
                options = new PolylineOptions().setCustomTexture(getJamTraffic());

                break;
            case 4:// 极度拥堵
                options = new PolylineOptions().setCustomTexture(getVeryJamTraffic());

                break;
            case 0:// 未知路况
            default:
                options = new PolylineOptions().setCustomTexture(getUnknownTraffic());

                break;
        }
        // customColorWayUpdate, the only caller here, creates mTrafficColorfulPolylines before any
        // call, so the list is not null at this point.
        mTrafficColorfulPolylines.add(aMap.addPolyline(setPolylineOptions(options.addAll(linePoints))));
    }

    /**
     * 设置线路属性。
     *
     * @param options {@code PolylineOptions}
     *
     * @return 返回设置的{@code PolylineOptions}
     */
    private PolylineOptions setPolylineOptions(PolylineOptions options)
    {
        // Every route line gets the same width, z-index and transparency and is drawn geodesic; a
        // later setWidth reaches only lines created after it.
        return options.width(getWidth()).zIndex(getZIndex()).geodesic(true).transparency(getTransparency());
    }

    /**
     * 判断当前线路是否包含 Polyline。
     *
     * @param polyline {@code Polyline}
     *
     * @return 返回 如果包含则为true；否则false
     */
    public boolean containsPolyline(Polyline polyline)
    {
        // Checks both the single-color line and every traffic line, since which kind exists
        // depends on isTrafficLine at the last addToMap.
        if (mDefaultPolyline != null && mDefaultPolyline.equals(polyline))
        { // 单色线
            return true;
        }

        if (mTrafficColorfulPolylines != null)
        { // 路况多彩线
            for (Polyline tp : mTrafficColorfulPolylines)
            {
                if (tp.equals(polyline))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 判断当前线路是否包含 Marker。
     *
     * @param marker {@code Marker}
     *
     * @return 返回 如果包含则为true；否则false
     */
    public boolean containsMarker(Marker marker)
    {
        // Matches the start, end and every way marker; after removeFromMap all are null, so the
        // result is false.
        if (startMarker != null && startMarker.equals(marker))
        { // 出发点
            return true;
        }

        if (endMarker != null && endMarker.equals(marker))
        { // 终点
            return true;
        }

        if (wayMarkers != null)
        { // 途经点
            for (Marker m : wayMarkers)
            {
                if (m.equals(marker))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 获取当前路线线层。
     *
     * @return 返回 当前线路图层
     */
    private float getZIndex()
    {
        return mZIndex;
    }

    /**
     * 设置线路图层，{@code zIndex} 必须大于等于{@code 0f}。
     *
     * @param zIndex 线路图层索引
     */
    public void setZindex(float zIndex)
    {
        // Negative values are ignored. A valid value is stored for future lines and also pushed to
        // every polyline already on the map, so it takes effect at once.
        if (zIndex >= 0)
        {
            mZIndex = zIndex;
            if (mDefaultPolyline != null)
            {
                mDefaultPolyline.setZIndex(zIndex);
            }

            if (mTrafficColorfulPolylines != null)
            {
                for (Polyline polyline : mTrafficColorfulPolylines)
                {
                    polyline.setZIndex(zIndex);
                }
            }
        }
    }

    /**
     * 获取路线显示透明度。
     *
     * @return 返回当前路线透明度
     */
    private float getTransparency()
    {
        return mTransparency;
    }

    /**
     * 设置当前路线透明度，范围在{@code 0}到{@code 1}
     *
     * @param transparency 路线透明度
     */
    public void setTransparency(float transparency)
    {
        // Values outside 0 to 1 inclusive are ignored; a valid one such as 0.5 is stored and
        // applied to existing polylines at once.
        if (transparency >= 0 && transparency <= 1)
        {
            mTransparency = transparency;
            if (mDefaultPolyline != null)
            {
                mDefaultPolyline.setTransparency(transparency);
            }

            if (mTrafficColorfulPolylines != null)
            {
                for (Polyline polyline : mTrafficColorfulPolylines)
                {
                    polyline.setTransparency(transparency);
                }
            }
        }
    }

    /**
     * 设置是否绘制路况。
     *
     * @param enable 如果为true；否则false
     */
    public void setTrafficLine(boolean enable)
    {
        // Read only by addToMap, so switching between traffic and single-color lines needs another
        // addToMap call.
        isTrafficLine = enable;
    }

    /**
     * 获取是否绘制路况。
     *
     * @return 如果为true；否则false
     */
    private boolean isTrafficLine()
    {
        return isTrafficLine;
    }

    /**
     * 设置当前路线宽度。
     *
     * @param width {@code 路线宽度}
     */
    public void setWidth(float width)
    {
        // Zero or negative widths are ignored; unlike zIndex and transparency, existing lines keep
        // their old width until they are drawn again.
        if (width > 0)
        {
            mWidth = width;
        }
    }

    /**
     * 获取当前路线宽度。
     *
     * @return 返回路线宽度
     */
    private float getWidth()
    {
        return mWidth;
    }

    /**
     * 设置显示途经点标记。
     *
     * @param show 如果为true；否则false
     */
    public void setShowWayPoint(boolean show)
    {
        setFlags(show, FLAG_SHOW_WAY_POINT);
    }

    /**
     * 设置显示出发点标记。
     *
     * @param show 如果为true；否则false
     */
    public void setShowStartPoint(boolean show)
    {
        setFlags(show, FLAG_SHOW_START_POINT);
    }

    /**
     * 设置显示终点标记。
     *
     * @param show 如果为true；否则false
     */
    public void setShowEndPoint(boolean show)
    {
        setFlags(show, FLAG_SHOW_END_POINT);
    }

    /**
     * 设置高亮线路。
     *
     * @param highlight 如果为true；否则false
     */
    public void setHighLight(boolean highlight)
    {
        // Affects only the traffic textures picked at the next draw; the single-color line uses
        // getNormalRoute whatever this is set to.
        setFlags(highlight, FLAG_HIGHLIGHT);
    }

    /**
     * 是否显示出发点标记。
     *
     * @return 返回 如果显示则为true；否则false
     */
    private boolean isShowStartPoint()
    {
        return containFlags(FLAG_SHOW_START_POINT);
    }

    /**
     * 是否显示终点标记。
     *
     * @return 返回 如果显示则为true；否则false
     */
    private boolean isShowEndPoint()
    {
        return containFlags(FLAG_SHOW_END_POINT);
    }

    /**
     * 是否显示途经点标记。
     *
     * @return 返回 如果显示则为true；否则false
     */
    private boolean isShowWayPoint()
    {
        return containFlags(FLAG_SHOW_WAY_POINT);
    }

    /**
     * 获取是否是高亮线路。
     *
     * @return 返回 如果为true；否则false
     */
    public boolean isHighLight()
    {
        return containFlags(FLAG_HIGHLIGHT);
    }

    /**
     * 设置开始标记点图标。
     *
     * @param bitmapDescriptor {@code BitmapDescriptor}
     */
    public void setStartBitmapDescriptor(BitmapDescriptor bitmapDescriptor)
    {
        // The previously cached icon is recycled before being replaced, so the overlay takes over
        // the new descriptor and recycles it on the next replacement or in destroy.
        if (startBitmapDescriptor != null)
        {
            startBitmapDescriptor.recycle();
        }
        startBitmapDescriptor = bitmapDescriptor;
    }

    /**
     * 设置结束标记点图标。
     *
     * @param bitmapDescriptor {@code BitmapDescriptor}
     */
    public void setEndBitmapDescriptor(BitmapDescriptor bitmapDescriptor)
    {
        if (endBitmapDescriptor != null)
        {
            endBitmapDescriptor.recycle();
        }
        endBitmapDescriptor = bitmapDescriptor;
    }

    /**
     * 设置途经点标记点图标。
     *
     * @param bitmapDescriptor {@code BitmapDescriptor}
     */
    public void setWayBitmapDescriptor(BitmapDescriptor bitmapDescriptor)
    {
        if (wayPointBitmapDescriptor != null)
        {
            wayPointBitmapDescriptor.recycle();
        }
        wayPointBitmapDescriptor = bitmapDescriptor;
    }

    /**
     * 获取开始标记点图标。
     *
     * @return 返回 {@code BitmapDescriptor}
     */
    private BitmapDescriptor getStartBitmapDescriptor()
    {
        // Falls back to the start icon from AmapIconUtil when none was set; the result is cached
        // and recycled by destroy.
        if (startBitmapDescriptor == null)
        {
            startBitmapDescriptor = AmapIconUtil.getStartPoint();
        }
        return startBitmapDescriptor;
    }

    /**
     * 获取结束标记点图标。
     *
     * @return 返回 {@code BitmapDescriptor}
     */
    private BitmapDescriptor getEndBitmapDescriptor()
    {
        if (endBitmapDescriptor == null)
        {
            endBitmapDescriptor = AmapIconUtil.getEndPoint();
        }
        return endBitmapDescriptor;
    }

    /**
     * 获取途经点标记点图标。
     *
     * @return 返回 {@code BitmapDescriptor}。
     */
    private BitmapDescriptor getWayBitmapDescriptor()
    {
        // Unlike start and end, no default is loaded; the result is whatever
        // setWayBitmapDescriptor stored, possibly null.
        return wayPointBitmapDescriptor;
    }

    /**
     * 获取 正常路线图标 {@code BitmapDescriptor}
     *
     * @return 返回 {@code BitmapDescriptor}
     */
    private BitmapDescriptor getNormalRoute()
    {
        // Cached after first creation and not affected by the highlight flag.
        if (normalRoute == null)
        {
            normalRoute = AmapIconUtil.getNormalRoute();
        }

        return normalRoute;
    }

    /**
     * 获取 未知路况路线图标 {@code BitmapDescriptor}
     *
     * @return 返回{@code BitmapDescriptor}。
     */
    private BitmapDescriptor getUnknownTraffic()
    {
        // Highlighted and non-highlighted textures are cached in separate fields, so toggling
        // highlight between draws builds each variant at most once until destroy.
        if (isHighLight())
        {
            if (unknownTraffic == null)
            {
                unknownTraffic = AmapIconUtil.getUnknowTraffic(true);
            }

            return unknownTraffic;
        }
        else
        {
            if (unknownTrafficAlpha == null)
            {
                unknownTrafficAlpha = AmapIconUtil.getUnknowTraffic(false);
            }

            return unknownTrafficAlpha;
        }
    }

    /**
     * 获取 畅通路线图标 {@code BitmapDescriptor}
     *
     * @return 返回 {@code BitmapDescriptor}
     */
    private BitmapDescriptor getSmoothTraffic()
    {
        // Same two-field cache as the other traffic getters, used for state 1.
        if (isHighLight())
        {
            if (smoothTraffic == null)
            {
                smoothTraffic = AmapIconUtil.getSmoothTraffic(true);
            }

            return smoothTraffic;
        }
        else
        {
            if (smoothTrafficAlpha == null)
            {
                smoothTrafficAlpha = AmapIconUtil.getSmoothTraffic(false);
            }

            return smoothTrafficAlpha;
        }
    }

    /**
     * 获取 缓行路线图标 {@code BitmapDescriptor}
     *
     * @return 返回{@code BitmapDescriptor}
     */
    private BitmapDescriptor getSlowTraffic()
    {
        if (isHighLight())
        {
            if (slowTraffic == null)
            {
                slowTraffic = AmapIconUtil.getSlowTraffic(true);
            }

            return slowTraffic;
        }
        else
        {
            if (slowTrafficAlpha == null)
            {
                slowTrafficAlpha = AmapIconUtil.getSlowTraffic(false);
            }

            return slowTrafficAlpha;
        }
    }

    /**
     * 获取 拥堵路线图标 {@code BitmapDescriptor}
     *
     * @return 返回 {@code BitmapDescriptor}
     */
    private BitmapDescriptor getJamTraffic()
    {
        if (isHighLight())
        {
            if (jamTraffic == null)
            {
                jamTraffic = AmapIconUtil.getJamTraffic(true);
            }

            return jamTraffic;
        }
        else
        {
            if (jamTrafficAlpha == null)
            {
                jamTrafficAlpha = AmapIconUtil.getJamTraffic(false);
            }

            return jamTrafficAlpha;
        }
    }

    /**
     * 获取 极度拥堵路线图标 {@code BitmapDescriptor}
     *
     * @return 返回 {@code BitmapDescriptor}
     */
    private BitmapDescriptor getVeryJamTraffic()
    {
        // Same two-field cache, used for state 4.
        if (isHighLight())
        {
            if (veryJamTraffic == null)
            {
                veryJamTraffic = AmapIconUtil.getVeryJamTraffic(true);

            }

            return veryJamTraffic;
        }
        else
        {
            if (veryJamTrafficAlpha == null)
            {
                veryJamTrafficAlpha = AmapIconUtil.getVeryJamTraffic(false);
            }

            return veryJamTrafficAlpha;
        }
    }

}
