/*
 * Base for editor actions on one team's schedule day: the constructor stores the context, schedule
 * type, team id and Julian day, and subclasses call finish when done.
 */
package com.velrara.shiftschedule.act;

import android.content.Context;

import com.velrara.shiftschedule.editor.Actions;

public abstract class Action {
    protected Context mContext;

    protected long mTeamId;

    protected int mScheduleType;

    protected int mJulianDay;

    protected int mResultCode;

    protected Actions.OnActionFinishedListener mFinishListener;

    public Action(Context context, int type, long teamId, int date, Actions.OnActionFinishedListener finishListener) {
        mContext = context;
        mJulianDay = date;
        mScheduleType = type;
        mTeamId = teamId;
        mFinishListener = finishListener;
    }

    /**
     * Reports the given title and mResultCode to the listener; with a null listener the call does
     * nothing.
     */
    public void finish(String title) {
        if (mFinishListener != null) {
            mFinishListener.onActionFinished(title, this.mResultCode);
        }
    }
}
