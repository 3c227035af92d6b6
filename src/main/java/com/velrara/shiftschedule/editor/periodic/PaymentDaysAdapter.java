/*
 * Shows the scheduler's payment-day list in a list view, one two-line row per entry. Every call
 * reads the list again from the scheduler, so the count and rows reflect its current contents. The
 * delete, set and add methods change that same list and then notify the list view so it redraws.
 */
package com.velrara.shiftschedule.editor.periodic;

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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class PaymentDaysAdapter extends BaseAdapter {

	private Context mContext;
	private Scheduler mScheduler;

	public PaymentDaysAdapter(Context context, Scheduler scheduler) {
		this.mContext = context;
		this.mScheduler = scheduler;
	}

	public int getCount() {
		return mScheduler.getPaymentDays().size();
	}

	public Object getItem(int position) {
		return mScheduler.getPaymentDays().get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so ids shift after a delete.
		return position;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // A recycled row is reused as it is; only a missing one is inflated.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(android.R.layout.two_line_list_item, parent, false);
            }

            TextView primary = (TextView) convertView.findViewById(android.R.id.text1);

            PaymentDay day = (PaymentDay) mScheduler.getPaymentDays().get(position);

            // The date is formatted with two-digit day and month and a four-digit year, separated
            // by slashes.
            DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            primary.setText(formatter.format(day.getPaymentDate().getTime()));

            TextView secondary = (TextView) convertView.findViewById(android.R.id.text2);
            // The second line is the "every" text plus the count, followed by months or days. In
            // NONE mode no unit is appended, so it ends after the count.
            String secondText = mContext.getString(R.string.every) + " " + day.getCount() + " ";
            switch (day.getRepeatMode()) {
            case ONCE_PER_N_MONTH:
                secondText += mContext.getString(R.string.months);
                break;
            case EVERY_N_DAYS:
                secondText += mContext.getString(R.string.days);
                break;
            }
            secondary.setText(secondText);
        }
        catch(Exception e) {
            // If anything fails, the error is logged and the row is returned as far as it was
            // filled.
            Log.i(PaymentDaysAdapter.class.toString(), e.getMessage());
        }
        return convertView;
    }

	public void delete(int index) {
		mScheduler.getPaymentDays().remove(index);
		notifyDataSetChanged();
	}

	public void set(int index, PaymentDay paymentDay) {
		mScheduler.getPaymentDays().set(index, paymentDay);
		notifyDataSetChanged();
	}

	public void add(int day,
					GregorianCalendar calendar,
					PaymentDay.RepeatMode repeatMode,
					int count) {
		// The new entry takes its year, month and day from the calendar's fields and is appended
		// at the end of the list.
		mScheduler.getPaymentDays().add(
				new PaymentDay(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH), repeatMode, count));
		notifyDataSetChanged();
	}
}
