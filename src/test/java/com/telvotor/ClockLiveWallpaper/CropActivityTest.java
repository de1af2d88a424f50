/*
 * Robolectric tests of CLOCK_CropActivity with a 40x20 image split red and blue. They check
 * scaling to the screen width, the highlight on the chosen ratio, the frame for that ratio,
 * rotation both ways, and the cropped result. Done sets RESULT_OK and leaves the crop in the
 * static croppedBitmap. Cancel, or an image that cannot be read, sets RESULT_CANCELED and leaves
 * that field unchanged.
 */
package com.telvotor.ClockLiveWallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvotor.ClockLiveWallpaper.CLOCK_activity.CLOCK_CropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.BitmapSaver;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    @Before
    public void reset() {
        // croppedBitmap is static, so it is cleared to keep one test's crop out of the next.
        CLOCK_CropActivity.croppedBitmap = null;
    }

    /** A 40x20 image (left half red, right half blue) handed over as the app does, by path. */
    static CLOCK_CropActivity open() {
        // The image is handed over as a file path in the "image-path" extra, never as a bitmap.
        String path = BitmapSaver.save(SetPictureTest.halves(), RuntimeEnvironment.getApplication(), "temp_photo.png");
        return Robolectric.buildActivity(CLOCK_CropActivity.class,
                new Intent().putExtra("image-path", path)).setup().get();
    }

    @Test
    public void aRatioIsHighlightedAloneRotationTurnsAndDoneReturnsThePixelsUnderTheFrame() {
        CLOCK_CropActivity a = open();
        // Scaled to the 320 px screen width: 320x160, whole image framed (FREE).
        Bitmap shown = a.cropImageView.getImageBitmap();
        // The 40x20 image is scaled by 320/40 = 8, giving 320x160.
        assertEquals(320, shown.getWidth());
        assertEquals(160, shown.getHeight());
        assertEquals(new Rect(0, 0, 320, 160), a.cropImageView.cropFrame);

        a.findViewById(R.id.lll_1_1).performClick();
        int primary = a.getResources().getColor(R.color.colorPrimary);
        int white = a.getResources().getColor(R.color.white);
        int[] icons = {R.id.ll_free, R.id.ll_Original, R.id.ll_1_1, R.id.ll_3_4, R.id.ll_4_3,
                R.id.ll_4_6, R.id.ll_6_4, R.id.ll_9_16, R.id.ll_16_9};
        int[] texts = {R.id.tv_free, R.id.tv_Original, R.id.tv_1_1, R.id.tv_3_4, R.id.tv_4_3,
                R.id.tv_4_6, R.id.tv_6_4, R.id.tv_9_16, R.id.tv_16_9};
        for (int i = 0; i < icons.length; i++) {
            boolean chosen = icons[i] == R.id.ll_1_1;
            // Only the chosen ratio has a colour filter on its icon and primary-coloured text;
            // every other ratio has white text.
            assertEquals(chosen, ((ImageView) a.findViewById(icons[i])).getColorFilter() != null);
            assertEquals(chosen ? primary : white, ((TextView) a.findViewById(texts[i])).getCurrentTextColor());
        }
        // A 1:1 frame in a 320x160 image is a 160 px square centred across the width: 160 px wide
        // from x = 80.
        assertEquals(new Rect(80, 0, 240, 160), a.cropImageView.cropFrame);

        // Right turns the red left half to the top; left turns it back.
        a.findViewById(R.id.buttonRotateRight).performClick();
        Bitmap turned = a.cropImageView.getImageBitmap();
        // Turning right swaps the sides to 160x320; the frame turns with the image, to (0, 80,
        // 160, 240).
        assertEquals(160, turned.getWidth());
        assertEquals(Color.RED, turned.getPixel(80, 10));
        assertEquals(Color.BLUE, turned.getPixel(80, 310));
        assertEquals(new Rect(0, 80, 160, 240), a.cropImageView.cropFrame);
        a.findViewById(R.id.buttonRotateLeft).performClick();
        assertEquals(Color.RED, a.cropImageView.getImageBitmap().getPixel(10, 80));

        a.findViewById(R.id.buttonDone).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Bitmap crop = CLOCK_CropActivity.croppedBitmap;
        // The crop is taken at the shown scale: the 160 px frame gives 160x160, not 20x20.
        assertEquals(160, crop.getWidth());
        assertEquals(160, crop.getHeight());
        // The red and blue meet at x = 160 in the shown image. That is x = 80 in a crop starting
        // at 80, so pixel 75 is red and pixel 85 is blue.
        assertEquals(Color.RED, crop.getPixel(75, 80));
        assertEquals(Color.BLUE, crop.getPixel(85, 80));
    }

    @Test
    public void cancelOrAnEmptyCropReturnsNothing() {
        Bitmap earlier = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        CLOCK_CropActivity.croppedBitmap = earlier;
        CLOCK_CropActivity a = open();
        a.findViewById(R.id.buttonCancel).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        // Cancel leaves the earlier static crop as the same object.
        assertSame(earlier, CLOCK_CropActivity.croppedBitmap);

        // An image that cannot be read leaves the crop empty: done returns nothing either.
        CLOCK_CropActivity empty = Robolectric.buildActivity(CLOCK_CropActivity.class,
                new Intent().putExtra("image-path", "/none.png")).setup().get();
        empty.findViewById(R.id.buttonDone).performClick();
        // An unreadable path leaves nothing to crop, so Done reports RESULT_CANCELED instead of
        // OK.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
    }
}
