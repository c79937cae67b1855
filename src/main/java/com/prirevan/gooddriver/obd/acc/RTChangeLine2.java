package com.prirevan.gooddriver.obd.acc;

import java.util.Vector;

public class RTChangeLine2 extends RTChangeLine {
	@Override
	protected void insert(LineStatus lineStatus) {
		// Keeps a new LineStatus filled from lineStatus rather than lineStatus itself.
		LineStatus stored = new LineStatus();
		stored.copy(lineStatus);
		components.add(stored);
	}
	@Override
	protected double getOBDSpeedAcc(int timeSpan, double speed) {
		// Rate per second from millisecond stamps: 10 to 12 over 500 gives 4. The first call
		// compares against 0, and a repeated timeSpan yields infinity or NaN.
		double speedDelta = (speed-obdSpeedVal);
		double timeDelta = (timeSpan-obdSpeedTimeSpan);
		obdSpeedTimeSpan = timeSpan;
		obdSpeedVal = speed;
		return (speedDelta/timeDelta*1000.0);
	}
	
	public Vector<LineStatus> components =  new Vector<LineStatus>();
	private int obdSpeedTimeSpan;
	private double obdSpeedVal;
	@Override
	protected void print(){
	}
}
