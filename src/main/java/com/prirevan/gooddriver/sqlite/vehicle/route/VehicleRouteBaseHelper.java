/*
 * An abstract VehicleBaseHelper subtype that only adds the ROUTE table name constant.
 */
package com.prirevan.gooddriver.sqlite.vehicle.route;

import com.prirevan.gooddriver.sqlite.vehicle.VehicleBaseHelper;

public abstract class VehicleRouteBaseHelper extends VehicleBaseHelper
{
    public static final String TABLE_ROUTE = "ROUTE";
}
