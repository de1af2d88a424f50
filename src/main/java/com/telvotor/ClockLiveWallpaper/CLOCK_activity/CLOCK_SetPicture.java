/*
 * Lets the user choose, place, mirror and filter a photo inside a masked clock face, then stores
 * the masked result and its placement for the wallpaper. PreviewLoadTask rebuilds the whole screen
 * from SharedPreferences: the original photo (or a bundled default), the chosen background with
 * its effect, the ticks and hands overlay, the mask, the saved filter and the saved matrix.
 * Gallery (request 2) and camera (request 3) images go into tempFile, then through
 * CLOCK_CropActivity (request 9), and SaveOriginalTask stores the result as the new original;
 * templates take the same saving path and then reload the preview. The filter index and the mirror
 * flag are persisted on each change so a reload reapplies them. Back and done both end in
 * onBackPressed, which calls saveComposite and stores the matrix; done first shows a loaded
 * interstitial ad.
 */
package com.telvotor.ClockLiveWallpaper.CLOCK_activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.telvotor.ClockLiveWallpaper.CLOCK_Utils.CLOCK_HorizontalListView;
import com.telvotor.ClockLiveWallpaper.CLOCK_Utils.CLOCK_TouchImageView;
import com.telvotor.ClockLiveWallpaper.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import lal.adhish.gifprogressbar.GifView;

import unnamed.FilterRenderer;
import unnamed.BitmapEffects;
import unnamed.IdentityFilter;
import unnamed.ContrastFilter;
import unnamed.SolarizeFilter;
import unnamed.CurveFilter;
import unnamed.ImageFilter;
import unnamed.GrayscaleFilter;
import unnamed.TemplateItem;
import unnamed.VintageFilter;
import unnamed.DefaultBitmaps;
import unnamed.NegativeFilter;
import unnamed.ItemClickListener;
import unnamed.PosterizeFilter;
import unnamed.FilterAdapter;
import unnamed.InvertFilter;
import unnamed.BrightnessFilter;
import unnamed.BitmapSaver;
import unnamed.SharpenFilter;
import unnamed.ThemeAdapter;
import unnamed.BlurFilter;

/**
 * Acts as the click listener for the toolbar buttons and as the ItemClickListener for the filter
 * list. Its public fields are shared with the inner AsyncTasks, which read and replace them from
 * both background and UI threads.
 */
public class CLOCK_SetPicture extends Activity implements View.OnClickListener, ItemClickListener {

    public RelativeLayout rootLayout;
    public ImageView previewImage;
    /**
     * Set from the mask's pixel size in PreviewLoadTask.onPostExecute. The touch view is sized to
     * exactly this, and the filter panel slides down by previewHeight.
     */
    public int previewWidth, previewHeight;
    public RelativeLayout filterHolder;


    /**
     * Read from MY_PREF, defaulting to 0 when unset, and used only as the canvas size passed to
     * computeScale.
     */
    public int screenWidth = 0, screenHeight = 0;
    public CLOCK_TouchImageView touchImage;
    /**
     * -1 means nothing has been applied yet. After a preview load it holds the saved position, or
     * 0 when none is saved. saveComposite ignores this field and reads the "filterPosition"
     * preference instead.
     */
    public int filterPosition = -1;
    public ProgressDialog progressDialog;
    public ArrayList<ImageFilter> filters;
    /**
     * Persisted as "MIRRORED". The mirror button does not re-save the original image, so
     * PreviewLoadTask flips each freshly decoded original while this flag is true.
     */
    public boolean mirrored = false;
    public FilterAdapter filterAdapter;
    public RecyclerView filterRecycler;
    /**
     * Decoded in PreviewLoadTask.doInBackground. Its size fixes both the touch view's size and the
     * size of the bitmap saveComposite writes, so onBackPressed depends on it already being
     * loaded.
     */
    public Bitmap maskBitmap;
    /**
     * Holds the current unfiltered image, possibly mirrored. Every filter renders from this bitmap
     * and not from the one on screen, so choosing a new filter replaces the old one rather than
     * stacking on it.
     */
    public Bitmap photo;
    /**
     * Hand-off file shared by the camera, the gallery copy and the crop activity, which receives
     * its absolute path.
     */
    public File tempFile;
    /**
     * Indexed by the "BG" preference minus one, so BG values 1 to 10 map here; for example "2"
     * selects watch_bg_2. Values above 10 use DefaultBitmaps.customBackground instead.
     */
    public int[] watchBackgrounds = new int[]{R.drawable.watch_bg_1, R.drawable.watch_bg_2, R.drawable.watch_bg_3,
            R.drawable.watch_bg_4, R.drawable.watch_bg_5, R.drawable.watch_bg_6,
            R.drawable.watch_bg_7, R.drawable.watch_bg_8, R.drawable.watch_bg_9,
            R.drawable.watch_bg_10};

