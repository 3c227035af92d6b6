/*
 * Describes one work shift and its persistence. A Shift holds a name, a ShiftType, an alarm time,
 * start and end times, per-part hour durations and a count-hours mode. getDuration picks the
 * source of the shift length from that mode. ShiftType mimics an enum with fixed shared instances
 * whose display name and color can be replaced at runtime through init. fromCursor and
 * createShiftContentValues map the same fields to and from database rows, and the type round-trips
 * through its constant name via toString and valueOf.
 */
package com.velrara.shiftschedulelib;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Map;

public class Shift {
	private String mName;
	private String mShortName = "";
	private ShiftType mType;
	private boolean mAlarmEnabled;
	private int mAlarmHour;
	private int mAlarmMinute;
	private int mStartTime;
	private int mEndTime;
	
	// sets hours for day, afternoon and night parts of shift
	private int mDayHoursDuration;
	private int mAfternoonHoursDuration;
	private int mNightHoursDuration;
	
	/**
	 * Selects how getDuration counts hours; modes 2 and 3 are manual, and every other value uses
	 * start and end times.
	 */
	private int mCountHoursMode;
	
	/**
	 * Enum-like class: the constructor is private, so only the static constants below exist, and
	 * they are shared by every Shift that refers to them. Changing a constant's color or display
	 * name therefore changes it everywhere.
	 */
	public static class ShiftType{
		/**
		 * Carries the display name and color that init assigns to one ShiftType.
		 */
		public static class ShiftTypeParams{
			public String shiftTypeName;
			public int shiftColor;
		}
		/**
		 * Display name, set only through init; it stays empty until then.
		 */
		private String mShiftTypeName = "";
		private int mShiftColor;
		/**
		 * Fixed sort key passed to the constructor; it cannot be changed after construction.
		 */
		private final int mOrder;
		
		public static final ShiftType DAY_SHIFT = new ShiftType(-6528,2,"DAY_SHIFT");
		public static final ShiftType SWING_SHIFT = new ShiftType(-6768024,4,"SWING_SHIFT");
		public static final ShiftType NIGHT_SHIFT = new ShiftType(-11567899,5,"NIGHT_SHIFT");
		public static final ShiftType WEEKEND = new ShiftType(-2331026,100,"WEEKEND");
		public static final ShiftType DIURNAL_SHIFT = new ShiftType(-17049,3,"DIURNAL_SHIFT");
		public static final ShiftType MORNIGN_SHIFT = new ShiftType(-11514885,1,"MORNIGN_SHIFT");
		public static final ShiftType USER_SHIFT_1 = new ShiftType(-825667,6,"USER_SHIFT_1");
		public static final ShiftType USER_SHIFT_2 = new ShiftType(-9921998,7,"USER_SHIFT_2");
		public static final ShiftType USER_SHIFT_3 = new ShiftType(-5674514,8,"USER_SHIFT_3");
		
		public static final ShiftType VACATION = new ShiftType(-7540288,101,"VACATION");
		public static final ShiftType AFTER_NIGHT_SHIFT = new ShiftType(-3518986,102,"AFTER_NIGHT_SHIFT");
		public static final ShiftType COMPENSATORY_HOLYDAY = new ShiftType(-28928,103,"COMPENSATORY_HOLYDAY");
		public static final ShiftType SICK_LIST = new ShiftType(-12845182,104,"SICK_LIST");
		public static final ShiftType TRAINING_SHIFT = new ShiftType(-54272,105,"TRAINING_SHIFT");
		public static final ShiftType UNDEFINED_SHIFT = new ShiftType(0,106,"UNDEFINED_SHIFT");
		
		/**
		 * Constant name, as returned by name() and toString() and parsed back by valueOf.
		 */
		private String name;
		
		/**
		 * Backing array for values(). It is returned without copying, so any change to its
		 * elements is seen by all callers.
		 */
		public static ShiftType[] values = new ShiftType[]{DAY_SHIFT,SWING_SHIFT,NIGHT_SHIFT,WEEKEND,DIURNAL_SHIFT,MORNIGN_SHIFT,
				USER_SHIFT_1,USER_SHIFT_2,USER_SHIFT_3,VACATION,AFTER_NIGHT_SHIFT,COMPENSATORY_HOLYDAY,
				SICK_LIST,TRAINING_SHIFT,UNDEFINED_SHIFT};
		
		private ShiftType(int color, int order,String name){
			mShiftColor = color;
			mOrder  = order;
			this.name = name;
		}
		
