/*
 * Shows a schedule's payment days as a list inside a parent ScheduleEditorActivity. It borrows
 * that activity's Scheduler and hands it to PaymentDaysAdapter, which backs the list and receives
 * every add, delete and set call made here. Tapping a row, or choosing Edit from the long-press
 * menu, records the row id and launches PaymentDayEditorActivity with the day's date, repeat mode
 * and count as extras. onActivityResult rebuilds a PaymentDay from the returned extras and stores
 * it at the recorded id.
 */
package com.velrara.shiftschedule.preferences;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedulelib.PaymentDay;
import com.velrara.shiftschedulelib.Scheduler;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class PaymentDaysTabActivity extends Activity {
    private Scheduler mScheduler;
    private PaymentDaysAdapter mAdapter;
    private ListView mList;
    private Button mAddItemButton;
    /**
     * Adapter id of the row sent to the editor. It is saved in the instance state because this
     * activity can be recreated while the editor is open, and onActivityResult needs it to know
     * which entry to replace.
     */
    private long mIdForEdit;

    public void onCreate(Bundle savedInstanceState) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean light_theme = prefs.getBoolean("light_theme", false);

        if (light_theme) {
            this.setTheme(R.style.Theme_AppCompat_Light);
        } else {
            this.setTheme(R.style.Theme_AppCompat);
        }

        // The theme is set before this call and before setContentView, so the inflated views pick
        // it up.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mIdForEdit = savedInstanceState.getLong("mIdForEdit", 0);
        }

        // Precondition: this activity must be hosted as a child of ScheduleEditorActivity, or the
        // cast throws.
        mScheduler = ((ScheduleEditorActivity) this.getParent()).getScheduler();

        setContentView(R.layout.list);

        mList = (ListView) findViewById(R.id.list);
        mAdapter = new PaymentDaysAdapter(this, mScheduler);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // The row id, not the position, is used as the adapter index.
                edit(id);
            }
        });

        mAddItemButton = (Button) findViewById(R.id.list_add_item_button);
        mAddItemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newItem();
            }
        });

        // Once the list has an entry, the add button is hidden and new entries come from the
        // context menu's New item.
        if (mAdapter.getCount() != 0) {
            mAddItemButton.setVisibility(View.INVISIBLE);
        }
        registerForContextMenu(mList);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("mIdForEdit", mIdForEdit);
    }

    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.pay_day_editor_context_menu, menu);
    }

    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        // Ids not handled here fall through to the superclass.
        switch (item.getItemId()) {
            case R.id.shift_editor_cm_new:
                newItem();
                return true;
            case R.id.shift_editor_cm_delete:
                // info.id is the adapter id of the long-pressed row.
                deleteShift(info.id);
                return true;
            case R.id.shift_editor_cm_edit:
                edit(info.id);
                return true;
        }
        return super.onContextItemSelected(item);
    }

    private void newItem() {
        int cnt = mAdapter.getCount();

        // Appends at index cnt, after the last entry, with the current date, ONCE_PER_N_MONTH and
        // count 1. For example, with 2 entries the new one goes in at index 2.
        mAdapter.add(cnt, new GregorianCalendar(), PaymentDay.RepeatMode.ONCE_PER_N_MONTH, 1);

        if (mAdapter.getCount() != 0) {
            mAddItemButton.setVisibility(View.INVISIBLE);
        }
    }

    private void deleteShift(long id) {
        mAdapter.delete((int) id);

        // On an empty list there is no row to long-press for the menu, so the button is shown
        // again as the only way to add.
        if (mAdapter.getCount() == 0) {
            mAddItemButton.setVisibility(View.VISIBLE);
        }
    }

    private void edit(long id) {
        // Stored before launching so that onActivityResult knows which entry the result replaces.
        mIdForEdit = id;
        startEditActivity((PaymentDay) mAdapter.getItem((int) id));
    }

    private void startEditActivity(PaymentDay day) {
        Intent intent = new Intent(this, PaymentDayEditorActivity.class);
        Calendar cal = day.getPaymentDate();
        // The month is Calendar's zero-based value, and onActivityResult reads back these same
        // keys.
        intent.putExtra("mYear", cal.get(cal.YEAR));
        intent.putExtra("mMonth", cal.get(cal.MONTH));
        intent.putExtra("day", cal.get(cal.DAY_OF_MONTH));
        intent.putExtra("repeat_mode", day.getRepeatMode().toString());
        intent.putExtra("count", day.getCount());
        // Request code 1 is the one onActivityResult checks for.
        this.startActivityForResult(intent, 1);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intentResult) {
        super.onActivityResult(requestCode, resultCode, intentResult);

        // A canceled editor leaves the entry unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Calendar today = (GregorianCalendar) GregorianCalendar.getInstance();
            // If the editor omits a date extra, today's field is used, and count falls back to 1.
            int year = intentResult.getIntExtra("mYear", today.get(Calendar.YEAR));
            int month = intentResult.getIntExtra("mMonth", today.get(Calendar.MONTH));
            int day = intentResult.getIntExtra("day", today.get(Calendar.DAY_OF_MONTH));

            String repMode = intentResult.getStringExtra("repeat_mode");
            int count = intentResult.getIntExtra("count", 1);

            PaymentDay dayData = new PaymentDay(
                    year,
                    month,
                    day,
                    PaymentDay.RepeatMode.valueOf(repMode),
                    count);

            // Replaces the entry at the id recorded by edit.
            mAdapter.set((int) mIdForEdit, dayData);
        }
    }
}