    /**
     * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here, so the
     * caller must close both.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[1024];
        while (true) {
            int read = in.read(buf);
            if (read == -1) {
                return;
            }
            out.write(buf, 0, read);
        }
    }

    @Override
    public void onFilterSelected(View view, int filterPos, int filterId) {
        // Both the field and the preference are updated before rendering starts, so a save or
        // reload that happens while the task is still running already sees the new choice. The
        // filterId argument is not used.
        filterPosition = filterPos;
        getSharedPreferences("MY_PREF", 0).edit().putInt("filterPosition", filterPosition).apply();
        // Rendering runs off the UI thread. FilterApplyTask shows the progress dialog until the
        // filtered bitmap is on screen.
        new FilterApplyTask().execute(filterPosition);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.clock_activity_set_picture);
        // Loading the interstitial this early gives it time to finish before the done button
        // checks isAdLoaded.
        loadInterstitialAd();

        linbottom = findViewById(R.id.baannnerbottom);
        // The banner is only requested when a network is active or connecting; otherwise its
        // bottom container is hidden.
        if (isNetworkAvailable()) {
            loadBannerAd();
            linbottom.setVisibility(View.VISIBLE);
        } else {
            linbottom.setVisibility(View.GONE);
        }

        // The app's own external files directory is used when it is mounted. Otherwise the app's
        // internal files directory is used, under the same file name.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalFilesDir(null) is the app-specific external directory, so no storage
            // permission is needed to write there.
            this.tempFile = new File(getExternalFilesDir(null), "temp_photo.jpg");
        } else {
            this.tempFile = new File(getFilesDir(), "temp_photo.jpg");

        }
        // Runs after tempFile is set, and it starts the preview load.
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
        Runtime.getRuntime().gc();
        // The dialog may still be showing if the activity is destroyed while a task is running, so
        // it is dismissed here.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The ad views are destroyed here because they were built on the application context and
        // are not torn down with this activity.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }

    }


    // Scale factor that makes a bitmap of the given size cover the canvas size
    public final float computeScale(int bitmapWidth, int bitmapHeight, int canvasWidth, int canvasHeight) {
        // Both sides are at least the canvas size: the larger ratio shrinks the bitmap just enough
        // to still cover the canvas. For example, 2000x1000 on 1000x800 gives max(0.5, 0.8) = 0.8,
        // which yields 1600x800.
        if (bitmapWidth >= canvasWidth && bitmapHeight >= canvasHeight) {
            return Math.max(((float) canvasWidth) / ((float) bitmapWidth), ((float) canvasHeight) / ((float) bitmapHeight));
        } else if (bitmapWidth > canvasWidth || bitmapHeight > canvasHeight) {
            return (bitmapWidth <= canvasWidth || bitmapHeight > canvasHeight) ? (bitmapHeight <= canvasHeight || bitmapWidth > canvasWidth) ? 1.0f : ((float) canvasWidth) / ((float) bitmapWidth) : ((float) canvasHeight) / ((float) bitmapHeight);
        } else {
            // Neither side is larger, so the bitmap is enlarged to cover the canvas. For example,
            // 500x400 on 1000x1000 gives max(2.0, 2.5) = 2.5. With an unset screen size of 0, the
            // first branch returns 0 instead.
            return Math.max(((float) canvasWidth) / ((float) bitmapWidth), ((float) canvasHeight) / ((float) bitmapHeight));
        }
    }

    // Draws the positioned photo, cuts it with the mask and stores the result
    public void saveComposite(int saveWidth, int saveHeight) {
        // The output has the mask's size, not the photo's. Pixels that the photo leaves uncovered
        // stay transparent.
        Bitmap savedBitmap = Bitmap.createBitmap(saveWidth, saveHeight, Bitmap.Config.ARGB_8888);
        Canvas saveCanvas = new Canvas(savedBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps what has already been drawn only where the mask has alpha and scales it by
        // that alpha, so the photo is cut to the mask's shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // -1 means no filter was ever picked. Position 0 still takes the filtered branch, even
        // though it renders through a plain ImageFilter.
        int savedFilter = getSharedPreferences("MY_PREF", 0).getInt("filterPosition", -1);
        if (savedFilter != -1) {
            try {
                FilterRenderer filterRenderer = new FilterRenderer(this);
                filterRenderer.setImage(this.photo);
                filterRenderer.setFilter(this.filters.get(savedFilter));
                // Drawing with the touch view's current image matrix makes the saved picture match
                // the on-screen pan and zoom at mask resolution.
                saveCanvas.drawBitmap(filterRenderer.getFilteredBitmap(), touchImage.getImageMatrix(), null);
                saveCanvas.drawBitmap(touchImage.getMask(), 0.0f, 0.0f, paint);
                // Filtered and unfiltered results go to different files and different preference
                // keys, so each save updates only one of "myImageFilter" and "myImage".
                String savedPath = BitmapSaver.save(savedBitmap,this, "testFilter.png");
                getSharedPreferences("MY_PREF", 0).edit().putString("myImageFilter", savedPath).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                saveCanvas.drawBitmap(this.photo, touchImage.getImageMatrix(), null);
                saveCanvas.drawBitmap(this.touchImage.getMask(), 0.0f, 0.0f, paint);
                String savedPath = BitmapSaver.save(savedBitmap,this, "test.png");
                getSharedPreferences("MY_PREF", 0).edit().putString("myImage", savedPath).apply();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    @SuppressLint("WrongConstant")
    public final void initViews() {
        // Created before loadPreview, because PreviewLoadTask.onPreExecute shows this dialog
        // synchronously inside execute().
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        touchImage = findViewById(R.id.imgRDS);
        rootLayout = findViewById(R.id.activity_set_picture);
        filterHolder = findViewById(R.id.relativeFilterHolder);
        previewImage = findViewById(R.id.imgPreview);
        filterAdapter = new FilterAdapter(this, this);


        filterRecycler = findViewById(R.id.recyclerFilter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterRecycler.setLayoutManager(layoutManager);
        filterRecycler.setAdapter(filterAdapter);

        screenWidth = getSharedPreferences("MY_PREF", 0).getInt("SCREEN_WIDTH", 0);
        screenHeight = getSharedPreferences("MY_PREF", 0).getInt("SCREEN_HEIGHT", 0);
        mirrored = getSharedPreferences("MY_PREF", 0).getBoolean("MIRRORED", false);
        // loadPreview can run before populateFilters because the task's onPostExecute, which
        // indexes filters, only runs on a later turn of the UI thread.
        loadPreview();
        populateFilters();
        findViewById(R.id.iv_done).setOnClickListener(this);
        findViewById(R.id.imgMirror).setOnClickListener(this);
        findViewById(R.id.imgbackground).setOnClickListener(this);
        findViewById(R.id.imgFilters).setOnClickListener(this);
        findViewById(R.id.imgGallery).setOnClickListener(this);
        findViewById(R.id.imgCamera).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Must be found before any click on the filter or background buttons, because onClick
        // toggles its visibility.
        templelayout = findViewById(R.id.lltemplete);
        initTemplates();
    }

    /**
     * The 21 entries are addressed by index: a position saved under "filterPosition" selects from
     * this list. Reordering or inserting entries therefore changes what previously saved positions
     * mean.
     */
    public final void populateFilters() {
        this.filters = new ArrayList();
        this.filters.add(new ImageFilter());
        this.filters.add(new GrayscaleFilter());
        this.filters.add(new InvertFilter());
        this.filters.add(new VintageFilter());
        this.filters.add(new BrightnessFilter(1.0f));
        this.filters.add(new NegativeFilter());
        this.filters.add(new ContrastFilter(3.0f));
        this.filters.add(new BlurFilter());
        this.filters.add(new SolarizeFilter());
        this.filters.add(new PosterizeFilter());
        this.filters.add(new SharpenFilter());
        this.filters.add(new CurveFilter(0.44f, 0.43f, 0.62f, 0.87f, 0.97f, 0.79f));
        this.filters.add(new CurveFilter(0.69f, 0.0f, 0.09f, 0.31f, 1.0f, 0.22f));
        this.filters.add(new CurveFilter(0.0f, 0.26f, 0.8f, 1.0f, 1.0f, 0.25f));
        this.filters.add(new CurveFilter(0.65f, 0.0f, 0.52f, 1.0f, 1.0f, 0.25f));
        this.filters.add(new CurveFilter(0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.4f));
        this.filters.add(new CurveFilter(0.0f, 0.0f, 0.0f, 0.0f, 0.98f, 1.0f));
        this.filters.add(new CurveFilter(0.0f, 0.0f, 0.0f, 1.0f, 0.36f, 0.97f));
        this.filters.add(new CurveFilter(0.12f, 1.0f, 0.0f, 0.26f, 0.01f, 0.57f));
        this.filters.add(new CurveFilter(1.0f, 0.28f, 0.0f, 0.26f, 0.01f, 0.57f));
        this.filters.add(new IdentityFilter());
    }

