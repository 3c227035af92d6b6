/*
 * Template-selection step of the non-periodic editor: builds a Scheduler from the selected
 * template's name and passes it to an UnPeriodicPatternEditorFragment as the next page.
 */
package com.velrara.shiftschedule.editor.unperiodic;

import androidx.fragment.app.Fragment;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.editor.ScheduleGenerator;
import com.velrara.shiftschedule.editor.periodic.PatternEditorFragment;
import com.velrara.shiftschedule.editor.periodic.SelectTemplateFragment;
import com.velrara.shiftschedule.scheduleview.ScheduleViewEntry;
import com.velrara.shiftschedulelib.Scheduler;

public class SelectUnPeriodicTemplateFragment extends SelectTemplateFragment {

    @Override
    public Fragment getNextFragment() {
        ScheduleViewEntry entry = getSelectedEntry();
        // With no entry selected, the text of string resource amkr090 serves as the template name.
        String scheduleTemplateName = getString(R.string.amkr090);
        if (entry != null) {
            scheduleTemplateName = entry.getScheduleName();
        }
        // The same name fills both createScheduler arguments, as it does in the template list
        // loader.
        Scheduler scheduler = ScheduleGenerator.createScheduler(getActivity(), scheduleTemplateName, scheduleTemplateName);
        PatternEditorFragment ret = new UnPeriodicPatternEditorFragment();
        ret.setScheduler(scheduler);
        return ret;
    }
}
