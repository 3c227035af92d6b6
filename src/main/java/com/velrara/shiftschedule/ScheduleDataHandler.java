/*
 * Builds a schedule name, a list of shifts, a set of brigades and a list of payment days from a
 * schedule XML document read through SAX callbacks. All three callbacks steer by the single field
 * mState. startElement moves it one level deeper and clears the text buffer of a leaf element.
 * characters appends text to the buffer that the current state selects, and endElement trims that
 * buffer and moves back up. When a shift, brigade or payment_day element closes, the buffered
 * strings are converted to numbers or enum constants and one object is added to its collection,
 * which the getters expose once parsing has finished.
 */
package com.velrara.shiftschedule;

import com.velrara.shiftschedulelib.Brigade;
import com.velrara.shiftschedulelib.PaymentDay;
import com.velrara.shiftschedulelib.Shift;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A tag name is matched against the current state only, not against the element's depth, so
 * "name", "year", "month" and "day" stand for different fields. For example, "name" is the
 * schedule name in IDLE, the shift name in GET_SHIFT and the brigade name in GET_BRIGADE. An
 * element whose name does not fit the current state changes no state on start or end, and its text
 * is dropped unless the state is a leaf one, where it joins that leaf's buffer.
 */
public class ScheduleDataHandler extends DefaultHandler {
	private static final String TAG = "ScheduleDataHandler";
	private static final boolean DEBUG = false;
	
	public static final String SCHEDULE_TAG = "schedule";
	public static final String SCHEDULE_NAME_TAG = "name";
	
	public static final String SHIFT_ARRAY_TAG = "shift_array";
	public static final String SHIFT_TAG = "shift";
	public static final String SHIFT_NAME_TAG = "name";
	public static final String SHIFT_TYPE_TAG = "type";
	public static final String START_TIME_TAG = "start_time";
	public static final String END_TIME_TAG = "end_time";
	public static final String DAY_HOURS_DURATION_TAG = "day_hours_duration";
	public static final String SWING_HOURS_DURATION_TAG = "swing_hours_duration";
	public static final String NIGHT_HOURS_DURATION_TAG = "night_hours_duration";
	public static final String COUNT_HOURS_MODE_TAG = "count_hours_mode";
	public static final String SHIFT_ALARM_ENABLED_TAG = "alarm_enabled";
	public static final String SHIFT_ALARM_HOUR_TAG = "alarm_hour";
	public static final String SHIFT_ALARM_MINUTE_TAG = "alarm_minute";
	
	public static final String BRIGADES_TAG = "brigades";
	public static final String BRIGADE_TAG = "brigade";
	public static final String BRIGADE_NAME_TAG = "name";
	public static final String BRIGADE_FIRST_SHIFT_DATE_TAG = "first_shift_date";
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
	 * One constant per nesting position. IDLE, GET_ALL_SHIFTS, GET_SHIFT, GET_ALL_BRIGADES,
	 * GET_BRIGADE, GET_FIRST_SHIFT_DATE, GET_ALL_PAYMENT_DAYS, GET_PAYMENT_DAY and
	 * GET_PAYMENT_DAY_DATE only route child tags. Every other GET_ state is a leaf whose text
	 * characters() collects, and OUTSIDE_DOCUMENT holds before the schedule root opens and after
	 * it closes.
	 */
	enum State {
		OUTSIDE_DOCUMENT,
		IDLE,
		GET_SCHEDULER_NAME,
		GET_ALL_SHIFTS,
		GET_SHIFT,
		GET_SHIFT_NAME,
		GET_SHIFT_TYPE,
		GET_SHIFT_ALARM_ENABLED,
		GET_SHIFT_ALARM_HOUR,
		GET_SHIFT_ALARM_MINUTE,
		GET_START_TIME_TAG, 
		GET_END_TIME_TAG, 
		GET_DAY_HOURS_DURATION_TAG, 
		GET_SWING_HOURS_DURATION_TAG, 
		GET_NIGHT_HOURS_DURATION_TAG, 
		GET_COUNT_HOURS_MODE_TAG,
		GET_ALL_BRIGADES,
		GET_BRIGADE,
		GET_BRIGADE_NAME,
		GET_FIRST_SHIFT_DATE,
		GET_FIRST_SHIFT_DATE_YEAR,
		GET_FIRST_SHIFT_DATE_MONTH,
		GET_FIRST_SHIFT_DATE_DAY,
		GET_ALL_PAYMENT_DAYS,
		GET_PAYMENT_DAY,
		GET_PAYMENT_DAY_REPEAT_TYPE,
		GET_PAYMENT_DAY_REPEAT_COUNT,
		GET_PAYMENT_DAY_DATE,
		GET_PAYMENT_DAY_DATE_YEAR,
		GET_PAYMENT_DAY_DATE_MONTH,
		GET_PAYMENT_DAY_DATE_DAY
	}
	
