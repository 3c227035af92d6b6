/*
 * Pattern editor for non-periodic schedules: it inflates its own layout, leaves pay-day button
 * setup empty and forwards its scheduler to the interval-selection step.
 */
package com.velrara.shiftschedule.editor.unperiodic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.editor.periodic.PatternEditorFragment;

public class UnPeriodicPatternEditorFragment extends PatternEditorFragment {
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root element's layout parameters are not applied by
        // the container.
        View view = inflater.inflate(R.layout.unperiodic_pattern_editor_fragment, null);
        return view;
    }

    @Override
    public Fragment getNextFragment() {
        SelectNonPeriodicIntervalFragment ret = new SelectNonPeriodicIntervalFragment();
        ret.setScheduler(scheduler);
        return ret;
    }

    /**
     * Empty on purpose: the periodic editor's pay-days button setup does nothing on this page.
     */
    @Override
    protected void initButtonPayDays(View root) {}
}
