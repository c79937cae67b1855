/*
 * One timed sensor sample holding acceleration, gyro and gra axes, with a chain link in next,
 * separate from DataItem's next.
 */
package com.prirevan.gooddriver.obd.acc;

class AccItem extends DataItem
{
	public int timeSpan;
	public double accl_x, accl_y, accl_z;
	public double gyro_x, gyro_y, gyro_z;
	public double gra_x, gra_y, gra_z;

	public AccItem next;
}
