/*
 * Receives callbacks from the HiCar car-operation SDK. The only callback that acts is callBackApp:
 * when the tapped shortcut's action is "index", it opens the main screen. The media callbacks
 * return null, isKeepConnect returns false, and the other callbacks do nothing.
 */
package com.prirevan.gooddriver_connect.components.service.hicar;

import android.content.Intent;
import android.os.Bundle;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.tool.LogHelper;
import com.prirevan.gooddriver_connect.ui.activity.main.MainFragmentActivity;
import com.huawei.hicarsdk.controller.AbstractCarOperationService;

public class ServiceMgr extends AbstractCarOperationService {

    @Override
    public void callBackApp(Bundle bundle) {
        // The "" default means a bundle without this key falls through the equals check instead of
        // failing on null.
        String action = bundle.getString("atomCapabilityAction", "");
        LogHelper.d("hicarService-----", "hicat点击快捷按钮" + action);
        if (action.equals("index")) {
            // A service is not an Activity context, so FLAG_ACTIVITY_NEW_TASK is required to start
            // an activity from here.
            startActivity(new Intent(MainApp.mApp, MainFragmentActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    public Bundle callMediaDestroy(Bundle bundle) {
        return null;
    }

    @Override
    public Bundle callMediaRestart(Bundle bundle) {
        return null;
    }

    @Override
    public Bundle callMediaStart(Bundle bundle) {
        return null;
    }

    @Override
    public void hiCarStarted(Bundle bundle) {

    }

    @Override
    public void hiCarStopped(Bundle bundle) {

    }

    @Override
    public boolean isKeepConnect() {
        return false;
    }

    @Override
    public void removeCard(int i) {

    }
}
