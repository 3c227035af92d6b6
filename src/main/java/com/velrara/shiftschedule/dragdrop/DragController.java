/*
 * Runs one drag gesture at a time for a host layout. startDrag records the dragged view, its
 * source and info, snapshots the view into a DragView on the drag layer, and tells the listener.
 * From then on onInterceptTouchEvent claims the touch stream, and onTouchEvent moves the DragView
 * and sends enter, over and exit to the registered drop target under the finger. On finger up,
 * drop asks that target to accept and, for a move, removes the original view; endDrag then takes
 * the DragView away.
 */
package com.velrara.shiftschedule.dragdrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Runs one drag at a time: the drag layer feeds it the touch events, it moves the DragView and
 * tells the drop targets under the finger. A move drop removes the dragged view from its parent.
 */
public class DragController {
    /**
     * Only DRAG_ACTION_MOVE removes the dragged view from its parent after an accepted drop; a
     * copy leaves it in place.
     */
    public static final int DRAG_ACTION_MOVE = 0;
    public static final int DRAG_ACTION_COPY = 1;

    /**
     * Told when a drag starts, and when it ends either by a drop or by a cancel. The drag layer
     * uses these calls to show and hide the delete zone.
     */
    public interface DragListener {
        void onDragStart(DragSource source, Object info, int dragAction);

        void onDragEnd();
    }

    private final Context context;
    /**
     * The list is searched from the last added target to the first, so where two targets overlap
     * the later one wins.
     */
    private final ArrayList<DropTarget> dropTargets = new ArrayList<DropTarget>();
    private DragListener listener;
    private ViewGroup dragLayer;

    private boolean dragging;
    private View originator;
    private DragSource dragSource;
    private Object dragInfo;
    private int dragAction;
    private DragView dragView;
    /**
     * The target that was under the finger at the previous move. Exit and enter are sent only when
     * the finger crosses from one target to another.
     */
    private DropTarget lastDropTarget;
    /**
     * Scratch buffer reused by every getLocationOnScreen call; its contents are valid only until
     * the next such call.
     */
    private final int[] coordinates = new int[2];

    public DragController(Context context) {
        this.context = context;
    }

    public void setDragListener(DragListener l) {
        listener = l;
    }

    public void setDragLayer(ViewGroup layer) {
        dragLayer = layer;
    }

    public void addDropTarget(DropTarget target) {
        dropTargets.add(target);
    }

    public void removeDropTarget(DropTarget target) {
        dropTargets.remove(target);
    }

    public boolean isDragging() {
        return dragging;
    }

