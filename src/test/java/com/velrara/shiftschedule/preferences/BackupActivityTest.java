/*
 * Backs up to a folder picked through ACTION_OPEN_DOCUMENT_TREE, then restores from it, using
 * FolderDocumentsProvider. That provider is registered under the external storage documents
 * authority and maps document ids to files under the app's cache directory. Before the backup a
 * preference is set. Afterwards two schedules are deleted and the preference is changed, and the
 * restore must bring back both the schedule count and the first value. The backup screen's buttons
 * are pressed by child index in main_layout, and each press confirms the latest AlertDialog.
 * settle repeatedly drains the main looper with short sleeps, so results posted from other threads
 * also run.
 */
package com.velrara.shiftschedule.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.mainpage.CalendarViewerActivity;
import com.velrara.shiftschedulelib.db.ScheduleUri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/** Backup to a folder picked in the system's folder picker; restoring after a schedule was deleted brings it back. */
@RunWith(RobolectricTestRunner.class)
public class BackupActivityTest {

    /** The device's storage documents provider (its DocumentsContract calls): documents are files under a folder, ids are paths relative to it. */
    public static class FolderDocumentsProvider extends ContentProvider {
        /**
         * Static so the test can point the provider instance at a folder; it must be set before
         * the backup screen touches any document.
         */
        static File root;

        @Override public boolean onCreate() { return true; }

        /**
         * Size and last-modified come from the file, and every row, file or folder, carries the
         * flags for creating children and writing.
         */
        private static void row(MatrixCursor c, String id) {
            File f = new File(root, id);
            c.newRow().add(Document.COLUMN_DOCUMENT_ID, id).add(Document.COLUMN_DISPLAY_NAME, f.getName())
                    .add(Document.COLUMN_MIME_TYPE, f.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream")
                    .add(Document.COLUMN_FLAGS, Document.FLAG_DIR_SUPPORTS_CREATE | Document.FLAG_SUPPORTS_WRITE)
                    .add(Document.COLUMN_SIZE, f.length()).add(Document.COLUMN_LAST_MODIFIED, f.lastModified());
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            // For a children URI every entry in the folder gets a row with id parent/name, e.g.
            // "Backup/settings.dat"; any other URI names a single document.
            if ("children".equals(uri.getLastPathSegment())) {
                String parent = DocumentsContract.getDocumentId(uri);
                for (String name : new File(root, parent).list()) row(c, parent + "/" + name);
            } else {
                row(c, DocumentsContract.getDocumentId(uri));
            }
            return c;
        }

        /**
         * The method name is not checked: any call creates an empty file named by the display name
         * under the parent's id and returns a tree-based URI for it, e.g. parent "Backup" and name
         * "settings.dat" give id "Backup/settings.dat".
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Uri parent = extras.getParcelable(DocumentsContract.EXTRA_URI);
            String id = DocumentsContract.getDocumentId(parent) + "/" + extras.getString(Document.COLUMN_DISPLAY_NAME);
            try {
                new File(root, id).createNewFile();
            } catch (IOException e) {
                // call cannot throw checked exceptions, so the IOException is wrapped.
                throw new IllegalStateException(e);
            }
            Bundle out = new Bundle();
            out.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(parent, id));
            return out;
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // parseMode turns the mode string into ParcelFileDescriptor flags, e.g. "w" into
            // write-only, create and truncate.
            return ParcelFileDescriptor.open(new File(root, DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
        }

        /**
         * These operations are not used here and do nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static void settle() throws InterruptedException {
        // 30 rounds of idling with 20 ms sleeps, about 600 ms in all, let background work post its
        // results and let them run.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void confirm() throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Presses a button of the backup screen and confirms its dialog. */
    private static void press(ViewGroup buttons, int index) throws InterruptedException {
        // The test presses 0, 2 and 4 before checking the backup files and 5, 3 and 1 before
        // checking the restore.
        buttons.getChildAt(index).performClick();
        confirm();
    }

    private static int count(CalendarViewerActivity a) {
        Cursor c = a.getContentResolver().query(ScheduleUri.SCHEDULES_CONTENT_URI, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void backupRestoredAfterDeletingAScheduleBringsItBack() throws Exception {
        com.velrara.shiftschedule.mainpage.MainScreenTest.firstRun();
        CalendarViewerActivity main = Robolectric.buildActivity(CalendarViewerActivity.class).setup().get();
        settle();
        int schedules = count(main);
        // Value "3" is saved before the backup and changed to "0" later, so reading "3" at the end
        // shows the settings were restored.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("long_click_action", "3").commit();

        // The authority matches the tree URI built below, so calls on that URI reach this
        // provider.
        Robolectric.setupContentProvider(FolderDocumentsProvider.class, "com.android.externalstorage.documents");
        FolderDocumentsProvider.root = main.getCacheDir();
        // The folder must exist because the tree's id "Backup" resolves to it under root.
        new File(main.getCacheDir(), "Backup").mkdirs();
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "Backup");

        BackupActivity backup = Robolectric.buildActivity(BackupActivity.class).setup().get();
        ((ViewGroup) backup.findViewById(R.id.choose_dir)).getChildAt(0).performClick();
        // Intents started for a result are drained until the folder picker's, skipping any others
        // launched first.
        Intent pick = shadowOf(backup).getNextStartedActivityForResult().intent;
        while (!Intent.ACTION_OPEN_DOCUMENT_TREE.equals(pick.getAction())) pick = shadowOf(backup).getNextStartedActivityForResult().intent;
        // Returning RESULT_OK with the tree URI acts as the user's choice of folder.
        shadowOf(backup).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(tree));
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup buttons = backup.findViewById(R.id.main_layout);
        assertEquals(View.VISIBLE, buttons.getVisibility());
        press(buttons, 0);
        press(buttons, 2);
        press(buttons, 4);
        // Non-empty files here show that the backup wrote through openFile into the cache
        // directory.
        assertTrue(new File(main.getCacheDir(), "Backup/settings.dat").length() > 0);
        assertTrue(new File(main.getCacheDir(), "Backup/ShiftScheduleDb").length() > 0);

        // pick the backed-up XML schedule on the main screen, delete it, change a setting
        Cursor c = main.getContentResolver().query(ScheduleUri.SCHEDULES_CONTENT_URI, null, "name = ?", new String[]{"AMKR 170"}, null);
        assertTrue(c.moveToFirst());
        // The schedule is made current by id so the delete menu item acts on it.
        main.onScheduleSelected(c.getLong(c.getColumnIndex("_id")));
        c.close();
        settle();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        confirm();
        assertEquals(schedules - 1, count(main));
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("long_click_action", "0").commit();

        // and the day-by-day sample schedule, which lives in the database only
        c = main.getContentResolver().query(ScheduleUri.SCHEDULES_CONTENT_URI, null, "schedule_type = 1", null, null);
        assertTrue(c.moveToFirst());
        main.onScheduleSelected(c.getLong(c.getColumnIndex("_id")));
        c.close();
        settle();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        confirm();
        assertEquals(schedules - 2, count(main));

        // After both deletions the count is schedules minus 2; the restore must bring it back to
        // schedules.
        press(buttons, 5);
        press(buttons, 3);
        press(buttons, 1);
        settle();
        assertEquals(schedules, count(main));
        assertEquals("3", PreferenceManager.getDefaultSharedPreferences(main).getString("long_click_action", null));
    }
}
