/*
 * Moves schedule files from a folder under external storage into one under the data directory,
 * working on the IO dispatcher, and then runs the XML schedule update.
 */
package com.velrara.shiftschedule.mainpage

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Environment
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import com.velrara.shiftschedule.db.MyDbOpenHelper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CalendarActivityViewModel(application: Application) : AndroidViewModel(application)

suspend fun restoreSchedules(context: Context) = withContext(Dispatchers.IO) {
    val oldPath = buildPath(context, Environment.getExternalStorageDirectory())
    val newPath = buildPath(context, Environment.getDataDirectory())

    Log.i("PATH", "old: $oldPath")
    Log.i("PATH", "new: $newPath")

    val files = File(oldPath).listFiles() ?: arrayOf()

    /**
     * Rows with schedule_type 2 are deleted only when there are files to move, so a missing or
     * empty source folder leaves the database as it is.
     */
    if (files.isNotEmpty()) {
        val helper = MyDbOpenHelper(context)
        try {
            helper
                .writableDatabase
                .execSQL("DELETE from schedules WHERE schedule_type == 2")
        } finally {
            helper.close()
        }
    }

    files.forEach {
        // copyTo with overwrite false throws if the target name already exists, so the source file
        // is deleted only after a successful copy.
        it.copyTo(File(newPath, it.name), false)
        it.delete()
    }

    (SelectScheduleDialog.UpdateXmlSchedulesTask(context)).doInBackground()
}

@SuppressLint("SdCardPath")
private suspend fun buildPath(context: Context, path: File): String =
    withContext(Dispatchers.IO) {
        // A base of /data with no Android child gives /data/data/<package>/schedules, while a base
        // that has one gets Android inserted before data.
        val res = StringBuilder(path.absolutePath)
        if (File(res.toString() + File.separator + "Android").exists()) {
            res.append(File.separator + "Android")
        }
        res.append(File.separator + "data"
                + File.separator + context.packageName
                + File.separator + "schedules")
            .toString()
    }
