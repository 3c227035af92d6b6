/*
 * Backs up and restores the app's default SharedPreferences and its .xml schedule files in a
 * .shiftschedule folder on external storage, and can show an ad banner on the screen. Each of the
 * four View-taking handlers asks for confirmation in a dialog, then starts an AsyncTask. That
 * task's doInBackground calls the matching no-argument worker method and catches any exception,
 * and its onPostExecute hides the progress spinner and shows either an error dialog or a toast.
 * The worker methods share copyFileOrThrow for file copies and report failures by throwing
 * ScheduleIOException or MediaCardNotFoundException. The tasks reach the activity through the
 * static context field, so onCreate must run before any task starts.
 */
package com.velrara.shiftschedule;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;
import com.velrara.shiftschedulelib.MediaCardNotFoundException;
import com.velrara.shiftschedulelib.ScheduleIOException;
import com.velrara.shiftschedulelib.Storage;
import com.velrara.shiftschedulelib.UserFriendlyException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The handlers backupSettings, restoreSettings, backupSchedules and restoreSchedules that take a
 * View have the public void name(View) signature an android:onClick attribute needs. Their
 * no-argument overloads do the work on the background thread.
 */
public class BackupActivity extends SherlockActivity {
    private final static String TAG = "BackupActivity";
    private final static String BACKUP_FILENAME = "settings.dat";
    // Classes that SharedPreferences.getAll() produces in a settings backup
    private final static Set<String> BACKUP_CLASSES = new HashSet<String>(Arrays.asList(
            "java.util.HashMap",
            "java.util.HashSet",
            "java.lang.Number",
            "java.lang.Boolean",
            "java.lang.Float",
            "java.lang.Integer",
            "java.lang.Long",
            "java.lang.String"));
    /**
     * Set in onCreate to the newest instance. The tasks cast it to SherlockActivity to toggle the
     * spinner and use it for toasts and dialogs, and saveSharedPreferencesToFile reads preferences
     * through it.
     */
    private static Context context;
    /**
     * Main-thread handler that delays the process exit in restartApp.
     */
    private Handler mHandler = new Handler();
    /**
     * Built in onCreate from a copy of the launching intent; restartApp hands it to AlarmManager
     * so this activity is launched again.
     */
    private PendingIntent mPendingIntent;
    /**
     * Root layout of the backup screen; the ad banner, when shown, is appended to it.
     */
    private static LinearLayout mContent;
    private static boolean viewAdded = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // SherlockActivity's long overload, not Activity's int one
        requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
        context = this;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The theme choice is read before super.onCreate and setContentView, because setTheme has
        // to come before the views are created.
        boolean light_theme = prefs.getBoolean("light_theme", false);
        if (light_theme) {
            setTheme(R.style.Theme_Sherlock_Light);
        } else {
            setTheme(R.style.Theme_Sherlock);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backup);
        
