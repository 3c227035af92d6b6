/*
 * Parses a schedule XML document through SAX callbacks into a list of shifts, an ordered set of
 * brigades, a list of payment days, a schedule name and an unperiodic flag. One state field drives
 * all three callbacks. startElement moves the state down into an element it recognises and clears
 * that element's text buffer. characters appends trimmed text to whichever buffer the current
 * state names. endElement moves the state back up and builds a Shift, Brigade or PaymentDay from
 * the buffered strings when its closing tag arrives. The getters return the collections as filled
 * so far, so they are complete only after the parse ends.
 */
package com.velrara.shiftschedulelib;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ScheduleDataHandler2 extends DefaultHandler
{
				/**
				 * One state for each element the parser can be inside. Each leaf state names the
				 * string field that characters fills, and each container state fixes which child
				 * tag names startElement accepts. A start tag that is not accepted in the current
				 * state leaves the state unchanged.
				 */
				enum State {
								OUTSIDE_DOCUMENT,
								IDLE,
								GET_SCHEDULER_NAME,
								GET_IS_UNPERIODIC,
								GET_ALL_SHIFTS,
								GET_SHIFT,
								GET_SHIFT_NAME,
								GET_SHIFT_SHORT_NAME,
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
								GET_BRIGADE_SHORT_NAME,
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
				 * Only a schedule start tag leaves this initial state, so anything before that tag
				 * is skipped.
				 */
				private State mState = State.OUTSIDE_DOCUMENT;
				private String mSchedulerName;
				/**
				 * Stays empty when the is_unperiodic element is absent, and isUnPeriodic reads
				 * empty text as false.
				 */
				private String isUnPeriodic = "";
				private String mShiftName;
				private String mShiftShortName = "";
				/**
				 * Starts null, so a shift with no type element makes ShiftType.valueOf(null) throw
				 * NullPointerException, which endElement reports as a SAXException.
				 */
				private String mShiftType;
				/**
				 * These defaults apply only until their element first appears. Each field is reset
				 * only when its own element starts, so a later shift that omits an element keeps
				 * the value from an earlier shift.
				 */
				private String mShiftAlarmEnabled = "false";
				private String mShiftAlarmHour = "6";
				private String mShiftAlarmMinute = "0";
				private String mStartTime = "0";
				private String mEndTime = "0";
				private String mDayHoursDuration = "0";
				private String mSwingHoursDuration = "0";
				private String mNightHoursDuration = "0";
				/**
				 * Only "0" or "1" ever reaches the Shift constructor; endElement replaces anything
				 * else with "0".
				 */
				private String mCountHoursMode = "0";
				private String mBrigadeName;
				private String mBrigadeShortName = "";
				/**
				 * First-shift-date parts stay null until their elements appear.
				 * Integer.valueOf(null) then throws NumberFormatException, which the brigade
				 * branch turns into a SAXException.
				 */
				private String mFsdYear;
				private String mFsdMonth;
				private String mFsdDay;
				/**
				 * Payment day fields also start null and keep their values from one payment_day to
				 * the next unless their element appears again.
				 */
				private String mPayDayRepeatType;
				private String mPayDayRepeatCount;
				private String mPayDayYear;
				private String mPayDayMonth;
				private String mPayDayDay;
				private ArrayList<Shift> mShifts = new ArrayList<Shift>();
				private ArrayList<PaymentDay> mPaymentDays = new ArrayList<PaymentDay>();
				/**
				 * Insertion-ordered set, so brigades come back in document order. A brigade equal
				 * to an earlier one under Brigade's equals and hashCode is dropped.
				 */
				private LinkedHashSet<Brigade> mBrigades = new LinkedHashSet<Brigade>();
				/**
				 * Whitespace seen after the last non-blank chunk of the current element's text; it
				 * is kept only if more non-blank text follows in the same element.
				 */
				private String mPendingSpace = "";
				/**
				 * True once the current element has produced non-blank text; until then, leading
				 * whitespace is dropped.
				 */
				private boolean mTextStarted = false;

				/**
				 * No field is reset at document start, so a second parse with the same handler
				 * adds to the collections already gathered.
				 */
				@Override
				public void startDocument() throws SAXException
				{
				}

				@Override
				public void endDocument() throws SAXException
				{
				}

				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
				{
								// Interning lets the == tests below match the interned string
								// literals. SAX parsers may pass an empty localName when namespace
								// processing is off, and then no tag below matches.
								localName = localName.intern();
								// Each new element starts its text fresh, discarding whitespace
								// still pending from the previous element.
								mPendingSpace = "";
								mTextStarted = false;
								switch (mState)
								{
												case OUTSIDE_DOCUMENT:
																if (localName == "schedule")
																				mState = State.IDLE;
																break;
												case IDLE:
																// The tag name "name" appears under schedule, shift
																// and brigade; the current state decides which
																// buffer it fills.
																if (localName == "name") {
																				// Buffers are cleared on their start tag because
																				// characters only appends to them.
																				mSchedulerName = "";
																				mState = State.GET_SCHEDULER_NAME;
																} else if (localName == "is_unperiodic") {
																				isUnPeriodic = "";
																				mState = State.GET_IS_UNPERIODIC;
																} else if (localName == "shift_array") {
																				mState = State.GET_ALL_SHIFTS;
																} else if (localName == "brigades") {
																				mState = State.GET_ALL_BRIGADES;
																} else if (localName == "payment_days") {
																				mState = State.GET_ALL_PAYMENT_DAYS;
																}
																break;
												case GET_ALL_SHIFTS:
																if (localName == "shift")
																				mState = State.GET_SHIFT;
																break;
												case GET_SHIFT:
																if (localName == "name") {
																				mShiftName = "";
																				mState = State.GET_SHIFT_NAME;
																} else  if (localName == "short_name") {
																				mShiftShortName = "";
																				mState = State.GET_SHIFT_SHORT_NAME;
																} else if (localName == "type") {
																				mShiftType = "";
																				mState = State.GET_SHIFT_TYPE;
																} else if (localName == "alarm_enabled") {
																				mShiftAlarmEnabled = "";
																				mState = State.GET_SHIFT_ALARM_ENABLED;
																} else if (localName == "alarm_hour") {
																				mShiftAlarmHour = "";
																				mState = State.GET_SHIFT_ALARM_HOUR;
																} else if (localName == "alarm_minute") {
																				mShiftAlarmMinute = "";
																				mState = State.GET_SHIFT_ALARM_MINUTE;
																} else if (localName == "start_time") {
																				mStartTime = "";
																				mState = State.GET_START_TIME_TAG;
																} else if (localName == "end_time") {
																				mEndTime = "";
																				mState = State.GET_END_TIME_TAG;
																} else if (localName == "day_hours_duration") {
																				mDayHoursDuration = "";
																				mState = State.GET_DAY_HOURS_DURATION_TAG;
																} else if (localName == "swing_hours_duration") {
																				mSwingHoursDuration = "";
																				mState = State.GET_SWING_HOURS_DURATION_TAG;
																} else if (localName == "night_hours_duration") {
																				mNightHoursDuration = "";
																				mState = State.GET_NIGHT_HOURS_DURATION_TAG;
																} else if (localName == "count_hours_mode") {
																				// Set to "0" rather than empty because characters
																				// replaces this value instead of appending, so an
																				// element with no text keeps "0".
																				mCountHoursMode = "0";
																				mState = State.GET_COUNT_HOURS_MODE_TAG;
																}
																break;
												case GET_ALL_BRIGADES:
																if (localName == "brigade")
																				mState = State.GET_BRIGADE;
																break;
												case GET_BRIGADE:
																if (localName == "name") {
																				mBrigadeName = "";
																				mState = State.GET_BRIGADE_NAME;
																} else if (localName == "brigade_short_name") {
																				mBrigadeShortName = "";
																				mState = State.GET_BRIGADE_SHORT_NAME;
																} else if (localName == "first_shift_date") {
																				// The date container has no buffer of its own; its
																				// year, month and day children each clear their own
																				// field.
																				mState = State.GET_FIRST_SHIFT_DATE;
																}
																break;
												case GET_FIRST_SHIFT_DATE:
																// year, month and day are also used under
																// payment_day_date; the state decides which set of
																// fields they fill.
																if (localName == "year") {
																				mFsdYear = "";
																				mState = State.GET_FIRST_SHIFT_DATE_YEAR;
																} else if (localName == "month") {
																				mFsdMonth = "";
																				mState = State.GET_FIRST_SHIFT_DATE_MONTH;
																} else if (localName == "day") {
																				mFsdDay = "";
																				mState = State.GET_FIRST_SHIFT_DATE_DAY;
																}
																break;
												case GET_ALL_PAYMENT_DAYS:
																if (localName == "payment_day")
																				mState = State.GET_PAYMENT_DAY;
																break;
												case GET_PAYMENT_DAY:
																if (localName == "repeat_type") {
																				mPayDayRepeatType = "";
																				mState = State.GET_PAYMENT_DAY_REPEAT_TYPE;
																} else if (localName == "repeat_count") {
																				mPayDayRepeatCount = "";
																				mState = State.GET_PAYMENT_DAY_REPEAT_COUNT;
																} else if (localName == "payment_day_date") {
																				mState = State.GET_PAYMENT_DAY_DATE;
																}
																break;
												case GET_PAYMENT_DAY_DATE:
																if (localName == "year") {
																				mPayDayYear = "";
																				mState = State.GET_PAYMENT_DAY_DATE_YEAR;
																} else if (localName == "month") {
																				mPayDayMonth = "";
																				mState = State.GET_PAYMENT_DAY_DATE_MONTH;
																} else if (localName == "day") {
																				mPayDayDay = "";
																				mState = State.GET_PAYMENT_DAY_DATE_DAY;
																}
																break;
								}
				}

				@Override
				public void endElement(String uri, String localName, String qName) throws SAXException
				{
								// The rethrow adds a message naming this step to any error from
								// DefaultHandler's endElement.
								try {
												super.endElement(uri, localName, qName);
								} catch (SAXException e) {
												throw new SAXException("Error processing end element", e);
								}
								// Interned for the == comparisons, as in startElement.
								localName = localName.intern();
								switch (mState)
								{
												// Closing schedule returns to the initial state,
												// after which only another schedule start tag is
												// acted on.
												case IDLE:
																if (localName == "schedule")
																				mState = State.OUTSIDE_DOCUMENT;
																break;
												case GET_ALL_SHIFTS:
																// On the closing shift_array the state becomes IDLE
																// and control falls into the shift case. That case
																// tests for shift, which does not match this name,
																// so nothing more happens.
																if (localName == "shift_array")
																				mState = State.IDLE;
																// falls through
												case GET_SHIFT:
																// A shift is built only on its closing tag, from
																// whatever the buffers hold at that moment.
																if (localName == "shift") {
																				// For example, "2" or "yes" becomes "0".
																				if(!(mCountHoursMode.equals("0") || mCountHoursMode.equals("1")))
																								mCountHoursMode = "0";
																				// NumberFormatException extends
																				// IllegalArgumentException, so it must be caught
																				// first. IllegalArgumentException then covers a type
																				// text that names no ShiftType constant. An element
																				// that is present but empty leaves "", which
																				// Integer.valueOf rejects. Boolean.valueOf gives
																				// false for any text other than true in any letter
																				// case.
																				try {
																								mShifts.add(new Shift(mShiftName, Shift.ShiftType.valueOf(mShiftType), Boolean.valueOf(mShiftAlarmEnabled).booleanValue(), Integer.valueOf(mShiftAlarmHour).intValue(), Integer.valueOf(mShiftAlarmMinute).intValue(), Integer.valueOf(mStartTime).intValue(), Integer.valueOf(mEndTime).intValue(), Integer.valueOf(mDayHoursDuration).intValue(), Integer.valueOf(mSwingHoursDuration).intValue(), Integer.valueOf(mNightHoursDuration).intValue(), Integer.valueOf(mCountHoursMode).intValue(), mShiftShortName));
																								// Reached only after the add succeeds; on failure
																								// the SAXException ends the parse.
																								mState = State.GET_ALL_SHIFTS;
																				} catch (NumberFormatException e) {
																								throw new SAXException("Error creating of shift ", e);
																				} catch (IllegalArgumentException e) {
																								throw new SAXException("Error creating of shift ", e);
																				} catch (NullPointerException e) {
																								throw new SAXException("Error creating of shift ", e);
																				}
																}
																break;
												case GET_ALL_BRIGADES:
																if (localName == "brigades")
																				mState = State.IDLE;
																break;
												case GET_BRIGADE:
																// A missing or empty year, month or day makes
																// Integer.valueOf throw NumberFormatException, the
																// only exception caught here.
																if (localName == "brigade") {
																				try {
																								mBrigades.add(new Brigade(mBrigadeName, mBrigadeShortName, Integer.valueOf(mFsdYear).intValue(), Integer.valueOf(mFsdMonth).intValue(), Integer.valueOf(mFsdDay).intValue()));
																								mState = State.GET_ALL_BRIGADES;
																				} catch (NumberFormatException e) {
																								throw new SAXException("Error creating of brigade ", e);
																				}
																}
																break;
												// Closing a date container returns to its parent, so
												// the parent's next child or closing tag is
												// recognised.
												case GET_FIRST_SHIFT_DATE:
																if (localName == "first_shift_date")
																				mState = State.GET_BRIGADE;
																break;
												case GET_ALL_PAYMENT_DAYS:
																if (localName == "payment_days")
																				mState = State.IDLE;
																break;
												case GET_PAYMENT_DAY:
																// The date parts and repeat count must all be
																// present and numeric. repeat_type must match a
																// PaymentDay.RepeatMode constant name exactly, or
																// valueOf throws IllegalArgumentException; a missing
																// repeat_type gives NullPointerException.
																if (localName == "payment_day") {
																				try {
																								mPaymentDays.add(new PaymentDay(Integer.valueOf(mPayDayYear).intValue(), Integer.valueOf(mPayDayMonth).intValue(), Integer.valueOf(mPayDayDay).intValue(), PaymentDay.RepeatMode.valueOf(mPayDayRepeatType), Integer.valueOf(mPayDayRepeatCount).intValue()));
																								mState = State.GET_ALL_PAYMENT_DAYS;
																				} catch (NumberFormatException e) {
																								throw new SAXException("Error creating of payment day ", e);
																				} catch (NullPointerException e) {
																								throw new SAXException("Repeat mode creation error ", e);
																				} catch (IllegalArgumentException e) {
																								throw new SAXException("Repeat mode creation error ", e);
																				}
																}
																break;
												case GET_PAYMENT_DAY_DATE:
																if (localName == "payment_day_date")
																				mState = State.GET_PAYMENT_DAY;
																break;
												// Each leaf state returns to its parent only on its
												// own closing tag. Any other end tag, such as one
												// from an unexpected nested element, leaves the
												// state as it is.
												case GET_SCHEDULER_NAME:
																if (localName == "name")
																				mState = State.IDLE;
																break;
												case GET_IS_UNPERIODIC:
																if (localName == "is_unperiodic")
																				mState = State.IDLE;
																break;
												case GET_SHIFT_NAME:
																if (localName == "name")
																				mState = State.GET_SHIFT;
																break;
												case GET_SHIFT_SHORT_NAME:
																if (localName == "short_name")
																				mState = State.GET_SHIFT;
																break;
												case GET_SHIFT_TYPE:
																if (localName == "type")
																				mState = State.GET_SHIFT;
																break;
												case GET_SHIFT_ALARM_ENABLED:
																if (localName == "alarm_enabled")
																				mState = State.GET_SHIFT;
																break;
												case GET_SHIFT_ALARM_HOUR:
																if (localName == "alarm_hour")
																				mState = State.GET_SHIFT;
																break;
												case GET_SHIFT_ALARM_MINUTE:
																if (localName == "alarm_minute")
																				mState = State.GET_SHIFT;
																break;
												case GET_START_TIME_TAG:
																if (localName == "start_time")
																				mState = State.GET_SHIFT;
																break;
												case GET_END_TIME_TAG:
																if (localName == "end_time")
																				mState = State.GET_SHIFT;
																break;
												case GET_DAY_HOURS_DURATION_TAG:
																if (localName == "day_hours_duration")
																				mState = State.GET_SHIFT;
																break;
												case GET_SWING_HOURS_DURATION_TAG:
																if (localName == "swing_hours_duration")
																				mState = State.GET_SHIFT;
																break;
												case GET_NIGHT_HOURS_DURATION_TAG:
																if (localName == "night_hours_duration")
																				mState = State.GET_SHIFT;
																break;
												case GET_COUNT_HOURS_MODE_TAG:
																if (localName == "count_hours_mode")
																				mState = State.GET_SHIFT;
																break;
												case GET_BRIGADE_NAME:
																if (localName == "name")
																				mState = State.GET_BRIGADE;
																break;
												case GET_BRIGADE_SHORT_NAME:
																if (localName == "brigade_short_name")
																				mState = State.GET_BRIGADE;
																break;
												case GET_FIRST_SHIFT_DATE_YEAR:
																if (localName == "year")
																				mState = State.GET_FIRST_SHIFT_DATE;
																break;
												case GET_FIRST_SHIFT_DATE_MONTH:
																if (localName == "month")
																				mState = State.GET_FIRST_SHIFT_DATE;
																break;
												case GET_FIRST_SHIFT_DATE_DAY:
																if (localName == "day")
																				mState = State.GET_FIRST_SHIFT_DATE;
																break;
												case GET_PAYMENT_DAY_REPEAT_TYPE:
																if (localName == "repeat_type")
																				mState = State.GET_PAYMENT_DAY;
																break;
												case GET_PAYMENT_DAY_REPEAT_COUNT:
																if (localName == "repeat_count")
																				mState = State.GET_PAYMENT_DAY;
																break;
												case GET_PAYMENT_DAY_DATE_YEAR:
																if (localName == "year")
																				mState = State.GET_PAYMENT_DAY_DATE;
																break;
												case GET_PAYMENT_DAY_DATE_MONTH:
																if (localName == "month")
																				mState = State.GET_PAYMENT_DAY_DATE;
																break;
												case GET_PAYMENT_DAY_DATE_DAY:
																if (localName == "day")
																				mState = State.GET_PAYMENT_DAY_DATE;
																break;
								}
				}

				@Override
				public void characters(char[] ch, int start, int length) throws SAXException
				{
								// new String(char[], int, int) throws NullPointerException for a
								// null array and IndexOutOfBoundsException for a bad range; both
								// are reported as SAXException.
								String str;
								try {
												str = new String(ch, start, length);
								} catch (NullPointerException e) {
												throw new SAXException("Error creation of string from array", e);
								} catch (IndexOutOfBoundsException e) {
												throw new SAXException("Error creation of string from array", e);
								}
								// Whitespace at the start and end of an element's text is
								// dropped, while whitespace between chunks inside a value is kept.
								String core = str.trim();
								// Parsers may split one text value over several calls, so a
								// whitespace-only chunk is held back. Example: chunks "  Day", " "
								// and "Shift  " give "Day", then pending " ", then " Shift" with
								// pending "  ", so the buffer ends as "Day Shift".
								if (core.length() == 0) {
												mPendingSpace += str;
												return;
								}
								// core starts with a character above space, so its first
								// occurrence in str begins right after the leading whitespace, and
								// lead is the length of that whitespace.
								int lead = str.indexOf(core);
								// Leading whitespace is kept only after earlier text in this
								// element; at the very start of an element it is dropped.
								String prefix = mTextStarted ? mPendingSpace + str.substring(0, lead) : "";
								// Trailing whitespace is held as pending rather than appended, so
								// it is lost if the element closes next.
								mPendingSpace = str.substring(lead + core.length());
								mTextStarted = true;
								str = prefix + core;
								// Text is routed by state; container states and OUTSIDE_DOCUMENT
								// have no case, so their text is discarded.
								switch (mState)
								{
												case GET_SCHEDULER_NAME:
																mSchedulerName += str;
																break;
												case GET_IS_UNPERIODIC:
																isUnPeriodic += str;
																break;
												case GET_SHIFT_NAME:
																mShiftName += str;
																break;
												case GET_SHIFT_SHORT_NAME:
																mShiftShortName += str;
																break;
												case GET_SHIFT_TYPE:
																mShiftType += str;
																break;
												case GET_SHIFT_ALARM_ENABLED:
																mShiftAlarmEnabled += str;
																break;
												case GET_SHIFT_ALARM_HOUR:
																mShiftAlarmHour += str;
																break;
												case GET_SHIFT_ALARM_MINUTE:
																mShiftAlarmMinute += str;
																break;
												case GET_START_TIME_TAG:
																mStartTime += str;
																break;
												case GET_END_TIME_TAG:
																mEndTime += str;
																break;
												case GET_DAY_HOURS_DURATION_TAG:
																mDayHoursDuration += str;
																break;
												case GET_SWING_HOURS_DURATION_TAG:
																mSwingHoursDuration += str;
																break;
												case GET_NIGHT_HOURS_DURATION_TAG:
																mNightHoursDuration += str;
																break;
												case GET_COUNT_HOURS_MODE_TAG:
																// This buffer is replaced rather than appended to.
																// The literal text null leaves the "0" set at the
																// start tag.
																if (!str.equals("null"))
																				mCountHoursMode = str;
																break;
												case GET_BRIGADE_NAME:
																mBrigadeName += str;
																break;
												case GET_BRIGADE_SHORT_NAME:
																mBrigadeShortName += str;
																break;
												case GET_FIRST_SHIFT_DATE_YEAR:
																mFsdYear += str;
																break;
												case GET_FIRST_SHIFT_DATE_MONTH:
																mFsdMonth += str;
																break;
												case GET_FIRST_SHIFT_DATE_DAY:
																mFsdDay += str;
																break;
												case GET_PAYMENT_DAY_REPEAT_TYPE:
																mPayDayRepeatType += str;
																break;
												case GET_PAYMENT_DAY_REPEAT_COUNT:
																mPayDayRepeatCount += str;
																break;
												case GET_PAYMENT_DAY_DATE_YEAR:
																mPayDayYear += str;
																break;
												case GET_PAYMENT_DAY_DATE_MONTH:
																mPayDayMonth += str;
																break;
												case GET_PAYMENT_DAY_DATE_DAY:
																mPayDayDay += str;
								}
				}

				/**
				 * The getters return the handler's own collections directly, so changes made by a
				 * caller are seen through the handler too.
				 */
				public ArrayList<Shift> getShiftArray()
				{
								return mShifts;
				}
				public ArrayList<PaymentDay> getPaymentDays()
				{
								return mPaymentDays;
				}
				public LinkedHashSet<Brigade> getBrigadeArray()
				{
								return mBrigades;
				}
				/**
				 * Null when the document has no name element directly under schedule.
				 */
				public String getScheduleName()
				{
								return mSchedulerName;
				}
				/**
				 * Boolean.parseBoolean is true only for the text true in any letter case; an
				 * absent or empty element gives false.
				 */
				public boolean isUnPeriodic()
				{
								return Boolean.parseBoolean(isUnPeriodic);
				}
}
