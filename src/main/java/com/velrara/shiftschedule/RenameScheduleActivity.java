/*
 * Screen that lets the user rename one schedule, identified by the "id" intent extra. onCreate
 * applies the theme from preferences, loads the schedule's name and type through the schedules
 * content URI, and wires the OK button. On OK, a changed name is checked for uniqueness in the
 * schedules table. It is then written into the schedule's XML file or into its database row,
 * depending on the type. The activity closes after any changed-name attempt, whether or not the
 * rename happened.
 */
package com.velrara.shiftschedule;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velrara.shiftschedule.db.DataSource;
import com.velrara.shiftschedule.db.MyDbOpenHelper;
import com.velrara.shiftschedulelib.Scheduler;
import com.velrara.shiftschedulelib.db.ScheduleUri;

import java.io.File;

public class RenameScheduleActivity extends AppCompatActivity{

    /**
     * Name loaded from the provider; null if no row matched or its name is null, in which case any
     * typed text counts as a change.
     */
    private String mName;
    private long mId;
    /**
     * Set only for type 2 schedules, where the schedule lives in an XML file at this path.
     */
    private String mPathToSchedule;
    /**
     * Storage type read from the row: 2 is an XML file, 1 a database row. It stays 0 if no row was
     * found, and then OK matches no case and renames nothing.
     */
    private int mSchType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        SharedPreferences shPref = PreferenceManager.getDefaultSharedPreferences(this);

        // The theme is set before super.onCreate so the views inflated afterwards use it.
        if (shPref.getBoolean("light_theme", false)) {
            setTheme(R.style.Theme_AppCompat_Light);
        } else {
            setTheme(R.style.Theme_AppCompat);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.simple_editor);

        TextView header = (TextView)findViewById(R.id.simple_editor_header);

        header.setText(getString(R.string.name_editor_header));

        final EditText editor = (EditText)findViewById(R.id.simple_edit_text);

        Intent intent = getIntent();

        mId = intent.getLongExtra("id", -1);

        // Without an id extra (-1), nothing loads and the OK button gets no listener.
        if (mId != -1) {

            String[] args = {String.valueOf(mId)};
            ContentResolver cr = getContentResolver();
            Cursor schCr = cr.query(ScheduleUri.SCHEDULES_CONTENT_URI, null, "_id = ?", args, null);

            // moveToFirst returns false when no row matched; the fields then keep their defaults.
            if (schCr.moveToFirst()) {
                mName = schCr.getString(schCr.getColumnIndex("name"));
                if (mName != null) {
                    editor.setText(mName);
                }

                mSchType = schCr.getInt(schCr.getColumnIndex("schedule_type"));
                if (mSchType == 2) {
                    mPathToSchedule = schCr.getString(schCr.getColumnIndex("path_to_schedule"));
                }
            }
            schCr.close();

            View ok = findViewById(R.id.button_editor_OK);

            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    String name = editor.getText().toString();
                    // Unchanged text does nothing and the screen stays open.
                    if (!name.equals(mName)) {

                        MyDbOpenHelper openHelper = new MyDbOpenHelper(RenameScheduleActivity.this);
                        SQLiteDatabase db = openHelper.getWritableDatabase();
                        boolean nameCanBeSaved = false;
                        // Uniqueness check against the table directly: any existing row with
                        // exactly this name, of either type, blocks the rename.
                        Cursor cursor = db.query("schedules", null, "name = ? ", new String[]{name},
                                null, null, null);
                        if (cursor != null) {
                            if (cursor.getCount() == 0) {
                                nameCanBeSaved = true;
                            }
                            cursor.close();
                        }

                        if (nameCanBeSaved) {
                            switch (mSchType) {
                                // schedule stored in an XML file
                                case 2:
                                    // Type 2 renames inside the XML file, then passes the
                                    // still-open database to DataSource.updateXmlSchedules, which
                                    // runs before openHelper.close below.
                                    Scheduler scheduler = Scheduler.loadFromXmlOrThrow(mPathToSchedule);
                                    scheduler.setName(name);
                                    scheduler.saveToXml(new File(mPathToSchedule));
                                    DataSource.updateXmlSchedules(RenameScheduleActivity.this, db);
                                    break;
                                // schedule stored in the database
                                case 1:
                                    ContentValues cv = new ContentValues();
                                    cv.put("name", name);
                                    // Type 1 updates the row's name directly, matched by _id.
                                    db.update("schedules", cv, "_id = ?", new String []{String.valueOf(mId)});
                                    break;
                            }
                        } else {
                            // Duplicate name: a toast is shown, and the activity still finishes
                            // below.
                            Toast.makeText(RenameScheduleActivity.this, getString(R.string.schedule_exists), Toast.LENGTH_LONG).show();
                        }
                        openHelper.close();

                        RenameScheduleActivity.this.finish();
                    }
                }

            });

        }

    }
}
