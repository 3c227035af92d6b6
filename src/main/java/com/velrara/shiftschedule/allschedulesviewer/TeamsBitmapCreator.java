package com.velrara.shiftschedule.allschedulesviewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.velrara.shiftschedule.scheduleview.ScheduleViewEntry;
import com.velrara.shiftschedule.scheduleview.TeamViewEntry;

import java.util.ArrayList;

/**
 * Draws a bitmap listing team names, one per row, on a translucent grey background. The active
 * team is drawn in bold.
 */
public class TeamsBitmapCreator {
	private ArrayList teamIds = new ArrayList();
	private ArrayList teamNames;
	
	private Rect teamsRect;
	private int padding;
	private int borderWidth;
	private int mRowHeight;
	private int topIndentWithPadding;
	
	private float textSize;
	private int teamColor;
	
	private Paint paint;
	private Typeface boldTypeface;
	private Typeface normalTypeface;
	
	private long activeTeamId;
	
	public TeamsBitmapCreator(ScheduleViewEntry entry, float textSize, 
			int teamColor, int padding, int borderWidth, int topIndVal) {
		
		this.textSize = textSize;
		this.teamColor = teamColor;
		this.padding = padding;
		this.borderWidth = borderWidth;
		// Padding is counted on both sides of the top indent. With topIndVal 10 and padding 4 this
		// gives 18.
		topIndentWithPadding = topIndVal + this.padding*2;
		
		this.teamNames = entry.getTeamNames();
		// teamIds is filled in the same order as teamNames. The bold check pairs a name with its
		// id by list position.
		for (TeamViewEntry e : (ArrayList<TeamViewEntry>) entry.getTeamEntries()) {
			teamIds.add(Long.valueOf(e.getTeamId()));
		}
		
		// The paint must exist before createTeamsRect measures text with it.
		initPaint();
		boldTypeface = Typeface.create(paint.getTypeface(), Typeface.BOLD);
		normalTypeface = paint.getTypeface();
		createTeamsRect();
	}
	
	private void initPaint() {
		paint = new Paint();
		// The alpha of 0x55 makes the background rectangle translucent. create() switches to
		// teamColor afterwards for the names.
		paint.setColor(0x55888888);
		paint.setTextSize(textSize);
		paint.setAntiAlias(true);
	}
	
	public Bitmap create() {
		Bitmap bmp = Bitmap.createBitmap(
				teamsRect.width(), teamsRect.height(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		c.drawRect(teamsRect, paint);
		paint.setColor(teamColor);
		drawTeamNames(c);
		
		return bmp;
	}
	
	private void createTeamsRect() {
		int width = calculeatTeamsWidth();
		int height = calculeateTeamsHeight();
		teamsRect = new Rect(0, 0, width, height); 
	}
	
	private int calculeatTeamsWidth() {
		Rect textBound = new Rect();
		int maxW = 0;
		int w;
		for (int i = 0; i < teamNames.size(); i++) {
			String text = (String) teamNames.get(i);
			setTeamTypeface(i);
			paint.getTextBounds(text, 0, text.length(), textBound);
			w = textBound.width();
			maxW = Math.max(maxW, w);
		}
		setNormalTypeface();
		// The widest name plus padding on each side. A 60px name with padding 4 gives 68.
		return maxW + padding*2;
	}
	
	private int calculeateTeamsHeight() {
		calculateRowHeight();
		// Example: indent 18, row height 10, padding 4, three teams, border 2 gives 18 + 14*3 + 2
		// = 62.
		return (topIndentWithPadding + (mRowHeight + padding*2) * teamNames.size() 
				+ borderWidth);
	}
	
	private void calculateRowHeight() {
		Rect r = new Rect();
		// Every row uses the height of this sample text's bounds, whatever the actual names are.
		paint.getTextBounds("TEST", 0, "TEST".length(), r);
		mRowHeight = r.height();
	}
	
	private void drawTeamNames(Canvas canvas) {
		int x = padding;
		int y = topIndentWithPadding;
		for (int i = 0; i < teamNames.size(); i++) {
			String teamName = (String) teamNames.get(i);
			setTeamTypeface(i);
			// y is the text baseline. Each row takes padding, then the row height, then padding,
			// matching getRowHeight().
			y += (mRowHeight + padding);
			canvas.drawText(teamName, x, y, paint);
			y += padding;
		}
		setNormalTypeface();
	}
	
	/**
	 * Set up typeface for team name.
	 * If team in this position is an active one, then 
	 * the team name will be bold written.
	 * 
	 * @param position - team position in this schedule
	 */
	private void setTeamTypeface(int position) {
		setTypeface(isActiveTeamInPosition(position));
	}
	
	private void setNormalTypeface() {
		paint.setTypeface(normalTypeface);
	}
	
	/**
	 * Sets bold or normal typeface
	 */
	private void setTypeface(boolean makeBold) {
    	if (makeBold) {
    		paint.setTypeface(boldTypeface);
    	} else {
    		setNormalTypeface();
    	}
    }
	
    /**
     * Checks if the team in the given position is the active one
     * 
     * @param teamPositionInSchedule - team position in this schedule
     * @return true only if the team in this position is the active one 
     */
    private boolean isActiveTeamInPosition(int teamPositionInSchedule) {
    	// -2 means no team is active. Until setActiveId is called, the id is 0.
    	return (activeTeamId != -2) && (activeTeamId == 
    			((Long) teamIds.get(teamPositionInSchedule)).longValue());
    }
	
	public int getRowHeight() {
		return (mRowHeight + padding*2);
	}
	
	/**
	 * Sets the active team and measures the width again, so the bold name fits in create().
	 */
	public void setActiveId(long value) {
		activeTeamId = value;
		createTeamsRect();
	}
}
