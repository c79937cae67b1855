/*
 * Wraps a UserCapture as the row model type used by TableCapture's BaseTable operations.
 */
package com.prirevan.gooddriver.sqlite.capture;

import com.prirevan.gooddriver.db.BaseTableModelAgent;
import com.prirevan.gooddriver.task.model.UserCapture;

class CaptureAgent extends BaseTableModelAgent<UserCapture> {
    CaptureAgent(UserCapture data) {
        super(data);
    }
}
