/*
 * Tracks, in the GUIDECONFIG preferences file, which app version code last showed the version
 * guide, and whether two "new" markers are still to be shown. The guide check compares the stored
 * code with the current one from AppTool. markAppGuideVersion stores the current code so that the
 * next check sees it.
 */
package com.prirevan.gooddriver.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.prirevan.gooddriver.util.AppTool;

public class GuideConfig
{
	/**
	 * A stored 0 means no version has been recorded yet; it is also the default when the key is
	 * missing.
	 */
	private static final int SHOW_GUIDE_VERSION = 0;
	// 引导标记 配置文件
	private static final String GUIDECONFIG = "GUIDECONFIG";
	// 第一次安装 app 版本号键值
	private static final String APPGUIDEVERSION = "APPGUIDEVERSION";
	private static final String ACC_NEW_KEY = "ACC_NEW_KEY";
	private static final String TURN_NEW_KEY = "TURN_NEW_KEY";

	private static SharedPreferences getSharedPreferences(Context context)
	{
		return context.getSharedPreferences(GUIDECONFIG, Context.MODE_PRIVATE);
	}

	private static boolean isShow(Context context, int guideVersion)
	{
		return isShow(AppTool.getVersionCode(context), guideVersion);
	}

	private static void markVersion(Context context, String key)
	{
		int versionCode = AppTool.getVersionCode(context);
		getSharedPreferences(context).edit().putInt(key, versionCode).commit();
	}

	private static int getConfigVersion(Context context, String key)
	{
		return getSharedPreferences(context).getInt(key, SHOW_GUIDE_VERSION);
	}

	/* ***************************************引导页**************************************************************************** */
	// 判断是否需要执行新版本引导
	public static int isNeedShowAppGuide(Context context)
	{
		// Returns 0 when nothing is recorded, 1 when the running version code is newer than the
		// stored one, and -1 otherwise. For example, stored 12 with current 15 gives 1, and stored
		// 15 with current 15 gives -1.
		int newcodes = getConfigVersion(context, APPGUIDEVERSION);
		if (newcodes == SHOW_GUIDE_VERSION)
		{
			return 0;
		} else
		{
			if (AppTool.getVersionCode(context) > newcodes)
				return 1;
			else
				return -1;
		}
	}

	// 记录新版本
	public static void markAppGuideVersion(Context context)
	{
		markVersion(context, APPGUIDEVERSION);
	}

	public static boolean isShowAccNew(Context context)
	{
		// Defaults to true, so the marker shows until hideAccNew stores false; the turn marker
		// works the same way.
		return getSharedPreferences(context).getBoolean(ACC_NEW_KEY, true);
	}

	public static void hideAccNew(Context context)
	{
		getSharedPreferences(context).edit().putBoolean(ACC_NEW_KEY, false).commit();
	}

	public static boolean isShowTurnNew(Context context)
	{
		return getSharedPreferences(context).getBoolean(TURN_NEW_KEY, true);
	}

	public static void hideTurnNew(Context context)
	{
		getSharedPreferences(context).edit().putBoolean(TURN_NEW_KEY, false).commit();
	}

	private static boolean isShow(int versionCode, int guideVersion)
	{
		if (guideVersion == SHOW_GUIDE_VERSION)
		{
			return true;
		} else
		{
			if (versionCode > guideVersion)
			{
				return versionCode == SHOW_GUIDE_VERSION;
			} else
			{
				return false;
			}
		}
	}
}
