/*
 * Location source whose public requestLocation always requests immediately, never waiting for
 * connectivity.
 */
package com.prirevan.gooddriver.module.amap.navi;

import android.content.Context;

public class UserNaviLocation extends NaviLocation {

    public UserNaviLocation(Context context)
    {
        super(context);
    }

    @Override
    public final void requestLocation()
    {
        super.requestLocation(false);
    }

}
