/*
 * Month-grid widget that gives MonthScreenWidget its own class and full-screen layout; all drawing
 * is inherited.
 */
package com.velrara.shiftschedule.widgets;

import com.velrara.shiftschedule.R;

public class FullScreenWidget extends MonthScreenWidget {
    
    @Override
    public Class assignWidgetClass() {
        return FullScreenWidget.class;
    }
    
    @Override
    public int assignRemoteViewsId() {
        return R.layout.full_screen_widget;
    }
}
