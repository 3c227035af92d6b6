package com.velrara.shiftschedule;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrara.shiftschedule.mainpage.CalendarViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's start: the Application from the manifest, then the launcher. Also the README's start command,
 * which prints the texts the screen shows and saves a PNG of it (target/launcher.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherShowsTheCurrentMonthOfAGeneratedSchedule() throws Exception {
        ActivityController<CalendarViewerActivity> controller = Robolectric.buildActivity(CalendarViewerActivity.class).setup();
        CalendarViewerActivity activity = controller.get();
        for (int i = 0; i < 50; i++) {
            Robolectric.flushBackgroundThreadScheduler();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        int coloured = collect(root, texts);
        System.out.println("Screen texts: " + texts);
        save(root, new File(System.getProperty("start.png", "target/launcher.png")));

        String month = new SimpleDateFormat("LLLL", Locale.getDefault()).format(new Date());
        assertTrue("month title " + month + " in " + texts,
                texts.stream().anyMatch(t -> t.toLowerCase().contains(month.toLowerCase())));
        assertTrue("coloured day cells: " + coloured, coloured >= 7);
    }

    private static int collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) return 0;
        int coloured = 0;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v.getBackground() instanceof ColorDrawable && ((ColorDrawable) v.getBackground()).getColor() != 0
                && v.getWidth() < v.getRootView().getWidth() / 3) {
            coloured++;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) coloured += collect(g.getChildAt(i), texts);
        }
        return coloured;
    }

    private static void save(View root, File png) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }
}
