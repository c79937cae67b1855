/*
 * Linked-list node holding one named OBD value, its type and time span.
 */
package com.prirevan.gooddriver.obd.acc;

/**
 * 带有obd数据的实体
 * 
 */
class OBDItem extends DataItem {
	public OBDItem()
	{
		next=null;
	}
	public OBDItem next;
	public double obdVal;
	public String obdName;
	public int obdtype;
	public int timeSpan;
}
