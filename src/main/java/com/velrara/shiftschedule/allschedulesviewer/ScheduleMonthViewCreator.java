/*
 * Builds the bitmap pair for one list row: a teams column and the month grid that sits beside it.
 * The constructor reads text size and colour from an inflated simple_text_view and measures "22"
 * to size each day cell. buildView draws the teams bitmap first, because its width, height and row
 * height size the month bitmap. The getters return the results after buildView has run.
 */
package com.velrara.shiftschedule.allschedulesviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.scheduleview.ScheduleViewEntry;

public class ScheduleMonthViewCreator {
    Bitmap teamsBitmap;
    Bitmap monthBitmap;
    private final Context context;
    private final long activeTeamId;
    /**
     * Pixel value before buildView scales it by screen density.
     */
    int padding = 7;
    private float textSize;
    private int textColor;
    private int headerTextHeight;
    private int monthCellWidth;
    private int monthCellHeight;

    public ScheduleMonthViewCreator (Context context, long activeTeamId) {
        this.context = context;
        this.activeTeamId = activeTeamId;
        getDefaultTextParam();
        Rect sizeRect = calculateHeaderCellRect();
        this.headerTextHeight = sizeRect.height();
        this.monthCellWidth = sizeRect.width();
    }

    private void getDefaultTextParam() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView tv = (TextView)
                inflater.inflate(R.layout.simple_text_view, null).findViewById(R.id.text);
        textSize = tv.getTextSize();
        textColor = tv.getCurrentTextColor();        
    }



    private Rect calculateHeaderCellRect() {
        Paint paint = new Paint();
        paint.setColor(0x55888888);
        paint.setTextSize(textSize);

        paint.setAntiAlias(true);
        // Cell width and header text height come from the bounds of this two-digit sample.
        String longestString = "22";

        Rect sizeRect = new Rect();
        paint.getTextBounds(longestString, 0, longestString.length(), sizeRect);
        return sizeRect;
    }

    public void buildView (ScheduleViewEntry entry) {
        float density = context.getResources().getDisplayMetrics().density;
        // The int compound assignment truncates: padding 7 becomes 14 at density 2.0 and 10 at
        // density 1.5.
        if (density != 1) {
            padding *= density;
        }
        TeamsBitmapCreator teamsBitmapCreator = new TeamsBitmapCreator(entry, textSize, textColor,
                padding, 1, headerTextHeight);

        teamsBitmapCreator.setActiveId(activeTeamId);
        teamsBitmap = teamsBitmapCreator.create();

        // Month rows reuse the teams row height so each shift cell lines up with its team row.
        monthCellHeight = teamsBitmapCreator.getRowHeight();

        // Month columns start after the teams bitmap's width, share its height, and use a border
        // width of 1.
        MonthBitmapCreator monthBitmapCreator = new MonthBitmapCreator(
                entry,
                textSize,
                textColor,
                padding,
                1,
                teamsBitmap.getWidth(),
                teamsBitmap.getHeight(),
                monthCellWidth,
                monthCellHeight);
        monthBitmapCreator.setWeekendBackground(context.getResources().getDrawable(R.drawable.background_repeat));
        monthBitmap = monthBitmapCreator.create();
    }

    /**
     * Binds both bitmaps, but only the teams view is made visible here.
     */
    public void setResultToHolder(ScheduleViewHolder holder) {
        holder.teams.setVisibility(View.VISIBLE);
        holder.teams.setImageBitmap(teamsBitmap);
        holder.month.setImageBitmap(monthBitmap);
    }

    public Bitmap getTeamsBitmap() {
        return teamsBitmap;
    }

    public Bitmap getMonthBitmap() {
        return monthBitmap;
    }
}
