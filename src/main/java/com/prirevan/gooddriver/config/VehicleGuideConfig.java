/*
 * Keeps a bit set of flags for each uv_id in the VehicleGuideConfig preferences file. Nothing is
 * cached: every add, clear or check reads the stored int for that uv_id again. Writes happen only
 * when a bit actually changes.
 */
package com.prirevan.gooddriver.config;

import android.content.Context;

public class VehicleGuideConfig
{
	private final Context mContext;

	private static ConfigAgent getConfigAgent(Context context)
	{
		return new ConfigAgent(context, "VehicleGuideConfig");
	}

	/**
	 * Followed by the uv_id, as in "VEHICLE_GUIDE_KEY_7"; missing keys read as 0.
	 */
	private static final String VEHICLE_GUIDE_KEY_ = "VEHICLE_GUIDE_KEY_";

	private static int getFlags(Context context, int uv_id)
	{
		return getConfigAgent(context).getInt(VEHICLE_GUIDE_KEY_ + uv_id, 0);
	}

	private static boolean saveFlags(Context context, int uv_id, int flags)
	{
		return getConfigAgent(context).putInt(VEHICLE_GUIDE_KEY_ + uv_id, flags);
	}

	public static void clearCache()
	{
	}

	private VehicleGuideConfig(Context context)
	{
		mContext = context.getApplicationContext();
	}

	public static VehicleGuideConfig getInstance(Context context)
	{
		return new VehicleGuideConfig(context);
	}

	/* *************************************VehicleGuideConfig Cache********************************************** */
	private int getCacheFlags(int uv_id)
	{
		return getFlags(mContext, uv_id);
	}

	private boolean saveCacheFlags(int uv_id, int flags)
	{
		return saveFlags(mContext, uv_id, flags);
	}

	public static final int FLAG_HIDE_MILEAGE_UPDATE = 1 << 0;
	/**
	 * 带有子命令的 CAN Command
	 */
	public static final int FLAG_UPLOAD_TEST_CAN_COMMAND = 1 << 1;
	/**
	 * 引导页-深度体检
	 */
	public static final int FLAG_HIDE_GUIDE_DEEP_CHECK = 1 << 2;
	public static final int FLAG_HIDE_NEW_FUNCTION_WINDOW_CONTROL = 1 << 3;
	/**
	 * 镜片定制
	 */
	public static final int FLAG_HIDE_NEW_FUNCTION_MIRROR_FILE = 1 << 4;

	public void addFlags(int uv_id, int flag)
	{
		int flags = getCacheFlags(uv_id);
		// Writes only if some requested bit is missing; stored 0b01 with flag 0b11 saves 0b11.
		if ((flags & flag) != flag)
		{
			saveCacheFlags(uv_id, (flags | flag));
		}
	}

	public void clearFlags(int uv_id, int flag)
	{
		int flags = getCacheFlags(uv_id);
		// Clears only when every bit of flag is set; stored 0b11 with flag 0b10 saves 0b01.
		if ((flags & flag) == flag)
		{
			saveCacheFlags(uv_id, (flags & ~flag));
		}
	}

	public boolean containFlags(int uv_id, int flag)
	{
		int flags = getCacheFlags(uv_id);
		return (flags & flag) == flag;
	}
}
