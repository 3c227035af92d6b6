/*
 * Builds the GradientDrawable that fills a calendar cell, picking its gradient from decorMode and
 * adding a rounded outline when the cell is selected; every call returns a new drawable, so cells
 * never share one.
 */
package com.velrara.shiftschedule.mainpage.calendar.cell;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.velrara.shiftschedule.preferences.Preferences;

public abstract class BackgroundFactory {
	/**
	 * Return specific background drawable according color cellColor 
	 * @param cellColor - color of shift
	 * @param selected is cell selected
	 * @param todayDate is cell today
	 * @return cell background
	 */
	public static Drawable createBackground(int cellColor, boolean selected, boolean todayDate, 
	        int decorMode, float scale) {
		GradientDrawable backgroundDrawable;
		// Mode 0 is transparent, 2 solid, 4 black-to-color left to right, 5 a vertical band, and 3
		// or any other value a diagonal black-to-color gradient.
		switch(decorMode) {
			case 0:
				backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[] { Color.TRANSPARENT, Color.TRANSPARENT });
				break;
			case 2:
				backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[] { cellColor, cellColor });
				break;
			case 4:
				backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[] { Color.BLACK, cellColor });
				break;
			case 5:
			    backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, 
	                    new int[] {(0x3fffffff & cellColor), (0x8fffffff & cellColor), 
                                    cellColor,
                                    (0x8fffffff & cellColor), (0x0fffffff & cellColor)});
                break;
			case 3:
			default:
				backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, 
						new int[] {Color.BLACK, cellColor});
				break;
		}

		if (selected) {
			// Outline and corners scale with density: at density 2 the stroke is 6 px wide with 10
			// px corners.
			backgroundDrawable.setStroke((int)(3*scale), Preferences.prefcToday);
			backgroundDrawable.setCornerRadius(5*scale);
		}
		return backgroundDrawable;
	}	
}
