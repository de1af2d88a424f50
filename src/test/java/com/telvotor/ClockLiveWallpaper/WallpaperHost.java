/*
 * Runs the app's ClockEngine with no real wallpaper host. A proxy SurfaceHolder hands out canvases
 * on one shared bitmap and counts each lockCanvas call, and an engine subclass reports that holder
 * and the caller's visibility flag. show() must be called first: it sends the surface size, then
 * visibility, then runs the due main-looper tasks so the first frame lands in the bitmap. Static
 * helpers let tests sample pixels by clock angle, pick an angle clear of the hands, compare
 * colours with slack and store a photo preference.
 */
package com.telvotor.ClockLiveWallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.telvotor.ClockLiveWallpaper.CLOCK_Utils.CLOCK_MyWallpaper;

import org.robolectric.Robolectric;

import java.lang.reflect.Proxy;
import java.util.Calendar;

import unnamed.BitmapSaver;

/**
 * The part of the wallpaper host that Robolectric leaves out: a surface that draws into a bitmap,
 * and visibility that follows the caller. The engine's own callbacks are called as Android would.
 */
public class WallpaperHost {
    /**
     * Every canvas handed out draws into this one bitmap, so it always holds the latest frame.
     */
    public final Bitmap frame;
    public final SurfaceHolder holder;
    public final CLOCK_MyWallpaper.ClockEngine engine;
    public boolean visible;
    /**
     * Counts lockCanvas calls, so tests can tell whether the engine tried to draw between two
     * points.
     */
    public int frames;

    public WallpaperHost(int width, int height) {
        frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[]{SurfaceHolder.class},
                (proxy, method, args) -> {
                    // Only lockCanvas gives a result; every other holder call, posting the canvas
                    // included, does nothing and returns null.
                    if (method.getName().equals("lockCanvas")) {
                        frames++;
                        return new Canvas(frame);
                    }
                    return null;
                });
        // setupService creates the service and runs its onCreate before the engine is made from
        // it.
        CLOCK_MyWallpaper service = Robolectric.setupService(CLOCK_MyWallpaper.class);
        // The overrides make the engine's own checks read the proxy holder and the visible field
        // instead of Robolectric's engine state.
        engine = service.new ClockEngine() {
            @Override
            public SurfaceHolder getSurfaceHolder() {
                return holder;
            }

            @Override
            public boolean isVisible() {
                return visible;
            }
        };
    }

    /** The surface appears and the wallpaper becomes visible; the first tick runs. */
    public WallpaperHost show() {
        // Sent before visibility, so the engine knows the frame's size when the first tick runs.
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, frame.getWidth(), frame.getHeight());
        setVisible(true);
        return this;
    }

    public void setVisible(boolean visible) {
        // The field is set first, so isVisible already gives the new value while
        // onVisibilityChanged runs.
        this.visible = visible;
        engine.onVisibilityChanged(visible);
        // Runs the main-looper tasks due now without moving the clock, so an immediately posted
        // frame is drawn before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public int pixel(int x, int y) {
        return frame.getPixel(x, y);
    }

    /** The pixel at a distance from (cx, cy) in a clock direction: 0 degrees is 12, clockwise. */
    public int pixel(int cx, int cy, double degrees, double distance) {
        double rad = Math.toRadians(degrees);
        // Screen y grows downward, hence cy minus the cosine: from (150, 170) at distance 100, 90
        // degrees gives (250, 170) and 0 degrees gives (150, 70).
        return frame.getPixel((int) Math.round(cx + distance * Math.sin(rad)), (int) Math.round(cy - distance * Math.cos(rad)));
    }

    /** A clock direction at least 40 degrees from each hand now, so no hand covers it. */
    public static double freeAngle() {
        Calendar t = Calendar.getInstance();
        // The hour hand moves 30 degrees an hour plus half a degree a minute, and the others 6
        // degrees a unit: 3:20:45 gives 100, 120 and 270.
        double[] hands = {30 * t.get(Calendar.HOUR) + t.get(Calendar.MINUTE) * 0.5, 6 * t.get(Calendar.MINUTE), 6 * t.get(Calendar.SECOND)};
        // There is no bound, but each hand rules out at most 8 of the 36 steps below 360, so an
        // angle is always found there.
        for (double a = 0; ; a += 10) {
            boolean free = true;
            for (double h : hands) {
                // Adding 360 undoes the sign Java's % keeps: a=0 and h=350 give 10, and min(10,
                // 350) below 40 marks the angle as blocked.
                double d = Math.abs(((a - h) % 360 + 360) % 360);
                free &= Math.min(d, 360 - d) >= 40;
            }
            if (free) {
                return a;
            }
        }
    }

    /** Colours equal within a little filtering slack on each channel. */
    public static boolean near(int expected, int actual) {
        // Each channel, alpha included, may differ by at most 11.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 12 && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12 && Math.abs(Color.alpha(expected) - Color.alpha(actual)) < 12;
    }

    /** A drawable's pixel, as the app decodes it. */
    public static int color(Context context, int drawable, int x, int y) {
        return BitmapFactory.decodeResource(context.getResources(), drawable).getPixel(x, y);
    }

    /** A photo composite stored as CLOCK_SetPicture stores an unfiltered one. */
    public static void savePhoto(Context context, int color) {
        Bitmap photo = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        // apply() writes to disk later, but the new value can be read at once from the same
        // preferences.
        context.getSharedPreferences("MY_PREF", 0).edit().putString("myImage", BitmapSaver.save(photo, context, "test.png")).apply();
    }
}
