/*
 * Provider for the vehicle road widget. Updates and keep-alive ticks show the manager's cached
 * data or, when there is none, ask the manager to refresh. onReceive routes click events to the
 * view, rebuilds views from broadcast JSON, and starts refreshes on the refresh and
 * vehicle-changed actions. Removing the last widget releases the manager.
 */
package com.prirevan.gooddriver_connect.module.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class VehicleRoadAppWidgetProvider extends BaseAppWidgetProvider
{
	@Override
	public void onEnabled(Context context)
	{
		super.onEnabled(context);
	}

	@Override
	public void onDisabled(Context context)
	{
		super.onDisabled(context);
		// onDisabled runs after the last widget instance is removed, so the manager's resources
		// are released only then.
		VehicleRoadWidgetProviderManager.release(context);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		// Cached data is redrawn at once; with no cache a refresh is requested instead of drawing
		// an empty widget.
		VehicleRoadWidgetData widgetData = VehicleRoadWidgetProviderManager.getInstance(context).getLastWidgetData();
		if (widgetData == null)
		{
			VehicleRoadWidgetProviderManager.getInstance(context).refresh(null, true);
		} else
		{
			VehicleRoadWidgetProviderManager.getInstance(context).update(widgetData);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		super.onReceive(context, intent);

		// Click intents carry the widget id in the data URI's scheme-specific part and the widget
		// data as JSON in an extra keyed by the data class name; parseInt throws if that part is
		// not a number.
		if (intent.hasCategory(Intent.CATEGORY_ALTERNATIVE))
		{
			int appWidgetId = Integer.parseInt(intent.getData().getSchemeSpecificPart());
			VehicleRoadWidgetData vrwd = (VehicleRoadWidgetData) new VehicleRoadWidgetData()
					.parseJson(intent.getStringExtra(VehicleRoadWidgetData.class.getName()));
			VehicleRoadWidgetView.handleEvent(context, appWidgetId, vrwd);
		} else if (VehicleRoadWidgetProviderManager.getUpdateAction(context).equals(intent.getAction()))
		{
			VehicleRoadWidgetData vehicleRoadWidgetData = (VehicleRoadWidgetData) new VehicleRoadWidgetData()
					.parseJson(intent.getStringExtra(VehicleRoadWidgetData.class.getName()));
			// Updating by provider ComponentName pushes the same RemoteViews to every placed
			// instance of this widget.
			ComponentName provider = new ComponentName(context.getPackageName(), VehicleRoadAppWidgetProvider.class.getName());
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			appWidgetManager.updateAppWidget(provider, VehicleRoadWidgetView.getRemoteViews(context, vehicleRoadWidgetData));
		} else if (VehicleRoadWidgetProviderManager.getRefreshAction(context).equals(intent.getAction()))
		{
			VehicleRoadWidgetProviderManager.getInstance(context).refresh(null, false);
		}
		else if (VehicleRoadWidgetProviderManager.getVehicleChangedAction(context).equals(intent.getAction()))
		{
			VehicleRoadWidgetProviderManager.getInstance(context).refresh();
		}
	}

	@Override
	protected void onKeepAlive(Context context)
	{
		super.onKeepAlive(context);
		// The keep-alive tick only refreshes when nothing is cached, so widgets already showing
		// data are left alone.
		VehicleRoadWidgetData widgetData = VehicleRoadWidgetProviderManager.getInstance(context).getLastWidgetData();
		if (widgetData == null)
		{// 可手动重新刷新下
			VehicleRoadWidgetProviderManager.getInstance(context).refresh(null, true);
		}
	}
}
