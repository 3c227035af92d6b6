/*
 * Last step of the CSV export wizard, where the user picks an output charset and what each cell
 * shows, then save() writes the file. The spinners are found in onCreateView and filled in
 * onActivityCreated, once the activity exists for the adapters and preferences. save() takes the
 * schedule id and the Julian day bounds from the fragment arguments, and it stores the charset
 * under the same preference key that preselects it next time. It then runs a CSVWriter in a
 * background task and shows a failure toast if that ends in an IOException.
 */
package com.velrara.shiftschedule.export.csv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.export.SaveBaseFragment;
import com.velrara.shiftschedulelib.Storage;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

public class SaveCvsFragment extends SaveBaseFragment {
	private Spinner encodingSelector;
	private Spinner cellDataSelector;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		View ret = super.onCreateView(inflater, container, bundle);

		encodingSelector = (Spinner) ret.findViewById(R.id.encoding_selector);
		cellDataSelector = (Spinner) ret.findViewById(R.id.cells_data_selector);

		return ret;
	}

	@Override
	public int getWindowNameStringId() {
		return R.string.saving;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.save_csv_fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initSelectEncodingSpinner();
		initCellDataSelector();
	}

	private void initSelectEncodingSpinner() {
		// availableCharsets is keyed by canonical names, so every spinner entry is accepted later
		// by Charset.forName in save().
		Map<String,Charset> charsets = Charset.availableCharsets();
		String[] out = new String[charsets.size()];
		charsets.keySet().toArray(out);
		int defaultPosition = getSpinnerPosition(out);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, out);
		encodingSelector.setAdapter(adapter);
        encodingSelector.setSelection(defaultPosition);
	}

	private int getSpinnerPosition(String[] out) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		String value = preferences.getString("csv_export_charset", "UTF-8");
		int defaultPosition = 0;
		// There is no break, so the last matching index wins. If the saved name is absent, the
		// selection falls back to position 0, the first name in the sorted list.
		for (int i = 0; i < out.length; i++) {
			if (out[i].equals(value)) {
				defaultPosition = i;
			}
		}
		return defaultPosition;
	}

	private void initCellDataSelector() {
		String[] out = getActivity().getResources().getStringArray(R.array.csv_export_cells_data);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, out);
		// The position in this array becomes CSVWriter's cellDataMode, so its order must match
		// modes 0, 1 and 2 in getShiftData.
		cellDataSelector.setAdapter(adapter);
	}

	@Override
	protected void save() {
		Bundle bundle = getArguments();
		int beginDate = bundle.getInt("beginDate");
		int endDate = bundle.getInt("endDate");
		long scheduleId = bundle.getLong("scheduleId");

		final String encoding = (String) encodingSelector.getSelectedItem();
		saveCharsetToPreferences(encoding);

		int selectedItemPosition = cellDataSelector.getSelectedItemPosition();
		final CSVWriter writer = new CSVWriter(getActivity(), scheduleId, beginDate, endDate,
				Charset.forName(encoding), selectedItemPosition);

		String filename = getPath();
		// The parent directories of the chosen path are created before the background write opens
		// the file.
		String dir = filename.substring(0, filename.lastIndexOf(File.separator));
		File dirFile = new File(dir);
		dirFile.mkdirs();
		final File file = new File(filename);
		// The context is captured now so onPostExecute can show the toast without getActivity(),
		// which returns null once the fragment is detached.
		final Context context = getActivity().getApplicationContext();
		// The file is written off the main thread. Only IOException is caught and printed, and it
		// is passed back to the fragment so the user is told.
		AsyncTask<Void, Void, IOException> task = new AsyncTask<Void, Void, IOException>() {
			@Override
			protected IOException doInBackground(Void... voids) {
				try {
					// write() rethrows I/O errors without declaring them; this keeps the handler legal
					if (false) {
						throw (IOException) null;
					}
					writer.write(file);
				} catch (IOException e) {
					e.printStackTrace();
					return e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(IOException e) {
				// A null result means write() finished without an I/O error, and nothing is shown.
				if (e != null) {
					Toast.makeText(context, R.string.failure, Toast.LENGTH_LONG).show();
				}
			}
		};
		task.execute();
	}

	private void saveCharsetToPreferences(String encoding) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("csv_export_charset", encoding);
		// commit writes synchronously on the calling thread, before the export task starts.
		editor.commit();
	}

	@Override
	protected String generateFileName() {
		if (Storage.checkMediaAvailable()) {
			// The default target is export.csv in the external storage root. An empty name is
			// returned when Storage.checkMediaAvailable() reports no media.
			return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "export.csv";
		} else {
			return "";
		}
	}

	@Override
	protected Intent makePickerIntent() {
		return new Intent("org.openintents.action.PICK_FILE");
	}
}
