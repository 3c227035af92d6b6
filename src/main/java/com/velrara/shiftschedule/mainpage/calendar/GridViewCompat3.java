package com.velrara.shiftschedule.mainpage.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The month grid of a calendar page. Choice mode, checked positions and item lookups are the
 * platform GridView's (API 11+).
 */
public class GridViewCompat3 extends GridView {

    public GridViewCompat3(Context context) {
        super(context);
    }

    public GridViewCompat3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewCompat3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
