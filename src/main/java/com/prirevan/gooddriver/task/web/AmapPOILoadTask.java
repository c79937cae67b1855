/*
 * Searches points of interest either by keyword with an optional city or around a coordinate for
 * one of two category codes, then parses each entry of the reply's "pois" array into a model. The
 * constructor used decides both the URL and the final type field, and doInBackgroundBusiness
 * switches on that field: keyword searches give AmapPOILocation items, nearby searches give gas
 * station or park items. The parsed list, possibly empty, is the task's result.
 */
package com.prirevan.gooddriver.task.web;

import android.net.Uri;
import android.text.TextUtils;

import com.prirevan.gooddriver.gaode.model.AmapPOIGasStation;
import com.prirevan.gooddriver.gaode.model.AmapPOILocation;
import com.prirevan.gooddriver.gaode.model.AmapPOIPark;
import com.prirevan.gooddriver.model.location.AmapLatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 高德数据-搜索
 *
 */
public class AmapPOILoadTask extends BaseApiTask {

    private static final String TYPE_CODE_GAS_STATION = "0101";// 汽油站
    private static final String TYPE_CODE_PARK = "1509";// 停车
    /**
     * Private, so it is set only by the keyword constructor; callers of the coordinate constructor
     * must pass TYPE_GAS_STATION or TYPE_PARK.
     */
    private static final int TYPE_ALL = 0;
    public static final int TYPE_GAS_STATION = 1;
    public static final int TYPE_PARK = 2;

    private final int type;

    /**
     * page=1, offset=10 and radius=5000 are fixed, so each task fetches just that one page around
     * the point.
     */
    private static String getAroundUrl(AmapLatLng latLng, String type) {
        return "https://restapi.amap.com/v3/place/around?&output=json&extensions=base&page=1&offset=10&radius=5000&key="
                + getAmapApiKey() + "&location=" + latLng.toLngLat() + "&types=" + type;
    }

    /**
     * Keywords and city are URI-encoded; a null or empty city leaves out the city parameter, and
     * null keywords throw before the super constructor runs.
     */
    private static String getKeywordUrl(String keywords, String city) {
        if (keywords == null) {
            throw new IllegalArgumentException("keywords= is null");
        }
        return "https://restapi.amap.com/v3/place/text?&output=json&extensions=base&page=1&offset=10&key="
                + getAmapApiKey() + "&keywords=" + Uri.encode(keywords) + (TextUtils.isEmpty(city) ? "" : ("&city=" + Uri.encode(city)));
    }

    /**
     * Any other value, TYPE_ALL (0) included, throws IllegalArgumentException, so the coordinate
     * constructor fails during construction for an unsupported type.
     */
    private static String getTypeCode(int type) {
        switch (type) {
            case TYPE_GAS_STATION:
                return TYPE_CODE_GAS_STATION;
            case TYPE_PARK:
                return TYPE_CODE_PARK;
        }

        throw new IllegalArgumentException("type=" + type);
    }

    public AmapPOILoadTask(String keywords, String city) {
        super(getKeywordUrl(keywords, city));
        this.type = TYPE_ALL;
    }

    public AmapPOILoadTask(AmapLatLng latLng, int type) {
        super(getAroundUrl(latLng, getTypeCode(type)));
        this.type = type;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        String text = get();
        if (text == null) {
            return null;
        }

        JSONObject json = new JSONObject(text);
        if (!isAmapResultOK(json)) {
            return null;
        }

        // An empty array still yields an empty list and SUCCEED.
        JSONArray array = json.getJSONArray("pois");
        List<Object> list = new ArrayList<>();
        int i = 0;
        switch (type) {
            case TYPE_ALL:
                i = 0;
                for (; i < array.length(); i++) {
                    list.add((AmapPOILocation) new AmapPOILocation().parseJson(array.getJSONObject(i)));
                }
                break;
            case TYPE_GAS_STATION:
                i = 0;
                for (; i < array.length(); i++) {
                    list.add((AmapPOIGasStation) new AmapPOIGasStation().parseJson(array.getJSONObject(i)));
                }
                break;
            case TYPE_PARK:
                i = 0;
                for (; i < array.length(); i++) {
                    list.add((AmapPOIPark) new AmapPOIPark().parseJson(array.getJSONObject(i)));
                }
                break;
            // The constructors only ever store 0, 1 or 2, so this branch is not reached through
            // them.
            default:
                throw new RuntimeException();
        }

        setParseResult(list);
        return TaskResult.SUCCEED;
    }

}
