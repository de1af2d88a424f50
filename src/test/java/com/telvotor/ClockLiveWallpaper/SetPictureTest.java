/*
 * Robolectric tests of CLOCK_SetPicture. They cover moving and pinching the photo, filters,
 * mirroring, templates, gallery and camera picks, and the composite saved on back. Many steps run
 * as AsyncTasks, so open and settle wait for the serial executor and then run the main looper
 * before the test reads anything. The saved files are read back through the paths in MY_PREF, and
 * the helpers at the end build inputs and check pixels.
 */
package com.telvotor.ClockLiveWallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvotor.ClockLiveWallpaper.CLOCK_activity.CLOCK_ChooseBackground;
import com.telvotor.ClockLiveWallpaper.CLOCK_activity.CLOCK_CropActivity;
import com.telvotor.ClockLiveWallpaper.CLOCK_activity.CLOCK_MainActivity;
import com.telvotor.ClockLiveWallpaper.CLOCK_activity.CLOCK_SetPicture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.BitmapSaver;
import unnamed.FilterRenderer;

@RunWith(RobolectricTestRunner.class)
public class SetPictureTest {

    @Before
    public void reset() {
        // Both fields are static; clearing them keeps a crop or effect from an earlier test out.
        CLOCK_CropActivity.croppedBitmap = null;
        CLOCK_ChooseBackground.selectedFilter = 0;
    }

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    @Test
    public void aDragMovesThePhotoInTheSavedCompositeAndThePlacementComesBack() throws Exception {
        CLOCK_SetPicture a = open();
        // type starts at "1" so the test can see saving switch it to "0".
        a.getSharedPreferences("activity", 0).edit().putString("type", "1").apply();
        int orange = shown(a).getPixel(60, 60);
        drag(a.touchImage, 30, 40);
        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
        // Back saves the composite under "myImage", with the photo moved by the drag.
        assertComposite(a, "myImage", orange);
        assertEquals("0", a.getSharedPreferences("activity", 0).getString("type", null));
        // Reopened, the saved matrix places the photo as before: the same composite again.
        CLOCK_SetPicture again = open();
        // The transform is kept in MY_PREF as a string, so a reopened screen takes the same
        // transform back.
        assertEquals(prefs(a).getString("matrix", null), again.touchImage.getMatrixString());
        again.onBackPressed();
        assertComposite(again, "myImage", orange);
    }

    @Test
    public void aPinchZoomsThePhotoAboutTheFingersAndTheFingerLeftDragsIt() throws Exception {
        CLOCK_SetPicture a = open();
        touch(a.touchImage, MotionEvent.ACTION_DOWN, 40, 50);
        // The pointer index is packed into the action bits, so this is a second finger going down
        // at pointer index 1.
        touch(a.touchImage, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 40, 50, 60, 50);
        touch(a.touchImage, MotionEvent.ACTION_MOVE, 30, 50, 70, 50);
        float[] v = new float[9];
        a.touchImage.getImageMatrix().getValues(v);
        // Twice as far apart: twice the size, with the midpoint (50, 50) kept in place.
        assertEquals(2, v[0], 0.001);
        assertEquals(-50, v[2], 0.001);
        // Lifting the second finger leaves one finger at (30, 50), so the next move is a drag.
        touch(a.touchImage, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 30, 50, 70, 50);
        touch(a.touchImage, MotionEvent.ACTION_MOVE, 40, 60);
        a.touchImage.getImageMatrix().getValues(v);
        assertEquals(2, v[0], 0.001);
        // The drag moves (30, 50) to (40, 60), adding 10 to each translation: -50 + 10 = -40 in x
        // and y.
        assertEquals(-40, v[2], 0.001);
        assertEquals(-40, v[5], 0.001);
    }

    static void touch(View v, int action, float... xy) {
        // xy holds x,y pairs, one pair per pointer; pointer ids count from 0.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void aFilterTapShowsItStoresItAndTheSavedCompositeUsesIt() throws Exception {
        CLOCK_SetPicture a = open();
        int orange = shown(a).getPixel(60, 60);
        // The expected gray uses the luminance weights the grayscale filter is checked against in
        // FiltersTest.
        int gray = Math.round(0.299f * Color.red(orange) + 0.587f * Color.green(orange) + 0.114f * Color.blue(orange));
        a.filterRecycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgFilter).performClick();
        settle();
        // The chosen filter is stored by its position in MY_PREF under filterPosition.
        assertEquals(1, prefs(a).getInt("filterPosition", -1));
        assertColor(gray, gray, gray, shown(a).getPixel(60, 60));
        a.onBackPressed();
        Bitmap saved = BitmapFactory.decodeFile(prefs(a).getString("myImageFilter", null));
        assertColor(gray, gray, gray, saved.getPixel(60, 60));
        // The corner stays transparent in the saved composite, so the filter did not fill the area
        // outside the mask.
        assertEquals(0, Color.alpha(saved.getPixel(2, 2)));

