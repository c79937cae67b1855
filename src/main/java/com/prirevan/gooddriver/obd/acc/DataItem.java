/*
 * Base list node carrying an item type code and a link to the next item.
 */
package com.prirevan.gooddriver.obd.acc;

class DataItem
{
	public int itemType;
	public DataItem next;
}
