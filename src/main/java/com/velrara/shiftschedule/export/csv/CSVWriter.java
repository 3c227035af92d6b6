/*
 * Exports one schedule to a delimited text file. The file has a header row with an empty first
 * cell and one cell per day, then one row per team that starts with the team name and holds one
 * cell per day. write() loads the entry, opens the stream, writes the header, its line end and the
 * team rows, then flushes and closes, and each helper writes bytes into the shared out stream in
 * that order. Any I/O or encoding error leaves write() through rethrow as the original checked
 * exception.
 */
package com.velrara.shiftschedule.export.csv;

import android.content.Context;

import com.velrara.shiftschedule.scheduleview.EntryFromScheduleId;
import com.velrara.shiftschedule.scheduleview.ScheduleViewEntry;
import com.velrara.shiftschedule.scheduleview.TeamViewEntry;
import com.velrara.shiftschedulelib.JulianDayConverter;
import com.velrara.shiftschedulelib.Shift;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.Arrays;

public class CSVWriter {
	private ScheduleViewEntry entry;
	private Context context;
	/**
	 * The same encoder is reused for every cell. CharsetEncoder.encode reports unmappable
	 * characters, so a team name or shift label the chosen charset cannot hold stops the export
	 * with a CharacterCodingException.
	 */
	CharsetEncoder encoder;
	private FileOutputStream out;
	private String delim = ";";
	private final int cellDataMode;

	private static final String EOL = System.getProperty("line.separator"); 
	
	public CSVWriter(Context context, long scheduleId,
			         int beginDate, int endDate, Charset charset, int cellDataMode) {
		super();
		this.context = context;
		this.cellDataMode = cellDataMode;
		encoder = charset.newEncoder();
		// The entry gets endDate + 1 as its second bound. The written columns come from the
		// entry's own begin day and day count, not from these arguments.
		entry = new EntryFromScheduleId(beginDate, endDate + 1, this.context.getContentResolver(), scheduleId);
	}
	
	public void write(File file) {
		entry.load();
		openWriter(file);
		try {
			writeDates();
			writeEOL();
			writeTeamEntries();
			closeWriter();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
				out = null;
			}
		}
	}
	
	private void writeEOL() {
		try {
			out.write(EOL.getBytes());
		} catch (IOException e) {
			throw rethrow(e);
		}
	}

	private void openWriter(File file) {
		try {
			out = (new FileOutputStream(file));
		} catch (FileNotFoundException e) {
			throw rethrow(e);
		}
	}
	
	private void closeWriter() {
		try {
			out.flush();
			out.close();
			out = null;
		} catch (IOException e) {
			throw rethrow(e);
		}
	}
	
	private void writeDates() {
		try {
			int beginDate = getBeginDate();
			int endDate   = getEndDate();

			out.write(encode(delim));
			// The delimiter is written only between cells. For days 100 to 102 the row is the
			// leading delimiter, then three day strings separated by two more delimiters.
			for (int i = beginDate; ; i++) {
				String cellStr = JulianDayConverter.asString(i);
				out.write(encode(cellStr));
				if (i == endDate) {
					break;
				}
				out.write(encode(delim));
			}
		} catch (IOException e) {
			throw rethrow(e);
		}
	}
	
	private void writeTeamEntries() {
		try {
			int endDate = getEndDate();
			
			for (TeamViewEntry teamEntry: entry.getTeamEntries()) {
				String cellStr = teamEntry.getTeamName();
				out.write(encode(cellStr));
				out.write(encode(delim));
				for (int i = getBeginDate(); ; i++) {
					cellStr = getShiftData(teamEntry.getShift(i));
					out.write(encode(cellStr));
					if (i == endDate) {
						// Each team row ends with its own line end, while the header row's line
						// end comes from write().
						out.write(EOL.getBytes());
						break;
					}
					out.write(encode(delim));
				}
			}
		} catch (IOException e) {
			throw rethrow(e);
		}
	}

	private String getShiftData(Shift shift) {
		switch (cellDataMode) {
			case 0:
				return shift.getShortName();
			// Duration is split as minutes, so 90 gives 01:30. A zero or negative duration leaves
			// the cell empty.
			case 1:
				int duration = shift.getDuration();
				if (duration > 0) {
					return String.format("%02d:%02d", duration / 60, duration % 60);
				} else {
					return "";
				}
			case 2:
				int startTime = shift.getStartTime();
				if (shift.getType().getOrder() < 100) {
					return String.format("%02d:%02d", startTime / 60, startTime % 60);
				} else {
					return "";
				}
			default: return shift.getShortName();
		}
	}
	
	private int getBeginDate() {
		return entry.getBeginDay();
	}

	private int getEndDate() {
		return getBeginDate() + entry.getDaysCount() - 1;
	}
	
	private byte[] encode(String str) {
		try {
			CharBuffer buff = CharBuffer.wrap(str);
			ByteBuffer bytes = encoder.encode(buff);
			// the backing array may be longer than the encoded data
			return Arrays.copyOf(bytes.array(), bytes.limit());
		} catch (CharacterCodingException e) {
			throw rethrow(e);
		}
	}

	// rethrows a checked exception unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
