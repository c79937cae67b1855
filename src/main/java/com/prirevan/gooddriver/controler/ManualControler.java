/*
 * Helpers for vehicle maintenance manuals. They sort cycle and item lists by DMI_SORT, classify
 * item codes, copy a dictionary manual and its cycles into user manual objects, and supply the
 * mileage and month choices for settings. All methods are static and keep no state. dict2User
 * relies on dictCycle2UserCycle for each cycle. isSameCode builds on isBSXY, so every code with
 * the S_BSXY prefix counts as one item.
 */
package com.prirevan.gooddriver.controler;

import com.prirevan.gooddriver.model.bean.DICT_MANUAL;
import com.prirevan.gooddriver.model.bean.DICT_MANUAL_CYCLE;
import com.prirevan.gooddriver.model.bean.USER_MANUAL;
import com.prirevan.gooddriver.model.bean.USER_MANUAL_CYCLE;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE_MAINTAIN_ITEM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ManualControler
{
	/**
	 * 变速箱 油
	 */
	public static final String BSXY = "变速箱油";

	/**
	 * 保养周期集合排序
	 * 
	 * @param list
	 */
	public static void sortDictCycles(List<DICT_MANUAL_CYCLE> list)
	{
		// Sorts in place in ascending DMI_SORT order; Collections.sort is stable, so cycles with
		// equal sort values keep their incoming order.
		Collections.sort(list, new Comparator<DICT_MANUAL_CYCLE>()
		{

			@Override
			public int compare(DICT_MANUAL_CYCLE lhs, DICT_MANUAL_CYCLE rhs)
			{
				return lhs.getDMI_SORT() - rhs.getDMI_SORT();
			}
		});
	}

	public static void sortUserCycles(List<USER_MANUAL_CYCLE> list)
	{
	}

	/**
	 * 保养项目排序
	 * 
	 * @param list
	 */
	public static void sortMaintainItem(List<USER_VEHICLE_MAINTAIN_ITEM> list)
	{
		// Same in-place ascending DMI_SORT ordering for maintenance items; equal values keep their
		// relative order.
		Collections.sort(list, new Comparator<USER_VEHICLE_MAINTAIN_ITEM>()
		{

			@Override
			public int compare(USER_VEHICLE_MAINTAIN_ITEM lhs, USER_VEHICLE_MAINTAIN_ITEM rhs)
			{
				return lhs.getDMI_SORT() - rhs.getDMI_SORT();
			}
		});
	}

	/**
	 * 是否相同项目
	 * 
	 * @param lhs
	 * @param rhs
	 * @return
	 */
	public static boolean isSameCode(String lhs, String rhs)
	{
		// A null on either side never matches, even null against null.
		if (lhs == null || rhs == null)
			return false;

		// An exact match is tried first. Two different codes still count as the same item when
		// both start with S_BSXY, so all transmission-oil variants are treated as one.
		if (lhs.equals(rhs))
			return true;

		// 变速箱油 特殊处理
		if (isBSXY(lhs) && isBSXY(rhs))
			return true;

		return false;
	}

	/**
	 * 是否变速箱油
	 * 
	 * @param code
	 * @return
	 */
	public static boolean isBSXY(String code)
	{
		if (code == null)
			return false;

		// This is a prefix test, unlike the exact, case-sensitive matches in isFDJJY and isJYLQQ.
		if (code.startsWith("S_BSXY"))
			return true;

		return false;
	}

	/**
	 * 是否发动机机油
	 * 
	 * @param code
	 * @return
	 */
	public static boolean isFDJJY(String code)
	{
		if (code == null)
			return false;

		if ("S_FDJJY".equals(code))
			return true;

		return false;
	}

	/**
	 * 是否机油滤清器
	 * 
	 * @param code
	 * @return
	 */
	public static boolean isJYLQQ(String code)
	{
		if (code == null)
			return false;

		if ("S_JYLQQ".equals(code))
			return true;

		return false;
	}

	/**
	 * DICT_MANUAL 转 USER_MANUAL
	 * 
	 * @param manual
	 * @return
	 */
	public static USER_MANUAL dict2User(DICT_MANUAL manual)
	{
		// Copies field by field into a new object, renaming DM_ fields to UM_ and keeping the DVN_
		// vehicle fields; manual must not be null or the first getter throws NullPointerException.
		USER_MANUAL ret = new USER_MANUAL();
		ret.setDVN_BRAND(manual.getDVN_BRAND());
		ret.setDVN_ID(manual.getDVN_ID());
		ret.setDVN_SERIES(manual.getDVN_SERIES());
		ret.setDVN_TYPE(manual.getDVN_TYPE());
		ret.setDVN_BRAND_LOGO(manual.getDVN_BRAND_LOGO());
		ret.setUM_FIRST_MILEAGE(manual.getDM_FIRST_MILEAGE());
		ret.setUM_FIRST_MONTH(manual.getDM_FIRST_MONTH());
		// The dictionary manual's ID becomes the user manual's ID, the same value
		// dictCycle2UserCycle puts into each cycle's UM_ID.
		ret.setUM_ID(manual.getDM_ID());
		ret.setUM_MILEAGE_INTERVAL(manual.getDM_MILEAGE_INTERVAL());
		ret.setUM_MONTH_INTERVAL(manual.getDM_MONTH_INTERVAL());
		ret.setUM_QUALITY_MILEAGE(manual.getDM_QUALITY_MILEAGE());
		ret.setUM_QUALITY_MONTH(manual.getDM_QUALITY_MONTH());
		ret.setUM_SECOND_MILEAGE(manual.getDM_SECOND_MILEAGE());
		ret.setUM_SECOND_MONTH(manual.getDM_SECOND_MONTH());
		ret.setUM_SOURCE_TYPE(manual.getDM_SOURCE_TYPE());
		ret.setUM_SOURCE_ID(manual.getDM_SOURCE_ID());

		// With no source cycle list, no list is set and the result keeps whatever USER_MANUAL
		// holds by default; an empty source list gives an empty one in the same order.
		if (manual.getDICT_MANUAL_CYCLEs() != null)
		{
			ArrayList<USER_MANUAL_CYCLE> cycles = new ArrayList<USER_MANUAL_CYCLE>();
			ret.setUSER_MANUAL_CYCLEs(cycles);
			for (DICT_MANUAL_CYCLE cycle : manual.getDICT_MANUAL_CYCLEs())
				cycles.add(dictCycle2UserCycle(cycle));
		}

		return ret;
	}

	/**
	 * DICT_MANUAL_CYCLE 转 USER_MANUAL_CYCLE
	 * 
	 * @param cycle
	 * @return
	 */
	public static USER_MANUAL_CYCLE dictCycle2UserCycle(DICT_MANUAL_CYCLE cycle)
	{
		USER_MANUAL_CYCLE ret = new USER_MANUAL_CYCLE();

		ret.setDMI_CODE(cycle.getDMI_CODE());
		ret.setDMI_NAME(cycle.getDMI_NAME());
		ret.setDMI_SORT(cycle.getDMI_SORT());
		// DM_ID links the cycle to its manual and is carried into UM_ID, matching the manual ID
		// set by dict2User.
		ret.setUM_ID(cycle.getDM_ID());
		ret.setUMC_AGING_MILEAGE(cycle.getDMC_AGING_MILEAGE());
		ret.setUMC_AGING_MILEAGE_INTERVAL(cycle.getDMC_AGING_MILEAGE_INTERVAL());
		ret.setUMC_AGING_MONTH(cycle.getDMC_AGING_MONTH());
		ret.setUMC_AGING_MONTH_INTERVAL(cycle.getDMC_AGING_MONTH_INTERVAL());
		ret.setUMC_AGING_TYPE(cycle.getDMC_AGING_TYPE());
		ret.setUMC_FIRST_MILEAGE(cycle.getDMC_FIRST_MILEAGE());
		ret.setUMC_FIRST_MONTH(cycle.getDMC_FIRST_MONTH());
		ret.setUMC_FIRST_TYPE(cycle.getDMC_FIRST_TYPE());
		ret.setUMC_ID(cycle.getDMC_ID());
		ret.setUMC_MILEAGE_INTERVAL(cycle.getDMC_MILEAGE_INTERVAL());
		ret.setUMC_MONTH_INTERVAL(cycle.getDMC_MONTH_INTERVAL());
		ret.setUMC_NORMAL_MILEAGE(cycle.getDMC_NORMAL_MILEAGE());
		ret.setUMC_NORMAL_MONTH(cycle.getDMC_NORMAL_MONTH());
		ret.setUMC_NORMAL_TYPE(cycle.getDMC_NORMAL_TYPE());
		ret.setUMC_SECOND_MILEAGE(cycle.getDMC_SECOND_MILEAGE());
		ret.setUMC_SECOND_MONTH(cycle.getDMC_SECOND_MONTH());
		ret.setUMC_SECOND_TYPE(cycle.getDMC_SECOND_TYPE());

		return ret;
	}

	/**
	 * 获得基本里程设置值集合
	 * 
	 * @return
	 */
	public static List<Integer> getBaseMileageValues()
	{
		List<Integer> ret = new ArrayList<Integer>();
		// 5000，6000，7500，8000，10000，12000，15000
		ret.add(5000);
		ret.add(6000);
		ret.add(7500);
		ret.add(8000);
		ret.add(10000);
		ret.add(12000);
		ret.add(15000);
		return ret;
	}

	/**
	 * 获得基本时间设置值集合
	 * 
	 * @return
	 */
	public static List<Integer> getBaseMonthValues()
	{
		List<Integer> ret = new ArrayList<Integer>();
		// 3，5，6，10，12
		ret.add(3);
		ret.add(5);
		ret.add(6);
		ret.add(10);
		ret.add(12);
		return ret;
	}

	/**
	 * 获得所有里程设置值集合
	 * 
	 * @param base
	 * @return
	 */
	public static List<Integer> getMileageValues(int base)
	{
		List<Integer> ret = new ArrayList<Integer>();
		// Gives multiples of base up to and including 200000: for base 5000 that is 5000, 10000 …
		// 200000, 40 values. For base 7500 it stops at 195000, since 202500 exceeds the cap.
		for (int i = 1, value; (value = base * i) <= 200000; i++)
			ret.add(value);

		return ret;
	}

	/**
	 * 获得所有时间设置值集合
	 * 
	 * @param base
	 * @return
	 */
	public static List<Integer> getMonthValues(int base)
	{
		List<Integer> ret = new ArrayList<Integer>();
		// Always exactly 20 multiples, base through 20 × base; for base 3 that is 3, 6 … 60, with
		// no upper cap.
		for (int i = 0; i < 20; i++)
			ret.add((i + 1) * base);

		return ret;
	}

	/**
	 * 判断是否里程设置值
	 * 
	 * @param value
	 * @return
	 */
	public static boolean isMileage(int value)
	{
		// Any positive value counts, so the range overlaps isMonth: 12 passes both tests.
		if (value > 0)
			return true;

		return false;
	}

	/**
	 * 判断是否时间设置值
	 * 
	 * @param value
	 * @return
	 */
	public static boolean isMonth(int value)
	{
		// Accepts 1 through 99; zero, negatives and 100 or more are rejected.
		if (value > 0 && value < 100)
			return true;

		return false;
	}
}
