package com.prirevan.gooddriver.obd.acc;

public interface DelegateObj
{
	/**
	 * 变道识别返回的结果
	 * 
	 * @param doubles
	 * @param itemType
	 */
	void clItem(double[] doubles, int itemType);

}
