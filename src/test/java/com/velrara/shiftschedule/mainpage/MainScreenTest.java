package com.velrara.shiftschedule.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.velrara.shiftschedule.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;

/** The launcher from the app's start: a generated schedule's month, and the browse items of its menus. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void startShowsATeamMonthAndGotoTodayComesBack() throws Exception {
        CalendarViewerActivity a = Robolectric.buildActivity(CalendarViewerActivity.class).setup().get();
        settle();
        assertNotEquals(-1L, CalendarFragment.Companion.getTeamId());
        assertTrue(((TextView) a.findViewById(R.id.brigade_name)).getText().length() > 0);
        int today = a.getPager().getCurrentItem();
        a.getPager().setCurrentItem(today + 1);
        settle();
        String next = ((TextView) a.findViewById(R.id.titles)).getText().toString();
        assertTrue(a.onOptionsItemSelected(new RoboMenuItem(R.id.goto_today)));
        settle();
        assertEquals(5000, a.getPager().getCurrentItem());
        assertNotEquals(next, ((TextView) a.findViewById(R.id.titles)).getText().toString());
    }
}
