/*
 * Saves and reads per-type JSON for the current user, filed under vehicle id 0 rather than under a
 * real vehicle.
 */
package com.prirevan.gooddriver.sqlite.common;

class BaseUserOperation {

    static int updateOrInsertData(String ucType, String json) {
        return UserCommonDatabaseAgent.updateOrInsertData(0, ucType, json);
    }

    static String getData(String ucType) {
        return UserCommonDatabaseAgent.getData(0, ucType);
    }
}