	/**
	 * startDocument and endDocument leave this alone, so a handler used for a second parse starts
	 * from whatever state the first one ended in and adds to the same collections.
	 */
	private State mState = State.OUTSIDE_DOCUMENT;
	/**
	 * Filled in document order, one entry per closed shift element.
	 */
	private ArrayList<Shift> mShifts;
	private ArrayList<PaymentDay> mPaymentDays;
	/**
	 * Keeps brigades in insertion order; a brigade is left out only if Brigade's equals and
	 * hashCode treat it as equal to one already added.
	 */
	private LinkedHashSet<Brigade> mBrigades;
	/**
	 * The constructor does not set this, so it stays null until a name element opens while the
	 * state is IDLE.
	 */
	private String mSchedulerName;
	/**
	 * Per-shift text buffers. A buffer is cleared only when its own element opens, so a shift that
	 * omits an element reuses the text left by the previous shift, or the constructor default for
	 * the first shift; name and type have no default and start as null.
	 */
	private String mShiftName;
	private String mShiftType;
	private String mShiftAlarmEnabled;
	private String mShiftAlarmHour;
	private String mShiftAlarmMinute;
	private String mStartTime;
	private String mEndTime;
	private String mDayHoursDuration;
	private String mSwingHoursDuration;
	private String mNightHoursDuration;
	private String mCountHoursMode;

	/**
	 * Brigade buffers follow the same carry-over rule. Before any brigade the date parts are null,
	 * which Integer.valueOf rejects with NumberFormatException.
	 */
	private String mBrigadeName;
	private String mFsdYear;
	private String mFsdMonth;
	private String mFsdDay;

	/**
	 * Payment-day buffers, carried over between payment days in the same way. The date parts are
	 * filled inside payment_day_date, while the repeat fields sit directly inside payment_day.
	 */
	private String mPayDayYear;
	private String mPayDayMonth;
	private String mPayDayDay;
	private String mPayDayRepeatType;
	private String mPayDayRepeatCount;

    /**
     * Creates empty collections and gives the numeric and boolean shift buffers default text, so a
     * first shift that omits those elements can still be converted at its end tag.
     */
    public ScheduleDataHandler() {
    	// Initialize
    	mShifts = new ArrayList<Shift>();
    	mPaymentDays = new ArrayList<PaymentDay>();
    	mBrigades = new LinkedHashSet<Brigade>();
    	
    	// Example: a first shift with no alarm, time, duration or mode elements is built with the
    	// alarm off at hour 6, minute 0, and with every time, duration and the mode equal to 0.
    	mShiftAlarmEnabled = "false";
    	mShiftAlarmHour = "6";
    	mShiftAlarmMinute = "0";
    	mStartTime = "0";
    	mEndTime = "0";
    	mDayHoursDuration = "0";
    	mSwingHoursDuration = "0";
    	mNightHoursDuration = "0";
    	mCountHoursMode = "0";
    }

