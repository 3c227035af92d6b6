/*
 * Read-only data source that turns a schedule's pattern file into a cursor of shifts. query()
 * resolves the schedule id from the URI to a file path through the content resolver. It then loads
 * that file with Scheduler and copies each loaded shift into a MatrixCursor row. Any failure along
 * the way is logged and yields a null cursor. Insert, update and delete throw for every URI.
 */
package com.velrara.shiftschedule.providers.main

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.util.Log
import com.velrara.shiftschedule.mainpage.CalendarFragment
import com.velrara.shiftschedule.providers.main.shiftsdata.CursorRowBuilder
import com.velrara.shiftschedulelib.Scheduler
import com.velrara.shiftschedulelib.Shift
import com.velrara.shiftschedulelib.db.ShiftsDataContract
import com.velrara.shiftschedulelib.db.UriCreator

class PatternProvider(private val context: Context) : DataProvider {
    private var db: SQLiteDatabase? = null

    companion object {}

    override fun setDb(db: SQLiteDatabase) {
        this.db = db
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        Log.v("PatternProvider", "query: $uri")

        // Every exception is captured here rather than thrown to the caller. That includes a
        // non-numeric id in getPath and a null path, which requireNotNull turns into
        // IllegalArgumentException.
        val scheduleResult = kotlin.runCatching {
            requireNotNull(getPath(uri)?.let { Scheduler.loadFromXmlOrThrow(it) })
        }
            .map { createCursor(it.shifts) }

        // Exactly one of these two lines logs, depending on whether loading and cursor building
        // both succeeded.
        scheduleResult.exceptionOrNull()?.let { Log.e("PatternProvider", it.message, it) }
        scheduleResult.onSuccess { Log.v("PatternProvider", "success, ${it.count} shifts loaded") }

        return scheduleResult.getOrNull()
    }

    private fun createCursor(list: ArrayList<Shift>): MatrixCursor {
        val cursor = MatrixCursor(ShiftsDataContract.WRITABLE_COLUMNS)

        // One row per shift, in list order. Every column except the shift and team id is fixed to
        // zero, false or empty. The team id is read from the shared CalendarFragment.teamId at the
        // moment query runs.
        for (shift in list) {
            CursorRowBuilder()
                .setShift(shift)
                .setId(0)
                .setDate(0)
                .setEventCount(0)
                .setIndication("")
                .setIsPayment(false)
                .setPayCount(0)
                .setTeamId(CalendarFragment.teamId)
                .setHoliday("")
                .addToCursor(cursor)
        }

        return cursor
    }

    private fun getPath(uri: Uri): String? {
        // Takes the last path segment as the schedule id, so pattern/7 gives 7. A URI with no
        // segments uses -1, and a non-numeric segment throws here.
        val id = uri.lastPathSegment?.toLong() ?: -1L

        val scheduleCursor = context.contentResolver.query(
            UriCreator.oneScheduleUri(id),
            null, null, null, null
        ) ?: return null

        scheduleCursor.use { cursor ->
            if (!cursor.moveToFirst()) return null

            // Only the first row of the schedule lookup is read.
            val type = cursor.getInt(cursor.getColumnIndexOrThrow("schedule_type"))

            // only schedules of type 2 have a pattern file to load
            if (type != 2) return null

            return cursor.getString(cursor.getColumnIndexOrThrow("path_to_schedule"))
        }
    }

    /**
     * Write operations are not supported; each of these throws IllegalArgumentException for any
     * URI.
     */
    override fun delete(uri: Uri, selection: String, selectionArgs: Array<String>): Int {
        throw IllegalArgumentException("Wrong uri : $uri")
    }

    override fun insert(uri: Uri, cv: ContentValues): Uri? {
        throw IllegalArgumentException("Wrong uri : $uri")
    }

    override fun update(
        uri: Uri,
        values: ContentValues,
        selection: String,
        selectionArgs: Array<String>
    ): Int {
        throw IllegalArgumentException("Wrong uri : $uri")
    }

    override fun getType(uri: Uri): String {
        // Returns the same directory MIME type whatever URI is passed.
        return "vnd.android.cursor.dir/vnd.com.velrara.shiftschedule.providers.main.schedule.shifts"
    }

}
