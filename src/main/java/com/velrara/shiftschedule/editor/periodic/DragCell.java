/*
 * A calendar cell that shows one shift, colored by its shift type and labeled with the shift's
 * short name, which the user can pick up with a long press. The long press hands the cell and its
 * shift to a DragController as a move, so setDragController must be called before any long press.
 * When the drag framework reports the drop finished, the cell forwards this to an optional
 * listener and passes on neither the target nor the success flag.
 */
package com.velrara.shiftschedule.editor.periodic;

import android.content.Context;
import android.view.View;

import com.velrara.shiftschedule.dragdrop.DragController;
import com.velrara.shiftschedule.dragdrop.DragSource;
import com.velrara.shiftschedule.mainpage.calendar.cell.CalendarCell;
import com.velrara.shiftschedule.mainpage.calendar.cell.CellParams;
import com.velrara.shiftschedulelib.Shift;

public class DragCell extends CalendarCell implements DragSource {

    private Shift shift;
    private DragController dragController;
    private OnDropCompletedListener onDropCompletedListener;

    public interface OnDropCompletedListener {
        void onDropCompleted();
    }

    public DragCell(Context context, Shift shift) {
        super(context);
        // setShift reads the shift's type color, so a shift must be given here, and it also draws
        // the cell's first label and color.
        setShift(shift);
        setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View view) {
                // The listener returns true, so the long press is consumed and the view passed on
                // is this cell itself.
                return startDrag(view);
            }
        });
    }

    private DragController getDragController() {
        return dragController;
    }

    public void setShift(Shift shift) {
        this.shift = shift;
        // The field is assigned first because setCellColor reads the short name from it.
        setCellColor(shift.getType().getColor());
    }

    public Shift getShift() {
        return shift;
    }

    protected boolean startDrag(View view) {
        // The shift object is the drag payload, and the view is cast to DragSource because it is
        // this cell.
        dragController.startDrag(view, (DragSource) view, shift, DragController.DRAG_ACTION_MOVE);
        return true;
    }

    public void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    @Override
    public boolean allowDrag() {
        return true;
    }

    /**
     * The listener is called on every completed drop, whether it succeeded or not; with no
     * listener set, nothing happens.
     */
    public void onDropCompleted(View target, boolean success) {
        if (onDropCompletedListener != null) {
            onDropCompletedListener.onDropCompleted();
        }
    }
    
    /**
     * @param color color of cell
     */
    public void setCellColor(int color) {
        // The params are rebuilt on each call from the current shift's short name and the given
        // color, and the current-month flag is always true.
        CellParams params = new CellParams();
        params.dateText = shift.getShortName();
        params.color = color;
        params.isCurrentMonth = true;
        super.applyCellParams(params);
        // invalidate forces a redraw, so the new text and color show right away.
        this.invalidate();
    }

    public OnDropCompletedListener getOnDropCompletedListener() {
        return onDropCompletedListener;
    }

    public void setOnDropCompletedListener(OnDropCompletedListener onDropCompletedListener) {
        this.onDropCompletedListener = onDropCompletedListener;
    }
}
