package com.velrara.shiftschedule.editor.periodic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Background-only view. ShiftPatternDragAndDropScrollView.addPlusCell sets its size and click
 * listener.
 */
public class PlusCell extends View {
    public PlusCell(Context context) {
        super(context);
        Drawable background = getContext().getResources().getDrawable(2131230853);
        setViewBackground(background);
    }

    private void setViewBackground(Drawable drawable) {
        setBackground(drawable);
    }
}
