/*
 * Parses a schedule XML document through SAX callbacks into Shift, Brigade and PaymentDay objects,
 * plus a schedule name and an unperiodic flag. startElement moves one state field down a nesting
 * level and clears the buffer of the leaf element it enters. characters appends that element's
 * text to the buffer, and endElement moves back up, building an object when a shift, brigade or
 * payment_day element closes. The three callbacks share the state, the buffers and the
 * pending-whitespace field, so one handler can follow only one parse at a time. Results are read
 * through the getters after parsing ends.
 */
package com.velrara.shiftschedulelib;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Tag names repeat across sections ("name", "year", "month", "day"), so what a tag means depends
 * on the current state, not on its name alone.
 */
public class ScheduleDataHandler extends DefaultHandler {

	private static final String TAG = "ScheduleDataHandler";
	private static final boolean DEBUG = false;

	public static final String SCHEDULE_TAG = "schedule";
	/**
	 * Same text as SHIFT_NAME_TAG and BRIGADE_NAME_TAG; startElement tells them apart only by the
	 * state it is in when the tag opens.
	 */
	public static final String SCHEDULE_NAME_TAG = "name";
	public static final String SHIFT_ARRAY_TAG = "shift_array";
	public static final String SHIFT_TAG = "shift";
	public static final String SHIFT_NAME_TAG = "name";
	public static final String SHIFT_SHORT_NAME_TAG = "short_name";
	public static final String SHIFT_TYPE_TAG = "type";
	public static final String SHIFT_ALARM_ENABLED_TAG = "alarm_enabled";
	public static final String SHIFT_ALARM_HOUR_TAG = "alarm_hour";
	public static final String SHIFT_ALARM_MINUTE_TAG = "alarm_minute";
	public static final String START_TIME_TAG = "start_time";
	public static final String END_TIME_TAG = "end_time";
	public static final String DAY_HOURS_DURATION_TAG = "day_hours_duration";
	public static final String SWING_HOURS_DURATION_TAG = "swing_hours_duration";
    public static final String NIGHT_HOURS_DURATION_TAG = "night_hours_duration";
    public static final String COUNT_HOURS_MODE_TAG = "count_hours_mode";
    public static final String IS_UNPERIODIC = "is_unperiodic";

    public static final String BRIGADES_TAG = "brigades";
    public static final String BRIGADE_TAG = "brigade";
    public static final String BRIGADE_NAME_TAG = "name";

    public static final String BRIGADE_FIRST_SHIFT_DATE_TAG = "first_shift_date";
    /**
     * Same text as the PAY_DAY year, month and day tags; they are told apart by whether the state
     * is GET_FIRST_SHIFT_DATE or GET_PAYMENT_DAY_DATE.
     */
    public static final String BR_FSD_YEAR_TAG = "year";
    public static final String BR_FSD_MONTH_TAG = "month";
    public static final String BR_FSD_DAY_TAG = "day";

    public static final String PAY_DAYS_TAG = "payment_days";
    public static final String PAY_DAY_TAG = "payment_day";
    public static final String PAY_DAY_REPEAT_TYPE_TAG = "repeat_type";
    public static final String PAY_DAY_REPEAT_COUNT_TAG = "repeat_count";
    public static final String PAY_DAY_DATE_TAG = "payment_day_date";
    public static final String PAY_DAY_YEAR_TAG = "year";
    public static final String PAY_DAY_MONTH_TAG = "month";
    public static final String PAY_DAY_DAY_TAG = "day";

