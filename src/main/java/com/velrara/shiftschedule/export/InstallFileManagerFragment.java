package com.velrara.shiftschedule.export;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.wizard.WizardFragment;

/**
 * Shown when no app can handle the file picker. It offers a file manager from the app store.
 */
public class InstallFileManagerFragment extends Fragment implements WizardFragment {
    /**
     * A market: URI opens the store listing. If no app handles it, the tap does nothing.
     */
    private static final Uri URI = Uri.parse("market://details?id=org.openintents.filemanager");

    Fragment prev;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View view = inflater.inflate(R.layout.install_file_manager, null);

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(URI);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        };
        view.findViewById(R.id.install_button).setOnClickListener(listener);
        return view;
    }

    @Override
    public Fragment getPrevFragment() {
        return prev;
    }

    @Override
    public void setPrevFragment(WizardFragment prev) {
        // The previous step must be a Fragment, or this cast throws ClassCastException.
        this.prev = (Fragment) prev;
    }

    @Override
    public int getNextButtonStringId() {
        return R.string.finish;
    }

    @Override
    public Fragment getNextFragment() {
        // Null means this is the last step.
        return null;
    }

    @Override
    public int getPrevButtonStringId() {
        return R.string.back;
    }

    @Override
    public int getWindowNameStringId() {
        return R.string.file_manager_required;
    }
}
