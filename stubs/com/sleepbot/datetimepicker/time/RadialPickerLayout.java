// Stand-in for com.sleepbot.datetimepicker.time.RadialPickerLayout (flavienlaurent datetimepicker 0.0.2): the app
// uses it only as the type of OnTimeSetListener's first argument, which the stand-in TimePickerDialog passes as null.
package com.sleepbot.datetimepicker.time;

import android.content.Context;
import android.widget.FrameLayout;

public class RadialPickerLayout extends FrameLayout {
    public RadialPickerLayout(Context context) {
        super(context);
    }
}
