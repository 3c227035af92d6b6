/*
 * Shows the Scheduler's payment days in a two-line list, reading the list from the Scheduler on
 * every call instead of keeping a copy. The first line is the payment date as dd/MM/yyyy, and the
 * second is a repeat text built from the count and the repeat mode. delete, set and add change the
 * Scheduler's list directly and then refresh the view; ids are positions.
 */
package com.velrara.shiftschedule.preferences;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedulelib.PaymentDay;
import com.velrara.shiftschedulelib.Scheduler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class PaymentDaysAdapter extends BaseAdapter {

	private Context mContext;
	private Scheduler mScheduler;

	public PaymentDaysAdapter(Context c, Scheduler scheduler) {

		mContext = c;
		mScheduler = scheduler;
	}

	@Override
	public int getCount() {
		// Read live each time, so changes made elsewhere to the list show up after the next
		// refresh.
		return mScheduler.getPaymentDays().size();
	}

	@Override
	public Object getItem(int position) {
		return mScheduler.getPaymentDays().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View view = convertView;
	    try {

		    // The pattern is fixed with Locale.US, so the device locale does not change the output
		    // format.
		    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

		    // A new row is inflated only when there is no recycled one to refill.
		    if (convertView == null) {
		        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService("layout_inflater");
		        view = inflater.inflate(android.R.layout.two_line_list_item, parent, false);
		    }

            TextView name = (TextView)view.findViewById(android.R.id.text1);
            PaymentDay pd = (PaymentDay)mScheduler.getPaymentDays().get(position);
            name.setText(sdf.format(pd.getPaymentDate().getTime()));
            TextView date = (TextView)view.findViewById(android.R.id.text2);
            // Example: a count of 3 with ONCE_PER_N_MONTH gives the every string, " 3 ", then the
            // months string; NONE leaves only the every string and the count, followed by a space.
            String dateStr = mContext.getString(R.string.every) + " " + pd.getCount() + " ";
            switch (pd.getRepeatMode()) {
            case ONCE_PER_N_MONTH:
            	dateStr += mContext.getString(R.string.months);
            	break;
            case EVERY_N_DAYS:
            	dateStr += mContext.getString(R.string.days);
            	break;
           default:
        	   break;
            }

            date.setText(dateStr);
	    } catch (Exception e) {
	        Log.i(PaymentDaysAdapter.class.toString(), e.getMessage());
	    }

		return view;
	}

	public void delete(int idx) {
		// Removes by index; the later entries shift left by one.
		mScheduler.getPaymentDays().remove(idx);
		super.notifyDataSetChanged();
	}

	public void set(int idx, PaymentDay pd) {
		mScheduler.getPaymentDays().set(idx, pd);
		super.notifyDataSetChanged();
	}

	public void add(int idx, GregorianCalendar date, PaymentDay.RepeatMode mode, int interv) {
		// The new entry goes at the end of the list, built from the calendar's fields with MONTH
		// zero-based.
		mScheduler.getPaymentDays().add(new PaymentDay(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE), mode, interv));
		super.notifyDataSetChanged();
	}
}
