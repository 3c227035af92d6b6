/*
 * Wraps the library ColorPickerDialog so that callers implement a local OnColorSelectedListener;
 * the library callback only forwards the selected color to it.
 */
package com.velrara.shiftschedule.preferences;

import android.content.Context;

import com.chiralcode.colorpicker.ColorPickerDialog;

public class MyColorPickerDialog extends ColorPickerDialog {

	public MyColorPickerDialog(Context context, int color, final OnColorSelectedListener onColorSelectedListener) {
		super(context, color, new com.chiralcode.colorpicker.ColorPickerDialog.OnColorSelectedListener() {

			@Override
			public void onColorSelected(int color) {
				onColorSelectedListener.onColorSelected(color);
			}
		});
	}

	/**
	 * Local callback type; it receives only the selected color int.
	 */
	public interface OnColorSelectedListener {
		public void onColorSelected(int color);
	}
}
