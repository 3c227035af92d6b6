/*
 * Starts a RemoveAllTask for one pay day instance id. The task deletes that instance's whole pay
 * day together with all its instances in the background.
 */
package com.velrara.shiftschedule.paydays.remover;

import android.content.Context;

public class PayDayRemover {
	
	private final long payDayInstanceId;
	private final Context context;

	public PayDayRemover(Context context, long payDayInstanceId) {
		this.context = context;
		this.payDayInstanceId = payDayInstanceId;
	}
		
	public void removeAll() {
		RemoveAllTask task = new RemoveAllTask(context);
		task.execute(payDayInstanceId);
	}


	
}
