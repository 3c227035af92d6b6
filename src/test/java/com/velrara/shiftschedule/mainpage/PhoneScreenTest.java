/*
 * Walks the app's first screens on a 360 by 740 dp phone and checks that each laid-out control
 * lies fully inside its window. Every step goes through touch, which first asserts that the
 * control is placed, then sends a down and an up event at its centre from the window's root and
 * advances the main looper. opened takes the next started intent that names a component, builds
 * that activity with the intent and checks its window. assertOnScreen walks the view tree through
 * collectFaults, skipping hidden subtrees and not entering lists, pagers or scrolling containers,
 * and reports every app-id view that has no size or sticks out.
 */
package com.velrara.shiftschedule.mainpage;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.gun0912.tedpermission.provider.TedPermissionProvider;
import com.velrara.shiftschedule.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The screens a few touches from the start, on a phone of 360 by 740 dp. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneScreenTest {

    @Before
    public void mountStorageForAFirstRun() {
        MainScreenTest.firstRun();
        Robolectric.buildContentProvider(TedPermissionProvider.class).create(); // the export's permission helper, as the device starts it
    }

    /** Each control the screens look up has a size and lies on the screen, and a touch at its centre reaches it. */
    @Test
    public void controlsNearTheStartAreOnScreenAndTakeTouches() throws Exception {
        CalendarViewerActivity a = MainScreenTest.start(new Intent(), 0);
        View main = a.getWindow().getDecorView();
        assertOnScreen(main);
        // Each id opens a dialog, which is checked and dismissed before the next touch, so
        // getLatestDialog always returns the dialog the touch just opened.
        for (int item : new int[]{R.id.select_schedule, R.id.select_brigade, R.id.goto_date}) {
            touch(main, a.findViewById(item));
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue("a dialog opened", d != null && d.isShowing());
            assertOnScreen(d.getWindow().getDecorView());
            d.dismiss();
        }
        touch(main, a.findViewById(R.id.month_statistic));
        opened(a);
        ViewGroup appBar = a.findViewById(R.id.action_bar);
        // Index 0 is the action bar's last child and index 1 is the actionMenuView; the first
        // number of each entry in ways selects one of these.
        ViewGroup[] menus = {(ViewGroup) appBar.getChildAt(appBar.getChildCount() - 1), a.findViewById(R.id.actionMenuView)};
        // Each pair is a menu index and an item title, for example {1, R.string.menu_rename} opens
        // the actionMenuView's overflow and touches the item whose text equals that string.
        int[][] ways = {{0, R.string.menu_new_schedule}, {0, R.string.menu_export}, {0, R.string.menu_preferences},
                {0, R.string.menu_show_help}, {0, R.string.menu_about_program},
                {1, R.string.menu_show_all_brigades}, {1, R.string.menu_rename}, {1, R.string.menu_edit_teams}};
        // After the loop this holds the activity opened by the last entry.
        Activity screen = a;
        for (int[] way : ways) {
            ViewGroup menu = menus[way[0]];
            touch(main, menu.getChildAt(menu.getChildCount() - 1)); // the overflow button
            // The overflow popup is added to the window manager as its own window, so the last
            // view added is taken as the popup.
            List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
            View popup = windows.get(windows.size() - 1);
            // The event is sent from the popup's root because the item's location is measured
            // inside the popup window.
            touch(popup, withText(popup, a.getString(way[1])));
            screen = opened(a);
            // Only screens that have a next button get it pressed, and are then checked again, so
            // their following page is checked too.
            View next = screen.findViewById(R.id.next_button);
            if (next != null) {
                touch(screen.getWindow().getDecorView(), next);
                assertOnScreen(screen.getWindow().getDecorView());
            }
        }
        // the teams editor, last opened: its first team opens the team's details
        ViewGroup teams = screen.findViewById(android.R.id.list);
        touch(screen.getWindow().getDecorView(), teams.getChildAt(0));
        opened(screen);
    }

    private static Activity opened(Activity from) throws Exception {
        // Each call takes one intent off the queue, so intents consumed here are not seen again.
        Intent i = shadowOf(from).getNextStartedActivity();
        while (i != null && i.getComponent() == null) i = shadowOf(from).getNextStartedActivity(); // system settings
        assertNotNull("a screen opened", i);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(c, i).setup().get();
        MainScreenTest.settle();
        assertOnScreen(screen.getWindow().getDecorView());
        return screen;
    }

    /**
     * Searches depth-first and returns the first TextView whose text matches; null when nothing
     * matches, which touch then rejects through assertNotNull.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A press and release at the centre of the control, dispatched from the window's root. */
    private static void touch(View root, View control) throws Exception {
        assertNotNull("control", control);
        assertTrue(describe(control), placed(root, control));
        int[] at = new int[2];
        control.getLocationInWindow(at);
        // Centre in window coordinates, e.g. a control at 20,100 that is 80x40 px gives x=60,
        // y=120.
        float x = at[0] + control.getWidth() / 2f, y = at[1] + control.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Both events share the down time, and the up event is stamped 50 ms later, so the pair
        // reads as a short tap.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // a list's click follows the pressed state
        MainScreenTest.settle();
    }

    private static boolean placed(View root, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Needs a size above zero and full containment in the root, e.g. on a 720 px wide root a
        // view at x=700 that is 40 px wide ends at 740 and fails.
        return v.getWidth() > 0 && v.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                && at[0] + v.getWidth() <= root.getWidth() && at[1] + v.getHeight() <= root.getHeight();
    }

    private static String describe(View v) {
        // The id's entry name is used when there is one, else the class's simple name, so failure
        // messages name the view.
        String name = v.getId() == View.NO_ID ? v.getClass().getSimpleName() : v.getResources().getResourceEntryName(v.getId());
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return name + " at " + at[0] + "," + at[1] + " is " + v.getWidth() + "x" + v.getHeight();
    }

    /** Every shown view with one of the app's ids, outside lists, pagers and scrolling parts, is on the screen. */
    private static void assertOnScreen(View root) {
        List<String> faults = new ArrayList<>();
        collectFaults(root, root, faults);
        assertTrue("off the screen or 0 px: " + faults, faults.isEmpty());
    }

    private static void collectFaults(View root, View v, List<String> faults) {
        // A view that is not VISIBLE ends the walk for its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        // Only ids whose top byte is 0x7f, the app's own package resources, are checked; framework
        // ids such as android.R.id ones are skipped.
        if (v.getId() != View.NO_ID && v.getId() >>> 24 == 0x7f && !placed(root, v)) faults.add(describe(v));
        // Children of adapter views, scroll views and pagers are not visited because they may lie
        // beyond the visible area by design.
        if (v instanceof ViewGroup && !(v instanceof AdapterView) && !(v instanceof ScrollView)
                && !(v instanceof HorizontalScrollView) && !(v instanceof ViewPager)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectFaults(root, ((ViewGroup) v).getChildAt(i), faults);
        }
    }
}
