/*
 * Turns one month of a shift schedule into a 6 by 7 grid of calendar cells for an Android grid
 * view. A MonthDisplayHelper built from year, month and week start day maps each grid position to
 * a row, column and day of month. getDate turns that into a full date, stepping into the previous
 * or next month for padding cells. A single static Scheduler, shared by every adapter and refilled
 * by reloadScheduler, gives each cell's shift, either looked up by date or by stepping a cyclic
 * shift index from the first cell. In getView, every position reuses the first shift index,
 * selected position and today position cached when position 0 is drawn, and the selected date,
 * grid height and default text color are static and shared across instances.
 */
package com.velrara.shiftschedule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.util.MonthDisplayHelper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrara.shiftschedulelib.Scheduler;
import com.velrara.shiftschedulelib.Shift;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class CalendarViewerAdapter extends BaseAdapter {

	private static final boolean DEBUG = false;
	private static final String TAG = "CalendarViewerAdapter";

	private static final int COLUMN_COUNT = 7;
	private static final int ROW_COUNT = 6;
	
	/**
	 * Shared by all adapters and set through setGridViewHeight; it drives each cell's minimum
	 * height and the size handed to the background drawables.
	 */
	private static int mGridViewHeight;
	private static int mDefaultTextColor;
	/**
	 * getView reads this at position 0 through getPositionByDate, so a date has to be set by
	 * either setSelectedDate before the first cell is drawn.
	 */
	private static Calendar mSelectedDate;

	private final LayoutInflater mInflater;
	private final Context mContext;
	private final MonthDisplayHelper mMonthDisplayHelper;

	/**
	 * One schedule for the whole app; reloadScheduler reloads this same object rather than
	 * replacing it.
	 */
	private static Scheduler mMainScheduler = new Scheduler();

	private int mCellHeight;
	private int mFirstShiftIdx;
	private int mTodayIndex;
	private int mSelectedPosition;

	public CalendarViewerAdapter(Context context, int year, int month, int weekStartDay) {

		mMonthDisplayHelper = new MonthDisplayHelper(year, month, weekStartDay);
		mContext = context;

		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Captured from a freshly created TextView and used as the color of weekday numbers inside
		// the displayed month.
		mDefaultTextColor = new TextView(context).getCurrentTextColor();
	}

	@Override
	public int getCount() {
		// 6 rows of 7 days, always 42 cells, enough for any month plus its leading and trailing
		// days from neighbouring months.
		return ROW_COUNT * 7;
	}

	@Override
	public Object getItem(int position) {

		Shift shift = null;
		// Used as the modulus below; if it is zero the remainder throws, the exception is caught
		// and null is returned.
		final int count = mMainScheduler.getShiftCount();

		try {
			// Unperiodic schedules look each date up directly; periodic ones take the index of the
			// first cell's shift and step forward, e.g. count 4, first index 2, position 5 gives
			// (2 + 5) % 4 = 3.
			if (mMainScheduler.isUnPeriodic()) {
				shift = mMainScheduler.getShift(Preferences.prefBrigadeName, getDate(position));
			} else {
				final int firstShiftIdx = mMainScheduler.getShiftIndex(Preferences.prefBrigadeName, getDate(0));
				// -1 means the first cell's date has no shift index, so the item stays null.
				if (firstShiftIdx > -1) {
					shift = mMainScheduler.getShift((firstShiftIdx + position) % count);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return shift;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	// Caches per-month values once per pass over the grid; later positions rely on them.
    	if (position == 0) {
            GregorianCalendar d = getDate(0);
            mFirstShiftIdx = mMainScheduler.getShiftIndex(Preferences.prefBrigadeName, d);
            mSelectedPosition = getPositionByDate(mSelectedDate);
            mTodayIndex = getTodayIndex();
		}
    	
    	// check inactive month
        boolean within_current_month = mMonthDisplayHelper.isWithinCurrentMonth(position/7, position%7);

		// view holder pattern
        ViewHolder holder = null;
        // Inflates the cell layout only for new views and keeps its three TextViews in the tag, so
        // recycled cells skip findViewById.
        if (convertView == null) {
        	holder = new ViewHolder();
        	convertView = mInflater.inflate(R.layout.calendar_cell, parent, false);
        	holder.date = (TextView) convertView.findViewById(R.id.date);
        	holder.payment_mark = (TextView) convertView.findViewById(R.id.payment_mark);
        	// Applied only when a cell is first inflated, so recycled cells keep the payday color
        	// they were created with.
        	holder.payment_mark.setTextColor(Preferences.prefcPayday);
        	holder.indicator = (TextView) convertView.findViewById(R.id.indicator);

        	convertView.setTag(holder);
        	// Each cell gets at least a sixth of the grid height, e.g. 600 px gives 100 px.
        	convertView.setMinimumHeight(mGridViewHeight / ROW_COUNT);
        }
    	else {
        	holder = (ViewHolder) convertView.getTag();
        }

		final int count = mMainScheduler.getShiftCount();
		if (count > 0 && mFirstShiftIdx > -1) {

			try {
				Shift shift;
				if (mMainScheduler.isUnPeriodic()) {
					shift = mMainScheduler.getShift(Preferences.prefBrigadeName, getDate(position));
				}
				else {
					// Same cyclic stepping as getItem, but from the index cached at position 0.
					shift = mMainScheduler.getShift((mFirstShiftIdx + position) % count);
				}
				int color = shift.getType().getColor();
				
				String indicator_text = "";
				// Chooses the small indicator text: 1 shift start, 2 alarm time, 3 short name, 4
				// and 5 the day's team list with the flag off or on; any other value leaves it
				// empty.
				switch (Preferences.prefIndMode) {
					case 1:
						if (shift.getDuration() != 0) {
							int min = shift.getStartTime();
							// Start time is split into hours and minutes, e.g. 450 becomes
							// "07:30"; shifts with zero duration show nothing.
							indicator_text = String.format("%02d:%02d", min/60, min%60);
						}
						break;

					case 2:
						if (shift.isAlarmEnabled()) {
							indicator_text = String.format("%02d:%02d", shift.getAlarmHour(), shift.getAlarmMinute());
						}
						break;

					case 3:
						indicator_text = shift.getShortName();
						break;

					case 4:
						indicator_text = mMainScheduler.getDayTeamList(getDate(position), false);
						break;

					case 5:
						indicator_text = mMainScheduler.getDayTeamList(getDate(position), true);
						break;
				}
				holder.indicator.setText(indicator_text);

				// Size passed is one sixth of the grid height and one seventh of the parent width,
				// each minus one, e.g. 600 by 350 gives 99 by 49; whether text exists decides if
				// the classic bar is drawn.
				Drawable d = createBackground(position, shift, mGridViewHeight / 6 - 1, parent.getWidth() / 7 - 1, indicator_text.length() > 0);
		        if (Preferences.prefSeparateInactiveMonth && !within_current_month) {
		        	// Alpha 80 of 255 dims cells from neighbouring months; ClassicDrawable's
		        	// setAlpha is empty, so it has no effect in decor mode 1.
		        	d.setAlpha(80);
		        }
	        	// Mode 1 paints the indicator text in the shift color, mode 0 leaves it as it is,
	        	// and other modes pick black or white for contrast with the filled background.
	        	if (Preferences.prefShiftDecorMode == 1) {
	        		holder.indicator.setTextColor(color);
	        	}
	        	else if (Preferences.prefShiftDecorMode != 0){
	        		int contrast_color = getContrastColor(color);
	        		holder.indicator.setTextColor(contrast_color);
	        	}
        		convertView.setBackgroundDrawable(d);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (Preferences.prefShowPaymentDays) {
			GregorianCalendar d = getDate(position);
			if (mMainScheduler.isPaymentDay(d)) {
				holder.payment_mark.setText("$");
			}
			else {
				holder.payment_mark.setText("");
			}
		}
		
        holder.date.getCurrentTextColor();

        int day_text_color;
        // Four colors from weekend and in-month tests; today's color below overrides all of them.
        if (isWeekEnd(position)) {
        	if (within_current_month) {
        		day_text_color = Preferences.prefcActiveweekend;
        	}
        	else {
        		day_text_color = Preferences.prefcUnactiveweekend;
        	}
        }
        else {
        	if (within_current_month) {
        		day_text_color = mDefaultTextColor;
        	}
        	else {
        		day_text_color = Preferences.prefcUnactivemonth;
        	}
        }
        
        // mTodayIndex is -1 when today lies outside the displayed month, so no cell is bold then.
        if (mTodayIndex == position) {
        	day_text_color = Preferences.prefcToday;
        	holder.date.setTypeface(null, Typeface.BOLD);
        }
        else {
        	holder.date.setTypeface(null, Typeface.NORMAL);
        }
        holder.date.setTextColor(day_text_color);

       	int day = getDayByPosition(position);
        holder.date.setText("" + day);

        // initialize text size to draw
        if (Preferences.prefTextSizeMain == -1) {
        	Preferences.prefTextSizeMain = holder.date.getTextSize();
        	Preferences.prefTextSizePayment = holder.payment_mark.getTextSize();
        	Preferences.prefTextSizeIndicator = holder.indicator.getTextSize();
        }

        // Pixel units match the values getTextSize returned above.
        holder.date.setTextSize(TypedValue.COMPLEX_UNIT_PX, Preferences.prefTextSizeMain);
        holder.payment_mark.setTextSize(TypedValue.COMPLEX_UNIT_PX, Preferences.prefTextSizePayment);
        holder.indicator.setTextSize(TypedValue.COMPLEX_UNIT_PX, Preferences.prefTextSizeIndicator);
    	
        return convertView;
    }

	/**
	 * Builds the cell background for the decor mode: 1 a ClassicDrawable, 0 transparent, 2 solid
	 * color, 3 color fading to transparent, 4 the same fade left to right, 5 a five-stop vertical
	 * band; unknown modes fall to a diagonal solid fill. In modes 0 and 2 to 5 the selected cell
	 * gets a 3 px orange rounded border instead of the 1 px gray one.
	 */
	private Drawable createBackground(int position, Shift shift, int height, int width, boolean has_indicator_text) {
		int color = shift.getType().getColor();
		int end_gradient_color = color;
		Orientation gradient_orientation = Orientation.BL_TR;
		int stroke_width = 1;
		int stroke_color = Color.LTGRAY;
		float stroke_corner_radius = 0;

		GradientDrawable background;
		switch (Preferences.prefShiftDecorMode) {

			case 1:
				return new ClassicDrawable(color, stroke_color, position == mSelectedPosition, height, width, has_indicator_text);

			case 0:
				color = Color.TRANSPARENT;
				end_gradient_color = Color.TRANSPARENT;
				if (position == mSelectedPosition) {
					stroke_width = 3;
					stroke_color = 0xffff6600;
					stroke_corner_radius = 10;
				}
				break;

			case 2:
				if (position == mSelectedPosition) {
					gradient_orientation = Orientation.BOTTOM_TOP;
					stroke_width = 3;
					stroke_color = 0xffff6600;
					stroke_corner_radius = 10;
				}
				break;

			case 3:
				// Masking keeps the RGB and clears alpha, e.g. 0xff3366cc becomes 0x003366cc, so
				// the gradient fades to invisible in the same hue.
				end_gradient_color = color & 0x00ffffff;
				if (position == mSelectedPosition) {
					gradient_orientation = Orientation.BOTTOM_TOP;
					stroke_width = 3;
					stroke_color = 0xffff6600;
					stroke_corner_radius = 10;
				}
				break;

			case 4:
				gradient_orientation = Orientation.LEFT_RIGHT;
				end_gradient_color = color & 0x00ffffff;
				if (position == mSelectedPosition) {
					gradient_orientation = Orientation.BOTTOM_TOP;
					stroke_width = 3;
					stroke_color = 0xffff6600;
					stroke_corner_radius = 10;
				}
				break;

			case 5:
				stroke_color = 0xff000000;
				if (position == mSelectedPosition) {
					gradient_orientation = Orientation.BOTTOM_TOP;
					stroke_width = 3;
					stroke_color = 0xffff6600;
					stroke_corner_radius = 10;
				}
				// Each mask caps the alpha byte, e.g. a fully opaque color masked with 0x3fffffff
				// gets alpha 0x3f, so the band is strongest in the middle and faint at top and
				// bottom.
				background = new GradientDrawable(Orientation.BOTTOM_TOP,
											   	  new int[] {color & 0x3fffffff, color & 0x8fffffff, 	// gradient over top half of the cell 
														 	 color,								// shift color
														 	 color & 0x8fffffff, color & 0x0fffffff});	// gradient over bottom half of the cell
			    background.setGradientType(GradientDrawable.RECTANGLE);
			    background.setStroke(stroke_width, stroke_color);
			    background.setCornerRadius(stroke_corner_radius);
			    return background;				
		}
		
	    background = new GradientDrawable(gradient_orientation,
			   	  	 				  new int[] {color, end_gradient_color});
	    background.setGradientType(GradientDrawable.RECTANGLE);
	    background.setStroke(stroke_width, stroke_color);
	    background.setCornerRadius(stroke_corner_radius);
	    return background;				
	}

	int getDayByPosition (int position) {
		// Row is position / 7 and column position % 7, e.g. position 10 is row 1, column 3.
		return mMonthDisplayHelper.getDayAt(position / 7, position % 7);
	}

	/**
	 * Starts from a cleared calendar so the time fields are zero and only year, month and day
	 * matter.
	 */
	public GregorianCalendar getDate(int position){

		GregorianCalendar ret = new GregorianCalendar();
		ret.clear();
		ret.set(Calendar.YEAR, mMonthDisplayHelper.getYear());
		ret.set(Calendar.MONTH, mMonthDisplayHelper.getMonth());

		int offset = mMonthDisplayHelper.getOffset();
		// With offset 3 in a 30-day month, positions 0 to 2 fall in the previous month, 3 to 32 in
		// this month and 33 to 41 in the next.
		if (position < offset) {
			// The month is moved before the day is set, and add carries January back to December
			// of the previous year.
			ret.add(Calendar.MONTH, -1);	// switch to previous month
		}
		else if (position >= mMonthDisplayHelper.getNumberOfDaysInMonth() + offset) {
			ret.add(Calendar.MONTH, 1);		// switch to next month
		}

		int mday = getDayByPosition(position);
		ret.set(Calendar.DATE, mday);

		return ret;
	}

	public int getPositionByDate(Calendar d) {
		
		int ret = -1;
				
    	// Only dates in the displayed month and year map to a cell; e.g. row 2, column 4 gives 2 *
    	// 7 + 4 = 18, anything else returns -1.
    	if (mMonthDisplayHelper.getMonth() == d.get(Calendar.MONTH) &&
    		mMonthDisplayHelper.getYear() == d.get(Calendar.YEAR)) {
 		
    		// it is correct date on current screen
        	int col = mMonthDisplayHelper.getColumnOf(d.get(Calendar.DAY_OF_MONTH));
        	int row = mMonthDisplayHelper.getRowOf(d.get(Calendar.DAY_OF_MONTH));
        	ret = row * 7 + col;
    	}
    	return ret;
    }
    
	public static void setGridViewHeight(int height) {
		if (mGridViewHeight != height) {
			mGridViewHeight = height;
		}
	}
	
	public static int getGridViewHeight() {
		return mGridViewHeight;
	}

	public void setSelectedDate(int position_clicked) {
		// Converts a clicked grid position to its date, including padding days from neighbouring
		// months.
		mSelectedDate = getDate(position_clicked);
	}

	public static void setSelectedDate(GregorianCalendar d) {
		// Copies only year, month and day, dropping the time and keeping no reference to the
		// caller's calendar.
		mSelectedDate = new GregorianCalendar(d.get(Calendar.YEAR), d.get(Calendar.MONTH), d.get(Calendar.DAY_OF_MONTH));
	}

	public static void reloadScheduler(Context context, String full_filename) {
        mMainScheduler.loadFromXml(full_filename);
        // After loading, the current brigade name is checked against the new schedule.
        updateBrigade(context);
	}
	
	public static String getCurrentShiftName()
	{
		// The cast holds because both setters store a GregorianCalendar.
		return mMainScheduler.getShift(Preferences.prefBrigadeName, (GregorianCalendar)mSelectedDate).getName();
	}
	
	public static Calendar getSelectedDate() {
		// Returns a copy so callers cannot change the shared selection.
		return (Calendar)mSelectedDate.clone();
	}
	
	public static void updateBrigade(Context context) {

		ArrayList<String> brigades = mMainScheduler.getBrigadeNames();
		// Falls back to the first brigade when the saved name is absent; an empty list leaves the
		// name unchanged.
		if ((brigades.size() > 0) && (!brigades.contains(Preferences.prefBrigadeName))) {
			Preferences.prefBrigadeName = brigades.get(0);
		}
	}

	public static Scheduler getScheduler() {
		return mMainScheduler;
	}
	
	private static class ViewHolder {

		public TextView date;
		public TextView payment_mark;
		public TextView indicator;
	}
	
	private boolean isWeekEnd(int position) {
	
		boolean ret = false;
		final int start_of_week = mMonthDisplayHelper.getWeekStartDay();
		// Only Monday and Sunday week starts are recognised; columns 5 and 6 or 0 and 6 are the
		// weekend, and any other start day yields no weekend cells.
		switch (start_of_week) {
		
			case Calendar.MONDAY:
				if (position % 7 == 5 || position % 7 == 6) {
					ret = true;
				}
				break;
			case Calendar.SUNDAY:
				if (position % 7 == 0 || position % 7 == 6) {
					ret = true;
				}
				break;
		}
		
		return ret;
	}
	
	private int getTodayIndex() {

		GregorianCalendar today = (GregorianCalendar)GregorianCalendar.getInstance();
		int ret = -1; // Today is out of the current month
 				
   		// Both year and month must match; otherwise -1 is kept and no cell is marked as today.
   		if (today.get(Calendar.YEAR) == mMonthDisplayHelper.getYear() &&
    		today.get(Calendar.MONTH) == mMonthDisplayHelper.getMonth()) {
 		
    		// it is correct date on current screen
        	ret = getPositionByDate(today);
    	}

    	return ret;
	}
	
	/**
	 * Draws the decor mode 1 cell: a thick bar in the shift color near the bottom when there is no
	 * indicator text, plus an orange rounded outline for the selected cell or a plain rectangle in
	 * the stroke color.
	 */
	private static class ClassicDrawable extends Drawable {
		
		int mShiftColor;
		int mStrokeColor;
		boolean mSelected;
		int mHeight;
		int mWidth;
		private boolean mHasTextToDisplay;

		public ClassicDrawable(int shift_color, int stroke_color, boolean selected, int height, int width, boolean hasTextToDisplay) {
			mShiftColor = shift_color;
			mStrokeColor  = stroke_color;
			mSelected = selected;
			mHeight = height;
			mWidth = width;
			mHasTextToDisplay = hasTextToDisplay;
		}
		
		@Override
		public void draw(Canvas canvas) {

			// The bar sits a fifth of the height above the bottom and is inset an eighth of the
			// width on each side, e.g. 100 by 80 gives a line at y 80 from x 10 to 70.
			final int indecator_height = mHeight/5;
			final int vertical_padding = indecator_height;
			final int horizontal_padding = mWidth/8;

			Paint p = new Paint();
			p.setColor(mShiftColor);
			p.setStrokeWidth(5);
			Rect rect = new Rect(0, 0, mWidth, mHeight + 1);
			if (!mHasTextToDisplay) {
				canvas.drawLine(horizontal_padding, mHeight - vertical_padding, mWidth - horizontal_padding, mHeight - vertical_padding, p);
			}

			Paint stroke_paint = new Paint();
			stroke_paint.setStrokeWidth(1);
			stroke_paint.setAntiAlias(true);
			stroke_paint.setStyle(Paint.Style.STROKE);
			
			if (mSelected) {
				// The rounded rectangle is inset one or two pixels so its 2 px outline stays
				// within the cell.
				RectF rectf = new RectF(new Rect(1, 1, mWidth - 2, mHeight - 1));
				stroke_paint.setColor(0xffff6600);
				stroke_paint.setStrokeWidth(2);
				canvas.drawRoundRect(rectf, 10, 10, stroke_paint);
			}
			else {
				stroke_paint.setColor(mStrokeColor);
				canvas.drawRect(rect, stroke_paint);
			}
		}

		@Override
		public int getOpacity() {
			return 0;
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}		
	}

	public static int getContrastColor(int color) {
		
		int   R   = Color.red(color);
		int   G   = Color.green(color);
		int   B  = Color.blue(color);
		// Weighted brightness of the channels on a 0 to 255 scale; yellow gives (299 * 255 + 587 *
		// 255) / 1000 = 225.9, so black text, while pure blue gives 29.07, so white.
		double  Y  = (299 * R + 587 * G + 114 * B) / (double)1000;
		return  Y >= 128 ? Color.BLACK : Color.WHITE;
	}
}
