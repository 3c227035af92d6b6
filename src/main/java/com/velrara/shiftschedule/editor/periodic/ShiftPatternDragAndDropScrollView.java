/*
 * Horizontal strip of square shift cells inside an inner LinearLayout, followed by a trailing plus
 * cell, that also accepts dragged shifts. Drag callbacks turn the pointer x plus the scroll offset
 * into a cell index, tint the hovered cell, and auto-scroll half a cell when the hover is near a
 * visible edge, throttled by a flag that a Handler re-enables. The shifts list is the model:
 * fillInnerLayout rebuilds the cells from it, and updateShiftList refills it from the DragCell
 * children in layout order and notifies the listener. setInnerLayout, setDragController and the
 * click listeners need to be set before setShifts, because building cells reads them.
 */
package com.velrara.shiftschedule.editor.periodic;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.velrara.shiftschedule.dragdrop.DragController;
import com.velrara.shiftschedule.dragdrop.DragSource;
import com.velrara.shiftschedule.dragdrop.DragView;
import com.velrara.shiftschedule.dragdrop.DropTarget;
import com.velrara.shiftschedulelib.Shift;

import java.util.ArrayList;

public class ShiftPatternDragAndDropScrollView extends HorizontalScrollView
        implements DropTarget {

    private DragController dragController;
    private LinearLayout innerLayout;
    private PlusCell plusCell;
    /**
     * The caller's list, not a copy; updateShiftList clears and refills this same object, so the
     * caller sees the new order.
     */
    private ArrayList shifts;
    private DisplayMetrics dm;
    /**
     * Auto-scroll gate, set to true only by delayRunnable once a posted delay has passed.
     */
    private boolean scrollAllowed = false;
    /**
     * Index of the hovered cell, or -1 when no drag is over the strip.
     */
    private int activePos = -1;
    private Handler handler = new Handler();
    private Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            scrollAllowed = true;
        }
    };
    /**
     * Scroll offset in pixels, with the first and last cell indexes on screen, all updated in
     * onScrollChanged.
     */
    private int currentScrollPosition;
    private int firstVisibleChild;
    private int lastVisibleChild;
    private OnShiftListChangedListener shiftListChangedListener;
    private View.OnClickListener addShiftListener;
    private View.OnClickListener editShiftLisener;

    public ShiftPatternDragAndDropScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        calcDisplayMetrics();
    }

    @Override
    public void onDrop(DragSource source, int x, int y, int xOffset, int yOffset,
                       DragView dragView, Object dragInfo) {
        // getChildIndex returns -1 when only the plus cell is present (count 1 gives 1 - 2), and
        // the clamp turns that into an insert at index 0.
        int position = Math.max(getChildIndex(x), 0);
        Shift s = (Shift) dragInfo;
        // The new cell goes in before the cell now at that index, which moves that cell one place
        // right.
        addCell(s, position);
        Log.d("ShiftPatternDragAndDropScrollView", "onDrop");
    }

    @Override
    public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset,
                            DragView dragView, Object dragInfo) {
        // The first auto-scroll is allowed only after the drag has hovered for 1.5 s.
        setScrollDelay(1500);
    }

    private void calcDisplayMetrics() {
        dm = getContext().getResources().getDisplayMetrics();
    }

    @Override
    public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset,
                           DragView dragView, Object dragInfo) {
        int newPosition = getChildIndex(x);
        // Colours are repainted only when the hovered index changes, not on every move event.
        if (newPosition != activePos) {
            activePos = newPosition;
            setShiftActiveColor(activePos);
            setUnActiveColorToAllAmongThat(activePos);
        }
        // Runs on every drag-over, but the gate allows at most one scroll step per 100 ms after
        // the first.
        scrollIfPositionIsNearScreenEdge(activePos);
    }

    private void setShiftActiveColor(int position) {
        int shiftColor = getShiftColor(position);
        // The mask keeps the RGB bits and limits alpha, e.g. an opaque 0xFF alpha becomes 0x8F, so
        // the hovered cell looks faded.
        int activeShiftColor = shiftColor & 0x8fffffff;

        DragCell cell = getCellAt(position);
        cell.setCellColor(activeShiftColor);
    }

    private int getShiftColor(int position) {
        Log.d("ShiftPatternDragAndDropScrollView", "pos: " + position);
        DragCell cell = (DragCell) innerLayout.getChildAt(position);
        Shift shift = cell.getShift();
        Shift.ShiftType type = shift.getType();
        return type.getColor();
    }

    private void setUnActiveColorToAllAmongThat(int position) {
        // getCellCount leaves out the plus cell, so only shift cells are visited; passing -1
        // resets every cell to its type colour.
        for (int pos = 0; pos < getCellCount(); pos++) {
            if (pos != position) {
                int color = getShiftColor(pos);
                DragCell cell = getCellAt(pos);
                cell.setCellColor(color);
            }
        }
    }

    private int getCellCount() {
        // Minus one for the trailing plus cell, which must be the last child for this count to be
        // right.
        return innerLayout.getChildCount() - 1;
    }

    private DragCell getCellAt(int pos) {
        return (DragCell) innerLayout.getChildAt(pos);
    }

    // Positions at or past the trailing plus cell map to the last shift cell.
    private int getChildIndex(int x) {
        // With density 2 a cell is 120 px; scroll 300 plus x 100 gives 400 / 120 = 3, and with 4
        // shifts plus the plus cell (count 5) index 3 is kept, while 4 or more would become 3.
        int pos = (currentScrollPosition + x) / pixelCellWidth();
        int count = innerLayout.getChildCount();
        return pos >= count - 1 ? count - 2 : pos;
    }

    private int pixelCellWidth() {
        int cellWidthDp = 60;
        // 60 dp converted with the screen density and truncated to whole pixels.
        return (int) (cellWidthDp * dm.density);
    }

    private void scrollIfPositionIsNearScreenEdge(int pos) {
        if (scrollAllowed) {
            if (isNearLeftEdge(pos)) {
                scrollLeft();
            } else if (isNearRightEdge(pos)) {
                scrollRight();
            }
            // The gate closes after every attempt, even when no edge was near, and reopens 100 ms
            // later.
            scrollAllowed = false;
            setScrollDelay(100);
        }
    }

    private boolean isNearLeftEdge(int pos) {
        // Near means within one cell of the first visible index; isNearRightEdge applies the same
        // margin to the last one.
        return pos <= firstVisibleChild + 1;
    }

    private boolean isNearRightEdge(int pos) {
        return pos >= lastVisibleChild - 1;
    }

    private void setScrollDelay(int delayMillis) {
        handler.postDelayed(delayRunnable, delayMillis);
    }

    private void scrollLeft() {
        smoothScrollBy(-scrollStep(), 0);
    }

    private void scrollRight() {
        smoothScrollBy(scrollStep(), 0);
    }

    private int scrollStep() {
        // Each auto-scroll step moves half a cell.
        return pixelCellWidth() / 2;
    }

    @Override
    public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset,
                           DragView dragView, Object dragInfo) {
        // Cancelling the pending reopen means a later drag has to wait the full 1.5 s again.
        clearScrollDelay();
        activePos = -1;
        // With -1 no index is skipped, so every shift cell gets its normal colour back.
        setUnActiveColorToAllAmongThat(activePos);
    }

    private void clearScrollDelay() {
        handler.removeCallbacks(delayRunnable);
        scrollAllowed = false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        currentScrollPosition = l;
        firstVisibleChild = currentScrollPosition / pixelCellWidth();
        // Uses the screen width, not this view's width, to find the last visible cell.
        lastVisibleChild = (currentScrollPosition + dm.widthPixels) / pixelCellWidth();
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setInnerLayout(LinearLayout l) {
        innerLayout = l;
    }

    private void addCell(Shift s) {
        int pos = getNextCellPosition();
        addCell(s, pos);
    }

    private int getNextCellPosition() {
        int count = innerLayout.getChildCount();
        int cellPos = innerLayout.indexOfChild(plusCell);
        int nextcellposition = count;
        // When the plus cell is last, new cells go just before it. During fillInnerLayout the old
        // plusCell has already been removed, so indexOfChild gives -1 and cells are appended at
        // count.
        if (count > 0 && cellPos == count - 1) {
            nextcellposition = count - 1;
        }
        return nextcellposition;
    }

    private void addCell(Shift s, int pos) {
        DragCell cell = createCell(s);
        // The edit listener is copied into the cell when it is created, so setting it later does
        // not change existing cells.
        cell.setOnClickListener(editShiftLisener);
        innerLayout.addView(cell, pos);
    }

    private DragCell createCell(Shift s) {
        DragCell cell = new DragCell(getContext(), s);
        // Cells are square, one pixelCellWidth on each side, matching the index arithmetic in
        // getChildIndex.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(pixelCellWidth(), pixelCellWidth());
        cell.setLayoutParams(lp);
        cell.setDragController(dragController);
        // When a drag that started on this cell completes, the shift list is rebuilt from the
        // cells.
        cell.setOnDropCompletedListener(cellDropCompletedListener);
        return cell;
    }

    public void setDragController(DragController dragCtr) {
        dragController = dragCtr;
    }

    public void setShifts(ArrayList<Shift> s) {
        shifts = s;
        // Builds the views at once, so innerLayout and the listeners must already be set.
        fillInnerLayout();
    }

    public void fillInnerLayout() {
        clearInnerLayout();
        for (Shift s : (ArrayList<Shift>) shifts) {
            addCell(s);
        }

        // The plus cell is added last, which is what getCellCount, getChildIndex and
        // getNextCellPosition rely on.
        addPlusCell();
        // Refills the list from the new cells, leaving its contents the same, and notifies the
        // listener.
        updateShiftList();
    }

    private void addPlusCell() {
        plusCell = new PlusCell(getContext());
        plusCell.setLayoutParams(new ViewGroup.LayoutParams(pixelCellWidth(), pixelCellWidth()));
        // The add listener is read only here, so it has to be set before setShifts for the plus
        // cell to respond.
        plusCell.setOnClickListener(getAddShiftListener());
        innerLayout.addView(plusCell);
    }

    private void clearInnerLayout() {
        innerLayout.removeAllViews();
    }

    public void addShift(Shift s) {
        addCell(s);
        updateShiftList();
    }

    public void updateShiftList() {
        shifts.clear();
        int childCount = innerLayout.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = innerLayout.getChildAt(i);
            Shift s = null;
            // The plus cell is not a DragCell, so it never enters the list.
            if (child instanceof DragCell) {
                s = ((DragCell) child).getShift();
            }
            if (s != null) {
                shifts.add(s);
            }
        }

        if (shiftListChangedListener != null) {
            shiftListChangedListener.onShiftListChanged();
        }
        innerLayout.invalidate();
    }

    public OnShiftListChangedListener getShiftListChangedListener() {
        return shiftListChangedListener;
    }

    public void setShiftListChangedListener(OnShiftListChangedListener shiftListChangedListener) {
        this.shiftListChangedListener = shiftListChangedListener;
    }

    public View.OnClickListener getAddShiftListener() {
        return addShiftListener;
    }

    public void setAddShiftListener(View.OnClickListener addShiftListener) {
        this.addShiftListener = addShiftListener;
    }

    public void setEditShiftListeneer(View.OnClickListener l) {
        editShiftLisener = l;
    }

    public boolean hasShiftsWithSameType(Shift s) {
        boolean match = false;
        int count = 0;
        Shift.ShiftType st = s.getType();
        // True only when at least two listed shifts have the type of s, compared by reference; s
        // counts itself if it is in the list, so a shift alone with its type gives false.
        for (Shift shift : (ArrayList<Shift>) shifts) {
            if (shift.getType() == st) {
                count++;
                if (count > 1) {
                    match = true;
                    break;
                }
            }
        }
        return match;
    }

    public void updateShiftWithSameType(Shift s) {
        Shift.ShiftType st = s.getType();
        // Copies s's time settings into every listed shift of the same type, s included if it is
        // in the list.
        for (Shift shift : (ArrayList<Shift>) shifts) {
            if (shift.getType() == st) {
                shift.copyTimeParams(s);
            }
        }
    }

    @Override
    public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset,
                              DragView dragView, Object dragInfo) {
        // Every drop is accepted, at any position.
        return true;
    }

    private DragCell.OnDropCompletedListener cellDropCompletedListener =
            new DragCell.OnDropCompletedListener() {
                @Override
                public void onDropCompleted() {
                    updateShiftList();
                }
            };

    public interface OnShiftListChangedListener {
        void onShiftListChanged();
    }
}
