package com.velrara.shiftschedule.mainpage.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * The month grid of a calendar page. Choice mode, checked positions and item lookups are the
 * platform GridView's (API 11+). A cell draws its outline when it is built, so a click rebuilds the
 * cells after it changes the checked position.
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

    @Override
    public boolean performItemClick(View view, int position, long id) {
        boolean handled = super.performItemClick(view, position, id);
        invalidateViews();
        return handled;
    }
}
