/*
 * Answers a content-provider query for one team. It reads the team's schedule file path and name
 * from the database, loads that schedule from XML, looks the team up by name, and returns its
 * start day as a one-column, one-row cursor. setDb must be called before query, because db is
 * lateinit and reading it earlier throws UninitializedPropertyAccessException. Insert, update and
 * delete throw NotImplementedError.
 */
package com.velrara.shiftschedule.providers.main

import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.util.Log
import com.velrara.shiftschedulelib.Scheduler

class TeamStartDateProvider : DataProvider {
    private lateinit var db: SQLiteDatabase

    override fun getType(uri: Uri): String {
        return "vnd.android.cursor.dir/vnd.com.velrara.shiftschedule.providers.main.team_start_date"
    }

    override fun setDb(db: SQLiteDatabase) {
        this.db = db
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        return queryTeamStartDate(uri)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        throw NotImplementedError()
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw NotImplementedError()
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        throw NotImplementedError()
    }

    private fun queryTeamStartDate(uri: Uri): Cursor {
        Log.v(TAG, "query: $uri")

        // The team id is the last path segment, so ".../team_start_date/7" yields 7; a missing or
        // non-numeric segment throws IllegalArgumentException.
        val teamId = uri.lastPathSegment?.toLongOrNull() ?: throw IllegalArgumentException("Invalid URI: $uri")

        val cursor = db.rawQuery(
            """
        SELECT path_to_schedule, teams.name
        FROM teams 
        JOIN schedules 
        ON teams.schedule_id = schedules._id
        WHERE teams._id = ?
    """, arrayOf(teamId.toString()))

        // Only the first row is read; if no team matches, both values become null, and the query
        // returns a null cell instead of failing.
        val (pathToSchedule, teamName) = if (cursor.moveToFirst()) {
            val pathToSchedule = cursor.getString(cursor.getColumnIndexOrThrow("path_to_schedule"))
            val teamName = cursor.getString(cursor.getColumnIndexOrThrow("name"))
            pathToSchedule to teamName
        } else {
            null to null
        }

        cursor.close()
        Log.v(TAG, "pathToSchedule: $pathToSchedule")
        Log.v(TAG, "teamName: $teamName")

        // Загружаем данные из расписания
        val schedule = pathToSchedule?.let {
            Scheduler.loadFromXmlOrThrow(it)
        }

        // Извлекаем дату начала смены бригады
        val teamStartJulianDay = teamName?.let {
            // If the schedule has no team with this name, the value stays null.
            schedule?.getTeamByName(it)?.julianDay
        }
        Log.v(TAG, "julianDay: $teamStartJulianDay")

        // Формируем результат
        val resultCursor = MatrixCursor(arrayOf("team_start_date"))
        // The row always holds exactly one value, which may be null, so callers must check for
        // null before reading the day number.
        resultCursor.addRow(arrayOf(teamStartJulianDay))

        return resultCursor
    }

    companion object {
        private const val TAG = "TeamStartDateProvider"
    }
}
