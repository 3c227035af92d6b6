/*
 * Runs a schedule action picked by its displayed title. performScheduleAction compares the title
 * with string resources, and only the alarm-toggle title is matched, which starts a
 * ToggleAlarmAction carrying the caller's listener. Any other title leaves the result as not
 * implemented, and a short toast says so.
 */
package com.velrara.shiftschedule.editor;

import android.content.Context;
import android.widget.Toast;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.act.ToggleAlarmAction;

public abstract class Actions {
	public static int OK = 1;
	public static int ACTION_IS_NOT_IMPLEMENTED = 0;
	public static void performScheduleAction(Context context, int scheduleId,
			long julianDay, int teamMember, String actionTitle, OnActionFinishedListener onActionFinishedListener) {
		int result = ACTION_IS_NOT_IMPLEMENTED;
		if (actionTitle.equals(context.getString(R.string.act_toggle_alarm))) {
			result = toogleAlarm(context, scheduleId, julianDay, teamMember, onActionFinishedListener);
		}
		
		if (result == ACTION_IS_NOT_IMPLEMENTED) {
			Toast.makeText(context, R.string.act_not_implemented, Toast.LENGTH_SHORT).show();
		}
	}

	private static int toogleAlarm(Context context, int scheduleId,
								   long julianDay, int teamMember,
								   OnActionFinishedListener onActionFinishedListener) {
		ToggleAlarmAction toggleAlarmAction = new ToggleAlarmAction(context, scheduleId, julianDay, teamMember, onActionFinishedListener);
		toggleAlarmAction.start();
		// OK is returned as soon as the action starts, so the toast is skipped however the action
		// later ends.
		return OK;
	}

	public interface OnActionFinishedListener {
		public void onActionFinished(String date, int teamMember);
	}
}
