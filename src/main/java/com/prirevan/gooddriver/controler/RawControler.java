/*
 * Maps the app's raw audio resources to two uses: loading short effects into a caller-supplied
 * SoundPool, and returning resource IDs in lists for playback elsewhere.
 */
package com.prirevan.gooddriver.controler;

import android.content.Context;
import android.media.SoundPool;

import com.prirevan.gooddriver.app.R;

import java.util.ArrayList;
import java.util.List;

public class RawControler
{

	/**
	 * 加载单击音频，返回音频播放ID
	 * 
	 * @param context
	 * @param soundPool
	 * @return
	 */
	public static int getClickSound(Context context, SoundPool soundPool)
	{
		// SoundPool.load returns a sound ID at once while decoding continues in the background, so
		// the caller keeps the ID and plays it once loading completes; each clip is loaded with
		// priority 1.
		return soundPool.load(context, R.raw.common_click, 1);
	}

	/**
	 * 加载报警音频，返回音频播放ID
	 * 
	 * @param context
	 * @param soundPool
	 * @return
	 */
	public static int getAlarmSound(Context context, SoundPool soundPool)
	{
		return soundPool.load(context, R.raw.common_alarm, 1);
	}

	/**
	 * 加载道路提示音频，返回音频播放ID
	 * 
	 * @param context
	 * @param soundPool
	 * @return
	 */
	public static int getRoadPromptSound(Context context, SoundPool soundPool)
	{
		return soundPool.load(context, R.raw.road_alarm, 1);
	}

	/**
	 * Wraps one resource ID in a new single-element list, giving each getListOf method the same
	 * list shape.
	 */
	private static List<Integer> toList(int resId)
	{
		List<Integer> list = new ArrayList<Integer>();
		list.add(resId);
		return list;
	}

	/**
	 * 单击音频资源集合
	 * 
	 * @return
	 */
	public static List<Integer> getListOfClick()
	{
		return toList(R.raw.common_click);
	}

	/**
	 * 获得发动机启动音频资源集合
	 * 
	 * @return
	 */
	public static List<Integer> getListOfDrivingStart()
	{
		return toList(R.raw.driving_gooddriver_youjiaweininfuwu_zhuninlvtuyukuai);
	}

	/**
	 * 获得发动机熄火音频资源集合
	 * 
	 * @return
	 */
	public static List<Integer> getListOfDrivingStop()
	{
		return toList(R.raw.driving_gooddriver_ganxienindeshiyong_zaijian);
	}

	/**
	 * 获得蓄电池电压过低 音频资源集合
	 * 
	 * @return
	 */
	public static List<Integer> getListOfVoltage()
	{
		return toList(R.raw.driving_voice_voltage_xudianchidianyaguodi);
	}
}
