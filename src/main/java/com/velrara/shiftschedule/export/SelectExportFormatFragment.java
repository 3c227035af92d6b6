/*
 * First page of the export wizard. It lists the export formats in single-choice mode with the
 * first one pre-checked. The checked position is mapped to the base-schedule selection page for
 * calendar, CSV, XML or PDF export. That page receives arguments holding the current year and
 * month. This page has no previous page, and its back button reads cancel.
 */
package com.velrara.shiftschedule.export;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.export.calendar.SelectBaseScheduleForCalendarFragment;
import com.velrara.shiftschedule.export.csv.SelectBaseScheduleForCSV;
import com.velrara.shiftschedule.export.pdf.SelectBaseScheduleForPdf;
import com.velrara.shiftschedule.export.xml.SelectBaseScheduleForXml;
import com.velrara.shiftschedule.wizard.InDevelopmentFragment;
import com.velrara.shiftschedule.wizard.WizardFragment;

import java.util.Calendar;

public class SelectExportFormatFragment extends Fragment implements WizardFragment {
    private ListView listView;
    private ExportFormatAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // Reuses the schedule-type selection layout, with the description text replaced for export
        // formats.
        View v = inflater.inflate(R.layout.select_schedule_type_fragment, container, false);
        listView = v.findViewById(R.id.list_view);
        TextView description = v.findViewById(R.id.description);
        description.setText(R.string.select_export_format_description);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        // initListView runs here, after onCreateView has bound listView.
        initListView();
    }

    private void initAdapter() {
        adapter = new ExportFormatAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    private void initListView() {
        initAdapter();
        // Single-choice mode lets setItemChecked and getCheckedItemPosition track one selection;
        // row 0 is checked so that a choice always exists.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setItemChecked(0, true);
    }

    @Override
    public int getNextButtonStringId() {
        return R.string.next;
    }

    @Override
    public Fragment getNextFragment() {
        // Each call creates a fresh page and fresh arguments.
        Fragment ret = selectFragmentAccordingToUserInput();
        ret.setArguments(createArguments());
        return ret;
    }

    private Fragment selectFragmentAccordingToUserInput() {
        final int position = getListCheckedPosition();
        Fragment ret;
        // Positions follow the adapter's order: 0 calendar, 1 CSV, 2 XML, 3 PDF. Any other
        // position opens InDevelopmentFragment.
        switch (position) {
        case 0:
            ret = new SelectBaseScheduleForCalendarFragment();
            break;
        case 1:
            ret = new SelectBaseScheduleForCSV();
            break;
        case 2:
            ret = new SelectBaseScheduleForXml();
            break;
        case 3:
            ret = new SelectBaseScheduleForPdf();
            break;
        default:
            ret = new InDevelopmentFragment();
            break;
        }
        return ret;
    }

    private int getListCheckedPosition() {
        // getCheckedItemPosition gives ListView.INVALID_POSITION (-1) when nothing is checked;
        // that, or any position past the end of the list, falls back to 0, the calendar format.
        int position = listView.getCheckedItemPosition();
        if (positionOutOfRange(position)) {
            position = 0;
        }
        return position;
    }

    private boolean positionOutOfRange(int position) {
        return position < 0 || position >= listView.getCount();
    }

    @Override
    public Fragment getPrevFragment() {
        return null;
    }

    @Override
    public void setPrevFragment(WizardFragment prev) {}

    @Override
    public int getPrevButtonStringId() {
        return android.R.string.cancel;
    }

    @Override
    public int getWindowNameStringId() {
        return R.string.select_export_format;
    }
    
    private Bundle createArguments() {
        // The arguments reflect the moment the next page is requested, not when this page was
        // created.
        final Calendar now = Calendar.getInstance();
        final int year = now.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January gives 0), and it is passed on unchanged.
        final int month = now.get(Calendar.MONTH);
        Bundle ret = new Bundle();
        ret.putInt("year", year);
        ret.putInt("month", month);
        return ret;
    }
}
