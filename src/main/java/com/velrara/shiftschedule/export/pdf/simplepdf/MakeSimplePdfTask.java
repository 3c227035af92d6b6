/*
 * Fills the PDF with the selected year page by page. Each SimplePage draws months from beginDate
 * until one no longer fits or the end date is reached, and returns the first undrawn month. That
 * month becomes the next page's start, until January 1 of the following year.
 */
package com.velrara.shiftschedule.export.pdf.simplepdf;

import android.content.Context;

import com.velrara.shiftschedule.export.pdf.CalendarPage;
import com.velrara.shiftschedule.export.pdf.MakeCalendarTask;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class MakeSimplePdfTask extends MakeCalendarTask {

    public MakeSimplePdfTask(Context context) {
        // Keeps only the application context, so the task holds no reference to the calling
        // component.
        super(context.getApplicationContext());
    }

    protected void createContent() {
        int year = super.getYear();
        Calendar beginDate = new GregorianCalendar(year, Calendar.JANUARY, 1);
        GregorianCalendar endDate = new GregorianCalendar(year + 1, Calendar.JANUARY, 1);
        int monthPerPage = super.getMonthsPerPage();

        while (beginDate.before(endDate)) {
            CalendarPage page = new SimplePage.Builder(
                    super.getContext(),
                    beginDate,
                    super.getPdf(),
                    super.getScheduleId())
                    .setEndDate(endDate)
                    .setMonthPerPage(monthPerPage)
                    .setTeamId(super.getTeamId())
                    .build();

            // A page that fits no month would return the same date and this loop would not
            // advance.
            beginDate = page.draw();
        }
    }
}
