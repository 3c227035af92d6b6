/*
 * Reports a failed content lookup by tagging it with an ErrorCode, while the context text given to
 * the constructor goes to the base exception.
 */
package com.velrara.shiftschedule.mainpage.xmltype;

import com.velrara.shiftschedule.ShiftScheduleException;

public class XmlTypeException extends ShiftScheduleException {

    /**
     * OK is only the initial value, and the single constructor always replaces it.
     */
    private ErrorCode errorCode = ErrorCode.OK;

    public enum ErrorCode {
        OK,
        CURSOR_IS_NULL,
        CURSOR_IS_EMPTY
    }

    public XmlTypeException(ErrorCode errorCode, String msg) {
        super(msg);
        this.errorCode = errorCode;
    }

    @Override
    public String getMessage() {
        // Each code maps to a fixed text that is passed to the inherited buildFullMsg.
        switch(errorCode) {
            case OK:
                return buildFullMsg("Should not get here.");

            case CURSOR_IS_NULL:
                return buildFullMsg("Cursor is null.");

            case CURSOR_IS_EMPTY:
                return buildFullMsg("Cursor is empty.");
        }

        return "";
    }
}
