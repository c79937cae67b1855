/*
 * Handles a broadcast asking for a vehicle connection, and only an "action" extra of "start"
 * triggers ConnectHandler, with the vehicle looked up by the "UV_ID" extra (0 when absent). When
 * nothing was started, because of another action or because the handler returned false,
 * ConnectAgent gets feedback(false).
 */
package com.prirevan.gooddriver.obd.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.obd.log.LogAgent;

public class ConnectReceiver extends BroadcastReceiver {
    private final static String TAG = "ConnectReceiver";

    public ConnectReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogAgent.writeLog("ConnectReceiver onReceive");

        boolean handler = false;

        String action = intent.getStringExtra("action");
        if(action != null && action.equals("start"))
        {
            handler = ConnectHandler.connectOnReceiver(context, VehicleControler.getVehicleById(intent.getIntExtra("UV_ID", 0)));
        }

        if(!handler) {
            ConnectAgent.getInstance(context).feedback(false);
        }
    }
}
