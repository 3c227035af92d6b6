/*
 * Renders one PDF page with a year and title header, a link footer and twelve month tables in a
 * grid of 3 columns by 4 rows. drawPage draws the header, then the footer, then the grid, because
 * the first two set headerHeight and footerHeight, which getNextMonthRect subtracts to size each
 * cell. Header and footer borrow the shared month-name TextLine and restore its font size
 * afterwards. The given Calendar is advanced twelve months in place and returned.
 */
package com.velrara.shiftschedule.export.pdf.onePage;

import lombok.SneakyThrows;
import android.content.Context;
import android.graphics.Rect;

import com.velrara.shiftschedule.export.pdf.CalendarPage;
import com.velrara.shiftschedule.export.pdf.FontFactory;
import com.velrara.shiftschedule.export.pdf.MonthNameFormatter;
import com.velrara.shiftschedule.export.pdf.PageBuilder;
import com.velrara.shiftschedule.export.pdf.table.SchedulePdfTable;
import com.pdfjet.Font;
import com.pdfjet.Line;
import com.pdfjet.PDF;
import com.pdfjet.TextLine;

import java.util.Calendar;

public class OnePage extends CalendarPage {
    /**
     * Starting value only; drawHeader replaces it with the measured bottom of the header.
     */
    private float headerHeight = 100;
    /**
     * Zero until drawFooter measures the footer, which happens before the grid is laid out.
     */
    private float footerHeight = 0;

    private OnePage(PageBuilder builder) {
        super(builder);
    }

    @Override
    protected Calendar drawPage(Calendar beginDate) {
        drawHeader(beginDate);
        drawFooter();
        draw3x4Calendar(beginDate);
        return beginDate;
    }

    @SneakyThrows
    private void drawHeader(Calendar beginDate) {
        String titleStr = getScheduleName();
        String subTitleStr = getTeamName();
        String year = String.valueOf(beginDate.get(Calendar.YEAR));

        Font font = FontFactory.fromFile(getContext(), getPdf());
        font.setSize(22);
        TextLine textLine = new TextLine(font, year);
        // The year's baseline sits one text height below the top edge, centred horizontally.
        float y = textLine.getHeight();
        textLine.setLocation(
                getPage().getWidth() / 2 - textLine.getWidth() / 2,
                y);
        textLine.drawOn(getPage());

        textLine = getMonthNameText();
        textLine.setText(titleStr + ", " + subTitleStr);
        // The font is shared with month names, so its size is saved here and restored once the
        // title is drawn.
        float savedFontSize = textLine.getFont().getSize();
        textLine.getFont().setSize(20);

        y += textLine.getHeight();

        textLine.setLocation(
                getPage().getWidth() / 2 - textLine.getWidth() / 2,
                y);
        textLine.drawOn(getPage());

        // The separator sits 5 points under the title baseline, and the month grid starts at that
        // height.
        headerHeight = y + 5;
        Line line = new Line(20, headerHeight, getPage().getWidth() - 20, headerHeight);
        line.drawOn(getPage());

        textLine.getFont().setSize(savedFontSize);
    }

    private void draw3x4Calendar(Calendar beginDate) {
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 3; col++) {
                Rect rect = getNextMonthRect(row, col);
                float tableTopMargin = drawMonthName(beginDate, rect);

                // Moves the table below the month name plus a 5-point gap; the float sum is
                // narrowed back into the int field.
                rect.top += tableTopMargin + 5;

                drawMonth(beginDate, rect);
                beginDate.add(Calendar.MONTH, 1);
            }
        }
    }

    @SneakyThrows
    private float drawMonthName(Calendar beginDate, Rect rect) {
        String monthName = MonthNameFormatter.getInstance().getMonthName(beginDate);

        TextLine textLine = getMonthNameText();
        textLine.setText(monthName);
        float monthNameHeight = textLine.getHeight();
        float x = rect.left + (rect.width() / 2 - textLine.getWidth() / 2);
        float y = rect.top + monthNameHeight;
        textLine.setPosition(x, y);
        textLine.drawOn(getPage());
        return monthNameHeight;
    }

    private void drawMonth(Calendar beginDate, Rect rect) {
        SchedulePdfTable table = getTable();
        table.loadData(beginDate, getScheduleId(), getTeamId());
        // Each table is a third of the page width minus 40 and starts 20 in from its cell's left
        // edge, leaving about 20 on each side.
        table.adjustToWidth(getPage().getWidth() / 3 - 40);
        table.setLocation(rect.left + 20, rect.top);
        table.drawOn(getPage());
    }

    private Rect getNextMonthRect(int row, int col) {
        float width = getPage().getWidth();
        float height = getPage().getHeight();

        // For a page 600 high with header 100 and footer 40, each row is (600-140)/4 = 115 high,
        // so row 2 starts at y = 330.
        float h = (height - headerHeight - footerHeight) / 4;
        float y = row * h + headerHeight;
        float w = width / 3;
        float x = col * w;

        return new Rect((int) x, (int) y, (int) (x + w), (int) (y + h));
    }

    @SneakyThrows
    private void drawFooter() {
        TextLine textLine = getMonthNameText();
        float savedFontSize = textLine.getFont().getSize();
        textLine.getFont().setSize(12);
        String url = "http://schedule-app.example";
        textLine.setText("Створено за допомогою програми \"Графік Роботи\" " + url);
        textLine.setLocation(
                getPage().getWidth() - textLine.getWidth() - 20,
                getPage().getHeight() - 20);
        textLine.setURIAction(url);
        textLine.drawOn(getPage());

        // Covers the text height, its 20-point offset from the bottom and a 5-point gap, so the
        // separator sits just above the footer text.
        footerHeight = textLine.getHeight() + 20 + 5;
        float y = getPage().getHeight() - footerHeight;
        Line line = new Line(20, y, getPage().getWidth() - 20, y);
        line.drawOn(getPage());

        textLine.getFont().setSize(savedFontSize);
        // Clears the link so later month names drawn with the shared TextLine are not clickable.
        textLine.setURIAction(null);
    }


    /**
     * Builds a OnePage from the options collected by the PageBuilder setters, such as end date,
     * months per page and team.
     */
    public static class Builder extends PageBuilder {
        public Builder(Context context, Calendar date, PDF pdf, long scheduleId) {
            super(context, date, pdf, scheduleId);
        }

        public CalendarPage build() {
            return new OnePage(this);
        }
    }


}
