package com.prirevan.gooddriver.sqlite.vehicle2;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.sqlite.BaseSqlite;

/**
 * A vehicle-data database of the application under the app's databases directory.
 */
public abstract class BaseVehicleDatabase extends BaseSqlite {

    protected BaseVehicleDatabase(String name, int version) {
        super(MainApp.mApp, name, version);
    }
}
