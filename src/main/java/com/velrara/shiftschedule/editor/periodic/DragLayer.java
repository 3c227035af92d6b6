/*
 * Frame layout that hosts drags for its children. setDragController must be called first, because
 * the other setters register drop targets on that controller; it also makes this layout the one
 * the DragView is drawn on. Touches go to the controller first and fall back to the frame's own
 * handling when no drag runs. The delete zone is visible from onDragStart until onDragEnd.
 */
package com.velrara.shiftschedule.editor.periodic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.velrara.shiftschedule.dragdrop.DragController;
import com.velrara.shiftschedule.dragdrop.DragSource;

/**
 * The pattern editor's root: passes touches to the drag controller while a drag runs, and shows
 * the delete zone only during a drag.
 */
public class DragLayer extends FrameLayout implements DragController.DragListener {
    private DragController dragController;
    private DeleteZone deleteZone;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragController(DragController controller) {
        dragController = controller;
        controller.setDragLayer(this);
    }

    public void setScroller(ShiftPatternDragAndDropScrollView scroller) {
        dragController.addDropTarget(scroller);
    }

    public void setDeleteZone(DeleteZone zone) {
        deleteZone = zone;
        // The zone stays hidden until a drag starts. The controller's hit test skips invisible
        // targets, so nothing can be dropped on it outside a drag.
        deleteZone.setVisibility(View.INVISIBLE);
        dragController.addDropTarget(zone);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // During a drag the controller returns true, so this layout takes the touch stream from
        // its children.
        return dragController.onInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return dragController.onTouchEvent(ev) || super.onTouchEvent(ev);
    }

    public void onDragStart(DragSource source, Object info, int dragAction) {
        if (deleteZone != null) {
            deleteZone.setVisibility(View.VISIBLE);
        }
    }

    public void onDragEnd() {
        if (deleteZone != null) {
            deleteZone.setVisibility(View.INVISIBLE);
        }
    }
}
