/*
 * Single-method callback that receives a LocalRoute on each trip-state update.
 */
package com.prirevan.gooddriver.module.driving.listener;

import com.prirevan.gooddriver.module.driving.LocalRoute;

public interface DrivingUpdateListener
{

    /**
     * 行程状态更新
     *
     * @param routeInfo
     */
    void onUpdate(LocalRoute routeInfo);

}
