/*
 * Base for editor screens whose OK and Cancel buttons come from an OkCancelFragment. Both buttons
 * close the activity, and onPause saves unless Cancel was pressed. Subclasses call initChildViews
 * once their layout holding ok_cancel_fragment is inflated, because the listeners are wired by
 * looking that fragment up.
 */
package com.velrara.shiftschedule;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import androidx.fragment.app.FragmentManager;

import com.velrara.shiftschedule.uifragments.OkCancelFragment;

abstract public class BaseEditorActivity extends BaseFragmentActivity {

	/**
	 * Set only by the Cancel button, and read in onPause to skip save; OK, Back and any other way
	 * of leaving all save.
	 */
	protected boolean cancelClicked;

	protected void initChildViews() {
		initOkCanelFragment();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
  
	private void initOkCanelFragment() {
		FragmentManager sfm = getSupportFragmentManager();
		OkCancelFragment fragment = (OkCancelFragment)sfm.findFragmentById(R.id.ok_cancel_fragment);
		fragment.setOkListener(createOkListener());
		fragment.setCancelListener(createCancelListener());
	}

	private OnClickListener createOkListener() {
		OnClickListener okListener = new OnClickListener() {
			public void onClick(View v) {
				// OK does not save directly; finish leads to onPause, which saves because
				// cancelClicked is still false.
				finish();
			}
		};
		return okListener;
	}

	private OnClickListener createCancelListener() {
		return new OnClickListener() {
			public void onClick(View v) {
				cancelClicked = true;
				finish();
			}
		};
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!cancelClicked) {
			save();
		}
	}

	abstract protected void save();
}
