package com.velrara.shiftschedule;

import android.graphics.Color;

/**
 * Black or white text, whichever reads better on a background colour.
 */
public abstract class ContrastColor {

	public static int getBwColor(int color) {
		int R = Color.red(color);
		int G = Color.green(color);
		int B = Color.blue(color);
		// Luma with weights 0.299/0.587/0.114.
		double Y = (299 * R + 587 * G + 114 * B) / (double) 1000;
		return Y >= 128 ? Color.BLACK : Color.WHITE;
	}
}
