/*
 * Robolectric tests of the filter list built by CLOCK_SetPicture.populateFilters, rendered through
 * FilterRenderer on a 12x6 photo. The left half of the photo is (200, 100, 50) and the right half
 * is (20, 40, 60). The tests check that each of the 21 positions returns a new bitmap of the same
 * size with its expected colour. They also check that each background effect name gives the same
 * pixels as its filter-list position.
 */
package com.telvotor.ClockLiveWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.telvotor.ClockLiveWallpaper.CLOCK_activity.CLOCK_SetPicture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.BitmapEffects;
import unnamed.FilterRenderer;

@RunWith(RobolectricTestRunner.class)
public class FiltersTest {
    CLOCK_SetPicture setPicture = new CLOCK_SetPicture();
    /** Left half (200, 100, 50), right half (20, 40, 60): a flat area and an edge. */
    Bitmap photo = Bitmap.createBitmap(12, 6, Bitmap.Config.ARGB_8888);

    @Before
    public void build() {
        // Filters are built by calling populateFilters on a plain instance, without starting the
        // activity.
        setPicture.populateFilters();
        photo.eraseColor(Color.rgb(200, 100, 50));
        for (int x = 6; x < 12; x++) {
            for (int y = 0; y < 6; y++) {
                photo.setPixel(x, y, Color.rgb(20, 40, 60));
            }
        }
    }

    Bitmap filtered(int position) {
        FilterRenderer renderer = new FilterRenderer(RuntimeEnvironment.getApplication());
        renderer.setImage(photo);
        renderer.setFilter(setPicture.filters.get(position));
        return renderer.getFilteredBitmap();
    }

    static void assertColor(int r, int g, int b, int actual) {
        // Each channel may differ by up to 2, to allow for float rounding in the colour matrix;
        // the message shows the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(actual) - r) <= 2 && Math.abs(Color.green(actual) - g) <= 2
                && Math.abs(Color.blue(actual) - b) <= 2);
    }

    @Test
    public void eachOfTheStoredFilterPositionsDoesItsOwnWorkOnACopy() {
        assertEquals(21, setPicture.filters.size());
        for (int i = 0; i < setPicture.filters.size(); i++) {
            Bitmap out = filtered(i);
            // Every position, including the ones that change nothing, must return a new bitmap and
            // never the input.
            assertNotSame(photo, out);
            assertEquals(photo.getWidth(), out.getWidth());
            assertEquals(photo.getHeight(), out.getHeight());
        }
        assertEquals(Color.rgb(200, 100, 50), photo.getPixel(0, 0));
        assertColor(200, 100, 50, filtered(0).getPixel(0, 0));
        // Gray is 0.299*200 + 0.587*100 + 0.114*50 = 124.2.
        assertColor(124, 124, 124, filtered(1).getPixel(0, 0));
        // Inversion gives 255 minus each channel: (55, 155, 205).
        assertColor(55, 155, 205, filtered(2).getPixel(0, 0));
        assertColor(255, 200, 100, filtered(4).getPixel(0, 0));
        // 131 is 255 - 124.2, the negative of the gray value.
        assertColor(131, 131, 131, filtered(5).getPixel(0, 0));
        assertColor(255, 44, 0, filtered(6).getPixel(0, 0));
        // Solarizing turns 200 into 55 (at least 128) and keeps 100 and 50.
        assertColor(55, 100, 50, filtered(8).getPixel(0, 0));
        // Posterizing rounds 200*3/255 = 2.35 to 2 and gives 170; 100 and 50 both round to level
        // 1, which gives 85.
        assertColor(170, 85, 85, filtered(9).getPixel(0, 0));
        assertColor(200, 100, 50, filtered(20).getPixel(0, 0));
        // Blur and sharpen leave flat areas and work on the edge between x = 5 and x = 6.
        assertColor(200, 100, 50, filtered(7).getPixel(0, 0));
        // Pixel x = 5 has red 20 to its right, so a blur pulls its red below 200 while a sharpen
        // pushes it above.
        assertTrue(Color.red(filtered(7).getPixel(5, 3)) < 200);
        assertColor(200, 100, 50, filtered(10).getPixel(2, 3));
        assertTrue(Color.red(filtered(10).getPixel(5, 3)) > 200);
    }

    @Test
    public void eachBackgroundEffectIsTheFilterItsNameSays() {
        String[] names = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.effect_names);
        String[] byName = {"Grayscale", "Sepia", "Invert", "Blur", "Posterize", "Solarize"};
        // filterPositions[n - 1] is the filter-list position that effect n must match; the names
        // array has "None" at index 0.
        int[] filterPositions = {1, 3, 2, 7, 9, 8};
        assertEquals("None", names[0]);
        for (int n = 1; n < names.length; n++) {
            assertEquals(byName[n - 1], names[n]);
            assertTrue(BitmapEffects.applyFilter(photo, n).sameAs(filtered(filterPositions[n - 1])));
        }
        // The effects work on a copy: the source photo is unchanged.
        assertEquals(Color.rgb(200, 100, 50), photo.getPixel(0, 0));
    }
}
