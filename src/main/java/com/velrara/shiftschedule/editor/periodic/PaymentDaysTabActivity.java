/*
 * Lists the payment days of a scheduler that is held in a static field, with an add button that is
 * shown only while the list is empty. Tapping a row, or choosing edit in its context menu, stores
 * the row id in mIdForEdit and opens PaymentDayEditorActivity with the date, repeat mode and count
 * as extras under request code 1. When the editor returns RESULT_OK, onActivityResult builds a new
 * PaymentDay from the returned extras and writes it into the adapter at the stored id. onCreate
 * reads the static scheduler to build the adapter, so setScheduler has to be called before the
 * activity starts.
 */
package com.velrara.shiftschedule.editor.periodic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.velrara.shiftschedule.BaseFragmentActivity;
import com.velrara.shiftschedule.R;
import com.velrara.shiftschedulelib.PaymentDay;
import com.velrara.shiftschedulelib.Scheduler;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class PaymentDaysTabActivity extends BaseFragmentActivity {
    /**
     * Static, so one scheduler is shared by every instance of this activity; it is only assigned
     * through setScheduler.
     */
    private static Scheduler scheduler;
    private PaymentDaysAdapter mAdapter;
    private Button mAddItemButton;
    private ListView mList;
    /**
     * Adapter index of the row sent to the editor, kept because the result callback does not say
     * which row it belongs to.
     */
    private long mIdForEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the pending edit index so that a result arriving after the activity is
            // recreated still updates the same row; it defaults to 0.
            mIdForEdit = savedInstanceState.getLong("mIdForEdit", 0);
        }
        setContentView(R.layout.list);

        mList = (ListView) findViewById(R.id.list);
        mAdapter = new PaymentDaysAdapter(this, getScheduler());
        mList.setAdapter(mAdapter);

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int position,
                                    long id) {
                // The row id becomes the adapter index after edit casts it to int, so the
                // adapter's ids act as positions.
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

        // With entries present, new items are added from the row context menu instead of the
        // button.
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

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.pay_day_editor_context_menu, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only the edit and delete cases read info; the new case ignores the row it was opened on.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case R.id.shift_editor_cm_new:
                newItem();
                return true;
            case R.id.shift_editor_cm_edit:
                edit(info.id);
                return true;
            case R.id.shift_editor_cm_delete:
                deleteShift(info.id);
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    private void newItem() {
        // Using the current count as the index appends at the end, e.g. with 2 items the new one
        // goes to index 2; it is dated today and repeats once every 1 month.
        int lastIndex = mAdapter.getCount();
        mAdapter.add(lastIndex, new GregorianCalendar(),
                PaymentDay.RepeatMode.ONCE_PER_N_MONTH, 1);

        if (mAdapter.getCount() != 0) {
            mAddItemButton.setVisibility(View.INVISIBLE);
        }
    }

    private void deleteShift(long id) {
        mAdapter.delete((int) id);

        // When the last item is deleted the button comes back, because an empty list has no row to
        // long-press for the context menu.
        if (mAdapter.getCount() == 0) {
            mAddItemButton.setVisibility(View.VISIBLE);
        }
    }

    private void edit(long id) {
        // Set before the editor starts, since onActivityResult uses it as the index of the row to
        // replace.
        mIdForEdit = id;
        PaymentDay pd = (PaymentDay) mAdapter.getItem((int) mIdForEdit);
        startEditActivity(pd);
    }

    private void startEditActivity(PaymentDay paymentDay) {
        Intent intent = new Intent(this, PaymentDayEditorActivity.class);
        Calendar calendar = paymentDay.getPaymentDate();
        intent.putExtra("mYear", calendar.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, and the same value comes back under the same key and goes
        // straight into the PaymentDay constructor.
        intent.putExtra("mMonth", calendar.get(Calendar.MONTH));
        intent.putExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
        // The repeat mode travels as text and is turned back into the enum with valueOf when the
        // result arrives.
        intent.putExtra("repeat_mode", paymentDay.getRepeatMode().toString());
        intent.putExtra("count", paymentDay.getCount());
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 &&
                resultCode == Activity.RESULT_OK) {
            // Used only for defaults, so a missing year, month or day extra falls back to today's
            // value.
            GregorianCalendar calendar = (GregorianCalendar) GregorianCalendar.getInstance();
            int year = data.getIntExtra("mYear", calendar.get(Calendar.YEAR));
            int month = data.getIntExtra("mMonth", calendar.get(Calendar.MONTH));
            int day = data.getIntExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
            String repeatModeStr =
                    data.getStringExtra("repeat_mode");
            // Enum.valueOf throws if the string is null or matches no constant.
            PaymentDay.RepeatMode repeatMode = PaymentDay.RepeatMode.valueOf(repeatModeStr);
            int count = data.getIntExtra("count", 1);

            PaymentDay paymentDay = new PaymentDay(year, month, day, repeatMode, count);
            // Replaces the entry instead of adding one, so the number of items stays the same.
            mAdapter.set((int) mIdForEdit, paymentDay);
        }
    }

    public static Scheduler getScheduler() {
        return scheduler;
    }

    public static void setScheduler(Scheduler scheduler) {
        PaymentDaysTabActivity.scheduler = scheduler;
    }
}
