/*
 * Adapts a cursor of payment-day rows to list rows inflated from simple_list_item_4. Each row view
 * keeps a PayDayItemBinder in its tag, so its text views are looked up once per view and then
 * filled again for every cursor position the view is reused for.
 */
package com.velrara.shiftschedule.paydays.daylist;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.CursorAdapter;

import com.velrara.shiftschedule.R;

public class AdapterOfDayPayments extends CursorAdapter {

    public AdapterOfDayPayments(Context context, Cursor c) {
        super(context, c, 0);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Recycled views already carry a binder in their tag; a view fresh from newView has none,
        // so one is created and stored.
        PayDayItemBinder payDayItemBinder = (PayDayItemBinder)view.getTag();
        if (payDayItemBinder == null) {
            payDayItemBinder = new PayDayItemBinder(view);
        }
        payDayItemBinder.bind(cursor);
        view.setTag(payDayItemBinder);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.simple_list_item_4, null);
        return view;
    }
}
