/*
 * Builds one PDF file on a background thread and reports success or failure to an optional
 * listener on completion. doInBackground runs at most once per instance: it copies the arguments
 * out of the Bundle, opens the output file, lets the subclass draw pages through createContent and
 * then flushes the document. The PDF and the copied values stay in fields so that createContent
 * can reach them through the getters. Any exception becomes a false result instead of escaping the
 * task.
 */
package com.velrara.shiftschedule.export.pdf;

import android.content.Context;
import android.os.Bundle;

import com.velrara.shiftschedule.ShowExceptionByActivityTask;
import com.pdfjet.PDF;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public abstract class MakeCalendarTask extends ShowExceptionByActivityTask<Bundle, Void, Boolean> {
    private PDF pdf;
    private long scheduleId;
    private long teamId;
    private int year;
    private int monthsPerPage;
    private String outputFilePath;
    private boolean executed = false;
    private ExportListener onExportFinishedListener;

    public MakeCalendarTask(Context context) {
        super(context);
    }

    /**
     * Only bundles[0] is read. A second call on the same instance throws IllegalStateException
     * before any file is touched.
     */
    protected Boolean doInBackground(Bundle... bundles) {
        throwExeptionIfWasExecutedYet();

        extractArguments(bundles[0]);
        // Both catch branches do the same thing: they store the exception and return false, which
        // onPostExecute turns into onFailure.
        try {
            createPdf();
        } catch (FileNotFoundException e) {
            setException(e);
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void throwExeptionIfWasExecutedYet() {
        if (executed) {
            throw new IllegalStateException("This method was" + " executed yet. Only one time execution allowed.");
        }
        executed = true;
    }

    /**
     * Missing long or int keys read as 0, and a missing "path" reads as null. A null path makes
     * createPdf throw, and that exception is caught as a failure.
     */
    private void extractArguments(Bundle args) {
        this.outputFilePath = args.getString("path");
        this.scheduleId = args.getLong("scheduleId");
        this.teamId = args.getLong("teamId");
        this.year = args.getInt("year");
        this.monthsPerPage = args.getInt("pdfMonthsPerPage");
    }

    /**
     * The directory part is everything before the last separator. If the path has no separator,
     * for example the empty string, lastIndexOf returns -1 and substring throws. The task then
     * fails.
     */
    private void createPdf() throws Exception {
        //create dir if not exists
        String filePath = outputFilePath.substring(0, outputFilePath.lastIndexOf(File.separator));
        // The boolean result of mkdirs is ignored. If the directory still does not exist, the
        // FileOutputStream constructor throws FileNotFoundException.
        new File(filePath).mkdirs();

        File pdfFile = new File(this.outputFilePath);
        OutputStream fos;

        fos = new FileOutputStream(pdfFile);
        // The finally block closes the stream even when createContent or flush throws, so the file
        // handle is released on both paths.
        try {
            pdf = new PDF(fos);

            createContent();

            pdf.flush();
        } finally {
            fos.close();
        }
    }

    /**
     * Create content of PDF. Should create calendar drawable to this.pdf
     */
    protected abstract void createContent();

    /**
     * The listener is optional. When none is set, the result only reaches the superclass.
     */
    @Override
    protected void onPostExecute(Boolean result) {
        if (onExportFinishedListener != null) {
            processResult(result);
        }
        super.onPostExecute(result);
    }

    private void processResult(Boolean result) {
        if (result) {
            onExportFinishedListener.onSuccess();
        } else {
            onExportFinishedListener.onFailure();
        }
    }

    public void setOnExportFinishedListener(ExportListener onExportFinishedListener) {
        this.onExportFinishedListener = onExportFinishedListener;
    }

    public interface ExportListener {
        void onSuccess();
        void onFailure();
    }

    public PDF getPdf() {
        return pdf;
    }

    public long getScheduleId() {
        return scheduleId;
    }

    public long getTeamId() {
        return teamId;
    }

    public int getMonthsPerPage() {
        return monthsPerPage;
    }

    public int getYear() {
        return year;
    }
}
