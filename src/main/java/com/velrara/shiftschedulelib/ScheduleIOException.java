package com.velrara.shiftschedulelib;

/**
 * The Class ScheduleIOException.
 */
public class ScheduleIOException extends UserFriendlyException {
	
	/**
	 * Instantiates a new schedule IO exception.
	 *
	 * @param message the message
	 */
	public ScheduleIOException(String message) {
		super(message);
	}

	/**
	 * Instantiates a new schedule IO exception.
	 *
	 * @param message the message
	 * @param cause the cause
	 */
	public ScheduleIOException(String message, Throwable cause) {
		super(message, cause);
	}
	
	/**
	 * Instantiates a new schedule IO exception.
	 *
	 * @param cause the cause
	 */
	public ScheduleIOException(Throwable cause) {
		// Keeps the lower-level failure as the cause.
		super(cause);
	}
	
}
