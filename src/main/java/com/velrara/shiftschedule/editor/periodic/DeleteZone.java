/*
 * Image view registered as a drop target that accepts every drop. It shows as pressed while a drag
 * hovers over it. onDrop adds nothing, so the only effect of a drop here is what the drag
 * controller does itself: on a move, it removes the dragged view.
 */
package com.velrara.shiftschedule.editor.periodic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velrara.shiftschedule.dragdrop.DragSource;
import com.velrara.shiftschedule.dragdrop.DragView;
import com.velrara.shiftschedule.dragdrop.DropTarget;

/**
 * A shift dropped here leaves the pattern: the move drop takes the cell away and nothing is added.
 */
public class DeleteZone extends ImageView implements DropTarget {

    public DeleteZone(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onDrop(DragSource source, int x, int y, int xOffset, int yOffset,
                       DragView dragView, Object dragInfo) {
    }

    public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset,
                            DragView dragView, Object dragInfo) {
        // The pressed state is cleared in onDragExit, which the controller also sends just before
        // a drop.
        setPressed(true);
    }

    public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset,
                           DragView dragView, Object dragInfo) {
    }

    public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset,
                           DragView dragView, Object dragInfo) {
        setPressed(false);
    }

    public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset,
                              DragView dragView, Object dragInfo) {
        // Because this returns true for every drop, a move drop here takes the dragged cell out.
        return true;
    }
}