    /**
     * @param ch
     *            The characters.
     * @param start
     *            The start position in the character array.
     * @param length
     *            The number of characters to use from the character array.
     * @throws SAXException
     *             Any SAX exception, possibly wrapping another exception.
     * @see org.xml.sax.ContentHandler#characters(char[], int, int)
     */
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {

    	// The parser may deliver one element's text in several calls, so the fields append to a
    	// string that was reset to "" at the element's start tag, and are trimmed at its end tag.
    	String data = new String(ch, start, length);
    	
    	// Only leaf states collect text. In container states such as GET_SHIFT, the whitespace
    	// between child elements reaches the default branch and is dropped, so indentation never
    	// enters a buffer.
    	switch (mState) {
    	case GET_SCHEDULER_NAME:
    		mSchedulerName += data;
    		break;
    	case GET_SHIFT_NAME:
    		mShiftName += data;
    		break;
    	case GET_SHIFT_TYPE:
    		mShiftType += data;
    		break;
    	case GET_SHIFT_ALARM_ENABLED:
        	mShiftAlarmEnabled += data;
    		break;
    	case GET_SHIFT_ALARM_HOUR:
    		mShiftAlarmHour += data;
    		break;
    	case GET_SHIFT_ALARM_MINUTE:
    		mShiftAlarmMinute += data;
    		break;
    	case GET_START_TIME_TAG:
    		mStartTime += data;
    		break;
    	case GET_END_TIME_TAG:
    		mEndTime += data;
    		break;
    	case GET_DAY_HOURS_DURATION_TAG:
    		mDayHoursDuration += data;
    		break;
    	case GET_SWING_HOURS_DURATION_TAG:
    		mSwingHoursDuration += data;
    		break;
    	case GET_NIGHT_HOURS_DURATION_TAG:
    		mNightHoursDuration += data;
    		break;
    	case GET_COUNT_HOURS_MODE_TAG:
    		// An empty or "null" text is turned into mode 0 at the end tag.
    		mCountHoursMode += data;
    		break;
    	case GET_BRIGADE_NAME:
    		mBrigadeName += data;
    		break;
    	case GET_FIRST_SHIFT_DATE_YEAR:
    		mFsdYear += data;
    		break;
    	case GET_FIRST_SHIFT_DATE_MONTH:
    		mFsdMonth += data;
    		break;
    	case GET_FIRST_SHIFT_DATE_DAY:
    		mFsdDay += data;
    		break;
    	case GET_PAYMENT_DAY_REPEAT_TYPE:
    		mPayDayRepeatType += data;
    		break;
    	case GET_PAYMENT_DAY_REPEAT_COUNT:
    		mPayDayRepeatCount += data;
    		break;
    	case GET_PAYMENT_DAY_DATE_YEAR:
    		mPayDayYear += data;
    		break;
    	case GET_PAYMENT_DAY_DATE_MONTH:
    		mPayDayMonth += data;
    		break;
    	case GET_PAYMENT_DAY_DATE_DAY:
    		mPayDayDay += data;
    		break;
		default:
			break;
    	}
    }

    /**
     * @throws SAXException
     *             Any SAX exception, possibly wrapping another exception.
     * @see org.xml.sax.ContentHandler#startDocument()
     */
    @Override
    public void startDocument() throws SAXException {
    }

    /**
     * @throws SAXException
     *             Any SAX exception, possibly wrapping another exception.
     * @see org.xml.sax.ContentHandler#endDocument()
     */
    @Override
    public void endDocument() throws SAXException {
    }

    /**
     * @param namespaceURI
     *            The Namespace URI, or the empty string if the element has no
     *            Namespace URI or if Namespace processing is not being
     *            performed.
     * @param localName
     *            The local name (without prefix), or the empty string if
     *            Namespace processing is not being performed.
     * @param qName
     *            The qualified name (with prefix), or the empty string if
     *            qualified names are not available.
     * @throws SAXException
     *             Any SAX exception, possibly wrapping another exception.
     * @see org.xml.sax.ContentHandler#endElement(java.lang.String,
     *      java.lang.String, java.lang.String)
     */
    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        super.endElement(namespaceURI, localName, qName);

