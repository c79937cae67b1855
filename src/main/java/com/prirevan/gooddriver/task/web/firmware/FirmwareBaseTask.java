/*
 * Common base for the firmware web tasks; it hands each task's request path to BaseNodeJsTask.
 */
package com.prirevan.gooddriver.task.web.firmware;

import com.prirevan.gooddriver.task.web.BaseNodeJsTask;

abstract class FirmwareBaseTask extends BaseNodeJsTask {

    FirmwareBaseTask(String path) {
        super(path);
    }

}
