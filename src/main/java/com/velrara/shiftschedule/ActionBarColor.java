/*
 * Static hook taking an activity; its body is empty, so calls change nothing.
 */
package com.velrara.shiftschedule;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class ActionBarColor {

	public static void set(SherlockFragmentActivity activity) {
	}

}
