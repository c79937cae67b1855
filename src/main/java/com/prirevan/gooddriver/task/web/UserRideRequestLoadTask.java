/*
 * Fetches the last automatic navigation request for a user's vehicle and keeps the local copy in
 * step with it. A parsed request is stored through VehicleRearviewOperation and set as the parse
 * result. A no-record error removes the stored request for that vehicle and still succeeds. Other
 * web errors are rethrown. A null reply or a failed parse returns null.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.sqlite.common.VehicleRearviewOperation;
import com.prirevan.gooddriver.task.model.UserRideRequest;
import com.prirevan.gooddriver.task.web.extra.WebResponseException;

public class UserRideRequestLoadTask extends BaseNodeJsTask {

    private int UV_ID;

    public UserRideRequestLoadTask(USER_VEHICLE vehicle) {
        // A convenience form that takes both ids from the vehicle.
        this(vehicle.getU_ID(), vehicle.getUV_ID());
    }

    public UserRideRequestLoadTask(int userId, int vehicleId) {
        super("UserServices/getLastAutoNavigation/" + userId + "/" + vehicleId);
        // Only the vehicle id is kept, for the removal in the no-record case.
        UV_ID = vehicleId;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        try {
            String data = getData();
            if (data != null) {
                UserRideRequest request = (UserRideRequest) new UserRideRequest().parseJson(data);
                if (request != null) {
                    VehicleRearviewOperation.addRequestData(request);
                    setParseResult(request);
                    return TaskResult.SUCCEED;
                }
            }
            return null;
        } catch (WebResponseException e) {
            if (e.getError().isNoRecord()) {
                VehicleRearviewOperation.removeRequestData(UV_ID);
                return TaskResult.SUCCEED;
            } else throw e;
        }
    }
}
