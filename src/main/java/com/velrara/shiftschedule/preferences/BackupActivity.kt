/*
 * Lets the user pick a folder through the system document-tree picker and then back up or restore
 * three kinds of data there: shared preferences, schedule XML files, and the database file. The
 * picked tree URI is kept in uriLiveData, and its observer swaps the folder chooser for the action
 * buttons. Each action asks for confirmation and then runs an AsyncTask. The task shows the
 * progress bar, calls a companion helper on a background thread with the stored URI, and then
 * reports back on the main thread with an error dialog or a toast. A folder must be chosen first;
 * otherwise requireNotNull throws inside the task and the error dialog is shown.
 */
package com.velrara.shiftschedule.preferences

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.widget.ContentLoadingProgressBar
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.MutableLiveData
import com.velrara.shiftschedule.R
import com.velrara.shiftschedule.mainpage.SelectScheduleDialog
import com.velrara.shiftschedulelib.ScheduleIOException
import com.velrara.shiftschedulelib.Storage
import com.velrara.shiftschedulelib.UserFriendlyException
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InvalidClassException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.ObjectStreamClass

/**
 * The inner task classes hold an implicit reference to this activity, and this annotation silences
 * the lint check that flags that.
 */
@SuppressLint("StaticFieldLeak")
class BackupActivity : ComponentActivity() {
    /**
     * Holds the backup and restore buttons; it is made visible only once a folder URI has been
     * posted.
     */
    private lateinit var mainLayout: ViewGroup
    /**
     * The folder-chooser section; it is hidden as soon as a folder URI exists.
     */
    private lateinit var chooseDir: ViewGroup
    /**
     * Shared by every task: each one shows it in onPreExecute and hides it in onPostExecute.
     */
    lateinit var progress: ContentLoadingProgressBar

    /**
     * Reused as the negative button of every confirmation dialog; it only closes the dialog.
     */
    private val dismissDialogListener = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
    /**
     * Holds the tree URI the user granted. It has no value until the picker returns one, and every
     * background task reads it through requireNotNull.
     */
    private val uriLiveData = MutableLiveData<Uri>()

