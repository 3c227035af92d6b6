/*
 * Serialises one Scheduler to an XML file: its name, unperiodic flag, shifts, brigades and payment
 * days, in that element order. Each list becomes a wrapper element with one child per item. The
 * constructor keeps the scheduler's lists and values, and write() produces the whole document in
 * one pass through the single BufferedWriter held in out. Text fields go through
 * TextUtils.htmlEncode so markup characters in names stay valid XML, while numbers, booleans and
 * enum names are written as they are.
 */
package com.velrara.shiftschedulelib;

import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class ScheduleXmlWriter {
	private static final String EOL = System.getProperty("line.separator");
	/**
	 * Raw lists; writeShiftsArray, writeBrigades and writePayDays cast their items to Shift,
	 * Brigade and PaymentDay.
	 */
	private ArrayList mShifts;
	private ArrayList mBrigades;
	private ArrayList mPaymentDays;
	private String mName;
	private BufferedWriter out = null;
	private boolean isUnPeriodic;
	
	public ScheduleXmlWriter(Scheduler scheduler) {
		mShifts = scheduler.getShifts ();
		mBrigades = scheduler.getBrigades ();
		mPaymentDays = scheduler.getPaymentDays ();
		mName = scheduler.getName ();
		isUnPeriodic = scheduler.isUnPeriodic();
	}

	/**
	 * The XML goes to a temporary file beside file, which replaces file only once it is complete,
	 * so a failure leaves file as it was. Any failure, including a wrong element type, is caught
	 * and printed, not rethrown.
	 */
	public void write(File file) {
		// Example: schedule.xml is first written as schedule.xml.tmp.
		File temp = new File(file.getPath() + ".tmp");
		try {
			createWriter(temp);
			writeHeader();
			writeContent();
			// Must run before renameTo so all buffered text is in the temp file.
			closeWriter();
			if (!temp.renameTo(file)) {
				throw new IOException("Can't replace " + file);
			}
		} catch (Exception e) {
			e.printStackTrace();
			temp.delete();
		} finally {
			// out is still set only when a step failed before closeWriter, which nulls it; closing
			// here releases the file handle.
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
		writeName ();
		writeIsUnPeriodic ();
		writeShiftsArray ();
		writeBrigades ();
		writePayDays ();
		out.write("</schedule>" + EOL);
	}

	private void writeHeader() throws IOException {
		out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>"	+ EOL);
	}

	private void createWriter(File file) throws IOException {
		out = new BufferedWriter(new FileWriter(file));
	}

	private void writeName() throws IOException {
		// String.valueOf turns a null name into the text null.
		out.write("\t<name>" + TextUtils.htmlEncode(String.valueOf(mName)) + "</name>" + EOL);
	}

	private void writeIsUnPeriodic() throws IOException {
		// %1$s is used twice, giving for example <is_unperiodic>true</is_unperiodic>.
		out.write(String.format("\t<%1$s>%2$s</%1$s>", "is_unperiodic", isUnPeriodic ? "true" : "false") + EOL);
	}

	private void writeShiftsArray() throws IOException {
		out.write("\t<shift_array>" + EOL);
		// shift array
		for (Object aShiftObj : mShifts) {
			Shift aShift = (Shift) aShiftObj;
			out.write("\t\t<shift>" + EOL);
			out.write("\t\t\t<name>" + TextUtils.htmlEncode(aShift.getName()) + "</name>" + EOL);
			out.write(String.format("\t\t\t<%1$s>%2$s</%1$s>", "short_name", TextUtils.htmlEncode(aShift.getShortName())) + EOL);
			Shift.ShiftType shiftType = aShift.getType();
			out.write("\t\t\t<type>" + shiftType.toString() + "</type>" + EOL);
			out.write("\t\t\t<alarm_enabled>" + aShift.isAlarmEnabled() + "</alarm_enabled>" + EOL);
			out.write("\t\t\t<alarm_hour>" + aShift.getAlarmHour() + "</alarm_hour>" + EOL);
			// %2$d needs an integral value; any other type makes String.format throw
			// IllegalFormatConversionException, which ends the write.
			out.write(String.format("\t\t\t<%1$s>%2$d</%1$s>", "alarm_minute", aShift.getAlarmMinute()) + EOL);
			out.write(String.format("\t\t\t<%1$s>%2$d</%1$s>", "start_time", aShift.getStartTime()) + EOL);
			out.write(String.format("\t\t\t<%1$s>%2$d</%1$s>", "end_time", aShift.getEndTime()) + EOL);
			out.write(String.format("\t\t\t<%1$s>%2$d</%1$s>", "day_hours_duration", aShift.getDayHoursDuration()) + EOL);
			out.write(String.format("\t\t\t<%1$s>%2$d</%1$s>", "swing_hours_duration", aShift.getSwingHoursDuration()) + EOL);
			out.write(String.format("\t\t\t<%1$s>%2$d</%1$s>", "night_hours_duration", aShift.getNightHoursDuration()) + EOL);
			out.write(String.format("\t\t\t<%1$s>%2$s</%1$s>", "count_hours_mode", aShift.getCountHoursMode()) + EOL);
			out.write("\t\t</shift>" + EOL);
		}
		// -- shift array		
		out.write("\t</shift_array>" + EOL);
	}

	private void writeBrigades() throws IOException {
		out.write("\t<brigades>" + EOL);
		for (Object aBrigadeObj : mBrigades)  {
			Brigade aBrigade = (Brigade) aBrigadeObj;
			out.write("\t\t<brigade>" + EOL);
			out.write("\t\t\t<name>" + TextUtils.htmlEncode(String.valueOf(aBrigade.getName())) + "</name>" + EOL);
			String brigadeShortName = aBrigade.getShortName();
			// A missing short name becomes an empty element instead of the text null.
			if (brigadeShortName == null) {
				brigadeShortName = "";
			}
			out.write(String.format("\t\t\t<%1$s>%2$s</%1$s>", "brigade_short_name", TextUtils.htmlEncode(brigadeShortName)) + EOL);
			out.write("\t\t\t<first_shift_date>" + EOL);
			out.write("\t\t\t\t<year>"+ aBrigade.getDate().get(Calendar.YEAR) + "</year>" + EOL);
			// Calendar.MONTH is 0-based, so March is written as 2, and readers must keep that
			// base.
			out.write("\t\t\t\t<month>"+ aBrigade.getDate().get(Calendar.MONTH) + "</month>" + EOL);
			out.write("\t\t\t\t<day>"+ aBrigade.getDate().get(Calendar.DAY_OF_MONTH) + "</day>" + EOL);
			out.write("\t\t\t</first_shift_date>" + EOL);
			out.write("\t\t</brigade>" + EOL);
		}
		out.write("\t</brigades>" + EOL);
	}

	private void writePayDays() throws IOException {
		out.write("\t<payment_days>" + EOL);
		for (Object aPayDayObj : mPaymentDays) {
			PaymentDay aPayDay = (PaymentDay) aPayDayObj;
			out.write("\t\t<payment_day>"+EOL);
			// RepeatMode does not override toString, so its constant name, such as EVERY_N_DAYS,
			// is written.
			out.write("\t\t\t<repeat_type>"+aPayDay.getRepeatMode()+"</repeat_type>"+EOL);
			out.write("\t\t\t<repeat_count>"+aPayDay.getCount()+"</repeat_count>"+EOL);
			out.write("\t\t\t<payment_day_date>"+EOL);
			// getPaymentDate returns a fresh clone on each of these three calls.
			out.write("\t\t\t\t<year>"+ aPayDay.getPaymentDate().get(Calendar.YEAR) + "</year>" + EOL);
			out.write("\t\t\t\t<month>"+ aPayDay.getPaymentDate().get(Calendar.MONTH) + "</month>" + EOL);
			out.write("\t\t\t\t<day>"+ aPayDay.getPaymentDate().get(Calendar.DAY_OF_MONTH) + "</day>" + EOL);
			out.write("\t\t\t</payment_day_date>"+EOL);
			out.write("\t\t</payment_day>"+EOL);
		}
		out.write("\t</payment_days>" + EOL);
	}

	private void closeWriter() throws IOException {
		out.flush();
		out.close();
		// Nulling out tells the finally block in write that the stream is already closed.
		out = null;
	}
	
}