        // Request code 0 and no flags; the intent is copied so later changes to getIntent() do not
        // reach it.
        mPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                new Intent(getIntent()), 0);
        
        mContent = (LinearLayout)findViewById(R.id.main_layout);
        
        // The banner is created and added only when MyUtils.withoutDonation(this) returns true.
        if(MyUtils.withoutDonation(this)){
            MobclixAdView av = new MobclixMMABannerXLAdView(this);
            // Every callback only logs; query and keywords supply null, and onOpenAllocationLoad
            // returns false.
            av.addMobclixAdViewListener(new MobclixAdViewListener() {                
                @Override
                public String query() {
                    return null;
                }
                
                @Override
                public void onSuccessfulLoad(MobclixAdView adView) {
                    Log.d(TAG, "onSuccessfulLoad()");
                }
                
                @Override
                public boolean onOpenAllocationLoad(MobclixAdView adView, int allocation) {
                    Log.d(TAG, "onOpenAllocationLoad()");
                    return false;
                }
                
                @Override
                public void onFailedLoad(MobclixAdView adView, int errorCode) {
                    Log.d(TAG, "onFailedLoad()");
                }
                
                @Override
                public void onCustomAdTouchThrough(MobclixAdView adView, String url) {
                    Log.d(TAG, "onCustomAdTouchThrough()");
                }
                
                @Override
                public void onAdClick(MobclixAdView adView) {
                    Log.d(TAG, "onAdClick()");
                }
                
                @Override
                public String keywords() {
                    return null;
                }
            });
            mContent.addView(av);
        }
        
        // The spinner starts hidden; each task's onPreExecute shows it and its onPostExecute hides
        // it again.
        setSupportProgressBarIndeterminateVisibility(false);
    }


    /**
     * Shared by all four confirmation dialogs as the No action; closing the dialog is all it does.
     */
    private DialogInterface.OnClickListener dismiss_dialog_listener = new DialogInterface.OnClickListener() {            
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };
    
    /**
     * Runs on the main thread; the backup itself starts only after Yes, in a new
     * BackupSettingsTask.
     */
    public void backupSettings(View v) {
        AlertDialog confirmAction = new AlertDialog.Builder(this)
                .setTitle( getString(R.string.confirm_action) )
                .setMessage( R.string.confirm_backup_settings )
                .setPositiveButton( android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        new BackupSettingsTask().execute();
                    }
                } )
                .setNegativeButton( android.R.string.no, dismiss_dialog_listener )
                .create();
        confirmAction.show();
    }
    
    /**
     * The result is false by default, so a caught exception leaves false with e set. onPostExecute
     * checks e before result, so the error dialog takes precedence over the failure toast.
     */
    private class BackupSettingsTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on
         * the main thread.
         */
        Exception e;
        
        @Override
        protected Boolean doInBackground(Void... params) {
            boolean ret = false;
            try {
                ret = backupSettings();
            } catch (Exception e) {
                e.printStackTrace();
                this.e = e;
            }
            return ret;
        }

        @Override
        protected void onPreExecute() {
            ((SherlockActivity)context).setSupportProgressBarIndeterminateVisibility(true);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            ((SherlockActivity)context).setSupportProgressBarIndeterminateVisibility(false);
            if (this.e != null) {
                UserFriendlyException.createErrorDialog(context, this.e, "Error during backup", new DialogInterface.OnClickListener() {        
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //Do nothing here
                    }
                }).show();
            } else if (result) {
                Toast.makeText(context, getString(R.string.backup_file_created_successfully), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, getString(R.string.error_during_backup), Toast.LENGTH_SHORT).show();
            }
        }        
    }
    
    /**
     * Writes settings.dat under .shiftschedule on external storage. Any existing settings.dat is
     * first copied into a dated subfolder, so each backup keeps the one before it. Returns what
     * saveSharedPreferencesToFile returns; media or folder problems throw instead.
     */
    public boolean backupSettings() {
        if (!Storage.checkMediaAvailable()) {
            throw new MediaCardNotFoundException("Media card not found");
        }
        String base_dir_path = Environment.getExternalStorageDirectory().getAbsolutePath();
        File backup_dir = new File(base_dir_path + File.separator + ".shiftschedule");
        // The mkdirs result is ignored; canWrite below is the real check, and it is false when the
        // folder still does not exist.
        backup_dir.mkdirs();
        if (! backup_dir.canWrite()) {
            throw new ScheduleIOException("Can't write to backup directory: " + backup_dir.getAbsolutePath());
        }
                        
        File backup_file = new File(backup_dir.getAbsolutePath() + File.separator + "settings.dat");
        if (backup_file.exists()) {
            // The folder name comes from the old file's modification time in yyyy-MM-dd-HH-mm-ss
            // with US digits, so backups whose old files share one second of modification time map
            // to the same folder.
            Date last_modified = new Date( backup_file.lastModified() );
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
            File copy_dir = new File(backup_dir.getAbsolutePath() + File.separator + sdf.format(last_modified));
            copy_dir.mkdirs();
            if (! copy_dir.canWrite()) {
                throw new ScheduleIOException("Can't write copy of backup file to directory: " + copy_dir.getAbsolutePath());
            }
            // Overwrite is allowed, so a copy already in a same-named dated folder is replaced.
            copyFileOrThrow(backup_file.getAbsolutePath(), copy_dir.getAbsolutePath() + File.separator + "settings.dat", true);
        }
        
        boolean res = saveSharedPreferencesToFile(backup_file.getAbsolutePath());
        return res;
    }
            
    public void restoreSettings(View v) {
        AlertDialog confirmAction = new AlertDialog.Builder(this)
                .setTitle( getString(R.string.confirm_action) )
                .setMessage( R.string.confirm_restore_settings )
                .setPositiveButton( android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        new RestoreSettingsTask().execute();
                    }
                } )
                .setNegativeButton( android.R.string.no, dismiss_dialog_listener )
                .create();
        confirmAction.show();
    }
    
    /**
     * Same flow as BackupSettingsTask; on success it also sets RESULT_OK, so the activity that
     * started this one can tell that settings changed.
     */
    private class RestoreSettingsTask extends AsyncTask<Void, Void, Boolean> {
        Exception e;
        
        @Override
        protected Boolean doInBackground(Void... params) {
            boolean ret = false;
            try {
                ret = restoreSettings();
            } catch (Exception e) {
                e.printStackTrace();
                this.e = e;
            }
            return ret;
        }

        @Override
        protected void onPreExecute() {
            ((SherlockActivity)context).setSupportProgressBarIndeterminateVisibility(true);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            ((SherlockActivity)context).setSupportProgressBarIndeterminateVisibility(false);
            if (this.e != null) {
                UserFriendlyException.createErrorDialog(context, this.e, "Error during restoring settings", new DialogInterface.OnClickListener() {        
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //Do nothing here
                    }
                }).show();
            } else if (result) {
                Toast.makeText(context, getString(R.string.settings_were_restored), Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
            } else {
                Toast.makeText(context, getString(R.string.error_during_restoring_settings), Toast.LENGTH_SHORT).show();
            }
        }        
    }
        
    /**
     * Reads only the main settings.dat, not the dated copies. The static loader is given the
     * application context and edits the default preferences through it.
     */
    public boolean restoreSettings() {
        if (!Storage.checkMediaAvailable()) {
            throw new MediaCardNotFoundException("Media card not found");
        }
                
        String bacup_file = Environment.getExternalStorageDirectory().getAbsolutePath() 
                + File.separator + ".shiftschedule"
                + File.separator + "settings.dat";
        boolean res = BackupActivity.loadSharedPreferencesFromFile(getApplicationContext(), bacup_file);
        return res;
    }
    
    public void backupSchedules(View v) {
        AlertDialog confirmAction = new AlertDialog.Builder(this)
                .setTitle( getString(R.string.confirm_action) )
                .setMessage( R.string.confirm_create_backup )
                .setPositiveButton( android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        new BackupSchedulesTask().execute();
                    }
                } )
                .setNegativeButton( android.R.string.no, dismiss_dialog_listener )
                .create();
        confirmAction.show();
    }
    
    /**
     * Schedules the launching intent for one second from now on the RTC clock, then ends the
     * process after 200 ms, so the alarm launches the activity in a new process.
     */
    private void restartApp() {
        AlarmManager mgr=(AlarmManager)getSystemService(ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent);
        mHandler.postDelayed(mRestartApp, 200);
    }
    private Runnable mRestartApp = new Runnable() {
        
        @Override
        public void run() {
            // Exit status 1; it runs on the main thread through mHandler.
            System.exit(1);
        }
    };
    
    /**
     * The Integer result is the count of copied files. It is 0 both on error and when nothing was
     * copied, and the e field tells these cases apart.
     */
    private class BackupSchedulesTask extends AsyncTask<Void, Void, Integer> {
        Exception e;
        
        @Override
        protected Integer doInBackground(Void... params) {
            int ret = 0;
            try {
                ret = backupSchedules();
            } catch (Exception e) {
                e.printStackTrace();
                this.e = e;
            }
            return ret;
        }

        @Override
        protected void onPreExecute() {
            ((SherlockActivity)context).setSupportProgressBarIndeterminateVisibility(true);
        }

        @Override
        protected void onPostExecute(Integer result) {
            ((SherlockActivity)context).setSupportProgressBarIndeterminateVisibility(false);
            if (this.e != null) {
                UserFriendlyException.createErrorDialog(context, this.e, "Error during backup", new DialogInterface.OnClickListener() {                
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //Do nothing here
                    }
                }).show();
            } else {
                if (result > 0) {
                    Toast.makeText(context, "Copied " + result + " of files", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "No files were  copied!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    
    /**
     * Copies every .xml file from the schedule folder that Storage.buildStorageName gives into
     * .shiftschedule/schedules, after moving the previous backup's .xml files into a dated
     * subfolder. Returns how many files copied at least one byte: with three schedules where one
     * is empty, all three are copied and 2 is returned.
     */
    public int backupSchedules() {
        Log.d(TAG, "backupSchedules()");
        String to_dir = Environment.getExternalStorageDirectory().getAbsolutePath() 
                + File.separator + ".shiftschedule" + File.separator + "schedules";
                
        if (!Storage.checkMediaAvailable()) {
            throw new MediaCardNotFoundException();
        }
                        
        String base_dir_path = Storage.buildStorageName(this);
        File schedule_dir = new File(base_dir_path);
        // canRead is false for a missing folder as well, so both cases land here.
        if (! schedule_dir.canRead() ) {
            throw new ScheduleIOException("Schedules dir does not exists or locked.");
        }
        
        String[] filenames = getScheduleFileNames(schedule_dir);
        // File.list gives null when the path is not a directory or cannot be listed, and an empty
        // array when no name ends in .xml.
        if (filenames == null) {
            throw new ScheduleIOException("No schedule files found in schedule directory");
        } else if(filenames.length <= 0) {
            throw new ScheduleIOException("No files to backup were found in schedules directory.");
        }           
        
        File backup_directory = new File(to_dir);
        backup_directory.mkdirs();        
        // exists is checked rather than the mkdirs result, because mkdirs returns false when the
        // folder was already there.
        if (! backup_directory.exists() ) {
            throw new ScheduleIOException("Can't create backup directory " + to_dir);                    
        }
        
        boolean allow_rewtite = true; //While schedule files will be overwitten we make true here
        
        // Any entry counts here, including dated folders from earlier runs, not only .xml files.
        if (backup_directory.list().length != 0) {
            //Make copy to date folder and delete all files from backup dir.
            Date last_modified = new Date( backup_directory.lastModified() );
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
            File copy = new File(backup_directory.getAbsolutePath() + File.separator + sdf.format(last_modified));
            // mkdir is enough because the parent folder was created above; an existing folder of
            // that name is reused.
            copy.mkdir();
            if (! copy.canWrite()) {
                throw new ScheduleIOException("Can't create backup directory " + copy.getAbsolutePath());
            }
            String[] fnames_to_copy = getScheduleFileNames(backup_directory);
            if (fnames_to_copy != null) {
                for (String filename : fnames_to_copy) {
                    String from_full_filename = backup_directory + File.separator + filename;
                    String to_full_filename = copy + File.separator + filename;                    
                    copyFileOrThrow(from_full_filename, to_full_filename, allow_rewtite);                    
                    File old_backup = new File(from_full_filename);
                    // The delete runs only after copyFileOrThrow returns. A failed copy throws and
                    // stops the loop before the old backup file is removed.
                    old_backup.delete();
                }
            }
        }
        
        // Files are copied in the order File.list returned them; the first failure throws and
        // leaves the files copied before it in place.
        int total = 0;
        for (String filename : filenames) {
            String from_full_filename = base_dir_path + File.separator + filename;
            String to_full_filename = to_dir + File.separator + filename;
            int count = copyFileOrThrow(from_full_filename, to_full_filename, allow_rewtite);
            // copyFileOrThrow returns the byte count, so an empty file is copied but not counted.
            if (count > 0) {
                total++;
            }
        }
        return total;
    }     
    
    public void restoreSchedules(View v) {
        AlertDialog confirmAction = new AlertDialog.Builder(this)
                .setTitle( getString(R.string.confirm_action) )
                .setMessage( R.string.confirm_restore_schedules )
                .setPositiveButton( android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        new RestoreSchedulesTask().execute();
                    }
                } )
                .setNegativeButton( android.R.string.no, dismiss_dialog_listener )
                .create();
        confirmAction.show();
    }

    /**
     * Sets RESULT_OK only when at least one file counted as restored.
     */
    private class RestoreSchedulesTask extends AsyncTask<Void, Void, Integer> {
        Exception e;
        
        @Override
        protected Integer doInBackground(Void... params) {
            int ret = 0;
            try {
                ret = restoreSchedules();
            } catch (Exception e) {
                e.printStackTrace();
                this.e = e;
            }
            return ret;
        }

        @Override
        protected void onPreExecute() {
            ((SherlockActivity)context).setSupportProgressBarIndeterminateVisibility(true);
        }

        @Override
        protected void onPostExecute(Integer result) {
            ((SherlockActivity)context).setSupportProgressBarIndeterminateVisibility(false);
            if (this.e != null) {
                UserFriendlyException.createErrorDialog(context, this.e, "Error during restoring", new DialogInterface.OnClickListener() {                
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //Do nothing here
                    }
                }).show();
            } else {
                if (result > 0) {
                    Toast.makeText(context, result + " of files were restored", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                } else {
                    Toast.makeText(context, "No files were  copied!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    
    /**
     * Copies every .xml file from .shiftschedule/schedules back into the schedule folder and
     * replaces files of the same name. Schedules with no backup copy stay as they are. Dated
     * subfolders are skipped, because their names do not end in .xml.
     */
    public int restoreSchedules() {
        Log.d(TAG, "restoreSchedules()");        
        String backup_dir_path = Environment.getExternalStorageDirectory().getAbsolutePath() 
                + File.separator + ".shiftschedule" + File.separator + "schedules";
                        
        if (!Storage.checkMediaAvailable()) {
            throw new MediaCardNotFoundException();
        }
                        
        String base_dir_path = Storage.buildStorageName(this);
        File schedule_dir = new File(base_dir_path);
        // The schedule folder is created when missing so a restore can work before it exists;
        // canWrite then confirms it.
        schedule_dir.mkdirs();
        if (! schedule_dir.canWrite()) {
            throw new ScheduleIOException("Can't write to schedules directory.");
        }
        
        File backup_dir = new File(backup_dir_path);
        // exists also passes for a plain file at this path; getScheduleFileNames then returns null
        // for it, and the next check throws.
        if (! backup_dir.exists() ) {
            throw new ScheduleIOException("Backup directory does not extists.");
        }
        
        String[] filenames = getScheduleFileNames(backup_dir);
        if (filenames == null) {
            throw new ScheduleIOException("No schedule files found in backup directory");
        } else if(filenames.length <= 0) {
            throw new ScheduleIOException("No files to restore were found in schedules directory.");
        }           
                
        boolean allow_rewtite = true; //While schedule files will be overwitten we make true here
                
        int total = 0;
        for (String filename : filenames) {
            String from_full_filename = backup_dir_path + File.separator + filename;
            String to_full_filename = base_dir_path + File.separator + filename;
            // Counting matches backupSchedules: empty files are copied but do not add to total.
            int count = copyFileOrThrow(from_full_filename, to_full_filename, allow_rewtite);
            if (count > 0) {
                total++;
            }
        }
        return total;
    }
    
    /**
     * Returns bare names, not paths, of entries ending in lower-case .xml, so a name like A.XML is
     * skipped. The result is null when File.list cannot list the folder.
     */
    public String[] getScheduleFileNames(File schedule_dir) {
        FilenameFilter xml = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if (filename.endsWith(".xml")) {
                    return true;
                }
                return false;
            }
        };        
        return schedule_dir.list(xml);
    }
    
    //Not used by copyFileOrThrow, which keeps its IOException in a local variable
    static IOException processException = null;

    /**
     * Copies a file, reporting every failure as an exception.
     * 
     * @param from_full_filename - full name of file for copy
     * @param to_full_filename - full name of copy file
     * @param overwrite_done - make true to allow overwitting
     * @return number of copied bytes
     */    
    public static int copyFileOrThrow(String from_full_filename, String to_full_filename, boolean overwrite_done) {
        // Argument checks run first, then the overwrite rule, then the media check, so a null name
        // fails even without storage.
        if (from_full_filename == null) {
            throw new NullPointerException("Input file name  must not to be null!");
        }
        if (to_full_filename == null) {
            throw new NullPointerException("Output file name  must not to be null!");
        }
        // With overwrite off, an existing destination is refused before anything is opened. With
        // it on, FileOutputStream truncates the old file.
        if (!overwrite_done) {
            File dst = new File(to_full_filename);
            if (dst.exists()) {
                throw new ScheduleIOException("File " + to_full_filename + " exists and rewtritting doesn't allowed!");
            }
        }
        if (!Storage.checkMediaAvailable()) {
            throw new MediaCardNotFoundException("Can't copy file from " + from_full_filename + " to " + to_full_filename);
        }    
        // The check compares the two name strings exactly.
        if (from_full_filename.equals(to_full_filename)) {
            throw new ScheduleIOException("Can't copy file ty itself: " + from_full_filename);
        }
        FileInputStream fin = null;
        try {        
            fin = new FileInputStream(from_full_filename);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new ScheduleIOException("Input file not found: " + from_full_filename);
        }
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(to_full_filename);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // The input stream is already open, so it is closed before throwing. A close failure
            // is only logged, so the open error is the one reported.
            try {
                fin.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
            throw new ScheduleIOException("Can't open file for writing: " + to_full_filename);
        }
        // This local variable belongs to this call only. It keeps the read/write error
        // so both streams can be closed in finally before that error is rethrown.
        IOException processException = null;
        int total_read = 0;
        int count = -1;
        // Copies through a 1024-byte buffer: a 2500-byte file takes reads of 1024, 1024 and 452,
        // then read returns -1, which gives total_read 2500.
        final int BUF_SIZE = 1024;    
        byte[] bytes = new byte[ BUF_SIZE ];
        try {
            while ( (count = fin.read(bytes)) != -1 ) {
                total_read += count;
                fout.write(bytes, 0, count);
            }
            // The loop only ends with count at -1; setting it again keeps the return expression on
            // the total_read branch.
            count = -1;
            fout.flush();
            // The output is closed and nulled on success so the finally block does not close it
            // again.
            fout.close();
            fout = null;
        } catch (IOException e) {
            e.printStackTrace();
            processException = e;
        } finally {
            // fin is still open on every path that reaches here, because nothing before finally
            // closes it.
            if (fin != null) { 
                try {
                    fin.close();
                    fin = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    // A close failure on top of a copy failure is reported as one
                    // ScheduleIOException built from both exceptions.
                    if (processException != null) {
                        throw new ScheduleIOException(processException, e, "Error closing " + from_full_filename);
                    } else {
                        throw new ScheduleIOException("Error closing InputStream for file " + from_full_filename, e);
                    }
                }
            }
            // fout is non-null here only when the copy loop threw before its own close.
            if (fout != null) {
                try {
                    fout.close();
                    fout = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    if (processException != null) {
                        throw new ScheduleIOException(processException, e, "Error closing " + to_full_filename);
                    } else {
                        throw new ScheduleIOException("Error closing OutputStream for file " + to_full_filename, e);
                    }
                }
            }
            // A copy error with clean closes is thrown last, after the streams are released.
            if (processException != null) {
                throw new ScheduleIOException("Error processing InputStream for file " + from_full_filename, processException);
            }
        }
        // count is -1 whenever this line is reached, so the method returns total_read; an empty
        // source returns 0.
        return count != -1 ? -1 : total_read;
    } 
    
    /**
     * Serializes the whole map from getAll on the default preferences as one object with Java
     * serialization. Returns true or throws: every failure path throws, so false is never
     * returned.
     */
    public boolean saveSharedPreferencesToFile(String dst) {
        boolean res = false;
        ObjectOutputStream output = null;
        try {
            output = new ObjectOutputStream(new FileOutputStream(dst));
            // Preferences are read through the static context, so onCreate must have run first.
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(BackupActivity.context);
            output.writeObject(pref.getAll());      
            res = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new ScheduleIOException("Can't open file to writing: " + dst);
        } catch (IOException e) {
            e.printStackTrace();
            throw new ScheduleIOException("Error while writing file: " + dst);
        } finally {
           // The flush and close run on success and failure alike. A close error thrown here
           // replaces any exception already thrown from the catch blocks.
           try {
               if (output != null) {
                   output.flush();
                   output.close();
               }
           } catch (IOException e) {
               e.printStackTrace();
               throw new ScheduleIOException("Error to close output stream for file: " + dst);
           }
        }
        return res;
    }

    /**
     * Replaces every default preference with the contents of a file written by
     * saveSharedPreferencesToFile, keeping only the current install_time. The stream resolves only
     * classes named in BACKUP_CLASSES. Any other class makes resolveClass throw
     * InvalidClassException, an IOException, which reaches the IOException catch and becomes a
     * ScheduleIOException. Returns true or throws.
     */
    public static boolean loadSharedPreferencesFromFile(Context context,String src) {
        boolean res = false;
        ObjectInputStream input = null;
        try {
            input = new ObjectInputStream(new FileInputStream(src)) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!BACKUP_CLASSES.contains(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in settings backup");
                    }
                    return super.resolveClass(desc);
                }
            };
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor prefEdit = prefs.edit();
            // Keep the current install time across the restore
            long install_time = prefs.getLong("install_time", System.currentTimeMillis());
            // Editor.clear is applied at commit before the puts, whatever the call order, so keys
            // absent from the backup are removed.
            prefEdit.clear();
            // A top-level object that is not a Map fails this cast with ClassCastException. That
            // exception passes these catch blocks and reaches the calling task's catch.
            Map<String,?> entries = (Map<String,?>) input.readObject();
            for (Map.Entry<String, ?> entry : entries.entrySet()) {
                Object v = entry.getValue();
                String key = entry.getKey();
                Log.d(TAG, "key: " + key);
                // Only these five types are written back. A value of any other type, such as a
                // HashSet, is left out, so the clear removes that key.
                if(v instanceof Boolean)
                    prefEdit.putBoolean(key, (Boolean) v);
                else if(v instanceof Float)
                    prefEdit.putFloat(key, (Float) v);
                else if(v instanceof Integer)
                    prefEdit.putInt(key, (Integer) v);
                else if(v instanceof Long)
                    prefEdit.putLong(key, (Long) v);
                else if(v instanceof String)
                    prefEdit.putString(key, ((String) v));
            }
            // Written after the loop, so the current install_time replaces any value from the
            // backup. When the current preferences lack install_time, the time of this restore is
            // stored.
            prefEdit.putLong("install_time", install_time);
            // commit writes to disk before it returns, on the task's background thread.
            prefEdit.commit();            
            res = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace(); 
            throw new ScheduleIOException("Can't open file for reading: " + src , e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new ScheduleIOException("I/O Exception during reading backup file: " + src, e);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new ScheduleIOException("Error during restoring settings", e);
        } finally {
            // The input is closed whether reading succeeded or threw. A close error thrown here
            // replaces the earlier exception.
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw new ScheduleIOException("Can't close input stream", e);
            }
        }
        return res;
    }
    
}
