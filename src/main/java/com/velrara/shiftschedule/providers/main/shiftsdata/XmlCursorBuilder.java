package com.velrara.shiftschedule.providers.main.shiftsdata;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.velrara.shiftschedulelib.JulianDayConverter;
import com.velrara.shiftschedulelib.Scheduler;
import com.velrara.shiftschedulelib.Shift;

import java.util.GregorianCalendar;

public class XmlCursorBuilder extends CursorBuilder {
	private Scheduler scheduler;
	private int startShiftIndex, shiftsCount;
	

	public XmlCursorBuilder(Context context, ShiftsDataUriParser uriParser) {
		super(context, uriParser);
	}
	private void initShiftsParam() {
		startShiftIndex = scheduler.getShiftIndex(teamName, from);
		shiftsCount = scheduler.getShiftCount();
	}
	
	private void loadScheduler() {
		scheduler = Scheduler.loadFromXmlOrThrow(pathToSchedule);
	}
	/**
	 * The schedule is loaded on every call. It is loaded before initShiftsParam, which reads the
	 * loaded scheduler.
	 */
	@Override
	public Cursor getCursor() {
		loadScheduler();
		initShiftsParam();
		return super.getCursor();
	}
	
	@Override
	protected void addRowToCursor(MatrixCursor cursor, int date, String holidayName ) {
		Shift shift;
		int index= date-from;
		
    	// An empty schedule yields a default Shift for every day. This check also keeps the modulo
    	// below from dividing by zero.
    	if( shiftsCount == 0 )
			shift= new Shift();
		else if ( scheduler.isUnPeriodic() ){
			GregorianCalendar aCalendar= JulianDayConverter.jdToCalendar(date);
			shift= scheduler.getShift(teamName, aCalendar);
		}else{
			// Periodic schedules wrap around, e.g. startShiftIndex 2, 4 shifts and a date three
			// days after from give (2+3)%4 = 1.
			int shiftIndex= (startShiftIndex + (date-from))%shiftsCount;
			shift= scheduler.getShift(shiftIndex);
		}
    	
		Boolean isPayment= scheduler.isPaymentDay(date);
    	String indication= buildIndicationString(shift, date);
    	
		CursorRowBuilder cursorRowBuilder= new CursorRowBuilder();
		cursorRowBuilder.setShift(shift).setId(index).setDate(date).setEventCount(0).setIndication(indication)
		                .setIsPayment(isPayment).setPayCount(0).setTeamId(teamId).setHoliday(holidayName).addToCursor(cursor);
	}

	private String buildIndicationString(Shift shift, int date) {
		
		// The anonymous subclass lets IndicationString ask this scheduler which teams work on a
		// date.
		IndicationString indString= new IndicationString(shift, indMode){
			@Override
			public String getWorkingTeams(int date) {
				return scheduler.getWorkingTeams(date);
			}
		};
		return indString.buildIndicationString(date);
	}
}
