package com.velrara.shiftschedule.editor;

import com.velrara.shiftschedulelib.UserFriendlyException;

/**
 * A failed edit of a schedule; its message chain is shown to the user.
 */
public class EditorException extends UserFriendlyException {

	public EditorException(String message) {
		super(message);
	}

	public EditorException(String message, Throwable cause) {
		super(message, cause);
	}
}