    public void startDrag(View v, DragSource source, Object info, int action) {
        // When the source refuses, nothing is recorded and dragging is left as it was.
        if (!source.allowDrag()) {
            return;
        }
        originator = v;
        dragSource = source;
        dragInfo = info;
        dragAction = action;
        dragging = true;
        lastDropTarget = null;

        // The view's screen position is copied out before the layer's position is read, because
        // both use the same coordinates array.
        v.getLocationOnScreen(coordinates);
        int viewX = coordinates[0];
        int viewY = coordinates[1];
        if (listener != null) {
            listener.onDragStart(source, info, action);
        }
        // A view with zero width or height cannot back a bitmap, so the drag then runs with no
        // DragView. Moves and the drop still happen.
        if (dragLayer != null && v.getWidth() > 0 && v.getHeight() > 0) {
            Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(b));
            dragLayer.getLocationOnScreen(coordinates);
            dragView = new DragView(context, b, 0, 0);
            // The DragView starts exactly over the dragged view. Example: a view at (300, 500) and
            // a layer at (0, 100) give a start of (300, 400) inside the layer.
            dragView.show(dragLayer, viewX - coordinates[0], viewY - coordinates[1]);
        }
    }

    /**
     * While a drag runs, the host takes the whole touch stream, so its children stop getting
     * events.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragging;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return false;
        }
        // Raw screen coordinates are used to find targets. getX and getY, which are relative to
        // the view handling the event, move the DragView inside the layer.
        int screenX = (int) ev.getRawX();
        int screenY = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (dragView != null) {
                    dragView.move((int) ev.getX(), (int) ev.getY());
                }
                DropTarget target = findDropTarget(screenX, screenY);
                // When the finger leaves a target, for another target or for none, the old target
                // gets exit with zero coordinates before the new one gets enter.
                if (target != lastDropTarget && lastDropTarget != null) {
                    lastDropTarget.onDragExit(dragSource, 0, 0, 0, 0, dragView, dragInfo);
                }
                if (target != null) {
                    int[] local = toLocal(target, screenX, screenY);
                    // Enter is sent only on the first move over a target; over is sent on every
                    // move, including that first one.
                    if (target != lastDropTarget) {
                        target.onDragEnter(dragSource, local[0], local[1], 0, 0, dragView, dragInfo);
                    }
                    target.onDragOver(dragSource, local[0], local[1], 0, 0, dragView, dragInfo);
                }
                lastDropTarget = target;
                break;
            // Finger up both drops and ends the drag. A cancel ends the drag with no drop and no
            // onDropCompleted.
            case MotionEvent.ACTION_UP:
                drop(screenX, screenY);
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
        }
        return true;
    }

    /**
     * The target at the release point is looked up again instead of using lastDropTarget.
     */
    private void drop(int screenX, int screenY) {
        DropTarget target = findDropTarget(screenX, screenY);
        boolean success = false;
        if (target != null) {
            int[] local = toLocal(target, screenX, screenY);
            // The target gets exit before acceptDrop, so a highlight set on enter is cleared
            // whether or not it accepts.
            target.onDragExit(dragSource, local[0], local[1], 0, 0, dragView, dragInfo);
            if (target.acceptDrop(dragSource, local[0], local[1], 0, 0, dragView, dragInfo)) {
                target.onDrop(dragSource, local[0], local[1], 0, 0, dragView, dragInfo);
                success = true;
                // the new copy is in place: a move takes the dragged view away
                if (dragAction == DRAG_ACTION_MOVE && originator.getParent() != null) {
                    ((ViewGroup) originator.getParent()).removeView(originator);
                }
            }
        } else if (lastDropTarget != null) {
            // When the finger is released over no target, the last target hovered still gets its
            // exit.
            lastDropTarget.onDragExit(dragSource, 0, 0, 0, 0, dragView, dragInfo);
        }
        // The source hears the outcome either way. The view passed is the target when one was
        // found, and null otherwise.
        dragSource.onDropCompleted(target instanceof View ? (View) target : null, success);
    }

    /**
     * The guard makes a second call for the same drag do nothing.
     */
    private void endDrag() {
        if (!dragging) {
            return;
        }
        dragging = false;
        lastDropTarget = null;
        if (dragView != null) {
            dragView.remove();
            dragView = null;
        }
        if (listener != null) {
            listener.onDragEnd();
        }
    }

    /**
     * Turns screen coordinates into the target's own coordinates. Example: a finger at (400, 900)
     * over a target placed at (0, 800) gives (400, 100).
     */
    private int[] toLocal(DropTarget target, int screenX, int screenY) {
        ((View) target).getLocationOnScreen(coordinates);
        return new int[]{screenX - coordinates[0], screenY - coordinates[1]};
    }

    /**
     * Hit-tests only visible targets against their on-screen rectangles. The left and top edges
     * count as inside, the right and bottom edges do not. Returns null when no target contains the
     * point.
     */
    private DropTarget findDropTarget(int screenX, int screenY) {
        for (int i = dropTargets.size() - 1; i >= 0; i--) {
            View v = (View) dropTargets.get(i);
            if (v.getVisibility() != View.VISIBLE) {
                continue;
            }
            v.getLocationOnScreen(coordinates);
            if (screenX >= coordinates[0] && screenX < coordinates[0] + v.getWidth()
                    && screenY >= coordinates[1] && screenY < coordinates[1] + v.getHeight()) {
                return dropTargets.get(i);
            }
        }
        return null;
    }
}
