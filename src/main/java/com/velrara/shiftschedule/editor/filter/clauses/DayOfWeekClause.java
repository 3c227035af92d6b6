/*
 * Describes a day-of-week filter clause. It holds a seven-bit mask with one bit per weekday and
 * offers ONE_OF and ALL_EXCEPT. getReadableClause builds its own text from the mask and the
 * day_names string array instead of using the column and value hooks.
 */
package com.velrara.shiftschedule.editor.filter.clauses;

import android.content.Context;
import android.os.Bundle;

import com.velrara.shiftschedule.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class DayOfWeekClause extends Clause {
	private static final Set<Operations> allowedOps = new HashSet<Operations>(Arrays.asList(new Operations[]{Operations.ONE_OF, Operations.ALL_EXCEPT}));
	/**
	 * Bit i set means day i in R.array.day_names is selected; 0x7f sets bits 0 to 6, so every day
	 * starts selected.
	 */
	byte musk;
	public DayOfWeekClause() {
		super("", Operations.ONE_OF); //$NON-NLS-1$
		musk = 0x7f;
	}
	
	@Override
	public ClauseType getClauseType() {
		return null;
	}
	@Override
	public Bundle toBundle() {
		return null;
	}
	@Override
	public boolean isOperationAllowed(Operations op) {
		return allowedOps.contains(op);
	}
	@Override
	protected int getColumnStringId() {
		return 0;
	}
	@Override
	protected String getReadableValue() {
		return null;
	}
	
	@Override
	public String getReadableClause(Context context) {
		// Local copy of the mask; reading bits from it leaves the field unchanged.
		byte musk = this.musk;
		StringBuilder result = new StringBuilder();
		
		result.append(context.getString(R.string.clause_day_of_week)).append(' ');
		result.append("<b>").append(getCurrentOperation().getName(context).toUpperCase()).append("</b> "); //$NON-NLS-2$ //$NON-NLS-1$
		result.append(' ');
		String[] daysOfWeek = context.getResources().getStringArray(R.array.day_names);
		StringBuilder values = new StringBuilder();
		// Walks bits 0 to 6 and joins the names of the set ones with commas; for example a mask of
		// 0x05 lists day_names[0] and then day_names[2].
		for (int i = 0; i <= 6; ++i) {
			if ((musk & (1 << i)) != 0) {
				if (values.length() > 0) {
					values.append(", "); //$NON-NLS-1$
				}
				values.append(daysOfWeek[i]);
			}
		}
		result.append(values);
		return result.toString();
	}
	
}
