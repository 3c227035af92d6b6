/*
 * Shows the payment days of the Scheduler owned by the parent ScheduleEditorActivity in a list,
 * with add, edit and delete through row clicks, a context menu and an add button.
 * PaymentDaysAdapter holds the rows and applies each change to that shared Scheduler. Editing runs
 * PaymentDayEditorActivity for a result: edit records the row in mIdForEdit, startEditActivity
 * packs the day into extras, and onActivityResult rebuilds a PaymentDay from the returned extras
 * and writes it back to that row. The add button is shown only while the list is empty.
 */
package com.velrara.shiftschedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.velrara.shiftschedulelib.PaymentDay;
import com.velrara.shiftschedulelib.Scheduler;

import java.util.GregorianCalendar;

public class PaymentDaysTabActivity extends Activity {
    
    private ListView mList;
    private PaymentDaysAdapter mAdapter;
    private Button mAddItemButton;
    
    
    /**
     * Row index of the day being edited, kept because the editor's result arrives later in
     * onActivityResult, which has no other way to know which row to replace.
     */
    private long mIdForEdit;
    
    static final int EDIT_PAYMENT_DAY_REQUEST = 1;
    
    private Scheduler mScheduler;
    

    @Override
    public void onCreate(Bundle savedInstanceState) { 
        // The theme has to be set before super.onCreate and setContentView so the inflated views
        // pick it up; an unset flag means the dark theme.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(Preferences.LIGHT_THEME, false)) {
            setTheme(R.style.Theme_Sherlock_Light);
        } else {
            setTheme(R.style.Theme_Sherlock);
        }
        
        super.onCreate(savedInstanceState);
        
        // This activity runs embedded under a ScheduleEditorActivity and edits its Scheduler in
        // place; hosted under any other parent the cast fails.
        ScheduleEditorActivity main = (ScheduleEditorActivity) getParent();
        mScheduler = main.getScheduler();
        
        setContentView(R.layout.list);
        
        mList = (ListView) findViewById(R.id.list);
        mAdapter = new PaymentDaysAdapter(this, mScheduler);
        
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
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
        // Hide the button once rows exist; further days are added through the context menu's new
        // entry.
        if (mAdapter.getCount() != 0) {
            mAddItemButton.setVisibility(View.INVISIBLE);
        }
        registerForContextMenu(mList);
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.pay_day_editor_context_menu, menu);
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean res = true;
        
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch(item.getItemId()) {
        case R.id.shift_editor_cm_edit:
            edit(info.id);
            break;
        case R.id.shift_editor_cm_delete:
            deleteShift(info.id);
            break;
        case R.id.shift_editor_cm_new:
            newItem();
            break;
        default:
            res = super.onContextItemSelected(item);
            break;
       }
       
       return res;
    }

    
    private void newItem() {
        // The new row's index is the current count, so it is appended: with 2 days the new one
        // gets index 2, starts today, and uses repeat mode ONCE_PER_N_MONTH with count 1.
        int id = mAdapter.getCount();
        mAdapter.add(id, new GregorianCalendar(), PaymentDay.RepeatMode.ONCE_PER_N_MONTH, 1);
        if (mAdapter.getCount() != 0) {
            mAddItemButton.setVisibility(View.INVISIBLE);
        }
    }
    
    private void deleteShift(long id) {
        mAdapter.delete((int)id);
        if (mAdapter.getCount() == 0) {
           mAddItemButton.setVisibility(View.VISIBLE);
        }
    }
    
    
    private void edit(long id) {
        mIdForEdit = id;
        // The row id is used directly as a position in the adapter.
        PaymentDay pd = (PaymentDay)mAdapter.getItem((int)id);
        startEditActivity(pd);
    }
    
    private void startEditActivity(PaymentDay pd) {
        Intent intent = new Intent(this, PaymentDayEditorActivity.class);
        GregorianCalendar date = pd.getPaymentDate();
        intent.putExtra("year", date.get(GregorianCalendar.YEAR));
        intent.putExtra("month", date.get(GregorianCalendar.MONTH));
        intent.putExtra("day", date.get(GregorianCalendar.DAY_OF_MONTH));
        intent.putExtra("repeat_mode", pd.getRepeatMode().toString());
        intent.putExtra("count", pd.getCount());
       
        startActivityForResult(intent, EDIT_PAYMENT_DAY_REQUEST);
    }
       
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        switch (requestCode) {
        case EDIT_PAYMENT_DAY_REQUEST:
            if (resultCode == RESULT_OK) {
                // Each date field falls back to today's value if the editor omitted it, and count
                // falls back to 1.
                GregorianCalendar cal = (GregorianCalendar)GregorianCalendar.getInstance(); 
                int year = data.getIntExtra("year", cal.get(GregorianCalendar.YEAR));
                int month = data.getIntExtra("month", cal.get(GregorianCalendar.MONTH));
                int day = data.getIntExtra("day", cal.get(GregorianCalendar.DAY_OF_MONTH));
                String repeat_mode = data.getStringExtra("repeat_mode");
                int count = data.getIntExtra("count", 1);

                PaymentDay pd = new PaymentDay(year, month, day, PaymentDay.RepeatMode.valueOf(repeat_mode), count);
                mAdapter.set((int)mIdForEdit, pd);
            }
            break;
        }
    }
    
}
