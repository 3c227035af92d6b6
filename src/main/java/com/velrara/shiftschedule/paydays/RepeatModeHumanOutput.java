/*
 * Builds a display string for a payment repeat mode, taking its labels from a Context. Callers set
 * the interval and the mode first, then call getHumanOutput, which picks a format by mode.
 */
package com.velrara.shiftschedule.paydays;

import android.content.Context;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedulelib.PaymentDay;

public class RepeatModeHumanOutput {

    private int interval;
    private PaymentDay.RepeatMode repeatMode;
    private final Context context;

    public RepeatModeHumanOutput(Context context) {
        this.context = context;
    }

    public void setInterval(int v) {
        interval = v;
    }

    public void setRepeatMode(PaymentDay.RepeatMode m) {
        repeatMode = m;
    }

    public String getHumanOutput() {
        // If the mode was never set, the switch throws NullPointerException, and a mode without a
        // case falls through to the WRONG_REPEAT_MODE exception.
        switch (repeatMode) {
            case ONCE_PER_N_MONTH:
                return getOncePerMonthRepeatModeString();
            case NONE:
                return getNoneRepeatString();
            case EVERY_N_DAYS:
                return getEveryDaysRepeatModeString();
        }

        throw new PayDayException(PayDayException.ErrorCode.WRONG_REPEAT_MODE);
    }

    private String getOncePerMonthRepeatModeString() {
        String intervalLabel = context.getString(R.string.interval);
        // The format is the mode name, a comma, then the interval label and number, e.g. "<name>,
        // <label>: 3".
        return repeatMode.getName() + ", " + intervalLabel + ": " + interval;
    }

    private String getNoneRepeatString() {
        String repeatModeLabel = context.getString(R.string.repeat_mode);
        // This format has no interval, only the repeat-mode label followed by the mode name.
        return repeatModeLabel + " " + repeatMode.getName();
    }


    private String getEveryDaysRepeatModeString() {
        String intervalLabel = context.getString(R.string.interval);
        return repeatMode.getName() + ", " + intervalLabel + ": " + interval;
    }
}
