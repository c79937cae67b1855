package com.prirevan.gooddriver;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

/**
 * Installs the secondary dex files as soon as the base context is attached, before any other
 * class of the app is loaded.
 */
public abstract class BaseApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        onInstallDex();
    }

    protected void onInstallDex() {
        MultiDex.install(this);
    }
}
