/*
 * Static file helpers for schedule storage. buildStorageName derives the schedules directory from
 * a package name. getScheduleFileNamesArray lists the .xml files in it, and getSchedules and
 * getScheduleFileNameOrThrow load each file through Scheduler to collect schedules or find one by
 * name. Every listing first requires the directory to exist and external media to be mounted
 * read-write. Failures are rethrown as MediaCardNotFoundException or ScheduleIOException wrapping
 * the original cause.
 */
package com.velrara.shiftschedulelib;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.TreeMap;

public abstract class Storage {

    /**
     * Returns true only in the MEDIA_MOUNTED state; read-only media counts as unavailable.
     */
    public static boolean checkMediaAvailable() {
        boolean mExternalStorageAvailable;
        boolean mExternalStorageWriteable;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need to know is we can neither read not write
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }

        return mExternalStorageAvailable & mExternalStorageWriteable;
    }

    /**
     * Treats an already existing directory as success, because only existence after mkdirs is
     * checked.
     */
    public static boolean createScheduleDirOnExternalStorage(File dir) {
        dir.mkdirs();
        return dir.exists();
    }

    /**
     * Path under the data directory, with an extra Android segment inserted when that folder
     * exists. For example, a data directory /data with /data/Android present gives
     * /data/Android/data/<packageName>/schedules.
     */
    public static String buildStorageName(String packageName) {
        File env = Environment.getDataDirectory();
        String name = env.getAbsolutePath();
        File parentDir = new File(name + File.separator + "Android");
        if (parentDir.exists()) {
            name += File.separator + "Android";
        }
        name = name + File.separator + "data" + File.separator + packageName + File.separator + "schedules";
        Log.d("PATH", name);
        return name;
    }

    public static String buildStorageName(Context context) {
        return buildStorageName(context.getPackageName());
    }


    /**
     * Copies byte by byte in 1024-byte chunks and overwrites any existing target. Returns false
     * when media is not writable, when both paths are identical, or on any I/O error, and true
     * otherwise.
     */
    public static boolean copyFile(String oldPathName, String newPathName) {
        if (!checkMediaAvailable()) {
            return false;
        }
        try {
            if (oldPathName.equals(newPathName)) {
                return false;
            }
            new File(newPathName).exists();
            int byteRead;
            FileInputStream inStream = new FileInputStream(oldPathName);
            try {
                FileOutputStream fs = new FileOutputStream(newPathName);
                try {
                    byte[] buffer = new byte[1024];
                    while ((byteRead = inStream.read(buffer)) != -1) {
                        fs.write(buffer, 0, byteRead);
                    }
                    fs.flush();
                } finally {
                    fs.close();
                }
            } finally {
                // The nested finally blocks close the output stream before the input stream, even
                // when a read or write fails.
                inStream.close();
            }
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
            return false;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * The argument is passed to buildStorageName as a package name. The result maps each schedule
     * name to its brigades list, sorted by name. A later file with the same name replaces an
     * earlier one, and files with a null name are skipped. Any single file that fails to load
     * aborts the whole call.
     */
    public static TreeMap getSchedules(String storagePath) {

        String storageName = buildStorageName(storagePath);

        String[] scheduleFileNames;
        try {
            scheduleFileNames = getScheduleFileNamesArray(storageName);
        } catch (MediaCardNotFoundException e) {
            throw new MediaCardNotFoundException("Can't get schedule file names", e);
        } catch (ScheduleIOException e) {
            throw new ScheduleIOException("Can't get file names", e);
        }


        TreeMap schedules = new TreeMap();
        Scheduler scheduler;
        for (String filename : scheduleFileNames) {
            try {
                scheduler = Scheduler.loadFromXmlOrThrow(storageName + File.separator + filename);
                ArrayList brigades = scheduler.getBrigades();
                String schedule_name = scheduler.getName();
                if (schedule_name != null) {
                    schedules.put(schedule_name, brigades);
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new ScheduleIOException("Exception during loading " + storageName + File.separator + filename, e);
            }
        }

        return schedules;
    }

    /**
     * Checks that the directory exists before checking the media state. A directory with no .xml
     * files yields an empty array, while null from list (an I/O failure) raises
     * ScheduleIOException.
     */
    public static String[] getScheduleFileNamesArray(String directoryName) {
        FilenameFilter xml_schedule_filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {

                // The suffix match is case-sensitive, so a file named ".XML" is ignored.
                if (name.endsWith(".xml")) {
                    return true;
                }

                return false;
            }
        };

        File storageDir = new File(directoryName);

        String[] scheduleFileNames;

        if (!storageDir.exists()) {
            throw new ScheduleIOException("File not found: " + storageDir.getAbsolutePath());
        }
        if (Storage.checkMediaAvailable()) {

            scheduleFileNames = storageDir.list(xml_schedule_filter);

            if (scheduleFileNames == null) {
                // no any schedule found
                throw new ScheduleIOException("Schedules not found in schedule directory");

            }
        } else {
            throw new MediaCardNotFoundException();
        }

        return scheduleFileNames;
    }


    /**
     * Loads each schedule file in listing order and returns the full path of the first one whose
     * name matches. A missing match or an empty directory throws. Those throws are caught below
     * and wrapped again, so the message appears twice in the cause chain.
     */
    public static String getScheduleFileNameOrThrow(String schedule_name, String storagePath) {

        String exception_message = "Can't get filename for " + schedule_name;
        String storageName = buildStorageName(storagePath);

        String[] scheduleFiles;
        try {
            scheduleFiles = Storage.getScheduleFileNamesArray(storageName);

            if (scheduleFiles == null || scheduleFiles.length < 1) {
                throw new ScheduleIOException(exception_message);

            }

            Scheduler loaded_scheduler;
            for (String file_name : scheduleFiles) {
                file_name = storageName + File.separator + file_name;

                loaded_scheduler = Scheduler.loadFromXmlOrThrow(file_name);
                if (schedule_name.equals(loaded_scheduler.getName())) {
                    return file_name;
                }
            }
            throw new ScheduleIOException(exception_message + ", maybe file was deleted ");
        } catch (MediaCardNotFoundException e) {
            throw new MediaCardNotFoundException(exception_message, e);
        } catch (ScheduleIOException e) {
            throw new ScheduleIOException(exception_message, e);
        }
    }

}
