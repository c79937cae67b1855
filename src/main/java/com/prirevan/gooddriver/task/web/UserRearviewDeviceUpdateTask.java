/*
 * Posts one field of a rearview device to the update endpoint, along with the user id, the vehicle
 * id and, when set, the device id and name. The public constructors choose the field. Without a
 * token, URD_ICCID is sent and the base class's token request stays on. With a token, URD_STATE is
 * sent and the given token goes in a header instead. The field value is read as a string from the
 * device's own JSON form. A positive integer reply means success.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.task.model.UserRearviewDevice;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 更新自定义后视设备
 */
public class UserRearviewDeviceUpdateTask extends BaseNodeJsTask {

    private UserRearviewDevice mDevice;

    private String key;
    private String token;

    public UserRearviewDeviceUpdateTask(UserRearviewDevice device) {
        this(device, "URD_ICCID", null);
    }

    public UserRearviewDeviceUpdateTask(UserRearviewDevice device, String token) {
        this(device, "URD_STATE", token);
    }

    private UserRearviewDeviceUpdateTask(UserRearviewDevice device, String key, String token) {
        super("UserServices/UpdRearviewDeviceData");
        mDevice = device;
        this.key = key;
        this.token = token;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        JSONObject json = new JSONObject();

        json.put("U_ID", mDevice.getU_ID());
        json.put("UV_ID", mDevice.getUV_ID());

        // The device id is sent only when positive, so a device without one is posted without
        // URD_ID.
        if (mDevice.getURD_ID() > 0) {
            json.put("URD_ID", mDevice.getURD_ID());
        }

        if (mDevice.getURD_NAME() != null) {
            json.put("URD_NAME", mDevice.getURD_NAME());
        }

        // getString throws a JSONException if the device's JSON lacks the chosen key.
        json.put(key, mDevice.toJsonObject().getString(key));

        int result = Integer.parseInt(postData(json.toString()));
        return result > 0 ? TaskResult.SUCCEED : null;
    }

    @Override
    protected boolean requestToken() {
        // Returns true only when no token was passed in; when one was, the header override below
        // supplies it.
        return token == null;
    }

    @Override
    protected Map<String, String> getHeadExtras() {
        Map<String, String> headExtras = super.getHeadExtras();

        // The base headers may be null, so a new map is created before the token is added.
        if (token != null) {
            if (headExtras == null) headExtras = new HashMap<>();

            headExtras.put("token", token);
        }

        return headExtras;
    }
}
