/*
 * Wizard page that lists a schedule's team names and lets the user check one. setEntry must be
 * called before the view is built, because onCreateView reads the names from that entry.
 * getNextFragment turns the checked row into the team id of the matching entry and passes it to a
 * new SelectIntervalFragment. The previous page is whatever setPrevFragment stored.
 */
package com.velrara.shiftschedule.editor.individual;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.scheduleview.EntryFromScheduleId;
import com.velrara.shiftschedule.wizard.WizardFragment;

/**
 * Wizard step: picks the team of the base schedule whose shifts the personal schedule copies. The
 * team id goes to the interval step as argument "teamId".
 */
public class SelectPersonalTeamFragment extends Fragment implements WizardFragment {
	private EntryFromScheduleId entry;
	private ListView listView;
	private WizardFragment prevFragment;

	public void setEntry(EntryFromScheduleId entry) {
		this.entry = entry;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.select_template_fragment, container, false);
		((TextView) view.findViewById(R.id.select_template_description)).setText(R.string.select_personal_team_description);
		listView = (ListView) view.findViewById(R.id.list_view);
		// The checked row position indexes getTeamViewEntry directly, so getTeamNames and
		// getTeamViewEntry must list the teams in the same order.
		listView.setAdapter(new ArrayAdapter<Object>(getActivity(),
				android.R.layout.simple_list_item_single_choice, entry.getTeamNames()));
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Row 0 is checked at once, so Next has a choice as soon as the page shows.
		listView.setItemChecked(0, true);
		return view;
	}

	@Override
	public Fragment getNextFragment() {
		int position = listView.getCheckedItemPosition();
		// With no checked row or an empty team list, null is returned and the wizard does not go
		// on.
		if (position == ListView.INVALID_POSITION || entry.getTeamCount() == 0) {
			return null;
		}
		Bundle args = new Bundle();
		args.putLong("teamId", entry.getTeamViewEntry(position).getTeamId());
		Fragment next = new SelectIntervalFragment();
		next.setArguments(args);
		return next;
	}

	@Override
	public Fragment getPrevFragment() {
		// The cast needs the stored page to be a Fragment as well as a WizardFragment.
		return (Fragment) prevFragment;
	}

	@Override
	public void setPrevFragment(WizardFragment prev) {
		prevFragment = prev;
	}

	@Override
	public int getNextButtonStringId() {
		return R.string.next;
	}

	@Override
	public int getPrevButtonStringId() {
		return R.string.back;
	}

	@Override
	public int getWindowNameStringId() {
		return R.string.select_personal_team;
	}
}
