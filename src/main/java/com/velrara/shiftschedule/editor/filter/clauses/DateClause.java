/*
 * Defines a filter clause that compares a shift's date, held as a Julian day number, against one
 * stored day using one of six comparison operations. A new clause starts at today with EQUALS.
 * toBundle and fromBundle write and read the same keys ("operation", "julian_day"), so a clause
 * can be passed through fragment arguments and rebuilt. The allowed-operation set is static and
 * shared: it backs isOperationAllowed and the operation list offered to the editor.
 */
package com.velrara.shiftschedule.editor.filter.clauses;

import android.os.Bundle;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedulelib.JulianDayConverter;


import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DateClause extends Clause {
	/**
	 * Day number compared against; it is shown to the user through JulianDayConverter.asString.
	 */
	private int	julianDay;
	/**
	 * Filled once in the static block below and never changed; it backs both isOperationAllowed
	 * and getDataList.
	 */
	static private final Set<Operations> allowedOps;
	static {
		allowedOps = new HashSet<Operations>();
		allowedOps.add(Operations.EQUALS);
		allowedOps.add(Operations.NOT_EQUALS);
		allowedOps.add(Operations.GREATER_THAN);
		allowedOps.add(Operations.LESS_THAN);
		allowedOps.add(Operations.GREATER_THAN_OR_EQUALS);
		allowedOps.add(Operations.LESS_THAN_OR_EQUALS);
	}
	
	/**
	 * Chains to the day-only constructor with today's Julian day, which in turn picks EQUALS.
	 */
	public DateClause() {
		this(JulianDayConverter.getTodayJulianDay());
	}
	
	public DateClause(int julianDay) {
		this(julianDay, Operations.EQUALS);
	}

	public DateClause(int julianDay, Operations onlyOp) {
		super("date", onlyOp); //$NON-NLS-1$
		this.julianDay = julianDay;
	}

	public ClauseType getClauseType() {
		return ClauseType.DATE;
	}

	public int getJulianDay() {
		return julianDay;
	}

	public void setJulianDay(int julianDay) {
		this.julianDay = julianDay;
	}

	public  Bundle toBundle() {
		Bundle b = new Bundle();
		// extra_type names the clause type in the bundle; fromBundle in this class does not read
		// it.
		b.putString("extra_type", ClauseType.DATE.name()); //$NON-NLS-1$
		b.putString("operation", getCurrentOperation().name()); //$NON-NLS-1$
		b.putInt("julian_day", julianDay); //$NON-NLS-1$
		return b;
	}
	
	public static Clause fromBundle(Bundle extras) {
		// Starts from the no-argument defaults (today, EQUALS), so any missing key keeps its
		// default value.
		DateClause result = new DateClause();
		if (extras.containsKey("julian_day")) { //$NON-NLS-1$
			result.setJulianDay(extras.getInt("julian_day")); //$NON-NLS-1$
		}
		if (extras.containsKey("operation")) { //$NON-NLS-1$
			// valueOf throws if the stored name matches no Operations constant.
			Operations op = Operations.valueOf((String) extras.getString("operation")); //$NON-NLS-1$
			// An operation outside the six allowed ones is dropped without error, and the clause
			// keeps EQUALS.
			if (result.isOperationAllowed(op)) {
				result.setCurrentOperation(op);
			}
		}
		return result;
	}

	@Override
	public boolean isOperationAllowed(Operations op) {
		return allowedOps.contains(op);
	}

	@Override
	protected int getColumnStringId() {
		return R.string.clause_date;
	}

	@Override
	protected String getReadableValue() {
		return JulianDayConverter.asString(julianDay);
	}
	
	public static List<Operations> getDataList() {
		// The list is copied from a HashSet, so its order follows the set's iteration order and
		// not the order the operations were added.
		return Collections.unmodifiableList(new ArrayList<Operations>(allowedOps));
	}
}