	/**
	 * Container states are the GET_ALL_* ones, GET_SHIFT, GET_BRIGADE, GET_FIRST_SHIFT_DATE,
	 * GET_PAYMENT_DAY and GET_PAYMENT_DAY_DATE; they only route tags. The remaining GET_* states
	 * are leaves, and only they receive text in characters.
	 */
	enum State {
		OUTSIDE_DOCUMENT, IDLE, GET_SCHEDULER_NAME,
        GET_IS_UNPERIODIC,
        GET_ALL_SHIFTS,
        GET_SHIFT,
		GET_SHIFT_NAME, GET_SHIFT_SHORT_NAME, GET_SHIFT_TYPE,
		GET_SHIFT_ALARM_ENABLED, GET_SHIFT_ALARM_HOUR,
		GET_SHIFT_ALARM_MINUTE, GET_START_TIME_TAG, GET_END_TIME_TAG,
		GET_DAY_HOURS_DURATION_TAG, GET_SWING_HOURS_DURATION_TAG,
		GET_NIGHT_HOURS_DURATION_TAG, GET_COUNT_HOURS_MODE_TAG,
        GET_ALL_BRIGADES,
        GET_BRIGADE, GET_BRIGADE_NAME, GET_FIRST_SHIFT_DATE,
        GET_FIRST_SHIFT_DATE_YEAR, GET_FIRST_SHIFT_DATE_MONTH,
        GET_FIRST_SHIFT_DATE_DAY,
        GET_ALL_PAYMENT_DAYS, GET_PAYMENT_DAY,
        GET_PAYMENT_DAY_REPEAT_TYPE, GET_PAYMENT_DAY_REPEAT_COUNT,
        GET_PAYMENT_DAY_DATE, GET_PAYMENT_DAY_DATE_YEAR, 
        GET_PAYMENT_DAY_DATE_MONTH, GET_PAYMENT_DAY_DATE_DAY
	};

	/**
	 * Starts outside the document and returns there at the closing schedule tag; only startElement
	 * and endElement change it.
	 */
	private State mState = State.OUTSIDE_DOCUMENT;
	/**
	 * Whitespace seen after the last text of the current element, or null while that element has
	 * no text yet.
	 */
	private String mPendingWhitespace = null;

	private String mSchedulerName;
	/**
	 * Empty until an is_unperiodic element is read, so isUnPeriodic() reports false when the tag
	 * is missing.
	 */
	private String isUnPeriodic = "";
	// current shift attributes
	private String mShiftName;
	/**
	 * Starts empty rather than null, so a first shift without short_name passes "" to Shift; later
	 * shifts without the tag reuse the previous shift's value, because nothing clears it when a
	 * shift closes.
	 */
	private String mShiftShortName = "";
	/**
	 * Null until a type element is read; ShiftType.valueOf at the closing shift tag throws for
	 * null or for text that is not a constant name.
	 */
	private String mShiftType;	
	
	private ArrayList<Shift> mShifts = new ArrayList<Shift>();
	private ArrayList<PaymentDay> mPaymentDays = new ArrayList<PaymentDay>();
	/**
	 * A set, not a list: a brigade equal to one already added is not added again, and the order of
	 * first appearance is kept.
	 */
	private LinkedHashSet<Brigade> mBrigades = new LinkedHashSet<Brigade>();
	// current brigade attributes
	private String mBrigadeName;
	/**
	 * Not cleared between brigades, so a brigade whose date omits a part reuses the previous
	 * brigade's value; for the first brigade the null makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	private String mFsdYear;
	private String mFsdMonth;
	private String mFsdDay;
	// current payment day attributes
	private String mPayDayRepeatType;
	/**
	 * Like the brigade date parts, these carry over from the previous payment day when a tag is
	 * missing, and they are null before the first one.
	 */
	private String mPayDayRepeatCount;
	private String mPayDayYear;
	private String mPayDayMonth;
	private String mPayDayDay;


	/**
	 * Defaults hold only until some shift supplies the tag, because startElement clears a field,
	 * characters refills it, and nothing resets it afterwards. If the first shift has alarm_hour 7
	 * and the second omits it, both get 7.
	 */
	private String mShiftAlarmEnabled = "false";
	private String mShiftAlarmHour = "6";
	private String mShiftAlarmMinute = "0";
	private String mStartTime = "0";
	private String mEndTime = "0";
	private String mDayHoursDuration = "0";
	private String mSwingHoursDuration = "0";
	private String mNightHoursDuration = "0";
	private String mCountHoursMode = "0";

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void endDocument() throws SAXException {
	}