    public final void loadPreview() {
        // The whole preview, including the photo, mirror, filter, matrix and background, is
        // rebuilt from preferences each time this runs.
        new PreviewLoadTask().execute();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 3 with RESULT_OK goes straight to cropping and expects tempFile to already hold the
        // image. Code 3 then falls to the default case below.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            startCrop();
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    try {
                        // The picked content URI is copied into tempFile so the crop activity can
                        // work from a plain file path.
                        InputStream inputStream = getContentResolver().openInputStream(data.getData());
                        FileOutputStream fileOutputStream = new FileOutputStream(this.tempFile);
                        copyStream(inputStream, fileOutputStream);
                        // The streams are closed only on success; on an exception the method just
                        // prints it and returns.
                        fileOutputStream.close();
                        inputStream.close();
                        startCrop();
                        return;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return;
                    } catch (IOException e2) {
                        e2.printStackTrace();
                        return;
                    }
                case 9:
                    // The crop activity hands its result back through a static field and not
                    // through the result Intent.
                    photo = CLOCK_CropActivity.croppedBitmap;
                    // The cropped image becomes the new persisted original.
                    new SaveOriginalTask().execute(photo);
                    // The matrix is reset so the new image does not inherit the previous image's
                    // pan and zoom. It is shown unfiltered until a filter is picked or the preview
                    // is reloaded.
                    touchImage.resetMatrix();
                    touchImage.setImageBitmap(photo);
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Requires maskBitmap, which means PreviewLoadTask must have completed its doInBackground.
        saveComposite(this.maskBitmap.getWidth(), this.maskBitmap.getHeight());
        // The matrix is restored through setMatrixString on the next preview load.
        getSharedPreferences("MY_PREF", 0).edit().putString("matrix", touchImage.getMatrixString()).apply();
        // The saved photo is drawn by the custom clock, so the wallpaper leaves a preset.
        getSharedPreferences("activity", 0).edit().putString("type", "0").apply();
        finish();
        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgFilters: {
                // Undoes the downward slide by previewHeight that was started in
                // PreviewLoadTask.onPostExecute.
                filterHolder.animate().translationY(0.0f);
                filterHolder.setVisibility(View.VISIBLE);
                templelayout.setVisibility(View.GONE);
                return;
            }
            case R.id.imgMirror: {
                Matrix matrix = new Matrix();
                // preScale(-1, 1) flips the image horizontally, and createBitmap with this matrix
                // keeps the result in positive coordinates.
                matrix.preScale(-1.0f, 1.0f);
                Bitmap mirroredPhoto = Bitmap.createBitmap(
                        photo, 0, 0, this.photo.getWidth(), this.photo.getHeight(),
                        matrix, true);
                // photo is replaced by the flipped copy, so pressing the button twice restores the
                // original orientation, matching the toggled flag.
                this.photo = mirroredPhoto;
                if (filterPosition != -1) {
                    FilterRenderer renderer = new FilterRenderer(this);
                    renderer.setImage(photo);
                    renderer.setFilter(filters.get(filterPosition));
                    // The current filter is re-rendered from the newly flipped photo so the
                    // display keeps both the mirror and the filter.
                    touchImage.setImageBitmap(Bitmap.createBitmap(
                            renderer.getFilteredBitmap(), 0, 0, this.photo.getWidth(), this.photo.getHeight(),
                            new Matrix(), true));
                } else {
                    touchImage.setImageBitmap(mirroredPhoto);
                }
                mirrored = !this.mirrored;
                getSharedPreferences("MY_PREF", 0).edit().putBoolean("MIRRORED", mirrored).apply();
                return;
            }
            case R.id.imgGallery:
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 2);
                return;
            case R.id.imgCamera: {
                // The camera writes tempFile through the provider; request 3 then crops it.
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".provider", tempFile));
                camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(camera, 3);
                return;
            }
            case R.id.imgbackground: {
                filterHolder.setVisibility(View.GONE);
                templelayout.setVisibility(View.VISIBLE);
                return;
            }
            case R.id.iv_back:
                onBackPressed();
                return;
            case R.id.iv_done:
                // If no ad is ready, the screen saves and closes at once.
                if (!this.mInterstitialAd.isAdLoaded()) {
                    onBackPressed();
                    return;
                } else {
                    showAdDialog();
                    // The dialog stays up for 3000 ms before the ad is shown.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because the ad state may have changed during the
                            // delay.
                            if (mInterstitialAd != null && mInterstitialAd.isAdLoaded()) {
                                // Replacing the listener makes dismissing this ad leave the
                                // screen. It also drops the reload-on-dismiss listener set in
                                // loadInterstitialAd.
                                mInterstitialAd.setAdListener(new InterstitialAdListener() {
                                    @Override
                                    public void onError(Ad ad, AdError error) {

                                    }

                                    @Override
                                    public void onAdLoaded(Ad ad) {

                                    }

                                    @Override
                                    public void onAdClicked(Ad ad) {

                                    }

                                    @Override
                                    public void onLoggingImpression(Ad ad) {

                                    }

                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {

                                    }

                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                        onBackPressed();
                                    }
                                });
                                adDilog.dismiss();
                                mInterstitialAd.show();
                            }
                        }
                    }, 3000);
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Decodes and composes every bitmap off the UI thread, then wires them into the views in
     * onPostExecute.
     */
    public class PreviewLoadTask extends AsyncTask<Void, Void, ArrayList<Bitmap>> {

        @Override
        @SuppressLint("WrongConstant")
        public void onPostExecute(ArrayList<Bitmap> bitmaps) {
            super.onPostExecute(bitmaps);
            // View.setBackground exists only from API 16 onward, so on older devices the root
            // keeps its layout background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rootLayout.setBackground(new BitmapDrawable(bitmaps.get(0)));
            }
            previewImage.setImageBitmap(bitmaps.get(1));
            // The touch view gets the mask's pixel size and is centred, so its coordinates line up
            // with saveComposite's canvas.
            previewHeight = maskBitmap.getHeight();
            previewWidth = maskBitmap.getWidth();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            touchImage.setLayoutParams(params);
            touchImage.setMask(maskBitmap);
            // Any exception while reapplying the saved filter makes the screen leave through
            // onBackPressed.
            int savedFilterPos = getSharedPreferences("MY_PREF", 0).getInt("filterPosition", -1);
            if (savedFilterPos != -1) {
                try {
                    FilterRenderer renderer = new FilterRenderer(CLOCK_SetPicture.this);
                    renderer.setImage(photo);
                    renderer.setFilter(filters.get(savedFilterPos));
                    touchImage.setImageBitmap(renderer.getFilteredBitmap());
                    filterPosition = savedFilterPos;
                } catch (Exception e) {
                    e.printStackTrace();
                    onBackPressed();
                }
            } else {
                touchImage.setImageBitmap(photo);
                // With no saved filter the field becomes 0 while the preference stays -1, so the
                // mirror button renders through filters[0] but saveComposite takes the unfiltered
                // path.
                filterPosition = 0;
            }
            // When no matrix has been saved yet, an empty string is passed.
            touchImage.setMatrixString(getSharedPreferences("MY_PREF", 0).getString("matrix", ""));
            previewImage.setVisibility(View.VISIBLE);
            progressDialog.dismiss();
            // The panel slides down by previewHeight; PanelShowListener makes it visible once the
            // slide ends.
            filterHolder.animate().translationY(previewHeight).setListener(new PanelShowListener());
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        public ArrayList<Bitmap> doInBackground(Void... voids) {
            String savedImagePath = getSharedPreferences("MY_PREF", 0).getString("myImageOriginal", "noImage");
            // "noImage" is the sentinel for no saved original, in which case the bundled
            // first_image is used.
            if (savedImagePath.equals("noImage")) {
                photo = BitmapFactory.decodeResource(getResources(), R.drawable.first_image);
            } else {
                photo = BitmapFactory.decodeFile(savedImagePath);
            }
            // The stored original is unflipped, so the persisted mirror flag is applied to each
            // fresh decode here.
            if (mirrored) {
                Matrix matrix = new Matrix();
                matrix.preScale(-1.0f, 1.0f);
                photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
            }
            maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask);
            // Selections are stored as strings and parsed here, so a non-numeric value throws on
            // the background thread. The defaults are "2", "1" and "1".
            int selBG = Integer.parseInt(getSharedPreferences("previewBG", 0).getString("BG", "2"));
            int selHands = Integer.parseInt(getSharedPreferences("previewHands", 0).getString("clock_hands", "1"));
            int selTicks = Integer.parseInt(getSharedPreferences("previewTicks", 0).getString("clock_ticks", "1"));

            // Decoded but not used further
            int defaultBgId = getResources().getIdentifier("clock_bg" + selBG, "drawable", getPackageName());
            Bitmap defaultBG = BitmapFactory.decodeResource(getResources(), defaultBgId);
            Bitmap defaultHands, defaultTicks, background;

            if (selBG > 10) {
                background = DefaultBitmaps.customBackground;
            } else {
                background = BitmapFactory.decodeResource(getResources(), watchBackgrounds[selBG - 1]);
            }

            // Resource names are built from the selections; for example, ticks 1 and hands 1 give
            // "ticks_c1" and "hands_1_custom".
            int defaultTicksId = getResources().getIdentifier("ticks_c" + selTicks, "drawable", getPackageName());
            defaultTicks = BitmapFactory.decodeResource(getResources(), defaultTicksId);

            int defaultHandsId = getResources().getIdentifier("hands_" + selHands + "_custom", "drawable", getPackageName());
            defaultHands = BitmapFactory.decodeResource(getResources(), defaultHandsId);

            // Only whether the result equals 1.0 is used, to decide whether to make fresh copies
            // of the bitmaps.
            float previewScale = computeScale(background.getWidth(), background.getHeight(), screenWidth, screenHeight);
            if (previewScale != 1.0f) {
                background = Bitmap.createScaledBitmap(background, background.getWidth(), background.getHeight(), true);
                defaultTicks = Bitmap.createScaledBitmap(defaultTicks, defaultTicks.getWidth(), defaultTicks.getHeight(), true);
                defaultHands = Bitmap.createScaledBitmap(defaultHands, defaultHands.getWidth(), defaultHands.getHeight(), true);
                maskBitmap = Bitmap.createScaledBitmap(maskBitmap, maskBitmap.getWidth(), maskBitmap.getHeight(), true);
            }
            // The overlay takes its size from the ticks bitmap. The hands are drawn second, so
            // they sit on top of the ticks.
            Bitmap bitmapToTransform = Bitmap.createBitmap(defaultTicks.getWidth(), defaultTicks.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapToTransform);
            canvas.drawBitmap(defaultTicks, new Matrix(), null);
            canvas.drawBitmap(defaultHands, new Matrix(), null);
            // The order is fixed by onPostExecute: index 0 is the background, with the chosen
            // effect applied when selectedFilter is non-zero; index 1 is the ticks and hands
            // overlay; index 2 is the cropped bitmap.
            ArrayList<Bitmap> results = new ArrayList();
            // A static field set by CLOCK_ChooseBackground; 0 means no effect.
            int currentEffect = CLOCK_ChooseBackground.selectedFilter;
            if (currentEffect != 0) {
                results.add(applyEffect(background, currentEffect));
            } else {
                results.add(background);
            }
            results.add(bitmapToTransform);
            results.add(CLOCK_CropActivity.croppedBitmap);
            return results;
        }


        /**
         * Makes the filter panel visible only after its slide animation has finished.
         */
        public class PanelShowListener extends AnimatorListenerAdapter {
            public PanelShowListener() {
            }

            @Override
            @SuppressLint("WrongConstant")
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                filterHolder.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Each run renders filters[positions[0]] from the unfiltered photo and swaps the result into
     * the touch view.
     */
    public class FilterApplyTask extends AsyncTask<Integer, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Integer... positions) {
            FilterRenderer renderer = new FilterRenderer(CLOCK_SetPicture.this);
            renderer.setImage(photo);
            renderer.setFilter(filters.get(positions[0]));
            return renderer.getFilteredBitmap();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            touchImage.setImageBitmap(bitmap);
            progressDialog.dismiss();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The message stays changed, so later dialogs from this screen also read "Applying
            // filter...".
            progressDialog.setMessage("Applying filter...");
            progressDialog.show();

        }
    }

    /**
     * Persists a bitmap as userImage.png and records its path as the original image that
     * PreviewLoadTask decodes.
     */
    public class SaveOriginalTask extends AsyncTask<Bitmap, String, String> {
        public SaveOriginalTask() {
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        @Override
        public String doInBackground(Bitmap... bitmaps) {
            // Stored here, not in onPostExecute: a PreviewLoadTask queued next on the serial
            // executor reads it in its doInBackground, before posted results may have run.
            String result = BitmapSaver.save(bitmaps[0],CLOCK_SetPicture.this, "userImage.png");
            getSharedPreferences("MY_PREF", 0).edit().putString("myImageOriginal", result).apply();
            return result;
        }


    }

    public ArrayList<TemplateItem> templates;
    public ThemeAdapter materialadapter;
    public LinearLayout templelayout;
    public CLOCK_HorizontalListView templatlist;
    public AdView bannerAd;
    public LinearLayout linbottom;
    /**
     * Delegates to BitmapEffects with the effect code taken from
     * CLOCK_ChooseBackground.selectedFilter.
     */
    public Bitmap applyEffect(Bitmap inputBmp, int effect) {
        return BitmapEffects.applyFilter(inputBmp, effect);
    }

    /**
     * The templates must be populated before the adapter is built from them.
     */
    public final void initTemplates() {
        populateTemplates();
        templatlist = findViewById(R.id.templetelist);
        materialadapter = new ThemeAdapter(this, this.templates);
        templatlist.setAdapter(this.materialadapter);
        templatlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A template becomes the new original image. It is saved, the matrix is reset and
                // stored, and the whole preview is reloaded so the saved filter and mirror apply
                // to it.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), templates.get(position).getImageResId());
                new SaveOriginalTask().execute(bitmap);
                touchImage.resetMatrix();
                // The reset matrix is stored at once so the reload below does not restore the
                // previous pan and zoom.
                getSharedPreferences("MY_PREF", 0).edit().putString("matrix", touchImage.getMatrixString()).apply();
                touchImage.setImageBitmap(bitmap);
                new SaveOriginalTask().execute(bitmap);

                // The reload reapplies the saved filter and mirror flag to the new original.
                loadPreview();
            }
        });
    }

    public boolean isNetworkAvailable() {
        // No active network yields null, which counts as offline, and a network that is still
        // connecting counts as available.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting()) {
            return false;
        }
        return true;
    }

    public final void loadBannerAd() {
        // The placement id comes from a string resource, and the banner is added to
        // banner_container before it loads.
        bannerAd = new AdView(getApplicationContext(), this.getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(bannerAd);
        AdListener listener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Errors are only logged; the container stays visible.
                Log.e("Banner Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        bannerAd.setAdListener(listener);
        bannerAd.loadAd();
    }

    /**
     * Ten templates in display order, which onItemClick relies on.
     */
    public final void populateTemplates() {
        this.templates = new ArrayList();
        this.templates.add(new TemplateItem(R.drawable.clock_sai1));
        this.templates.add(new TemplateItem(R.drawable.clock_sai2));
        this.templates.add(new TemplateItem(R.drawable.clock_sai3));
        this.templates.add(new TemplateItem(R.drawable.clock_sai4));
        this.templates.add(new TemplateItem(R.drawable.clock_sai5));
        this.templates.add(new TemplateItem(R.drawable.clock_sai6));
        this.templates.add(new TemplateItem(R.drawable.clock_sai7));
        this.templates.add(new TemplateItem(R.drawable.clock_sai8));
        this.templates.add(new TemplateItem(R.drawable.clock_sai9));
        this.templates.add(new TemplateItem(R.drawable.clock_sai10));

    }

    public InterstitialAd mInterstitialAd;
    public AlertDialog adDilog;

    public final void loadInterstitialAd() {
        // Built on the application context with its placement id taken from a string resource.
        mInterstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.interstitial_fb));
        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Interstitial Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reloads after each dismissal so another ad can be ready, unless the done button
                // has replaced this listener.
                mInterstitialAd.loadAd();
            }

        };

        mInterstitialAd.setAdListener(listener);
        mInterstitialAd.loadAd();
    }

    /**
     * Shows a non-cancelable loading dialog with a GIF and keeps it in adDilog so the delayed
     * runnable can dismiss it before showing the ad.
     */
    public void showAdDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.clock_dialog_ad, null, false);
        builder.setView(dialogView);
        builder.setCancelable(false);
        GifView gifView = dialogView.findViewById(R.id.gifView);
        gifView.setImageResource(R.mipmap.ad);

        adDilog = builder.create();
        adDilog.setCancelable(false);
        // The transparent window background lets only the inflated layout show.
        adDilog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        adDilog.show();
    }
    /**
     * Passes tempFile's path as "image-path". The cropped result comes back to onActivityResult
     * under request 9.
     */
    public final void startCrop() {
        Intent intent = new Intent(this, CLOCK_CropActivity.class);
        intent.putExtra("image-path", this.tempFile.getAbsolutePath());
        startActivityForResult(intent, 9);
    }

}
