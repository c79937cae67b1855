/*
 * Starts a vehicle's web load tasks and calls back once when the counted ones have finished. It
 * also passes route requests to a HomeDataLoader built from the same context. A listener shared by
 * the counted tasks keeps a running count of started tasks that have not yet finished.
 */
package com.prirevan.gooddriver_connect.ui.handler;

import android.content.Context;

import com.prirevan.gooddriver.controler.DeviceControler;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.location.AmapLatLng;
import com.prirevan.gooddriver.task.common.Callback;
import com.prirevan.gooddriver.task.web.LoginLoadTask;
import com.prirevan.gooddriver.task.web.UserAnalysisDataLoadTask;
import com.prirevan.gooddriver.task.web.VehicleSyncFlagLoadTask;
import com.prirevan.gooddriver.task.web.VehicleTiresLoadTask;
import com.prirevan.gooddriver.task.web.VehicleTroubleCodeIgnoreLoadTask;
import com.prirevan.gooddriver.task.web.extra.WebRequestListenerAdapter;
import com.prirevan.gooddriver_connect.ui.model.HomeRoad;

class HomeDataAgent {

    private HomeDataLoader mHomeDataLoader;

    public HomeDataAgent(Context context) {
        mHomeDataLoader = new HomeDataLoader(context);
    }

    void loadWebData(final USER_VEHICLE vehicle, final Callback<Void> callback) {
        // The count lives in a one-element array so the anonymous listener can change it. Each
        // counted task adds one in onPreExecute and takes one away in onPostExecute. The callback
        // runs when the count is back at zero, which marks the end of the batch only if every
        // counted task's onPreExecute runs before the first onPostExecute.
        final int[] count = {0};
        WebRequestListenerAdapter adapter = new WebRequestListenerAdapter() {
            @Override
            public void onPreExecute() {
                count[0]++;
            }

            @Override
            public void onPostExecute() {
                count[0]--;
                if (count[0] == 0) {
                    callback.callback(null);
                }
            }
        };

        new LoginLoadTask(vehicle.getU_ID()).start(adapter);
        new VehicleSyncFlagLoadTask(vehicle).start(adapter);
        new UserAnalysisDataLoadTask(vehicle.getU_ID()).start(adapter);
        // The tire task runs only when the device version has the checked attribute, so the batch
        // counts either three or four tasks.
        if (DeviceControler.isDeviceTypeContainAtt(DeviceControler.getDeviceVersion(vehicle.getDEVICE())))
            new VehicleTiresLoadTask(vehicle).start(adapter);
        // This task is started without the adapter, so it is not counted and the callback does not
        // wait for it.
        new VehicleTroubleCodeIgnoreLoadTask(vehicle).start();

    }

    void loadNaviRoad(USER_VEHICLE uv, AmapLatLng amapLatLng, boolean isCurrentPosition, Callback<HomeRoad> callback) {
        mHomeDataLoader.loadNaviRoadData(uv, amapLatLng, isCurrentPosition, callback);
    }
}
