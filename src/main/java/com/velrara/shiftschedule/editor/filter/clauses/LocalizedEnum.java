/*
 * Contract for a value that can render itself as text from the app's resources through a Context.
 */
package com.velrara.shiftschedule.editor.filter.clauses;

import android.content.Context;

public interface LocalizedEnum {
	String getLocalizedString(Context context);
}
