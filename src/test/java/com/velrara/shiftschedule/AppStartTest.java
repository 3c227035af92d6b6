/*
 * A Robolectric test that prepares a first run through MainScreenTest, starts the calendar
 * launcher and lets its delayed work finish. It then reads the window both as text and as pixels.
 * The texts come from visible TextViews. The pixels come from drawing the decor view into a
 * bitmap, which is also written as a PNG to the path in the start.png system property. The test
 * checks the current month name, today's shift label and its outline, and that at least three hues
 * each cover a large area.
 */
package com.velrara.shiftschedule;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrara.shiftschedule.mainpage.CalendarViewerActivity;
import com.velrara.shiftschedule.mainpage.MainScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app's start: the Application from the manifest, then the launcher. Also the README's start command,
 * which prints the texts the screen shows and saves a PNG of it (target/launcher.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherShowsTheCurrentMonthOfAGeneratedSchedule() throws Exception {
        MainScreenTest.firstRun();
        ActivityController<CalendarViewerActivity> controller = Robolectric.buildActivity(CalendarViewerActivity.class).setup();
        CalendarViewerActivity activity = controller.get();
        // 50 rounds of 20 ms, about one second in all, advancing both the shadow main looper's
        // clock and real time.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // past the launcher's delayed start date
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("Screen texts: " + texts);
        Bitmap screen = save(root, new File(System.getProperty("start.png", "target/launcher.png")));

        // LLLL is the standalone full month name in the default locale; it is compared in lower
        // case.
        String month = new SimpleDateFormat("LLLL", Locale.getDefault()).format(new Date());
        assertTrue("month title " + month + " in " + texts,
                texts.stream().anyMatch(t -> t.toLowerCase().contains(month.toLowerCase())));
        int today = com.velrara.shiftschedulelib.JulianDayConverter.getTodayJulianDay();
        assertTrue("today's shift in " + texts, texts.contains(MainScreenTest.shift(activity, today)));
        assertTrue("today outlined", MainScreenTest.outlined(activity, today));
        // the day cells are coloured by shift: several strong colours cover large areas of the screen
        Map<Integer, Integer> areas = new HashMap<>();
        // Samples every second pixel in each direction, a quarter of the pixels. A pixel counts
        // only when its saturation is above 0.3 and its value above 0.5, which leaves out greys,
        // white and dark pixels.
        for (int y = 0; y < screen.getHeight(); y += 2) {
            for (int x = 0; x < screen.getWidth(); x += 2) {
                float[] hsv = new float[3];
                Color.colorToHSV(screen.getPixel(x, y), hsv);
                // Hue runs from 0 to under 360, so dividing by 30 gives twelve buckets. Example:
                // hue 125 lands in bucket 4.
                if (hsv[1] > 0.3f && hsv[2] > 0.5f) areas.merge((int) (hsv[0] / 30), 1, Integer::sum);
            }
        }
        // A bucket counts as a colour only with more than 300 sampled pixels, which is about 1200
        // real pixels given the 2-step sampling.
        long colours = areas.values().stream().filter(n -> n > 300).count();
        assertTrue("shift colours on screen: " + areas, colours >= 3);
    }

    private static void collect(View v, List<String> texts) {
        // Skips hidden or gone views together with their whole subtree, so their texts are never
        // reported.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), texts);
        }
    }

    private static Bitmap save(View root, File png) throws Exception {
        // Each size is at least 1 because createBitmap rejects a zero width or height, as a view
        // that was never laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates the target directory when it is missing; the result is ignored because the
        // directory may already exist.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
        return bitmap;
    }
}
