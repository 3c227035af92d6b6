/*
 * Last step of the XML export. It reads the chosen name, takes the date range and team from the
 * fragment arguments, and writes an XML file into the chosen directory on a background thread.
 */
package com.velrara.shiftschedule.export.xml;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.export.SaveBaseFragment;
import com.velrara.shiftschedulelib.Storage;

import java.io.File;

public class SaveXmlFragment extends SaveBaseFragment {
	private EditText nameEditor;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		nameEditor = (EditText)v.findViewById(R.id.export_schedule_name);
		return v;
	}

	/**
	 * The default location is the external storage root. When Storage reports that media is
	 * unavailable, an empty string is returned instead.
	 */
	protected String generateFileName() {
		if(Storage.checkMediaAvailable()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		
		return "";
	}

	protected int getLayoutId() {
		return R.layout.save_xml_fragment;
	}

	protected void save() {
		Bundle bundle = getArguments();
		// Missing keys read as 0. XmlWriter later converts beginDate from a Julian day number.
		int beginDate = bundle.getInt("beginDate");
		int endDate = bundle.getInt("endDate");
		long teamId = bundle.getLong("teamId");
		String currentName = nameEditor.getText().toString().trim();
		// Whitespace-only names count as empty, so an input of two spaces becomes the default
		// export name.
		String scheduleName = currentName.length() > 0 ? currentName : getActivity().getString(R.string.export_default_name);
		String filePath = getPath();
		// mkdir creates only the last path level; an existing directory is left as it is.
		new File(filePath).mkdir();
		filePath += File.separator + scheduleName + ".xml";
		final File file = new File(filePath);
		final XmlWriter writer = new XmlWriter(beginDate, endDate, 
				teamId, scheduleName, "team");
		// Writing runs off the UI thread, so save returns at once, before the file exists.
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params) {
				writer.write(getActivity().getContentResolver(), file);
				return null;
			}
		}.execute();
	}

	@Override
	protected Intent makePickerIntent() {
		return new Intent("org.openintents.action.PICK_DIRECTORY");
	}

	@Override
	public int getWindowNameStringId() {
		return R.string.saving;
	}
}
