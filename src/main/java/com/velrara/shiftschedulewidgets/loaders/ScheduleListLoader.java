/*
 * Cursor loader for every schedule row, projected to ScheduleDataContract.WRITABLE_COLUMNS and
 * sorted by name, with no selection filter applied.
 */
package com.velrara.shiftschedulewidgets.loaders;

import android.content.Context;

import androidx.loader.content.CursorLoader;

import com.velrara.shiftschedulelib.db.ScheduleDataContract;
import com.velrara.shiftschedulelib.db.UriCreator;

public class ScheduleListLoader extends CursorLoader
{
    public ScheduleListLoader(Context context)
    {
        super(context, UriCreator.schedulesTableUri(), ScheduleDataContract.WRITABLE_COLUMNS, null, null,
                ScheduleDataContract.NAME);
    }
}
