/*
 * Wraps a DictCamera so the shared table code can hand it back from cursor reads.
 */
package com.prirevan.gooddriver.camera.data.db;

import com.prirevan.gooddriver.camera.data.DictCamera;
import com.prirevan.gooddriver.db.BaseTableModelAgent;

class DictCameraAgent extends BaseTableModelAgent<DictCamera>
{
    DictCameraAgent(DictCamera oClass)
    {
        super(oClass);
    }
}