		public void setColor(int color){
			mShiftColor = color;
		}
		
		public int getColor(){
			return mShiftColor;
		}
		
		public String getShiftTypeName() {
			return mShiftTypeName;
		}

		private void setShiftTypeName(String shiftTypeName) {
			mShiftTypeName = shiftTypeName;
		}

		public int getOrder(){
			return mOrder;
		}
		
		/**
		 * Applies a name and a color to each ShiftType key found in the map; types that are not
		 * keys keep their current values. The cast is unchecked, so a map whose keys or values
		 * have other types fails only when its entries are read.
		 */
		public static void init(Map unknownTypedMap)
		{
			Map<ShiftType, Shift.ShiftType.ShiftTypeParams> map = (Map<Shift.ShiftType, Shift.ShiftType.ShiftTypeParams>) unknownTypedMap;
			for(Shift.ShiftType type:map.keySet())
			{
				Shift.ShiftType.ShiftTypeParams params = map.get(type);
				type.setShiftTypeName(params.shiftTypeName);
				type.setColor(params.shiftColor);
			}
		}
		
		public static ShiftType[] values(){
			return values;
		}
		
		/**
		 * Parses a constant name as written by toString. Any unmatched string, including different
		 * letter case, yields UNDEFINED_SHIFT rather than an error, while a null argument throws
		 * NullPointerException.
		 */
		public static ShiftType valueOf(String str){
			if(str.equals("DAY_SHIFT")){
				return ShiftType.DAY_SHIFT;
			}
			if(str.equals("SWING_SHIFT")){
				return ShiftType.SWING_SHIFT;
			}
			if(str.equals("NIGHT_SHIFT")){
				return ShiftType.NIGHT_SHIFT;
			}
			if(str.equals("WEEKEND")){
				return ShiftType.WEEKEND;
			}
			if(str.equals("DIURNAL_SHIFT")){
				return ShiftType.DIURNAL_SHIFT;
			}
			if(str.equals("MORNIGN_SHIFT")){
				return ShiftType.MORNIGN_SHIFT;
			}
			if(str.equals("USER_SHIFT_1")){
				return ShiftType.USER_SHIFT_1;
			}
			if(str.equals("USER_SHIFT_2")){
				return ShiftType.USER_SHIFT_2;
			}
			if(str.equals("USER_SHIFT_3")){
				return ShiftType.USER_SHIFT_3;
			}
			if(str.equals("VACATION")){
				return ShiftType.VACATION;
			}
			if(str.equals("AFTER_NIGHT_SHIFT")){
				return ShiftType.AFTER_NIGHT_SHIFT;
			}
			if(str.equals("COMPENSATORY_HOLYDAY")){
				return ShiftType.COMPENSATORY_HOLYDAY;
			}
			if(str.equals("SICK_LIST")){
				return ShiftType.SICK_LIST;
			}
			if(str.equals("TRAINING_SHIFT")){
				return ShiftType.TRAINING_SHIFT;
			}
			return ShiftType.UNDEFINED_SHIFT;
		}
		
		@Override
		public String toString(){
			return name();
		}

		public String name() {
			return name;
		}
		
	}

	
	/**
	 * Main constructor. The alarm hour and minute go through their validating setters, but times,
	 * durations and mode are stored as given.
	 */
	public Shift(String name, ShiftType type, boolean alarmEnabled, int alarmHour, int alarmMinute, int startTime,
				int endTime, int dayHoursDuration, int swingHoursDuration, int nightHoursDuration, int countHoursMode) {
		
		setName(name);
		setType(type);
		setAlarmEnabled(alarmEnabled);
		setAlarmHour(alarmHour);
		setAlarmMinute(alarmMinute);
		
		mStartTime = startTime;
		mEndTime = endTime;
		mDayHoursDuration = dayHoursDuration;
		mAfternoonHoursDuration = swingHoursDuration;
		mNightHoursDuration = nightHoursDuration;
		mCountHoursMode = countHoursMode;
	}
	
	public Shift() {
		this("", ShiftType.UNDEFINED_SHIFT);
	}

	public Shift(String name, ShiftType type) {
		// The default alarm is disabled and set to 6:00.
		this(name, type, false,6, 0);
	}
	
