/*
 * Provides the editor UI for a shift-type clause, with one spinner for the operation and one for
 * the shift type. onViewCreated binds the spinners to their adapters. onActivityCreated then
 * rebuilds the clause from the fragment's arguments, and on a fresh start it moves the spinners to
 * the clause's values. getClause copies the current spinner selections back into that clause, so
 * it needs both the views and the clause, which exist only after onActivityCreated.
 */
package com.velrara.shiftschedule.editor.filter.clauses;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedulelib.Shift;

public class ShiftTypeFragment extends ClauseFragment {
	private Spinner selectOperation;
	private OperationsAdapter operationsAdapter;
	private Spinner selectType;
	private ShiftTypesAdapter shiftTypesAdapter;
	private ShiftTypeClause clause;
	
	public ShiftTypeFragment() {
		super();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	
	/**
	 * Factory that stores the clause bundle as the fragment's arguments; onActivityCreated reads
	 * them back through ShiftTypeClause.fromBundle.
	 */
	public static ShiftTypeFragment getInstance(Bundle parameters) {
		ShiftTypeFragment result = new ShiftTypeFragment();
		result.setArguments(parameters);
		return result;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle extras = getArguments();
		if (extras != null) {
			// The arguments must have come from a ShiftTypeClause bundle, because the result is
			// cast to that type.
			clause = (ShiftTypeClause)ShiftTypeClause.fromBundle(extras);
		} else {
			clause = new ShiftTypeClause();
		}
		// Presets the spinners only on first creation; on recreation the selection is left to the
		// spinners' restored state.
		if (savedInstanceState == null) {
			// Depends on onViewCreated having already created the adapters and spinners.
			int pos = operationsAdapter.getPosition(clause.getCurrentOperation());
			selectOperation.setSelection(pos);
			
			pos = shiftTypesAdapter.getPosition(clause.getShiftType());
			selectType.setSelection(pos);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.filter_shift_type_clause_fragment, container, false);
		return result;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.d("DataClauseFragment", "onViewCreated"); //$NON-NLS-1$ //$NON-NLS-2$
		selectOperation = (Spinner)view.findViewById(R.id.select_operation);
		// Operations come from ShiftTypeClause.getDataList, so only EQUALS and NOT_EQUALS can be
		// picked.
		this.operationsAdapter = new OperationsAdapter(getActivity(), android.R.layout.simple_spinner_item, ShiftTypeClause.getDataList());
		this.operationsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		selectOperation.setAdapter(operationsAdapter);
		selectType = (Spinner)view.findViewById(R.id.select_type);
		// Offers every ShiftType constant, including UNDEFINED_SHIFT.
		this.shiftTypesAdapter = new ShiftTypesAdapter(getActivity(), android.R.layout.simple_spinner_item, android.R.id.text1, Shift.ShiftType.values());
		this.shiftTypesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		selectType.setAdapter(shiftTypesAdapter);
		super.onViewCreated(view, savedInstanceState);
	}

	
	@Override
	public Clause getClause() {
		// Overwrites the clause with whatever the spinners show and returns the same instance, not
		// a copy.
		clause.setShiftType((Shift.ShiftType)selectType.getSelectedItem());
		clause.setCurrentOperation((Operations)selectOperation.getSelectedItem());
		return clause;
	}
}
