/*
 * Draws a whole year on a single PDF page, from January 1 of the selected year to January 1 of the
 * next. It uses twelve months per page and calendar font size 8, for the chosen team or for all
 * teams when the team id is -1.
 */
package com.velrara.shiftschedule.export.pdf.onePage;

import android.content.Context;

import com.velrara.shiftschedule.export.pdf.MakeCalendarTask;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class MakeOnePagePdfTask extends MakeCalendarTask {
    public MakeOnePagePdfTask(Context context) {
        super(context);
    }

    @Override
    protected void createContent() {
        Calendar beginDate = new GregorianCalendar(getYear(), Calendar.JANUARY, 1);
        GregorianCalendar endDate = new GregorianCalendar(getYear() + 1, Calendar.JANUARY, 1);

        new OnePage.Builder(getContext(), beginDate, getPdf(), getScheduleId())
                .setEndDate(endDate)
                .setMonthPerPage(12)
                .setTeamId(getTeamId())
                .setCalendarFontSize(8)
                .build()
                .draw();
    }
}
