/*
 * An unchecked exception for pay-day errors that carries an ErrorCode and an optional text
 * parameter. getMessage turns these into a fixed English message rather than using a message
 * stored in the base exception.
 */
package com.velrara.shiftschedule.paydays;

public class PayDayException extends RuntimeException {

    public enum ErrorCode {
        OK,
        NAME_NOT_SET,
        WRONG_REPEAT_INTERVAL,
        WRONG_MONEY_VALUE,
        WRONG_REPEAT_MODE,
        WRONG_DATE,
        DATA_LOADING_ERROR,
        WRONG_ID,
    }

    private String param;

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Starts as OK, and each constructor replaces it with the code it is given.
     */
    private ErrorCode errorCode = ErrorCode.OK;

    public PayDayException(ErrorCode errorCode) {
        setErrorCode(errorCode);
    }

    public PayDayException(ErrorCode errorCode, String param) {
        // Delegates to the code-only constructor first, then stores the text that some messages
        // append.
        this(errorCode);
        setParam(param);
    }

    @Override
    public String getMessage() {
        // Only WRONG_DATE, DATA_LOADING_ERROR and WRONG_ID append param, so with the one-argument
        // constructor they show "null". Every enum constant has a case here, and the trailing
        // empty string only satisfies the compiler.
        switch (getErrorCode()) {
            case OK:
                return "Should not get here.";
            case NAME_NOT_SET:
                return "Name is not set";
            case WRONG_REPEAT_INTERVAL:
                return "Wrong repeat interval";
            case WRONG_MONEY_VALUE:
                return "Incorrect Money Value";
            case WRONG_REPEAT_MODE:
                return "Incorrect Repeat Mode";
            case WRONG_DATE:
                return "Wrong date: " +
                        param;
            case DATA_LOADING_ERROR:
                return "Data loading error: " + param;
            case WRONG_ID:
                return "Wrong ID detected: " + param;

        }
        return "";
    }

    public void setParam(String param) {
        this.param = param;
    }
}
