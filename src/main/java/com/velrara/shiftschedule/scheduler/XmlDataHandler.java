/*
 * Reads a schedule XML document through SAX callbacks and turns it into a list of shifts, an
 * ordered set of brigades, a list of payment days, a schedule name and an unperiodic flag. One
 * State value records where the parser is in the tree. startElement moves it down when a known
 * child opens, characters appends the text of leaf elements to string fields, and endElement moves
 * it back up. When a shift, brigade or payment_day element closes, endElement converts the
 * gathered strings into a library object. The tags name, year, month and day mean different things
 * under different parents, so the current state alone decides which field receives their text, and
 * a bad number or enum name stops the parse with a SAXException.
 */
package com.velrara.shiftschedule.scheduler;

import com.velrara.shiftschedulelib.Brigade;
import com.velrara.shiftschedulelib.PaymentDay;
import com.velrara.shiftschedulelib.Shift;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlDataHandler extends DefaultHandler
{
  /**
   * String collectors, one per leaf element. Each is reset when its element opens but not between
   * records, so a shift, brigade or payment day that omits an element reuses the value left by the
   * record before it.
   */
  private String mSchedulerName;
  private String isUnPeriodic = ""; 
  private String mShiftName;
  private String mShiftType;
  private String mBrigadeName;
  private String mFsdYear;
  private String mFsdMonth;
  private String mFsdDay;
  private String mPayDayYear;
  private String mPayDayMonth;
  private String mPayDayDay;
  private String mPayDayRepeatType;
  private String mPayDayRepeatCount;
  
  /**
   * Nothing is collected until a schedule element opens, and the state returns here when that
   * element closes.
   */
  private State  mState = State.OUTSIDE_DOCUMENT;
  
  /**
   * One constant per position in the expected tree. GET_ALL_* sits inside a collection element,
   * GET_SHIFT, GET_BRIGADE and GET_PAYMENT_DAY sit inside one record, and the rest sit inside a
   * date group or a single leaf whose text is being gathered.
   */
  enum State 
  {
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
   * Shifts and payment days keep document order. Brigades go into a LinkedHashSet, which keeps
   * insertion order; whether a later brigade counts as a duplicate depends on Brigade's equals and
   * hashCode.
   */
  private ArrayList<Shift>    mShifts         = new ArrayList<Shift>();
  private ArrayList<PaymentDay>    mPaymentDays      = new ArrayList<PaymentDay>();  
  private LinkedHashSet<Brigade> mBrigades       = new LinkedHashSet<Brigade>();

  /**
   * Starting values for a first shift that omits these elements: alarm off at hour 6, minute 0,
   * with every time and duration field parsing as 0. mShiftName and mShiftType have no such
   * default and start null.
   */
  private String mShiftShortName        = "";
  private String mBrigadeShortName      = "";
  private String mShiftAlarmEnabled     = "false";
  private String mShiftAlarmHour        = "6";
  private String mShiftAlarmMinute      = "0";
  private String mStartTime             = "0";
  private String mEndTime               = "0";
  private String mDayHoursDuration      = "0";
  private String mSwingHoursDuration    = "0";
  private String mNightHoursDuration    = "0";
  private String mCountHoursMode        = "0";

  /**
   * Neither hook resets anything, so a second parse with the same instance adds to the lists
   * filled by the first.
   */
  @Override
public void startDocument() 
  throws SAXException 
  {    
  	
  }

  @Override
public void endDocument() 
		  throws SAXException 
  {    
  	
  }
  
  @Override
public void startElement(
		  String        uri,
		  String        localName,
		  String        qName,
		  Attributes    attributes)
  throws SAXException 
  {
  	// Interning makes the == tests below work, because Java string literals are interned. Without
  	// it an equal name from the parser could be a distinct object and no test would match.
  	localName = localName.intern();
  	// Only localName is matched; uri, qName and attributes are not read. An element that is not
  	// expected in the current state leaves the state as it is.
  	switch (mState)
  	{
  		case OUTSIDE_DOCUMENT :  		  		
                if (localName == "schedule")
                {
                  mState = State.IDLE;
                }
                break;
  		case IDLE             :
                // Resetting to an empty string gives characters something to append to. Every leaf
                // element below opens the same way.
                if (localName == "name")
                {
                	mSchedulerName = "";
                  mState = State.GET_SCHEDULER_NAME;
                }
                else
                	if (localName == "is_unperiodic")
                	{
                		isUnPeriodic = "";
                		mState = State.GET_IS_UNPERIODIC;
                	}
                	else
                		if (localName == "shift_array")
                		{
                			mState = State.GET_ALL_SHIFTS;
                		}
                		else
                			if (localName == "brigades")
                			{
                				mState = State.GET_ALL_BRIGADES;	
                			}
                			else
                				if (localName == "payment_days")
                				{
                					mState = State.GET_ALL_PAYMENT_DAYS;	
                				}
                break;
  		// Inside shift_array only shift elements change the state; any other child is ignored.
  		case GET_ALL_SHIFTS :
  			          if (localName == "shift")
                  {
  			          	mState = State.GET_SHIFT;	
                  }
                  break;
  		// Each recognized child of a shift selects its own leaf state. The shift object itself is
  		// built in endElement when shift closes.
  		case GET_SHIFT      :
  			          if (localName == "name")
                  {
                  	mShiftName = "";
                    mState = State.GET_SHIFT_NAME;	
                  }
  			          else
  			          	if (localName == "short_name")
  			          	{
  			          		mShiftShortName = "";
  			          		mState = State.GET_SHIFT_SHORT_NAME;	
  			          	}
  			          	else
  			          		if (localName == "type")
  			          		{
  			          			mShiftType = "";
  			          			mState = State.GET_SHIFT_TYPE;	
  			          		}
  			          		else
  			          			if (localName == "alarm_enabled")
  			          			{
  			          				mShiftAlarmEnabled = "";
  			          				mState = State.GET_SHIFT_ALARM_ENABLED;	
  			          			}
  			          			else
  			          				if (localName == "alarm_hour")
  			          				{
  			          					mShiftAlarmHour = "";
  			          					mState = State.GET_SHIFT_ALARM_HOUR;	
  			          				}
  			          				else
  			          					if (localName == "alarm_minute")
  			          					{
  			          						mShiftAlarmMinute = "";
  			          						mState = State.GET_SHIFT_ALARM_MINUTE;	
  			          					}
  			          					else
  			          						if (localName == "start_time")
  			          						{
  			          							mStartTime = "";
  			          							mState = State.GET_START_TIME_TAG;	
  			          						}
  			          						else
  			          							if (localName == "end_time")
  			          							{
  			          								mEndTime = "";
  			          								mState = State.GET_END_TIME_TAG;	
  			          							}
  			          							else
  			          								if (localName == "day_hours_duration")
  			          								{
  			          									mDayHoursDuration = "";
  			          									mState = State.GET_DAY_HOURS_DURATION_TAG;	
  			          								}
  			          								else
  			          									if (localName == "swing_hours_duration")
  			          									{
  			          										mSwingHoursDuration = "";
  			          										mState = State.GET_SWING_HOURS_DURATION_TAG;	
  			          									}
  			          									else
  			          										if (localName == "night_hours_duration")
  			          										{
  			          											mNightHoursDuration = "";
  			          											mState = State.GET_NIGHT_HOURS_DURATION_TAG;	
  			          										}
  			          										else
  			          											if (localName == "count_hours_mode")
  			          											{
  			          												// Reset to "0" rather than emptied, because
  			          												// characters replaces this value only with a
  			          												// non-empty chunk. An empty count_hours_mode element
  			          												// therefore still parses as 0.
  			          												mCountHoursMode = "0";
  			          												mState = State.GET_COUNT_HOURS_MODE_TAG;	
  			          											}	
  			          					
  			          					
  			          	
  				break;
  			case GET_ALL_BRIGADES :
  				if (localName == "brigade")
  	      {
  			  	mState = State.GET_BRIGADE;	
  	      }
  				break;
  			// Here name is the brigade's name, because the state is GET_BRIGADE rather than IDLE
  			// or GET_SHIFT.
  			case GET_BRIGADE      :
  				if (localName == "name")
          {
          	mBrigadeName = "";
            mState = State.GET_BRIGADE_NAME;	
          }
          else
          	if (localName == "brigade_short_name")
          	{
          		mBrigadeShortName = "";
          		mState = State.GET_BRIGADE_SHORT_NAME;	
          	}
          	else
          		if (localName == "first_shift_date")
          		{
          			// first_shift_date is a group with no text of its own. Its year, month and day
          			// children are taken in the next case.
          			mState = State.GET_FIRST_SHIFT_DATE;	
          		}
  				break;
  		  // year, month and day under first_shift_date fill the mFsd fields. The same tags under
  		  // payment_day_date fill the payment day fields in a separate case.
  		  case GET_FIRST_SHIFT_DATE :
  			  if (localName == "year")
          {
  		  		mFsdYear = "";
            mState = State.GET_FIRST_SHIFT_DATE_YEAR;	
          }
          else 
          	if (localName == "month")
          	{
          		mFsdMonth = "";
          		mState = State.GET_FIRST_SHIFT_DATE_MONTH;	
          	}
          	else
          		if (localName == "day")
          		{
          			mFsdDay = "";
          			mState = State.GET_FIRST_SHIFT_DATE_DAY;		
          		}
  		  	break;
  		  case GET_ALL_PAYMENT_DAYS :
  			  if (localName == "payment_day")
          {
  			  	mState = State.GET_PAYMENT_DAY;	
          }
  			  break;
        // A payment day's date comes from the nested payment_day_date group, while repeat_type and
        // repeat_count are direct children.
        case GET_PAYMENT_DAY	:    
  			  if (localName == "repeat_type")
        	{
  			  	mPayDayRepeatType = "";
  			  	mState = State.GET_PAYMENT_DAY_REPEAT_TYPE;	
        	}
  			  else 
  			  	if (localName == "repeat_count")
  			  	{
  			  		mPayDayRepeatCount = "";
  			  		mState = State.GET_PAYMENT_DAY_REPEAT_COUNT;		
  			  	}
  			  	else 
    			  	if (localName == "payment_day_date")
    			  	{
    			  		mState = State.GET_PAYMENT_DAY_DATE;		
    			  	}            
  			  break;
        case GET_PAYMENT_DAY_DATE :   			  
  			  if (localName == "year")
            {
    		  		mPayDayYear = "";
              mState = State.GET_PAYMENT_DAY_DATE_YEAR;	
            }
            else 
            	if (localName == "month")
            	{
            		mPayDayMonth = "";
            		mState = State.GET_PAYMENT_DAY_DATE_MONTH;	
            	}
            	else
            		if (localName == "day")
            		{
            			mPayDayDay = "";
            			mState = State.GET_PAYMENT_DAY_DATE_DAY;		
            		}
  			  break;
        default :
        	break;
  			
  	
  		
  		
  	}          	
  
               
  }

  
  
  @Override
public void endElement(
		  String        uri,
		  String        localName,
		  String        qName) 
  throws SAXException 
  {		
  	try
  	{
  		super.endElement(uri, localName, qName);
  	}
  	catch (SAXException e)
  	{
  		throw new SAXException("Error processing end element", e);	
  	}
  	
  	// Interned for the same == comparisons as in startElement.
  	localName = localName.intern();
  	// Each leaf state returns to its parent only when the element with the same name closes. End
  	// tags of other elements nested inside it leave the state alone.
  	switch (mState)
  	{
  		case IDLE             :
                // Closing schedule resets to OUTSIDE_DOCUMENT, so another schedule element later
                // in the stream would start collecting again into the same lists.
                if (localName == "schedule")
                {
                  mState = State.OUTSIDE_DOCUMENT;
                }
                break;
  	  case GET_ALL_SHIFTS :
  	  	if (localName == "shift_array")
  	    {
  	  		mState = State.IDLE;	
  	    }  	  	
  		case GET_SHIFT      :					
  			if (localName == "shift")
  	    {  			  			  		  				  	
  				try
  				{
            // Builds the shift from whatever the collectors hold at this point, with the setters
            // evaluated in chain order. Boolean.valueOf gives true only for "true" in any case and
            // never throws. An unknown type name makes valueOf throw IllegalArgumentException. A
            // first shift with no type passes null, which throws NullPointerException. Start time
            // text such as "8:00" throws NumberFormatException from Integer.valueOf.
            Shift sh = new Shift.ShiftBuilder()
            .setName(mShiftName)
            .setType(Shift.ShiftType.valueOf(mShiftType))
            .setAlarmEnabled(Boolean.valueOf(mShiftAlarmEnabled))
            .setAlarmHours(Integer.valueOf(mShiftAlarmHour))
            .setAlarmMinutes(Integer.valueOf(mShiftAlarmMinute))
            .setBeginTimeInMinutes(Integer.valueOf(mStartTime))
            .setEndTimeInMinutes(Integer.valueOf(mEndTime))
            .setDayTimeDuration(Integer.valueOf(mDayHoursDuration))
            .setAfternoonTimeDuration(Integer.valueOf(mSwingHoursDuration))
            .setNightHoursDuration(Integer.valueOf(mNightHoursDuration))
            .setCountHoursMode(Integer.valueOf(mCountHoursMode))          
            .setmShortName(mShiftShortName)                            
            .create();              
	  				  mShifts.add(sh);
	  				  // Returning to GET_ALL_SHIFTS lets the next shift element be recognized.
	  				  mState = State.GET_ALL_SHIFTS;
  				}
  			  
  				catch (NumberFormatException e)
  				{
  					// NumberFormatException extends IllegalArgumentException, so this clause must
  					// come before the broader one below; in the reverse order the code would not
  					// compile.
  					throw new SAXException("Error creating of shift ", e);	
  				}
          catch (IllegalArgumentException e)
          {
          	throw new SAXException("Error creating of shift ", e);	
          }
          catch (NullPointerException e)
          {
          	throw new SAXException("Error creating of shift ", e);	
          }          
  	    }
  			break;
  		case GET_ALL_BRIGADES :
  			if (localName == "brigades")
  	    {
  	  		mState = State.IDLE;	
  	    }
  			break;
  		case GET_BRIGADE      :					
  			if (localName == "brigade")
  	    {
  				try
  				{
  					// Arguments are parsed left to right. A first brigade with no first_shift_date
  					// leaves mFsdYear null, and Integer.valueOf(null) throws
  					// NumberFormatException, the only exception caught here.
  					mBrigades.add(new Brigade(mBrigadeName,
  																    mBrigadeShortName, 
  																    Integer.valueOf(mFsdYear), 
  																    Integer.valueOf(mFsdMonth), 
  																    Integer.valueOf(mFsdDay)));
	  				// Back to the collection state so the next brigade element is recognized.
	  				mState = State.GET_ALL_BRIGADES;
  				}
  				catch (NumberFormatException e)
  				{
  					throw new SAXException("Error creating of brigade ", e);	
  				}
  	    }
  			break;
  		case GET_FIRST_SHIFT_DATE :  		
  			// Closing the date group returns to the brigade, so its name and short name may still
  			// follow the date.
  			if (localName == "first_shift_date")
  	    {
  	  		mState = State.GET_BRIGADE;	
  	    }
  			break;
  		case GET_ALL_PAYMENT_DAYS :  		
  			if (localName == "payment_days")
  	    {
  	  		mState = State.IDLE;	
  	    }
  			break;
        case GET_PAYMENT_DAY	:    
        	if (localName == "payment_day")
        	{
        		try
        		{
        			// Arguments evaluate in order: year, month, day, repeat mode, then repeat
        			// count. The first one to fail picks the message. A non-numeric year is
        			// reported as a payment day error. An unknown repeat_type name, or one never
        			// set and so null, is reported as a repeat mode error.
        			mPaymentDays.add(new PaymentDay(Integer.valueOf(mPayDayYear),
                                    										Integer.valueOf(mPayDayMonth),
                                    										Integer.valueOf(mPayDayDay),
                                    										PaymentDay.RepeatMode.valueOf(mPayDayRepeatType),
                                    										Integer.valueOf(mPayDayRepeatCount)));
        			// Back to GET_ALL_PAYMENT_DAYS so the next payment_day element is recognized.
        			mState = State.GET_ALL_PAYMENT_DAYS;
        		}
        		catch (NumberFormatException e)
        		{
        			throw new SAXException("Error creating of payment day ", e);	
        		}
        		catch (NullPointerException e)
        		{
        			throw new SAXException("Repeat mode creation error ", e);	
        		}
        		catch (IllegalArgumentException e)
        		{
        			throw new SAXException("Repeat mode creation error ", e);	
        		}        		
        	}
        	break;
        case GET_PAYMENT_DAY_DATE : 
        	// Closing the date group returns to the payment day, so repeat_type and repeat_count
        	// may also follow the date.
        	if (localName == "payment_day_date")
        	{
        		mState = State.GET_PAYMENT_DAY;	
        	}
  			  break;  						  				  			  			
      case GET_SCHEDULER_NAME			:                			
      	if (localName == "name")
      	{
      		// Names are trimmed only here, after all chunks are joined. Spaces inside the name
      		// survive while the indentation around it is dropped.
      		mSchedulerName = mSchedulerName.trim();
      		mState = State.IDLE;	
      	}
      	break;
      case GET_IS_UNPERIODIC :
      	// The flag's text was trimmed chunk by chunk in characters, so it needs no work here.
      	if (localName == "is_unperiodic")
    	{
    		mState = State.IDLE;	
    	}
    	break;
          		
  		case GET_SHIFT_NAME			:                			
  			if (localName == "name")
  			{
  				mShiftName = mShiftName.trim();
  				mState = State.GET_SHIFT;	
        }
  			break;
  		case GET_SHIFT_SHORT_NAME	:                			  		
  			if (localName == "short_name")
  			{
  				mShiftShortName = mShiftShortName.trim();
  				mState = State.GET_SHIFT;	
        }
  			break;
  		case GET_SHIFT_TYPE				:                			  		
  			// Type text was trimmed chunk by chunk in characters, so it reaches valueOf without
  			// surrounding whitespace.
  			if (localName == "type")
  			{
  				mState = State.GET_SHIFT;	
        }
  			break;
  		case GET_SHIFT_ALARM_ENABLED :                			  		
  			if (localName == "alarm_enabled")
  			{
  				mState = State.GET_SHIFT;	
        }
  			break;
  		case GET_SHIFT_ALARM_HOUR			:                			  		
  			if (localName == "alarm_hour")
  			{
  				mState = State.GET_SHIFT;	
        }
  			break;
  		case GET_SHIFT_ALARM_MINUTE		:                			  		
  			if (localName == "alarm_minute")
  			{
  				mState = State.GET_SHIFT;	
        }
  			break;
  	  	case GET_START_TIME_TAG				:                			  		
  	  		if (localName == "start_time")
  	  		{
  	  			mState = State.GET_SHIFT;	
  	        }
  	  		break;
  	  	case GET_END_TIME_TAG				:                			  		
  	  		if (localName == "end_time")
  	  		{
  	  			mState = State.GET_SHIFT;	
  	        }
  	  		break;
  	  	case GET_DAY_HOURS_DURATION_TAG				:                			  		
  	  		if (localName == "day_hours_duration")
  	  		{
  	  			mState = State.GET_SHIFT;	
  	        }
  	  		break;
  	  	case GET_SWING_HOURS_DURATION_TAG				:                			  		
  	  		if (localName == "swing_hours_duration")
  	  		{
  	  			mState = State.GET_SHIFT;	
  	        }
  	  		break;
  	  	case GET_NIGHT_HOURS_DURATION_TAG				:                			  		
  	  		if (localName == "night_hours_duration")
  	  		{
  	  			mState = State.GET_SHIFT;	
  	        }
  	  		break;
  	  	case GET_COUNT_HOURS_MODE_TAG				:                			  		
  	  		if (localName == "count_hours_mode")
  	  		{
  	  			mState = State.GET_SHIFT;	
  	        }
  	  		break;
  	  	
  		// As with the scheduler and shift names, trimming waits until all of the brigade name's
  		// chunks are joined.
  		case GET_BRIGADE_NAME			:                			
  			if (localName == "name")
  			{
  				mBrigadeName = mBrigadeName.trim();
  				mState = State.GET_BRIGADE;	
        }
  			break;
  		case GET_BRIGADE_SHORT_NAME	:                			  		
  			if (localName == "brigade_short_name")
  			{
  				mBrigadeShortName = mBrigadeShortName.trim();
  				mState = State.GET_BRIGADE;	
        }
  			break;
  		case GET_FIRST_SHIFT_DATE_YEAR			:                			
  			if (localName == "year")
  			{
  				mState = State.GET_FIRST_SHIFT_DATE;	
        }
  			break;
  		case GET_FIRST_SHIFT_DATE_MONTH	:                			  		
  			if (localName == "month")
  			{
  				mState = State.GET_FIRST_SHIFT_DATE;	
        }
  			break;
  		case GET_FIRST_SHIFT_DATE_DAY	:                			  		
  			if (localName == "day")
  			{
  				mState = State.GET_FIRST_SHIFT_DATE;	
        }
  			break;
  		  // Repeat type and count hold trimmed text and are only converted when payment_day
  		  // closes.
  		  case GET_PAYMENT_DAY_REPEAT_TYPE			:                			
  			if (localName == "repeat_type")
  			{
  				mState = State.GET_PAYMENT_DAY;	
        }
  			break;
  		case GET_PAYMENT_DAY_REPEAT_COUNT	:                			  		
  			if (localName == "repeat_count")
  			{
  				mState = State.GET_PAYMENT_DAY;	
        }
  			break;       
  		case GET_PAYMENT_DAY_DATE_YEAR			:                			
  			if (localName == "year")
  			{
  				mState = State.GET_PAYMENT_DAY_DATE;	
        }
  			break;
  		case GET_PAYMENT_DAY_DATE_MONTH	:                			  		
  			if (localName == "month")
  			{
  				mState = State.GET_PAYMENT_DAY_DATE;	
        }
  			break;
  		case GET_PAYMENT_DAY_DATE_DAY	:                			  		
  			if (localName == "day")
  			{
  				mState = State.GET_PAYMENT_DAY_DATE;	
        }
  			break;
        // OUTSIDE_DOCUMENT has no case, so end tags seen before schedule opens fall here and are
        // ignored.
        default :
        	break;		
  		
  	}          	
  }  		
  	

  @Override
public void characters(
		  char[]    ch,
		  int       start,
		  int       length) 
  throws SAXException
  {
  	String str ;
  	
  	try 
  	{
			// A SAX parser may split one element's text across several calls, so each call
			// supplies one piece that the collectors append to.
			str = new String(ch, start, length);
		} 
  	catch (NullPointerException e)
  	{ 		 
  		throw new SAXException("Error creation of string from array", e);	                   		  		  	
  	}
  	catch (IndexOutOfBoundsException e)
  	{
			throw new SAXException("Error creation of string from array", e);	                   		  		  		
		}
  	
  	// text keeps the raw chunk for name fields, where a space at a chunk boundary must survive.
  	// "Night " followed by "shift" would trim to "Nightshift" but joins untrimmed to "Night
  	// shift".
  	String text = str;
  	// Trimming drops the indentation around a value, so "\n    480\n" becomes "480". Name fields
  	// collect the untrimmed text and are trimmed when their element closes.
  	str = str.trim();  	  	          
  	// Only leaf states gather text. Whitespace between elements arrives in idle, collection or
  	// record states and falls to default.
  	switch (mState) 
    {
    						
    	case GET_SCHEDULER_NAME :                			
    		mSchedulerName = mSchedulerName + text;
        break;
        
      case GET_IS_UNPERIODIC :
      	// isUnPeriodic() later parses this with Boolean.parseBoolean, so only "true" in any case
      	// reads as true.
      	isUnPeriodic = isUnPeriodic + str;
      	break;
                	
      case GET_SHIFT_NAME :                			
      	mShiftName = mShiftName + text;
      	break;
      	
      case GET_SHIFT_SHORT_NAME :                			
      	mShiftShortName = mShiftShortName + text;
    		break;
    		
    	case GET_SHIFT_TYPE :     	
    	  // Trimmed so that indentation around the type name doesn't reach valueOf when the shift
    	  // closes.
    	  mShiftType = mShiftType + str;
    		break;
    			
    	case GET_SHIFT_ALARM_ENABLED :    		
    		mShiftAlarmEnabled = mShiftAlarmEnabled + str;    	
    		break;
    		
    	case GET_SHIFT_ALARM_HOUR :    		
    		// Numeric chunks are trimmed and then appended, so "4" and "80" from two calls give
    		// "480", and no indentation reaches Integer.valueOf.
    		mShiftAlarmHour = mShiftAlarmHour + str;
    		break;
    		
    	case GET_SHIFT_ALARM_MINUTE :    		
    		mShiftAlarmMinute = mShiftAlarmMinute + str;
    		break;
    		
    	case GET_START_TIME_TAG :    		
        mStartTime = mStartTime + str;
        break;
        
      case GET_END_TIME_TAG :    		
        mEndTime = mEndTime + str;
        break;
    			
      case GET_DAY_HOURS_DURATION_TAG :    		
        mDayHoursDuration = mDayHoursDuration + str;
        break;
        
      case GET_SWING_HOURS_DURATION_TAG :    		
        mSwingHoursDuration = mSwingHoursDuration + str;
        break;
        
      case GET_NIGHT_HOURS_DURATION_TAG :    		
        mNightHoursDuration = mNightHoursDuration + str;
        break;

      case GET_COUNT_HOURS_MODE_TAG :
      	// a literal "null" or a whitespace-only chunk keeps the mode read before it
      	if (!str.equals("null") && str.length() > 0)
      	{
      		mCountHoursMode = str;
      	}
        break;
        
    	case GET_BRIGADE_NAME :                			
      	// Untrimmed, like the other name fields; the brigade short name is handled the same way
      	// below.
      	mBrigadeName = mBrigadeName + text;
      	break;
      	
      case GET_BRIGADE_SHORT_NAME :                			
      	mBrigadeShortName = mBrigadeShortName + text;
    		break;
    		
      case GET_FIRST_SHIFT_DATE_YEAR :                			
    		// Date parts follow the numeric pattern: trimmed pieces appended, then parsed when the
    		// brigade closes.
    		mFsdYear = mFsdYear + str;
    		break;
    		
      case GET_FIRST_SHIFT_DATE_MONTH :                			
    		mFsdMonth = mFsdMonth + str;
    		break;
    		
      case GET_FIRST_SHIFT_DATE_DAY :                			
    		mFsdDay = mFsdDay + str;
    		break;	  
      case GET_PAYMENT_DAY_REPEAT_TYPE :                			
    		// Holds the repeat mode's name, which must match a PaymentDay.RepeatMode constant when
    		// payment_day closes.
    		mPayDayRepeatType = mPayDayRepeatType + str;
    		break;   
    	case GET_PAYMENT_DAY_REPEAT_COUNT :                			
    		mPayDayRepeatCount = mPayDayRepeatCount + str;
    		break;
      case GET_PAYMENT_DAY_DATE_YEAR :                			
    		mPayDayYear = mPayDayYear + str;
    		break;
    		
      case GET_PAYMENT_DAY_DATE_MONTH :                			
    		mPayDayMonth = mPayDayMonth + str;
    		break;
    		
      case GET_PAYMENT_DAY_DATE_DAY :                			
    		mPayDayDay = mPayDayDay + str;
    		      
                
      // States with no text of their own discard their characters here, including
      // OUTSIDE_DOCUMENT, IDLE, the collection states and the record states.
      default :
        break;      
    }

  }
  
  /**
   * Returns the handler's own list, not a copy. It is complete only after parsing finishes and
   * grows if the same handler parses again.
   */
  public ArrayList<Shift> getShiftArray() 
  {
    return mShifts;
  }
  
  public ArrayList<PaymentDay> getPaymentDays() 
  {
    return mPaymentDays;
  }
  
  /**
   * Iteration follows the order in which brigade elements closed in the document.
   */
  public LinkedHashSet<Brigade> getBrigadeArray() 
  {
    return mBrigades;
  }
  
  /**
   * Null if no name element appeared directly under schedule; otherwise the joined text, trimmed.
   */
  public String getScheduleName()
  {
  	return mSchedulerName;
  }
  
  /**
   * True only when the gathered is_unperiodic text equals "true", ignoring case.
   */
  public boolean isUnPeriodic()
  {
  	return Boolean.parseBoolean(isUnPeriodic);
  }

  

}
