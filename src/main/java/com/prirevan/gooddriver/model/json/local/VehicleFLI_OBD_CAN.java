/*
 * Gathers a vehicle's remaining fuel from an OBD percentage and a CAN percentage or volume,
 * serializes these for upload, and derives percent, volume and range from them. setVehicle fills
 * in the IDs and the OBD flag from a USER_VEHICLE. Tank size starts at 0, so setVehicleVolume must
 * be called before a percentage can become a volume or a CAN volume a percentage. Getters prefer
 * CAN data and fall back to OBD only when OBD is supported; -1 means no usable value.
 */
package com.prirevan.gooddriver.model.json.local;

import com.prirevan.gooddriver.controler.VehicleDataControler;
import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于上传服务器的车辆油量数据，油量数据包括：百分比，体积，及来源于OBD还是CAN
 */
public class VehicleFLI_OBD_CAN extends BaseJson {
    // 油量
    private float UV_OIL_PERCENT = -1;//车辆剩余油量 百分比
    private float UV_CAN_OIL_PER = -1;//从can获取的车辆剩余油量百分比
    private float UV_CAN_OIL_VOLUME = -1;//从can获取的油箱体积
    private Date UV_OIL_UPDATE_TIME;//车辆剩余油量更新时间

    /**
     * Starts true and is recomputed by setVehicle. While false, the OBD percentage is ignored when
     * serializing, when checking support and when deriving percent or volume.
     */
    private boolean isObdSupport = true;//是否OBD设备，CAN和OBD

    private int U_ID;//账户编号
    private int UV_ID;//车辆编号

    private int vehicleVolume = 0;//用户车辆体积 升
    private float avgFuel = -1;//平均油耗
    private float leftMileage = -1;//续航

    // 只写入有效的油量数据
    public void updateVehicle(USER_VEHICLE vehicle) {
        if (UV_OIL_PERCENT > 0) vehicle.setUV_OIL_PERCENT(UV_OIL_PERCENT);
        if (UV_CAN_OIL_PER > 0) vehicle.setUV_CAN_OIL_PER(UV_CAN_OIL_PER);
        if (UV_CAN_OIL_VOLUME > 0) vehicle.setUV_CAN_OIL_VOLUME(UV_CAN_OIL_VOLUME);
        if (UV_OIL_UPDATE_TIME != null) vehicle.setUV_OIL_UPDATE_TIME(UV_OIL_UPDATE_TIME);
    }

    public VehicleFLI_OBD_CAN setVehicle(USER_VEHICLE vehicle) {
        U_ID = vehicle.getU_ID();
        UV_ID = vehicle.getUV_ID();
        // Support is any getSupportFLI result other than -1.
        isObdSupport = VehicleDataControler.getSupportFLI(vehicle) != -1;
        return this;
    }

    public boolean isSupport() {
        // CAN readings count whatever the OBD flag says; the OBD percentage counts only on an
        // OBD-capable vehicle.
        return (isObdSupport() && UV_OIL_PERCENT > 0) || UV_CAN_OIL_PER > 0 || UV_CAN_OIL_VOLUME > 0;
    }

    private boolean isObdSupport() {
        return isObdSupport;
    }

    @Override
    protected void fromJson(JSONObject jsonObject) {
        // The IDs fall back to 0, while the fuel fields get their current values as the default.
        U_ID = getInt(jsonObject, "U_ID", 0);
        UV_ID = getInt(jsonObject, "UV_ID", 0);
        UV_OIL_PERCENT = getFloat(jsonObject, "UV_OIL_PERCENT", UV_OIL_PERCENT);
        UV_CAN_OIL_PER = getFloat(jsonObject, "UV_CAN_OIL_PER", UV_CAN_OIL_PER);
        UV_CAN_OIL_VOLUME = getFloat(jsonObject, "UV_CAN_OIL_VOLUME", UV_CAN_OIL_VOLUME);
        UV_OIL_UPDATE_TIME = getTime(jsonObject, "UV_OIL_UPDATE_TIME");
    }

