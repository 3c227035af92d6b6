/*
 * Toggles the alarm flag of one team's shift on one Julian day through a small state machine.
 * start fires the first event, and a background task reads the current flag through the content
 * provider. The user then confirms in a dialog whose text matches that flag, and a second task
 * writes the inverted flag either to the database (schedule type 1) or to the schedule's XML file
 * (type 2). Each task hands its result back as an event to processEvent, and a successful save
 * ends with finish.
 */
package com.velrara.shiftschedule.act;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.ShowExceptionByActivityTask;
import com.velrara.shiftschedule.db.MyDbOpenHelper;
import com.velrara.shiftschedule.editor.Actions;
import com.velrara.shiftschedule.editor.EditorException;
import com.velrara.shiftschedule.providers.SchedulesContentProvider;
import com.velrara.shiftschedulelib.JulianDayConverter;
import com.velrara.shiftschedulelib.Scheduler;
import com.velrara.shiftschedulelib.Shift;
import com.velrara.shiftschedulelib.db.ScheduleUri;

import java.io.File;

public class ToggleAlarmAction extends Action {
    /**
     * Confirmation text, chosen by the background read and shown by showConfirmDialog.
     */
    private String mMessage;
    /**
     * Flag as read from the provider before the toggle; both save paths write its inverse.
     */
    private boolean mAlarmEnabled;

    /**
     * Steps in the order processEvent moves through them, from INIT_STATE to FINISHED_STATE.
     */
    enum State {
        INIT_STATE,
        GET_CURRENT_ALARM_STATE,
        SHOW_CONFIRM_DIALOG_STATE,
        SAVE_NEW_ALARM_STATE,
        FINISHED_STATE,
        ERROR_STATE
    }

    /**
     * Starts at INIT_STATE, so start works once; any later call throws because the state has moved
     * on.
     */
    private State mState = State.INIT_STATE;

    /**
     * Inputs to processEvent: the first comes from start, the confirmation from the dialog's OK
     * button, the rest from ToggleAlarmTask results.
     */
    enum Event {
        INITIAL_EVENT,
        GOT_ALARM_STATE_EVENT,
        ACTION_CONFIRMED_IN_DIALOG_EVENT,
        ERROR_EVENT,
        NEW_ALARM_SAVED_EVENT
    }

    public ToggleAlarmAction(Context context, int type, long teamId, int date, Actions.OnActionFinishedListener finishListener) {
        super(context, type, teamId, date, finishListener);
    }

    public void start() {
        if (mState != State.INIT_STATE) {
            throw new EditorException("ToggleAlarmAction was started yet. You can start it only ones");
        }
        processEvent(Event.INITIAL_EVENT);
    }

    /**
     * Each event except ERROR_EVENT moves mState one step only when it matches the current state,
     * then starts that step's work; a mismatched event is ignored.
     */
    private void processEvent(Event event) {
        switch (event) {
            case INITIAL_EVENT: {
                if (mState == State.INIT_STATE) {
                    mState = State.GET_CURRENT_ALARM_STATE;
                    // The task receives the new state and runs the matching background step.
                    new ToggleAlarmTask(mContext).execute(new State[]{mState});
                }
                break;
            }
            case GOT_ALARM_STATE_EVENT: {
                if (mState == State.GET_CURRENT_ALARM_STATE) {
                    mState = State.SHOW_CONFIRM_DIALOG_STATE;
                    showConfirmDialog();
                }
                break;
            }
            case ACTION_CONFIRMED_IN_DIALOG_EVENT: {
                if (mState == State.SHOW_CONFIRM_DIALOG_STATE) {
                    mState = State.SAVE_NEW_ALARM_STATE;
                    new ToggleAlarmTask(mContext).execute(new State[]{mState});
                }
                break;
            }
            case NEW_ALARM_SAVED_EVENT: {
                if (mState == State.SAVE_NEW_ALARM_STATE) {
                    mState = State.FINISHED_STATE;
                    finish(mContext.getString(R.string.act_toggle_alarm));
                }
                break;
            }
            case ERROR_EVENT: {
                // mState stays where it was. The error dialog's OK sends
                // ACTION_CONFIRMED_IN_DIALOG_EVENT, which is ignored in the states where tasks
                // run, so the action stops here.
                showErrorDialog();
                break;
            }
        }
    }

