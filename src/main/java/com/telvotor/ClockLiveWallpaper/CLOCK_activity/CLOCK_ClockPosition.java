/*
 * Lets the user place and size a clock over a wallpaper preview and saves the result to shared
 * preferences. onCreate reads the screen metrics first, then loadBackground decodes the
 * background, ticks, hands and photo chosen in other preference files, scales them with
 * computeScale and stacks them into one preview image at the saved or centered position. Dragging
 * moves the preview, the reset button recenters it, the size dialog's seek bar resizes it and
 * saves each value at once, and the done button stores X and Y and closes the activity. onResume
 * then reapplies any saved size over the layout that loadBackground set. Banner and interstitial
 * ads load alongside.
 */
package com.telvotor.ClockLiveWallpaper.CLOCK_activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.telvotor.ClockLiveWallpaper.R;

import unnamed.BitmapEffects;
import unnamed.ClockSizePrefs;
import unnamed.DefaultBitmaps;

public class CLOCK_ClockPosition extends Activity {
    /**
     * Last size picked on the seek bar, kept in a static so it is shared across instances; also
     * used as the preview's width and height.
     */
    public static int clockSize;
    public ImageView doneButton;
    public InterstitialAd interstitialAd;
    public SharedPreferences prefs;
    public int currentClockSize;
    public int defaultClockSize;
    public DisplayMetrics displayMetrics;
    public static int progressMax;
    public ImageView previewImage;
    public Button resetButton;
    public RelativeLayout rootLayout;
    public SeekBar sizeSeekBar;
    /**
     * Gap between the preview's corner and the finger, set on ACTION_DOWN and added to each
     * ACTION_MOVE position.
     */
    public int dragOffsetX;
    public int dragOffsetY;
    public AdView bannerAd;
    /**
     * Ten backgrounds, indexed by the stored BG value minus one, so BG "1" picks watch_bg_1.
     */
    public int[] backgroundIds = {R.drawable.watch_bg_1, R.drawable.watch_bg_2, R.drawable.watch_bg_3, R.drawable.watch_bg_4, R.drawable.watch_bg_5,
            R.drawable.watch_bg_6, R.drawable.watch_bg_7, R.drawable.watch_bg_8, R.drawable.watch_bg_9,
            R.drawable.watch_bg_10};
    public LinearLayout bannerBottom;
    @SuppressLint("WrongConstant")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void loadBackground() {
        try {


            // Each index is kept as a string and parsed here, so a non-numeric value throws and
            // ends up in the catch below.
            int backgroundIndex = Integer.parseInt(getSharedPreferences("previewBG", 0).getString("BG", "2"));
            int handsIndex = Integer.parseInt(getSharedPreferences("previewHands", 0).getString("clock_hands", "1"));
            int ticksIndex = Integer.parseInt(getSharedPreferences("previewTicks", 0).getString("clock_ticks", "1"));

            // A filterPosition of -1 means no filter was chosen, so the unfiltered image path is
            // read. If the path cannot be decoded (no photo saved yet), a clear layer of the hands'
            // size stands in for it.
            Bitmap photo = BitmapFactory.decodeFile(getSharedPreferences("MY_PREF", 0).getInt("filterPosition", -1) != -1 ?
                    getSharedPreferences("MY_PREF", 0).getString("myImageFilter", "noImage") :
                    getSharedPreferences("MY_PREF", 0).getString("myImage", "noImage"));

            // BG is 1-based. Values 1 to 10 index backgroundIds, and anything above 10 uses
            // DefaultBitmaps.customBackground. A value of 0 or less, or a non-numeric string,
            // throws, and the catch below ends the activity.
            Bitmap background = (backgroundIndex > 10) ? DefaultBitmaps.customBackground : BitmapFactory.decodeResource(this.getResources(), this.backgroundIds[backgroundIndex - 1]);
            // The ticks and hands drawables are found by name, so ticks index 3 looks up ticks_c3
            // and hands index 2 looks up hands_2_custom; a missing name gives id 0, the decode
            // yields null and the later getWidth call throws.
            Bitmap ticksBitmap = BitmapFactory.decodeResource(this.getResources(), this.getResources().getIdentifier("ticks_c" + ticksIndex, "drawable", this.getPackageName()));
            Bitmap handsBitmap = BitmapFactory.decodeResource(this.getResources(), this.getResources().getIdentifier("hands_" + handsIndex + "_custom", "drawable", this.getPackageName()));
            if (photo == null) {
                photo = Bitmap.createBitmap(handsBitmap.getWidth(), handsBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }
            // The photo is forced to the hands' size so that all three layers share one size and
            // line up when drawn at the origin of the merged canvas.
            photo = Bitmap.createScaledBitmap(photo, handsBitmap.getWidth(), handsBitmap.getHeight(), true);

            // All layers are scaled by the same factor as the background, so the clock keeps its
            // size relative to the wallpaper.
            float scale = computeScale(background.getWidth(), background.getHeight(), this.displayMetrics.widthPixels, this.displayMetrics.heightPixels);
            if (scale != 1.0f) {
                background = Bitmap.createScaledBitmap(background, (int) (background.getWidth() * scale), (int) (background.getHeight() * scale), true);
                ticksBitmap = Bitmap.createScaledBitmap(ticksBitmap, (int) (ticksBitmap.getWidth() * scale), (int) (ticksBitmap.getHeight() * scale), true);
                photo = Bitmap.createScaledBitmap(photo, (int) (photo.getWidth() * scale), (int) (photo.getHeight() * scale), true);
                handsBitmap = Bitmap.createScaledBitmap(handsBitmap, (int) (handsBitmap.getWidth() * scale), (int) (handsBitmap.getHeight() * scale), true);
            }


            // A non-zero selectedFilter from CLOCK_ChooseBackground sends only the background
            // through BitmapEffects; the clock layers are left as they are.
            if (CLOCK_ChooseBackground.selectedFilter != 0) {
                rootLayout.setBackground(new BitmapDrawable(applyFilter(background, CLOCK_ChooseBackground.selectedFilter)));

            } else {
                rootLayout.setBackground(new BitmapDrawable(background));
            }


            // The merged bitmap is created after scaling, so its size is the scaled hands' size;
            // layers draw in order photo, ticks, hands, so the hands end up on top.
            Bitmap merged = Bitmap.createBitmap(handsBitmap.getWidth(), handsBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(merged);
            canvas.drawBitmap(photo, new Matrix(), null);
            canvas.drawBitmap(ticksBitmap, new Matrix(), null);
            canvas.drawBitmap(handsBitmap, new Matrix(), null);

            this.previewImage.setImageBitmap(merged);


            // With no saved position the clock is centered: on a 1080-pixel-wide screen with a
            // 400-pixel clock, x is 540 - 200 = 340.
            int x = this.getSharedPreferences("MY_PREF", 0).getInt("X", this.displayMetrics.widthPixels / 2 - merged.getWidth() / 2);
            int y = this.getSharedPreferences("MY_PREF", 0).getInt("Y", this.displayMetrics.heightPixels / 2 - merged.getHeight() / 2);

            // Wrap-content size here; onResume later replaces these params with a fixed square
            // when a size is saved.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            params.leftMargin = x;
            params.topMargin = y;
            this.previewImage.setLayoutParams(params);


            // Only the source layers are recycled, since their pixels are already copied into
            // merged; merged is still shown by the view, and background is still held by the root
            // layout's drawable.
            if (photo != null) {
                photo.recycle();
            }

            if (handsBitmap != null) {
                handsBitmap.recycle();
            }

            if (ticksBitmap != null) {
                ticksBitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            finish();

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            finish();

        }
    }


    // Factor by which the image is scaled to fit the screen size
    public final float computeScale(int imageWidth, int imageHeight, int screenWidth, int screenHeight) {
        float scale;

        // The four branches give the same result as the larger of screen/image width and
        // screen/image height, so the image covers the screen in both directions. Examples:
        // 1440x2560 on 1080x1920 gives max(0.75, 0.75) = 0.75; 720x1280 gives 1.5; 1200x1600 gives
        // max(0.9, 1.2) = 1.2, so 1440x1920; 900x2400 gives 1080/900 = 1.2, so 1080x2880.
        if (imageWidth >= screenWidth && imageHeight >= screenHeight) {
            scale = Math.max(((float) screenWidth) / ((float) imageWidth), ((float) screenHeight) / ((float) imageHeight));
        } else if (imageWidth > screenWidth || imageHeight > screenHeight) {
            if (imageWidth <= screenWidth || imageHeight > screenHeight) {
                if (imageWidth > screenWidth && imageHeight <= screenHeight) {
                    scale = ((float) screenHeight) / ((float) imageHeight);
                } else if (imageHeight <= screenHeight || imageWidth > screenWidth) {
                    scale = 1.0f;
                } else {
                    scale = ((float) screenWidth) / ((float) imageWidth);
                }
            } else {
                scale = Math.max(((float) screenWidth) / ((float) imageWidth), ((float) screenHeight) / ((float) imageHeight));
            }
        } else {
            scale = Math.max(((float) screenWidth) / ((float) imageWidth), ((float) screenHeight) / ((float) imageHeight));
        }

        return scale;
    }


    public Bitmap applyFilter(Bitmap bitmap, int filterIndex) {
        return BitmapEffects.applyFilter(bitmap, filterIndex);
    }

    /**
     * Returns false when there is no active network, so no banner is created.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }

    public final void loadBannerAd() {


        // The banner is built on the application context and added to banner_container before
        // loadAd, so it has a parent when content arrives; load errors are only logged.
        bannerAd = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(bannerAd);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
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
        });
        bannerAd.loadAd();

    }

    public final void loadInterstitialAd() {
        // After each dismissal the listener loads a new ad, so there is one ready for the next
        // display.
        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.interstitial_fb));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                interstitialAd.loadAd();

            }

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


        });
        interstitialAd.loadAd();
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity only when the preview sits where the saved X and Y (or the
        // centered default) put it. A clock that was dragged but not saved keeps the activity
        // open, and the done button is the way out that saves.
        if (getSharedPreferences("MY_PREF", 0).getInt("X", displayMetrics.widthPixels / 2 - previewImage.getWidth() / 2) == previewImage.getX()
                && getSharedPreferences("MY_PREF", 0).getInt("Y", displayMetrics.heightPixels / 2 - previewImage.getHeight() / 2) == previewImage.getY()) {
            finish();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clock_activity_clock_position);


        // The banner row is shown only when a network is up; otherwise it is removed from the
        // layout and no AdView exists.
        bannerBottom = findViewById(R.id.baannnerbottom);
        if (isNetworkConnected())

        {
            loadBannerAd();
            bannerBottom.setVisibility(View.VISIBLE);
        } else

            bannerBottom.setVisibility(View.GONE);

        loadInterstitialAd();
        // The metrics must be filled before loadBackground and the touch listener run, since both
        // read the screen's width and height.
        this.displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
        this.rootLayout = findViewById(R.id.activity_clock_position);
        Typeface font = Typeface.createFromAsset(getAssets(), "font.ttf");

        this.resetButton = findViewById(R.id.btnReset);
        this.resetButton.setTypeface(font);
        this.resetButton.setOnClickListener(new ResetPositionClickListener());
        this.doneButton = findViewById(R.id.iv_done);
        this.doneButton.setOnClickListener(new SavePositionClickListener());

        // previewImage is looked up before loadBackground, which sets its bitmap and layout
        // params.
        this.previewImage = findViewById(R.id.imgClockPreview);
        loadBackground();
        this.previewImage.setOnTouchListener(new DragTouchListener());


        // The toolbar back icon goes through the same position check as the hardware back key.
        findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                CLOCK_ClockPosition.this.onBackPressed();
            }
        });

        findViewById(R.id.clocksize).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                final Dialog dialog = new Dialog(CLOCK_ClockPosition.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.clock_customseekbar);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(false);
                CLOCK_ClockPosition.this.sizeSeekBar = dialog.findViewById(R.id.seekBar1);
                // The max goes first: until then it is 100, and a larger progress would be cut.
                sizeSeekBar.setMax(600);
                // The second setProgress below replaces this value with the size from
                // ClockSizePrefs. The listener is attached only after both calls, so setting the
                // start position does not save anything.
                sizeSeekBar.setProgress(currentClockSize);
                Log.e("hello2", String.valueOf(currentClockSize));

                TextView ok = dialog.findViewById(R.id.okbtn);
                TextView cancle = dialog.findViewById(R.id.canclebtn);
                sizeSeekBar.setProgress(ClockSizePrefs.getClockSize(getBaseContext()));
                sizeSeekBar.setOnSeekBarChangeListener(new ClockSizeListener());

                // OK and cancel both just close the dialog; each seek bar change has already been
                // saved, so cancel does not restore the earlier size.
                ok.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                cancle.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });


                dialog.show();

            }
        });
    }

    public class ClockSizeListener implements OnSeekBarChangeListener {
        /**
         * Every progress change saves the value to the "mypref" file and to ClockSizePrefs, then
         * resizes the preview to progress x progress pixels. A progress of 0 gives a zero-sized
         * view. prefs is assigned in onResume(), so it is set before the dialog can be opened.
         */
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Editor editor = prefs.edit();
            editor.putInt("speed", progress);
            Log.e("hello1", String.valueOf(progress));

            editor.commit();
            // progressMax is set to 100 on every change, whatever the seek bar's own maximum of
            // 600.
            CLOCK_ClockPosition.progressMax = 100;
            ClockSizePrefs.setClockSize(CLOCK_ClockPosition.this.getBaseContext(), progress);
            CLOCK_ClockPosition.clockSize = progress;
            int handsIndex = Integer.parseInt(getSharedPreferences("previewHands", 0).getString("clock_hands", "1"));

            Bitmap handsBitmap = BitmapFactory.decodeResource(CLOCK_ClockPosition.this.getResources(), CLOCK_ClockPosition.this.getResources().getIdentifier("hands_" + handsIndex + "_custom", "drawable", CLOCK_ClockPosition.this.getPackageName()));
            // merged is an empty bitmap of the hands' size, used only to compute the centered
            // default when no X or Y is saved.
            Bitmap merged = Bitmap.createBitmap(handsBitmap.getWidth(), handsBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            int x = CLOCK_ClockPosition.this.getSharedPreferences("MY_PREF", 0).getInt("X", CLOCK_ClockPosition.this.displayMetrics.widthPixels / 2 - merged.getWidth() / 2);
            int y = CLOCK_ClockPosition.this.getSharedPreferences("MY_PREF", 0).getInt("Y", CLOCK_ClockPosition.this.displayMetrics.heightPixels / 2 - merged.getHeight() / 2);

            // The preview becomes a square of the chosen size, e.g. progress 350 gives 350x350
            // pixels at the saved margins.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    clockSize, clockSize
            );
            params.leftMargin = x;
            params.topMargin = y;
            CLOCK_ClockPosition.this.previewImage.setLayoutParams(params);

        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Each ad is destroyed only if it was created; the banner is missing when onCreate found
        // no network.
        if (this.bannerAd != null)
            bannerAd.destroy();
        if (this.interstitialAd != null)
            interstitialAd.destroy();
    }

    public void onResume() {

        // prefs is assigned here rather than in onCreate, and the size listener and save button
        // both use it.
        prefs = getSharedPreferences("mypref", Activity.MODE_PRIVATE);
        // defaultClockSize is never assigned in this class, so it stays 0. A stored 0 means no size
        // has been chosen, and the wrap-content size from loadBackground() is kept.
        currentClockSize = prefs.getInt("speed", defaultClockSize);

        Log.e("hello", String.valueOf(currentClockSize));

        // onResume runs after onCreate, so a saved size here replaces the wrap-content params from
        // loadBackground, keeping the same margins.
        if (currentClockSize != 0) {
            Log.e("hello", String.valueOf(currentClockSize));
            // The hands are decoded again only to size the centered default position, as in
            // ClockSizeListener.
            int handsIndex = Integer.parseInt(getSharedPreferences("previewHands", 0).getString("clock_hands", "1"));
            Bitmap handsBitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("hands_" + handsIndex + "_custom", "drawable", getPackageName()));
            Bitmap merged = Bitmap.createBitmap(handsBitmap.getWidth(), handsBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            int x = getSharedPreferences("MY_PREF", 0).getInt("X", this.displayMetrics.widthPixels / 2 - merged.getWidth() / 2);
            int y = getSharedPreferences("MY_PREF", 0).getInt("Y", this.displayMetrics.heightPixels / 2 - merged.getHeight() / 2);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    currentClockSize, currentClockSize
            );
            params.leftMargin = x;
            params.topMargin = y;
            this.previewImage.setLayoutParams(params);

        }

        super.onResume();
    }

    public class ResetPositionClickListener implements OnClickListener {
        public void onClick(View v) {
            // Recenters from the view's current width and height but writes nothing; the position
            // is kept only if the done button is pressed afterwards.
            CLOCK_ClockPosition.this.previewImage.setX(CLOCK_ClockPosition.this.displayMetrics.widthPixels / 2 - CLOCK_ClockPosition.this.previewImage.getWidth() / 2);
            CLOCK_ClockPosition.this.previewImage.setY(CLOCK_ClockPosition.this.displayMetrics.heightPixels / 2 - CLOCK_ClockPosition.this.previewImage.getHeight() / 2);
        }
    }

    public class DragTouchListener implements OnTouchListener {
        public boolean onTouch(View v, MotionEvent event) {
            // The action is masked to its low byte. On down, the offset between the view corner
            // and the finger is stored so the grab point stays under the finger while moving.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    CLOCK_ClockPosition.this.dragOffsetX = (int) (CLOCK_ClockPosition.this.previewImage.getX() - event.getRawX());
                    CLOCK_ClockPosition.this.dragOffsetY = (int) (CLOCK_ClockPosition.this.previewImage.getY() - event.getRawY());
                    Log.e("TAG", String.valueOf(CLOCK_ClockPosition.this.previewImage.getX() + " " + CLOCK_ClockPosition.this.previewImage.getY()));
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Each axis moves only while the new corner stays strictly inside the screen.
                    // With a 1080-pixel screen, a 400-pixel view and offset -50, rawX 800 gives
                    // 750, not below 680, so X stays put while Y can still change.
                    if (CLOCK_ClockPosition.this.dragOffsetX + event.getRawX() < CLOCK_ClockPosition.this.displayMetrics.widthPixels - CLOCK_ClockPosition.this.previewImage.getWidth() && CLOCK_ClockPosition.this.dragOffsetX + event.getRawX() > 0.0f) {
                        CLOCK_ClockPosition.this.previewImage.setX(CLOCK_ClockPosition.this.dragOffsetX + event.getRawX());
                    }
                    if (CLOCK_ClockPosition.this.dragOffsetY + event.getRawY() < CLOCK_ClockPosition.this.displayMetrics.heightPixels - CLOCK_ClockPosition.this.previewImage.getHeight() && CLOCK_ClockPosition.this.dragOffsetY + event.getRawY() > 0.0f) {
                        CLOCK_ClockPosition.this.previewImage.setY(CLOCK_ClockPosition.this.dragOffsetY + event.getRawY());
                        break;
                    }
            }
            // Returning true consumes the gesture, so the view keeps getting the MOVE events after
            // DOWN.
            return true;
        }
    }

    public class SavePositionClickListener implements OnClickListener {
        public void onClick(View v) {
            prefs = getSharedPreferences("mypref", 0);
            Editor editor = prefs.edit();
            // The value 20 is written under clock_position in the same "mypref" file that holds
            // the size.
            editor.putInt("clock_position", 20);
            editor.commit();
            // The position is saved from getX and getY cut to int; loadBackground and the size
            // code read these back as left and top margins.
            CLOCK_ClockPosition.this.getSharedPreferences("MY_PREF", 0).edit().putInt("X", (int) CLOCK_ClockPosition.this.previewImage.getX()).apply();
            CLOCK_ClockPosition.this.getSharedPreferences("MY_PREF", 0).edit().putInt("Y", (int) CLOCK_ClockPosition.this.previewImage.getY()).apply();
            // The placed clock is the custom one, so the wallpaper leaves a preset.
            CLOCK_ClockPosition.this.getSharedPreferences("activity", 0).edit().putString("type", "0").apply();
            CLOCK_ClockPosition.this.finish();
        }
    }

}