	public Shift(String name, ShiftType type, boolean alarmEnabled, int alarmHour, int alarmMinute) {
		// All zero times and durations make getDuration return 0 unless the mode is later set to 2
		// or 3.
		this(name, type, alarmEnabled, alarmHour, alarmMinute,0,0,0,0,0,0);
	}
	public Shift(String name, ShiftType type, boolean alarmEnabled, int alarmHour, int alarmMinute, int startTime,
			int endTime, int dayHoursDuration, int swingHoursDuration, int nightHoursDuration, int countHoursMode,
			String shortName) {
		this(name, type, alarmEnabled, alarmHour, alarmMinute,startTime, endTime,
				dayHoursDuration, swingHoursDuration, nightHoursDuration, countHoursMode);
		// The short name defaults to an empty string in every other constructor.
		mShortName = shortName;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public ShiftType getType() {
		return mType;
	}

	public void setType(ShiftType type) {
		mType = type;
	}

	public boolean isAlarmEnabled() {
		return mAlarmEnabled;
	}

	public void setAlarmEnabled(boolean alarmEnabled) {
		mAlarmEnabled = alarmEnabled;
	}

	public int getAlarmHour() {
		return mAlarmHour;
	}

	public void setAlarmHour(int alarmHour) {
		// Any hour outside 0..23 is stored as -1 rather than clamped, so callers must treat -1 as
		// "no valid hour".
		if ((alarmHour < 0) || (alarmHour > 23)) {
			mAlarmHour = -1;
		} else {
			mAlarmHour = alarmHour;
		}
	}

	public int getAlarmMinute() {
		return mAlarmMinute;
	}

	public void setAlarmMinute(int alarmMinute) {
		// Unlike the hour, an invalid minute falls back to 0.
		if ((alarmMinute < 0) || (alarmMinute > 59)) {
			mAlarmMinute = 0;
		} else {
			mAlarmMinute = alarmMinute;
		}
	}

	/**
	 * In manual mode the result is the sum of the three stored part durations. Otherwise it is the
	 * span from start to end on a 1440-unit day. When both are 0 the result is 0. When end is
	 * after start it is the plain difference. Otherwise the span wraps past the end of the day,
	 * e.g. start 1320 and end 360 give 1440 - 1320 + 360 = 480. Equal nonzero times give a full
	 * 1440.
	 */
	public int getDuration() {
		if(isManualMode()){
			return mDayHoursDuration + mAfternoonHoursDuration + mNightHoursDuration; 
		}
		int duration  = 0;
		if(mEndTime == 0 && mStartTime == 0) {
			duration = 0;
		}else if(mEndTime > mStartTime) {
			duration = mEndTime - mStartTime;
		}
		else if(mEndTime <= mStartTime) {
			duration = 1440 - mStartTime + mEndTime;
		}

		return duration;
	}
	
	
	public boolean isManualMode(){
		// count hours modes 2 and 3 take hours from the stored day/swing/night durations
		return (mCountHoursMode == 3) || (mCountHoursMode == 2);
	}


	public int getDayHoursDuration() {
		return mDayHoursDuration;
	}


	public void setDayHoursDuration(int dayHoursDuration) {
		mDayHoursDuration = dayHoursDuration;
	}


	public int getSwingHoursDuration() {
		return mAfternoonHoursDuration;
	}


	public void setSwingHoursDuration(int swingHoursDuration) {
		mAfternoonHoursDuration = swingHoursDuration;
	}


	public int getNightHoursDuration() {
		return mNightHoursDuration;
	}


	public void setNightHoursDuration(int nightHoursDuration) {
		mNightHoursDuration = nightHoursDuration;
	}


	public int getCountHoursMode() {
		return mCountHoursMode;
	}


	public void setCountHoursMode(int countHoursMode) {
		mCountHoursMode = countHoursMode;
	}

	public int getStartTime() {
		return mStartTime;
	}


	public void setStartTime(int startTime) {
		mStartTime = startTime;
	}


	public int getEndTime() {
		return mEndTime;
	}


	public void setEndTime(int endTime) {
		mEndTime = endTime;
	}
	
	/**
	 * Compares everything except name and type, so two differently named shifts can match.
	 * getShortName() must not be null on the other shift, or this throws.
	 */
	public boolean isShiftTimeParamsAreEquals(Shift otherShift) {
		return (otherShift.isAlarmEnabled() == isAlarmEnabled())
				&& (otherShift.getAlarmHour() == getAlarmHour())
				&& (otherShift.getShortName().equals(getShortName()))
				&& (otherShift.getAlarmMinute() == getAlarmMinute())
				&& (otherShift.getStartTime() == getStartTime())
				&& (otherShift.getEndTime() == getEndTime())
				&& (otherShift.getCountHoursMode() == getCountHoursMode())
				&& (otherShift.getDayHoursDuration() == getDayHoursDuration())
				&& (otherShift.getSwingHoursDuration() == getSwingHoursDuration())
				&& (otherShift.getNightHoursDuration() == getNightHoursDuration())
				&& (otherShift.getDuration() == getDuration());
	}

	/**
	 * Copies the same fields that isShiftTimeParamsAreEquals compares, writing them directly and
	 * bypassing setter validation. Name and type are left unchanged.
	 */
	public void copyTimeParams(Shift otherShift) {
		mAlarmEnabled = otherShift.isAlarmEnabled();
		mAlarmHour = otherShift.getAlarmHour();
		mAlarmMinute = otherShift.getAlarmMinute();
		mStartTime = otherShift.getStartTime();
		mEndTime = otherShift.getEndTime();
		mCountHoursMode = otherShift.getCountHoursMode();
		mDayHoursDuration = otherShift.getDayHoursDuration();
		mAfternoonHoursDuration = otherShift.getSwingHoursDuration();
		mNightHoursDuration = otherShift.getNightHoursDuration();
		mShortName = otherShift.getShortName();
	}

	public String getShortName() {
		return mShortName;
	}

	public void setShortName(String shortName) {
		mShortName = shortName;
	}

	/**
	 * Reads columns by fixed position, so the query's column order must match these indices;
	 * columns 2 and 3 are not read. The alarm flag must be the string "1" to count as enabled, and
	 * a null there throws. The alarm hour passes through setAlarmHour, so a stored out-of-range
	 * hour comes back as -1.
	 */
	public static Shift fromCursor(Cursor c){
				// do not load _id
				            String shiftName = c.getString(1);
				            String shiftShortName = c.getString(4);
				            ShiftType shiftType = ShiftType.valueOf(c.getString(5));
				            boolean mShiftAlarmEnabled = c.getString(6).equals("1");
				            int mShiftAlarmHour = c.getInt(7);
				            int mShiftAlarmMinute = c.getInt(8);
				            int mShiftStartTime = c.getInt(9);
				            int mShiftEndTime = c.getInt(10);
				            int mShiftDayHoursDuration = c.getInt(11);
				            int mShiftAfternoonHoursDuration = c.getInt(12);
				            int mShiftNightHoursDuration = c.getInt(13);
				            int mShiftCountHoursMode = c.getInt(14);
				            Shift shift = new Shift(
				            		shiftName, 
				            		shiftType, 
				            		mShiftAlarmEnabled,
				            		mShiftAlarmHour,
				            		mShiftAlarmMinute,
				            		mShiftStartTime, 
				            		mShiftEndTime, 
				            		mShiftDayHoursDuration,
				            		mShiftAfternoonHoursDuration,
				            		mShiftNightHoursDuration,
				            		mShiftCountHoursMode,
				            		shiftShortName
				            		);   
				            
				            return shift;
	}
	
	/**
	 * Builds a row whose keys correspond to the columns fromCursor reads. Booleans are stored as
	 * the strings "1" and "0", and the type is stored as its constant name. This needs a non-null
	 * type.
	 */
	public ContentValues createShiftContentValues( long scheduleId,long teamId,int currentDay, boolean isPayment) {
		ContentValues mContentValues = new ContentValues();
		mContentValues.put("name",getName());
		mContentValues.put("date", currentDay);
		mContentValues.put("schedule_id", scheduleId);
		mContentValues.put("shift_short_name", getShortName());
		mContentValues.put("type", getType().toString());
		mContentValues.put("alarm_enabled", isAlarmEnabled() ? "1" : "0");
		mContentValues.put("alarm_hour", getAlarmHour());
		mContentValues.put("alarm_minute", getAlarmMinute());
		mContentValues.put("start_time", getStartTime());
		mContentValues.put("end_time", getEndTime());
		mContentValues.put("day_hours_duration", getDayHoursDuration());
		mContentValues.put("swing_hours_duration", getSwingHoursDuration());
		mContentValues.put("night_hours_duration", getNightHoursDuration());
		mContentValues.put("count_hours_mode", getCountHoursMode());
		mContentValues.put("team_id",teamId);
		mContentValues.put("is_payment", isPayment ? "1" : "0");
		return mContentValues;
	}


}
