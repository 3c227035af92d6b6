package com.velrara.shiftschedule.dragdrop;

import android.view.View;

/**
 * A place a drag can start from; it is told how the drop ended.
 */
public interface DragSource {

    /**
     * Notify the drag source that the drop has completed.
     *
     * @param target
     *            The object where the View was dropped.
     * @param success
     *            Indicate if the drag finished successfully.
     */
	public void onDropCompleted(View target, boolean success);

    public boolean allowDrag();
}