    /**
     * Registered as a property initializer, so it exists before the activity starts, as the
     * Activity Result API requires.
     */
    private val chooseFilesLocation =
        registerForActivityResult(ActivityResultContracts.OpenDocumentTree()) { result ->
            if (result != null) {
                // postValue hands the value to the main thread, where the observer in onCreate
                // toggles the layouts.
                uriLiveData.postValue(result)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is read and set before super.onCreate and setContentView, so the inflated
        // views use it.
        val p = PreferenceManager.getDefaultSharedPreferences(this)
        // A missing key defaults to false, which selects the dark AppCompat theme.
        val lightTheme = p.getBoolean("light_theme", false)
        if (lightTheme) {
            setTheme(R.style.Theme_AppCompat_Light)
        } else {
            setTheme(R.style.Theme_AppCompat)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.backup)
        mainLayout = findViewById(R.id.main_layout)
        chooseDir = findViewById(R.id.choose_dir)
        progress = findViewById(R.id.progress)
        // LiveData does not call the observer until a value is set, so before any folder is chosen
        // the visibility comes from the layout itself.
        uriLiveData.observe(this) {
            mainLayout.visibility = if (it != null) View.VISIBLE else View.GONE
            chooseDir.visibility = if (it != null) View.GONE else View.VISIBLE
        }
        // Starts hidden; only a running task makes it visible.
        progress.hide()
    }

    /**
     * The dialog's yes button runs BackupSettingsTask; the task reads the folder only when it runs
     * in the background.
     */
    fun backupSettings(view: View) {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.confirm_action))
            .setMessage(R.string.confirm_backup_settings)
            .setPositiveButton(android.R.string.yes) { dialog, which ->
                BackupSettingsTask().execute()
            }
            .setNegativeButton(android.R.string.no, dismissDialogListener)
            .create()
            .show()
    }

    fun restoreSettings(view: View) {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.confirm_action))
            .setMessage(R.string.confirm_restore_settings)
            .setPositiveButton(android.R.string.yes) { dialog, which ->
                RestoreSettingsTask().execute()
            }
            .setNegativeButton(android.R.string.no, dismissDialogListener)
            .create()
            .show()
    }

    /**
     * Passing null opens the picker with no starting folder.
     */
    fun chooseDir(view: View) {
        chooseFilesLocation.launch(null)
    }

    fun backupSchedules(view: View) {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.confirm_action))
            .setMessage(R.string.confirm_create_backup)
            .setPositiveButton(android.R.string.yes) { dialog, which ->
                BackupSchedulesTask().execute()
            }
            .setNegativeButton(android.R.string.no, dismissDialogListener)
            .create()
            .show()
    }

    fun restoreSchedules(view: View) {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.confirm_action))
            .setMessage(R.string.confirm_restore_schedules)
            .setPositiveButton(android.R.string.yes) { dialog, which ->
                RestoreSchedulesTask().execute()
            }
            .setNegativeButton(android.R.string.no, dismissDialogListener)
            .create()
            .show()
    }

    fun backupDatabase(view: View) {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.confirm_action))
            .setMessage(R.string.confirm_backup_database)
            .setPositiveButton(android.R.string.yes) { dialog, which ->
                BackupDatabaseTask().execute()
            }
            .setNegativeButton(android.R.string.no, dismissDialogListener)
            .create()
            .show()
    }

    fun restoreDatabase(view: View) {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.confirm_action))
            .setMessage(R.string.confirm_restore_database)
            .setPositiveButton(android.R.string.yes) { dialog, which ->
                RestoreDatabaseTask().execute()
            }
            .setNegativeButton(android.R.string.no, dismissDialogListener)
            .create()
            .show()
    }

    /**
     * Called on the background thread by BackupSettingsTask. It throws IllegalArgumentException
     * when no folder was chosen; otherwise it returns false on any failure inside the helper.
     */
    fun backupSettings(): Boolean {
        return saveSharedPreferencesToFile(this, requireNotNull(uriLiveData.value))
    }

    /**
     * Uses the application context so the preferences editor is not tied to the activity instance.
     */
    fun restoreSettings(): Boolean {
        return loadSharedPreferencesFromFile(applicationContext, requireNotNull(uriLiveData.value))
    }

    /**
     * All six tasks share one pattern. The background step stores any thrown exception in e and
     * returns a failure value. onPostExecute, which AsyncTask runs on the main thread after
     * doInBackground, checks e first and only then looks at the result.
     */
    private inner class BackupDatabaseTask : AsyncTask<Unit, Unit, Boolean>() {
        private var e: Exception? = null

        override fun doInBackground(vararg params: Unit?): Boolean = try {
            backupDatabase(this@BackupActivity, requireNotNull(uriLiveData.value))
        } catch (e: Exception) {
            e.printStackTrace()
            this.e = e
            false
        }

        override fun onPreExecute() {
            progress.show()
        }

        /**
         * A stored exception takes precedence and ends the method. A plain false, from a failure
         * caught inside the helper, only produces the error toast.
         */
        override fun onPostExecute(result: Boolean) {
            progress.hide()
            if (e != null) {
                UserFriendlyException
                    .createErrorDialog(this@BackupActivity, e!!, "Error during backup") { dialog, which ->  }
                    .show()
                return
            }
            if (result) {
                Toast.makeText(this@BackupActivity, getString(R.string.backup_file_created_successfully), Toast.LENGTH_SHORT)
                    .show()
            } else {
                Toast.makeText(this@BackupActivity, getString(R.string.error_during_backup), Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    /**
     * Same flow as the database task, but the work is the activity's own backupSettings(), which
     * writes settings.dat.
     */
    private inner class BackupSettingsTask : AsyncTask<Unit, Unit, Boolean>() {
        private var e: Exception? = null

        override fun doInBackground(vararg params: Unit?): Boolean {
            return try {
                backupSettings()
            } catch (e: Exception) {
                e.printStackTrace()
                this.e = e
                false
            }
        }

        override fun onPreExecute() {
            progress.show()
        }

        override fun onPostExecute(result: Boolean) {
            progress.hide()
            if (e != null) {
                UserFriendlyException
                    .createErrorDialog(this@BackupActivity, e!!, "Error during backup") { dialog, which -> }
                    .show()
                return
            }
            if (result) {
                Toast.makeText(this@BackupActivity, getString(R.string.backup_file_created_successfully), Toast.LENGTH_SHORT)
                    .show()
            } else {
                Toast.makeText(this@BackupActivity, getString(R.string.error_during_backup), Toast.LENGTH_SHORT)
                    .show()
            }
        } }

    /**
     * The result is a file count, and 0 doubles as the failure value.
     */
    private inner class BackupSchedulesTask : AsyncTask<Unit, Unit, Int>() {
        private var e: Exception? = null

        override fun doInBackground(vararg params: Unit?): Int = try {
            backupSchedules(this@BackupActivity, requireNotNull(uriLiveData.value))
        } catch (e: Exception) {
            e.printStackTrace()
            this.e = e
            0
        }

        override fun onPreExecute() {
            progress.show()
        }

        override fun onPostExecute(result: Int) {
            progress.hide()
            if (e != null) {
                UserFriendlyException
                    .createErrorDialog(this@BackupActivity, e!!, "Error during backup") { dialog, which -> }
                    .show()
                return
            }
            // For example, a result of 3 shows "Copied 3 of files". A result of 0 covers both an
            // empty schedule folder and no files being found.
            if (result > 0) {
                Toast.makeText(this@BackupActivity, "Copied $result of files", Toast.LENGTH_SHORT)
                    .show()
            } else {
                Toast.makeText(this@BackupActivity, "No files were  copied!", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    private inner class RestoreDatabaseTask : AsyncTask<Unit, Unit, Boolean>() {
        private var e: Exception? = null

        override fun doInBackground(vararg params: Unit?): Boolean {
            return try {
                restoreDatabase(this@BackupActivity, requireNotNull(uriLiveData.value))
            } catch (e: Exception) {
                e.printStackTrace()
                this.e = e
                false
            }
        }

        override fun onPreExecute() {
            progress.show()
        }

        override fun onPostExecute(result: Boolean) {
            progress.hide()
            if (e != null) {
                UserFriendlyException
                    .createErrorDialog(this@BackupActivity, e!!, "Error during backup") { dialog, which ->  }
                    .show()
                return
            }
            if (result) {
                Toast.makeText(this@BackupActivity, getString(R.string.backup_file_created_successfully), Toast.LENGTH_SHORT)
                    .show()
            } else {
                Toast.makeText(this@BackupActivity, getString(R.string.error_during_backup), Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    /**
     * A positive count means schedule files were written into local storage.
     */
    private inner class RestoreSchedulesTask : AsyncTask<Unit, Unit, Int>() {
        private var e: Exception? = null

        override fun doInBackground(vararg params: Unit?): Int = try {
            restoreSchedules(this@BackupActivity, requireNotNull(uriLiveData.value))
        } catch (e: Exception) {
            e.printStackTrace()
            this.e = e
            0
        }

        override fun onPreExecute() {
            progress.show()
        }

        override fun onPostExecute(result: Int) {
            progress.hide()
            if (e != null) {
                UserFriendlyException
                    .createErrorDialog(this@BackupActivity, e!!, "Error during restoring") { dialog, which -> }
                    .show()
                return
            }
            if (result > 0) {
                Toast.makeText(this@BackupActivity, "$result of files were restored", Toast.LENGTH_SHORT)
                    .show()
                // Refreshes the schedule list from the newly copied XML files.
                // setResult(RESULT_OK) then tells the launching screen that its data changed.
                SelectScheduleDialog.UpdateXmlSchedulesTask(this@BackupActivity).execute()
                setResult(RESULT_OK)
            } else {
                Toast.makeText(this@BackupActivity, "No files were  copied!", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    /**
     * A successful restore also sets RESULT_OK so the caller can reload the settings.
     */
    private inner class RestoreSettingsTask : AsyncTask<Unit, Unit, Boolean>() {
        private var e: Exception? = null

        override fun doInBackground(vararg params: Unit?): Boolean {
            return try {
                restoreSettings()
            } catch (e: Exception) {
                e.printStackTrace()
                this.e = e
                false
            }
        }

        override fun onPreExecute() {
            progress.show()
        }

        override fun onPostExecute(result: Boolean) {
            progress.hide()
            if (e != null) {
                UserFriendlyException
                    .createErrorDialog(this@BackupActivity, e!!, "Error during restoring settings") { dialog, which ->  }
                    .show()
                return
            }
            if (result) {
                Toast.makeText(this@BackupActivity, getString(R.string.settings_were_restored), Toast.LENGTH_SHORT)
                    .show()
                setResult(RESULT_OK)
            } else {
                Toast.makeText(this@BackupActivity, getString(R.string.error_during_restoring_settings), Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    companion object {
        /**
         * The allow list for the custom resolveClass in loadSharedPreferencesFromFile. Any class
         * whose name is not listed makes readObject fail with InvalidClassException. Number is
         * listed because Integer, Long and Float serialize with it as their superclass.
         */
        private val settingsClassNames = setOf(
            "java.util.HashMap",
            "java.util.HashSet",
            "java.lang.Boolean",
            "java.lang.Number",
            "java.lang.Integer",
            "java.lang.Long",
            "java.lang.Float",
            "java.lang.String"
        )

        /**
         * Finds settings.dat in the chosen folder or creates it. Mode "wt" truncates an existing
         * file before the whole preference map is serialized. Any exception, including the !!
         * checks on a missing tree or a failed create, turns into false.
         */
        private fun saveSharedPreferencesToFile(context: Context, dstDir: Uri): Boolean {
            return runCatching {
                val documentFile = DocumentFile.fromTreeUri(context, dstDir)!!
                val dstFileUri =
                    (documentFile.findFile("settings.dat")
                        ?: documentFile.createFile("application/octet-stream", "settings.dat"))!!.uri
                context.contentResolver.openOutputStream(dstFileUri, "wt")?.use { out ->
                    ObjectOutputStream(out).use { outputStream ->
                        val pref = PreferenceManager.getDefaultSharedPreferences(context)
                        outputStream.writeObject(pref.all)
                    }
                }
            }.isSuccess
        }

        /**
         * File.list returns null when the directory is missing or unreadable, and that case
         * becomes an empty list.
         */
        private fun getScheduleFileNames(scheduleDir: File): List<String> {
            return scheduleDir.list { _, filename ->
                filename.endsWith(".xml")
            }?.toList() ?: emptyList()
        }

        /**
         * Returns false if the tree or settings.dat cannot be found, if a class is rejected, or if
         * the file cannot be read. Any of these happens before commit, so the existing preferences
         * stay untouched.
         */
        fun loadSharedPreferencesFromFile(context: Context, src: Uri): Boolean {
            return runCatching {
                val srcFileUri = DocumentFile.fromTreeUri(context, src)!!
                    .findFile("settings.dat")!!
                    .uri
                context.contentResolver.openInputStream(srcFileUri)?.use { inStream ->
                    object : ObjectInputStream(inStream) {
                        override fun resolveClass(desc: ObjectStreamClass): Class<*> {
                            if (desc.name !in settingsClassNames) {
                                throw InvalidClassException(desc.name, "Unexpected class in settings file")
                            }
                            return super.resolveClass(desc)
                        }
                    }.use { inputStream ->
                        val pref = PreferenceManager.getDefaultSharedPreferences(context)
                        // The editor queues the clear and the puts, and commit applies the clear
                        // before the puts, so only restored keys remain.
                        val editor = pref.edit()
                        // select current install time from preferences
                        val currentInstallTime = pref.getLong("install_time", System.currentTimeMillis())
                        // all preferences should be cleared
                        editor.clear()
                        // The cast is unchecked. A non-map object fails here with a
                        // ClassCastException, which runCatching turns into false.
                        val entries = inputStream.readObject() as Map<String, *>
                        for (entry in entries) {
                            val k = entry.key
                            // A null value throws here and aborts the whole restore, so nothing is
                            // committed.
                            val v = entry.value!!
                            Log.d("BackupActivity", "key: $k")
                            // There is no else branch, so values of any other type, such as a
                            // string set, are dropped. For example, a stored HashSet is read but
                            // never written back.
                            when (v) {
                                is Boolean -> editor.putBoolean(k, v)
                                is Float -> editor.putFloat(k, v)
                                is Int -> editor.putInt(k, v)
                                is Long -> editor.putLong(k, v)
                                is String -> editor.putString(k, v)
                            }
                        }
                        // keep the current install_time instead of the restored one
                        editor.putLong("install_time", currentInstallTime)
                        // commit writes synchronously, which is acceptable because this runs on
                        // the task's background thread. Its return value does not affect the
                        // result.
                        editor.commit()
                    }
                }
            }.isSuccess
        }

        /**
         * Unlike the other helpers, this one is not wrapped in runCatching, so I/O errors
         * propagate to RestoreSchedulesTask's catch.
         */
        @Throws(FileNotFoundException::class)
        fun restoreSchedules(context: Context, srcDir: Uri): Int {
            // The local directory that receives the copied schedule files; the same path is the
            // source in backupSchedules.
            val storageName = Storage.buildStorageName(context)

            // Only entries whose name ends in ".xml" are kept. An unreadable tree gives an empty
            // list and a return of 0.
            val scheduleFiles = (DocumentFile.fromTreeUri(context, srcDir)?.listFiles()?.toList() ?: emptyList())
                .filter {
                    it.name?.endsWith(".xml") ?: false
                }
                .map { documentFile ->  documentFile.name to documentFile.uri }

            for ((filename, fileUri) in scheduleFiles) {
                // File(filename).name keeps only the last path segment. Files with the same name
                // in storage are overwritten.
                context.contentResolver.openInputStream(fileUri)?.use { inputStream ->
                    FileOutputStream(storageName + File.separator + File(filename!!).name).use { outputStream ->
                        inputStream.copyTo(outputStream)
                    }
                }
            }
            // Counts the matched entries, including any whose input stream came back null.
            return scheduleFiles.size
        }

        /**
         * Copies every .xml file from local schedule storage into the chosen folder. The first
         * failure is rethrown as ScheduleIOException, and that stops the loop.
         */
        fun backupSchedules(context: Context, dst: Uri): Int {
            Log.d("BackupActivity", "backupSchedules()")
            val storageName = Storage.buildStorageName(context)
            val scheduleFileNames = getScheduleFileNames(File(storageName))

            for (filename in scheduleFileNames) {
                runCatching {
                    val dstDir = DocumentFile.fromTreeUri(context, dst)
                    // Reuses a same-named file in the folder, or creates one with the XML MIME
                    // type; a null URI fails requireNotNull.
                    val dstFileUri = requireNotNull(
                        (dstDir?.findFile(filename) ?: dstDir?.createFile("application/xml", filename))?.uri
                    )
                    // Mode "wt" truncates an existing backup so a shorter file leaves no old bytes
                    // behind.
                    context.contentResolver.openOutputStream(dstFileUri, "wt")?.use { outputStream ->
                        FileInputStream(File("$storageName${File.separator}$filename")).use { inputStream ->
                            inputStream.copyTo(outputStream)
                        }
                    }
                }.onFailure {
                    throw ScheduleIOException(it)
                }
            }
            // The storage folder is listed again, so the value is the number of XML files there,
            // not a tally of copies. For example, four files that all copied return 4.
            return getScheduleFileNames(File(storageName)).size
        }

        /**
         * Copies the raw file behind the "ShiftScheduleDb" database into the folder, under the
         * same file name. Any failure, including a missing file, returns false.
         */
        fun backupDatabase(context: Context, dst: Uri): Boolean {
            val dbFile = context.getDatabasePath("ShiftScheduleDb")
            val dbFileName = dbFile.name
            return runCatching {
                val documentFile = DocumentFile.fromTreeUri(context, dst)!!
                val dstFileUri =
                    (documentFile.findFile(dbFileName)
                        ?: documentFile.createFile("application/octet-stream", dbFileName))!!.uri
                context.contentResolver.openOutputStream(dstFileUri, "wt")?.use { outputStream ->
                    FileInputStream(dbFile).use { it.copyTo(outputStream) }
                }
            }.isSuccess
        }

        /**
         * Needs a file named "ShiftScheduleDb" in the chosen folder and writes it straight over
         * the local database file. Any failure returns false.
         */
        fun restoreDatabase(context: Context, src: Uri): Boolean {
            val dbFile = context.getDatabasePath("ShiftScheduleDb")
            return runCatching {
                val srcFileUri = DocumentFile.fromTreeUri(context, src)!!
                    .findFile("ShiftScheduleDb")!!
                    .uri
                context.contentResolver.openInputStream(srcFileUri)?.use { inputStream ->
                    FileOutputStream(dbFile).use {
                        inputStream.copyTo(it)
                    }
                }
            }.isSuccess
        }
    }
}
