/*
 * Robolectric builds the main activity, and a click on the first row of presetList picks a preset.
 * The activity's decor view is then drawn into a bitmap. A WallpaperHost sized to the screen runs
 * the wallpaper engine, and both images are written as PNG files under target.
 */
package com.telvotor.ClockLiveWallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.telvotor.ClockLiveWallpaper.CLOCK_activity.CLOCK_MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as the launcher does, picks the first preset, starts the wallpaper engine in
 * WallpaperHost, and saves both pictures: target/main-screen.png and target/wallpaper.png.
 * Not run by plain `mvn test`; see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws IOException {
        CLOCK_MainActivity main = Robolectric.buildActivity(CLOCK_MainActivity.class).setup().get();
        // The click comes before the capture, so the screenshot shows the screen after the pick.
        main.presetList.row.getChildAt(0).performClick();
        View screen = main.getWindow().getDecorView();
        // The decor view has its size only because setup() has already laid the activity out.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        save(shot, "target/main-screen.png");
        // show() sends the surface and visibility events, so frame already holds the first drawn
        // picture when it is saved.
        save(new WallpaperHost(CLOCK_MainActivity.screenWidth, CLOCK_MainActivity.screenHeight).show().frame, "target/wallpaper.png");
    }

    static void save(Bitmap bitmap, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + path);
    }
}
