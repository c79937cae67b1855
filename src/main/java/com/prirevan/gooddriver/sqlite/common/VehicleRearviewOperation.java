/*
 * Persists per-vehicle rearview data (ride request, IoT terminal, latest HUD data, MQTT client
 * info) and per-user usage statistics as JSON strings in the store of BaseVehicleOperation, with
 * each slot keyed by an id plus one of the type constants. Every add serializes its model with
 * toJson and passes it to updateOrInsertData, so a repeated add for the same id and type goes
 * through the same upsert. Every remove sends null as the payload through that same call. Every
 * get fetches the string with getData and returns null when none is stored; otherwise it parses
 * the string into a fresh model instance.
 */
package com.prirevan.gooddriver.sqlite.common;

import com.prirevan.gooddriver.task.model.LastHudData;
import com.prirevan.gooddriver.task.model.UserHudClient;
import com.prirevan.gooddriver.task.model.UserIOTData;
import com.prirevan.gooddriver.task.model.UserRearviewUsage;
import com.prirevan.gooddriver.task.model.UserRearviewUsageDetail;
import com.prirevan.gooddriver.task.model.UserRideRequest;

public class VehicleRearviewOperation extends BaseVehicleOperation
{
    /**
     * The type keys keep apart the kinds of data stored under the same vehicle id, so changing a
     * value leaves rows written under the old string unreachable by these methods.
     */
    private static final String TYPE_VEHICLE_RIDE_REQUEST = "VEHICLE_RIDE_REQUEST";//行程请求
    private static final String TYPE_VEHICLE_IOT_DATA = "VEHICLE_IOT_DATA";//IOT终端
    private static final String TYPE_VEHICLE_HUD_DATA = "VEHICLE_HUD_DATA";//最新HUD数据
    private static final String TYPE_VEHICLE_MQTT_CLIENT = "VEHICLE_MQTT_CLIENT";//mqtt模块信息

    public static int addRequestData(UserRideRequest request) {
        return updateOrInsertData(request.getUV_ID(), TYPE_VEHICLE_RIDE_REQUEST, request.toJson());
    }

    public static int removeRequestData(int uv_id) {
        return updateOrInsertData(uv_id, TYPE_VEHICLE_RIDE_REQUEST, null);
    }

    public static UserRideRequest getRequestData(int uv_id) {
        String json = getData(uv_id, TYPE_VEHICLE_RIDE_REQUEST);
        // parseJson is called on a throwaway instance and its result is cast back, so the cast
        // relies on parseJson returning an object of the receiver's class.
        return json != null ? (UserRideRequest) new UserRideRequest().parseJson(json) : null;
    }

    public static int addIOTData(UserIOTData iot_data) {
        return updateOrInsertData(iot_data.getUV_ID(), TYPE_VEHICLE_IOT_DATA, iot_data.toJson());
    }

    public static int removeIOTData(int uv_id) {
        return updateOrInsertData(uv_id, TYPE_VEHICLE_IOT_DATA, null);
    }

    public static UserIOTData getIOTData(int uv_id) {
        String json = getData(uv_id, TYPE_VEHICLE_IOT_DATA);
        return json != null ? (UserIOTData) new UserIOTData().parseJson(json) : null;
    }

    public static int addHudData(LastHudData hUDData) {
        return updateOrInsertData(hUDData.getUV_ID(), TYPE_VEHICLE_HUD_DATA, hUDData.toJson());
    }

    public static int removeHudData(int uv_id) {
        return updateOrInsertData(uv_id, TYPE_VEHICLE_HUD_DATA, null);
    }

    public static LastHudData getHudData(int uv_id) {
        String json = getData(uv_id, TYPE_VEHICLE_HUD_DATA);
        return json != null ? (LastHudData) new LastHudData().parseJson(json) : null;
    }

    /**
     * The slot is keyed by the client's UV_ID, so each vehicle has one MQTT client slot, and a
     * later add for the same vehicle goes to that same slot.
     */
    public static int addMqttClient(UserHudClient client) {
        return updateOrInsertData(client.getUV_ID(), TYPE_VEHICLE_MQTT_CLIENT, client.toJson());
    }

    public static UserHudClient getMqttClient(int uv_id) {
        String json = getData(uv_id, TYPE_VEHICLE_MQTT_CLIENT);
        return json != null ? (UserHudClient) new UserHudClient().parseJson(json) : null;
    }

    //=============================行车卫士=============================
    private static final String TYPE_USER_USAGE_DETAIL = "USER_USAGE_DETAIL";//行车卫士详情
    private static final String TYPE_USER_USAGE = "USER_USAGE";//行车卫士统计

    /**
     * These user-level entries are keyed by getU_ID rather than a vehicle id, and only the type
     * strings keep them apart from vehicle entries that have the same number.
     */
    public static int addDetail(UserRearviewUsageDetail detail) {
        return updateOrInsertData(detail.getU_ID(), TYPE_USER_USAGE_DETAIL, detail.toJson());
    }

    public static int removeDetail(int u_id) {
        return updateOrInsertData(u_id, TYPE_USER_USAGE_DETAIL, null);
    }

    public static UserRearviewUsageDetail getDetail(int u_id) {
        String json = getData(u_id, TYPE_USER_USAGE_DETAIL);
        return json != null ? (UserRearviewUsageDetail) new UserRearviewUsageDetail().parseJson(json) : null;
    }

    public static int addUsage(UserRearviewUsage usage) {
        return updateOrInsertData(usage.getU_ID(), TYPE_USER_USAGE, usage.toJson());
    }

    public static int removeUsage(int u_id) {
        return updateOrInsertData(u_id, TYPE_USER_USAGE, null);
    }

    public static UserRearviewUsage getUsage(int u_id) {
        String json = getData(u_id, TYPE_USER_USAGE);
        return json != null ? (UserRearviewUsage) new UserRearviewUsage().parseJson(json) : null;
    }
}
