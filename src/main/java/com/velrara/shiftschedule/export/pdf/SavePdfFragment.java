/*
 * Final wizard step that chooses the output path, starts the matching PDF task and reports the
 * result. save() adds the path to the arguments Bundle, turns the stored mode string into a
 * PdfMode and starts a MakeCalendarTask subclass. That task calls back into
 * ExportFinishedLIstener. On success the listener posts a notification that opens the file in a
 * PDF viewer through a FileProvider uri; on failure it shows a toast. The notification builder is
 * prepared once, in onCreate.
 */
package com.velrara.shiftschedule.export.pdf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.export.SaveBaseFragment;
import com.velrara.shiftschedule.export.pdf.onePage.MakeOnePagePdfTask;
import com.velrara.shiftschedule.export.pdf.simplepdf.MakeSimplePdfTask;
import com.velrara.shiftschedule.export.pdf.wallCalendar.MakeWallCalendarTask;
import com.velrara.shiftschedule.ext.NotificationUtilsKt;
import com.velrara.shiftschedulelib.Storage;

import java.io.File;

public class SavePdfFragment extends SaveBaseFragment {
    private NotificationCompat.Builder builder;

    @Override
    protected String generateFileName() {
        // When external media is not available the path stays empty. MakeCalendarTask cannot take
        // a directory from an empty path, so the export then fails.
        String path = "";
        if (Storage.checkMediaAvailable()) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator + "export.pdf";
        }

        return path;
    }

    @Override
    protected void save() {
        Bundle args = getArguments();
        // The task reads the output file from the "path" key. ExportFinishedLIstener reads the
        // same key from the same Bundle to open the file afterwards.
        args.putString("path", getPath());
        Context c = getActivity();

        Toast.makeText(c, c.getString(R.string.file_will_be_created_soon), Toast.LENGTH_LONG)
            .show();

        String modeName = args.getString("pdfMode");
        Log.d("SavePdfFragment", "mode: " + modeName);
        // valueOf throws IllegalArgumentException for a name that is not an enum constant, and
        // NullPointerException when "pdfMode" is missing.
        PdfMode mode = PdfMode.valueOf(modeName);
        Log.d("SavePdfFragment", "mode: " + mode.toString());
        switch (mode) {
            case WALL_CALENDAR:
                makeWallCalendar(args);
                break;
            case SIMPLE_PDF:
                makeSimpePdf(args);
                break;
            default:
        }
    }

    private void makeSimpePdf(Bundle args) {
        MakeCalendarTask t;

        // A teamId of -1 selects the multi-team task. Any other value selects the single-team
        // task.
        if (args.getLong("teamId") == -1) {
            t = new MakeSimplePdfTask(getActivity());
        } else {
            t = new MakeOnePagePdfTask(getActivity());
        }
        t.setOnExportFinishedListener(new ExportFinishedLIstener(args));
        t.execute(args);
    }

    @Override
    protected Intent makePickerIntent() {
        return new Intent("org.openintents.action.PICK_FILE");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The builder stays null when no context is attached, and onSuccess uses it without a
        // check.
        Context context = getContext();
        if (context != null) {
            builder = NotificationUtilsKt.notificationBuilder(context, "save_file", "Saving files")
                              .setContentTitle(context.getString(R.string.export_finished))
                              .setContentText(context.getString(R.string.touch_to_open))
                              .setSmallIcon(R.drawable.ic_action_save_fg);
        }
    }

    private void makeWallCalendar(Bundle args) {

        MakeWallCalendarTask t = new MakeWallCalendarTask(getActivity().getApplicationContext());
        t.setOnExportFinishedListener(new ExportFinishedLIstener(args));
        t.execute(args);

    }

    /**
     * Each task gets its own listener holding the Bundle the task ran with, so onSuccess opens
     * exactly the path that was written.
     */
    public final class ExportFinishedLIstener implements MakeCalendarTask.ExportListener {
        private final Bundle fragmentArgs;

        /**
         * This is initialised when the listener is constructed, so the listener must be created
         * while the fragment is attached to an activity.
         */
        Context context = getActivity().getApplicationContext();

        public ExportFinishedLIstener(Bundle fragmentArgs) {
            this.fragmentArgs = fragmentArgs;
        }

        @Override
        public void onSuccess() {
            String path = fragmentArgs.getString("path");

            Intent intent = new Intent(Intent.ACTION_VIEW);
            File file = new File(path);
            // The authority must match the FileProvider declared as package name plus
            // ".fileprovider". getUriForFile throws if the file is outside the paths that
            // provider exposes.
            Uri apkURI = FileProvider.getUriForFile(context, context.getPackageName() +
                              ".fileprovider", file);
            intent.setDataAndType(apkURI, "application/pdf");
            // the viewer needs read access to the FileProvider uri
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // FLAG_CANCEL_CURRENT drops an earlier PendingIntent with the same request code 0, so
            // the notification always opens the latest file.
            PendingIntent pendingIntent = PendingIntent
                                              .getActivity(context, 0, intent,
                                                  PendingIntent.FLAG_CANCEL_CURRENT |
                                                      PendingIntent.FLAG_IMMUTABLE);

            NotificationManager notificationManager = (NotificationManager) context
                                                          .getSystemService(
                                                              Context.NOTIFICATION_SERVICE);
            Notification notification;

            notification = builder.setContentIntent(pendingIntent).build();

            // FLAG_AUTO_CANCEL removes the notification once the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            // The fixed id 2000 means each successful export replaces the previous export
            // notification instead of adding another.
            notificationManager.notify(2000, notification);
        }

        @Override
        public void onFailure() {
            Toast.makeText(context, R.string.failure, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.save_pdf_fragment;
    }

    @Override
    public int getWindowNameStringId() {
        return R.string.saving;
    }

}
