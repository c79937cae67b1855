package com.prirevan.gooddriver.obd.acc;

import java.util.Vector;

public class RTChangeLine2 extends RTChangeLine {
	@Override
	protected void insert(LineStatus jcls) {
		// Keeps a new LineStatus filled from jcls rather than jcls itself.
		LineStatus j2 = new LineStatus();
		j2.copy(jcls);
		components.add(j2);
	}
	@Override
	protected double getOBDSpeedAcc(int osts, double obdv) {
		// Rate per second from millisecond stamps: 10 to 12 over 500 gives 4. The first call
		// compares against 0, and a repeated osts yields infinity or NaN.
		double oa = (obdv-obdSpeedVal);
		double it = (osts-obdSpeedTimeSpan);
		obdSpeedTimeSpan = osts;
		obdSpeedVal = obdv;
		return (oa/it*1000.0);
	}
	
	public Vector<LineStatus> components =  new Vector<LineStatus>();
	private int obdSpeedTimeSpan;
	private double obdSpeedVal;
	@Override
	protected void print(){
	}
}
