package com.velrara.shiftschedulelib;

/**
 * The Class MediaCardNotFoundException.
 */
public class MediaCardNotFoundException extends UserFriendlyException {

	/**
	 * Instantiates a new media card not found exception.
	 */
	public MediaCardNotFoundException() {
		// Fixed message for the case where no detail is given.
		super("Media card not found");
	}

	/**
	 * Instantiates a new media card not found exception.
	 *
	 * @param message the message
	 * @param cause the cause
	 */
	public MediaCardNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

}
