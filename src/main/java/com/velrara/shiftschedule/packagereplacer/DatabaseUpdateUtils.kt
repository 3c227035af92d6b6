/*
 * After an app update, this rebuilds the schedule data from the XML schedules and then tries to
 * move an older alarm setting to the newer form. The old form is a schedule file name plus a team
 * name; the new form is a pair of schedule and team row ids. The migration runs only if the XML
 * update did not throw and both old preference keys exist. The old keys are removed only once both
 * ids are found, so a failed lookup leaves them in place for a later call. Every call ends by
 * asking InitAlarm to send the next alarm broadcast.
 */
package com.velrara.shiftschedule.packagereplacer

import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.provider.BaseColumns
import android.util.Log
import android.preference.PreferenceManager
import com.velrara.shiftschedule.alarm.init.InitAlarm
import com.velrara.shiftschedule.db.DataSource
import com.velrara.shiftschedule.db.MyDbOpenHelper
import com.velrara.shiftschedulelib.Scheduler
import com.velrara.shiftschedulelib.Storage
import com.velrara.shiftschedulelib.db.ScheduleUri
import java.io.File

object DatabaseUpdateUtils {
    fun updateDatabase(context: Context) {
        val prefs: SharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(context)
        Log.d(TAG, "Package replaced. Update database")

        val dbOpenHelper = MyDbOpenHelper(context)
        val db = dbOpenHelper.writableDatabase
        // The result is true only when updateXmlSchedules returns normally. Any Exception is
        // printed and becomes false, which skips the alarm migration but not the final broadcast.
        val result = try {
            DataSource.updateXmlSchedules(context, db)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
        // The helper is closed right after the XML update, before the content resolver lookups
        // below.
        dbOpenHelper.close()

        if (result) {
            //Try to spot and set alarm for new version db
            if(prefs.contains(KEY_ALARM_LIST_OF_SCHEDULES) &&
                prefs.contains(KEY_ALARM_LIST_OF_BRIGADES)) {
                Log.d(TAG, "Old alarm style detected. Trying to set new style alarm")
                try {
                    // The stored file name is joined to the storage directory built from the
                    // package name, and that schedule XML is loaded. The schedule's name from
                    // inside the file is then matched against the schedules table.
                    val scheduleAssetFileNameWithoutPath = prefs
                        .getString(KEY_ALARM_LIST_OF_SCHEDULES, "")
                    val teamName = prefs
                        .getString(KEY_ALARM_LIST_OF_BRIGADES, "")
                    //Non localized schedule name
                    val scheduleNameNonLoc =
                        Scheduler.loadFromXmlOrThrow(
                            Storage.buildStorageName(context.packageName)
                                    + File.separator + scheduleAssetFileNameWithoutPath
                        ).name
                    Log.d(TAG, "scheduleName: $scheduleNameNonLoc")
                    // A value of -1 marks an id that no row has matched yet.
                    var selectedAlarmScheduleId: Long = -1
                    var selectedAlarmTeamId: Long = -1

                    //Find schedule id
                    val schedulesCursor: Cursor? =
                        context.contentResolver.query(
                            ScheduleUri.SCHEDULES_CONTENT_URI, null,
                            "name = ?",
                            arrayOf(
                                scheduleNameNonLoc
                            ), null
                        )
                    // If the query returns null or no rows, the id stays -1. When several rows
                    // share the name, only the first row's _ID is used.
                    if (schedulesCursor != null) {
                        if (schedulesCursor.moveToFirst())
                            selectedAlarmScheduleId =
                                schedulesCursor.getLong(schedulesCursor.getColumnIndex(BaseColumns._ID))
                        schedulesCursor.close()
                    }
                    //Find team id
                    val teamsCursor: Cursor? =
                        context.contentResolver.query(
                            ScheduleUri.TEAMS_CONTENT_URI, null,
                            "name = ? AND schedule_id = ?",
                            arrayOf(
                                teamName, selectedAlarmScheduleId.toString()
                            ), null
                        )
                    if (teamsCursor != null) {
                        if (teamsCursor.moveToFirst())
                            selectedAlarmTeamId =
                                teamsCursor.getLong(teamsCursor.getColumnIndex(BaseColumns._ID))
                        teamsCursor.close()
                    }

                    Log.d(TAG, "scheduleAlarmId: $selectedAlarmScheduleId")
                    Log.d(TAG, "teamAlarmId: $selectedAlarmTeamId")
                    // The new keys are written only when both ids resolved. For example, schedule
                    // 3 and team 7 give alarm_schedule=3 and alarm_team=7. The same editor drops
                    // both old keys, and apply saves the change in the background.
                    if (selectedAlarmTeamId != -1L && selectedAlarmScheduleId != -1L) {
                        prefs.edit()
                            .putLong(KEY_ALARM_SCHEDULE, selectedAlarmScheduleId)
                            .putLong(KEY_ALARM_TEAM, selectedAlarmTeamId)
                            .remove(KEY_ALARM_LIST_OF_SCHEDULES)
                            .remove(KEY_ALARM_LIST_OF_BRIGADES)
                            .apply()
                    }
                } catch (e: Exception) {
                    // Failures while loading the XML or querying are printed and swallowed, which
                    // leaves the old keys untouched.
                    e.printStackTrace()
                }
            }
        }

        // This runs whether or not the update or the migration succeeded.
        InitAlarm.sendNextAlarmBroadcast(context)
    }

    private const val TAG = "DatabaseUpdateUtils"

    /**
     * These two keys hold the old alarm style; their presence is what triggers the migration.
     */
    private const val KEY_ALARM_LIST_OF_SCHEDULES = "alarm_list_of_schedules"
    private const val KEY_ALARM_LIST_OF_BRIGADES = "alarm_list_of_brigades"
    /**
     * These two keys hold the new alarm style as row ids stored with putLong.
     */
    private const val KEY_ALARM_SCHEDULE = "alarm_schedule"
    private const val KEY_ALARM_TEAM = "alarm_team"
}
