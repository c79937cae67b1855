/*
 * Produces start and end address texts for a stored route identified by LR_ID. doLocalTask answers
 * from the ROUTE row when both saved addresses are non-empty; otherwise doInBackgroundBusiness
 * reverse-geocodes both endpoints through AmapAddressLoadTask's static helpers, retries with
 * BaiduRouteAddressLoadTask when the result lacks a start address, then stores the texts with
 * updateAddressById and returns them. getRouteAddress passes its own per-endpoint URLs to get,
 * separate from the base URL given to super.
 */
package com.prirevan.gooddriver.task.web;

import android.text.TextUtils;

import com.prirevan.gooddriver.model.bean.ROUTE;
import com.prirevan.gooddriver.model.bean.ROUTE_ADDRESS;
import com.prirevan.gooddriver.model.location.AmapLatLng;
import com.prirevan.gooddriver.module.amap.model.AmapAddressComponent;
import com.prirevan.gooddriver.sqlite.vehicle.route.VehicleRouteDatabaseOperation;
import com.prirevan.gooddriver.task.web.extra.WebResponseException;

import java.io.IOException;

import org.json.JSONException;

/**
 * 高德地址
 *
 */

public class AmapRouteAddressLoadTask extends BaseApiTask {

    private AmapLatLng start;
    private AmapLatLng end;

    /**
     * Used for the database lookup and update and stamped onto every returned ROUTE_ADDRESS.
     */
    private int LR_ID = 0;

    public AmapRouteAddressLoadTask(AmapLatLng start, AmapLatLng end, int LR_ID) {
        super("https://restapi.amap.com/");

        this.start = start;
        this.end = end;
        this.LR_ID = LR_ID;

        setRetryCount(10);
    }

    @Override
    protected TaskResult doLocalTask() {
        ROUTE mRoute = VehicleRouteDatabaseOperation.getRouteById(LR_ID);

        // Both saved addresses must be non-empty; with either one missing the decision goes to
        // super.doLocalTask.
        if (mRoute != null && !TextUtils.isEmpty(mRoute.getR_START_ADDRESS()) && !TextUtils
                .isEmpty(mRoute.getR_END_ADDRESS())) {
            ROUTE_ADDRESS routeAddress = new ROUTE_ADDRESS();
            routeAddress.setR_START_ADDRESS(mRoute.getR_START_ADDRESS());
            routeAddress.setR_END_ADDRESS(mRoute.getR_END_ADDRESS());
            routeAddress.setLR_ID(LR_ID);
            setParseResult(routeAddress);
            return TaskResult.SUCCEED;
        }

        return super.doLocalTask();
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        ROUTE_ADDRESS routeAddress = getRouteAddress();

        if (routeAddress != null) {
            // When the Amap result has no start address, the lookup is repeated with
            // Baidu-converted coordinates; a null from that lookup ends in returning null.
            if (routeAddress.getR_START_ADDRESS() == null) {
                routeAddress = new BaiduRouteAddressLoadTask(start.toBaidu(), end.toBaidu(), LR_ID).getRouteAddress();
            }

            if (routeAddress != null) {
                // Writing the texts back lets doLocalTask answer from the database the next time
                // for the same LR_ID.
                VehicleRouteDatabaseOperation.updateAddressById(LR_ID, routeAddress.getR_START_ADDRESS(),
                        routeAddress.getR_END_ADDRESS());
                routeAddress.setLR_ID(LR_ID);

                setParseResult(routeAddress);
                return TaskResult.SUCCEED;
            }
        }

        return null;
    }

    private ROUTE_ADDRESS getRouteAddress() throws IOException, WebResponseException, JSONException {
        // The start point is geocoded first, and a null result returns null before the end point
        // is requested.
        final AmapAddressComponent startAddress = AmapAddressLoadTask.parseResult(get(
                AmapAddressLoadTask.getUrl(start, true)));

        if (startAddress == null) {
            return null;
        }
        String startPro = "";
        String startCity = "";
        String startDis = "";
        String startTown = "";

        // A district of "[]" returns a bare ROUTE_ADDRESS at once, without requesting the end
        // point.
        if ("[]".equals(startAddress.getDistrict())){
            return new ROUTE_ADDRESS();
        }

        startPro = format(startAddress.getProvince());
        startCity = format(startAddress.getCity());
        startDis = format(startAddress.getDistrict());
        startTown = format(startAddress.getTownship());

        // 终点地址解析
        final AmapAddressComponent endAddress = AmapAddressLoadTask.parseResult(get(
                AmapAddressLoadTask.getUrl(end, true)));

        if (endAddress == null) {
            return null;
        }

        if ("[]".equals(endAddress.getDistrict())){
            return new ROUTE_ADDRESS();
        }
        String endPro = "";
        String endCity = "";
        String endDis = "";
        String endTown = "";


        endPro = format(endAddress.getProvince());
        endCity = format(endAddress.getCity());
        endDis = format(endAddress.getDistrict());
        endTown = format(endAddress.getTownship());

        String sAddr = "", eAddr = "";

        // Detail shrinks as the endpoints share more: different provinces give
        // province+city+district+township, same province but different city start from the city,
        // and same city uses the POI names, or district+township when either POI is null.
        if (startPro.equals(endPro)) {
            if (startCity.equals(endCity)) {
                sAddr = startAddress.getPoi();
                eAddr = endAddress.getPoi();

                if (sAddr == null || eAddr == null) {
                    sAddr = startDis + startTown;
                    eAddr = endDis + endTown;
                }
            } else {
                sAddr = startCity + startDis + startTown;
                eAddr = endCity + endDis + endTown;
            }
        } else {
            sAddr = startPro + startCity + startDis + startTown;
            eAddr = endPro + endCity + endDis + endTown;
        }

        ROUTE_ADDRESS routeAddress = new ROUTE_ADDRESS();
        routeAddress.setR_START_ADDRESS(sAddr);
        routeAddress.setR_END_ADDRESS(eAddr);

        return routeAddress;
    }

    /**
     * Values that AmapAddressComponent.isEmpty rejects become "", so they add nothing to the
     * concatenated addresses.
     */
    private static String format(String address) {
        return AmapAddressComponent.isEmpty(address) ? "" : address;
    }
}