    /**
     * OK advances to saving. Cancel leaves mState at SHOW_CONFIRM_DIALOG_STATE, so finish is not
     * called.
     */
    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.confirm_action)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface aDialog, int aWichButton) {
                                processEvent(Event.ACTION_CONFIRMED_IN_DIALOG_EVENT);
                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface aDialog, int aId) {
                            }
                        })
                .setMessage(mMessage)
                .create().show();
    }


    /**
     * Queries shifts from mJulianDay to mJulianDay + 1 and reads column 6 of the first row as the
     * flag, with "1" meaning enabled. It returns 1 when a row exists and 2 when the cursor is null
     * or empty; the task treats only 1 as success.
     */
    private int checkCurrentAlarmState() {
        int resCode = -1;
        Cursor cursor = null;
        try {
            ContentResolver resolver = mContext.getContentResolver();
            cursor = resolver.query(
                    SchedulesContentProvider.makeShiftsUri(mContext, mTeamId, mJulianDay, mJulianDay + 1),
                    null, null, null, null);
            if ((null != cursor) && (cursor.moveToFirst())) {
                mAlarmEnabled = cursor.getString(6).equals("1");
                resCode = 1;
            } else {
                resCode = 2;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            throw new EditorException("Can't read alarm state for this date");
        }
        return resCode;
    }

    /**
     * Type 1 goes to the database and type 2 to the XML file; any other type returns 2, which the
     * task reports as an error.
     */
    private int saveNextAlarmState() {
        int resCode = 2;
        switch (mScheduleType) {
            case 1: {
                resCode = saveAlarmToDatabase();
            }
            break;
            case 2: {
                resCode = saveAlarmToXml();
            }
            break;
        }

        return resCode;
    }

    /**
     * Writes the inverse of mAlarmEnabled into the row for this team and day. It returns 1 only if
     * exactly one row changed, so a missing row or duplicate rows give 2. Any exception becomes an
     * EditorException, and the helper is closed either way.
     */
    protected int saveAlarmToDatabase() {
        int resCode = 2;
        SQLiteOpenHelper helper = new MyDbOpenHelper(mContext);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            // store the toggled alarm state
            cv.put("alarm_enabled", mAlarmEnabled ? "0" : "1");
            final int numberOfAffectedRows = db.update("shifts", cv,
                    "team_id = ? AND date = ? ",
                    new String[]{String.valueOf(mTeamId), String.valueOf(mJulianDay)});
            if (numberOfAffectedRows == 1) {
                resCode = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new EditorException("Error during set alarm state for teamId: " + mTeamId);
        } finally {
            helper.close();
        }
        return resCode;
    }

    /**
     * Finds the schedule file through readScheduleParams, locates the team's shift for the day and
     * inverts its flag. It returns 2 when no path is found.
     */
    private int saveAlarmToXml() {
        int resCode = -1;
        ScheduleParams scheduleParams = readScheduleParams();
        if (scheduleParams.path != null) {
            Scheduler scheduler = Scheduler.loadFromXmlOrThrow(scheduleParams.path);

            int shiftId = scheduler.getShiftIndex(scheduleParams.teamName, JulianDayConverter.jdToCalendar(mJulianDay));
            Shift shift = scheduler.getShift(shiftId);
            boolean scalarValidation = shift.isAlarmEnabled();
            boolean autoenabledValidation = mAlarmEnabled;
            // The file must agree with the provider before writing. For example, if the provider
            // read true but the file holds false, the action fails rather than overwrite.
            if (scalarValidation != autoenabledValidation) {
                throw new EditorException("Shift from content provider and from .xml are not equals");
            }
            shift.setAlarmEnabled(!autoenabledValidation);

            scheduler.setShift(shiftId, shift);
            // saveToXml swallows its errors, so the file is read back: 1 reaches the caller only
            // after the new flag was written.
            scheduler.saveToXml(new File(scheduleParams.path));
            if (Scheduler.loadFromXmlOrThrow(scheduleParams.path).getShift(shiftId).isAlarmEnabled() == autoenabledValidation) {
                throw new EditorException("Can't save file " + scheduleParams.path);
            }
            resCode = 1;
        } else {
            resCode = 2;
        }

        return resCode;
    }

    /**
     * Does two lookups: the team row by mTeamId gives the name and schedule_id, then the schedule
     * row by that id gives path_to_schedule. A missing row leaves the field null, and
     * saveAlarmToXml checks path for null.
     */
    private ScheduleParams readScheduleParams() {
        ScheduleParams params = new ScheduleParams();
        Cursor cursor = null;
        ContentResolver resolver = mContext.getContentResolver();

        cursor = resolver.query(ScheduleUri.TEAMS_CONTENT_URI, null,
                "_id = ? ",
                new String[]{
                        String.valueOf(mTeamId)
                }, null);

        if ((null != cursor) && (cursor.moveToFirst())) {
            params.teamName = cursor.getString(cursor.getColumnIndex("name"));
            final long scheduleId = cursor.getLong(cursor.getColumnIndex("schedule_id"));

            Cursor cursor2 = resolver.query(ScheduleUri.SCHEDULES_CONTENT_URI, null,
                    "_id = ? ",
                    new String[]{
                            String.valueOf(scheduleId)
                    }, null);
            if ((null != cursor2) && (cursor2.moveToFirst())) {
                params.path = cursor2.getString(cursor2.getColumnIndex("path_to_schedule"));
            }
            if (cursor2 != null) {
                cursor2.close();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return params;
    }

    private void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.err_title)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface aDialog, int aWichButton) {
                                processEvent(Event.ACTION_CONFIRMED_IN_DIALOG_EVENT);
                            }
                        })
                .setMessage("Some error occured during set alarm for this date.").create().show();
    }

    /**
     * Result of readScheduleParams; either field may be null.
     */
    private class ScheduleParams {
        String teamName;
        String path;
    }

    /**
     * Runs one step for the state it is given and returns the event that processEvent should
     * receive next.
     */
    public class ToggleAlarmTask extends ShowExceptionByActivityTask {
        public ToggleAlarmTask(Context context) {
            super(context);
        }

        // untyped entry point of the raw task, delegates to the typed one
        @Override
        protected Object doInBackground(Object[] params) {
            return doInBackground((State[]) params);
        }

        // untyped entry point of the raw task, delegates to the typed one
        @Override
        protected void onPostExecute(Object result) {
            onPostExecute((Event) result);
        }

        /**
         * The event defaults to ERROR_EVENT, so a result code other than 1, an exception, or an
         * unhandled state all lead to the error dialog.
         */
        protected Event doInBackground(State... params) {
            State state = params[0];
            Event event = Event.ERROR_EVENT;

            try {
                switch (state) {
                    case GET_CURRENT_ALARM_STATE: {
                        int resCode = checkCurrentAlarmState();
                        if (resCode == 1) { // ok
                            if (mAlarmEnabled) {
                                // mMessage and mAlarmEnabled are filled here so that the dialog
                                // and the later save use the same read.
                                mMessage = getContext().getString(R.string.do_you_want_to_disable_alarm);
                            } else {
                                mMessage = getContext().getString(R.string.do_you_want_to_enable_alarm);
                            }
                            event = Event.GOT_ALARM_STATE_EVENT;
                        }

                    }
                    break;

                    case SAVE_NEW_ALARM_STATE: {
                        int resCode = saveNextAlarmState();
                        if (resCode == 1) { // ok
                            event = Event.NEW_ALARM_SAVED_EVENT;
                        }
                    }
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The exception is handed to the base class and not rethrown, so the task still
                // returns ERROR_EVENT.
                setException(e);
            }
            return event;
        }

        protected void onPostExecute(Event result) {
            super.onPostExecute(result);
            // Feeds the event back into the state machine after the base class has handled the
            // result.
            processEvent(result);
        }
    }
}
