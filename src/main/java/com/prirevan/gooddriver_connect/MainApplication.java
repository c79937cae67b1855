/*
 * Adds a StatControler.init call to MainApp's per-process startup hook, after the base startup has
 * run.
 */
package com.prirevan.gooddriver_connect;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.controler.StatControler;

public class MainApplication extends MainApp {
    @Override
    protected void onMyProcessCreate() {
        super.onMyProcessCreate();
        //统计
        StatControler.init(this);
    }
}
