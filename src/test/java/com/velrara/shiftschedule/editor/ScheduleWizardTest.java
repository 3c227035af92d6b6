package com.velrara.shiftschedule.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.db.MyDbOpenHelper;
import com.velrara.shiftschedulelib.Storage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import android.os.Environment;

import java.io.File;

/** The schedule wizard, as the main screen's new_schedule starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScheduleWizardTest {

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    private static void next(ScheduleEditorWizardActivity a) {
        ((Button) a.findViewById(R.id.next_button)).performClick();
        idle();
    }

    @Test
    public void periodicScheduleIsSavedAsXmlAndRow() {
        ScheduleEditorWizardActivity a = Robolectric.buildActivity(ScheduleEditorWizardActivity.class).setup().get();
        idle();
        next(a); // type: periodic (default) -> templates
        next(a); // template -> pattern editor
        next(a); // pattern -> save
        ((EditText) a.findViewById(R.id.name)).setText("My rota");
        next(a); // finish
        assertTrue(a.isFinishing());
        assertTrue(new File(Storage.buildStorageName(a.getPackageName()), "My rota.xml").exists());
        Cursor c = new MyDbOpenHelper(a).getReadableDatabase().rawQuery(
                "SELECT " + com.velrara.shiftschedule.db.SchedulesTable.SCHEDULE_TYPE + " FROM schedules WHERE name = ?", new String[]{"My rota"});
        assertTrue(c.moveToFirst());
        assertEquals(2, c.getInt(0));
        c.close();
    }
}
