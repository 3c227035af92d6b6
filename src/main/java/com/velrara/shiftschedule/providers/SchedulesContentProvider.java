/*
 * Serves schedule, team, shift and next-alarm data from a SQLite database through a content
 * provider, and a URI matcher code decides which handler runs for each request. Each schedule row
 * has a type: type 1 keeps its teams and shifts in database tables, and type 2 keeps them in an
 * XML file named by the row. For type 2, team inserts, updates and deletes load the file with a
 * blocking loader, change the brigade list, save the file and then call
 * DataSource.updateXmlSchedules. Shift ranges are read either through a SQL join with payment days
 * or by generating rows from the loaded shift cycle. Alarm lookups combine the schedule and team
 * rows with the next matching shift. Static helpers build the URIs the matcher accepts, and the
 * handlers read values back by the segment names those helpers write.
 */
package com.velrara.shiftschedule.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.format.Time;

import com.velrara.shiftschedule.db.DataSource;
import com.velrara.shiftschedule.db.MyDbOpenHelper;
import com.velrara.shiftschedulelib.Brigade;
import com.velrara.shiftschedulelib.JulianDayConverter;
import com.velrara.shiftschedulelib.Scheduler;
import com.velrara.shiftschedulelib.Shift;
import com.velrara.shiftschedulelib.db.ScheduleDataContract;
import com.velrara.shiftschedulelib.db.ScheduleUri;
import com.velrara.shiftschedulelib.db.ShiftContract;
import com.velrara.shiftschedulelib.db.TeamContract;
import com.velrara.shiftschedulelib.model.ScheduleModelImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;
import java.util.List;

public class SchedulesContentProvider extends ContentProvider {
    
    /**
     * Maps each accepted path pattern to one of the integer codes below. An unmatched URI gets
     * UriMatcher.NO_MATCH (-1), which falls to the default branch of every switch.
     */
    private static final UriMatcher mUriMatcher;
    /**
     * Created in onCreate and shared by every handler; each handler asks it for the writable
     * database.
     */
    private MyDbOpenHelper mHelper;
    /**
     * Column order of every alarm cursor. getAlarmCursor adds row values in exactly this order, so
     * reordering this array without changing those newRow chains would put values under the wrong
     * names.
     */
    private static final String[] ALARM_DATA_COLUMNS = {
        "_id", "next_alarm_time_ms", "alarm_schedule_name", "alarm_team_name",
        "alarm_team_id", "alarm_shift_type"
    };

    /**
     * Used both in the matcher patterns and in every URI the static builders produce, so the two
     * always agree.
     */
    private static final String AUTHORITY = "com.velrara.shiftschedule.providers.SCHEDULE_PROVIDER";

    // Schedule types stored in the "schedule_type" column
    private static final int SCHEDULE_FROM_DB = 1;
    private static final int SCHEDULE_FROM_XML = 2;

    /**
     * Matcher codes. They are only compared within this class, but each must be unique for the
     * switches to route correctly.
     */
    private static final int TABLE_SCHEDULES = 1;
    private static final int TABLE_TEAMS = 2;
    private static final int TABLE_SHIFTS = 3;
    private static final int TABLE_XML_SHIFTS = 4;
    private static final int NEXT_ALARM = 5;
    private static final int TABLE_DB_SHIFTS = 6;
    private static final int TABLE_TEAMS_ITEM = 7;
    private static final int NEXT_ALARM_DATA = 8;

    static {
        // Each # segment matches only a numeric value. The handlers later find those values by
        // looking up the literal segment just before them, such as schedule_id.
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mUriMatcher.addURI(AUTHORITY, "schedules", TABLE_SCHEDULES);
        mUriMatcher.addURI(AUTHORITY, "teams", TABLE_TEAMS);
        mUriMatcher.addURI(AUTHORITY, "shifts", TABLE_SHIFTS);
        mUriMatcher.addURI(
                AUTHORITY,
                "xmlshifts/schedule_id/#/team_id/#/from_julian_day/#/to_julian_day/#",
                TABLE_XML_SHIFTS);
        mUriMatcher.addURI(
                AUTHORITY,
                "next_alarm/schedule_id/#/team_id/#/from_millis/#",
                NEXT_ALARM);
        mUriMatcher.addURI(
                AUTHORITY,
                "dbshifts/schedule_id/#/team_id/#/from_julian_day/#/to_julian_day/#",
                TABLE_DB_SHIFTS);
        mUriMatcher.addURI(
                AUTHORITY,
                "teams/#", 
                TABLE_TEAMS_ITEM);
        mUriMatcher.addURI(
                AUTHORITY,
                "next_alarm_data/from_millis/#",
                NEXT_ALARM_DATA);
    }
    
