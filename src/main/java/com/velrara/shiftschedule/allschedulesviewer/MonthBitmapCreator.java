/*
 * Draws one schedule month as a horizontal strip: a header row of day numbers, and under each day
 * one coloured cell per shift the entry reports for that day. The constructor fixes the geometry
 * and computes the bitmap width from the day count. create() then allocates the bitmap, binds a
 * Canvas, and paints the background before the grid. A single Paint is shared, and its colour is
 * set before each draw. Weekend cells get an optional drawable overlay, and weekend day numbers
 * use a preference colour.
 */
package com.velrara.shiftschedule.allschedulesviewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.format.Time;

import com.velrara.shiftschedule.ContrastColor;
import com.velrara.shiftschedule.preferences.Preferences;
import com.velrara.shiftschedule.scheduleview.ScheduleViewEntry;
import com.velrara.shiftschedulelib.JulianDayConverter;
import com.velrara.shiftschedulelib.Shift;

import java.util.ArrayList;

/**
 * Bitmap drawer. Creates month bitmap for all schedules activity.
 */
public class MonthBitmapCreator {
    private final ScheduleViewEntry entry;
    private final float textSize;
    private final int textColor;
    private final int padding;
    private final int borderWidth;
    /**
     * Width reserved at the left before the first day column; ScheduleMonthViewCreator passes the
     * teams bitmap's width here.
     */
    private final int emptySpaceWidth;
    /**
     * Full bitmap height, covering the header row and every shift row.
     */
    private final int bitmapHeight;
    private final int cellWidth;
    private final int cellHeight;
    private int doublePadding;
    private int bitmapWidth;
    private Paint paint;
    private Canvas canvas;
    private Drawable weekEndBackground;
    
    public MonthBitmapCreator(
            final ScheduleViewEntry entry,
            final float textSize,
            final int textColor,
            final int padding,
            final int borderWidth,
            final int emptySpaceWidth,
            final int bitmapHeight,
            final int cellWidth,
            final int cellHeight) {
        this.entry = entry;
        this.textSize = textSize;
        this.textColor = textColor;
        this.padding = padding;
        this.borderWidth = borderWidth;
        this.emptySpaceWidth = emptySpaceWidth;
        this.bitmapHeight = bitmapHeight;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        // Padding is added on both sides of each cell, so columns are cellWidth + 2*padding wide.
        doublePadding = padding * 2;
        // Width is fixed at construction from the entry's day count.
        bitmapWidth = calculateMonthBitmapWidth(entry.getDaysCount());
        initPaint();
    }

    private void initPaint () {
        paint = new Paint();
        // This starting colour is used only by drawMonthBackground, which therefore has to draw
        // before any step that changes the colour.
        paint.setColor(0x88AAAAAA);
        paint.setTextSize(textSize);
        
        paint.setAntiAlias(true);
    }

    public void setWeekendBackground (Drawable background) {
        weekEndBackground = background;
    }

    public Bitmap create () {
        Bitmap monthBitmap = createMonthBitmap();
        canvas = new Canvas(monthBitmap);

        draw();
        return monthBitmap;
    }

    private void draw () {
        drawMonthBackground();
        drawMonthGrid();
    }

