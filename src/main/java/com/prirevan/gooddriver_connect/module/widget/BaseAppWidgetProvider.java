/*
 * Base widget provider that keeps a repeating five-minute alarm sending a keep-alive broadcast to
 * VehicleRoadAppWidgetProvider. The alarm is scheduled in onEnabled and again on each onUpdate,
 * and cancelled in onDisabled. onReceive forwards that broadcast to the onKeepAlive hook for
 * subclasses to override; the other callbacks only log and defer to the framework.
 */
package com.prirevan.gooddriver_connect.module.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

public class BaseAppWidgetProvider extends AppWidgetProvider
{
	private static final String TAG = "BaseAppWidgetProvider";

	private static void logDebug(String log)
	{
		Log.d(TAG, log);
	}

	private static String getKeepAliveAction(Context context)
	{
		// Prefixing the package name keeps the action unique to this app.
		return context.getPackageName() + ".action.WIDGET_KEEP_ALIVE";
	}

	private static void keepAlive(final Context context)
	{
		Intent intent = new Intent(context, VehicleRoadAppWidgetProvider.class);
		intent.setAction(getKeepAliveAction(context));
		intent.putExtra("isAlive", true);
		// Request code 0 with the same component and action yields the same PendingIntent each
		// time, since extras play no part in matching. So setRepeating replaces the earlier alarm
		// rather than adding another, and FLAG_UPDATE_CURRENT refreshes the extras.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// 300000 ms is five minutes. ELAPSED_REALTIME does not wake the device, and the first
		// broadcast fires one interval after scheduling.
		long intervalMillis = 300000;
		am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + intervalMillis, intervalMillis, sender);
	}

	private static void cancelKeepAlive(final Context context)
	{
		Intent intent = new Intent(context, VehicleRoadAppWidgetProvider.class);
		intent.setAction(getKeepAliveAction(context));
		intent.putExtra("isAlive", false);
		// Built exactly like the keepAlive intent so the same PendingIntent is found and
		// cancelled; the differing isAlive extra does not affect the match.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
	}

	@Override
	public void onEnabled(Context context)
	{
		logDebug("onEnabled");
		super.onEnabled(context);
		keepAlive(context);
	}

	@Override
	public void onDisabled(Context context)
	{
		logDebug("onDisabled");
		super.onDisabled(context);
		cancelKeepAlive(context);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		logDebug("onUpdate appWidgetIds=" + BaseWidgetProviderManager.toString(appWidgetIds));
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		keepAlive(context);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		logDebug("onReceive action=" + intent.getAction());
		super.onReceive(context, intent);

		// Both the action and a true isAlive extra are required; a missing extra defaults to false
		// and is ignored.
		if (getKeepAliveAction(context).equals(intent.getAction()) && intent.getBooleanExtra("isAlive", false))
		{
			onKeepAlive(context);
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds)
	{
		logDebug("onDeleted appWidgetIds" + BaseWidgetProviderManager.toString(appWidgetIds));
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions)
	{
		logDebug("onAppWidgetOptionsChanged appWidgetId=" + appWidgetId + ",Bundle" + newOptions);
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
	}

	/**
	 * Called on each keep-alive broadcast; the base version only logs.
	 */
	protected void onKeepAlive(final Context context)
	{
		logDebug("onKeepAlive");
	}
}
