/*
 * Checks whether a particular content provider is present by querying its URI and treating any
 * non-null cursor as present.
 */
package com.velrara.shiftschedule;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public abstract class MyUtils {

	public static boolean dntInstalled(Context ctx) {
		String url = null;
		boolean installed = false;
		
		StringBuilder donateUriB = new StringBuilder();
		// Base64-encoded content URI, decoded at run time before the query.
		donateUriB.append("Y29udGVudDovL2NvbS5vY2hrYXJpay5zaGlmdHNjaGVkdWxlZG9uYXRpb24ucHJvdmlkZXIuQ2hlY2tEb25hdGlvbi9jaGVj" +
				"a19kb25hdGlvbg==");
		try {
			// If decoding fails, url stays null, the query is skipped and the method returns
			// false.
			url = new String(Base64.decode(donateUriB.toString()));
		} catch (Base64DecoderException e) {
			e.printStackTrace();
		}
		Cursor cr = null;
		
		// Any exception from the query is printed and leaves installed false; the finally block
		// closes the cursor however the query ends.
		try {
			if (null != url) {
				cr = getCursor(ctx, url);
				if (null != cr) {
		            installed = true;
		        }
			}
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	if (null != cr) {
        		cr.close();
        	}
        }
		
		return installed;
	}

	private static Cursor getCursor(Context ctx, String url) {
		Cursor cr;
		cr = ctx.getContentResolver().query(Uri.parse(url), null, null, null, null);
		return cr;
	}
}
