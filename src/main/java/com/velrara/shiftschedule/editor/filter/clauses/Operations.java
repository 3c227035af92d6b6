/*
 * Lists every comparison a filter clause can use. Each constant pairs a short symbol with a string
 * resource that holds its user-facing name. Clause subclasses pick the subset they accept.
 */
package com.velrara.shiftschedule.editor.filter.clauses;

import android.content.Context;

import com.velrara.shiftschedule.R;

public enum Operations {
	EQUALS("==", R.string.op_equals), //$NON-NLS-1$
	NOT_EQUALS("<>", R.string.op_not_equals), //$NON-NLS-1$
	GREATER_THAN(">", R.string.op_greater_than), //$NON-NLS-1$
	LESS_THAN("<", R.string.op_less_than), //$NON-NLS-1$
	GREATER_THAN_OR_EQUALS(">=", R.string.op_greater_than_or_equals), //$NON-NLS-1$
	LESS_THAN_OR_EQUALS("<=", R.string.op_less_than_or_equals), //$NON-NLS-1$
	/**
	 * The set operations have no symbol, so getValue returns an empty string for them.
	 */
	ONE_OF("", R.string.op_one_of), //$NON-NLS-1$
	ALL_EXCEPT("", R.string.op_all_except); //$NON-NLS-1$
	
	private final String op;
	private final int descStringId;

	Operations(String op, int descriptionResourceId) {
		this.op = op;
		this.descStringId = descriptionResourceId;
	}

	public String getValue() {
		return op;
	}

	/**
	 * Looks up the localized name at call time, so the text follows the Context's current locale.
	 */
	public String getName(Context context) {
		return context.getString(descStringId);
	}
}
