/*
 * Wraps a UserCamera as the row model type used by TableUserCamera's BaseTable operations.
 */
package com.prirevan.gooddriver.sqlite.camera;

import com.prirevan.gooddriver.camera.data.UserCamera;
import com.prirevan.gooddriver.db.BaseTableModelAgent;

class UserCameraAgent extends BaseTableModelAgent<UserCamera> {
    UserCameraAgent(UserCamera data) {
        super(data);
    }
}
