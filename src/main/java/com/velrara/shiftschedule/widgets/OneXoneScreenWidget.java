/*
 * Fills each placed 1x1 widget with today's and tomorrow's day numbers, the team name, those two
 * days' shift colours and the next alarm time. It follows the same lookup chain as the month grid:
 * a per-widget preference gives the team id, the team row gives the schedule, and the schedule
 * gives its type. Shifts are then queried over today's Julian day and the next two. The alarm
 * query runs only when the widget's schedule and team match the alarm preferences. updateWidget
 * triggers all of this by broadcasting an update for every instance.
 */
package com.velrara.shiftschedule.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.preferences.Preferences;
import com.velrara.shiftschedule.providers.SchedulesContentProvider;
import com.velrara.shiftschedulelib.Shift;
import com.velrara.shiftschedulelib.db.ScheduleUri;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class OneXoneScreenWidget extends ScreenWidget{

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, OneXoneScreenWidget.class));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        
        for (int widgetId : allWidgetIds) {
            GregorianCalendar calendar = (GregorianCalendar) Calendar.getInstance();

            long scheduleId = -1L;
            long teamId = preferences.getLong((widgetId) + "_widget_team_id", -1L);
            // A widget with no configured team is skipped and keeps its previous content.
            if (teamId == -1) {
                Log.d("OneXoneScreenWidget", "Error - teamId equals -1");
                continue;
            }

            String teamName = "not set";
            String selection = "_id = ?";
            String[] selectionArgs = { String.valueOf(teamId) };

            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = null;
            if (null != resolver) {
                cursor = resolver
                        .query(ScheduleUri.TEAMS_CONTENT_URI, null, selection, selectionArgs, null);
            }
            if (cursor != null && cursor.moveToFirst()) {
                scheduleId = cursor.getLong(cursor.getColumnIndex("schedule_id"));
                teamName   = cursor.getString(cursor.getColumnIndex("name"));
            }

            if (null != cursor) {
                cursor.close();
            }

            if(scheduleId == -1){
                Log.d("OneXoneScreenWidget", "Error - scheduleId equals -1");
                continue;
            }

            RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.one_x_one_widget);
            widgetView.setTextViewText(R.id.team, teamName);

            // Both alarm markers start hidden; the alarm branch below shows at most one of them.
            widgetView.setViewVisibility(R.id.today_triangle, View.GONE);
            widgetView.setViewVisibility(R.id.tomorrow_triangle, View.GONE);
            
            widgetView.setTextViewText(R.id.today, String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
            widgetView.setTextColor(R.id.today, preferences.getInt(Preferences.C_TODAY, 0xffff0000));
            
            Time time = new Time();
            long timeInMillis = calendar.getTimeInMillis();
            time.set(timeInMillis);
            int jd1 = Time.getJulianDay(timeInMillis, time.gmtoff);
            // jd1 is today's Julian day; the range up to jd1 + 2 covers today and tomorrow.
            int jd2 = jd1 + 2;

            // From here on the calendar points to tomorrow; the tomorrow label and the alarm
            // boundary both read it.
            calendar.add(Calendar.DATE, 1);
            widgetView.setTextViewText(R.id.tomorrow, ""+ calendar.get(Calendar.DAY_OF_MONTH));
            
            
            String shedulerByIdSelection = "_id = ?";
            String[] shedulerByIdSelectionArgs = { String.valueOf(scheduleId) };
            
            // 0 means the schedule type is undefined
            int schedulerType = 0;
            if (null != resolver) {
                cursor = resolver.query(ScheduleUri.SCHEDULES_CONTENT_URI, null, shedulerByIdSelection, shedulerByIdSelectionArgs, null);
            }

            if (cursor != null && cursor.moveToFirst()) {
                schedulerType = cursor.getInt(cursor.getColumnIndex("schedule_type"));
            }

            if (null != cursor) {
                cursor.close();
            }
            
            if(schedulerType == 0){
                Log.d("OneXoneScreenWidget", "Error - schedulerType equals SCHEDULE_TYPE_UNDEFINED");
                continue;
            }
            
            Uri shiftsUri = SchedulesContentProvider.makeShiftsUri(scheduleId, teamId, jd1, jd2, schedulerType);
            if (null != resolver) {
                cursor = resolver.query(shiftsUri, null, null, null, null);
            }
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // A row for jd1 colours today's cell; any other row colours tomorrow's, so
                    // rows are not checked against tomorrow's exact day number.
                    boolean today = cursor.getInt(2) == jd1;
                    Shift.ShiftType type = Shift.ShiftType.valueOf(cursor.getString(5));
                    setCellColor(widgetView, today, type.getColor());
                } while (cursor.moveToNext());
            }
            if (null != cursor) {
                cursor.close();
            }

            // Long.MAX_VALUE means no alarm was found and leads to the no-alarm text.
            long nextAlarmTimeMs = Long.MAX_VALUE;
            long selectedSchedule = preferences.getLong("alarm_schedule", -1L);
            long selectedTeam = preferences.getLong("alarm_team", -1L);

            // The next-alarm query is made only when this widget's schedule and team are the ones
            // picked for alarms.
            if((selectedSchedule == scheduleId) && (selectedTeam == teamId)){
                Uri shiftsAlarmUri = SchedulesContentProvider.makeNextAlarmUri(scheduleId, teamId, System.currentTimeMillis());
                cursor = resolver.query(shiftsAlarmUri, null, null, null, null);

                if(cursor != null && cursor.moveToFirst()){
                    nextAlarmTimeMs = cursor.getLong(cursor.getColumnIndex("next_alarm_time_ms"));
                }

                if(null != cursor){
                    cursor.close();
                    cursor = null;
                }
            }

            boolean alarm_enable   = preferences.getBoolean("alarm_enabled", false);
            if(alarm_enable && (nextAlarmTimeMs != Long.MAX_VALUE)) {
                // calendar already points to tomorrow, so this is the end of today
                long todayStartTime = new GregorianCalendar(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).getTimeInMillis();

                // Locale.US with the 24-hour pattern gives text such as 06:30 on every device.
                SimpleDateFormat alarmTimeFormat = new SimpleDateFormat("HH:mm", Locale.US);

                String alarmTimeStr = ">>>";
                if(nextAlarmTimeMs < todayStartTime) {
                    widgetView.setViewVisibility(R.id.today_triangle, View.VISIBLE);
                    alarmTimeStr = alarmTimeFormat.format(new Date(nextAlarmTimeMs));
                } else if(nextAlarmTimeMs < (todayStartTime + 24 * 60 * 60 * 1000)){
                    widgetView.setViewVisibility(R.id.tomorrow_triangle, View.VISIBLE);
                    alarmTimeStr = alarmTimeFormat.format(new Date(nextAlarmTimeMs));
                }

                widgetView.setTextViewText(R.id.alarm_time, alarmTimeStr);
            } else {
                // Shown when alarms are disabled or no next alarm time was found.
                widgetView.setTextViewText(R.id.alarm_time,
                        context.getResources().getString(R.string.no_alarm));
            }

            //broadcast intent
            Intent clickIntent = new Intent(context, OneXoneScreenWidget.class);
            clickIntent.setAction(ScreenWidget.ACTION_WIDGET_CLICK_RECEIVER);
            PendingIntent broadcastIntent = PendingIntent.getBroadcast(context, 0, clickIntent, PendingIntent.FLAG_IMMUTABLE);
            widgetView.setOnClickPendingIntent(R.id.widget_layout, broadcastIntent);

            appWidgetManager.updateAppWidget(widgetId, widgetView);
        }
        
    }
    
    /**
     * Both cells use the same half-transparency mask: an opaque colour gets alpha 0x80, and an
     * alpha below 0x80 becomes 0.
     */
    private void setCellColor(RemoteViews widgetView, boolean isToday, int drawColor) {
        if (isToday) {
            widgetView.setInt(R.id.today_container, "setBackgroundColor", drawColor & 0x80ffffff);
        }
        else {
            widgetView.setInt(R.id.tomorrow_container, "setBackgroundColor", drawColor & 0x80ffffff);
        }
    }
    
    /**
     * Sends ACTION_APPWIDGET_UPDATE with every current instance id, so onUpdate redraws them all;
     * other code can call this after alarm or schedule data changes.
     */
    public static void updateWidget(Context context) {
        Intent updateIntent = new Intent(context, OneXoneScreenWidget.class);
        updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, OneXoneScreenWidget.class));
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(updateIntent);
    }
}
