/*
 * Robolectric tests of the wallpaper engine, run through WallpaperHost. Before each test the main
 * activity is built, which gives a Context and the screen size. Each test writes the shared
 * preferences that choose a preset or a custom clock, starts one or more hosts, and checks frame
 * pixels or the frame count as the main looper moves on. Expected colours are read from the app's
 * own drawables, so the tests follow the resources.
 */
package com.telvotor.ClockLiveWallpaper;

import static com.telvotor.ClockLiveWallpaper.WallpaperHost.color;
import static com.telvotor.ClockLiveWallpaper.WallpaperHost.near;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;

import com.telvotor.ClockLiveWallpaper.CLOCK_Utils.CLOCK_MyWallpaper;
import com.telvotor.ClockLiveWallpaper.CLOCK_activity.CLOCK_MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Calendar;

import unnamed.DefaultBitmaps;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    Context app;
    int width, height;

    @Before
    public void startApp() {
        // The screen size is read only after setup() has run the activity.
        app = Robolectric.buildActivity(CLOCK_MainActivity.class).setup().get();
        width = CLOCK_MainActivity.screenWidth;
        height = CLOCK_MainActivity.screenHeight;
    }

    void preset(int n) {
        // Both values are stored as strings; the tests rely on type "1" together with pClock to
        // choose preset n.
        app.getSharedPreferences("activity", 0).edit().putString("type", "1").apply();
        app.getSharedPreferences("predefinedClock", 0).edit().putString("pClock", String.valueOf(n)).apply();
    }

    @Test
    public void customModeDrawsBackgroundPhotoAndTicksAtTheStoredPlaceAndSize() {
        app.getSharedPreferences("previewBG", 0).edit().putString("BG", "4").apply();
        app.getSharedPreferences("previewTicks", 0).edit().putString("clock_ticks", "2").apply();
        app.getSharedPreferences("MY_PREF", 0).edit().putInt("X", 30).putInt("Y", 50).apply();
        app.getSharedPreferences("mypref", 0).edit().putInt("speed", 240).apply();
        // A 240 square at (30, 50): the 120 art is doubled, so the ring lies at radius 100..116.
        int cx = 30 + 120, cy = 50 + 120;
        // Sampling along this angle shows the face, ticks or photo, never a hand.
        double free = WallpaperHost.freeAngle();
        int background = color(app, R.drawable.watch_bg_4, 0, 0);

        // No photo saved yet (a path with no file: the unsaved default, "noImage", would make
        // Robolectric leave an empty file of that name in the working directory): the background
        // shows through the face.
        app.getSharedPreferences("MY_PREF", 0).edit().putString("myImage", app.getFilesDir() + "/test.png").apply();
        WallpaperHost host = new WallpaperHost(width, height).show();
        // Distance 108 is mid-ring: the art point (60, 6) is 54 from the centre of the 120 art,
        // which doubled is 108.
        assertTrue(near(color(app, R.drawable.ticks_c2, 60, 6), host.pixel(cx, cy, free, 108)));
        // Inside the ring, with no photo, the background must match exactly, not just nearly.
        assertEquals(background, host.pixel(cx, cy, free, 60));

        WallpaperHost.savePhoto(app, Color.MAGENTA);
        host = new WallpaperHost(width, height).show();
        // (2, 2) lies outside the clock square, which starts at (30, 50).
        assertEquals(background, host.pixel(2, 2));
        assertTrue(near(color(app, R.drawable.ticks_c2, 60, 6), host.pixel(cx, cy, free, 108)));
        // The saved magenta photo now fills the face in place of the background.
        assertTrue(near(Color.MAGENTA, host.pixel(cx, cy, free, 60)));
        // cx + 125 is x = 275, right of the square's edge at 270, so the background shows again.
        assertEquals(color(app, R.drawable.watch_bg_4, 0, 0), host.pixel(cx + 125, cy));
    }

    @Test
    public void handsShowTheCurrentTime() {
        preset(1);
        WallpaperHost host = new WallpaperHost(width, height).show();
        Calendar t;
        // t is read before each draw and the loop repeats if the minute changed, so t matches the
        // minute the hands show.
        do {
            t = Calendar.getInstance();
            host.engine.drawFrame();
        } while (t.get(Calendar.MINUTE) != Calendar.getInstance().get(Calendar.MINUTE));
        int cx = width / 2, cy = height / 2;
        double minute = 6 * t.get(Calendar.MINUTE);
        int minColor = color(app, R.drawable.min_1, 60, 30);
        int secColor = color(app, R.drawable.sec_1, 60, 30);
        // Distance 38 samples along the minute hand's direction.
        int onMinute = host.pixel(cx, cy, minute, 38);
        // The second hand may cover the minute hand, so either colour passes.
        assertTrue(near(minColor, onMinute) || near(secColor, onMinute));
        // The opposite direction must not show the minute colour, so a hand pointing the wrong way
        // fails.
        assertFalse(near(minColor, host.pixel(cx, cy, minute + 180, 38)));
    }

    @Test
    public void framesComeEachSecondWhileVisibleAndStopWhenHiddenOrGone() {
        preset(1);
        WallpaperHost host = new WallpaperHost(width, height).show();
        // Counting starts after show(), so the first frame is not included.
        int start = host.frames;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Each tick aims at the next whole second of the wall clock, which this host's looper
        // clock outruns: so at least one frame a second, and the next one due within a second.
        assertTrue(host.frames - start >= 3);
        // The scheduled time is on the uptime clock, so the difference is how long until the next
        // tick.
        assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis() <= 1000);

        host.setVisible(false);
        int hidden = host.frames;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // While the wallpaper is hidden, no tick may even lock the canvas.
        assertEquals(hidden, host.frames);

        host.setVisible(true);
        host.engine.onSurfaceDestroyed(host.holder);
        // Counted after the surface is gone, so a frame drawn by the visible event itself is not
        // counted.
        int gone = host.frames;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(gone, host.frames);
    }

    @Test
    public void bitmapsReloadOnTheFirstThreeVisibleEventsOfAnEngine() {
        preset(1);
        WallpaperHost host = new WallpaperHost(width, height).show();
        // show() was visible event 1; the preset changes before event 2, which must load
        // clock_bg2.
        preset(2);
        host.setVisible(false);
        host.setVisible(true);
        assertEquals(color(app, R.drawable.clock_bg2, 0, 0), host.pixel(2, 2));
        // Event 3 reloads preset 2; preset 3 is written only before event 4.
        host.setVisible(true);
        preset(3);
        host.setVisible(false);
        host.setVisible(true);
        // The fourth visible event keeps what is loaded; a new engine starts counting again.
        assertEquals(color(app, R.drawable.clock_bg2, 0, 0), host.pixel(2, 2));
        assertEquals(color(app, R.drawable.clock_bg3, 0, 0), new WallpaperHost(width, height).show().pixel(2, 2));
    }

    @Test
    public void aFailedLoadDrawsNothingUntilALaterVisibleEventLoads() {
        WallpaperHost.savePhoto(app, Color.MAGENTA);
        WallpaperHost host = new WallpaperHost(width, height).show();
        host.setVisible(true);
        host.setVisible(true);
        // Loaded on three visible events; now the own picture is chosen but not loaded, so the
        // reload on a surface change fails with the background missing.
        app.getSharedPreferences("previewBG", 0).edit().putString("BG", "11").apply();
        DefaultBitmaps.customBackground = null;
        host.engine.onSurfaceChanged(host.holder, PixelFormat.RGBA_8888, width, height);
        // From here on no frame may be drawn, neither by ticks over three seconds nor by a later
        // hide and show.
        int frames = host.frames;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        host.setVisible(false);
        host.setVisible(true);
        assertEquals(frames, host.frames);

        // The test expects the next visible event to load again even though three have passed,
        // because the last load failed.
        DefaultBitmaps.customBackground = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        DefaultBitmaps.customBackground.eraseColor(Color.CYAN);
        host.setVisible(false);
        host.setVisible(true);
        assertEquals(Color.CYAN, host.pixel(2, 2));
    }

    @Test
    public void withoutASurfaceTheEngineDrawsNoFrame() {
        preset(1);
        // Robolectric's own engine has a holder with no surface: lockCanvas gives null.
        CLOCK_MyWallpaper.ClockEngine engine = (CLOCK_MyWallpaper.ClockEngine) Robolectric.setupService(CLOCK_MyWallpaper.class).onCreateEngine();
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, width, height);
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        // The test passes when drawing with no canvas throws nothing and the ticks bitmap has
        // still loaded.
        assertTrue(engine.ticksBitmap != null);
    }
}
