/*
 * Inflates a two-button layout and lets the host attach its own click handlers to the ok and
 * cancel views. The button fields are filled in onCreateView, so the listener setters work only
 * after the view has been created.
 */
package com.velrara.shiftschedule.uifragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.velrara.shiftschedule.R;

public class OkCancelFragment extends Fragment{
    private View ok;
    private View cancel;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ok_cancel_fragment, container, false);
        ok = view.findViewById(R.id.ok);
        cancel = view.findViewById(R.id.cancel);
        return view;
    }
    
    public void setOkListener(View.OnClickListener onClickListener) {
        ok.setOnClickListener(onClickListener);
    }

    public void setCancelListener(View.OnClickListener onClickListener) {
        cancel.setOnClickListener(onClickListener);
    }
}