	/*
	 * Gets be called on opening tags like: <tag> Can provide attribute(s), when
	 * xml was like: <tag attribute="attributeValue">
	 */
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes attributes) throws SAXException {

        /*
        <?xml version='1.0' encoding='utf-8'?>
        <schedule><name>...</name><is_unperiodic>false</is_unperiodic>
        <shift_array>
            <shift>
                <name>День</name>
                <short_name>Д</short_name>
                <type>DAY</type>
                <alarm_enabled>false</alarm_enabled>
                <alarm_hour>6</alarm_hour>
                <alarm_minute>0</alarm_minute>
                <start_time>0</start_time>

                <end_time>0</end_time>
                <day_hours_duration>0</day_hours_duration>
                <swing_hours_duration>0</swing_hours_duration>
                <night_hours_duration>0</night_hours_duration>
                <count_hours_mode>0</count_hours_mode>
            </shift><shift>
            <name>...</name>
            <short_name></short_name>
            <type>HOURLY</type>
            <alarm_enabled>false</alarm_enabled>
            <alarm_hour>6</alarm_hour>
            <alarm_minute>0</alarm_minute>
            <start_time>0</start_time>
            <end_time>0</end_time>
            <day_hours_duration>0</day_hours_duration>
            <swing_hours_duration>0</swing_hours_duration>
            <night_hours_duration>0</night_hours_duration>
            <count_hours_mode>0</count_hours_mode>
        </shift></shift_array>
        <brigades>
            <brigade>
                <name>1 бригада</name>
                <first_shift_date>
                    <year>2014</year>
                    <month>0</month>
                    <day>1</day>
                </first_shift_date>
            </brigade>
            ...
        </brigades>
        <payment_days>
            <payment_day>
                <payment_day_date>
                    <year>2014</year>
                    <month>4</month>
                    <day>25</day>
                </payment_day_date>
                <repeat_type>ONE_TIME</repeat_type>
                <repeat_count>0</repeat_count>
            </payment_day>
                ...
        </payment_days></schedule>
        */

		mPendingWhitespace = null;
		// Interning makes the == tests below valid: the tag constants are compile-time literals
		// and so already interned, while parser strings equal in text could otherwise fail a
		// reference check.
		localName = localName.intern();
		// Each case reacts only to its own child tags. An unknown tag leaves the state unchanged,
		// so its text is dropped in a container state but appended to the field in a leaf state.
		switch (mState) {
		case OUTSIDE_DOCUMENT:
			// Every element before the schedule root is ignored.
			if (localName == ScheduleDataHandler.SCHEDULE_TAG) {
				mState = State.IDLE;
			}
			break;
		case IDLE:
            //Scheduler tag
			if (localName == ScheduleDataHandler.SCHEDULE_NAME_TAG) {
				// Clearing here gives the appends in characters an empty start; a second name
				// element in IDLE replaces the first instead of extending it.
				mSchedulerName = "";
				mState = State.GET_SCHEDULER_NAME;
			} else if (localName == ScheduleDataHandler.IS_UNPERIODIC) {
                isUnPeriodic = "";
                mState = State.GET_IS_UNPERIODIC;
            //Shift tags
			} else if (localName == ScheduleDataHandler.SHIFT_ARRAY_TAG) {
				// Containers have no buffer to clear; each per-shift field is cleared only when
				// its own tag opens.
				mState = State.GET_ALL_SHIFTS;
			} else if (localName == ScheduleDataHandler.BRIGADES_TAG) {
				mState = State.GET_ALL_BRIGADES;
            //Payment tags
			} else if (localName == ScheduleDataHandler.PAY_DAYS_TAG) {
				mState = State.GET_ALL_PAYMENT_DAYS;
			}
			break;
		case GET_ALL_SHIFTS:
			// Only a shift tag enters a shift; other tags directly inside shift_array leave the
			// state unchanged.
			if (localName == ScheduleDataHandler.SHIFT_TAG) {
				mState = State.GET_SHIFT;
			}
			break;
		case GET_SHIFT:
			if (localName == ScheduleDataHandler.SHIFT_NAME_TAG) {
				mShiftName = "";
				mState = State.GET_SHIFT_NAME;
			} else if (localName == ScheduleDataHandler.SHIFT_SHORT_NAME_TAG) {
				mShiftShortName = "";
				mState = State.GET_SHIFT_SHORT_NAME;
			} else if (localName == ScheduleDataHandler.SHIFT_TYPE_TAG) {
				mShiftType = "";
				mState = State.GET_SHIFT_TYPE;
			} else if (localName == ScheduleDataHandler.SHIFT_ALARM_ENABLED_TAG) {
				mShiftAlarmEnabled = "";
				mState = State.GET_SHIFT_ALARM_ENABLED;
			} else if (localName == ScheduleDataHandler.SHIFT_ALARM_HOUR_TAG) {
				mShiftAlarmHour = "";
				mState = State.GET_SHIFT_ALARM_HOUR;
			} else if (localName == ScheduleDataHandler.SHIFT_ALARM_MINUTE_TAG) {
				mShiftAlarmMinute = "";
				mState = State.GET_SHIFT_ALARM_MINUTE;
			} else if (localName == ScheduleDataHandler.START_TIME_TAG) {
				mStartTime = "";
				mState = State.GET_START_TIME_TAG;
			} else if (localName == ScheduleDataHandler.END_TIME_TAG) {
				mEndTime = "";
				mState = State.GET_END_TIME_TAG;
			} else if (localName == ScheduleDataHandler.DAY_HOURS_DURATION_TAG) {
				mDayHoursDuration = "";
				mState = State.GET_DAY_HOURS_DURATION_TAG;
			} else if (localName == ScheduleDataHandler.SWING_HOURS_DURATION_TAG) {
				mSwingHoursDuration = "";
				mState = State.GET_SWING_HOURS_DURATION_TAG;
			} else if (localName == ScheduleDataHandler.NIGHT_HOURS_DURATION_TAG) {
				mNightHoursDuration = "";
				mState = State.GET_NIGHT_HOURS_DURATION_TAG;
			} else if (localName == ScheduleDataHandler.COUNT_HOURS_MODE_TAG) {
				// Reset to "0", not "", because characters replaces this value and may skip the
				// text entirely, so an empty element still yields a mode that converts.
				mCountHoursMode = "0";
				mState = State.GET_COUNT_HOURS_MODE_TAG;
			}

			break;
		case GET_ALL_BRIGADES:
			if (localName == ScheduleDataHandler.BRIGADE_TAG) {
				mState = State.GET_BRIGADE;
			}
			break;
		case GET_BRIGADE:
			if (localName == ScheduleDataHandler.BRIGADE_NAME_TAG) {
				mBrigadeName = "";
				mState = State.GET_BRIGADE_NAME;
			} else if (localName == ScheduleDataHandler.BRIGADE_FIRST_SHIFT_DATE_TAG) {
				// The date parts are cleared as year, month and day open, not when the date
				// element opens.
				mState = State.GET_FIRST_SHIFT_DATE;
			}
			break;
		case GET_FIRST_SHIFT_DATE:
			if (localName == ScheduleDataHandler.BR_FSD_YEAR_TAG) {
				mFsdYear = "";
				mState = State.GET_FIRST_SHIFT_DATE_YEAR;
			} else if (localName == ScheduleDataHandler.BR_FSD_MONTH_TAG) {
				mFsdMonth = "";
				mState = State.GET_FIRST_SHIFT_DATE_MONTH;
			} else if (localName == ScheduleDataHandler.BR_FSD_DAY_TAG) {
				mFsdDay = "";
				mState = State.GET_FIRST_SHIFT_DATE_DAY;
			}
			break;
		case GET_ALL_PAYMENT_DAYS:
			if (localName == ScheduleDataHandler.PAY_DAY_TAG) {
				mState = State.GET_PAYMENT_DAY;
			}
			break;
		case GET_PAYMENT_DAY:
			if (localName == ScheduleDataHandler.PAY_DAY_REPEAT_TYPE_TAG) {
				mPayDayRepeatType = "";
				mState = State.GET_PAYMENT_DAY_REPEAT_TYPE;
			} else if (localName == ScheduleDataHandler.PAY_DAY_REPEAT_COUNT_TAG) {
				mPayDayRepeatCount = "";
				mState = State.GET_PAYMENT_DAY_REPEAT_COUNT;
			} else if (localName == ScheduleDataHandler.PAY_DAY_DATE_TAG) {
				mState = State.GET_PAYMENT_DAY_DATE;
			}
			break;
		case GET_PAYMENT_DAY_DATE:
			if (localName == ScheduleDataHandler.PAY_DAY_YEAR_TAG) {
				mPayDayYear = "";
				mState = State.GET_PAYMENT_DAY_DATE_YEAR;
			} else if (localName == ScheduleDataHandler.PAY_DAY_MONTH_TAG) {
				mPayDayMonth = "";
				mState = State.GET_PAYMENT_DAY_DATE_MONTH;
			} else if (localName == ScheduleDataHandler.PAY_DAY_DAY_TAG) {
				mPayDayDay = "";
				mState = State.GET_PAYMENT_DAY_DATE_DAY;
			}
			break;
		}
	}

	/*
	 * Gets be called on closing tags like: </tag>
	 */
	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		super.endElement(namespaceURI, localName, qName);
		localName = localName.intern();
		// Each state leaves only on its own closing tag, so the closing tag of an unknown nested
		// element leaves the state where it was.
		switch (mState) {
		case OUTSIDE_DOCUMENT:
			break;
		case IDLE:
			// Going back to OUTSIDE_DOCUMENT lets a later schedule root start another pass, but
			// the collected lists are never emptied, so reusing the handler adds to the earlier
			// results.
			if (localName == ScheduleDataHandler.SCHEDULE_TAG)
				mState = State.OUTSIDE_DOCUMENT;
			break;
		case GET_SCHEDULER_NAME:
			if (localName == ScheduleDataHandler.SCHEDULE_NAME_TAG)
				mState = State.IDLE;
			break;
        case GET_IS_UNPERIODIC:
            if (localName == ScheduleDataHandler.IS_UNPERIODIC)
                mState = State.IDLE;
            break;
		case GET_ALL_SHIFTS:
            if (localName == ScheduleDataHandler.SHIFT_ARRAY_TAG)
                mState = State.IDLE;
		case GET_SHIFT:
			if (localName == ScheduleDataHandler.SHIFT_TAG) {
				// Any mode other than "0" or "1" becomes "0" before conversion: "2" is stored as
				// 0, and "1" stays 1.
				if (!mCountHoursMode.equals("0") && !mCountHoursMode.equals("1"))
					mCountHoursMode = "0";
				// Text is converted only here, so bad input throws at the closing shift tag.
				// Integer.valueOf throws NumberFormatException for text such as "6 am", and
				// ShiftType.valueOf throws for an unknown type. new Boolean gives true only for
				// "true" in any letter case, so "yes" becomes false.
				mShifts 
				.add(new Shift(
						mShiftName,
						Shift.ShiftType.valueOf(mShiftType),
						new Boolean(mShiftAlarmEnabled),
						Integer.valueOf(mShiftAlarmHour),
						Integer.valueOf(mShiftAlarmMinute),
						Integer.valueOf(mStartTime),
						Integer.valueOf(mEndTime),
						Integer.valueOf(mDayHoursDuration),
						Integer.valueOf(mSwingHoursDuration),
						Integer.valueOf(mNightHoursDuration), 
                        Integer.valueOf(mCountHoursMode),
                        mShiftShortName));
				// Back in the shift list, the next shift tag starts another shift that still holds
				// the field values left from this one.
				mState = State.GET_ALL_SHIFTS;
			}
			break;
		case GET_SHIFT_NAME:
			if (localName == ScheduleDataHandler.SHIFT_NAME_TAG)
				mState = State.GET_SHIFT;
			break;
		case GET_SHIFT_SHORT_NAME:
			if (localName == ScheduleDataHandler.SHIFT_SHORT_NAME_TAG)
				mState = State.GET_SHIFT;
			break;
		case GET_SHIFT_TYPE:
			if (localName == ScheduleDataHandler.SHIFT_TYPE_TAG)
				mState = State.GET_SHIFT;
			break;
		case GET_SHIFT_ALARM_ENABLED:
			if (localName == ScheduleDataHandler.SHIFT_ALARM_ENABLED_TAG)
				mState = State.GET_SHIFT;
			break;
		case GET_SHIFT_ALARM_HOUR:
			if (localName == ScheduleDataHandler.SHIFT_ALARM_HOUR_TAG)
				mState = State.GET_SHIFT;
			break;
		case GET_SHIFT_ALARM_MINUTE:
			if (localName == ScheduleDataHandler.SHIFT_ALARM_MINUTE_TAG)
				mState = State.GET_SHIFT;
			break;
		case GET_START_TIME_TAG:
			if (localName == ScheduleDataHandler.START_TIME_TAG)
				mState = State.GET_SHIFT;
			break;
		case GET_END_TIME_TAG:
			if (localName == ScheduleDataHandler.END_TIME_TAG)
				mState = State.GET_SHIFT;
			break;
		case GET_DAY_HOURS_DURATION_TAG:
			if (localName == ScheduleDataHandler.DAY_HOURS_DURATION_TAG)
				mState = State.GET_SHIFT;
			break;
		case GET_SWING_HOURS_DURATION_TAG:
			if (localName == ScheduleDataHandler.SWING_HOURS_DURATION_TAG)
				mState = State.GET_SHIFT;
			break;
		case GET_NIGHT_HOURS_DURATION_TAG:
			if (localName == ScheduleDataHandler.NIGHT_HOURS_DURATION_TAG)
				mState = State.GET_SHIFT;
			break;
		case GET_COUNT_HOURS_MODE_TAG:
			if (localName == ScheduleDataHandler.COUNT_HOURS_MODE_TAG)
				mState = State.GET_SHIFT;
			break;
        case GET_ALL_BRIGADES:
            if (localName == ScheduleDataHandler.BRIGADES_TAG)
                mState = State.IDLE;
            break;
        case GET_BRIGADE:
            if (localName == ScheduleDataHandler.BRIGADE_TAG) {
                // Parts are converted here, in the order name, year, month, day, so a non-numeric
                // part throws NumberFormatException at the closing brigade tag.
                mBrigades.add(new Brigade(
                        mBrigadeName,
                        Integer.valueOf(mFsdYear),
                        Integer.valueOf(mFsdMonth),
                        Integer.valueOf(mFsdDay)));
                // Back in the brigade list; name and date parts stay as they are until the next
                // brigade's tags clear them.
                mState = State.GET_ALL_BRIGADES;
            }
            break;
        case GET_BRIGADE_NAME:
            if (localName == ScheduleDataHandler.BRIGADE_NAME_TAG)
                mState = State.GET_BRIGADE;
            break;
        case GET_FIRST_SHIFT_DATE:
            if (localName == ScheduleDataHandler.BRIGADE_FIRST_SHIFT_DATE_TAG)
                mState = State.GET_BRIGADE;
            break;
        case GET_FIRST_SHIFT_DATE_YEAR:
            if (localName == ScheduleDataHandler.BR_FSD_YEAR_TAG)
                mState = State.GET_FIRST_SHIFT_DATE;
            break;
        case GET_FIRST_SHIFT_DATE_MONTH:
            if (localName == ScheduleDataHandler.BR_FSD_MONTH_TAG)
                mState = State.GET_FIRST_SHIFT_DATE;
            break;
        case GET_FIRST_SHIFT_DATE_DAY:
            if (localName == ScheduleDataHandler.BR_FSD_DAY_TAG)
                mState = State.GET_FIRST_SHIFT_DATE;
            break;
        case GET_ALL_PAYMENT_DAYS:
            if (localName == ScheduleDataHandler.PAY_DAYS_TAG)
                mState = State.IDLE;
            break;
        case GET_PAYMENT_DAY:
            if (localName == ScheduleDataHandler.PAY_DAY_TAG) {
                // Arguments run date parts first, then repeat mode, then count, whatever order the
                // child elements had. A repeat_type that is not a RepeatMode constant name throws
                // IllegalArgumentException here.
                mPaymentDays.add(new PaymentDay(
                        Integer.valueOf(mPayDayYear),
                        Integer.valueOf(mPayDayMonth),
                        Integer.valueOf(mPayDayDay),
                        PaymentDay.RepeatMode.valueOf(mPayDayRepeatType),
                        Integer.valueOf(mPayDayRepeatCount)));
                mState = State.GET_ALL_PAYMENT_DAYS;
            }
            break;
        case GET_PAYMENT_DAY_REPEAT_TYPE:
            if (localName == ScheduleDataHandler.PAY_DAY_REPEAT_TYPE_TAG)
                mState = State.GET_PAYMENT_DAY;
            break;
        case GET_PAYMENT_DAY_REPEAT_COUNT:
            if (localName == ScheduleDataHandler.PAY_DAY_REPEAT_COUNT_TAG)
                mState = State.GET_PAYMENT_DAY;
            break;

        case GET_PAYMENT_DAY_DATE:
            if (localName == ScheduleDataHandler.PAY_DAY_DATE_TAG)
                mState = State.GET_PAYMENT_DAY;
            break;
        case GET_PAYMENT_DAY_DATE_YEAR:
            if (localName == ScheduleDataHandler.PAY_DAY_YEAR_TAG)
                mState = State.GET_PAYMENT_DAY_DATE;
            break;
        case GET_PAYMENT_DAY_DATE_MONTH:
            if (localName == ScheduleDataHandler.PAY_DAY_MONTH_TAG)
                mState = State.GET_PAYMENT_DAY_DATE;
            break;
        case GET_PAYMENT_DAY_DATE_DAY:
            if (localName == ScheduleDataHandler.PAY_DAY_DAY_TAG)
                mState = State.GET_PAYMENT_DAY_DATE;
            break;
		}
	}

	/*
	 * Gets be called on the following structure: <tag>characters</tag>
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// A parser may split one element's text over several calls, which is why leaf fields
		// append. Whitespace at the edges of the whole text is dropped, while whitespace between
		// chunks is kept: "1 " followed by "бригада" is stored as "1 бригада".
		String chars = new String(ch, start, length);
		// trim drops every leading and trailing char up to U+0020, so tabs, newlines and control
		// chars all count as whitespace here.
		String text = chars.trim();
		if (text.length() > 0) {
			// The trimmed text starts with a non-whitespace char, so its first occurrence begins
			// right after the leading whitespace, and lead equals that whitespace's length; for "
			// ab " lead is 2.
			int lead = chars.indexOf(text);
			// Leading whitespace is kept only when this element already has text. With pending " "
			// and chunk "\nx", the prefix is " \n" and the piece appended is " \nx"; on the first
			// text chunk pending is null and the prefix is empty.
			String prefix = mPendingWhitespace == null ? "" : mPendingWhitespace + chars.substring(0, lead);
			// Trailing whitespace is held back rather than appended, so it is lost if no more text
			// arrives before the next tag opens.
			mPendingWhitespace = chars.substring(lead + text.length());
			chars = prefix + text;
		} else {
			// A whitespace-only chunk adds to the held whitespace only after the element has text.
			// Whitespace before the first text is therefore lost while whitespace between text
			// survives: chunks "a", "  ", "b" give "a  b".
			if (mPendingWhitespace != null)
				mPendingWhitespace += chars;
			chars = text;
		}

		// Only leaf states have a case; text in a container state, such as the indentation between
		// shift children, matches no case and is dropped.
		switch (mState) {
		case OUTSIDE_DOCUMENT:
			break;
		case IDLE:
			break;
		case GET_SCHEDULER_NAME:
			mSchedulerName += chars;
			break;
        case GET_IS_UNPERIODIC:
            isUnPeriodic += chars;
            break;
		case GET_SHIFT_NAME:
			mShiftName += chars;
			break;
		case GET_SHIFT_SHORT_NAME:
			mShiftShortName += chars;
			break;
		case GET_SHIFT_TYPE:
			mShiftType += chars;
			break;
		case GET_SHIFT_ALARM_ENABLED:
			mShiftAlarmEnabled += chars;
			break;
		case GET_SHIFT_ALARM_HOUR:
			mShiftAlarmHour += chars;
			break;
		case GET_SHIFT_ALARM_MINUTE:
			mShiftAlarmMinute += chars;
			break;
		case GET_START_TIME_TAG:
			mStartTime += chars;
			break;
		case GET_END_TIME_TAG:
			mEndTime += chars;
			break;
		case GET_DAY_HOURS_DURATION_TAG:
			mDayHoursDuration += chars;
			break;
		case GET_SWING_HOURS_DURATION_TAG:
			mSwingHoursDuration += chars;
			break;
		case GET_NIGHT_HOURS_DURATION_TAG:
			mNightHoursDuration += chars;
			break;
		case GET_COUNT_HOURS_MODE_TAG:
            // Unlike the other fields, this one replaces its value instead of appending. The
            // literal text "null" or a whitespace-only chunk leaves the value before it, at first
            // the "0" set by startElement, so it still passes the check at the closing shift tag.
            if (!chars.equals("null") && chars.length() > 0)
			    mCountHoursMode = chars;
			break;
		    case GET_BRIGADE_NAME:
                mBrigadeName += chars;
                break;
            case GET_FIRST_SHIFT_DATE_YEAR:
                mFsdYear += chars;
                break;
            case GET_FIRST_SHIFT_DATE_MONTH:
                mFsdMonth += chars;
                break;
            case GET_FIRST_SHIFT_DATE_DAY:
                mFsdDay += chars;
                break;
            case GET_PAYMENT_DAY_REPEAT_TYPE:
                mPayDayRepeatType += chars;
                break;
            case GET_PAYMENT_DAY_REPEAT_COUNT:
                mPayDayRepeatCount += chars;
                break;
            case GET_PAYMENT_DAY_DATE_YEAR:
                mPayDayYear += chars;
                break;
            case GET_PAYMENT_DAY_DATE_MONTH:
                mPayDayMonth += chars;
                break;
            case GET_PAYMENT_DAY_DATE_DAY:
                mPayDayDay += chars;
                break;
		}
	}

	// //////////////////////////// getter methods ////////////////////////////

	public ArrayList<Shift> getShiftArray() {
		// Returns the handler's own list rather than a copy, so changes by the caller show in the
		// handler; it is empty if no shift element closed.
		return mShifts;
	}

    public  ArrayList<PaymentDay> getPaymentDays() {
        return mPaymentDays;
    }

    /**
     * Returns the live set; brigades come in the order they were first added.
     */
    public LinkedHashSet<Brigade> getBrigadeArray() { return mBrigades; }

	public String getScheduleName() {
		// Null if the document had no name element directly under schedule.
		return mSchedulerName;
	}

    public boolean isUnPeriodic() {
        // parseBoolean is true only for "true" in any letter case, so the empty default and text
        // such as "1" both give false.
        return java.lang.Boolean.parseBoolean(isUnPeriodic);
    }

}
