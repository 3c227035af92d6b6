/*
 * Base wizard page for writing an export file. Subclasses supply the layout, a suggested file
 * name, the picker intent and the save itself. The path field starts with the generated name and
 * is replaced by whatever path a file picker returns. If no picker app exists, the page queues
 * InstallFileManagerFragment and moves the wizard forward. getNextFragment then chooses between
 * that detour and performing the save.
 */
package com.velrara.shiftschedule.export;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.wizard.BaseWizardFragment;
import com.velrara.shiftschedule.wizard.WizardActivity;

import pro.lanrorio.shiftschedule.promotion.ui.PromoEventHelper;

public abstract class SaveBaseFragment extends BaseWizardFragment {

    private EditText path;
    private Button browse;
    /**
     * One-shot detour, set when no picker app is found and cleared by the next getNextFragment
     * call.
     */
    protected Fragment nextFrament;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // The subclass layout must contain views with the ids path and browse.
        final View v = inflater.inflate(getLayoutId(), container, false);
        path = v.findViewById(R.id.path);
        browse = v.findViewById(R.id.browse);
        return v;
    }

    protected abstract int getLayoutId();

    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        // Runs after onCreateView, so path and browse are already bound.
        initFilenameTexView();
        initBrowseButton();
    }

    private void initFilenameTexView() {
        String text = generateFileName();
        path.setText(text);
    }

    private void initBrowseButton() {
        browse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    startPicker();
                } catch (ActivityNotFoundException e) {
                    // Set before calling next so that the wizard's following getNextFragment call
                    // returns the install page instead of saving.
                    nextFrament = new InstallFileManagerFragment();
                    WizardActivity activity = (WizardActivity) getActivity();
                    activity.next();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 4000 is the request code used by startPicker. Only a successful result of that request
        // changes the field, and it stores the URI's path component, not the full URI.
        if (requestCode == 4000 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            path.setText(uri.getPath());
        }
    }

    protected String getPath() {
        return path.getText().toString();
    }

    @Override
    public Fragment getNextFragment() {
        // A pending detour is returned once and cleared, so the call after it saves. Otherwise
        // save runs and null is returned as the next page.
        Fragment next = nextFrament;
        nextFrament = null;
        if (next == null) {
            save();
            PromoEventHelper.Companion.getInstance().happyMoment();
        }
        return next;
    }

    @Override
    public int getWindowNameStringId() {
        return R.string.saving;
    }

    private void startPicker() {
        Intent intent = makePickerIntent();
        startActivityForResult(intent, 4000);
    }

    protected abstract Intent makePickerIntent();

    protected abstract String generateFileName();

    protected abstract void save();
}
