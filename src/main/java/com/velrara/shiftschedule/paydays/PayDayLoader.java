/*
 * Loads the single row of the joined payment-instances view whose payment_days_instances._id
 * equals the given id. The id is bound as a selection argument rather than being written into the
 * SQL.
 */
package com.velrara.shiftschedule.paydays;

import android.content.Context;

import androidx.loader.content.CursorLoader;

import com.velrara.shiftschedulelib.db.UriCreator;

public class PayDayLoader extends CursorLoader {
    public PayDayLoader(Context context, long payDayId) {
        super(context);
        setSelectionArgs(new String[]{String.valueOf(payDayId)});
        setUri(UriCreator.joinedPaymentInstacesUri());

        setSelection("payment_days_instances._id = ? ");
    }
}
