/*
 * Writes a Scheduler's name, periodic flag, shifts, brigades and payment days as indented XML
 * text. The constructor keeps what the scheduler's getters return. write then runs createWriter,
 * writeHeader, writeContent and closeWriter in that order on the shared field out, and the private
 * helpers need out to be open first. Text fields go through TextUtils.htmlEncode, while numbers,
 * booleans and modes are written in their string forms.
 */
package com.velrara.shiftschedule.scheduler;

import android.text.TextUtils;

import com.velrara.shiftschedulelib.Brigade;
import com.velrara.shiftschedulelib.PaymentDay;
import com.velrara.shiftschedulelib.Shift;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class ScheduleXmlWriter {

    /**
     * The platform's line separator, added after every element line.
     */
    private final static String EOL = System.getProperty("line.separator");
    /**
     * Open only during write; closeWriter and the finally block both set it back to null, so it is
     * never closed twice.
     */
    private BufferedWriter out = null;
    private ArrayList<Shift> mShifts;
    private ArrayList<Brigade> mBrigades;
    private ArrayList<PaymentDay> mPaymentDays;
    private String mName;
    private boolean isUnPeriodic;

	/**
	 * Captures all five values here; write uses these and does not consult the scheduler again.
	 */
	public ScheduleXmlWriter(Scheduler scheduler)
	{
		mShifts = scheduler.getShifts();
		mBrigades = scheduler.getBrigades();
        mPaymentDays = scheduler.getPaymentDays();
        mName = scheduler.getName();
        isUnPeriodic = scheduler.isUnPeriodic();
	}
	
	/**
	 * downloadDir is the output file itself. The XML goes to a temporary file beside it, which
	 * replaces it only once complete, so a failure leaves it as it was. Any failure is only
	 * printed and never rethrown.
	 */
	public void write(File downloadDir) {
		// The temporary path is the target path with .tmp appended, so schedule.xml is written
		// first as schedule.xml.tmp.
		File temp = new File(downloadDir.getPath() + ".tmp");
		try {
            createWriter(temp);
            writeHeader();
            writeContent();
            // Closing before the rename puts all buffered text into the file that is about to be
            // moved.
            closeWriter();
            // renameTo reports failure only by returning false, so it is turned into an exception
            // to reach the cleanup in catch.
            if (!temp.renameTo(downloadDir)) {
                throw new IOException("Can't replace " + downloadDir);
            }
		} catch (Exception e) {
			// Runtime exceptions are caught along with I/O ones, and the partial temporary file is
			// deleted.
			e.printStackTrace();
			temp.delete();
		} finally {
			// Non-null only when a step failed before closeWriter, so the stream is still
			// released.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				out = null;
			}
		}
	}

    private void writeContent() throws IOException {
        out.write("<schedule>" + EOL);
        writeName();
        writeIsUnPeriodic();
        writeShiftsArray();
        writeBrigades();
        writePayDays();
        out.write("</schedule>" + EOL);
    }

    private void writeHeader() throws IOException {
        out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>"+EOL);
    }

    /**
     * FileWriter creates the file or truncates an existing one.
     */
    private void createWriter(File downloadDir) throws IOException {
        out = new BufferedWriter(new FileWriter(downloadDir));
    }

    private void writeName() throws IOException {
        // String.valueOf turns a null name into the text null before escaping.
        out.write("\t<name>"+TextUtils.htmlEncode(String.valueOf(mName))+"</name>"+EOL);
    }

    private void writeIsUnPeriodic() throws IOException {
        // %1$s is used twice so the tag name is given once: true produces
        // <is_unperiodic>true</is_unperiodic>.
        out.write(String.format("\t<%1$s>%2$s</%1$s>", "is_unperiodic",
            isUnPeriodic?"true":"false")
            +EOL);
    }

    private void writeShiftsArray() throws IOException {
        out.write("\t<shift_array>" + EOL);
        // An empty list still writes the opening and closing shift_array tags.
        for (Shift shift : mShifts) {
            out.write("\t\t<shift>" + EOL);
            out.write("\t\t\t<name>"
                    + TextUtils.htmlEncode(shift.getName())
                    + "</name>" + EOL);

            out.write(String.format("\t\t\t<%1$s>%2$s</%1$s>",
                    "short_name",
                    TextUtils.htmlEncode(shift.getShortName()))
                    +EOL);

            // The type is written through toString without escaping.
            Shift.ShiftType st = shift.getType();
            out.write("\t\t\t<type>" + st.toString() + "</type>" + EOL);
            out.write("\t\t\t<alarm_enabled>" + shift.isAlarmEnabled()
                    + "</alarm_enabled>" + EOL);
            out.write("\t\t\t<alarm_hour>" + shift.getAlarmHour()
                    + "</alarm_hour>" + EOL);
            // %2$d requires the getter to return an integer type; otherwise format throws
            // IllegalFormatConversionException.
            out.write(String.format("\t\t\t<%1$s>%2$d</%1$s>",
                    "alarm_minute",
                    shift.getAlarmMinute())
                    + EOL);
            out.write(String.format("\t\t\t<%1$s>%2$d</%1$s>",
                    "start_time",
                    shift.getStartTime())
                    + EOL);

			out.write(String.format("\t\t\t<%1$s>%2$d</%1$s>",
					"end_time",
					shift.getEndTime())
					+ EOL);

			out.write(String.format("\t\t\t<%1$s>%2$d</%1$s>",
                    "day_hours_duration",
                    shift.getDayHoursDuration())
                    + EOL);
            // The afternoon duration is stored under the tag swing_hours_duration.
            out.write(String.format("\t\t\t<%1$s>%2$d</%1$s>",
                    "swing_hours_duration",
                    shift.getAfternoonHoursDuration())
                    + EOL);
            out.write(String.format("\t\t\t<%1$s>%2$d</%1$s>",
                    "night_hours_duration",
                    shift.getNightHoursDuration())
                    + EOL);
            // %2$s writes the mode in its string form, whatever its type.
            out.write(String.format("\t\t\t<%1$s>%2$s</%1$s>",
                    "count_hours_mode",
                    shift.getCountHoursMode())
                    + EOL);

            out.write("\t\t</shift>" + EOL);
        }
        out.write("\t</shift_array>" + EOL);
    }

    private void writeBrigades() throws IOException {
        out.write("\t<brigades>" + EOL);
        for (Brigade brigade : mBrigades) {
            out.write("\t\t<brigade>" + EOL);
            out.write("\t\t\t<name>" + TextUtils.htmlEncode(String.valueOf(brigade.getName()))
                    + "</name>" + EOL);
            // A null short name becomes an empty element,
            // <brigade_short_name></brigade_short_name>.
            String shortName = brigade.getShortName();
            if (shortName == null)
                shortName = "";
            out.write(String.format("\t\t\t<%1$s>%2$s</%1$s>",
                    "brigade_short_name",
                    TextUtils.htmlEncode(shortName))
                    +EOL);

            out.write("\t\t\t<first_shift_date>" + EOL);
            out.write("\t\t\t\t<year>"
                    + brigade.getDate().get(Calendar.YEAR)
                    + "</year>" + EOL);
            // Calendar.MONTH is zero-based, so March is written as 2; the year and day are written
            // as they are.
            out.write("\t\t\t\t<month>"
                    + brigade.getDate().get(Calendar.MONTH)
                    + "</month>" + EOL);

            out.write("\t\t\t\t<day>"
                    + brigade.getDate().get(Calendar.DAY_OF_MONTH)
                    + "</day>" + EOL);
            out.write("\t\t\t</first_shift_date>" + EOL);
            out.write("\t\t</brigade>" + EOL);
        }
        out.write("\t</brigades>" + EOL);
    }

    private void writePayDays() throws IOException {
        out.write("\t<payment_days>" + EOL);
        for (PaymentDay paymentDay : mPaymentDays) {
            out.write("\t\t<payment_day>" + EOL);
            // The repeat mode and count are written in their string forms without escaping.
            out.write("\t\t\t<repeat_type>" + paymentDay.getRepeatMode() + "</repeat_type>" + EOL);
            out.write("\t\t\t<repeat_count>" + paymentDay.getCount() + "</repeat_count>" + EOL);

            out.write("\t\t\t<payment_day_date>" + EOL);
            out.write("\t\t\t\t<year>"
                    + paymentDay.getPaymentDate().get(Calendar.YEAR)
                    + "</year>" + EOL);
            // The month is zero-based here too.
            out.write("\t\t\t\t<month>"
                    + paymentDay.getPaymentDate().get(Calendar.MONTH)
                    + "</month>" + EOL);

            out.write("\t\t\t\t<day>"
                    + paymentDay.getPaymentDate().get(Calendar.DAY_OF_MONTH)
                    + "</day>" + EOL);
            out.write("\t\t\t</payment_day_date>" + EOL);
            out.write("\t\t</payment_day>" + EOL);
        }
        out.write("\t</payment_days>" + EOL);
    }

    /**
     * Flushes and closes, then clears out so the finally block in write does not close it again.
     */
    private void closeWriter() throws IOException {
        out.flush();
        out.close();
        out = null;
    }
}
