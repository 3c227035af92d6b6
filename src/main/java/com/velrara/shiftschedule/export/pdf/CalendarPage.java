package com.velrara.shiftschedule.export.pdf;

import lombok.SneakyThrows;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.velrara.shiftschedule.export.pdf.table.AllTeamsTable;
import com.velrara.shiftschedule.export.pdf.table.OneTeamTable;
import com.velrara.shiftschedule.export.pdf.table.SchedulePdfTable;
import com.velrara.shiftschedulelib.db.UriCreator;
import com.pdfjet.Color;
import com.pdfjet.Font;
import com.pdfjet.PDF;
import com.pdfjet.Page;
import com.pdfjet.TextLine;

import java.util.Calendar;

/**
 * This class draw page of calendar in PDF.
 */
public abstract class CalendarPage {
    private SchedulePdfTable table;

    private float yPos;

    private final Page page;
    private final Calendar beginDate;
    private final long scheduleId;
    private final long teamId;
    private PDF pdf;
    private final Context context;
    private final Font monthNameFont;
    private final Font calendarFont;
    private TextLine monthNameText;

    private final Calendar endDate;

    private boolean executed = false;
    private int monthsPerPage;

    /**
     * Fonts that are not supplied fall back to the asset font. A missing begin date falls back to
     * 1 January of next year, and a missing end date to one year after the begin date. The table
     * and month-name line are built last because they need the resolved fonts.
     */
    @SneakyThrows
    protected CalendarPage(PageBuilder builder) {
        this.page = new Page(builder.getPdf(), builder.getPageSize());
        this.context = builder.getContext();

        this.scheduleId = builder.getScheduleId();
        this.teamId = builder.getTeamId();

        this.monthsPerPage = builder.getMonthsPerPage();

        // Each fallback call creates its own Font, so the two setSize calls below do not affect
        // each other.
        this.monthNameFont = builder.getMonthNameFont() == null ? FontFactory.fromFile(context, builder.getPdf()) :
                                    builder.getMonthNameFont();
        this.calendarFont = builder.getCalendarFont() == null ? FontFactory.fromFile(context, builder.getPdf()) :
                                    builder.getCalendarFont();

        // Sizes are applied to builder-supplied fonts too. If both builder fonts are the same
        // object, the second call sets the size for both.
        this.monthNameFont.setSize(builder.getMonthNameFontSize());
        this.calendarFont.setSize(builder.getCalendarFontSize());

        this.beginDate = builder.getBeginDate() == null ? januaryOfNextYear() : builder.getBeginDate();
        // Must follow the beginDate assignment because the default end is derived from it.
        this.endDate = builder.getEndDate() == null ? oneYearLater(beginDate) : builder.getEndDate();

        this.pdf = builder.getPdf();

        // Both calls read monthNameFont, calendarFont, teamId and context, so they must stay after
        // those assignments.
        createMonthNameTextLine();
        createMonthTable();
    }

    /**
     * Draw calendar and returns date of last month/week which was in calendar.
     * @return Date for next calendar in pdf.
     */
    public Calendar draw() {
        // A second call on the same instance throws IllegalStateException.
        throwExeptionIfWasExecutedYet();
        // drawPage receives a copy, so advancing it cannot change beginDate.
        Calendar nextCalendarDate = drawPage((Calendar) getBeginDate().clone());

        // If drawPage hands back a date equal to beginDate, endDate is returned instead.
        return nextCalendarDate.equals(beginDate) ? endDate : nextCalendarDate;
    }

    /**
     * Check is method was executed, and change state of executed flag to true
     */
    private void throwExeptionIfWasExecutedYet() {
        if (executed) {
            throw new IllegalStateException("This method was" + " executed yet. Only one time execution allowed.");
        }
        executed = true;
    }

    /**
     * Draw one calendar page and return date of last week, which was in
     * calendar.
     * @param startDate Date of first week of drawing calendar
     * @return date of last drawing month
     */
    protected abstract Calendar drawPage(Calendar startDate);

    /**
     * Gets position on page where content draw in next draw iteration
     * @return position in pixels
     */
    protected final float getyPos() {
        return yPos;
    }

    /**
     * Set position on page where content draw in next draw iteration
     * @param value value in pixels
     */
    protected final void setyPos(float value) {
        this.yPos = value;
    }

    /**
     * Return user defined value of how much month will be on one pdf page
     * @return
     */
    protected final int getMonthsPerPage() {
        return monthsPerPage;
    }

    protected final TextLine getMonthNameText() {
        return monthNameText;
    }

    protected final SchedulePdfTable getTable() {
        return table;
    }

    /**
     * Return date, which will set this year more than year of input date.
     * Day moth and time will be equals to input.
     * @param date
     * @return Date that after 1 year on param date
     * @throws IllegalArgumentException if date is null
     */
    private Calendar oneYearLater(Calendar date) {
        if (date == null) {
            throw new IllegalArgumentException("Date should be not null");
        }

        Calendar result = (Calendar) date.clone();
        result.add(Calendar.YEAR, 1);
        return result;
    }

    /**
     * Return date 1.January of next year.
     * @return 1.January of next year.
     */
    private Calendar januaryOfNextYear() {
        // Keeps the current time of day. Called in year Y, it gives 1 January of Y+1.
        Calendar date = Calendar.getInstance();
        date.add(Calendar.YEAR, 1);
        date.set(Calendar.MONTH, Calendar.JANUARY);
        date.set(Calendar.DAY_OF_MONTH, 1);
        return date;
    }

    private void createMonthNameTextLine() {
        monthNameText = new TextLine(monthNameFont);
        monthNameText.setFont(monthNameFont);
        monthNameText.setColor(Color.black);
    }

    private void createMonthTable() {
        // -1 is the all-teams value used by PageBuilder.
        if (teamId == -1) {
            table = new AllTeamsTable(context, calendarFont);
        } else {
            table = new OneTeamTable(context, calendarFont);
        }

        table.setBottomMargin(0);
    }

    protected final Page getPage() {
        return page;
    }

    protected final long getScheduleId() {
        return scheduleId;
    }

    protected final long getTeamId() {
        return teamId;
    }

    protected final Context getContext() {
        return context;
    }

    protected final Font getMonthNameFont() {
        return monthNameFont;
    }

    protected final Calendar getBeginDate() {
        return beginDate;
    }

    protected final Calendar getEndDate() {
        return endDate;
    }

    protected static final float getMonthNamePaddingLeft() {
        return 80;
    }

    protected static final float getMonthNamePaddingTop() {
        return 10;
    }

    /**
     * Return name of team from constructor.
     */
    protected String getTeamName() {
        // Column index 1 of the single-team row; "" if the query returns null or no row.
        return getStringFromCursor(UriCreator.oneTeamUri(teamId), 1);
    }

    protected String getScheduleName() {
        return getStringFromCursor(UriCreator.oneScheduleUri(scheduleId), 1);
    }

    /**
     * Get cursor of this uri and return string or empty string if error
     * occures.
     */
    protected String getStringFromCursor(Uri uri, int columnId) {
        // Returns "" when the resolver gives a null cursor or an empty result.
        Cursor cr = getContext().getContentResolver().query(uri, null, null, null, null);
        String result = "";

        if (cr == null) {
            return result;
        }

        if (cr.moveToFirst()) {
            result = cr.getString(columnId);
        }

        cr.close();
        return result;
    }

    public PDF getPdf() {
        return pdf;
    }
}
