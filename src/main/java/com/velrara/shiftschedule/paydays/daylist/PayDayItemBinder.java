/*
 * Holds the four text views of a two-line list row and fills them from the cursor's current row:
 * name top-left, money top-right, state bottom-right and description bottom-left. The name comes
 * straight from the "name" column; the other three values come from PayDayData's cursor helpers.
 * The cursor must already be positioned on the row to show.
 */
package com.velrara.shiftschedule.paydays.daylist;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.paydays.inserter.PayDayData;

public class PayDayItemBinder {

    private final View view;
    private TextView money;
    private TextView name;
    private TextView state;
    private TextView description;

    public PayDayItemBinder(View view) {
        this.view = view;
        name = (TextView)view.findViewById(R.id.top_left);
        money = (TextView)view.findViewById(R.id.top_right);
        state = (TextView)view.findViewById(R.id.bottom_right);
        description = (TextView)view.findViewById(R.id.bottom_left);
    }
    
    public void bind(Cursor cursor) {
        bindName(cursor);
        bindMoney(cursor);
        bindState(cursor);
        bindDescription(cursor);
    }

	private void bindName(Cursor cursor) {
        final String nameValue = getName(cursor);
        name.setText(nameValue);
    }

    private String getName(Cursor cursor) {
		// The column index is looked up again for every row that is bound.
		return cursor.getString(cursor.getColumnIndex("name"));
	}

	private void bindMoney(Cursor cursor) {
		String moneyValue = getMoney(cursor);
        money.setText(moneyValue);
    }

    private String getMoney(final Cursor cursor) {
		// The displayed money text is whatever Money's toString produces for the value read from
		// the cursor.
		return  PayDayData.moneyFromCursor(cursor).toString();
	}

    private void bindState(Cursor cursor) {
        final String stateText = PayDayData.stateFromCursor(cursor);
        state.setText(stateText);
    }

    private void bindDescription(Cursor cursor) {
        final String descriptionText = PayDayData.descriptionFromCursor(cursor);
        description.setText(descriptionText);
    }

}