    private Bitmap createMonthBitmap() {
        // RGB_565 has no alpha channel, so the bitmap is opaque and takes 2 bytes per pixel.
        return Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565);
    }

    private void drawMonthBackground() {
        // The rectangle is wider than the bitmap by emptySpaceWidth; the canvas clips it, so the
        // whole bitmap is filled.
        canvas.drawRect(new Rect(0, 0, bitmapWidth + emptySpaceWidth, bitmapHeight), paint);
    }

    private void drawMonthGrid() {
        final int beginDay = entry.getBeginDay();
        final int monthLength = entry.getDaysCount();
        // endDay is exclusive, so exactly monthLength columns are drawn.
        final int endDay = beginDay + monthLength;

        // Example with emptySpaceWidth 100, borderWidth 1, cellWidth 20 and padding 7: the stride
        // is 35, so columns start at 101, 136, 171 and so on. For 30 days the last column spans
        // 1116 to 1150, inside the width of 1151.
        int xCoord = emptySpaceWidth + borderWidth;
        for (int currentDay = beginDay; currentDay < endDay; ++currentDay) {
            drawDay(currentDay, beginDay, xCoord);
            xCoord += doublePadding + cellWidth + borderWidth; 
        }
    }

    private void drawDay(int currentDay, int beginDay, int xCoord) {
        // Converts the Julian day to a calendar date only to read its day of the month.
        Time time = new Time();
        time.setJulianDay(currentDay);

        int monthDay = time.monthDay;
        boolean weekEnd = isWeekEnd (currentDay);

        drawDayOfMonth(xCoord, monthDay, weekEnd);
        ArrayList<Shift> sl = entry.getShiftList(currentDay);
        // Shift rows start one cellHeight down, below the day-number header, and stack in the
        // order of the shift list.
        int yCoord = cellHeight;
        for (Shift shift: sl) {
            // A null shift in the list is drawn as an undefined shift with an empty short name.
            new ShiftCellDrawer(shift, xCoord, yCoord, weekEnd).drawCell();
            yCoord += cellHeight;
        }
    }

    private class ShiftCellDrawer {
        private final Shift shift;
        private final boolean isWeekend;
        private Rect r;
        private int shiftColor;
        private String shortName;

        public ShiftCellDrawer (Shift shift, int xCoord, int yCoord, boolean isWeekend) {
            if (shift != null) {
                this.shift = shift;
            } else {
                this.shift = new Shift("", Shift.ShiftType.UNDEFINED_SHIFT);
            }
            this.isWeekend = isWeekend;
            // The cell covers the full column including both paddings and stops borderWidth short
            // of the next row, leaving a line of background between rows.
            r = new Rect(xCoord, yCoord, xCoord + cellWidth + doublePadding, yCoord + cellHeight - borderWidth);

            shiftColor = this.shift.getType().getColor();
            shortName = this.shift.getShortName();
        }

        /**
         * Fill comes first, the weekend overlay next, and the text last so it stays on top of
         * both.
         */
        private void drawCell () {
            drawShiftRect();
            if (isWeekend) {
                drawWeekendBackground();
            }
            drawShiftText();
        }

        private void drawWeekendBackground () {
            if (weekEndBackground != null) {
                weekEndBackground.setBounds(r);
                weekEndBackground.draw(canvas);
            }
        }

        private void drawShiftRect() {
            paint.setColor(shiftColor);
            canvas.drawRect(r, paint);
        }

        private void drawShiftText() {
            // Text colour is derived from the fill colour via ContrastColor.
            int textColor = ContrastColor.getBwColor(shiftColor);
            paint.setColor(textColor);
            Rect shiftBounds = new Rect();
            paint.getTextBounds(shortName, 0, shortName.length(), shiftBounds);
            // Centres the name horizontally and sets its baseline padding pixels above the cell
            // bottom.
            int xText = r.left + r.width()/2 - shiftBounds.width()/2;
            int yText = r.bottom - padding;
            canvas.drawText(shortName, xText, yText, paint);
        }
    }

    private void drawDayOfMonth(final int xCoord, final int monthDay, boolean weekEnd) {
        Rect textBounds = new Rect();
        // Baseline of the day number sits padding + borderWidth above the bottom of the header
        // row.
        int yCoord = cellHeight - padding - borderWidth;
        String monthNo = String.valueOf(monthDay);
        paint.getTextBounds(monthNo, 0, monthNo.length(), textBounds);
        // Centres within the cell content, which begins padding after xCoord; with xCoord 101,
        // cellWidth 20, padding 7 and text width 12, xText is 101 + 10 - 6 + 7 = 112.
        int xText =  xCoord + cellWidth / 2- textBounds.width() /2 + padding;
        if (weekEnd) {
            paint.setColor(Preferences.prefcActiveweekend);            
        } else {
            paint.setColor(textColor);
        }
        canvas.drawText(monthNo, xText, yCoord, paint);
    }

    private boolean isWeekEnd(int currentDay) {
        int dow = JulianDayConverter.dayOfWeek(currentDay);
        // Days that JulianDayConverter.dayOfWeek numbers 6 or 0 count as weekend.
        return dow == 6 || dow == 0;
    }

    /**
     * Matches drawMonthGrid's stride per day plus one trailing border, so all columns fit.
     */
    private int calculateMonthBitmapWidth(final int daysPerMonth) {
        return emptySpaceWidth +
               cellWidth * daysPerMonth +
               doublePadding * daysPerMonth +
               borderWidth * daysPerMonth +
               borderWidth;
    }
}
