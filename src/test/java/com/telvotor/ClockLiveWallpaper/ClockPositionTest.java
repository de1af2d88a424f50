/*
 * Robolectric tests of CLOCK_ClockPosition: the preview without a saved photo, dragging the clock
 * preview within the screen, reset and Done, and the size dialog. saveComposite stores a green
 * 120x120 composite and a clock size of 250 px under "speed". That size becomes the preview's
 * width and the seek bar's progress.
 */
package com.telvotor.ClockLiveWallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.telvotor.ClockLiveWallpaper.CLOCK_activity.CLOCK_ChooseBackground;
import com.telvotor.ClockLiveWallpaper.CLOCK_activity.CLOCK_ClockPosition;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.BitmapSaver;

@RunWith(RobolectricTestRunner.class)
public class ClockPositionTest {
    Context app = RuntimeEnvironment.getApplication();
    SharedPreferences my = app.getSharedPreferences("MY_PREF", 0);

    @Before
    public void reset() {
        // selectedFilter is static, so it is reset to keep other tests' choices out.
        CLOCK_ChooseBackground.selectedFilter = 0;
    }

    /** A saved photo composite, as CLOCK_SetPicture leaves it, and a clock of 250 px. */
    void saveComposite() {
        Bitmap photo = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        my.edit().putString("myImage", BitmapSaver.save(photo, app, "test.png")).apply();
        // "speed" in "mypref" holds the clock size in pixels, as the size dialog test shows.
        app.getSharedPreferences("mypref", 0).edit().putInt("speed", 250).apply();
    }

    static CLOCK_ClockPosition open() {
        CLOCK_ClockPosition a = Robolectric.buildActivity(CLOCK_ClockPosition.class).setup().get();
        // Running the posted work lets the preview take its stored size and place before the test
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void withoutASavedPhotoItShowsTheClockAlone() {
        // A path with no file (the unsaved default, "noImage", would make Robolectric leave an
        // empty file of that name in the working directory).
        my.edit().putString("myImage", new File(app.getFilesDir(), "test.png").getPath()).apply();
        CLOCK_ClockPosition a = open();
        assertFalse(a.isFinishing());
        // Alpha 0 at (5, 5) shows that the preview draws no photo, only a transparent area.
        assertEquals(0, Color.alpha(((BitmapDrawable) a.previewImage.getDrawable()).getBitmap().getPixel(5, 5)));
    }

    @Test
    public void thePreviewIsDraggedWithinTheScreenResetCentredAndDoneStoresItsPlace() {
        saveComposite();
        my.edit().putInt("X", 30).putInt("Y", 60).apply();
        app.getSharedPreferences("activity", 0).edit().putString("type", "1").apply();
        CLOCK_ClockPosition a = open();
        assertFalse(a.isFinishing());
        assertTrue(a.rootLayout.getBackground() instanceof BitmapDrawable);
        Bitmap preview = ((BitmapDrawable) a.previewImage.getDrawable()).getBitmap();
        assertEquals(Color.GREEN, preview.getPixel(5, 5));
        View p = a.previewImage;
        assertEquals(250, p.getWidth());
        assertEquals(30f, p.getX(), 0f);
        assertEquals(60f, p.getY(), 0f);

        // The 320x470 screen leaves 0 < x < 70 and 0 < y < 220; a move past that keeps the place.
        touch(p, MotionEvent.ACTION_DOWN, 100, 100);
        // The move from (100, 100) to (110, 130) is a delta of (10, 30), taking (30, 60) to (40,
        // 90).
        touch(p, MotionEvent.ACTION_MOVE, 110, 130);
        assertEquals(40f, p.getX(), 0f);
        assertEquals(90f, p.getY(), 0f);
        // This move would reach (130, 260), beyond both limits, so the preview stays at (40, 90).
        touch(p, MotionEvent.ACTION_MOVE, 200, 300);
        assertEquals(40f, p.getX(), 0f);
        assertEquals(90f, p.getY(), 0f);

        // Moved off the saved place: back stays.
        a.findViewById(R.id.iv_back).performClick();
        // Back does not finish while the place differs from the saved one.
        assertFalse(a.isFinishing());

        a.findViewById(R.id.btnReset).performClick();
        // Reset centres the 250 px preview: 320/2 - 125 = 35 and 470/2 - 125 = 110.
        assertEquals(160 - 125, p.getX(), 0f);
        assertEquals(235 - 125, p.getY(), 0f);

        a.findViewById(R.id.iv_done).performClick();
        assertTrue(a.isFinishing());
        // Done stores the current place in MY_PREF under X and Y and sets type to "0".
        assertEquals(35, my.getInt("X", -1));
        assertEquals(110, my.getInt("Y", -1));
        assertEquals("0", app.getSharedPreferences("activity", 0).getString("type", null));

        // Reopened at the saved place, back closes.
        CLOCK_ClockPosition again = open();
        assertEquals(35f, again.previewImage.getX(), 0f);
        again.findViewById(R.id.iv_back).performClick();
        // The place matches the saved one, so back finishes at once.
        assertTrue(again.isFinishing());
    }

    @Test
    public void theSizeDialogShowsTheStoredSizeUpTo600AndStoresTheNewOne() {
        saveComposite();
        CLOCK_ClockPosition a = open();
        a.findViewById(R.id.clocksize).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        SeekBar bar = dialog.findViewById(R.id.seekBar1);
        assertEquals(600, bar.getMax());
        assertEquals(250, bar.getProgress());
        // The seek bar's change listener stores the new size and resizes the preview straight
        // away, with no confirm step.
        bar.setProgress(400);
        assertEquals(400, app.getSharedPreferences("mypref", 0).getInt("speed", -1));
        assertEquals(400, a.previewImage.getLayoutParams().width);
    }

    static void touch(View v, int action, float rawX, float rawY) {
        // This obtain overload sets no offset, so the view reads the same values as raw
        // coordinates.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, rawX, rawY, 0));
    }
}
