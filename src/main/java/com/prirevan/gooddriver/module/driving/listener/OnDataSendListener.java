/*
 * Deprecated callback that delivers a LocalRoute together with a DATA_ALL record.
 */
package com.prirevan.gooddriver.module.driving.listener;

import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.obd.command.DATA_ALL;

@Deprecated
public interface OnDataSendListener
{

    void onUpdate(LocalRoute localRoute, DATA_ALL dataAll);

}
