/*
 * Front end for statistics reporting: each call forwards to the StatHandler singleton, which init
 * prepares with a context. Click and event reports share one path that drops null actions and
 * passes the application context. statUseApp keeps a cached timestamp so app use is reported at
 * most once per calendar day per user. statMirrorAd reports a mirror-ad click plus the shopping
 * channel it detects.
 */
package com.prirevan.gooddriver.controler;

import android.app.Activity;
import android.content.Context;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.config.TimeConfig;
import com.prirevan.gooddriver.stat.BaseStatAction;
import com.prirevan.gooddriver.stat.StatHandler;
import com.prirevan.gooddriver.stat.event.UseApp;
import com.prirevan.gooddriver.stat.page.user.vehicle.device.mirror.MirrorAd;
import com.prirevan.gooddriver.util.AppTool;
import com.prirevan.gooddriver.util.TimeUtils;

public class StatControler
{
	/**
	 * Time of the last use-app report for the current user; 0 means not yet read from TimeConfig.
	 */
	private static long appUseConfigTime = 0;

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public static void init(Context context)
	{
		StatHandler.init(context);
	}

	/**
	 * 统计点击
	 * 
	 * @param bsa
	 */
	public static void statClick(BaseStatAction bsa)
	{
		_stat(bsa);
	}

	/**
	 * 统计事件
	 * 
	 * @param bsa
	 */
	public static void statEvent(BaseStatAction bsa)
	{
		_stat(bsa);
	}

	private static void _stat(BaseStatAction bsa)
	{
		if (bsa == null)
			return;

		StatHandler.getInstance().stat(MainApp.mApp, bsa);
	}

	public static void onActivityResume(Activity activity)
	{
		StatHandler.getInstance().onActivityResume(activity);
	}

	public static void onActivityPause(Activity activity)
	{
		StatHandler.getInstance().onActivityPause(activity);
	}

	public static void onFragmentPageStart(Context context, String title)
	{
		StatHandler.getInstance().onFragmentPageStart(context, title);
	}

	public static void onFragmentPageEnd(Context context, String title)
	{
		StatHandler.getInstance().onFragmentPageEnd(context, title);
	}

	public static void statUseApp(Context context, boolean isLogin)
	{
		int userId = UserControler.getUserId();
		// With no logged-in user the cache is cleared, so after the next login the stored time is
		// read again for that user.
		if (userId > 0)
		{
			// The stored time is read from TimeConfig only while the cache is 0.
			if (appUseConfigTime == 0L)
				appUseConfigTime = TimeConfig.getUserFirstOpenTime(context, userId);

			final long now = System.currentTimeMillis();

			// 每个用户每天只统计一次
			if (appUseConfigTime == 0L || !TimeUtils.isSameDate(now, appUseConfigTime))
			{
				// A new date, or no stored time, updates both the cache and the persisted value
				// before the event is sent; a second call on the same date reports nothing.
				appUseConfigTime = now;
				TimeConfig.setUserFirstOpenTime(context, userId, now);
				StatControler.statEvent(new UseApp(isLogin));
			}
		} else
			appUseConfigTime = 0;
	}

	public static void statMirrorAd(Context context)
	{
		// The generic click is always sent. Exactly one channel click follows: the first of three
		// package checks that finds an installed app wins, with a web fallback when none is found.
		StatControler.statClick(new MirrorAd());
		if (AppTool.isAppInstall(context, "com.taobao.taobao"))
		{
			StatControler.statClick(new MirrorAd("淘宝"));
		} else if (AppTool.isAppInstall(context, "com.tmall.wireless"))
		{
			StatControler.statClick(new MirrorAd("天猫"));
		} else if (AppTool.isAppInstall(context, "com.jingdong.app.mall"))
		{
			StatControler.statClick(new MirrorAd("京东"));
		} else
		{
			StatControler.statClick(new MirrorAd("网页"));
		}
	}
}
