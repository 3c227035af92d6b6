/*
 * Shows one pay-day instance and, when started with allow_edit, offers a delete menu. onCreate
 * reads pay_day_id and allow_edit from the intent and starts loader 0 with the id, which creates a
 * PayDayLoader. When the cursor arrives, its first row fills the date and a PayDayData, and
 * updateUI writes them to the text views. A missing id, a null cursor or an unknown repeat mode is
 * shown in a toast, and the activity then finishes.
 */
package com.velrara.shiftschedule.paydays;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.velrara.shiftschedule.BaseFragmentActivity;
import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.paydays.inserter.PayDayData;
import com.velrara.shiftschedule.paydays.remover.PayDayRemover;
import com.velrara.shiftschedulelib.JulianDayConverter;
import com.velrara.shiftschedulelib.PaymentDay;

public class PayDayViewActivity extends BaseFragmentActivity implements LoaderManager.LoaderCallbacks {

    TextView name;
    TextView description;
    TextView money;
    TextView state;
    TextView beginDate;
    TextView repeatMode;
    private PayDayData data;
    private int julianDay;
    private boolean allowEdit;
    private long payDayId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_day_view_activity);

        readIntentParameters();
        initLoader();
        initUi();
    }

    private void readIntentParameters() {
        Intent intent = getIntent();

        allowEdit = intent.getBooleanExtra("allow_edit", false);

        Log.d("PayDayViewActivity", "allowEdit: " + allowEdit);
        // -1 marks a missing extra and is rejected in initLoaderOrThrow.
        payDayId = intent.getLongExtra("pay_day_id", -1);
    }

    private void initLoader() {
        try {
            initLoaderOrThrow();
        } catch (PayDayException ex) {
            finishOnException(ex);
        }
    }

    private void initLoaderOrThrow() {
        Bundle arguments = new Bundle();

        // This exception is caught by initLoader, which toasts the message and finishes the
        // activity.
        if (payDayId == -1)
            throw new PayDayException(PayDayException.ErrorCode.WRONG_ID, String.valueOf(payDayId));

        arguments.putLong("pay_day_id", payDayId);

        // The id travels in the bundle so that onCreateLoader can read it back when it builds the
        // loader.
        getSupportLoaderManager().initLoader(0, arguments, this);
    }

    private void finishOnException(PayDayException ex) {
        ex.printStackTrace();

        Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();

        finish();
    }

    private void initUi() {
        name = (TextView) findViewById(R.id.name);
        description = (TextView) findViewById(R.id.description);
        money = (TextView) findViewById(R.id.money);
        state = (TextView) findViewById(R.id.state);
        beginDate = (TextView) findViewById(R.id.begin_date);
        repeatMode = (TextView) findViewById(R.id.repeat_mode);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle arguments) {
        long id1 = arguments.getLong("pay_day_id");
        return new PayDayLoader(this, id1);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw LoaderCallbacks interface hands over an Object, so this casts it to Cursor and
        // calls the typed overload.
        onLoadFinished(loader, (Cursor) data);
    }

    public void onLoadFinished(Loader loader, Cursor data) {
        try {
            // Any PayDayException thrown while filling the views, including one from the
            // repeat-mode text, is caught here and ends the activity.
            getDataAndUpdateUi(data);
        } catch (PayDayException ex) {
            finishOnException(ex);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    private void getDataAndUpdateUi(Cursor cursor) {
        PayDayData localData;

        if (cursor == null)
            throw new PayDayException(PayDayException.ErrorCode.DATA_LOADING_ERROR, "cursor is null!");

        // An empty cursor yields a default PayDayData and leaves julianDay unchanged, which is 0
        // on the first load.
        if (cursor.moveToFirst()) {
            getJulianDay(cursor);
            localData = PayDayData.fromCursor(cursor);
        } else {
            localData = new PayDayData();
        }

        updateUI(localData);
    }

    private void getJulianDay(Cursor cursor) {
        if (cursor == null)
            throw new PayDayException(PayDayException.ErrorCode.DATA_LOADING_ERROR, "cursor is null!");

        // Reads from the row the caller has already moved to with moveToFirst.
        julianDay = cursor.getInt(cursor.getColumnIndex("date"));
    }

    public void updateUI(PayDayData aData) {
        // The data is stored first because every update helper reads it from this field.
        this.data = aData;

        updateName();
        updateDescription();
        updateMoney();
        updateState();
        updateDate();
        updateRepeatMode();
    }

    private void updateRepeatMode() {
        String rm = buildRepeatModeString();
        repeatMode.setText(rm);
    }

    private void updateDate() {
        String dt = JulianDayConverter.asString(julianDay);
        beginDate.setText(dt);
    }

    private void updateState() {
        String st = data.getState();
        // This assumes getState never returns null; an empty state hides the view.
        if (st.length() == 0)
            state.setVisibility(View.GONE);
        else {
            state.setVisibility(View.VISIBLE);
            String stateLabel = getString(R.string.pay_state);
            state.setText(stateLabel + ": " + st);
        }
    }

    private void updateMoney() {
        // Money.toString always gives two decimals, so the view shows the label, then ": 2.50".
        String value = data.getMoney().toString();
        String label = getString(R.string.money);
        money.setText(label + ": " + value);
    }

    private void updateDescription() {
        String desc = data.getDescription();
        if (desc.length() == 0)
            description.setVisibility(View.GONE);
        else {
            description.setVisibility(View.VISIBLE);
            description.setText(desc);
        }
    }

    private void updateName() {
        name.setText(data.getName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false when editing is not allowed means no menu is shown.
        if (allowEdit) {
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.pay_day_view_menu, menu);
            return true;
        }

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than delete only shows a not-implemented toast and reports the item as
        // unhandled.
        if (item.getItemId() != R.id.delete) {
            actionInProgress();
            return false;
        }

        // Uses the id read from the intent, then closes the view, since the shown instance is
        // being removed.
        new PayDayRemover(getBaseContext(), payDayId).removeAll();
        finish();
        return true;
    }


    private void actionInProgress() {
        Toast.makeText(this, R.string.act_not_implemented, Toast.LENGTH_LONG).show();
    }

    private String buildRepeatModeString() {
        return createHumanOutput().getHumanOutput();
    }

    private RepeatModeHumanOutput createHumanOutput() {
        // The repeat mode and interval are copied into a RepeatModeHumanOutput, whose text depends
        // on the mode.
        PaymentDay.RepeatMode repeatMode = data.getRepeatMode();
        int interval = data.getInterval();

        RepeatModeHumanOutput output = new RepeatModeHumanOutput(this);
        output.setInterval(interval);
        output.setRepeatMode(repeatMode);

        return output;
    }
}
