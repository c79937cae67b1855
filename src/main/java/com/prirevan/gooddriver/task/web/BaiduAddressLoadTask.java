/*
 * Reverse-geocodes a Baidu coordinate through Baidu's geocoder v2 HTTP API and parses the reply
 * into a BaiduAddressComponent. The URL builder and parser are package-level static methods, so
 * BaiduRouteAddressLoadTask reuses them for its two lookups. The task retries up to 10 times and
 * succeeds only when a component is parsed.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.model.location.BaiduLatLng;
import com.prirevan.gooddriver.task.model.BaiduAddressComponent;
import com.prirevan.gooddriver.task.web.extra.WebResponseException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class BaiduAddressLoadTask extends BaseApiTask {
    /**
     * Asks for JSON output and adds the API key from getBaiduApiKey.
     */
    static String getUrl(BaiduLatLng baiduLatLng) {
        return "http://api.map.baidu.com/geocoder/v2/?location=" + baiduLatLng.toLatLng() + "&output=json&ak=" + getBaiduApiKey();
    }

    /**
     * Returns null for null input or a non-zero status. On status 0 it copies
     * result.formatted_address into the addressComponent object before parsing, so the bean
     * receives both.
     */
    static BaiduAddressComponent parseResult(String _jsonString) throws JSONException {
        if (_jsonString == null) return null;
        JSONObject jsonObject = new JSONObject(_jsonString);
        if (jsonObject.getInt("status") == 0) {
            JSONObject resultObject = jsonObject.getJSONObject("result");
            JSONObject addressComponentObject = resultObject.getJSONObject("addressComponent");
            addressComponentObject.put("formatted_address", resultObject.getString("formatted_address"));
            return ((BaiduAddressComponent) new BaiduAddressComponent().parseJson(addressComponentObject));
        } else {
            return null;
        }
    }

    public BaiduAddressLoadTask(BaiduLatLng _baiduLatLng) {
        super(getUrl(_baiduLatLng));
        setRetryCount(10);
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        BaiduAddressComponent baiduAddressComponent = getAddressComponent();
        if (baiduAddressComponent != null) {
            setParseResult(baiduAddressComponent);
            return TaskResult.SUCCEED;
        } else {
            // Without a parsed component there is no result, so no SUCCEED is reported.
            return null;
        }
    }

    public BaiduAddressComponent getAddressComponent() throws IOException, WebResponseException, JSONException {
        return parseResult(get());
    }
}