    @Override
    protected void toJson(JSONObject jsonObject) {
        try {
            jsonObject.put("U_ID", U_ID);
            jsonObject.put("UV_ID", UV_ID);
            // Uses >= 0, unlike updateVehicle and isSupport, so a reading of exactly 0 is uploaded
            // but not copied onto the vehicle.
            if (isObdSupport() && UV_OIL_PERCENT >= 0) jsonObject.put("UV_OIL_PERCENT", UV_OIL_PERCENT);
            if (UV_CAN_OIL_PER >= 0) jsonObject.put("UV_CAN_OIL_PER", UV_CAN_OIL_PER);
            if (UV_CAN_OIL_VOLUME >= 0) jsonObject.put("UV_CAN_OIL_VOLUME", UV_CAN_OIL_VOLUME);
            putTime(jsonObject, "UV_OIL_UPDATE_TIME", UV_OIL_UPDATE_TIME);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public VehicleFLI_OBD_CAN setOBDPercent(float oilPercent) {
        UV_OIL_PERCENT = oilPercent;
        return this;
    }

    public VehicleFLI_OBD_CAN setCANPercent(float oilPercent) {
        UV_CAN_OIL_PER = oilPercent;
        return this;
    }

    public VehicleFLI_OBD_CAN setCANVolume(float oilVolume) {
        UV_CAN_OIL_VOLUME = oilVolume;
        return this;
    }

    public VehicleFLI_OBD_CAN setUpdateTime(Date UV_OIL_UPDATE_TIME) {
        this.UV_OIL_UPDATE_TIME = UV_OIL_UPDATE_TIME;
        return this;
    }

    public Date getUpdateTime() {
        return UV_OIL_UPDATE_TIME;
    }

    public int getU_ID() {
        return U_ID;
    }

    public int getUV_ID() {
        return UV_ID;
    }

    public float getPercentFromOBD() {
        return UV_OIL_PERCENT;
    }

    public float getPercentFromCAN() {
        if (UV_CAN_OIL_PER > 0) return UV_CAN_OIL_PER;
        if (UV_CAN_OIL_VOLUME <= 0) return -1;
        if (vehicleVolume <= 0) return -1;
        // For example, 30 in a 60 tank gives 30 / 60 * 100 = 50.
        return UV_CAN_OIL_VOLUME / vehicleVolume * 100;
    }

    private float getVolumeFromOBD() {
        return UV_OIL_PERCENT <= 0 ? -1 : UV_OIL_PERCENT / 100 * vehicleVolume;
    }

    private float getVolumeFromCAN() {
        // Without a CAN percentage, the raw CAN volume is returned, which may be -1. Otherwise,
        // for example, 40 percent of a 60 tank gives 24.
        return UV_CAN_OIL_PER <= 0 ? UV_CAN_OIL_VOLUME : UV_CAN_OIL_PER / 100 * vehicleVolume;
    }

    public float getPercent() {
        float percent = getPercentFromCAN();
        if (percent > 0) return percent;
        // Without OBD support the CAN result is returned, which at this point is -1.
        if (isObdSupport()) percent = getPercentFromOBD();
        return percent;
    }

    public float getVolume() {
        float volume = getVolumeFromCAN();
        if (volume > 0) return volume;
        if (isObdSupport()) volume = getVolumeFromOBD();
        return volume;
    }

    public void setVehicleVolume(int vehicleVolume) {
        this.vehicleVolume = vehicleVolume;
    }

    public int getVehicleVolume() {
        return vehicleVolume;
    }

    public void setAvgFuel(float avgFuel) {
        this.avgFuel = avgFuel;
    }

    public float getLeftMileage() {
        if (leftMileage > 0) return leftMileage;
        float volume = getVolume();
        if (volume <= 0) return -1;
        // Range is volume divided by average consumption, times 100. For example, 30 at an average
        // of 10 gives 300, and with no average 30 / 8.88 * 100 is about 338.
        return volume / (avgFuel > 0 ? avgFuel : 8.88f/*由于需要用平均油耗来计算，这里没有平均油耗时取默认平均油耗*/) * 100;
    }

    public void setLeftMileage(float leftMileage) {
        this.leftMileage = leftMileage;
    }

    public boolean isTooLow() {
        float leftMileage = getLeftMileage();
        // A known range decides on its own. Otherwise the level is low when the percent is above 0
        // and below 10, so 9.5 is low while an unknown -1 is not.
        if (leftMileage > 0) return isLeftMileageLow(leftMileage);
        float percent = getPercent();
        return percent > 0 && percent < 10;
    }

    public static boolean isLeftMileageLow(float leftMileage) {
        // The limit is inclusive: exactly 20 counts as low.
        return leftMileage <= 20;
    }
}
