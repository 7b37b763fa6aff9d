/*
 * Builds whatever activity the launcher intent names, on a fixed 360 by 640 dp screen at xhdpi,
 * and checks the first screen: three tabs with the boys' page selected and the floating button's
 * icon set. The window's decor view is then drawn into a bitmap and written out as a PNG.
 */
package com.garritor.sexdiary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a launcher does, and saves its window to target/start-screen.png (the README's
 * start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityStartTest {

    @Before
    public void setUp() throws Exception {
        // Resets MainActivity through TestSupport before the run, so the start screen does not
        // depend on what another test left.
        TestSupport.resetMainActivity();
    }

    @Test
    public void launcherIntentShowsThreeTabsAndTheBoysPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the launch intent's component, so the test follows the manifest
        // rather than naming an activity.
        Class<? extends Activity> launched = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launched, launch).setup().get();
        // Runs posted work so tabs and pages are in place before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Boys", tabs.getTabAt(0).getText());
        assertEquals("Calendar", tabs.getTabAt(1).getText());
        assertEquals("Reports", tabs.getTabAt(2).getText());
        assertEquals(0, tabs.getSelectedTabPosition());
        ViewPager pager = activity.findViewById(R.id.container);
        assertEquals(0, pager.getCurrentItem());
        // Pages are found by the tag container for section N, with N the tab position; page 0
        // holds the boys' grid.
        assertNotNull(pager.findViewWithTag("container for section 0").findViewById(R.id.recycler_boys));
        assertNotNull(((FloatingActionButton) activity.findViewById(R.id.fab)).getDrawable());

        View decor = activity.getWindow().getDecorView();
        // After setup the decor view has its laid-out size; NATIVE graphics mode draws real pixels
        // into the bitmap. PNG is lossless, so the quality value 100 does not change the output.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if the target directory is missing,
        // FileOutputStream throws and the test fails.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
