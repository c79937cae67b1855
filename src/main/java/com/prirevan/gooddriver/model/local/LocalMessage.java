/*
 * Lists local messages, each with a code, a level and text; the private getters are reached only
 * through the two static helpers.
 */
package com.prirevan.gooddriver.model.local;

public enum LocalMessage {

	VehicleNoFound(9000, 1, "找不到车辆信息");

	private int messageCode;
	private int messageLevel;
	private String message;

	private LocalMessage(final int messageCode, final int messageLevel, final String message) {
		this.messageCode = messageCode;
		this.messageLevel = messageLevel;
		this.message = message;
	}

	private int getMessageCode() {
		return messageCode;
	}

	private int getMessageLevel() {
		return messageLevel;
	}

	private String getMessage() {
		return message;
	}

	public static String getMessage(final LocalMessage localMessage) {
		return "(" + getErrorCode(localMessage) + ")" + localMessage.getMessage();
	}
	
	/**
	 * Adds code and level, so VehicleNoFound gives 9000 + 1 = 9001 and getMessage returns "(9001)"
	 * followed by its text; a null argument throws NullPointerException.
	 */
	public static int getErrorCode(final LocalMessage localMessage){
		return localMessage.getMessageCode() + localMessage.getMessageLevel();
	}

}
