/*
 * Wizard step that lists existing schedules as templates for a new periodic schedule. Loader 0
 * receives the fragment arguments, and TemplateListLoader loads entries for their year and month
 * into AllSchedulesListAdapter. The list uses single choice with the first row checked.
 * getNextFragment takes the checked row's schedule name, or a fallback string, builds a scheduler
 * from it with ScheduleGenerator, and passes it to a new PatternEditorFragment. Subclasses can
 * change the description text and the list setup through getDescriptionId and initListView.
 */
package com.velrara.shiftschedule.editor.periodic;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.allschedulesviewer.AllSchedulesListAdapter;
import com.velrara.shiftschedule.editor.ScheduleGenerator;
import com.velrara.shiftschedule.scheduleview.ScheduleViewEntry;
import com.velrara.shiftschedule.wizard.WizardFragment;
import com.velrara.shiftschedulelib.Scheduler;

import java.util.ArrayList;

public class SelectTemplateFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<ArrayList<ScheduleViewEntry>>, WizardFragment {
    protected ListView listView;
    private WizardFragment prevFragment;
    private AllSchedulesListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_template_fragment, null);
        listView = (ListView) view.findViewById(R.id.list_view);

        // The description resource comes from an overridable method, so a subclass can reuse this
        // layout with other text.
        int descriptionId = getDescriptionId();
        TextView textView = (TextView) view.findViewById(R.id.select_template_description);
        textView.setText(descriptionId);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initAdapter();
        initLoader();
        initListView();
    }

    private void initAdapter() {
        adapter = new AllSchedulesListAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    private void initLoader() {
        // initLoader reuses an existing loader with id 0 after recreation, and forceLoad starts
        // loading at once; the arguments passed here become args in onCreateLoader.
        getLoaderManager().initLoader(0, getArguments(), this).forceLoad();
    }

    protected void initListView() {
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setSelection(0);
        // Checking row 0 at setup means Next has a selection even if the user never taps a row.
        listView.setItemChecked(0, true);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Bundle.getInt gives 0 for a missing key, so the arguments are expected to carry year and
        // month.
        int year = args.getInt("year");
        int month = args.getInt("month");
        return new TemplateListLoader(getActivity(), year, month);
    }

    @Override
    public void onLoadFinished(Loader loader, ArrayList entries) {
        adapter.setEntries(entries);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Clearing the entries on reset stops the adapter from showing data the loader no longer
        // holds.
        adapter.setEntries(null);
    }

    @Override
    public Fragment getNextFragment() {
        ScheduleViewEntry entry = getSelectedEntry();
        // The fallback name is used only when no entry is returned for the chosen position.
        String schedulerName = getString(R.string.amkr090);
        if (entry != null) {
            schedulerName = entry.getScheduleName();
        }
        Scheduler scheduler = ScheduleGenerator.createScheduler(getActivity(), schedulerName, schedulerName);

        PatternEditorFragment fr = new PatternEditorFragment();
        fr.setScheduler(scheduler);
        return fr;
    }

    protected ScheduleViewEntry getSelectedEntry() {
        int position = listView.getCheckedItemPosition();

        Log.d("SelectTemplateFragment", "position: " + position);

        // With nothing checked, the first row is used, matching the default set in initListView.
        if (position == ListView.INVALID_POSITION) { position = 0; }
        return (ScheduleViewEntry) listView.getItemAtPosition(position);
    }

    @Override
    public void setPrevFragment(WizardFragment previousFragment) {
        prevFragment = previousFragment;
    }

    @Override
    public Fragment getPrevFragment() {
        return (Fragment) prevFragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter's bitmap cache is released together with the view that displayed it.
        adapter.clearCachedBitmaps();
    }

    @Override
    public int getWindowNameStringId() {
        return R.string.select_template;
    }

    protected int getDescriptionId() {
        return R.string.select_template_explanation;
    }

    @Override
    public int getNextButtonStringId() {
        return R.string.next;
    }

    @Override
    public int getPrevButtonStringId() {
        return R.string.back;
    }
}
