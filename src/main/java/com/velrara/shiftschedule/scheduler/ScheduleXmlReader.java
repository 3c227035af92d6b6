/*
 * Loads a schedule file into a Scheduler. It checks storage, builds a SAX reader with an
 * XmlDataHandler, parses the file through InputStreamProcessingTemplate, then copies the handler's
 * results into the scheduler. The scheduler is changed only after parsing returns, so a thrown
 * ScheduleIOException leaves it untouched.
 */
package com.velrara.shiftschedule.scheduler;

import com.velrara.shiftschedulelib.Storage;

import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ScheduleXmlReader {

    public static void read(String filename, Scheduler scheduler) {

        // Fails with MEDIA_CARD_NOT_FOUND before any parser is built.
        if (!Storage.checkMediaAvailable())
        {
            throw new ScheduleIOException(ScheduleIOException.ErrorCode.MEDIA_CARD_NOT_FOUND);
        }

        XMLReader xr = createXmlReader();
        XmlDataHandler dataHandler = new XmlDataHandler();

        // The handler has to be set before the parse, because it collects the data that the
        // setters below read.
        xr.setContentHandler(dataHandler);
        InputStreamProcessingTemplate.process(filename, new ScheduleParser(xr));

        scheduler.setShifts(dataHandler.getShiftArray());
        scheduler.setBrigades(dataHandler.getBrigadeArray());
        scheduler.setName(dataHandler.getScheduleName());
        scheduler.setPaymentDays(dataHandler.getPaymentDays());
        scheduler.setUnPeriodic(dataHandler.isUnPeriodic());
    }

    /**
     * Factory and parser failures map to PARSER_CONFIG_ERROR, and reader failures map to
     * SAX_ERROR.
     */
    private static XMLReader createXmlReader() {
        /* Get a SAXParser from the SAXPArserFactory. */
        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp;
        try {
            sp = spf.newSAXParser();
        } catch (ParserConfigurationException e) {
            throw new ScheduleIOException(ScheduleIOException.ErrorCode.PARSER_CONFIG_ERROR, e);
        } catch (SAXException e) {
            String info = "SAXException during creating parser";
            throw new ScheduleIOException(ScheduleIOException.ErrorCode.PARSER_CONFIG_ERROR, e,
                    info);
        }

        try {
            XMLReader xr = sp.getXMLReader();
            // External entities are resolved to empty content
            xr.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    // A fresh empty source is returned for each entity, so the parser uses it
                    // rather than opening the system id.
                    return new InputSource(new StringReader(""));
                }
            });
            return xr;
        } catch (SAXException e) {
            throw new ScheduleIOException(ScheduleIOException.ErrorCode.SAX_ERROR, e, "Error creating XMLReader");
        }

    }
}
