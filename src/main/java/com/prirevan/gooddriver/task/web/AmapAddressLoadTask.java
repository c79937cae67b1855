/*
 * Reverse-geocodes one coordinate and turns the JSON reply into an AmapAddressComponent. The
 * static getUrl and parseResult are also called directly by AmapRouteAddressLoadTask, so a single
 * run of this task and that route lookup share the same URL building and parsing.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.model.location.AmapLatLng;
import com.prirevan.gooddriver.module.amap.model.AmapAddressComponent;

import org.json.JSONException;
import org.json.JSONObject;

public class AmapAddressLoadTask extends BaseApiTask {

    // 逆地理编码
    static String getUrl(AmapLatLng latLng, boolean isExtensions) {
        return "https://restapi.amap.com/v3/geocode/regeo?output=json&key=" + getAmapApiKey() + "&location="
                + latLng.toLngLat() + (isExtensions ? "&extensions=all" : "");
    }

    static AmapAddressComponent parseResult(String text) throws JSONException {
        if (text == null) {
            return null;
        }

        JSONObject json = new JSONObject(text);
        if (!isAmapResultOK(json)) {
            return null;
        }

        JSONObject regeocode = json.getJSONObject("regeocode");
        JSONObject component = regeocode.getJSONObject("addressComponent");
        // formatted_address and the arrays are copied into addressComponent so that one parseJson
        // call on that object sees every field.
        component.put("formatted_address", regeocode.getString("formatted_address"));

        try {
            // Both puts share one try, so a missing aois array also skips pois.
            component.put("aois", regeocode.getJSONArray("aois"));
            component.put("pois", regeocode.getJSONArray("pois"));
        } catch (JSONException e) {
            // aois/pois 可能不存在，忽略
        }

        return (AmapAddressComponent) new AmapAddressComponent().parseJson(component);
    }

    public AmapAddressLoadTask(AmapLatLng latLng, boolean isExtensions) {
        super(getUrl(latLng, isExtensions));
        setRetryCount(10);
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        // Null text, a failed status and a null component all end in returning null instead of
        // SUCCEED.
        AmapAddressComponent component = parseResult(get());
        if (component != null) {
            setParseResult(component);
            return TaskResult.SUCCEED;
        }

        return null;
    }
}