    /**
     * Only constructs the helper; no database call is made here.
     */
    @Override public boolean onCreate() {
        mHelper = new MyDbOpenHelper(getContext());
        return false;
    }
    
    /**
     * Chooses the path prefix from the schedule type: 1 gives dbshifts, 2 gives xmlshifts, and
     * anything else throws. Example: scheduleId 3, teamId 7, days 2460000 to 2460007 and type 2
     * yield xmlshifts/schedule_id/3/team_id/7/from_julian_day/2460000/to_julian_day/2460007/ under
     * the authority.
     */
    public static Uri makeShiftsUri(long scheduleId, long teamId, long fromJulianDay, long toJulianDay, int scheduleType) {
        switch ( scheduleType ) {
        case SCHEDULE_FROM_DB:
            return makeShiftsUri(scheduleId, teamId, fromJulianDay, toJulianDay, "dbshifts");
        case SCHEDULE_FROM_XML:
            return makeShiftsUri(scheduleId, teamId, fromJulianDay, toJulianDay, "xmlshifts");
        default:
            throw new IllegalArgumentException("Unknown schedule type");
        }
    }
    
    private static Uri makeShiftsUri(long scheduleId, long teamId, 
            long fromJulianDay, long toJulianDay, String tablePath) {
        // Segment names must match the patterns registered in the static block, because the
        // handlers locate each value by the name in front of it.
        return Uri.parse( "content://" + AUTHORITY + "/"
                + tablePath + "/" + "schedule_id" + "/" + String.valueOf(scheduleId)
                + "/" + "team_id" + "/" + String.valueOf(teamId) 
                + "/" + "from_julian_day" 
                + "/" + String.valueOf(fromJulianDay)
                + "/" + "to_julian_day"
                + "/" + String.valueOf(toJulianDay) + "/" );
        
    }
    
    /**
     * Resolves the schedule id and then the schedule type from a team id, using two provider
     * queries, and then builds the shift URI. Returns null when a query gives no cursor, when the
     * team row is missing (scheduleId stays -1) or when the schedule row is missing (type stays
     * 0). A type other than 1 or 2 reaches the overload and throws.
     */
    public static Uri makeShiftsUri(Context context, long teamId, int startDay, int endDay) {
        long scheduleId = -1;
        Cursor cursor = context.getContentResolver().query(
                ScheduleUri.TEAMS_CONTENT_URI, 
                null, 
                "_id = ?", 
                new String[]{ String.valueOf(teamId) }, 
                null);
       if ( cursor == null ) {
           return null;
       }
       if ( cursor.moveToFirst() ) {
           scheduleId = cursor.getLong(cursor.getColumnIndex("schedule_id"));
       }
       cursor.close();
       if ( scheduleId == -1 ) {
           return null;
       }
       cursor = context.getContentResolver().query(
               ScheduleUri.SCHEDULES_CONTENT_URI, 
               null, 
               "_id = ?", 
               new String[]{ String.valueOf(scheduleId) }, 
               null);
       if ( cursor == null ) {
           return null;
       }
       int scheduleType = 0;
       if ( cursor.moveToFirst() ) {
           scheduleType = cursor.getInt(cursor.getColumnIndex("schedule_type"));
       }
       cursor.close();
       if ( scheduleType == 0 ) {
           return null;
       }
       return makeShiftsUri(scheduleId, teamId, startDay, endDay, scheduleType);
    }
    
    /**
     * Has no trailing slash and must match the next_alarm pattern; makeAlarmCursor reads the three
     * numbers back by their segment names.
     */
    public static Uri makeNextAlarmUri(long scheduleId, long teamId, long millis) {
        return Uri.parse( "content://" + AUTHORITY + "/"
                + "next_alarm" + "/" + "schedule_id" + "/" + String.valueOf(scheduleId)
                + "/" + "team_id" + "/" + String.valueOf(teamId) 
                + "/" + "from_millis" 
                + "/" + String.valueOf(millis) );
    }

