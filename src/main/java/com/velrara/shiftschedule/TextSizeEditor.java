/*
 * Lets the user resize three kinds of text in a sample row of seven calendar cells using three
 * SeekBars. The sizes live in static Preferences fields, in pixels: each bar starts at the current
 * value, writes every change straight back to its field and resizes the matching view in all
 * cells. onResume posts mRestartApp, which lays the cells out across the test layout, and onPause
 * stores the three values in the default SharedPreferences.
 */
package com.velrara.shiftschedule;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

public class TextSizeEditor extends SherlockActivity {
	
	private LayoutInflater mInflater;	   
    private Handler mHandler = new Handler();
    /**
     * The seven sample cells are inflated once in onCreate and reused each time mRestartApp fills
     * the row.
     */
    private View[] views = new View[7];
    
    private LinearLayout mTestLayout; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/*
		 * request the indeterminate progress feature
		 * before the super call and setContentView
		 */
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		
		// set the theme before calling super method
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		if (pref.getBoolean("light_theme", false)) {
			setTheme(R.style.Theme_Sherlock_Light);
		} else setTheme(R.style.Theme_Sherlock);

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.font_size_editor);
				
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					
		// Cells show the dates 20 to 26; the second and sixth (i 1 and 5) also carry a "$" mark.
		for (int i=0; i < 7; i++) {
			View cell = mInflater.inflate(R.layout.calendar_cell, null);

			TextView main_text = (TextView) cell.findViewById(R.id.date);
			main_text.setText("" + (20 + i));

			TextView payment_mark = (TextView) cell.findViewById(R.id.payment_mark);
			if (i == 1 || i == 5) payment_mark.setText("$");

			TextView indicator = (TextView) cell.findViewById(R.id.indicator);
			indicator.setText("test");
			
			// COMPLEX_UNIT_PX applies the stored sizes as raw pixels, the same unit the seek bars
			// write.
			payment_mark.setTextSize(TypedValue.COMPLEX_UNIT_PX, Preferences.prefTextSizePayment);
			main_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Preferences.prefTextSizeMain);
			indicator.setTextSize(TypedValue.COMPLEX_UNIT_PX, Preferences.prefTextSizeIndicator);
			
			views[i] = cell;
		}
		
		SeekBar text_size_main = (SeekBar) findViewById(R.id.text_size_main);
		// The float size is cut to an int for the bar, e.g. 14.7 starts it at 14; the field keeps
		// 14.7 until the bar is moved.
		text_size_main.setProgress((int) Preferences.prefTextSizeMain);
		text_size_main.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The new size goes into the static field and onto each cell's date view;
				// setResult(RESULT_OK) then tells the caller that some size changed.
				for (int i=0; i < 7; i++) {
					TextView main_text = (TextView) views[i].findViewById(R.id.date);
					Preferences.prefTextSizeMain = progress;
					main_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Preferences.prefTextSizeMain);
				}
				setResult(RESULT_OK);
			}
		});

		SeekBar text_size_payment = (SeekBar) findViewById(R.id.text_size_payment);
		text_size_payment.setProgress((int) Preferences.prefTextSizePayment);
		text_size_payment.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Same pattern as the main-size bar, applied to the payment mark of every cell.
				for (int i=0; i < 7; i++) {
					TextView text = (TextView) views[i].findViewById(R.id.payment_mark);
					Preferences.prefTextSizePayment = progress;
					text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Preferences.prefTextSizePayment);
				}
				setResult(RESULT_OK);
			}
		});

		SeekBar text_size_indicator = (SeekBar) findViewById(R.id.text_size_indicator);
		text_size_indicator.setProgress((int) Preferences.prefTextSizeIndicator);
		text_size_indicator.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Same pattern again, applied to the indicator text of every cell.
				for (int i=0; i < 7; i++) {
					TextView text = (TextView) views[i].findViewById(R.id.indicator);
					Preferences.prefTextSizeIndicator = progress;
					text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Preferences.prefTextSizeIndicator);
				}
				setResult(RESULT_OK);
			}
		});

		// Keeps the indeterminate progress spinner requested at the start hidden.
		setSupportProgressBarIndeterminateVisibility(false);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The 500 ms delay lets the screen's first layout pass run before mRestartApp reads the
		// row width, since getWidth returns 0 until the view has been laid out.
		mHandler.postDelayed(mRestartApp, 500);
	}
	
    private Runnable mRestartApp = new Runnable() {
        @Override
        public void run() {
        	mTestLayout = (LinearLayout) findViewById(R.id.test_layout);
        	// Removing the children first lets the same cell views be added again on a later
        	// onResume; adding a view that still has a parent throws IllegalStateException.
        	mTestLayout.removeAllViews();

        	// The row gets one sixth of the calendar grid height, e.g. 600 px gives a 100 px row.
        	mTestLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, CalendarViewerAdapter.getGridViewHeight() / 6));
        	mTestLayout.requestLayout();

    		int t_width = mTestLayout.getWidth();

    		LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		
    		for ( int i = 0 ; i < 7 ; i++ ) {
    			View cell = views[i];
    			// Each cell gets one seventh of the row width by integer division, e.g. 705 px
    			// gives 100 px cells with 5 px left over.
    			cell.setLayoutParams(new LinearLayout.LayoutParams(t_width / 7, LayoutParams.FILL_PARENT));
    			mTestLayout.addView(cell);
    		}
        }
    };
    
    
	@Override
	protected void onPause() {
		super.onPause();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Editor editor = prefs.edit();

		// Each value is committed on its own; the static fields already hold the latest bar
		// positions, so the keys receive whatever was shown last.
		editor.putFloat("text_size_main", Preferences.prefTextSizeMain).commit();
		editor.putFloat("text_size_payment_mark", Preferences.prefTextSizePayment).commit();
		editor.putFloat("text_size_indicator", Preferences.prefTextSizeIndicator).commit();
	}
}
