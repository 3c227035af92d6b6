/*
 * Draws a page of stacked month tables, each under a month-and-year title, from a start month
 * until the end date or until a table would run past the page. The vertical cursor yPos advances
 * after each table by at least an equal share of the page height per monthsPerPage. drawPage
 * advances the given Calendar in place and returns it as the first undrawn month.
 */
package com.velrara.shiftschedule.export.pdf.simplepdf;

import lombok.SneakyThrows;
import android.content.Context;

import com.velrara.shiftschedule.export.pdf.CalendarPage;
import com.velrara.shiftschedule.export.pdf.MonthNameFormatter;
import com.velrara.shiftschedule.export.pdf.PageBuilder;
import com.velrara.shiftschedule.export.pdf.table.SchedulePdfTable;
import com.pdfjet.PDF;
import com.pdfjet.Point;
import com.pdfjet.TextLine;

import java.util.Calendar;

class SimplePage extends CalendarPage {


    public Calendar drawPage(Calendar beginDate) {
        setyPos(getMonthNamePaddingTop());

        Calendar calendar = beginDate;

        // A month that does not fit stops the loop without advancing the calendar, so it starts
        // the next page.
        while (calendar.before(getEndDate()) &&
                drawMonth(calendar)) {
            calendar.add(Calendar.MONTH, 1);
        }

        return calendar;
    }

    private boolean drawMonth(Calendar beginDate) {
        float newYPos = getyPos();
        if (!drawMonthTable(beginDate)) {
            return false;
        }

        // The title baseline is one font height below the old yPos, directly above the table,
        // which starts 2 points lower.
        newYPos += getMonthNameFont().getHeight();
        drawMonthName(beginDate, newYPos);
        return true;
    }

    @SneakyThrows
    private void drawMonthName(Calendar beginDate, float newYPos) {
        String monthName = MonthNameFormatter.getInstance().getMonthAndYearName(beginDate);

        TextLine textLine = getMonthNameText();
        textLine.setText(monthName);
        textLine.setPosition(getMonthNamePaddingLeft(), newYPos);
        textLine.drawOn(getPage());
    }

    private boolean drawMonthTable(Calendar beginDate) {
        SchedulePdfTable table = getTable();
        table.loadData(beginDate, getScheduleId(), getTeamId());
        table.adjustToWidth(getPage().getWidth() - 20); // substract left and right margins

        table.setLocation(10, getyPos() + getMonthNameFont().getHeight() + 2);

        // A table that needs more than one page counts as not fitting, and nothing is drawn for
        // that month.
        if (isOutOfPage(table)) {
            return false;
        }

        Point p = table.drawOn(getPage());
        increaseYposition(p);
        return true;
    }

    private void increaseYposition(Point point) {
        // With height 800, top padding 20 and 4 months per page, each slot is (800-40)/4 = 190, so
        // yPos moves down at least 190 even after a short table.
        float newYPos = getyPos() + (getPage().getHeight() - getMonthNamePaddingTop() * 2) / getMonthsPerPage();
        setyPos(Math.max(point.getY(), newYPos));
    }

    private boolean isOutOfPage(SchedulePdfTable table) {
        return table.getNumberOfPages(getPage()) > 1;
    }


    private SimplePage(Builder builder) {
        super(builder);
    }

    @Override
    public String toString() {
        return "SimplePage for scheduleId = " + getScheduleId() +
                ", teamId = " + getTeamId() +
                ", beginDate: " + getBeginDate().get(Calendar.YEAR) + ", " + MonthNameFormatter.getInstance().getMonthAndYearName(getBeginDate()) +
                ", endDate: " + getEndDate().get(Calendar.YEAR) + ", " + MonthNameFormatter.getInstance().getMonthAndYearName(getEndDate());
    }

    public static class Builder extends PageBuilder {
        public Builder(Context context, Calendar date, PDF pdf, long scheduleId) {
            super(context, date, pdf, scheduleId);
        }

        public CalendarPage build() {
            return new SimplePage(this);
        }
    }
}
