/*
 * Robolectric tests of the ad handling on CLOCK_SetPicture and CLOCK_ClockPosition. They check
 * banner and interstitial requests with and without a network, and that Done finishes the screen
 * at once while the ad dialog can still be shown on its own. Each test starts with a saved 120x120
 * composite and the filter reset, and ends by destroying the ImageLoader singleton.
 */
package com.telvotor.ClockLiveWallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvotor.ClockLiveWallpaper.CLOCK_activity.CLOCK_ChooseBackground;
import com.telvotor.ClockLiveWallpaper.CLOCK_activity.CLOCK_ClockPosition;
import com.telvotor.ClockLiveWallpaper.CLOCK_activity.CLOCK_SetPicture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import lal.adhish.gifprogressbar.GifView;
import unnamed.BitmapSaver;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // selectedFilter is static and outlives a test, so it is reset here; otherwise an earlier
        // test's effect choice would carry over.
        CLOCK_ChooseBackground.selectedFilter = 0;
        app.getSharedPreferences("MY_PREF", 0).edit().putString("myImage",
                BitmapSaver.save(Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888), app, "test.png")).apply();
    }

    @After
    public void tearDown() {
        // The ImageLoader singleton also outlives a test; destroying it keeps the next test from
        // inheriting its state.
        ImageLoader.getInstance().destroy();
    }

    @Test
    public void bannersAreAskedForOnlyWithANetworkAndNeverFill() throws Exception {
        // Confirms the manifest's application class is in use.
        assertTrue(app instanceof CLOCK_YourApplication);
        // Robolectric reports a connected network: both screens ask for a banner, which stays empty.
        CLOCK_SetPicture set = SetPictureTest.open();
        CLOCK_ClockPosition position = ClockPositionTest.open();
        for (Activity a : new Activity[]{set, position}) {
            assertEquals(View.VISIBLE, a.findViewById(R.id.baannnerbottom).getVisibility());
            // One child, the ad view, is added to the container, but its height stays 0 because
            // the request gets no fill.
            assertEquals(1, ((ViewGroup) a.findViewById(R.id.banner_container)).getChildCount());
            assertEquals(0, a.findViewById(R.id.banner_container).getHeight());
        }
        assertSame(set.bannerAd, ((ViewGroup) set.findViewById(R.id.banner_container)).getChildAt(0));
        // Two entries per tag, one for each opened screen, show that each screen makes one banner
        // request and one interstitial request.
        assertEquals(2, ShadowLog.getLogsForTag("Banner Error:: ").size());
        assertEquals(2, ShadowLog.getLogsForTag("Interstitial Error:: ").size());
        assertTrue(ShadowLog.getLogsForTag("Banner Error:: ").get(0).msg.startsWith("No fill"));

        // Without a network the banner row is hidden and nothing is asked for.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        set = SetPictureTest.open();
        position = ClockPositionTest.open();
        assertFalse(set.isNetworkAvailable());
        for (Activity a : new Activity[]{set, position}) {
            assertEquals(View.GONE, a.findViewById(R.id.baannnerbottom).getVisibility());
            assertEquals(0, ((ViewGroup) a.findViewById(R.id.banner_container)).getChildCount());
        }
        // The count is still 2, so the screens opened without a network made no new banner
        // request.
        assertEquals(2, ShadowLog.getLogsForTag("Banner Error:: ").size());
    }

    @Test
    public void doneClosesAtOnceWithoutAnAdAndTheAdDialogStillOpens() throws Exception {
        CLOCK_SetPicture a = SetPictureTest.open();
        // With no interstitial loaded, Done finishes the screen directly and never creates
        // adDilog.
        a.findViewById(R.id.iv_done).performClick();
        assertTrue(a.isFinishing());
        assertNull(a.adDilog);

        a.showAdDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertSame(a.adDilog, dialog);
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.gifView) instanceof GifView);
        // The ad dialog cannot be cancelled, so back does not dismiss it.
        assertFalse(shadowOf(dialog).isCancelable());
    }
}
