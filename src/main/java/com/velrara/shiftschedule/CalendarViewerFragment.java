/*
 * Shows one month of a shift schedule as a grid page inside a ViewPager, and handles taps and long
 * presses on its days. newInstance stores the position, year and month in the arguments, and
 * onCreate reads them back. onCreateView builds the grid only once CalendarViewerAdapter holds a
 * positive height; the layout listener from onViewCreated stores the measured height and makes the
 * pager rebuild its pages. A long press saves the pressed date in the static editDate, then shows
 * shift info, runs a stored action or offers an action picker. Shift edits go to
 * ShiftEditorActivity and come back through onActivityResult, which writes them into the
 * scheduler. setViewPager must run before any layout change or edit result, because both use the
 * static mViewPager without a null check.
 */
package com.velrara.shiftschedule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.velrara.shiftschedule.alarm.InitAlarm;
import com.velrara.shiftschedulelib.MyUtils;
import com.velrara.shiftschedulelib.Scheduler;
import com.velrara.shiftschedulelib.Shift;
import com.velrara.shiftschedulelib.Storage;

import java.io.File;
import java.util.Calendar;
import java.util.Formatter;
import java.util.GregorianCalendar;

public class CalendarViewerFragment extends SherlockFragment {
    private static final String TAG = "CalendarViewerFragment";
    private static final boolean DEBUG = false;
    /**
     * A custom Adapter used to display Shift information
     */
    CalendarViewerAdapter mAdapter;
    /**
     * Contains the position of this fragment
     */
    int mPosition, mYear, mMonth;
	/**
	 * Set in onCreate to the hosting activity and shared by every page, so it holds the activity
	 * of the last created page; onActivityResult uses it to send the alarm broadcast.
	 */
	private static Context context ;
	/**
	 * Date of the last long-pressed cell. It is shared by the long-press handler, both dialogs,
	 * processLongClickAction and onActivityResult, which applies the edited shift to this date.
	 */
	private static GregorianCalendar editDate;
	/**
	 * Shift shown by showAboutShiftDialog, kept so editShiftListener can copy its fields into the
	 * editor intent.
	 */
	private static Shift mSh;
	/**
	 * Layout of the action picker, kept so the item click handler can read its "always" checkbox
	 * after the dialog is built.
	 */
	private static View selectActionView;
	/**
	 * Request code passed by editShiftListener and matched in onActivityResult.
	 */
	static final int EDIT_SHIFT_REQUEST = 2000; 
	/**
	 * View Pager (is used to redraw the pages when the view height changes)
	 */
	private static ViewPager mViewPager;	
	FragmentManager mgr; 
	

	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments bundle set by newInstance; a key that is missing reads as 0.
        Bundle args = getArguments();
        this.mPosition = args.getInt("position");
        this.mYear = args.getInt("year");
		context = this.getActivity();
        this.mMonth = args.getInt("month");
    }
    
    /**
     * Returns a new instance of this fragment for the given page number.
     */
    public static CalendarViewerFragment newInstance(int position, int year, int month) {
        CalendarViewerFragment f = new CalendarViewerFragment();
        // Values go into the arguments rather than fields, so the framework can restore them when
        // it recreates the fragment.
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putInt("year", year);
        args.putInt("month", month);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.calendar_view_fragment, container, false);
        
        // saving position for fragment
        v.setTag(Integer.valueOf(mPosition));
	    
        // While no layout pass has stored a height, the page is returned without a grid; the
        // layout listener later stores the height and notifies the pager, which rebuilds the page
        // with its grid.
        if (CalendarViewerAdapter.getGridViewHeight() > 0) {
	        GregorianCalendar calendar = (GregorianCalendar) GregorianCalendar.getInstance();
	        calendar.add(Calendar.MONTH, mPosition);
	        // Weeks start on Monday unless the preference asks for Sunday; the adapter lays out
	        // its cells from this day.
	        int week_start_day = Calendar.MONDAY;
	        if (Preferences.prefStartWeekFromSunday) {
	        	week_start_day = Calendar.SUNDAY;
	        }
	        mAdapter = new CalendarViewerAdapter(getActivity(), mYear, mMonth, week_start_day);
	
	        GridView gv = (GridView) v.findViewById(R.id.calendar_viewer);
	        // A tap marks the date as selected, redraws the grid to show the mark, and refreshes
	        // the main window.
	        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> adapter_view, View view, int position,
						long id) {
		        	CalendarViewerAdapter adapter = (CalendarViewerAdapter) adapter_view.getAdapter();
					adapter.setSelectedDate(position);
					adapter.notifyDataSetChanged();
					MainActivity.updateWindow();
				}
			});
	        
			gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> adapter_view, View view,
						int position, long id) {

		        	CalendarViewerAdapter adapter = (CalendarViewerAdapter) adapter_view.getAdapter();
		        	// Stored before any dialog opens, because the dialogs, the chosen actions and
		        	// a later onActivityResult all read editDate.
		        	editDate = adapter.getDate(position);
					Scheduler scheduler = CalendarViewerAdapter.getScheduler(); 
		        	// Unperiodic schedules always get the info dialog and skip the action
		        	// preference.
		        	if (scheduler.isUnPeriodic()) {
						showAboutShiftDialog();
						
		        	} else {
		        		// The preference holds an index into long_click_actions as a string. The
		        		// default "0" means ask each time, so the picker is shown; for example "2"
		        		// runs the action at index 2 directly.
		        		int action = Integer.parseInt(
		        			PreferenceManager.getDefaultSharedPreferences(getActivity()).
		        			getString("long_click_action", "0"));
		        		
						// Without this flag, every long press shows only the info dialog.
						if (Preferences.prefDontationInstalled) {
							if (action != 0) {
								processLongClickAction(action, getActivity());
							} else {
								showSelectActionDialog();
							}
							
						} else {
							
							showAboutShiftDialog();
						}
		        	}
					// Returning true consumes the long press, so the item click handler does not
					// also fire.
					return true;
				}
			});
			
	        
	        gv.setAdapter(mAdapter);	        
	        // Consuming every move event stops the grid from scrolling on its own; other events
	        // fall through to the click handlers.
	        gv.setOnTouchListener(new View.OnTouchListener()
	        {
	            @Override
	            public boolean onTouch(View v, MotionEvent event)
	            {
	                return (event.getAction() == 2) ; // MotionEvent.ACTION_MOVE
	            }
	        } );
	        
        }
        
        return v;
    }
    
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
	/**
	 * Kept in a field so onDestroyView can remove the same instance.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Compares the page height with the shared value on each layout pass and acts only when
		// they differ, so the refresh it triggers does not repeat. For example, a pass at 0 is
		// skipped; at 900 the height is stored and the pager rebuilds; the next pass at 900
		// matches and does nothing.
		mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				View v = getView();
				if (v != null) {
					int h = getView().getHeight();
					if (h > 0) {
						if ( CalendarViewerAdapter.getGridViewHeight() != h) {
							CalendarViewerAdapter.setGridViewHeight(h);
					        mViewPager.getAdapter().notifyDataSetChanged();
						}
					}
				}
			}
		};
		view.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
	}

	@Override
	public void onDestroyView() {
		// Removing the listener stops a destroyed view from calling back into this fragment.
		View v = getView();
		if (v != null && mLayoutListener != null) {
			v.getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutListener);
		}
		super.onDestroyView();
	}
    public static ViewPager getViewPager() {
		return mViewPager;
	}
	/**
	 * Must be set by the host before pages lay out or edits return, since both use the pager
	 * directly.
	 */
	public static void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	Activity activity = getActivity();
    	if (resultCode == Activity.RESULT_OK && 
    			requestCode == EDIT_SHIFT_REQUEST) {
    		
    		// Keys match the extras written by editShiftListener, so renaming one side needs the
    		// same change on the other.
    		String name = data.getExtras().getString("name");
    		String short_name = data.getExtras().getString("shift_short_name");
    		String type = data.getExtras().getString("type");
    		Boolean alarm_enabled = data.getExtras().getBoolean("alarm_enabled");
    		int alarm_hour = data.getExtras().getInt("alarm_hour");
    		int alarm_minute = data.getExtras().getInt("alarm_minute");
    		int start_time = data.getExtras().getInt("start_time");
    		int end_time = data.getExtras().getInt("end_time");
    		int day_hours_duration = data.getExtras().getInt("day_hours_duration");
    		int swing_hours_duration = data.getExtras().getInt("swing_hours_duration");
    		int night_hours_duration = data.getExtras().getInt("night_hours_duration");
    		int count_hours_mode = data.getExtras().getInt("count_hours_mode");

        	// valueOf needs the exact enum name that editShiftListener sent through toString, and
        	// throws on any other text.
        	Shift edited_shift = new Shift(name,
					        	Shift.ShiftType.valueOf(type),
					        	alarm_enabled,
					        	alarm_hour,
					        	alarm_minute,
					        	start_time,
					        	end_time,
					        	day_hours_duration,
					        	swing_hours_duration,
					        	night_hours_duration,
					        	count_hours_mode,
					        	short_name);

        	Scheduler scheduler = CalendarViewerAdapter.getScheduler();
        	GregorianCalendar date = scheduler.getBrigadeStartDate(Preferences.prefBrigadeName) ;
        	// Index of the shift in the scheduler for the current brigade and the long-pressed
        	// date; it is cast to int for setShift.
        	long edit_pos = scheduler.getShiftIndex(Preferences.prefBrigadeName, editDate);
			long pos = MyUtils.getDayCountsBetween(date, editDate);
        	
        	Log.d(TAG, "pos: " + pos);        	
        	
        	// The edit is applied to the in-memory scheduler first; only with the flag below is it
        	// also written to the schedule's XML file.
        	scheduler.setShift((int)edit_pos, edited_shift);
        	
			File outputFile = new File(Storage.getScheduleFileName(scheduler.getName(), activity.getPackageName()));
			// The file path is built from the scheduler name and the package name. Without the
			// flag, the edit stays in memory and a dialog offers a store link instead.
			if (Preferences.prefDontationInstalled) {
				scheduler.saveToXml(outputFile);
			} else {
				final Context context = getActivity();
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent("android.intent.action.VIEW", 
								Uri.parse("market://details?id="+"com.velrara.shiftscheduledonate")));
					}
				};
				
				new AlertDialog.Builder(getActivity())
				.setTitle(R.string.donation_required)
				.setMessage(R.string.can_not_edit_shifts_from_here)
				.setPositiveButton(R.string.buy_now, listener)
				.create().show();				
			}
	        // Rebuilds the pages so the edited shift appears, then triggers a fresh alarm
	        // broadcast so the next alarm reflects the change.
	        mViewPager.getAdapter().notifyDataSetChanged();
        	InitAlarm.sendNextAlarmBroadcast(CalendarViewerFragment.context);        	
        
        }
    }

	public void showAboutShiftDialog() {
		
		// Looks up the shift for the current brigade on the long-pressed date; when none is found,
		// no dialog is shown.
		mSh = CalendarViewerAdapter.getScheduler().getShift(Preferences.prefBrigadeName, editDate);
		
		if (mSh != null) {
			int color = mSh.getType().getColor();

			LayoutInflater inflater = getActivity().getLayoutInflater();
			View v = inflater.inflate(R.layout.shift_info, null);
			
			// Both gradient stops use the same colour, so the result is a solid fill in the shift
			// type's colour with a 1-pixel white border.
			GradientDrawable backgroundGradient = new GradientDrawable(
					GradientDrawable.Orientation.BL_TR,	
					new int[] {color,color});
	        backgroundGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	        backgroundGradient.setStroke(1, 0xFFFFFFFF);

	        v.setBackgroundDrawable(backgroundGradient);
	        // The text colour is chosen to contrast with the shift colour, so labels stay readable
	        // on any background.
	        int text_color = CalendarViewerAdapter.getContrastColor(color);
			Formatter f = new Formatter();
			
			TextView alarm = (TextView) v.findViewById(R.id.alarm);
			alarm.setTextColor(text_color);
			TextView alarm_title = (TextView) v.findViewById(R.id.alarm_title);
			alarm_title.setTextColor(text_color);
			// Alarm text is set only for enabled alarms; otherwise the layout's default text
			// stays.
			if (mSh.isAlarmEnabled()) {
				f.format("%02d:%02d", mSh.getAlarmHour(), mSh.getAlarmMinute());
				alarm.setText(f.toString());
			}
			

			TextView time = (TextView) v.findViewById(R.id.time);
			time.setTextColor(text_color);
			TextView time_title = (TextView) v.findViewById(R.id.time_title);
			time_title.setTextColor(text_color);

			TextView duration = (TextView) v.findViewById(R.id.duration);
			duration.setTextColor(text_color);
			TextView duration_title = (TextView) v.findViewById(R.id.duration_title);
			duration_title.setTextColor(text_color);

			// Times are minutes since midnight and are split into hours and minutes. For example,
			// start 450 and end 960 show as 07:30 - 16:00, and a duration of 510 shows as 08:30;
			// shifts with no duration leave both fields unset.
			if (mSh.getDuration() > 0) {
				time.setText(String.format("%02d:%02d - %02d:%02d", 
								mSh.getStartTime() / 60, mSh.getStartTime() % 60,
								mSh.getEndTime() / 60,   mSh.getEndTime() % 60));
				
				duration.setText(String.format("%02d:%02d", 
						mSh.getDuration() / 60, mSh.getDuration() % 60));
			}
			

			
			String name = mSh.getName();
			
			String short_name = mSh.getShortName();
			// The short name is appended when present, so "Day" with short name "D" becomes "Day
			// (D)".
			if (short_name.length() >= 1) {
				name += " (" + short_name + ")";
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
			.setView(v)
			.setTitle(name)
			.setPositiveButton(getActivity().getString(R.string.ok), null);
			
			// The negative button opens the shift editor for the shift shown here.
			builder.setNegativeButton(getString(R.string.edit), editShiftListener);
			
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}


	/**
	 * Copies every field of mSh into extras and starts the editor; the result comes back to
	 * onActivityResult under EDIT_SHIFT_REQUEST and is applied to editDate.
	 */
	private DialogInterface.OnClickListener editShiftListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			String name = mSh.getName();
			String type = mSh.getType().toString();
			Boolean alarm_enabled = mSh.isAlarmEnabled();
			int alarm_hour = mSh.getAlarmHour();
			int alarm_minute = mSh.getAlarmMinute();

			Intent intent = new Intent(getActivity(), ShiftEditorActivity.class);
			intent.putExtra("name", name);
			intent.putExtra("shift_short_name", mSh.getShortName());
			intent.putExtra("type", type);
			intent.putExtra("alarm_enabled", alarm_enabled);
			intent.putExtra("alarm_hour", alarm_hour);
			intent.putExtra("alarm_minute", alarm_minute);
			intent.putExtra("start_time", mSh.getStartTime());
			intent.putExtra("end_time", mSh.getEndTime());
			intent.putExtra("day_hours_duration", mSh.getDayHoursDuration());
			// The extra named for swing hours is filled from the afternoon-hours duration.
			intent.putExtra("swing_hours_duration", mSh.getAfternoonHoursDuration());
			intent.putExtra("night_hours_duration", mSh.getNightHoursDuration());
			intent.putExtra("count_hours_mode", mSh.getCountHoursMode());
			startActivityForResult(intent, EDIT_SHIFT_REQUEST);
			
			
		}
	};
	



	/**
	 * The first array entry stands for "ask each time" and is dropped, so picker index which maps
	 * to action which + 1; for example, picking the first item runs action 1.
	 */
	private void showSelectActionDialog() {
		
		String[] all_items = getActivity().getResources().getStringArray(R.array.long_click_actions);
		String[] items = new String[all_items.length - 1];
		
		for (int i=0; i<items.length; i++)
			items[i] = all_items[i+1];
		
		
		selectActionView = getActivity().getLayoutInflater().inflate(R.layout.select_long_click_ation, null);
		

		AlertDialog dialog = new AlertDialog.Builder(getActivity())
		.setItems(items, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Context ctx = getActivity();
				CheckBox always = (CheckBox) selectActionView.findViewById(R.id.select_action);
				
				// When "always" is checked, the chosen action is saved, so later long presses skip
				// this dialog.
				if (always.isChecked()) {
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit(); 
					editor.putString(
							"long_click_action",
							"" + (which+1)
					).commit();
				}
				
				processLongClickAction(which + 1, ctx);

			}
		})
		.setView(selectActionView)
		.create();
		
		dialog.show();
	}
    
	/**
	 * Picks the action by comparing the array entry at index which with known string resources, so
	 * the array and those strings must stay in step. An index outside the array gives an empty
	 * string, and nothing happens.
	 */
	@SuppressLint("NewApi")
	public void processLongClickAction(int which, Context ctx) {
		
		String[] items = ctx.getResources().getStringArray(R.array.long_click_actions);
		String selected = "";
		if (which < items.length) {
			selected = items[which];
		}
		if (selected.equals(ctx.getString(R.string.long_click_show_shift_info))) {
			showAboutShiftDialog();
		} else if (selected.equals(ctx.getString(R.string.long_click_show_day))) {
			// MONTH is Calendar's zero-based month, so January is sent as 0.
			startActivity(
			new Intent("com.velrara.shiftschedule.VIEW_DAY")
				.putExtra("month", editDate.get(GregorianCalendar.MONTH))
				.putExtra("day", editDate.get(GregorianCalendar.DATE))
				.putExtra("year", editDate.get(GregorianCalendar.YEAR))
			);
		} else if (selected.equals(ctx.getString(R.string.long_click_show_all_schedules))) {
			startActivity(
			new Intent("com.velrara.shiftschedule.VIEW_MONTH")
			.putExtra("month", editDate.get(GregorianCalendar.MONTH))
			.putExtra("day", editDate.get(GregorianCalendar.DATE))
			.putExtra("year", editDate.get(GregorianCalendar.YEAR))
			);
			
		} else if (selected.equals(ctx.getString(R.string.long_click_start_gc))) {
			// Builds the calendar provider's time URI with the date's millis appended, which opens
			// the calendar app at that moment.
			Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
	        builder.appendPath("time");
	        ContentUris.appendId(builder, editDate.getTimeInMillis());
	        Intent intent = new Intent(Intent.ACTION_VIEW)
	                .setData(builder.build());
	        startActivity(intent);
		}
		
	}
	
}
