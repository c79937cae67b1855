/*
 * Holds a per-user bit set of guide and hint flags in the UserGuideConfig preferences file, keyed
 * by the current user id. Each instance loads the stored int on first use and then keeps it in
 * memory. addFlags and clearFlags change the cached value and write it back only when it actually
 * changes. getInstance returns a new instance on each call, so a fresh instance reads storage
 * again.
 */
package com.prirevan.gooddriver.config;

import android.content.Context;

import com.prirevan.gooddriver.controler.UserControler;

public class UserGuideConfig
{
	private final Context mContext;

	private static ConfigAgent getConfigAgent(Context context)
	{
		return new ConfigAgent(context, "UserGuideConfig");
	}

	private static final String COMMOM_GUIDE_KEY_ = "COMMOM_GUIDE_KEY_";

	private static int getFlags(Context context)
	{
		return getConfigAgent(context).getInt(COMMOM_GUIDE_KEY_ + UserControler.getUserId(), 0);
	}

	private static boolean saveFlags(Context context, int flags)
	{
		return getConfigAgent(context).putInt(COMMOM_GUIDE_KEY_ + UserControler.getUserId(), flags);
	}

	public static void clearCache()
	{
	}

	/**
	 * -1 marks "not loaded yet"; enSureFlags replaces it with the stored value, which defaults to
	 * 0.
	 */
	private int flags = -1;

	private UserGuideConfig(Context context)
	{
		mContext = context.getApplicationContext();
	}

	public static UserGuideConfig getInstance(Context context)
	{
		return new UserGuideConfig(context);
	}

	/**
	 * Each constant below is a distinct single bit, so several can be combined with | and stored
	 * in one int.
	 */
	public static final int FLAG_GUIDE_SETTING_MOBILE = 1 << 0;
	public static final int FLAG_CONNECT_SUCCEED = 1 << 1;
	public static final int FLAG_GUIDE_HUD_SCROLL = 1 << 2;
	// 用户是否已经注册
	public static final int FLAG_USER_REGISTER = 1 << 3;
	public static final int FLAG_HIDE_GUIDE_DRIVING_EXPLANATION = 1 << 4;
	public static final int FLAG_HIDE_GUIDE_DRIVING_HUD_EXPLANATION = 1 << 5;
	public static final int FLAG_HIDE_GUIDE_DRIVING_NAVI_MAP = 1 << 6;

	public static final int FLAG_HIDE_GUIDE_CONNECT_ALARM = 1 << 7;
	public static final int FLAG_HIDE_GUIDE_VIOLATION_MAIN = 1 << 8;
	public static final int FLAG_HIDE_GUIDE_VIOLATION_ROUTE = 1 << 9;
	public static final int FLAG_HIDE_GUIDE_HUD_INDEX = 1 << 10;// 设置了，以后不再提示
	public static final int FLAG_HIDE_GUIDE_HUD_ITEM = 1 << 11;// 设置了，以后不再提示
	/**
	 * 省电模式提醒
	 */
	@Deprecated
	public static final int FLAG_HIDE_SAVING_POWER = 1 << 14;
	// 不要推荐购买
	public static final int FLAG_HIDE_MAINTAIN_RECOMMEND_BUY = 1 << 15;
	// Flyme系统
	@Deprecated
	public static final int FLAG_HIDE_GUIDE_FLYME_SYATEM = 1 << 12;
	// 安卓6.0引导
	public static final int FLAG_HIDE_GUIDE_MARSHMALLOW = 1 << 13;
	// -------------------------------------------------
	// 蓝牙断开提醒
	public static final int FLAG_REARVIEW_HIDE_GUIDE_CONNECT = 1 << 17;
	// 默认的HUD
	public static final int FLAG_REARVIEW_HIDE_HUD_DEFAULT = 1 << 16;
	// 硬件软件版本不符合
	public static final int FLAG_HIDE_GUIDE_FIRMWARE = 1 << 18;

	public void addFlags(int flag)
	{
		enSureFlags();
		if (!containFlags(flag))
		{
			flags |= flag;
			saveFlags(mContext, flags);
		}
	}

	public void clearFlags(int flag)
	{
		enSureFlags();
		if (containFlags(flag))
		{
			flags &= ~flag;
			saveFlags(mContext, flags);
		}
	}

	public boolean containFlags(int flag)
	{
		enSureFlags();
		// All bits of the argument must be set. With flags 0b101, 0b100 gives true but 0b110 gives
		// false, and 0 gives true.
		return (flags & flag) == flag;
	}

	private void enSureFlags()
	{
		if (flags == -1)
		{
			flags = getFlags(mContext);
		}
	}
}
