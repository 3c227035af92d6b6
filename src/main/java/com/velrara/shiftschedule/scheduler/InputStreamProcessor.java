/*
 * Consumes an open stream; InputStreamProcessingTemplate opens and closes it.
 */
package com.velrara.shiftschedule.scheduler;

import java.io.IOException;
import java.io.InputStream;

public interface InputStreamProcessor {
    void process(InputStream is) throws IOException;
}
