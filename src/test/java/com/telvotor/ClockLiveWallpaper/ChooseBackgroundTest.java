/*
 * Robolectric tests of CLOCK_ChooseBackground. They cover taps in the background, ticks and hands
 * lists; the mark shown on the stored choice; the effect spinner; and the own-picture flow. The
 * tests check the result through a WallpaperHost render and through the stored preferences. Each
 * test first starts CLOCK_MainActivity, which records the screen size, and saves a magenta photo;
 * afterwards it clears the static filter, the custom background and the ImageLoader.
 */
package com.telvotor.ClockLiveWallpaper;

import static com.telvotor.ClockLiveWallpaper.WallpaperHost.color;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvotor.ClockLiveWallpaper.CLOCK_activity.CLOCK_ChooseBackground;
import com.telvotor.ClockLiveWallpaper.CLOCK_activity.CLOCK_MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.DefaultBitmaps;

@RunWith(RobolectricTestRunner.class)
public class ChooseBackgroundTest {
    CLOCK_MainActivity main;

    @Before
    public void startApp() {
        // The main screen is opened first because it stores CLOCK_MainActivity.screenWidth and
        // screenHeight, which the WallpaperHost renders below depend on.
        main = Robolectric.buildActivity(CLOCK_MainActivity.class).setup().get();
        WallpaperHost.savePhoto(main, Color.MAGENTA);
    }

    @After
    public void reset() {
        CLOCK_ChooseBackground.selectedFilter = 0;
        // customBackground is static. Clearing it keeps a picture chosen in one test from
        // appearing in the next.
        DefaultBitmaps.customBackground = null;
        ImageLoader.getInstance().destroy();
    }

    CLOCK_ChooseBackground open() {
        CLOCK_ChooseBackground screen = Robolectric.buildActivity(CLOCK_ChooseBackground.class).setup().get();
        // Idling the main looper runs the work the screen posted during setup, so the lists are
        // bound before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    static View selector(CLOCK_ChooseBackground screen, int list, int position) {
        RecyclerView recycler = screen.findViewById(list);
        // The list is measured and laid out in a wide 2000x200 box so that holders exist for every
        // position the tests ask for.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 2000, 200);
        return recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgListItemPredefinedSelector);
    }

    @Test
    public void aBackgroundTicksOrHandsTapIsStoredAndMarked() {
        // type starts at "1" so the test can see a choice switch it to "0".
        main.getSharedPreferences("activity", 0).edit().putString("type", "1").apply();
        CLOCK_ChooseBackground screen = open();
        int[] lists = {R.id.recyclerBackground, R.id.recyclerTicks, R.id.recyclerHands};
        String[][] keys = {{"previewBG", "BG"}, {"previewTicks", "clock_ticks"}, {"previewHands", "clock_hands"}};
        for (int i = 0; i < lists.length; i++) {
            RecyclerView recycler = screen.findViewById(lists[i]);
            // Tapping position i+2 must store i+3, so the stored values count from 1: background
            // position 2 gives "3", ticks position 3 gives "4" and hands position 4 gives "5".
            recycler.findViewHolderForAdapterPosition(i + 2).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(String.valueOf(i + 3), screen.getSharedPreferences(keys[i][0], 0).getString(keys[i][1], null));
            assertEquals(View.VISIBLE, selector(screen, lists[i], i + 2).getVisibility());
            assertEquals(View.GONE, selector(screen, lists[i], 0).getVisibility());
        }
        // Any choice on this screen sets type to "0"; a preset tap on the main screen sets it to
        // "1".
        assertEquals("0", screen.getSharedPreferences("activity", 0).getString("type", null));
        // The wallpaper's custom branch now draws the chosen background.
        assertEquals(color(main, R.drawable.watch_bg_3, 0, 0), new WallpaperHost(CLOCK_MainActivity.screenWidth, CLOCK_MainActivity.screenHeight).show().pixel(2, 2));
    }

    @Test
    public void eachListMarksItsOwnStoredChoice() {
        // Stored "5" must mark position 4 and stored "2" must mark position 1. Hands has nothing
        // stored, so position 0 is marked.
        main.getSharedPreferences("previewBG", 0).edit().putString("BG", "5").apply();
        main.getSharedPreferences("previewTicks", 0).edit().putString("clock_ticks", "2").apply();
        CLOCK_ChooseBackground screen = open();
        assertEquals(View.VISIBLE, selector(screen, R.id.recyclerBackground, 4).getVisibility());
        assertEquals(View.GONE, selector(screen, R.id.recyclerBackground, 1).getVisibility());
        assertEquals(View.VISIBLE, selector(screen, R.id.recyclerTicks, 1).getVisibility());
        assertEquals(View.VISIBLE, selector(screen, R.id.recyclerHands, 0).getVisibility());
    }

    @Test
    public void aChosenEffectChangesTheWallpapersBackground() {
        CLOCK_ChooseBackground screen = open();
        screen.effectSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, CLOCK_ChooseBackground.selectedFilter);
        // With nothing stored the background is watch_bg_2, so an unchanged wallpaper would show
        // this colour.
        int plain = color(main, R.drawable.watch_bg_2, 0, 0);
        int shown = new WallpaperHost(CLOCK_MainActivity.screenWidth, CLOCK_MainActivity.screenHeight).show().pixel(2, 2);
        assertNotEquals(plain, shown);
        // Grayscale: the three channels agree.
        assertEquals(Color.red(shown), Color.green(shown));
        assertEquals(Color.green(shown), Color.blue(shown));
    }

    @Test
    public void anOwnPictureBecomesTheWallpapersBackgroundAndLastsARestart() throws Exception {
        CLOCK_ChooseBackground screen = open();
        screen.findViewById(R.id.btnOwnBackground).performClick();
        // The own-picture button starts a GET_CONTENT request for any image type and waits for its
        // result.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // Something that is no image changes nothing.
        File text = new File(screen.getFilesDir(), "note.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("no image".getBytes());
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        // A result that does not decode as an image leaves BG unset, so the default "2" is read
        // back.
        assertEquals("2", screen.getSharedPreferences("previewBG", 0).getString("BG", "2"));

        Bitmap picture = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.CYAN);
        File file = new File(screen.getFilesDir(), "own.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // A decodable picture stores BG "11", a value that no list item uses.
        assertEquals("11", screen.getSharedPreferences("previewBG", 0).getString("BG", null));
        int width = CLOCK_MainActivity.screenWidth, height = CLOCK_MainActivity.screenHeight;
        assertEquals(Color.CYAN, new WallpaperHost(width, height).show().pixel(2, 2));
        // No list item stands for the own picture, and the screen opens again.
        assertEquals(View.GONE, selector(screen, R.id.recyclerBackground, 1).getVisibility());
        // A reopened screen maps the stored "11" to selectedIndex 10, one less, as with the list
        // choices.
        assertEquals(10, open().backgroundAdapter.selectedIndex);

        // A new process, where no screen ran, has the picture back for the wallpaper and screens.
        DefaultBitmaps.customBackground = null;
        // Clearing the static picture and the screen size imitates a fresh process. onCreate of
        // the application must restore both before the wallpaper draws again.
        CLOCK_MainActivity.screenWidth = CLOCK_MainActivity.screenHeight = 0;
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(Color.CYAN, new WallpaperHost(width, height).show().pixel(2, 2));
        assertFalse(ClockPositionTest.open().isFinishing());
        assertFalse(SetPictureTest.open().isFinishing());
    }
}
