/*
 * Draws one wall-calendar page from top to bottom: a JPEG photo for the page's month, then the
 * month and year name, then the schedule table. Each step moves the shared yPos field down, so
 * drawTopImage, drawMonthName and drawSchedule must run in that order. The image file is read in
 * the constructor, so a missing file fails when the page is built, not when it is drawn.
 */
package com.velrara.shiftschedule.export.pdf.wallCalendar;

import lombok.SneakyThrows;
import android.content.Context;
import android.os.Environment;

import com.velrara.shiftschedule.export.pdf.CalendarPage;
import com.velrara.shiftschedule.export.pdf.MonthNameFormatter;
import com.velrara.shiftschedule.export.pdf.PageBuilder;
import com.velrara.shiftschedule.export.pdf.table.SchedulePdfTable;
import com.pdfjet.Color;
import com.pdfjet.Image;
import com.pdfjet.ImageType;
import com.pdfjet.PDF;
import com.pdfjet.TextLine;

import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;

class WallPage extends CalendarPage {
	
	public static class Builder extends PageBuilder {

		public Builder(Context context, Calendar beginDate, PDF pdf, long scheduleId) {
			super(context, beginDate, pdf, scheduleId);
		}

		@Override
		public CalendarPage build() {
			return new WallPage(this);
		}
	} 

	private float yPos;
	private Image topImage;

	@Override
	protected Calendar drawPage(Calendar currentDate) {
		drawTopImage();
		drawMonthName();
		drawSchedule();
		currentDate.add(Calendar.MONTH, 1);
		return currentDate;
	}

	@SneakyThrows
	private TextLine drawMonthName() {
		MonthNameFormatter nameFormatter = MonthNameFormatter.getInstance();
		String monthName = nameFormatter.getMonthAndYearName(super.getBeginDate());
		TextLine result = new TextLine(getMonthNameFont(), monthName.toUpperCase());
		result.setColor(Color.black);
		// With a text height of 20, pos is 30, so after the image's fixed 560 the name sits at 590
		// and the table starts at 620.
		float pos = result.getHeight() + 10;
		yPos += pos;
		result.setPosition(80, yPos);
		result.drawOn(super.getPage());
		return result;
	}

	@SneakyThrows
	public void drawTopImage() {
		topImage.drawOn(super.getPage());
		yPos += 560;
	}

	private void createTopImage(PDF pdf) {
		try {
			// Calendar months are zero-based, so a page that begins in March reads
			// wallCalendar/3.jpg from external storage.
			int month = super.getBeginDate().get(Calendar.MONTH) + 1;
			String fileName = Environment.getExternalStorageDirectory()
					+ File.separator
					+ "wallCalendar" + File.separator + month
					+ ".jpg";
			FileInputStream fis = new FileInputStream(fileName);
			try {
				topImage = new Image(pdf, fis, ImageType.JPG);
			} finally {
				// Closing in finally releases the stream even when the image cannot be decoded.
				fis.close();
			}
			topImage.setPosition(10, 10);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	public void drawSchedule() {
		SchedulePdfTable table = getTable();
		table.loadData(super.getBeginDate(), super.getScheduleId(), super.getTeamId());
		table.autoAdjustColumnWidthsToPageWidh(super.getPage(), 10, 10);
		table.setLocation(10, yPos + 30);
		table.drawOn(super.getPage());
	}

	protected WallPage(PageBuilder builder) {
		super(builder);
		createTopImage(builder.getPdf());
	}

	// Rethrows any throwable without having to declare it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Generics erase the cast, so the original throwable propagates unchanged, checked or not.
		// The RuntimeException return type lets callers write throw rethrow(e).
		throw (T) thrown;
	}
}
