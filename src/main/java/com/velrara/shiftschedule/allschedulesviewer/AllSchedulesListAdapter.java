/*
 * Feeds a ListView with one row per schedule entry, each showing the schedule name, a teams bitmap
 * and a month-grid bitmap. getView reuses rows through a ScheduleViewHolder kept in the view tag.
 * When no bitmaps are cached for the row's position, it shows a progress bar and starts an
 * AsyncTask that builds them with ScheduleMonthViewCreator. onPostExecute then binds the result
 * and, while caching is allowed, stores it in a map keyed by position. setEntries swaps the data
 * and redraws, and clearCachedBitmaps empties the cache and makes later task results be dropped.
 */
package com.velrara.shiftschedule.allschedulesviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.scheduleview.EntryFromScheduleId;
import com.velrara.shiftschedule.scheduleview.ScheduleViewEntry;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class AllSchedulesListAdapter extends BaseAdapter {
    /**
     * Raw list whose elements are cast to ScheduleViewEntry; null means no data, and getCount then
     * reports 0.
     */
    private ArrayList scheduleEntries;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Switched to false after the first OutOfMemoryError in a background build; from then on
     * results are still bound but no longer stored in bitmaps.
     */
    private boolean cacheAllowed = true;
    /**
     * Holds {month, teams} per list position; a concurrent map because recycleBitmaps may run on a
     * background thread while onPostExecute puts entries on the main thread.
     */
    ConcurrentMap<Integer, Bitmap[]> bitmaps = new ConcurrentHashMap<Integer, Bitmap[]>();
    private long activeTeamId;

    /**
     * One listener shared by every row in single-choice mode; the holder in the clicked view's tag
     * supplies the row's position.
     */
    private View.OnClickListener viewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick (View view) {
            ScheduleViewHolder holder = (ScheduleViewHolder) view.getTag();
            int currentPos = holder.position;

            // Relies on the clicked row being a direct child of the ListView.
            ListView listView = (ListView) view.getParent();
            listView.clearChoices();
            listView.setItemChecked(currentPos, true);
            listView.setSelection(currentPos);
            // Forces getView to run again for visible rows so each repaints its background from
            // its new checked state.
            listView.invalidateViews();
        }
    };

    public static AllSchedulesListAdapter create (Context context, long activeTeamId) {
        AllSchedulesListAdapter adapter = new AllSchedulesListAdapter(context);
        adapter.setActiveTeamId(activeTeamId);
        return adapter;
    }

    public void setActiveTeamId(long activeTeamId) {
        this.activeTeamId = activeTeamId;
    }

    public AllSchedulesListAdapter (Context context) {
        this.context = context;
        initInflater();
    }

    private void initInflater() {
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return scheduleEntries != null ? scheduleEntries.size(): 0;
    }

    @Override
    public Object getItem(int position) {
        Log.d("AllSchedulesListAdapter", "position: " + position);
        return scheduleEntries != null && isCorrectPostition(position) ?
                scheduleEntries.get(position): null;
    }

    @Override
    public long getItemId(int position) {
        if (scheduleEntries == null) {
            // -2 is returned when there is no data, the position is out of range, or the entry is
            // not an EntryFromScheduleId.
            return -2;
        }
        return isCorrectPostition(position) ?
                (getId( (ScheduleViewEntry) scheduleEntries.get(position))): -2;
    }

    private long getId (ScheduleViewEntry entry) {
        return entry instanceof EntryFromScheduleId ?
                ((EntryFromScheduleId)entry).getScheduleId() :
                -2;
    }

    /**
     * True for 0 to size()-1; callers must already know scheduleEntries is non-null, since size()
     * is called on it.
     */
    private boolean isCorrectPostition(int position) {
        boolean isCorrect = (position >= 0 && position < scheduleEntries.size());
        Log.d("AllSchedulesListAdapter", "position: " + position + ", is correct: " + isCorrect);
        return isCorrect;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        // Unlike getItem, no null or bounds check is made here, so scheduleEntries must be set and
        // pos valid.
        final ScheduleViewEntry entry =
                (ScheduleViewEntry) scheduleEntries.get(pos);

        View hView;
        final ScheduleViewHolder holder;
        // Only a new row is inflated; a recycled row already carries its holder in the tag.
        if(convertView == null){
            hView = (LinearLayout)inflater.inflate(R.layout.new_shedule_horizontal_viewer, parent, false);
            holder = createHolder(hView);
            hView.setTag(holder);
        } else {
            hView = convertView;
            holder = (ScheduleViewHolder)hView.getTag();
        }
        // Updated on every bind so a late task result for a row's earlier position can be
        // recognised and skipped in assingBitmapToHolder.
        holder.position = pos;
        Bitmap[] bitmapArray = bitmaps.get(pos);

        if (bitmapArray == null) {
            // Resets a recycled row so it shows the progress bar instead of the bitmaps of the
            // position it displayed before.
            clearHolder(holder);
            holder.scheduleName.setText(entry.getScheduleName());
            // entry and pos are captured as finals, while the holder is passed to execute and kept
            // in viewHolder for onPostExecute.
            new AsyncTask<ScheduleViewHolder, Void, Bitmap[]>(){ScheduleViewHolder viewHolder;

                @Override
                protected Bitmap[] doInBackground(ScheduleViewHolder... params) {
                    viewHolder = params [0];
                    ScheduleMonthViewCreator creator;
                    try {
                        creator = buildView(entry);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        cacheAllowed = false;
                        recycleBitmaps();
                        creator = buildView(entry);
                    }
                    return new Bitmap[] {
                            creator.getMonthBitmap(),
                            creator.getTeamsBitmap()
                    };
                }

                private ScheduleMonthViewCreator buildView (ScheduleViewEntry entry) {
                    ScheduleMonthViewCreator creator = new ScheduleMonthViewCreator(
                            context,
                            activeTeamId
                    );
                    creator.buildView(entry);
                    return creator;
                }

                @Override
                protected void onPostExecute(Bitmap[] result) {
                    // Once clearCachedBitmaps has run, tasks that finish afterwards neither bind
                    // nor cache their bitmaps.
                    if (onCleared) return;
                    assingBitmapToHolder(entry, pos, result, viewHolder);
                    // Caches even when the holder has moved on to another position, so the bitmaps
                    // are ready when this position is shown again.
                    if (cacheAllowed) bitmaps.put(pos, result);
                }
            }.execute(holder);

        } else {
            assingBitmapToHolder(entry, pos, bitmapArray, holder);
        }

        ListView listView = (ListView) parent;
        // In other choice modes no click listener is set and the background is left unchanged.
        if (listView.getChoiceMode() == ListView.CHOICE_MODE_SINGLE) {
            hView.setOnClickListener(viewOnClickListener);
            if (listView.isItemChecked(pos)) {
                hView.setBackgroundColor (0x8800FFFF);
            } else {
                hView.setBackgroundColor(0x0);
            }
        }
        return hView;
    }

    private ScheduleViewHolder createHolder(View hView) {
        return ScheduleViewHolder.getInstance(hView);
    }

    private void clearHolder(ScheduleViewHolder holder) {
        holder.month.setVisibility(View.GONE);
        holder.teams.setVisibility(View.GONE);
        holder.scheduleName.setText("");
        holder.progressBar.setVisibility(View.VISIBLE);
    }

    private void assingBitmapToHolder (
            ScheduleViewEntry entry,
            int pos,
            Bitmap[] bitmapArray,
            ScheduleViewHolder holder) {

        // Results for a position the recycled row no longer shows are ignored here.
        if (pos != holder.position) return;
        holder.scheduleName.setText(entry.getScheduleName());
        holder.progressBar.setVisibility(View.GONE);

        holder.teams.setVisibility(View.VISIBLE);
        holder.month.setVisibility(View.VISIBLE);
        // Index 0 is the month bitmap and 1 the teams bitmap, matching the array order built in
        // doInBackground.
        holder.month.setImageBitmap(bitmapArray[0]);
        // Passes a click on the month image to the LinearLayout three parents up, so that layout's
        // own click handling runs.
        holder.month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                (((LinearLayout) v.getParent().getParent().getParent())).performClick();
            }
        });
        holder.teams.setImageBitmap(bitmapArray[1]);
        holder.loaded = true;
    }

    public void setEntries(ArrayList scheduleEntries) {
        this.scheduleEntries = scheduleEntries;
        notifyDataSetChanged();
    }

    /**
     * Only clearCachedBitmaps writes this flag, and nothing in this class sets it back to false.
     */
    private boolean onCleared = false;
    public void clearCachedBitmaps () {
        onCleared = true;
        recycleBitmaps();
    }

    /**
     * Drops the map's references so the bitmaps can be collected once no view still shows them.
     */
    private void recycleBitmaps () {
        bitmaps.clear();
    }
}
