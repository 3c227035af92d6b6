/*
 * Unchecked base exception that stores an optional parameter value. It helps subclasses build a
 * message from a base text, the cause's message and that parameter.
 */
package com.velrara.shiftschedule;

abstract public class ShiftScheduleException extends RuntimeException {
	private String param;

	public ShiftScheduleException(String param) {
		this.param = param;
	}

	/**
	 * Example: msg "Load failed", cause "no file", param "x" gives "Load failed: no file,
	 * parameter: x"; a null cause or param drops its part.
	 */
	protected String buildFullMsg(String msg) {
		String fullMsg = msg;
		String causeMsg = getCauseMessage();
		if (causeMsg != null) {
			fullMsg += (": " + causeMsg);
		}
		if (param != null) {
			fullMsg += ", parameter: " + param;
		}
		return fullMsg;
	}

	protected String getCauseMessage() {
		Throwable cause = getCause();
		if (null == cause) {
			return null;
		} else {
			return cause.getMessage();
		}
	}
}
