/*
 * Connects a Hicar display to the driving controller. It registers and clears the Hicar refresh
 * listener. Before a quick check, it stops any running drive, passing a StopListener that runs
 * once the service is released, or immediately when none is bound.
 */
package com.prirevan.gooddriver.controler;

import com.prirevan.gooddriver.module.driving.LocalRoute;

public class HicarControler {
	static HicarControler instance;
	
	public static HicarControler getInstance(){
		if(instance == null) instance = new HicarControler();
		return instance;
	}
	
	private void bindDrivingControler(){
		DrivingControler.getInstance().setHicarRefreshListener(
				new DrivingControler.RefreshListener() {
					
					@Override
					public void onRefreshView(LocalRoute localRoute) {
						
					}
				});
	}
	
	private void unbindDrivignControler(){
		DrivingControler.getInstance().setHicarRefreshListener(null);
	}
	
	/**
	 * In both branches the callback runs exactly once.
	 */
	private void checkDrivingStop(final DrivingControler.StopListener stopListener){
		if (DrivingControler.getInstance().isDriving())
		{
			DrivingControler.getInstance().stopDrivingService(stopListener);
		}else{
			stopListener.onStopCurrentRoute();
		}
	}
	
	private void startQuickCheck(){
		
		checkDrivingStop(new DrivingControler.StopListener() {
			
			@Override
			public void onStopCurrentRoute() {
				
			}
		});
		
	}

}
