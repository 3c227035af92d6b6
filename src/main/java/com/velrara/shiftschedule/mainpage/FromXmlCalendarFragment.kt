/*
 * Shows and edits shifts for schedules kept as XML files whose paths are stored in the schedules
 * table. Display goes through a cursor loader on the team's shift URI. Editing a day loads the XML
 * file, changes one shift and writes the file back. In mode 2 the context menu offers moving the
 * schedule or opening the editor, which is started with request code 3000 so that onActivityResult
 * can refresh the pager and rerun the XML schedule update.
 */
package com.velrara.shiftschedule.mainpage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.provider.BaseColumns
import android.view.ContextMenu
import android.view.MenuItem
import android.widget.AdapterView
import android.widget.Toast
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import com.velrara.shiftschedule.R
import com.velrara.shiftschedule.mainpage.xmltype.ScheduleMover
import com.velrara.shiftschedule.preferences.Preferences
import com.velrara.shiftschedule.preferences.ScheduleEditorActivity
import com.velrara.shiftschedulelib.JulianDayConverter
import com.velrara.shiftschedulelib.Scheduler
import com.velrara.shiftschedulelib.Shift
import com.velrara.shiftschedulelib.db.ScheduleUri
import com.velrara.shiftschedulelib.db.UriCreator
import java.io.File

class FromXmlCalendarFragment : CalendarFragment() {
    override fun createLoader(
        context: Context?,
        schedulerId: Long,
        teamId: Long,
        fromJulianDay: Int,
        toJulianDay: Int,
        args: Bundle?
    ): Loader<Cursor> {
        // Only the team and the day range select the shifts, and Preferences.indMode is passed
        // into the URI; schedulerId and args are not used.
        val uri = UriCreator.shiftsUri(
            teamId,
            fromJulianDay,
            toJulianDay,
            Preferences.indMode
        )
        return CursorLoader(requireContext(), uri, null, null, null, null)
    }

    /**
     * Returns 1 when the shift was written, or 0 when either the schedule row or the team row is
     * not found.
     */
    override fun setShiftForDate(sh: Shift, julianDay: Int): Long {
        val cr = mActivity.contentResolver
        var ret: Long = 0

        cr.query(UriCreator.oneScheduleUri(schedulerId), null, null, null, null).use { scheduleCursor ->
            if (scheduleCursor?.moveToFirst() != true) return ret

            val pathToSchedule = scheduleCursor.getString(scheduleCursor.getColumnIndex("path_to_schedule"))
            val scheduler = Scheduler.loadFromXmlOrThrow(pathToSchedule)
            cr.query(UriCreator.oneTeamUri(teamId), null, null, null, null).use { teamCursor ->
                if (teamCursor?.moveToFirst() == true) {
                    val teamName = teamCursor.getString(teamCursor.getColumnIndex("name"))
                    // The team name and the calendar date of the Julian day locate the shift index
                    // in the loaded scheduler. That shift is then overwritten and saved to the
                    // same path.
                    scheduler.setShift(
                        scheduler.getShiftIndex(teamName, JulianDayConverter.jdToCalendar(julianDay.toLong())),
                        sh
                    )
                    scheduler.saveToXml(File(pathToSchedule))
                    ret = 1
                }
            }
        }
        return ret
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 3000 matches the one used by runEditor.
        if (resultCode == Activity.RESULT_OK
            && requestCode == 3000) {
            (activity as? CalendarViewerActivity)?.pager?.adapter?.notifyDataSetChanged()

            val task = SelectScheduleDialog.UpdateXmlSchedulesTask(mActivity)
            task.execute()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The database and schedulerId are not used; shifting is left to ScheduleMover, which works
     * through the content resolver for the team.
     */
    override fun offsetSchedule(db: SQLiteDatabase, schedulerId: Long, teamId: Long, dayCount: Int) {
        ScheduleMover(
            mActivity.contentResolver,
            teamId
        ).move(dayCount)
    }

    override fun inflateContextMenu(menu: ContextMenu, position: Int) {
        if (mode == 2) {
            val inf = mActivity.menuInflater
            inf.inflate(R.menu.edit_mode_periodic_context_menu, menu)
        } else {
            super.inflateContextMenu(menu, position)
        }
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        // Items are handled here only in mode 2, and only if the menu was opened for the month the
        // adapter now shows; otherwise the base class decides.
        if (mode == 2 && mMonthForContextMenu == mAdapter.month) {
            val info = item.menuInfo as AdapterView.AdapterContextMenuInfo
            when (item.itemId) {
                R.id.move_schedule -> {
                    gridView?.let {
                        // The grid item at the pressed position is passed as an Int to the
                        // activity's moveSchedule.
                        mActivity.moveSchedule(it.getItemAtPosition(info.position) as Int)
                    }
                }
                R.id.run_editor -> runEditor()
                else -> {
                    Toast.makeText(mActivity, R.string.act_not_implemented, Toast.LENGTH_LONG)
                        .show()
                }
            }
            return true
        }
        return super.onContextItemSelected(item)
    }

    private fun runEditor() {
        val intent = Intent(mActivity, ScheduleEditorActivity::class.java)
        val cursor = mActivity.contentResolver.query(
            ScheduleUri.SCHEDULES_CONTENT_URI, null,
            "${BaseColumns._ID} = ?", arrayOf(schedulerId.toString()), null
        )
        // A missing cursor or row leaves path null, and then no editor is started.
        val path = cursor?.use { c ->
            if (c.moveToFirst()) c.getString(c.getColumnIndex("path_to_schedule")) else null
        }
        if (path != null) {
            intent.putExtra("schedule_for_edit", path)
            startActivityForResult(intent, 3000)
        }
    }
}
