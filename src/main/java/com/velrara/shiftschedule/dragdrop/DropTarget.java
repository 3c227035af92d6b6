/*
 * Callbacks that DragController makes on a target under the drag. It sends enter on arrival, over
 * on each move, and exit on leaving or before the drop check, then calls acceptDrop and, only if
 * that returns true, onDrop. Implementers must be Views, since the controller casts each target to
 * View.
 */
package com.velrara.shiftschedule.dragdrop;

/**
 * A view that can take what is dragged. Coordinates are in the target's own view.
 */
public interface DropTarget {

    void onDrop(DragSource source, int x, int y, int xOffset, int yOffset,
                DragView dragView, Object dragInfo);

    void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset,
                     DragView dragView, Object dragInfo);

    void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset,
                    DragView dragView, Object dragInfo);

    void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset,
                    DragView dragView, Object dragInfo);

    boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset,
                       DragView dragView, Object dragInfo);
}
