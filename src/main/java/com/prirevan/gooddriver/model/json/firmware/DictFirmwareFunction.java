/*
 * Describes one firmware function offered for a vehicle and maps it to and from JSON, with two
 * nested configs. The static helpers fetch a vehicle's function list from
 * VehicleFirmwareOperation, but only when the vehicle's device supports CAN firmware updates.
 * getSupportButNoBuyFunctionList goes through several vehicles and pairs each with the functions
 * that are supported, have their commands available and have not been bought. Trouble-code
 * clearing is kept in that result only when deep check has been bought.
 */
package com.prirevan.gooddriver.model.json.firmware;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.KeyValue;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.sqlite.common.VehicleFirmwareOperation;
import com.prirevan.gooddriver.sqlite.vehicle2.command.VehicleCommandDatabaseAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DictFirmwareFunction extends BaseJson {
    public static final int DFF_ID_DEEP_CHECK = 1; // 深度检测
    public static final int DFF_ID_WINDOW_CONTROL = 2; // 升窗
    public static final int DFF_ID_TROUBLE_CODE_CLEAR = 3; // 清除故障码

    /**
     * True only for the three ids declared above; any other DFF_ID gives false.
     */
    public boolean isAppSupport() {
        int dffId = getDFF_ID();
        return dffId == DFF_ID_DEEP_CHECK || dffId == DFF_ID_WINDOW_CONTROL || dffId == DFF_ID_TROUBLE_CODE_CLEAR;
    }

    private int DFF_ID;
    private int DFF_TYPE;
    private String DFF_NAME;
    private float DFF_PRICE;
    private float DFF_PRICE_SHOW;
    private String DFF_IMG_URL;
    private String DFF_INFO;
    private FirmwareVehicleConfig FIRMWARE_VEHICLE_CONFIG;
    private FirmwareVersionConfig FIRMWARE_VERSION_CONFIG;

    @Override
    protected void fromJson(JSONObject jsonObject) {
        DFF_ID = getInt(jsonObject, "DFF_ID", 0);
        DFF_TYPE = getInt(jsonObject, "DFF_TYPE", 0);
        DFF_NAME = getString(jsonObject, "DFF_NAME");
        // DFF_PRICE falls back to 0, but DFF_PRICE_SHOW falls back to its current value, so the
        // two can act differently when getFloat falls back.
        DFF_PRICE = getFloat(jsonObject, "DFF_PRICE", 0);
        DFF_PRICE_SHOW = getFloat(jsonObject, "DFF_PRICE_SHOW", DFF_PRICE_SHOW);
        DFF_IMG_URL = getString(jsonObject, "DFF_IMG_URL");
        DFF_INFO = getString(jsonObject, "DFF_INFO");
        // Each nested config is read as a string and handed to parseObject with its target class.
        FIRMWARE_VEHICLE_CONFIG = parseObject(getString(jsonObject, "FIRMWARE_VEHICLE_CONFIG"),
                FirmwareVehicleConfig.class);
        FIRMWARE_VERSION_CONFIG = parseObject(getString(jsonObject, "FIRMWARE_VERSION_CONFIG"),
                FirmwareVersionConfig.class);
    }

    @Override
    protected void toJson(JSONObject jsonObject) {
        try {
            jsonObject.put("DFF_ID", DFF_ID);
            jsonObject.put("DFF_TYPE", DFF_TYPE);
            jsonObject.put("DFF_NAME", DFF_NAME);
            jsonObject.put("DFF_PRICE", DFF_PRICE);
            jsonObject.put("DFF_PRICE_SHOW", DFF_PRICE_SHOW);
            jsonObject.put("DFF_IMG_URL", DFF_IMG_URL);
            jsonObject.put("DFF_INFO", DFF_INFO);
            // A null config is left out rather than written. isSupport, which needs both configs,
            // will then be false after a round trip.
            if (FIRMWARE_VEHICLE_CONFIG != null) {
                jsonObject.put("FIRMWARE_VEHICLE_CONFIG", FIRMWARE_VEHICLE_CONFIG.toJsonObject());
            }
            if (FIRMWARE_VERSION_CONFIG != null) {
                jsonObject.put("FIRMWARE_VERSION_CONFIG", FIRMWARE_VERSION_CONFIG.toJsonObject());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getDFF_ID() {
        return DFF_ID;
    }

    public int getDFF_TYPE() {
        return DFF_TYPE;
    }

    public String getDFF_NAME() {
        return DFF_NAME;
    }

    public float getDFF_PRICE() {
        return DFF_PRICE;
    }

    public boolean isFree() {
        // Deep check counts as free whatever its price; any other function is free only when its
        // price is exactly 0.0.
        return DFF_PRICE == 0.0F || DFF_ID == DFF_ID_DEEP_CHECK;
    }

    public String getDFF_IMG_URL() {
        return DFF_IMG_URL;
    }

    public String getDFF_INFO() {
        return DFF_INFO;
    }

    /** 获得供用户查看的原价 **/
    public float getDFF_PRICE_SHOW() {
        return DFF_PRICE_SHOW;
    }

    public FirmwareVehicleConfig getFirmwareVehicleConfig() {
        return FIRMWARE_VEHICLE_CONFIG;
    }

    public FirmwareVersionConfig getFirmwareVersionConfig() {
        return FIRMWARE_VERSION_CONFIG;
    }

    /** 获得是否系统支持 **/
    public boolean isSupport() {
        return getFirmwareVehicleConfig() != null && getFirmwareVersionConfig() != null;
    }

    /**
     * Searches the vehicle's function list in order and returns the first entry whose id matches.
     * Returns null when the vehicle has no list or no entry matches.
     */
    public static DictFirmwareFunction getDictFirmwareFunction(USER_VEHICLE userVehicle, int DFF_ID) {
        List<DictFirmwareFunction> dictFirmwareFunctionList = getDictFirmwareFunctionList(userVehicle);
        if (dictFirmwareFunctionList != null) {
            for (DictFirmwareFunction dictFirmwareFunction : dictFirmwareFunctionList) {
                if (dictFirmwareFunction.getDFF_ID() == DFF_ID) {
                    return dictFirmwareFunction;
                }
            }
        }
        return null;
    }

    /**
     * 获得USER_VEHICLE的可更新Firmware功能列表
     */
    public static List<DictFirmwareFunction> getDictFirmwareFunctionList(USER_VEHICLE userVehicle) {
        // Returns null, not an empty list, when the vehicle is null, its device is null, or the
        // device does not support CAN firmware updates.
        return (userVehicle != null && userVehicle.getDEVICE() != null && userVehicle.getDEVICE()
                .isSupportUpdateCANFirmware()) ? VehicleFirmwareOperation.getDictFirmwareFunctionList(userVehicle
                .getUV_ID()) : null;
    }

    /**
     * 获得USER_VEHICLE的支持但未购买的Firmware功能列表
     */
    public static List<KeyValue<USER_VEHICLE, DictFirmwareFunction>> getSupportButNoBuyFunctionList(List<USER_VEHICLE> userVehicleList) {
        List<KeyValue<USER_VEHICLE, DictFirmwareFunction>> keyValueList = new ArrayList<>();
        // userVehicleList must not be null, because the for-each loop dereferences it.
        for (USER_VEHICLE userVehicle : userVehicleList) {
            List<DictFirmwareFunction> dictFirmwareFunctionList = getDictFirmwareFunctionList(userVehicle);
            if (dictFirmwareFunctionList == null) continue;
            // Walks backwards so that remove(i) does not shift entries that have not been checked
            // yet.
            for (int i = dictFirmwareFunctionList.size() - 1; i >= 0; i--) {
                if (!dictFirmwareFunctionList.get(i).isSupport()) {
                    dictFirmwareFunctionList.remove(i);
                }
            }
            if (dictFirmwareFunctionList.isEmpty()) continue;

            List<DictFirmwareFunction> supportButNoBuyFunctionList = new ArrayList<>();
            List<UserFirmwarePurchaseRecord> purchaseRecordList = UserFirmwarePurchaseRecord
                    .getFirmwarePurchaseRecordList(userVehicle);
            // Tracks whether deep check was bought. It stays false when the vehicle's list has no
            // deep check entry, and that removes trouble-code clearing below.
            boolean buyFunction = false;
            for (DictFirmwareFunction dictFirmwareFunction : dictFirmwareFunctionList) {
                boolean isBuy = UserFirmwarePurchaseRecord.isFunctionBuy(purchaseRecordList, dictFirmwareFunction);
                int DFF_ID = dictFirmwareFunction.getDFF_ID();
                boolean canAdd = false;
                switch (DFF_ID) {
                    case DFF_ID_DEEP_CHECK:
                        // Deep check is offered only when the vehicle has at least one brand
                        // command.
                        int brandCommandSize = VehicleCommandDatabaseAgent.getBrandCommandSize(userVehicle);
                        canAdd = brandCommandSize > 0;
                        buyFunction = isBuy;
                        break;
                    case DFF_ID_TROUBLE_CODE_CLEAR:
                        // Clearing is offered only when the vehicle has at least one clear
                        // command.
                        canAdd = VehicleCommandDatabaseAgent.getClearCommandSize(userVehicle) > 0;
                        break;
                    default:
                        // Window control and any other id are offered whenever they have not been
                        // bought.
                        canAdd = true;
                        break;
                }
                if (canAdd && !isBuy) supportButNoBuyFunctionList.add(dictFirmwareFunction);
            }

            // 未购买深度检测时，去除清除故障码功能
            if (!buyFunction) {
                // The loop breaks right after remove, so the for-each never steps on after the
                // list has changed. Example: with deep check not bought and clear commands
                // present, the clear function is collected above and then dropped here.
                for (DictFirmwareFunction dictFirmwareFunction : supportButNoBuyFunctionList) {
                    if (dictFirmwareFunction.getDFF_ID() == DFF_ID_TROUBLE_CODE_CLEAR) {
                        supportButNoBuyFunctionList.remove(dictFirmwareFunction);
                        break;
                    }
                }
            }

            // Each remaining function becomes one (vehicle, function) pair, so a vehicle can
            // appear several times.
            for (DictFirmwareFunction dictFirmwareFunction : supportButNoBuyFunctionList) {
                keyValueList.add(new KeyValue<>(userVehicle, dictFirmwareFunction));
            }
        }
        return keyValueList;
    }

    /**
     * Gives the display name for the three known ids and null for any other.
     */
    public static String getName(int DFF_ID) {
        switch (DFF_ID) {
            case DFF_ID_DEEP_CHECK:
                return "深度检测";
            case DFF_ID_WINDOW_CONTROL:
                return "升窗";
            case DFF_ID_TROUBLE_CODE_CLEAR:
                return "清除故障码";
            default:
                return null;
        }
    }

}
