/*
 * Runtime error for the alarm code. It carries an ErrorCode whose number indexes the alarm_errors
 * string array, and getMessage(Context) turns it into localized text with an optional parameter
 * appended.
 */
package com.velrara.shiftschedule.alarm;

import android.content.Context;

import com.velrara.shiftschedule.R;

public class AlarmException extends RuntimeException {
    private ErrorCode errorCode = ErrorCode.OK;
    private String param;

    public enum ErrorCode {
        /**
         * OK uses -1, which is outside the array, so its message is empty.
         */
        OK(-1),
        NOT_FOUND_SCHEDULE_ID(0),
        NOT_FOUND_TEAM_ID(1),
        CONTENT_RESOLVER_NOT_FOUND(2),
        ALARM_TIME_NOT_SET(3),
        ERROR_READING_SCHEDULE_NAME(4),
        ERROR_READING_TEAM_NAME(5),
        EXCEPTION_DURING_SET_INTERNAL_ALARM(6),
        MEDIA_CARD_NOT_FOUND(7),
        ALARM_CURSOR_IS_NULL(8);


        int code;

        ErrorCode(int val) {
            code = val;
        }

        int getCode() {
            return code;
        }
    }

    public AlarmException(ErrorCode errorCode) {
        setErrorCode(errorCode);
    }

    private void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    private ErrorCode getErrorCode() {
        return this.errorCode;
    }

    /**
     * Codes outside 0 to length-1 give an empty string instead of failing. For example, code 8
     * with a 5-entry array yields "", followed by ", " and param when param is set.
     */
    public String getMessage(Context context) {
        String[] errors = context.getResources().getStringArray(R.array.alarm_errors);
        String errStr = "";
        int code = getErrorCode().getCode();
        if ((code >= 0) && (code < errors.length)) {
            errStr = errors[code];
        }
        if (param != null) {
            errStr = errStr + ", " + param;
        }
        return errStr;
    }
}