        // A curve filter maps black and white to its two colours.
        Bitmap bw = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        bw.setPixel(0, 0, Color.BLACK);
        bw.setPixel(1, 0, Color.WHITE);
        FilterRenderer renderer = new FilterRenderer(a);
        renderer.setImage(bw);
        renderer.setFilter(a.filters.get(11));
        Bitmap out = renderer.getFilteredBitmap();
        // Position 11 is a curve filter: black maps to one colour and white to another.
        assertColor(112, 110, 158, out.getPixel(0, 0));
        assertColor(222, 247, 201, out.getPixel(1, 0));
    }

    @Test
    public void mirrorFlipsKeepsTheFilterAndIsStored() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences p = app.getSharedPreferences("MY_PREF", 0);
        p.edit().putString("myImageOriginal", BitmapSaver.save(halves(), app, "userImage.png"))
                .putInt("filterPosition", 1).apply();
        CLOCK_SetPicture a = open();
        a.findViewById(R.id.imgMirror).performClick();
        assertTrue(p.getBoolean("MIRRORED", false));
        assertMirroredGray(shown(a));
        // Mirroring is stored under MIRRORED, so a reopened screen shows the photo flipped again.
        assertMirroredGray(shown(open()));
    }

    @Test
    public void aTappedTemplateBecomesThePhotoUnmovedAndFiltersComeBack() throws Exception {
        // A stored translation of (30, 40) lets the test see that the template tap resets the
        // matrix.
        RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREF", 0).edit().putString("matrix", "1,0,30,0,1,40,0,0,1").apply();
        CLOCK_SetPicture a = open();
        a.findViewById(R.id.imgbackground).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.lltemplete).getVisibility());
        assertEquals(View.GONE, a.filterHolder.getVisibility());
        // Template child 2 is clock_sai3; it is saved as myImageOriginal and shown with an
        // identity matrix, unmoved.
        a.templatlist.row.getChildAt(2).performClick();
        settle();
        int sai3 = BitmapFactory.decodeResource(a.getResources(), R.drawable.clock_sai3).getPixel(60, 60);
        assertEquals(sai3, BitmapFactory.decodeFile(prefs(a).getString("myImageOriginal", null)).getPixel(60, 60));
        assertEquals(sai3, shown(a).getPixel(60, 60));
        assertTrue(a.touchImage.getImageMatrix().isIdentity());
        a.findViewById(R.id.imgFilters).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.lltemplete).getVisibility());
        assertEquals(View.VISIBLE, a.filterHolder.getVisibility());
    }

    @Test
    public void aGalleryPickIsCopiedCroppedAndBecomesThePhoto() throws Exception {
        CLOCK_SetPicture a = open();
        a.findViewById(R.id.imgGallery).performClick();
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // Request code 2 identifies the gallery pick; 9 is the crop and 3 is the camera.
        assertEquals(2, pick.requestCode);

        File png = new File(a.getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(png)) {
            halves().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The picked file is copied byte for byte into tempFile before the crop screen is started.
        assertArrayEquals(Files.readAllBytes(png.toPath()), Files.readAllBytes(a.tempFile.toPath()));
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CLOCK_CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(a.tempFile.getAbsolutePath(), crop.intent.getStringExtra("image-path"));
        assertEquals(9, crop.requestCode);

        CLOCK_CropActivity cropper = Robolectric.buildActivity(CLOCK_CropActivity.class, crop.intent).setup().get();
        cropper.findViewById(R.id.buttonDone).performClick();
        // The crop is handed back through the static croppedBitmap, so the result carries no data.
        shadowOf(a).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), null);
        settle();
        // The screen shows the crop object itself, with no copy made.
        assertSame(CLOCK_CropActivity.croppedBitmap, shown(a));
        Bitmap original = BitmapFactory.decodeFile(prefs(a).getString("myImageOriginal", null));
        assertEquals(CLOCK_CropActivity.croppedBitmap.getWidth(), original.getWidth());
        assertEquals(Color.RED, original.getPixel(1, 1));
        assertEquals(Color.BLUE, original.getPixel(original.getWidth() - 2, 1));
    }

    @Test
    public void aCameraShotInTempFileGoesToTheCropScreen() throws Exception {
        // The camera path needs mounted external storage, since tempFile lives under
        // getExternalFilesDir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CLOCK_SetPicture a = open();
        a.findViewById(R.id.imgCamera).performClick();
        IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(3, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("com.telvotor.ClockLiveWallpaper.provider", output.getAuthority());
        byte[] shot = {1, 2, 3, 4};
        // Writing through the content URI lands in tempFile, which shows the provider maps the URI
        // to that file.
        try (OutputStream out = a.getContentResolver().openOutputStream(output)) {
            out.write(shot);
        }
        assertArrayEquals(shot, Files.readAllBytes(a.tempFile.toPath()));
        assertEquals(a.getExternalFilesDir(null), a.tempFile.getParentFile());

        // A camera result with no data is enough; the shot is read from tempFile, whose path goes
        // to the crop screen.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals(CLOCK_CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(a.tempFile.getAbsolutePath(), crop.getStringExtra("image-path"));
    }

    static CLOCK_SetPicture open() throws Exception {
        // The main screen is started first so the screen size is recorded before CLOCK_SetPicture
        // needs it.
        Robolectric.buildActivity(CLOCK_MainActivity.class).setup();
        CLOCK_SetPicture a = Robolectric.buildActivity(CLOCK_SetPicture.class).setup().get();
        settle();
        return a;
    }

    /** Lets every queued AsyncTask run its background part, then runs what they posted. */
    static void settle() throws Exception {
        // SERIAL_EXECUTOR runs tasks one at a time in order, so the countdown runs only after
        // every task queued before it. Idling then runs what those tasks posted. Three rounds
        // cover tasks that a posted step queues in turn, and the 20 s wait fails the test instead
        // of hanging it.
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            assertTrue(done.await(20, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static SharedPreferences prefs(Activity a) {
        return a.getSharedPreferences("MY_PREF", 0);
    }

    static Bitmap shown(CLOCK_SetPicture a) {
        // The shown photo is read from the view's drawable, so the result is what is on screen,
        // not a stored file.
        return ((BitmapDrawable) a.touchImage.getDrawable()).getBitmap();
    }

    static void drag(View v, float dx, float dy) {
        // The gesture is a down, a move and an up at later event times, all at x, y offsets from
        // (50, 50).
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50 + dx, 50 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50 + dx, 50 + dy, 0));
    }

    /** The photo moved by 30,40 inside the mask: the centre keeps it, above-left of it is clear. */
    static void assertComposite(Activity a, String key, int photo) {
        Bitmap saved = BitmapFactory.decodeFile(prefs(a).getString(key, null));
        assertEquals(photo, saved.getPixel(60, 60));
        // The photo moved by (30, 40) no longer covers (45, 35), and (2, 2) lies outside the mask,
        // so both are transparent.
        assertEquals(0, Color.alpha(saved.getPixel(45, 35)));
        assertEquals(0, Color.alpha(saved.getPixel(2, 2)));
    }

    /** 40x20: left half red, right half blue. */
    static Bitmap halves() {
        Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        // Columns 0..19 become red and 20..39 stay blue.
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 20; y++) {
                b.setPixel(x, y, Color.RED);
            }
        }
        return b;
    }

    static void assertMirroredGray(Bitmap b) {
        // After mirroring, blue is on the left, with gray 0.114*255 = 29; red is on the right,
        // with gray 0.299*255 = 76.
        assertColor(29, 29, 29, b.getPixel(2, 2));
        assertColor(76, 76, 76, b.getPixel(b.getWidth() - 3, 2));
    }

    static void assertColor(int r, int g, int b, int actual) {
        String msg = Integer.toHexString(actual);
        // The delta of 2 allows for rounding in the colour math, and the hex message shows the
        // actual pixel.
        assertEquals(msg, r, Color.red(actual), 2);
        assertEquals(msg, g, Color.green(actual), 2);
        assertEquals(msg, b, Color.blue(actual), 2);
    }
}
