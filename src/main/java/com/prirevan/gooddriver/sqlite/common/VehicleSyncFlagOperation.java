/*
 * Stores and reloads one sync-flag record per vehicle as JSON through the id-plus-type upsert of
 * BaseVehicleOperation, and the getter returns null when nothing is stored.
 */
package com.prirevan.gooddriver.sqlite.common;

import com.prirevan.gooddriver.task.model.UserSyncFlag;

public class VehicleSyncFlagOperation extends BaseVehicleOperation
{
    private static final String TYPE_USER_SYNC_FLAG = "USER_SYNC_FLAG";

    public static int updateOrInsertUserSyncFlag(UserSyncFlag sync_flag) {
        return updateOrInsertData(sync_flag.getUV_ID(), TYPE_USER_SYNC_FLAG, sync_flag.toJson());
    }

    public static UserSyncFlag getUserSyncFlag(int uv_id) {
        String json = getData(uv_id, TYPE_USER_SYNC_FLAG);
        return json == null ? null : (UserSyncFlag) new UserSyncFlag().parseJson(json);
    }
}
