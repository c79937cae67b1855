/*
 * Caches three firmware records per vehicle for the current user: a function dictionary list, a
 * purchase record list and a version config. Lists are turned into a JSON array string with
 * BaseJson before saving, and a null list or config is saved as null. Readers return null whenever
 * the stored text is null.
 */
package com.prirevan.gooddriver.sqlite.common;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.json.firmware.DictFirmwareFunction;
import com.prirevan.gooddriver.model.json.firmware.FirmwareVersionConfig;
import com.prirevan.gooddriver.model.json.firmware.UserFirmwarePurchaseRecord;

import java.util.List;

public class VehicleFirmwareOperation extends BaseVehicleOperation {

    /**
     * The lowercase s is part of the stored key; changing this string leaves rows saved under the
     * old key unreachable.
     */
    private static final String TYPE_DICT_FIRMWARE_FUNCTION = "DICT_FIRMWARE_FUNCTIONs";

    public static int addDictFirmwareFunctionList(int vId, List<DictFirmwareFunction> list) {
        return updateOrInsertData(vId, TYPE_DICT_FIRMWARE_FUNCTION, list == null ? null : BaseJson.toJsonArray(list).toString());
    }

    public static List<DictFirmwareFunction> getDictFirmwareFunctionList(int vId) {
        String json = getData(vId, TYPE_DICT_FIRMWARE_FUNCTION);
        // Checked here so parseList is never given null.
        return json == null ? null : BaseJson.parseList(json, DictFirmwareFunction.class);
    }

    /**
     * SQLite does not enforce the column's VARCHAR(20) length, so this 29-character key is stored
     * and matched whole.
     */
    private static final String TYPE_USER_FIRMWARE_PURCHASE_RECORD = "USER_FIRMWARE_PURCHASE_RECORD";

    public static int addFirmwarePurchaseRecordList(int vId, List<UserFirmwarePurchaseRecord> list) {
        return updateOrInsertData(vId, TYPE_USER_FIRMWARE_PURCHASE_RECORD, list == null ? null : BaseJson.toJsonArray(list).toString());
    }

    public static List<UserFirmwarePurchaseRecord> getFirmwarePurchaseRecordList(int vId) {
        String json = getData(vId, TYPE_USER_FIRMWARE_PURCHASE_RECORD);
        return json == null ? null : BaseJson.parseList(json, UserFirmwarePurchaseRecord.class);
    }

    private static final String TYPE_FIRMWARE_VERSION_CONFIG = "FIRMWARE_VERSION_CONFIG";

    public static int addFirmwareVersionConfig(int vId, FirmwareVersionConfig config) {
        return updateOrInsertData(vId, TYPE_FIRMWARE_VERSION_CONFIG, config == null ? null : config.toJson());
    }

    public static FirmwareVersionConfig getFirmwareVersionConfig(int vId) {
        String json = getData(vId, TYPE_FIRMWARE_VERSION_CONFIG);
        return json == null ? null : BaseJson.parseObject(json, FirmwareVersionConfig.class);
    }
}
