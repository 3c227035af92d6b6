/*
 * Caches one row's child views so getView can rebind recycled rows without new lookups, and
 * records which position the row currently shows.
 */
package com.velrara.shiftschedule.allschedulesviewer;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrara.shiftschedule.R;

public class ScheduleViewHolder {

    public TextView scheduleName;
    public ProgressBar progressBar;
    public ImageView month;
    public ImageView teams;
    public boolean loaded;
    /**
     * Compared with a finished task's position so results for a row that has since been reused are
     * ignored.
     */
    public int position;

    public static ScheduleViewHolder getInstance(View layout) {
        ScheduleViewHolder holder = new ScheduleViewHolder();
        holder.scheduleName = (TextView) layout.findViewById(R.id.schedule_name);
        holder.scheduleName.setText("");
        holder.progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
        holder.teams = (ImageView) layout.findViewById(R.id.teams);
        holder.month = (ImageView) layout.findViewById(R.id.month);
        return holder;
    }
}
