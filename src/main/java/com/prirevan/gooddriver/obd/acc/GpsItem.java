/*
 * Timed GPS record of logVal, latVal, angleVal, highVal and speedVal, linked through its own next
 * field, separate from DataItem's.
 */
package com.prirevan.gooddriver.obd.acc;

class GpsItem extends DataItem
{
	public int timeSpan;
	public double logVal, latVal, angleVal, highVal, speedVal;
	public GpsItem next;
}
