/*
 * Acts as a list adapter that reads and changes the Scheduler's payment-day list directly,
 * fetching it through getPaymentDays on every call. Each row uses the two-line system layout: the
 * payment date, then "every N" followed by a unit. delete, set and add change that list in place
 * and then call notifyDataSetChanged so the list view redraws.
 */
package com.velrara.shiftschedule;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrara.shiftschedulelib.PaymentDay;
import com.velrara.shiftschedulelib.Scheduler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class PaymentDaysAdapter extends BaseAdapter {
	private static final String TAG = "PaymentDaysAdapter";
	private static final boolean DEBUG = false;
	
    private Context mContext;
    private Scheduler mScheduler;

    public PaymentDaysAdapter(Context context, Scheduler scheduler) {
        mContext = context;
        mScheduler = scheduler;
    }

    public int getCount() {
        return mScheduler.getPaymentDays().size();
    }

    public Object getItem(int position) {
        return mScheduler.getPaymentDays().get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView when given and inflates otherwise. Any exception while filling the row is
     * logged and the view is returned as far as it was filled.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView; 
        try {
	        if (v == null) {
	            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(android.R.layout.two_line_list_item, parent, false);
	        }
	        
	        TextView name = (TextView) v.findViewById(android.R.id.text1);
	        
	        PaymentDay paymentDay = mScheduler.getPaymentDays().get(position); 
	        // Zero-pads day and month, e.g. day 5 of the third month shows as "05/03/" plus the
	        // four-digit year.
	        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	
	        name.setText(sdf.format(paymentDay.getPaymentDate().getTime()));
	        
	        TextView text2 = (TextView) v.findViewById(android.R.id.text2);
	        
	        // With count 3 and ONCE_PER_N_MONTH this yields the every, 3 and months strings. Other
	        // modes leave the text with no unit.
	        String secondary_text = mContext.getString(R.string.every) + " " + paymentDay.getCount() + " ";
	        switch (paymentDay.getRepeatMode()) {
	        case ONCE_PER_N_MONTH:
		        secondary_text += mContext.getString(R.string.months);
		        break;
	        case EVERY_N_DAYS:
	        	secondary_text += mContext.getString(R.string.days);
	        	break;
	        default:
	        	break;
	        }
	        text2.setText(secondary_text);
        } catch (Exception e) {
        	Log.i(PaymentDaysAdapter.class.toString(), e.getMessage());
		}

        return v;
    }

	/**
	 * Indices follow the list order shown by getView; an out-of-range position throws from the
	 * list before any refresh.
	 */
	public void delete(int position) {
		mScheduler.getPaymentDays().remove(position);
		
		notifyDataSetChanged();
	}

	public void set(int position, PaymentDay pd) {
		mScheduler.getPaymentDays().set(position, pd);
		
		notifyDataSetChanged();
	}

	/**
	 * Copies year, zero-based month and day out of the calendar into a new PaymentDay appended at
	 * the end of the list.
	 */
	public void add(int id, GregorianCalendar day, PaymentDay.RepeatMode mode, int count) {
		mScheduler.getPaymentDays().add(new PaymentDay(day.get(Calendar.YEAR), 
				day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 
				mode, count));
		
		notifyDataSetChanged();
	}
}
