/*
 * Collects the settings for one calendar page and hands them to CalendarPage through the getters;
 * subclasses choose the concrete page in build(). Setters return the builder so calls can be
 * chained. Unset fonts stay null so that CalendarPage loads the bundled font, and an unset end
 * date stays null so that CalendarPage uses one year after the begin date.
 */
package com.velrara.shiftschedule.export.pdf;

import android.content.Context;

import com.pdfjet.Font;
import com.pdfjet.PDF;

import java.util.Calendar;

public abstract class PageBuilder {
    private PDF pdf;
    private long scheduleId;
    /**
     * CalendarPage compares against exactly -1 to choose the all-teams table over the one-team
     * table.
     */
    private long teamId = -1; //-1 ~ all teams
    private int monthsPerPage = 12;
    /**
     * PORTRAIT is {612, 859}, so pages are 612 wide and 859 high.
     */
    private float[] pageSize = A4_Visitka.PORTRAIT;
    private Font monthNameFont = null;
    private Font calendarFont = null;
    private float monthNameFontSize = 14;
    private float calendarFontSize = 10;
    private Calendar beginDate;
    private Calendar endDate;
    private Context context;

    public PageBuilder(Context context, Calendar beginDate, PDF pdf, long scheduleId) {
        this.context = context;
        // The Calendar is cloned, so later changes the caller makes to its own object do not move
        // this page's dates. A null beginDate throws NullPointerException here.
        setBeginDate(beginDate);

        this.pdf = pdf;
        this.scheduleId = scheduleId;
    }

    public abstract CalendarPage build();

    public PageBuilder setTeamId(long teamId) {
        this.teamId = teamId;
        return this;
    }

    public PageBuilder setMonthPerPage(int monthPerPage) {
        this.monthsPerPage = monthPerPage;
        return this;
    }

    public PageBuilder setCalendarFontSize(float fontSize) {
        this.calendarFontSize = fontSize;
        return this;
    }

    public PageBuilder setBeginDate(Calendar beginDate) {
        this.beginDate = (Calendar) beginDate.clone();
        return this;
    }

    public PageBuilder setEndDate(Calendar endDate) {
        this.endDate = (Calendar) endDate.clone();
        return this;
    }

    public PDF getPdf() {
        return pdf;
    }

    public long getScheduleId() {
        return scheduleId;
    }

    public long getTeamId() {
        return teamId;
    }

    public int getMonthsPerPage() {
        return monthsPerPage;
    }

    public float[] getPageSize() {
        return pageSize;
    }

    public Font getMonthNameFont() {
        return monthNameFont;
    }

    public Font getCalendarFont() {
        return calendarFont;
    }

    public float getMonthNameFontSize() {
        return monthNameFontSize;
    }

    public float getCalendarFontSize() {
        return calendarFontSize;
    }

    public Calendar getBeginDate() {
        return beginDate;
    }

    public Calendar getEndDate() {
        return endDate;
    }

    public Context getContext() {
        return context;
    }
}
