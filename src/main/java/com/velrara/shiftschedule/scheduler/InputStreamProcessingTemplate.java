/*
 * Opens a file, hands the stream to an InputStreamProcessor and always closes it, reporting any
 * IOException as a ScheduleIOException with IO_ERROR.
 */
package com.velrara.shiftschedule.scheduler;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class InputStreamProcessingTemplate {

    public static void process(String fileName, InputStreamProcessor input) {
        boolean exceptionAppeared = false;
        InputStream is = null;
        IOException processException = null;
        // A missing file fails in the constructor, leaving is null, and takes the
        // processing-failure path with the file name.
        try {
            is = new FileInputStream(fileName);
            input.process(is);
        }
        catch(IOException e) {
            exceptionAppeared = true;
            processException = e;
        }
        finally {

            // A close failure is reported in place of any processing failure but keeps the
            // processing cause. An exception thrown here replaces any exception already leaving
            // the try.
            IOException closeException = null;
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                closeException = e;
            }
            if (closeException != null)
            {
                if (processException != null)
                    throw new ScheduleIOException(ScheduleIOException.ErrorCode.IO_ERROR, processException);
                else
                    throw new ScheduleIOException(ScheduleIOException.ErrorCode.IO_ERROR, closeException, fileName);
            }

            if (exceptionAppeared)
            {
                assert (processException != null);
                throw new ScheduleIOException(ScheduleIOException.ErrorCode.IO_ERROR, processException, fileName);
            }
        }
    }
}
