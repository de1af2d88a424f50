/*
 * Robolectric tests of CLOCK_MainActivity. They check that start-up records the display size in
 * static fields and in MY_PREF, that each button opens its screen, and that the set-wallpaper
 * button opens the live-wallpaper chooser for CLOCK_MyWallpaper. They also check that a preset tap
 * makes the wallpaper render that preset's background and ticks.
 */
package com.telvotor.ClockLiveWallpaper;

import static org.junit.Assert.assertEquals;
import static com.telvotor.ClockLiveWallpaper.WallpaperHost.color;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.util.DisplayMetrics;

import com.telvotor.ClockLiveWallpaper.CLOCK_Utils.CLOCK_MyWallpaper;
import com.telvotor.ClockLiveWallpaper.CLOCK_activity.CLOCK_ChooseBackground;
import com.telvotor.ClockLiveWallpaper.CLOCK_activity.CLOCK_ClockPosition;
import com.telvotor.ClockLiveWallpaper.CLOCK_activity.CLOCK_MainActivity;
import com.telvotor.ClockLiveWallpaper.CLOCK_activity.CLOCK_SetPicture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startRecordsTheDisplaySizeAndOpensEachScreenAndTheChooser() {
        CLOCK_MainActivity main = Robolectric.buildActivity(CLOCK_MainActivity.class).setup().get();
        DisplayMetrics metrics = main.getResources().getDisplayMetrics();
        // The size is kept both in static fields, for code in this process, and in MY_PREF.
        assertEquals(metrics.widthPixels, CLOCK_MainActivity.screenWidth);
        assertEquals(metrics.heightPixels, CLOCK_MainActivity.screenHeight);
        assertEquals(metrics.widthPixels, main.getSharedPreferences("MY_PREF", 0).getInt("SCREEN_WIDTH", -1));
        assertEquals(metrics.heightPixels, main.getSharedPreferences("MY_PREF", 0).getInt("SCREEN_HEIGHT", -1));

        int[] buttons = {R.id.btnChooseBackground, R.id.btnSetPicture, R.id.btnClockPosition};
        Class<?>[] screens = {CLOCK_ChooseBackground.class, CLOCK_SetPicture.class, CLOCK_ClockPosition.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // Each button starts its screen with a plain start, not one that waits for a result.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        main.findViewById(R.id.btnSetWallpaper).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        // The chooser intent names the wallpaper service directly, so the system preview opens on
        // it.
        assertEquals(new ComponentName(main, CLOCK_MyWallpaper.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void aPresetTapMakesTheWallpaperDrawThatPreset() {
        CLOCK_MainActivity main = Robolectric.buildActivity(CLOCK_MainActivity.class).setup().get();
        // Preset child 2 is stored as "3", so the preset values count from 1; type "1" selects the
        // preset branch of the wallpaper.
        main.presetList.row.getChildAt(2).performClick();
        assertEquals("1", main.getSharedPreferences("activity", 0).getString("type", null));
        assertEquals("3", main.getSharedPreferences("predefinedClock", 0).getString("pClock", null));

        WallpaperHost host = new WallpaperHost(CLOCK_MainActivity.screenWidth, CLOCK_MainActivity.screenHeight).show();
        int cx = CLOCK_MainActivity.screenWidth / 2, cy = CLOCK_MainActivity.screenHeight / 2;
        // Preset 3's background is clock_bg3, so the wallpaper's corner matches that drawable's
        // first pixel.
        assertEquals(color(main, R.drawable.clock_bg3, 0, 0), host.pixel(2, 2));
        // The ticks ring of preset 3, centred, radius 50..58.
        assertEquals(color(main, R.drawable.ticks_c3, 60 + 54, 60), host.pixel(cx, cy, WallpaperHost.freeAngle(), 54));
    }
}
