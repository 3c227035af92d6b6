/*
 * Lets the user tune three text sizes with seek bars: the date, the payment mark and the
 * indicator. A preview row of seven calendar cells shows the result. The seek bars write the sizes
 * straight into static fields of Preferences, and onPause persists those fields to default shared
 * preferences. The preview cells are inflated once in onCreate. A runnable posted half a second
 * after onResume lays them out across the preview container once it has a width.
 */
package com.velrara.shiftschedule.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velrara.shiftschedule.R;

public class TextSizeEditor extends AppCompatActivity
{

	private LayoutInflater mInflater;
	private Handler mHandler = new Handler() ;
	private LinearLayout mTestLayout;
	/**
	 * Seven preview cells, reused by every seek bar listener and by the layout runnable.
	 */
	private View[] views = new View[7];
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{	
		// Window features must be requested before content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("light_theme", false))
			setTheme(R.style.Theme_AppCompat_Light);
		else
			setTheme(R.style.Theme_AppCompat);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.font_size_editor);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Builds the preview with dates 20 to 26 and a "$" payment mark on the second and sixth
		// cells. Sizes are applied in pixels from the current Preferences values.
		for(int i = 0 ; i < 7; i ++)
		{
			View v = mInflater.inflate(R.layout.calendar_cell, null);
			TextView tv = (TextView)v.findViewById(R.id.date);
			tv.setText("" + (20 + i));
			TextView pMark = (TextView)v.findViewById(R.id.payment_mark);
			if(i == 1 || i == 5)
				pMark.setText("$");
			TextView indicator = (TextView)v.findViewById(R.id.indicator);
			indicator.setText("test");
			pMark.setTextSize(TypedValue.COMPLEX_UNIT_PX, Preferences.prefTextSizePayment);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Preferences.prefTextSizeMain);
			indicator.setTextSize(TypedValue.COMPLEX_UNIT_PX, Preferences.prefTextSizeIndicator);
			views[i] = v;
		}
		SeekBar sb = (SeekBar)findViewById(R.id.text_size_main);
		// Progress is the text size in pixels, truncated; for example, 18.7 px starts the bar at
		// 18.
		sb.setProgress((int) Preferences.prefTextSizeMain);
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser)
			{
				for(int i = 0; i < 7; i ++)
				{
					View v = views[i];
					TextView tv = (TextView)v.findViewById(R.id.date);
					// The assignment inside the call both stores the new size in Preferences and
					// applies it, so onPause saves the last position the bar reached.
					tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (Preferences.prefTextSizeMain = progress));
				}
				// Tells the calling screen that a size has changed.
				setResult(RESULT_OK);
			}
		});
		
		SeekBar sb2 = (SeekBar)findViewById(R.id.text_size_payment);
		sb2.setProgress((int) Preferences.prefTextSizePayment);
		sb2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser)
			{
				for(int i = 0; i < 7; i ++)
				{
					View v = views[i];
					TextView tv = (TextView)v.findViewById(R.id.payment_mark);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (Preferences.prefTextSizePayment = progress ));
				}
				setResult(RESULT_OK);
			}
		});
		SeekBar sb3 = (SeekBar)findViewById(R.id.text_size_indicator);
		sb3.setProgress((int) Preferences.prefTextSizeIndicator);
		sb3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser)
			{
				for(int i = 0; i < 7; i ++)
				{
					View v = views[i];
					TextView tv = (TextView)v.findViewById(R.id.indicator);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (Preferences.prefTextSizeIndicator = progress ));
				}
				setResult(RESULT_OK);
			}
		});
		// Hides the progress spinner enabled by the window feature above.
		setSupportProgressBarIndeterminateVisibility(false);
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// A view reports a width of 0 before its first layout pass, so adding the cells is
		// deferred by 500 ms.
		mHandler.postDelayed(mRestartApp, 500);
	}
	/**
	 * Lays the cells out at one seventh of the container width each; for example, a 700 px
	 * container gives 100 px cells. Any remainder of a width not divisible by 7 is left unused.
	 */
	private Runnable mRestartApp = new Runnable()
	{
		
		@Override
		public void run()
		{
			mTestLayout = (LinearLayout)findViewById(R.id.test_layout);
			// Clears earlier cells first, because a view can have only one parent and this runs
			// again on every resume.
			mTestLayout.removeAllViews();
			// Lets the preview take the remaining height through weight 1 with a zero height.
			mTestLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
			mTestLayout.requestLayout();
			int layoutWidth = mTestLayout.getWidth();
			for(int i = 0; i < 7 ; i++)
			{
				View v = views[i];
				v.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth / 7, LinearLayout.LayoutParams.MATCH_PARENT));
				mTestLayout.addView(v);
			}
			
			
		}
	};
	@Override
	protected void onPause()
	{
		super.onPause();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor e = sp.edit();
		// Stores the three sizes as floats, since the seek bars only changed the static fields.
		e.putFloat("text_size_main", Preferences.prefTextSizeMain).commit();
		e.putFloat("text_size_payment_mark", Preferences.prefTextSizePayment).commit();
		e.putFloat("text_size_indicator", Preferences.prefTextSizeIndicator).commit();
	}
	
}
