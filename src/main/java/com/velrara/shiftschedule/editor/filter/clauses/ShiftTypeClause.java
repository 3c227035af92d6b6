/*
 * Defines a filter clause that matches shifts by shift type, using EQUALS or NOT_EQUALS. It
 * serializes to a Bundle with the keys "shift_type" and "operation", and fromBundle rebuilds it
 * from those keys. The static ops array supplies both the allowed-operation check and the list
 * shown in the editor's operation spinner.
 */
package com.velrara.shiftschedule.editor.filter.clauses;

import android.os.Bundle;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedulelib.Shift;


import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ShiftTypeClause extends Clause {
	/**
	 * Array order (EQUALS, NOT_EQUALS) is the order getDataList returns and therefore the order
	 * the spinner shows.
	 */
	private static Operations[] ops = new Operations[]{Operations.EQUALS, Operations.NOT_EQUALS};
	/**
	 * Default when no type has been chosen or restored from a bundle.
	 */
	private Shift.ShiftType shiftType = Shift.ShiftType.UNDEFINED_SHIFT;
	private int columnStringId = R.string.clause_shift_type;
	
	public ShiftTypeClause() {
		super("type", Operations.EQUALS);
	}
	
	public static Clause fromBundle(Bundle extras) {
		// Begins with EQUALS and UNDEFINED_SHIFT; each key present in the bundle overrides one of
		// these.
		ShiftTypeClause result = new ShiftTypeClause();
		if (extras.containsKey("shift_type")) {
			// valueOf throws if the stored name matches no ShiftType constant.
			result.setShiftType(Shift.ShiftType.valueOf(extras.getString("shift_type")));
		}
		if (extras.containsKey("operation")) {
			Operations op = Operations.valueOf((String) extras.getString("operation"));
			// An operation not in ops is ignored, leaving EQUALS in place.
			if (result.isOperationAllowed(op)) {
				result.setCurrentOperation(op);
			}
		}
		return result;
	}
	
	public void setShiftType(Shift.ShiftType shiftType) {
		this.shiftType = shiftType;
	}



	public Shift.ShiftType getShiftType() {
		return shiftType;
	}



	@Override
	protected String getReadableValue() {
		return shiftType.getShiftTypeName();
	}

	@Override
	protected int getColumnStringId() {
		return columnStringId;
	}

	@Override
	public ClauseType getClauseType() {
		return ClauseType.SHIFT_TYPE;
	}

	@Override
	public Bundle toBundle() {
		Bundle b = new Bundle();
		b.putString("extra_type", ClauseType.SHIFT_TYPE.name());
		b.putString("shift_type", shiftType.name());
		b.putString("operation", getCurrentOperation().name());
		return b;
	}
	
	public static List<Operations> getDataList() {
			return Collections.unmodifiableList(Arrays.asList(ops));
	}

	@Override
	public boolean isOperationAllowed(Operations op) {
		// Wraps the array in a list view on each call to use contains; the check is a linear
		// search over the two entries.
		return Arrays.asList(ops).contains(op);
	}
}
