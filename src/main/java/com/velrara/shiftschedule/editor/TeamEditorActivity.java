/*
 * Lets the user edit a team's name, short name and first-shift date, and hands the result back
 * through extras. getLaunchIntentFromTeam packs a Brigade into the extras name, short_name and
 * julian_day, and onCreate fills the fields from them. OK writes the edited values over the same
 * keys, and getTeamByIntent turns the result back into a Brigade.
 */
package com.velrara.shiftschedule.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.velrara.shiftschedule.BaseFragmentActivity;
import com.velrara.shiftschedule.R;
import com.velrara.shiftschedulelib.Brigade;
import com.velrara.shiftschedulelib.JulianDayConverter;

import java.util.Calendar;

/**
 * Edits one team: name, short name and the date of its first shift. The result carries the same
 * extras as the launch intent.
 */
public class TeamEditorActivity extends BaseFragmentActivity {
    private EditText mName;
    private EditText mShortName;
    private DatePicker mDatePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brigade_editor);
        setTitle(R.string.brigade_editor_title);

        Intent i = getIntent();
        mName = (EditText) findViewById(R.id.edit_brigade);
        mName.setText(i.getStringExtra("name"));
        mShortName = (EditText) findViewById(R.id.edit_brigade_short_name);
        mShortName.setText(i.getStringExtra("short_name"));

        // Without a julian_day extra, the picker starts on today.
        Calendar date = i.hasExtra("julian_day")
                ? JulianDayConverter.jdToCalendar(i.getIntExtra("julian_day", 0))
                : Calendar.getInstance();
        mDatePicker = (DatePicker) findViewById(R.id.brigade_date_picker);
        // The picker's month counts from 0, like Calendar.MONTH, so the value passes through
        // unchanged. No change listener is set, because the values are read when OK is pressed.
        mDatePicker.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), null);

        ((Button) findViewById(R.id.button_br_editor_OK)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The launch intent itself is returned with its extras overwritten, so any other
                // extras the caller put on it come back as well.
                setResult(Activity.RESULT_OK, getIntent()
                        .putExtra("name", mName.getText().toString())
                        .putExtra("short_name", mShortName.getText().toString())
                        .putExtra("julian_day", JulianDayConverter.julianDay(
                                mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth())));
                finish();
            }
        });
    }

    public static Intent getLaunchIntentFromTeam(Context ctx, Brigade team) {
        return new Intent(ctx, TeamEditorActivity.class)
                .putExtra("name", team.getName())
                .putExtra("short_name", team.getShortName())
                .putExtra("julian_day", team.getJulianDay());
    }

    /**
     * Reads the extras written on OK; a missing julian_day reads as day 0.
     */
    public static Brigade getTeamByIntent(Intent data) {
        // The day number becomes a Calendar so that its year, month and day can fill the Brigade
        // constructor.
        Calendar date = JulianDayConverter.jdToCalendar(data.getIntExtra("julian_day", 0));
        return new Brigade(data.getStringExtra("name"), data.getStringExtra("short_name"),
                date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    }
}
