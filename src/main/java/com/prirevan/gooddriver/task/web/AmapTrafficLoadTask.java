/*
 * Fetches the traffic status within 500 m of one coordinate and returns the trafficinfo
 * description text as the result. The raw reply is logged before the null check, so a missing
 * reply is written to the log as well.
 */
package com.prirevan.gooddriver.task.web;

import android.text.TextUtils;

import com.prirevan.gooddriver.model.location.AmapLatLng;
import com.prirevan.gooddriver.tool.LogHelper;

import org.json.JSONObject;

/**
 * 道路路况
 *
 */
public class AmapTrafficLoadTask extends BaseApiTask {

    private static String getUrl(AmapLatLng latLng) {
        return "https://restapi.amap.com/v3/traffic/status/circle?output=json&radius=500&key=" + getAmapApiKey()
                + "&location=" + latLng.toLngLat();
    }

    public AmapTrafficLoadTask(AmapLatLng latLng) {
        super(getUrl(latLng));
        setRetryCount(10);
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        String text = get();

        LogHelper.write(text);

        if (text == null) {
            return null;
        }

        JSONObject json = new JSONObject(text);
        if (!isAmapResultOK(json)) {
            return null;
        }

        text = json.getJSONObject("trafficinfo").getString("description");
        // An empty description returns null rather than SUCCEED, so only a non-empty text becomes
        // the result.
        if (!TextUtils.isEmpty(text)) {
            setParseResult(text);
            return TaskResult.SUCCEED;
        }

        return null;
    }

}
