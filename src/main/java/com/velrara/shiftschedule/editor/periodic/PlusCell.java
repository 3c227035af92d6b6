/*
 * Plain view whose only setup is using the plus_cell drawable as its background; the shift pattern
 * strip places one after its shift cells.
 */
package com.velrara.shiftschedule.editor.periodic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.velrara.shiftschedule.R;

public class PlusCell extends View {
    public PlusCell(Context context) {
        super(context);
        Drawable background = getContext().getResources().getDrawable(R.drawable.plus_cell);
        setViewBackground(background);
    }

    private void setViewBackground(Drawable drawable) {
        setBackground(drawable);
    }
}