    /**
     * Only single-team URIs (teams/#) can be deleted. Any exception is printed and turned into a
     * return of 0, so callers see no error. This covers the one thrown for other URIs and those
     * raised by deleteTeam.
     */
    @Override public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            switch ( mUriMatcher.match(uri) ) {
            case TABLE_TEAMS_ITEM:
                int ret = deleteTeam(uri);
                // Observers of both teams and schedules cursors are told to requery. Nothing is
                // notified when 0 rows were removed.
                if ( ret > 0 ) {
                    getContext().getContentResolver().notifyChange(ScheduleUri.TEAMS_CONTENT_URI, null);
                    getContext().getContentResolver().notifyChange(ScheduleUri.SCHEDULES_CONTENT_URI, null);
                }
                return ret;
            default: 
                throw new IllegalArgumentException("Unsuported Uri: " + uri.toString());
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Only the teams collection URI inserts, and any other URI returns null. Unlike in delete,
     * exceptions thrown by insertTeam are not caught here and reach the caller.
     */
    @Override public Uri insert(Uri uri, ContentValues initialValues) {
        long newItemId = -1;
        switch ( mUriMatcher.match(uri) ) {
        case TABLE_TEAMS: 
            newItemId = insertTeam(initialValues);
            if ( newItemId != -1 ) {
                getContext().getContentResolver().notifyChange(ScheduleUri.TEAMS_CONTENT_URI, null);
                // Example: inserting through the teams URI and getting id 12 returns teams/12,
                // which matches the single-team pattern used by update and delete.
                return Uri.withAppendedPath(uri, String.valueOf(newItemId));
            }
            break;
        default: 
            break;
        }
        return null;
    }

    /**
     * Requires schedule_id in the values and an existing schedule row. The schedule type then
     * decides whether the values go straight into the teams table or become a brigade in the XML
     * file. Returns the new row id, or -1 when it cannot be found.
     */
    private long insertTeam(ContentValues initialValues) {
        Long rawId = initialValues.getAsLong("schedule_id");
        if ( rawId == null ) {
            throw new IllegalArgumentException("Can't insert team because schedule id is null");
        }
        // The same writable handle serves the schedule lookup and, later, the team write or
        // lookup.
        SQLiteDatabase db = mHelper.getWritableDatabase();
        Cursor cursor = db.query(
                "schedules", // Table name
                null, // Columns
                "_id = ?", // Selection
                new String[]{ String.valueOf(rawId) }, // Selection arguments
                null, // Group By
                null, // Having
                null); // Order By
        // A missing schedule row throws rather than returning -1, so the caller gets an exception
        // instead of a null URI.
        if ( cursor == null || !cursor.moveToFirst() ) {
            throw new IllegalArgumentException("Can't insert team because schedule id " + rawId + " is not exists in database");
        }
        int scheduleType = cursor.getInt(cursor.getColumnIndex("schedule_type"));
        String pathToSchedule = null;
        if ( scheduleType == SCHEDULE_FROM_XML ) {
            pathToSchedule = cursor.getString(cursor.getColumnIndex("path_to_schedule"));
        }
        cursor.close();
        long insertedItemId = -1;
        switch ( scheduleType ) {
        case SCHEDULE_FROM_DB: 
            // The values are inserted as given, schedule_id included. SQLiteDatabase.insert
            // returns -1 on failure, which insert treats as no row created.
            return db.insert("teams", null, initialValues);
        case SCHEDULE_FROM_XML:
            if ( pathToSchedule == null || pathToSchedule.length() == 0 ) {
                throw new IllegalArgumentException("Can't insert team because record for this id " + rawId + " does not contain filename.");
            }
            Scheduler scheduler = loadSchedulerToEdit(pathToSchedule);
            Calendar now = Calendar.getInstance();
            String name = initialValues.getAsString("name");
            String shortName = initialValues.getAsString("team_short_name");
            // The new brigade's date is today's date taken from the default Calendar.
            // Calendar.MONTH is zero-based, so January is passed as 0.
            Brigade brigade = new Brigade(
                    name,
                    shortName,
                    now.get(Calendar.YEAR),
                    now.get(Calendar.MONTH), 
                    now.get(Calendar.DAY_OF_MONTH) );
            scheduler.addBrigade(brigade);
            // The file is written before DataSource.updateXmlSchedules runs, and the teams query
            // below looks for the new team only after both calls.
            scheduler.saveToXml(new File(pathToSchedule));
            DataSource.updateXmlSchedules(getContext(), db);
            // The new id is found by matching schedule id, name and short name. If no row matches,
            // insertedItemId stays -1 and insert returns null. With several matching rows, the
            // first one returned is used.
            cursor = db.query(
                    "teams",
                    null,
                    "schedule_id = ?" 
                    + " AND " + "name =?" 
                    + " AND " + "team_short_name = ?",
                    new String[]{
                            String.valueOf(rawId), 
                            name, 
                            shortName },
                    null,
                    null,
                    null);
            if ( cursor.moveToFirst() ) {
                insertedItemId = cursor.getLong(cursor.getColumnIndex("_id"));
            }
            cursor.close();
            break;
        default:
            throw new IllegalArgumentException("Can't insert team because schedule has undefined type. Only SCHEDULE_FROM_DB or SCHEDULE_FROM_XML are allowed.");
        }
        
        return insertedItemId;
    }

    /**
     * Routes by matcher code. The plain table codes pass projection, selection and sort order
     * straight to SQLite, while the shift-range and alarm codes build their own results. Any
     * exception is printed and null is returned, and the same happens for an unmatched URI.
     */
    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder)
    {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        try {
            switch ( mUriMatcher.match(uri) ) {
            case TABLE_SCHEDULES:
                Cursor schedulesCursor = db.query(
                        "schedules", 
                        projection, 
                        selection, 
                        selectionArgs, 
                        null, 
                        null, 
                        sortOrder);
                // Registering a notification URI lets the notifyChange calls made after team
                // changes reach cursors handed out here.
                schedulesCursor.setNotificationUri(getContext().getContentResolver(),
                        ScheduleUri.SCHEDULES_CONTENT_URI);
                return schedulesCursor;
            case TABLE_TEAMS:
                Cursor teamsCursor = db.query(
                        "teams", 
                        projection, 
                        selection, 
                        selectionArgs, 
                        null, 
                        null, 
                        sortOrder);
                teamsCursor.setNotificationUri(getContext().getContentResolver(),
                        ScheduleUri.TEAMS_CONTENT_URI);
                return teamsCursor;
            case TABLE_SHIFTS:
                Cursor shiftsCursor = db.query(
                        "shifts", 
                        projection, 
                        selection, 
                        selectionArgs, 
                        null, 
                        null, 
                        sortOrder);
                shiftsCursor.setNotificationUri(getContext().getContentResolver(),
                        ScheduleUri.SHIFTS_CONTENT_URI);
                return shiftsCursor;
            case TABLE_XML_SHIFTS: 
                // Generated XML shift rows and the alarm cursors get no notification URI, so they
                // do not refresh on their own.
                return makeCursorFromXml(uri, db);
            case NEXT_ALARM: 
                return makeAlarmCursor(uri, db);
            case TABLE_DB_SHIFTS: 
                Cursor dbShiftsCursor = makeCursorFromDb(uri, projection, selection, selectionArgs, sortOrder, db);
                dbShiftsCursor.setNotificationUri(getContext().getContentResolver(),
                        ScheduleUri.SHIFTS_CONTENT_URI);
                return dbShiftsCursor;
                
            case NEXT_ALARM_DATA:
                return makeAlarmDataCursor(uri, db);
            
            default: 
                break;
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Takes the schedule and team from the default shared preferences rather than from the URI;
     * only from_millis comes from the URI, as its last segment. When the alarm is off or either
     * preference is unset (-1), an empty cursor with the alarm columns is returned instead of
     * null. Otherwise the result of getAlarmCursor, which can be null, is passed on.
     */
    private Cursor makeAlarmDataCursor(Uri uri, SQLiteDatabase db) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean alarmEnabled = sp.getBoolean("alarm_enabled", false);
        String scheduleId = String.valueOf(sp.getLong("alarm_schedule", -1));
        String teamId = String.valueOf(sp.getLong("alarm_team", -1));
        if ( alarmEnabled  && !scheduleId.equals("-1") && !teamId.equals("-1") ) {
            return getAlarmCursor(db, scheduleId, teamId, Long.valueOf(uri.getLastPathSegment()));
        } else {
            return new MatrixCursor(ALARM_DATA_COLUMNS);
        }
    }

    /**
     * Only single-team URIs update, and others return 0. Exceptions from updateTeam are not caught
     * here, unlike in delete, and only the teams URI is notified.
     */
    @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        switch ( mUriMatcher.match(uri) ) {
        case TABLE_TEAMS_ITEM: 
            int changedItems = updateTeam(uri, values);
            if ( changedItems > 0 ) {
                getContext().getContentResolver().notifyChange(ScheduleUri.TEAMS_CONTENT_URI, null);
            }
            return changedItems;
        default: 
            break;
        }
        return 0;
    }

    /**
     * Uri must be in format: 
     * <code>next_alarm/schedule_id/%d/team_id/%d/from_millis/%d</code>
     * @param uri 
     * @param db
     * @return Cursor contains 0..1 entry
     */
    private Cursor makeAlarmCursor(Uri uri, SQLiteDatabase db) {
        // Each value is the segment right after its name. Example:
        // next_alarm/schedule_id/3/team_id/7/from_millis/5000 gives "3", "7" and 5000.
        List<String> segmentsList = uri.getPathSegments();
        String scheduleId = segmentsList.get(segmentsList.indexOf("schedule_id") + 1);
        String teamId = segmentsList.get(segmentsList.indexOf("team_id") + 1);
        long fromTimeMillis = Long.valueOf(segmentsList.get(segmentsList.indexOf("from_millis") + 1));
        return getAlarmCursor(db, scheduleId, teamId, fromTimeMillis);
    }

    /**
     * Returns Cursor with following fields: 
     * _id - always 1, 
     * next alarm time in milliseconds, 
     * schedule name, team name, team id and shift type.
     * Returns null if no alarm was found or the schedule type is unknown.
     */
    public Cursor getAlarmCursor(SQLiteDatabase db, String scheduleId, String teamId, 
            long fromTimeMillis)
    {
        // The schedule cursor stays open until the end, because the XML branch reads
        // path_to_schedule from it after the team lookup.
        Cursor cursor = db.query("schedules", null, 
                "_id = ?", 
                new String[]{ scheduleId }, 
                null, 
                null, 
                null);
        // If the schedule row is missing, type stays 0, no case matches and null is returned.
        int type = 0;
        String scheduleName = "";
        if ( cursor.moveToFirst() ) {
            type = cursor.getInt(cursor.getColumnIndex(
                    "schedule_type"));
            scheduleName =cursor.getString(cursor.getColumnIndex(
                    "name"));
        }
        // A missing team leaves teamName empty, and the XML branch still passes that empty name to
        // getNextAlarmTime.
        Cursor teamCursor = db.query("teams", null, "_id = ?",
                new String[]{teamId}, null, null, null);
        String teamName = "";
        if ( teamCursor.moveToFirst() ) {
            teamName = teamCursor.getString(teamCursor.getColumnIndex("name"));
        }
        teamCursor.close();
        MatrixCursor alarmCursor = null;
        switch ( type ) {
        case SCHEDULE_FROM_XML:
            String pathToFile = cursor.getString(cursor.getColumnIndex("path_to_schedule"));
            alarmCursor = new MatrixCursor(ALARM_DATA_COLUMNS);
            // A file that fails to load throws out of this method; on the query paths that ends as
            // null from the catch in query. The shift type is not read from the file, so this
            // branch always reports UNDEFINED_SHIFT.
            long alarmTime = Scheduler.loadFromXmlOrThrow(pathToFile).getNextAlarmTime(fromTimeMillis, teamName);
            alarmCursor.newRow()
                .add(1L)
                .add(alarmTime)
                .add(scheduleName)
                .add(teamName)
                .add(teamId)
                .add(Shift.ShiftType.UNDEFINED_SHIFT.toString());
            break;
        case SCHEDULE_FROM_DB:
            // gmtoff is taken for the current moment in the default time zone and is used to turn
            // fromTimeMillis into a local Julian day.
            Time time = new Time();
            time.set(System.currentTimeMillis());
            long fromTime = Time.getJulianDay(fromTimeMillis, time.gmtoff);
            // Reads at most two alarm-enabled shifts of this team, ordered by date, from the day
            // of fromTimeMillis up to but not including 31 days later. The second row lets the
            // search move on when the first day's alarm time has already passed.
            Cursor shiftsCursor = db.query("shifts", null, 
                    "schedule_id = ? AND "
                    + "team_id = ? AND "
                    + "alarm_enabled = ? AND "
                    + "date >= ? AND "
                    + "date < ? ", 
                    new String[]{
                        String.valueOf(scheduleId), 
                        String.valueOf(teamId),
                        String.valueOf(1), 
                        String.valueOf(fromTime),
                        String.valueOf(fromTime + 31) 
                    },
                    null, null, "date", "2");
            if ( shiftsCursor != null && shiftsCursor.moveToFirst() ) {
                do {
                    long date = shiftsCursor.getLong(shiftsCursor.getColumnIndex("date"));
                    time = new Time();
                    // setJulianDay sets the date, and then hour and minute are replaced with the
                    // stored alarm time. toMillis(true) ignores the isDst field during the
                    // conversion.
                    time.setJulianDay((int) date);
                    int hour = shiftsCursor.getInt(shiftsCursor.getColumnIndex("alarm_hour"));
                    int minute = shiftsCursor.getInt(shiftsCursor.getColumnIndex("alarm_minute"));
                    time.hour = hour;
                    time.minute = minute;
                    String shiftType = shiftsCursor.getString(5);
                    long millis = time.toMillis(true);
                    // Example: fromTimeMillis falls at 10:00 on day D. A day-D shift with a 06:00
                    // alarm gives millis below it and is skipped, so a D+1 row at 06:00 is used
                    // instead. If neither row passes, alarmCursor stays null.
                    if ( millis >= fromTimeMillis ) {
                        alarmCursor = new MatrixCursor(ALARM_DATA_COLUMNS);
                        alarmCursor.newRow()
                            .add(1L)
                            .add(millis)
                            .add(scheduleName)
                            .add(teamName)
                            .add(teamId)
                            .add(shiftType);
                        break;
                    }
                } while ( shiftsCursor.moveToNext() );
            }
            if ( shiftsCursor != null ) {
                shiftsCursor.close();
            }
            break;
        }
        cursor.close();
        return alarmCursor;
    }

    /**
     * Builds a cursor in the ShiftContract column layout by walking the schedule's shift cycle day
     * by day, starting at the team's shift index for the first day. Returns null when the schedule
     * row is not found or when the team is not found within that schedule.
     */
    private Cursor makeCursorFromXml(Uri uri, SQLiteDatabase db) {
        List<String> segmentList = uri.getPathSegments();
        Long scheduleId = Long.valueOf(segmentList.get(segmentList.indexOf("schedule_id") + 1));
        Long teamId = Long.valueOf(segmentList.get(segmentList.indexOf("team_id") + 1));
        long fromJulianDay = Long.valueOf(segmentList.get(segmentList.indexOf("from_julian_day") + 1));
        long toJulianDay = Long.valueOf(segmentList.get(segmentList.indexOf("to_julian_day") + 1));
        String[] projection = ScheduleDataContract.WRITABLE_COLUMNS;
        Cursor cursor = db.query("schedules", projection, 
                "_id = ?", 
                new String[]{String.valueOf(scheduleId)}, 
                null, null, null);
        if ( cursor.moveToFirst() ) {
            String scheduleName = 
                cursor.getString(cursor.getColumnIndex("name"));
            String filename = 
                cursor.getString(cursor.getColumnIndex("path_to_schedule"));
            cursor.close();
            Scheduler scheduler = null;
            // A file that cannot be loaded throws here, and the catch in query turns that into
            // null.
            scheduler = Scheduler.loadFromXmlOrThrow(filename);
            Cursor brigadeCursor = db.query(
                    "teams", 
                    TeamContract.WRITABLE_COLUMNS, 
                    "schedule_id = ?" + " AND "
                    + "_id = ?", 
                    new String[]{String.valueOf(scheduleId), String.valueOf(teamId)},
                    null, 
                    null, 
                    null);
            if ( brigadeCursor.moveToFirst() ) {
                String brigadeName = 
                    brigadeCursor.getString(brigadeCursor.getColumnIndex("name"));
                brigadeCursor.close();
                MatrixCursor results = new MatrixCursor(ShiftContract.WRITABLE_COLUMNS);
         
                // calendar advances one day per row, so isPaymentDay and the date column stay in
                // step.
                GregorianCalendar calendar = JulianDayConverter.jdToCalendar(fromJulianDay);
                int startDayShift = scheduler.getShiftIndex(brigadeName, calendar);
                int totalShifts = scheduler.getShiftCount();
                Shift shift = null; 
                // The end day is exclusive: from 2460000 to 2460003 gives daysCount 3 and rows
                // dated 2460000, 2460001 and 2460002.
                long daysCount = toJulianDay - fromJulianDay;
                long i = 0;
                // at least one row is always produced
                do {
                    // The index wraps around the cycle: with 4 shifts and a start index of 2, the
                    // rows use shifts 2, 3, 0, 1, 2 and so on.
                    shift = scheduler.getShift(startDayShift++ % totalShifts);
                    boolean isPayment = scheduler.isPaymentDay(calendar);
                    // Values must follow the order of ShiftContract.WRITABLE_COLUMNS. The row id
                    // is the day offset i, so ids restart at 0 for every request.
                    results.newRow()
                    .add(Long.valueOf(i))
                    .add(shift.getName())
                    .add(fromJulianDay + i) 
                    .add(scheduleId)
                    .add(shift.getShortName())
                    .add(shift.getType().toString())
                    .add(shift.isAlarmEnabled() ? 1 : 0)
                    .add(shift.getAlarmHour())
                    .add(shift.getAlarmMinute())
                    .add(shift.getStartTime())
                    .add(shift.getEndTime())
                    .add(shift.getDayHoursDuration()) 
                    .add(shift.getSwingHoursDuration())
                    .add(shift.getNightHoursDuration())
                    .add(shift.getCountHoursMode())
                    .add(teamId)
                    .add(isPayment ? 1 : 0 );
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                    i++;
                } while ( i < daysCount );
                return results;
            }
            brigadeCursor.close();
        }
        cursor.close();
        return null;
    }

    /**
     * Reads the team's stored shifts for the half-open day range [from, to), with a left join on
     * payment_days_instances. is_payment is 1 when a payment row exists for that date and
     * schedule; otherwise it is NULL, because the comparison then involves a NULL column. DISTINCT
     * stops duplicate payment rows for one day from repeating a shift.
     */
    private Cursor makeCursorFromDb(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder,
            SQLiteDatabase db)
    {
        List<String> segmentsList = uri.getPathSegments();
        long scheduleId = Long.valueOf(segmentsList.get(segmentsList.indexOf("schedule_id") + 1));
        long teamId = Long.valueOf(segmentsList.get(segmentsList.indexOf("team_id") + 1));
        long fromJulianDay = Long.valueOf(segmentsList.get(segmentsList.indexOf("from_julian_day") + 1));
        long toJulianDay = Long.valueOf(segmentsList.get(segmentsList.indexOf("to_julian_day") + 1));
        String[] tempSelectionArgs = new String[4];
        tempSelectionArgs[0] = String.valueOf(scheduleId); 
        tempSelectionArgs[1] = String.valueOf(teamId); 
        tempSelectionArgs[2] = String.valueOf(fromJulianDay); 
        tempSelectionArgs[3] = String.valueOf(toJulianDay);
        if ( selectionArgs != null ) {
            String[] temp = new String[tempSelectionArgs.length + selectionArgs.length];
            for ( int i = 0; i < tempSelectionArgs.length; ++i ) {
                temp[i] = tempSelectionArgs[i];
            }
            for ( int i = 0; i < selectionArgs.length; ++i ) {
                temp[i + tempSelectionArgs.length] = selectionArgs[i];
            }
        }
        String query = "SELECT DISTINCT shifts._id, shifts.name," + 
                " shifts.date," + 
                " shifts.schedule_id," + 
                " shifts.shift_short_name," + 
                " shifts.type," + 
                " shifts.alarm_enabled," + 
                " shifts.alarm_hour," + 
                " shifts.alarm_minute," + 
                " shifts.start_time," + 
                " shifts.end_time," + 
                " shifts.day_hours_duration," + 
                " shifts.swing_hours_duration," + 
                " shifts.night_hours_duration," + 
                " shifts.count_hours_mode," + 
                " shifts.team_id," + 
                " payment_days_instances.schedule_id = shifts.schedule_id" + 
                " AS is_payment" + 
                " FROM shifts" + 
                " LEFT OUTER JOIN payment_days_instances" + 
                " ON payment_days_instances.date = shifts.date AND payment_days_instances.schedule_id = shifts.schedule_id" + 
                " WHERE shifts.schedule_id = ? " + 
                " AND shifts.team_id = ? AND shifts.date >= ? AND shifts.date < ? ";
        // Only the four URI values are bound, in the order of the four placeholders.
        return db.rawQuery(query, new String[]{
                String.valueOf(scheduleId),
                String.valueOf(teamId),
                String.valueOf(fromJulianDay), 
                String.valueOf(toJulianDay)
        });
    }

    /**
     * Looks up the team and then its schedule, and either updates the teams row directly or edits
     * the XML file. Returns the number of changed teams, which is 0 when the team or schedule is
     * missing or the schedule type is unknown.
     */
    private int updateTeam(Uri uri, ContentValues initialValues) {
        long teamId = Long.valueOf(uri.getLastPathSegment());
        SQLiteDatabase db = mHelper.getWritableDatabase();
        Cursor cursor = db.query("teams", null, 
                "_id = ?", 
                new String[]{String.valueOf(teamId)}, 
                null, null, null, null);
        if ( cursor == null || !cursor.moveToFirst() ) {
            return 0;
        }
        // A schedule_id of -1 is treated as a team with no schedule, and nothing is updated.
        long scheduleId = cursor.getLong(cursor.getColumnIndex("schedule_id"));
        String teamName = cursor.getString(cursor.getColumnIndex("name"));
        cursor.close();
        if ( scheduleId == -1 ) {
            return 0;
        }
      
        cursor = db.query("schedules", null,
                "_id = ?", 
                new String[]{String.valueOf(scheduleId)}, 
                null, null, null, null);
        if ( cursor == null || !cursor.moveToFirst()) {
           return 0; 
        }
        int scheduleType = cursor.getInt(cursor.getColumnIndex("schedule_type"));
        String pathToSchedule = ""; 
        if ( scheduleType == SCHEDULE_FROM_XML ) {
            pathToSchedule = cursor.getString(cursor.getColumnIndex("path_to_schedule"));
        }
        cursor.close();
        switch ( scheduleType ) {
        case SCHEDULE_FROM_DB:
            return db.update("teams", initialValues, 
                    "_id = ? ", new String[]{String.valueOf(teamId)});
        case SCHEDULE_FROM_XML: 
            if ( pathToSchedule.length() <= 0 ) {
                throw new IllegalArgumentException("Can't delete team - undefined filename for xml schedule.");
            }
            Scheduler scheduler = loadSchedulerToEdit(pathToSchedule);
            // Brigades are matched by the team's current name from the database, not by id, so
            // every brigade with that name is updated. ContentValues with neither name nor
            // team_short_name change nothing and leave the file untouched.
            ArrayList<Brigade> brigadesList = scheduler.getBrigades();
            int countChanged = 0;
            for ( int i = 0; i < brigadesList.size(); i++ ) {
                Brigade brigade = brigadesList.get(i);
                if ( brigade.getName().equals(teamName) ) {
                    boolean changed = false;
                    if ( initialValues.containsKey("name") ) {
                        brigade.setName(initialValues.getAsString("name"));
                        changed = true;
                    }
                    if ( initialValues.containsKey("team_short_name")) {
                        brigade.setShortName(initialValues.getAsString("team_short_name"));
                        changed = true;
                    }
                    if ( changed ) {
                        brigadesList.set(i, brigade);
                        countChanged++;
                    }
                }
            }
            if ( countChanged > 0 ) {
                // Passing the list through a LinkedHashSet keeps its order while dropping entries
                // equal under Brigade.equals.
                scheduler.setBrigades(new LinkedHashSet<Brigade>(brigadesList));
                scheduler.saveToXml(new File(pathToSchedule));
                DataSource.updateXmlSchedules(getContext(), db);
            }
            return countChanged;
        default:
            return 0;
        }
    }

    /**
     * Runs the same two lookups as updateTeam. For XML schedules, only the first brigade whose
     * name equals the team's name is removed.
     */
    private int deleteTeam(Uri uri) {
        long teamId = Long.valueOf(uri.getLastPathSegment());
        SQLiteDatabase db = mHelper.getWritableDatabase();
        Cursor cursor = db.query("teams", null, 
                "_id = ?", 
                new String[]{String.valueOf(teamId)}, 
                null, null, null, null);
        if ( cursor == null || !cursor.moveToFirst() ) {
            return 0;
        }
        long scheduleId = cursor.getLong(cursor.getColumnIndex("schedule_id"));
        String teamName = cursor.getString(cursor.getColumnIndex("name"));
        cursor.close();
        if ( scheduleId == -1 ) {
            return 0;
        }
      
        cursor = db.query("schedules", null,
                "_id = ?", 
                new String[]{String.valueOf(scheduleId)}, 
                null, null, null, null);
        if ( cursor == null || !cursor.moveToFirst()) {
           return 0; 
        }
        int scheduleType = cursor.getInt(cursor.getColumnIndex("schedule_type"));
        String pathToSchedule = ""; 
        if ( scheduleType == SCHEDULE_FROM_XML ) {
            pathToSchedule = cursor.getString(cursor.getColumnIndex("path_to_schedule"));
        }
        cursor.close();
        switch ( scheduleType ) {
        case SCHEDULE_FROM_DB:
            return db.delete("teams", 
                    "_id = ? ", new String[]{String.valueOf(teamId)});
        case SCHEDULE_FROM_XML: 
            if ( pathToSchedule.length() <= 0 ) {
                throw new IllegalArgumentException("Can't delete team - undefined filename for xml schedule.");
            }
            Scheduler scheduler = loadSchedulerToEdit(pathToSchedule);
            ArrayList<Brigade> brigadesList = scheduler.getBrigades();
            ArrayList<Brigade> excludedItems = new ArrayList<Brigade>();
            int countChanged = 0;
            for ( int i = 0; i < brigadesList.size(); i++ ) {
                Brigade brigade = brigadesList.get(i);
                if ( brigade.getName().equals(teamName) ) {
                    excludedItems.add(brigade);
                    countChanged = 1;
                    break;
                }
            }
            // The file is saved and refreshed even when no brigade matched, and 0 is returned in
            // that case.
            brigadesList.removeAll(excludedItems);
            scheduler.setBrigades(new LinkedHashSet<Brigade>(brigadesList));
            scheduler.saveToXml(new File(pathToSchedule));
            DataSource.updateXmlSchedules(getContext(), db);
            return countChanged;
        default:
            // Thrown for a schedule type other than 1 or 2; delete catches it and returns 0.
            throw new IllegalArgumentException("Undefined schedule type for deleting team from.");
        }
    }

    /**
     * Unlike Scheduler.loadFromXmlOrThrow, an unreadable file throws here, so it is never saved over.
     */
    private static Scheduler loadSchedulerToEdit(String pathToSchedule) {
        // blockingGet waits on the calling thread until the load completes and rethrows any load
        // error.
        return ScheduleModelImpl.INSTANCE.loadSchedule(pathToSchedule).blockingGet();
    }

    /**
     * No MIME type is reported for any URI.
     */
    @Override public String getType(Uri uri) {
        return null;
    }

}
