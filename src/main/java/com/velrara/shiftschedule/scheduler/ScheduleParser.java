/*
 * Runs an XMLReader over a stream, with whatever content handler the caller has set, and prints
 * SAX and I/O failures before rethrowing them as ScheduleIOException.
 */
package com.velrara.shiftschedule.scheduler;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ScheduleParser implements InputStreamProcessor {

    private final XMLReader xr;

    public ScheduleParser(XMLReader xr) {
        this.xr = xr;
    }

    @Override
    public void process(InputStream is) throws IOException {
        InputSource source = new InputSource(is);
        // SAXException maps to PARSING_ERROR and IOException to IO_ERROR; since neither result is
        // an IOException, the template's catch lets it through.
        try {
            xr.parse(source);
        }
        catch (SAXException e) {
            e.printStackTrace();
            throw new ScheduleIOException(ScheduleIOException.ErrorCode.PARSING_ERROR, e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new ScheduleIOException(ScheduleIOException.ErrorCode.IO_ERROR, e);
        }
    }
}