    	// Element names are compared with ==, i.e. by reference, so the name is interned first to
    	// be the same String instance as these constants.
    	localName = localName.intern();
    	// Each case acts only on the end tag of the element its state stands for. Any other end
    	// tag, such as that of a nested element that was not tracked on start, leaves the state as
    	// it is.
    	switch (mState) {
    	case OUTSIDE_DOCUMENT:
    		break;
    	case IDLE:
    		// Closing the root returns to the start state, where only a new schedule start tag is
    		// acted on.
    		if (localName == SCHEDULE_TAG) {
    			mState = State.OUTSIDE_DOCUMENT;
    		}
    		break;
    	case GET_SCHEDULER_NAME:
    		if (localName == SCHEDULE_NAME_TAG) {
    			// trim removes the spaces and line breaks around the text, so pretty-printed XML
    			// yields the bare value.
    			mSchedulerName = mSchedulerName.trim();
    			mState = State.IDLE;
    		}
    		break;
    	case GET_ALL_SHIFTS:
    		// Closing shift_array returns to IDLE. Any other end tag falls into the GET_SHIFT
    		// case, so a shift end tag is handled the same in either state.
    		if (localName == SHIFT_ARRAY_TAG) {
    			mState = State.IDLE;
    			break;
    		}	
    		// No 'break' here
    	case GET_SHIFT:
    		if (localName == SHIFT_TAG) {
    			// Only count hours modes 0 and 1 are known, anything else falls back to 0
    			if (mCountHoursMode.equals("0") || mCountHoursMode.equals("1")) {
    				// Do nothing
    			} else {
    				mCountHoursMode = "0";
    			}
    			
    			// Each buffered string is converted here. ShiftType.valueOf needs the exact
    			// constant name and throws IllegalArgumentException otherwise, and new Boolean
    			// gives true only for "true" in any letter case. Each Integer.valueOf throws
    			// NumberFormatException on text that is not a whole number. None of these
    			// exceptions is caught here, so they leave endElement. Example: start_time text "
    			// 8 " was trimmed to "8" and becomes 8.
    			mShifts.add(new Shift(
    				mShiftName, 
    				Shift.ShiftType.valueOf(mShiftType),
    				(new Boolean(mShiftAlarmEnabled)).booleanValue(),
    				Integer.valueOf(mShiftAlarmHour),
    				Integer.valueOf(mShiftAlarmMinute),
    				Integer.valueOf(mStartTime),
    				Integer.valueOf(mEndTime),
    				Integer.valueOf(mDayHoursDuration),
    				Integer.valueOf(mSwingHoursDuration),
    				Integer.valueOf(mNightHoursDuration),
    				Integer.valueOf(mCountHoursMode)
    			));
    			// Back to the array state, so the next shift start tag is recognised and the
    			// buffers keep their values for it.
    			mState = State.GET_ALL_SHIFTS;
    		}
    		break;
    	case GET_SHIFT_NAME:
    		if (localName == SHIFT_NAME_TAG) {
    			// Returning to GET_SHIFT lets the next sibling field open. Every shift field below
    			// follows the same trim-then-return step.
    			mShiftName = mShiftName.trim();
    			mState = State.GET_SHIFT;
    		}
    		break;


    	case GET_SHIFT_TYPE:
    		if (localName == SHIFT_TYPE_TAG) {
    			mShiftType = mShiftType.trim();
    			mState = State.GET_SHIFT;
    		}
    		break;
    	case GET_SHIFT_ALARM_ENABLED:
    		if (localName == SHIFT_ALARM_ENABLED_TAG) {
    			mShiftAlarmEnabled = mShiftAlarmEnabled.trim();
    			mState = State.GET_SHIFT;
    		}
    		break;
    	case GET_SHIFT_ALARM_HOUR: 
    		if (localName == SHIFT_ALARM_HOUR_TAG) {
    			mShiftAlarmHour = mShiftAlarmHour.trim();
    			mState = State.GET_SHIFT;
    		}
    		break;
    	case GET_SHIFT_ALARM_MINUTE:
    		if (localName == SHIFT_ALARM_MINUTE_TAG) {
    			mShiftAlarmMinute = mShiftAlarmMinute.trim();
    			mState = State.GET_SHIFT;
    		}
    		break;
    	case GET_START_TIME_TAG:
    		if (localName == START_TIME_TAG) {
    			mStartTime = mStartTime.trim();
    			mState = State.GET_SHIFT;
    		}
    		break;
    	case GET_END_TIME_TAG:
    		if (localName == END_TIME_TAG) {
    			mEndTime = mEndTime.trim();
    			mState = State.GET_SHIFT;
    		}
    		break;
    	case GET_DAY_HOURS_DURATION_TAG:
    		if (localName == DAY_HOURS_DURATION_TAG) {
    			mDayHoursDuration = mDayHoursDuration.trim();
    			mState = State.GET_SHIFT;
    		}
    		break;
    	case GET_SWING_HOURS_DURATION_TAG:
    		if (localName == SWING_HOURS_DURATION_TAG) {
    			mSwingHoursDuration = mSwingHoursDuration.trim();
    			mState = State.GET_SHIFT;
    		}
    		break;
    	case GET_NIGHT_HOURS_DURATION_TAG:
    		if (localName == NIGHT_HOURS_DURATION_TAG) {
    			mNightHoursDuration = mNightHoursDuration.trim();
    			mState = State.GET_SHIFT;
    		}
    		break;
    	case GET_COUNT_HOURS_MODE_TAG:
    		if (localName == COUNT_HOURS_MODE_TAG) {
    			// Trimming comes first, so whitespace-only text becomes "" and " null " becomes
    			// "null", and both are caught by the test below.
    			mCountHoursMode = mCountHoursMode.trim();
    			if (mCountHoursMode.length() == 0 || mCountHoursMode.equals("null")) {
    				mCountHoursMode = "0";
    			}
    			mState = State.GET_SHIFT;
    		}
    		break;




    	case GET_ALL_BRIGADES:
    		// Closing brigades returns to IDLE. There is no fall-through here, so a brigade end
    		// tag is acted on only in GET_BRIGADE.
    		if (localName == BRIGADES_TAG) {
    			mState = State.IDLE;
    		}	
    		break;
    	case GET_BRIGADE:
    		if (localName == BRIGADE_TAG) {
    			// The three date strings come from the first_shift_date child and are converted
    			// only now; each Integer.valueOf throws NumberFormatException on text that is not
    			// a whole number. Example: day text " 07 " trims to "07", which gives 7.
    			mBrigades.add(new Brigade(
    				mBrigadeName, 
    				Integer.valueOf(mFsdYear),
    				Integer.valueOf(mFsdMonth),
    				Integer.valueOf(mFsdDay)
    			));
    			// Back to the brigades state, where the next brigade start tag is recognised.
    			mState = State.GET_ALL_BRIGADES;
    		}
    		break;
    	case GET_BRIGADE_NAME:
    		if (localName == BRIGADE_NAME_TAG) {
    			mBrigadeName = mBrigadeName.trim();
    			mState = State.GET_BRIGADE;
    		}
    		break;


    	case GET_FIRST_SHIFT_DATE:
    		if (localName == BRIGADE_FIRST_SHIFT_DATE_TAG) {
    			// Closing first_shift_date only moves back to the brigade level. The year, month
    			// and day stay in their buffers until the brigade itself closes.
    			mState = State.GET_BRIGADE;
    		}
    		break;
    	case GET_FIRST_SHIFT_DATE_YEAR:
    		if (localName == BR_FSD_YEAR_TAG) {
    			mFsdYear = mFsdYear.trim();
    			mState = State.GET_FIRST_SHIFT_DATE;
    		}
    		break;
    	case GET_FIRST_SHIFT_DATE_MONTH:
    		if (localName == BR_FSD_MONTH_TAG) {
    			mFsdMonth = mFsdMonth.trim();
    			mState = State.GET_FIRST_SHIFT_DATE;
    		}
    		break;
    	case GET_FIRST_SHIFT_DATE_DAY:
    		if (localName == BR_FSD_DAY_TAG) {
    			mFsdDay = mFsdDay.trim();
    			mState = State.GET_FIRST_SHIFT_DATE;
    		}
    		break;





    	case GET_ALL_PAYMENT_DAYS:
    		// Closing payment_days returns to IDLE, so another top-level section can follow.
    		if (localName == PAY_DAYS_TAG) {
    			mState = State.IDLE;
    		}	
    		break;
    	case GET_PAYMENT_DAY:
    		if (localName == PAY_DAY_TAG) {
    			// RepeatMode.valueOf needs the trimmed repeat_type text to equal a constant name
    			// exactly and throws IllegalArgumentException otherwise. The year, month, day and
    			// repeat count fail with NumberFormatException on text that is not a whole number.
    			mPaymentDays.add(new PaymentDay(
    				Integer.valueOf(mPayDayYear),
    				Integer.valueOf(mPayDayMonth),
    				Integer.valueOf(mPayDayDay),
    				PaymentDay.RepeatMode.valueOf(mPayDayRepeatType),
    				Integer.valueOf(mPayDayRepeatCount)
    			));
    			mState = State.GET_ALL_PAYMENT_DAYS;
    		}
    		break;

    	case GET_PAYMENT_DAY_REPEAT_TYPE:
    		if (localName == PAY_DAY_REPEAT_TYPE_TAG) {
    			mPayDayRepeatType = mPayDayRepeatType.trim();
    			mState = State.GET_PAYMENT_DAY;
    		}
    		break;
    	case GET_PAYMENT_DAY_REPEAT_COUNT:
    		if (localName == PAY_DAY_REPEAT_COUNT_TAG) {
    			mPayDayRepeatCount = mPayDayRepeatCount.trim();
    			mState = State.GET_PAYMENT_DAY;
    		}
    		break;


    	case GET_PAYMENT_DAY_DATE:
    		if (localName == PAY_DAY_DATE_TAG) {
    			// Like first_shift_date, closing payment_day_date only moves up a level. The date
    			// parts are used when payment_day closes.
    			mState = State.GET_PAYMENT_DAY;
    		}
    		break;
    	case GET_PAYMENT_DAY_DATE_YEAR:
    		if (localName == PAY_DAY_YEAR_TAG) {
    			mPayDayYear = mPayDayYear.trim();
    			mState = State.GET_PAYMENT_DAY_DATE;
    		}
    		break;
    	case GET_PAYMENT_DAY_DATE_MONTH:
    		if (localName == PAY_DAY_MONTH_TAG) {
    			mPayDayMonth = mPayDayMonth.trim();
    			mState = State.GET_PAYMENT_DAY_DATE;
    		}
    		break;
    	case GET_PAYMENT_DAY_DATE_DAY:
    		if (localName == PAY_DAY_DAY_TAG) {
    			mPayDayDay = mPayDayDay.trim();
    			mState = State.GET_PAYMENT_DAY_DATE;
    		}
    		break;

		}
    }
    
    /**
     * @param namespaceURI
     *            The Namespace URI, or the empty string if the element has no
     *            Namespace URI or if Namespace processing is not being
     *            performed.
     * @param localName
     *            The local name (without prefix), or the empty string if
     *            Namespace processing is not being performed.
     * @param qName
     *            The qualified name (with prefix), or the empty string if
     *            qualified names are not available.
     * @param atts
     *            The attributes attached to the element. If there are no
     *            attributes, it shall be an empty Attributes object.
     * @throws SAXException
     *             Any SAX exception, possibly wrapping another exception.
     * @see #characters(char[], int, int)
     * @see org.xml.sax.ContentHandler#startElement(java.lang.String,
     *      java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public void startElement(String namespaceURI, String localName,
        String qName, Attributes atts) throws SAXException {

    	// The parameter docs say localName is empty when namespace processing is off. In that case
    	// no tag constant matches, the state never leaves OUTSIDE_DOCUMENT and nothing is
    	// collected.
    	localName = localName.intern();
    	// Each case opens only the children allowed at the current level. Opening a leaf first
    	// clears its buffer to "", so characters() appends to an empty string rather than to the
    	// previous element's value.
    	switch (mState) {
    	case OUTSIDE_DOCUMENT:
    		if (localName == SCHEDULE_TAG) {
    			mState = State.IDLE;
    		}
    		break;
    	case IDLE:
    		// A "name" element inside shift or brigade is not caught here, because those elements
    		// put the handler in a different state first.
    		if (localName == SCHEDULE_NAME_TAG) {
    			mSchedulerName = "";
    			mState = State.GET_SCHEDULER_NAME;
    		} else if (localName == SHIFT_ARRAY_TAG) {
    			mState = State.GET_ALL_SHIFTS;
    		} else if (localName == BRIGADES_TAG) {
    			mState = State.GET_ALL_BRIGADES;
    		} else if (localName == PAY_DAYS_TAG) {
    			mState = State.GET_ALL_PAYMENT_DAYS;
    		}
    		break;
    	case GET_ALL_SHIFTS:
    		if (localName == SHIFT_TAG) {
    			mState = State.GET_SHIFT;
    		}
    		break;
    	case GET_SHIFT:
    		if (localName == SHIFT_NAME_TAG) {
    			mShiftName = "";
    			mState = State.GET_SHIFT_NAME;
    		} else if (localName == SHIFT_TYPE_TAG) {
    			mShiftType = "";
    			mState = State.GET_SHIFT_TYPE;
    		} else if (localName == SHIFT_ALARM_ENABLED_TAG) {
    			mShiftAlarmEnabled = "";
    			mState = State.GET_SHIFT_ALARM_ENABLED;
    		} else if (localName == SHIFT_ALARM_HOUR_TAG) {
    			mShiftAlarmHour = "";
    			mState = State.GET_SHIFT_ALARM_HOUR;
    		} else if (localName == SHIFT_ALARM_MINUTE_TAG) {
    			mShiftAlarmMinute = "";
    			mState = State.GET_SHIFT_ALARM_MINUTE;
    		} else if (localName == START_TIME_TAG) {
    			mStartTime = "";
    			mState = State.GET_START_TIME_TAG;
    		} else if (localName == END_TIME_TAG) {
    			mEndTime = "";
    			mState = State.GET_END_TIME_TAG;
    		} else if (localName == DAY_HOURS_DURATION_TAG) {
    			mDayHoursDuration = "";
    			mState = State.GET_DAY_HOURS_DURATION_TAG;
    		} else if (localName == SWING_HOURS_DURATION_TAG) {
    			mSwingHoursDuration = "";
    			mState = State.GET_SWING_HOURS_DURATION_TAG;
    		} else if (localName == NIGHT_HOURS_DURATION_TAG) {
    			mNightHoursDuration = "";
    			mState = State.GET_NIGHT_HOURS_DURATION_TAG;
    		} else if (localName == COUNT_HOURS_MODE_TAG) {
    			// Reset to "" so the chunks append. An empty or "null" element gives mode 0 at the end tag.
    			mCountHoursMode = "";
    			mState = State.GET_COUNT_HOURS_MODE_TAG;
    		}
    		break;



    	case GET_ALL_BRIGADES:
    		if (localName == BRIGADE_TAG) {
    			mState = State.GET_BRIGADE;
    		}
    		break;
    	case GET_BRIGADE:
    		if (localName == BRIGADE_NAME_TAG) {
    			mBrigadeName = "";
    			mState = State.GET_BRIGADE_NAME;
    		} else if (localName == BRIGADE_FIRST_SHIFT_DATE_TAG) {
    			// first_shift_date carries no text of its own, so no buffer is cleared; only its
    			// year, month and day children reset theirs.
    			mState = State.GET_FIRST_SHIFT_DATE;
    		}
    		break;

    	case GET_FIRST_SHIFT_DATE:
    		if (localName == BR_FSD_YEAR_TAG) {
    			mFsdYear = "";
    			mState = State.GET_FIRST_SHIFT_DATE_YEAR;
    		} else if (localName == BR_FSD_MONTH_TAG) {
    			mFsdMonth = "";
    			mState = State.GET_FIRST_SHIFT_DATE_MONTH;
    		} else if (localName == BR_FSD_DAY_TAG) {
    			mFsdDay = "";
    			mState = State.GET_FIRST_SHIFT_DATE_DAY;
    		}
    		break;

    	
    	case GET_ALL_PAYMENT_DAYS:
    		if (localName == PAY_DAY_TAG) {
    			mState = State.GET_PAYMENT_DAY;
    		}
    		break;
    	case GET_PAYMENT_DAY:
    		if (localName == PAY_DAY_REPEAT_TYPE_TAG) {
    			mPayDayRepeatType = "";
    			mState = State.GET_PAYMENT_DAY_REPEAT_TYPE;
    		} else if (localName == PAY_DAY_REPEAT_COUNT_TAG) {
    			mPayDayRepeatCount = "";
    			mState = State.GET_PAYMENT_DAY_REPEAT_COUNT;
    		} else if (localName == PAY_DAY_DATE_TAG) {
    			mState = State.GET_PAYMENT_DAY_DATE;
    		}
    		break;

    	case GET_PAYMENT_DAY_DATE:
    		if (localName == PAY_DAY_YEAR_TAG) {
    			mPayDayYear = "";
    			mState = State.GET_PAYMENT_DAY_DATE_YEAR;
    		} else if (localName == PAY_DAY_MONTH_TAG) {
    			mPayDayMonth = "";
    			mState = State.GET_PAYMENT_DAY_DATE_MONTH;
    		} else if (localName == PAY_DAY_DAY_TAG) {
    			mPayDayDay = "";
    			mState = State.GET_PAYMENT_DAY_DATE_DAY;
    		}
    		break;
    	// Leaf states land here. An element nested inside a leaf is not tracked, and its text
    	// joins the leaf's buffer.
    	default:
    		break;
    	}
    }

    /**
     * Returns the field itself, so changes the caller makes show up in the handler and later
     * parsing adds to the list the caller holds.
     */
    public ArrayList<Shift> getShiftArray() {
    	return mShifts;
    }

    /**
     * Also the live list, filled in the order payment_day elements close.
     */
    public ArrayList<PaymentDay> getPaymentDays() {
    	return mPaymentDays;
    }

    /**
     * The live set, whose iteration order is the order brigades were first added.
     */
    public LinkedHashSet<Brigade> getBrigadeArray() {
    	return mBrigades;
    }

    /**
     * Null if no name element was seen while the state was IDLE; otherwise the trimmed text.
     */
    public String getScheduleName() {
    	return mSchedulerName;
    }

}
