/*
 * Shared widget helpers: a compact id-list formatter for logs, and a check for whether either
 * saved widget configuration exists.
 */
package com.prirevan.gooddriver_connect.module.widget;

import android.content.Context;

public abstract class BaseWidgetProviderManager
{
	/**
	 * A null array returns null, an empty one returns "", and {4, 7} gives "4;7;" with a trailing
	 * separator.
	 */
	public static String toString(int[] appWidgetIds)
	{
		StringBuilder sb = null;
		if (appWidgetIds != null)
		{
			sb = new StringBuilder();
			for (int appWidgetId : appWidgetIds)
			{
				sb.append(appWidgetId);
				sb.append(";");
			}
		}

		return (sb != null) ? sb.toString() : null;
	}

	public static boolean isShowing(final Context context)
	{
		return WidgetConfig.fromConfig_old(context) != null || WidgetConfig.fromConfig_VehicleRoad(context) != null;
	}
}
