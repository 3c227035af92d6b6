/*
 * Opens the device calendar app at the action's day by turning the stored Julian day into epoch
 * milliseconds and sending a view intent for the calendar provider's time path.
 */
package com.velrara.shiftschedule.act;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.format.Time;

import com.velrara.shiftschedule.editor.Actions;

public class StartGoogleCalendarAction extends Action {
    public StartGoogleCalendarAction(Context context, int type, long teamId, int date, Actions.OnActionFinishedListener finishListener) {
        super(context, type, teamId, date, finishListener);
    }

    public void start() {
        Time time = new Time();
        time.setJulianDay(mJulianDay);
        // setJulianDay puts the time at local midnight of that day, and normalize(true) ignores
        // the daylight-saving flag when it computes the milliseconds.
        long millis = time.normalize(true);
        Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
        builder.appendPath("time");
        ContentUris.appendId(builder, millis);
        final Intent intent = new Intent(Intent.ACTION_VIEW)
                .setData(builder.build());
        mContext.startActivity(intent);
    }
}
