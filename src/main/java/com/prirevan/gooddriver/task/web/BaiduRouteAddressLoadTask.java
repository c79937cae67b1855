/*
 * Fills in a stored route's start and end address text. doLocalTask first looks the route up in
 * the local database and, when both addresses are already stored, returns them without any network
 * call. Otherwise doInBackgroundBusiness geocodes both ends through BaiduAddressLoadTask's URL and
 * parser, builds shortened address strings, writes them back to the database and returns them
 * tagged with the route id, so the next load is served locally.
 */
package com.prirevan.gooddriver.task.web;

import android.text.TextUtils;

import com.prirevan.gooddriver.model.bean.ROUTE;
import com.prirevan.gooddriver.model.bean.ROUTE_ADDRESS;
import com.prirevan.gooddriver.model.location.BaiduLatLng;
import com.prirevan.gooddriver.sqlite.vehicle.route.VehicleRouteDatabaseOperation;
import com.prirevan.gooddriver.task.model.BaiduAddressComponent;
import com.prirevan.gooddriver.task.web.extra.WebResponseException;

import java.io.IOException;

import org.json.JSONException;

/**
 * 百度路线地址加载
 */
public class BaiduRouteAddressLoadTask extends BaseApiTask {
    private BaiduLatLng start;
    private BaiduLatLng end;
    /**
     * Route id, used for the database lookup and update and stamped on every result.
     */
    private int LR_ID = 0;

    public BaiduRouteAddressLoadTask(BaiduLatLng _start, BaiduLatLng _end, int lrId) {
        super("http://api.map.baidu.com/");
        start = _start;
        end = _end;
        LR_ID = lrId;
        setRetryCount(10);
    }

    @Override
    protected TaskResult doLocalTask() {
        // A missing route or an empty start or end address falls back to the base task, which
        // leads to the network lookup.
        ROUTE route = VehicleRouteDatabaseOperation.getRouteById(LR_ID);
        if (route == null || TextUtils.isEmpty(route.getR_START_ADDRESS()) || TextUtils.isEmpty(route.getR_END_ADDRESS())) {
            return super.doLocalTask();
        }
        ROUTE_ADDRESS routeAddress = new ROUTE_ADDRESS();
        routeAddress.setR_START_ADDRESS(route.getR_START_ADDRESS());
        routeAddress.setR_END_ADDRESS(route.getR_END_ADDRESS());
        routeAddress.setLR_ID(LR_ID);
        setParseResult(routeAddress);
        return TaskResult.SUCCEED;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        ROUTE_ADDRESS routeAddress = getRouteAddress();
        if (routeAddress != null) {
            // Saving the addresses lets a later doLocalTask for this route succeed without the
            // network.
            VehicleRouteDatabaseOperation.updateAddressById(LR_ID, routeAddress.getR_START_ADDRESS(), routeAddress.getR_END_ADDRESS());
            routeAddress.setLR_ID(LR_ID);
            setParseResult(routeAddress);
            return TaskResult.SUCCEED;
        } else {
            return null;
        }
    }

    public ROUTE_ADDRESS getRouteAddress() throws IOException, WebResponseException, JSONException {
        // The two lookups run one after the other; if the start lookup fails, the end is never
        // requested.
        BaiduAddressComponent addressStart = BaiduAddressLoadTask.parseResult(get(BaiduAddressLoadTask.getUrl(start)));
        if (addressStart == null) return null;
        BaiduAddressComponent addressEnd = BaiduAddressLoadTask.parseResult(get(BaiduAddressLoadTask.getUrl(end)));
        if (addressEnd == null) return null;
        String startProvince = format(addressStart.getProvince()), endProvince = format(addressEnd.getProvince());
        String startCity = format(addressStart.getCity()), endCity = format(addressEnd.getCity());
        String startDistrict = format(addressStart.getDistrict()), endDistrict = format(addressEnd.getDistrict());
        String startStreet = format(addressStart.getStreet()), endStreet = format(addressEnd.getStreet());

        String startAddress;
        String endAddress;
        // Only the address levels that differ are kept. Example: with the same province and city,
        // the result is district plus street; with the same province but different cities, city is
        // prefixed; with different provinces, all four levels are joined.
        if (startProvince.equals(endProvince)) {// 同省份
            if (startCity.equals(endCity)) {// 同城市
                startAddress = startDistrict + startStreet;
                endAddress = endDistrict + endStreet;
            } else {// 不同城市
                startAddress = startCity + startDistrict + startStreet;
                endAddress = endCity + endDistrict + endStreet;
            }
        } else {// 不同省份
            startAddress = startProvince + startCity + startDistrict + startStreet;
            endAddress = endProvince + endCity + endDistrict + endStreet;
        }

        ROUTE_ADDRESS routeAddress = new ROUTE_ADDRESS();
        routeAddress.setR_START_ADDRESS(startAddress);
        routeAddress.setR_END_ADDRESS(endAddress);
        return routeAddress;
    }

    /**
     * Every part goes through BaiduAddressComponent.format before comparison and joining, so
     * equals and concatenation both work on formatted values.
     */
    private static String format(String result) {
        return BaiduAddressComponent.format(result);
    }
}
