/*
 * Draws a six-week month grid into every placed instance of the concrete subclass. It fills the
 * title, the day names and 42 day numbers coloured from preferences, then tints each cell by the
 * team's shift for that day. For each widget, a per-widget preference gives the team id. The team
 * row gives the schedule id and team name, and the schedule row gives its type and name. The shift
 * query then runs over the Julian days the grid covers. Subclasses supply their class and layout
 * through the two abstract methods, which the constructor reads once. One try block wraps the
 * whole loop, so an exception stops the widgets not yet drawn.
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
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.Log;
import android.util.MonthDisplayHelper;
import android.widget.RemoteViews;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.preferences.Preferences;
import com.velrara.shiftschedule.providers.SchedulesContentProvider;
import com.velrara.shiftschedulelib.Shift;
import com.velrara.shiftschedulelib.db.ScheduleUri;

import java.util.Calendar;

public abstract class  MonthScreenWidget extends ScreenWidget{
    /**
     * Action of the broadcast sent when a widget is tapped; the click intent targets the subclass
     * itself.
     */
    public static String ACTION_WIDGET_CLICK_RECEIVER = "ActionReceiverWidget";
    private final Class mWidgetClass;
    private final int   mRemoteViewsId;

    // Day cell views have consecutive ids starting at this value
    protected int getDayIdForPosition(int listPos) {
        // Positions run 0..41 in row-major order, seven per row; for example, position 8 is row 1,
        // column 1.
        return listPos + R.id.widget_day_0;
    }


    public abstract Class assignWidgetClass();
    public abstract int assignRemoteViewsId();
    
    /**
     * The abstract methods run while the base constructor is still executing, before any subclass
     * field initialisers, so their results must not depend on subclass state.
     */
    public MonthScreenWidget() {
        mWidgetClass    = assignWidgetClass();
        mRemoteViewsId  = assignRemoteViewsId();
    }
    
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // Redraws every instance of the subclass, not just the ids passed in.
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getWidgetClass()));
        ContentResolver resolver = context.getContentResolver();
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // The preference picks which weekday sits in column 0; it drives the grid layout, the
            // day-name labels and the weekend columns.
            boolean start_week_from_sunday = preferences.getBoolean("start_week_from_sunday", false);

            int firstDayOfWeek;
            if (start_week_from_sunday) {
                firstDayOfWeek = Calendar.SUNDAY;
            } else {
                firstDayOfWeek = Calendar.MONDAY;
            }

            for (int widgetId : allWidgetIds) {

                Calendar calendar = Calendar.getInstance();

                String[] monthNames = context.getResources().getStringArray(R.array.month_names);
                // month_names is indexed by the zero-based Calendar.MONTH, so it needs twelve
                // entries.
                String title = monthNames[calendar.get(Calendar.MONTH)] + ", " + calendar.get(Calendar.YEAR);

                RemoteViews views = new RemoteViews(context.getPackageName(), getRemoteViewsId());
                views.setTextViewText(R.id.month_name, title);

                MonthDisplayHelper monthDisplayHelper = new MonthDisplayHelper(
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        firstDayOfWeek);

                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // Row-major index of today's cell; for example, a day in row 2, column 3 gives 2 *
                // 7 + 3 = 17.
                int today = monthDisplayHelper.getColumnOf(day) + monthDisplayHelper.getRowOf(day) * 7;

                fillDayNames(context, start_week_from_sunday, views);
                fillCells(monthDisplayHelper, views, preferences, today);

                // Moving to the 1st and then back by the offset, which is the number of leading
                // cells from the previous month, puts the calendar on the date shown in cell 0.
                // For example, an offset of 3 starts the grid three days before the 1st.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.add(Calendar.DATE, -monthDisplayHelper.getOffset());

                Time time = new Time();
                long timeInMillis = calendar.getTimeInMillis();
                time.set(timeInMillis);
                // jd1 is the Julian day of cell 0 and jd2 is 42 days later, so shift rows map to
                // cells by subtracting jd1.
                int jd1 = Time.getJulianDay(timeInMillis, time.gmtoff);
                int jd2 = jd1 + 42;

                // The key is the widget id plus a suffix; -1 means the widget has no team
                // configured. The loop skips it without calling updateAppWidget, so that widget
                // keeps its previous content.
                long teamId = preferences.getLong((widgetId) + "_widget_team_id", -1L);
                if (teamId == -1L) {
                    Log.d("FullScreenWidget", "Error - teamId equals -1");
                    continue;
                }

                long scheduleId;
                String teamName = "not set";

                Cursor cursor = null;
                String teamSelection = "_id = ?";
                String[] teamSelectionArgs = { String.valueOf(teamId) };
                if (null != resolver) {
                    cursor = resolver.query(ScheduleUri.TEAMS_CONTENT_URI,
                            null, teamSelection, teamSelectionArgs, null);
                }

                // A missing team row sets scheduleId to -1, and the check below skips the widget.
                if (cursor != null && cursor.moveToFirst()) {
                    scheduleId = cursor.getLong(cursor.getColumnIndex("schedule_id"));
                    teamName   = cursor.getString(cursor.getColumnIndex("name"));
                } else {
                    scheduleId = -1L;
                }

                if (cursor != null) {
                    cursor.close();
                }

                if (scheduleId == -1L) {
                    Log.d("FullScreenWidget", "Error - scheduleId equals -1");
                    continue;
                }

                // 0 means the schedule type is undefined
                int scheduleType = 0;
                String schedulerName = "";

                String shedulerByIdSelection = "_id = ?";
                String[] shedulerByIdSelectionArgs = { String.valueOf(scheduleId) };

                cursor = resolver.query(ScheduleUri.SCHEDULES_CONTENT_URI, null,
                        shedulerByIdSelection, shedulerByIdSelectionArgs, null);

                if (cursor != null && cursor.moveToFirst()) {
                    scheduleType = cursor.getInt(cursor.getColumnIndex("schedule_type"));
                    schedulerName = cursor.getString(cursor.getColumnIndex("name"));
                }

                if (cursor != null) {
                    cursor.close();
                }

                // A schedule row that is absent or has type 0 skips this widget before any shift
                // is drawn.
                if(scheduleType == 0){
                    Log.d("FullScreenWidget", "Error - schedulerType equals SCHEDULE_TYPE_UNDEFINED");
                    continue;
                }
                
                views.setTextViewText(R.id.schedule_name, schedulerName);

                Uri shiftsUri = SchedulesContentProvider.makeShiftsUri(scheduleId, teamId, jd1, jd2, scheduleType);
                cursor = resolver.query(shiftsUri, null, null, null, null);
                views.setTextViewText(R.id.widget_brigade_name, teamName);

                if (cursor != null && cursor.moveToFirst()) {
                    Log.d("FullScreenWidget", "cursor is not null");

                    do {
                        
                        // Columns are read by position: 1 holds the shift name, 2 the Julian day
                        // and 5 the shift type name. valueOf throws on a name that is not a
                        // ShiftType constant, and the outer catch then ends the whole update.
                        int shiftDay = cursor.getInt(2);
                        int position = shiftDay - jd1;
                        int buttonID = getDayIdForPosition(position);
                        int displayColor;
                        String shiftTypeString = cursor.getString(5);
                        Shift.ShiftType shiftType    = Shift.ShiftType.valueOf(shiftTypeString);

                        // The cell's row is position / 7 and its column is position % 7, which
                        // matches the numbering used by fillCells.
                        if (monthDisplayHelper.isWithinCurrentMonth(position / 7, position % 7)) {
                                displayColor = shiftType.getColor();
                        }
                        else {
                            // days outside the current month are drawn half transparent
                            displayColor    = (shiftType.getColor() & 0x80ffffff);
                        }

                        if (position == today){
                            // Today's cell is darkened by masking each colour channel with 0xd0
                            // while alpha is kept, so 0xffffffff becomes 0xffd0d0d0. Its shift
                            // name also goes into the shift-name label.
                            displayColor = ((displayColor & 0xffd0d0d0));
                            views.setTextViewText(R.id.widget_shift_name, cursor.getString(1));
                        }

                        views.setInt(buttonID, "setBackgroundColor", displayColor);
                    } while (cursor.moveToNext());
                }
                
                if (null != cursor) {
                    cursor.close();
                }

                //broadcast intent
                Intent clickIntent = new Intent(context, mWidgetClass);
                clickIntent.setAction(ACTION_WIDGET_CLICK_RECEIVER);
                // Request code 0 and the same intent serve every instance of the class, so all of
                // them share one PendingIntent.
                PendingIntent broadcastIntent = PendingIntent.getBroadcast(context, 0, clickIntent, PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(R.id.widget_layout, broadcastIntent);

                appWidgetManager.updateAppWidget(widgetId, views);
            }
        } catch (Exception ex) {
            // Only the message is logged, and widgets after the failing one are left untouched.
            String e = ex.getMessage();
            Log.e("FullScreenWidget", "Exception: \n" + e);
        }
    }

    /**
     * day_names is read in Monday-first order. Starting at index 6 when the week begins on Sunday
     * gives the order 6, 0, 1, ..., 5, so Sunday comes first.
     */
    protected void fillDayNames(Context context, boolean start_week_from_sunday, RemoteViews views) {
        String[] names = context.getResources().getStringArray(R.array.day_names);
        int startPart = start_week_from_sunday ? 6 : 0;
        
        // Day name views have consecutive ids starting at this value
        for (int i = 0; i <= 6; i++) {
            views.setTextViewText(R.id.widget_dayname_0 + i,
                    "" + names[(((startPart + i) % 7))]);
        }
    }
    
    /**
     * Writes all 42 day numbers, including the trailing days of the previous month and the leading
     * days of the next, then sets each cell's text colour. Today uses C_TODAY. The other cells are
     * chosen by weekend versus weekday and by current versus adjacent month, with built-in
     * defaults when a colour preference is absent.
     */
    private void fillCells(MonthDisplayHelper monthDisplayHelper, RemoteViews views, SharedPreferences preferences, int today) {
        int startDay = monthDisplayHelper.getWeekStartDay();
        
        for (int pos = 0; pos < 42; pos++) {
            int buttonID = getDayIdForPosition(pos); 
            int rowPosition = pos / 7;
            int spinePosition = pos % 7;

            views.setTextViewText(buttonID, "" + monthDisplayHelper.getDayAt(rowPosition, spinePosition));

            if (pos == today){
                int todayColor = preferences.getInt(Preferences.C_TODAY, 
                        0xffff0000);
                Log.d("FullScreenWidget", "todayColor: "+todayColor);
                views.setInt(buttonID, "setTextColor", todayColor);
            }
            else {
                // The colour preferences are read again for every cell, so one pass always uses
                // the values current at that moment.
                int activeWeekend = preferences.getInt(Preferences.C_ACTIVE_WEEKEND, 
                        0xff660000);
                int unactiveWeekend = preferences.getInt(Preferences.C_UNACTIVE_WEEKEND, 
                        0xffaa0000);
                int activeMonth = preferences.getInt(Preferences.C_ACTIVE_MONTH, 
                        Color.BLACK);
                int unactiveMonth = preferences.getInt(Preferences.C_UNACTIVE_MONTH, 
                        Color.argb(0x88, 0x88, 0x88, 0x88));
                if (monthDisplayHelper.isWithinCurrentMonth(rowPosition, spinePosition)) {
                    if (isWeekEnd(startDay, spinePosition))
                        views.setInt(buttonID, "setTextColor", activeWeekend);
                    else
                        views.setInt(buttonID, "setTextColor", activeMonth);
                } 
                else {
                    if (isWeekEnd(startDay, spinePosition))
                        views.setInt(buttonID, "setTextColor", unactiveWeekend);
                    else
                        views.setInt(buttonID, "setTextColor", unactiveMonth);
                }
            }
        }
    }

    
    
    /**
     * Returns true for the columns holding Saturday and Sunday when the week starts on
     * firstDayOfWeek. For example, a Monday start puts them in columns 5 and 6, and a Sunday start
     * in columns 6 and 0. Any other value returns false.
     */
    boolean isWeekEnd(int firstDayOfWeek, int column) {
        boolean weekend = false;
        switch (firstDayOfWeek) {
        case Calendar.MONDAY:
            weekend = column == 5 || column == 6;
            break;
        case Calendar.TUESDAY:
            weekend = column == 4 || column == 5;
            break;
        case Calendar.WEDNESDAY:
            weekend = column == 3 || column == 4;
            break;
        case Calendar.THURSDAY:
            weekend = column == 2 || column == 3;
            break;
        case Calendar.FRIDAY:
            weekend = column == 1 || column == 2;
            break;
        case Calendar.SATURDAY:
            weekend = column == 0 || column == 1;
            break;
        case Calendar.SUNDAY:
            weekend = column == 6 || column == 0;
            break;
        default:
            break;
        }
        return weekend;
    }

    public int getRemoteViewsId() {
        return mRemoteViewsId;
    }


    public Class getWidgetClass() {
        return mWidgetClass;
    }
}
