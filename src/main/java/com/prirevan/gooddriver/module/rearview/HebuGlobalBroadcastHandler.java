/*
 * Listens for six application broadcasts on the Hebu system and sends each one to a handler. ACC
 * on and off go to RearviewBroadcastManager together with the vehicle now shown. Launch, connect
 * and detect open the mirror main activity. A data request publishes the login state through
 * HebuCardHandler. The action strings come from GooddriverBroadcast for the given context, and the
 * receiver compares against the same strings when a broadcast arrives.
 */
package com.prirevan.gooddriver.module.rearview;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.module.phone.PhoneHelper;
import com.prirevan.gooddriver.module.rearview.share.HebuCardHandler;
import com.prirevan.gooddriver.tool.ActivityHelper;
import com.prirevan.gooddriver.tool.IntentAgent;
import com.prirevan.gooddriver.ui.ClassConfig;

public class HebuGlobalBroadcastHandler
{
    /**
     * Call once per process. Each call registers another receiver on the application context, and
     * nothing in this class unregisters it.
     */
    public static void start(Application application)
    {
        // On any other system this returns before building a filter, so none of these broadcasts
        // is handled.
        if (PhoneHelper.isHebuSystem == false) return;

        IntentFilter intentFilter = new IntentFilter();
        // For ordered broadcasts, the filter priority decides where this receiver runs among the
        // other receivers of the same action.
        intentFilter.setPriority(3);
        intentFilter.addAction(GooddriverBroadcast.getAccOnAction(application));
        intentFilter.addAction(GooddriverBroadcast.getAccOffAction(application));
        intentFilter.addAction(GooddriverBroadcast.getLaunchAction(application));
        intentFilter.addAction(GooddriverBroadcast.getConnectAction(application));
        intentFilter.addAction(GooddriverBroadcast.getDetectAction(application));
        intentFilter.addAction(GooddriverBroadcast.getRequestDataAction(application));
        application.registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                String action = intent.getAction();
                // The action strings are fetched again from the receiving context instead of being
                // cached, so they match what was registered only if GooddriverBroadcast returns
                // the same values for both contexts.
                if (GooddriverBroadcast.getAccOnAction(context).equals(action))
                {
                    RearviewBroadcastManager.onAccOn(context, VehicleControler.getShowVehicle());
                } else if (GooddriverBroadcast.getAccOffAction(context).equals(action))
                {
                    RearviewBroadcastManager.onAccOff(context, VehicleControler.getShowVehicle());
                } else if (GooddriverBroadcast.getLaunchAction(context).equals(action))
                {
                    // Launch starts the activity with no action set. The connect and detect
                    // branches below copy the broadcast action onto the intent, so the activity
                    // can tell those two cases apart.
                    Intent intent0 = new Intent(context, ClassConfig.getMirrorMainActivity());
                    // The new-task flag lets the activity be started from the receiver's context,
                    // which is not an activity.
                    IntentAgent.addNewTaskFlag(intent0);
                    ActivityHelper.startActivity(context, intent0);
                } else if (GooddriverBroadcast.getConnectAction(context).equals(action))
                {
                    Intent intent0 = new Intent(context, ClassConfig.getMirrorMainActivity());
                    IntentAgent.addNewTaskFlag(intent0);
                    intent0.setAction(action);
                    ActivityHelper.startActivity(context, intent0);
                } else if (GooddriverBroadcast.getDetectAction(context).equals(action))
                {
                    Intent intent0 = new Intent(context, ClassConfig.getMirrorMainActivity());
                    IntentAgent.addNewTaskFlag(intent0);
                    intent0.setAction(action);
                    ActivityHelper.startActivity(context, intent0);
                } else if (GooddriverBroadcast.getRequestDataAction(context).equals(action))
                {
                    // The application context is passed on so the handler does not hold the
                    // receiver's short-lived context.
                    HebuCardHandler.notifyLoginState(context.getApplicationContext(), VehicleControler.getShowVehicle());
                }
            }
        }, intentFilter);
    }
}
