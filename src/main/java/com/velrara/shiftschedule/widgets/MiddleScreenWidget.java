/*
 * Month-grid widget that gives MonthScreenWidget its own class and middle-size layout; drawing is
 * inherited.
 */
package com.velrara.shiftschedule.widgets;

import com.velrara.shiftschedule.R;

public class MiddleScreenWidget extends MonthScreenWidget {

    public Class assignWidgetClass() {
        return MiddleScreenWidget.class;
    }

    public int assignRemoteViewsId() {
        return R.layout.middle_screen_widget;
    }
}
