/*
 * A schedule load or save error that carries an ErrorCode and builds its message from it. It is
 * thrown from methods with no throws clause, so it is unchecked and cannot be an IOException.
 */
package com.velrara.shiftschedule.scheduler;

import com.velrara.shiftschedule.ShiftScheduleException;

public class ScheduleIOException extends ShiftScheduleException {

    public enum ErrorCode {
        OK,
        PARSING_ERROR,
        IO_ERROR,
        CLOSING_ERROR,
        PARSER_CONFIG_ERROR,
        SAX_ERROR,
        MEDIA_CARD_NOT_FOUND
    }

    /**
     * Each constructor overwrites this default.
     */
    private ErrorCode errorCode = ErrorCode.OK;

    public ScheduleIOException(ErrorCode code) {
        errorCode = code;
    }

    public ScheduleIOException(ErrorCode code, Throwable e) {
        super(e);
        errorCode = code;
    }

    public ScheduleIOException(ErrorCode code, Throwable e, String info) {
        super(e, info);
        errorCode = code;
    }

    /**
     * Every code except OK passes its fixed text through buildFullMsg; OK returns a plain fixed
     * message.
     */
    @Override
    public String getMessage() {
        String msg = "";
        switch (errorCode)
        {
        case OK:
            msg = "Should not get here.";
            break;
        case PARSING_ERROR:
            msg = buildFullMsg("Schedule parsing error");
            break;
        case IO_ERROR:
            msg = buildFullMsg("IOExeption during parsing schedule");
            break;
        case CLOSING_ERROR:
            msg = buildFullMsg("Error closing input stream");
            break;
        case PARSER_CONFIG_ERROR:
            msg = buildFullMsg("Error creating SAXParser");
            break;
        case SAX_ERROR:
            msg = buildFullMsg("SAX Error");
            break;
        case MEDIA_CARD_NOT_FOUND:
            msg = buildFullMsg("Media Card Not Found");
            break;
        default:
            break;
        }
        return msg;
    }
}
