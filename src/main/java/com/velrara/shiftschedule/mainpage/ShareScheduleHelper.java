/*
 * Shares one schedule, found by id in the schedules table, with other apps. share reads the
 * schedule row and branches on its type column. For type 1 it asks the user to export first and
 * opens ExportWizardActivity. For type 2 it sends the stored XML file as a FileProvider content
 * URI through an ACTION_SEND chooser. The context is used to show dialogs and start activities, so
 * it is expected to be an activity.
 */
package com.velrara.shiftschedule.mainpage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import androidx.core.content.FileProvider;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.export.ExportWizardActivity;
import com.velrara.shiftschedulelib.Storage;
import com.velrara.shiftschedulelib.db.ScheduleDataContract;
import com.velrara.shiftschedulelib.db.UriCreator;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Class that performs sharing of the current schedule.
 * It expects the schedule id and asks to export the schedule if needed.
 *
 * The main purpose of this class is to encapsulate the sharing functionality out of the main activity.
 */
public class ShareScheduleHelper {

    private final Context context;
    private final long schedulerId;

    public ShareScheduleHelper(Context context, long schedulerId) {
        this.context = context;
        this.schedulerId = schedulerId;
    }

    /**
     * Returns false when the query yields null or anything other than exactly one row. Otherwise
     * it returns true, even for a type with no branch, where nothing is shown.
     */
    public boolean share() {
        String[] scheduleColumns = ScheduleDataContract.WRITABLE_COLUMNS;
        String[] selectionArgs = {String.valueOf(schedulerId)};
        Cursor query = context.getContentResolver().query(UriCreator.schedulesTableUri(), scheduleColumns, BaseColumns._ID + " = ?", selectionArgs, null);
        if (query == null) {
            return false;
        }

        if (query.getCount() != 1) {
            query.close();
            return false;
        }

        if (!query.moveToFirst()) {
            query.close();
            return false;
        }

        // Column positions follow the order of ScheduleDataContract.WRITABLE_COLUMNS as projected
        // above: index 2 is read as the type, 3 as the file path and 1 as the name used for the
        // subject.
        int type = query.getInt(2);
        switch (type) {
            case 1:
                askToExport();
                break;
            case 2:
                String filePath = query.getString(3);
                String filename = query.getString(1);
                shareXmlFile(filePath, filename);
                break;
            default:
                break;
        }
        query.close();
        return true;
    }


    private void askToExport() {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.export_required)
                .setMessage(R.string.export_required_msg)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, ExportWizardActivity.class);
                        // The wizard receives the schedule id under the "schedule_id" extra.
                        intent.putExtra("schedule_id", schedulerId);
                        context.startActivity(intent);
                    }
                }).create();
        dialog.show();
    }

    /***
     * Share a text with the schedule file attached.
     *
     * @param filePath - a full path to the file on the device storage.
     * @param filename - name of the file to be shared, is sent as the subject of shared intent.
     */
    private void shareXmlFile(final String filePath, final String filename) {

        File scheduleFile = new File(filePath);
        // A missing file ends sharing silently, and share still returns true.
        if (!scheduleFile.exists()) {
            return;
        }

        // The authority must match a FileProvider declared in the manifest, and the file must lie
        // under one of its configured paths; otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri path = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", scheduleFile);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/xml");
        try {
            // Reads the whole file back through the content URI and prints it. Any failure is
            // printed, and sharing continues.
            try (InputStream is = context.getContentResolver().openInputStream(path)) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder out = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    out.append(line).append("\n");
                }

                System.out.println("File Content: \n" + out.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        intent.putExtra(Intent.EXTRA_STREAM, path);
        intent.putExtra(Intent.EXTRA_SUBJECT, filename);
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_msg));

        // Lets the receiving app open the content URI without any storage permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        context.startActivity(Intent.createChooser(intent, "Share " + filename));
    }

}
