/*
 * Holds the content URI and column names for shift types served by a content provider; each row
 * has the BaseColumns id, a name and a color.
 */
package com.velrara.shiftschedulelib;

import android.net.Uri;
import android.provider.BaseColumns;

public class ShiftTypesContract
{
				public ShiftTypesContract() {}

				public static final class ShiftTypes implements BaseColumns {
								private static final String AUTHORITI = "com.velrara.shiftschedule.provider";
								public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITI + "/shift_types");
								public static String[] COLUMNS = {ShiftTypes._ID, "name", "color"};
				}
}
