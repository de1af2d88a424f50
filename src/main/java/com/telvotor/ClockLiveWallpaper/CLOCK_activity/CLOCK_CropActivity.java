/*
 * Lets the user crop an image file named by the "image-path" intent extra and hands the result
 * back through a static field. onCreate inflates the layout, calls initViews, decodes the file,
 * shrinks or enlarges it with scaleToScreen and loads it into the CropImageView. onClick then
 * handles every tap: the nine aspect-ratio options call resetSelection, highlight one icon and
 * label and set the crop shape; the rotate buttons turn the image; Done and Cancel close the
 * activity. resetSelection can only run after initViews has looked up all the icons and labels,
 * because it touches each one.
 */
package com.telvotor.ClockLiveWallpaper.CLOCK_activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvotor.ClockLiveWallpaper.R;
import com.isseiaoki.simplecropview.CropImageView;

import androidx.appcompat.app.AppCompatActivity;

public class CLOCK_CropActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so it outlives this activity and is shared by every instance; nothing here clears
     * it, so it keeps the last successful crop until the next Done overwrites it.
     */
    public static Bitmap croppedBitmap = null;
    public CropImageView cropImageView;
    /**
     * Holds the screen-scaled decode made in onCreate; the same bitmap is what the crop view is
     * given.
     */
    public Bitmap originalBitmap = null;
    /**
     * The nine option layouts, icons and labels come in matching triples, one per crop shape;
     * adding a shape means adding a triple and handling it in initViews, resetSelection and
     * onClick.
     */
    public LinearLayout layoutFree;
    public LinearLayout layoutOriginal;
    public LinearLayout layout11;
    public LinearLayout layout34;
    public LinearLayout layout43;
    public LinearLayout layout46;
    public LinearLayout layout64;
    public LinearLayout layout916;
    public LinearLayout layout169;
    public ImageView iconFree;
    public ImageView iconOriginal;
    public ImageView iconSquare;
    public ImageView icon34;
    public ImageView icon43;
    public ImageView icon46;
    public ImageView icon64;
    public ImageView icon916;
    public ImageView icon169;
    public TextView textFree;
    public TextView textOriginal;
    public TextView text11;
    public TextView text34;
    public TextView text43;
    public TextView text46;
    public TextView text64;
    public TextView text916;
    public TextView text169;
    public LinearLayout doneButton;
    public LinearLayout cancelButton;
    public ImageView rotateLeftButton;
    public ImageView rotateRightButton;

    /**
     * Only the option layouts and the four buttons get this activity as click listener; the icons
     * and labels inside a layout have none, so their taps reach onClick through the layout's id.
     */
    public final void initViews() {
        cropImageView = findViewById(R.id.cropImageView);
        layoutFree = findViewById(R.id.lll_free);
        layoutFree.setOnClickListener(this);
        layoutOriginal = findViewById(R.id.lll_Original);
        layoutOriginal.setOnClickListener(this);
        layout11 = findViewById(R.id.lll_1_1);
        layout11.setOnClickListener(this);
        layout34 = findViewById(R.id.lll_3_4);
        layout34.setOnClickListener(this);
        layout43 = findViewById(R.id.lll_4_3);
        layout43.setOnClickListener(this);
        layout46 = findViewById(R.id.lll_4_6);
        layout46.setOnClickListener(this);
        layout64 = findViewById(R.id.lll_6_4);
        layout64.setOnClickListener(this);
        layout916 = findViewById(R.id.lll_9_16);
        layout916.setOnClickListener(this);
        layout169 = findViewById(R.id.lll_16_9);
        layout169.setOnClickListener(this);
        iconFree = findViewById(R.id.ll_free);
        iconOriginal = findViewById(R.id.ll_Original);
        iconSquare = findViewById(R.id.ll_1_1);
        icon34 = findViewById(R.id.ll_3_4);
        icon43 = findViewById(R.id.ll_4_3);
        icon46 = findViewById(R.id.ll_4_6);
        icon64 = findViewById(R.id.ll_6_4);
        icon916 = findViewById(R.id.ll_9_16);
        icon169 = findViewById(R.id.ll_16_9);
        textFree = findViewById(R.id.tv_free);
        textOriginal = findViewById(R.id.tv_Original);
        text11 = findViewById(R.id.tv_1_1);
        text34 = findViewById(R.id.tv_3_4);
        text43 = findViewById(R.id.tv_4_3);
        text46 = findViewById(R.id.tv_4_6);
        text64 = findViewById(R.id.tv_6_4);
        text916 = findViewById(R.id.tv_9_16);
        text169 = findViewById(R.id.tv_16_9);
        // Starts with Free highlighted and the view set to FREE, so the highlighted option and the
        // actual crop mode agree before any tap.
        resetSelection();
        iconFree.setColorFilter(getResources().getColor(R.color.colorPrimary));
        textFree.setTextColor(getResources().getColor(R.color.colorPrimary));

        cropImageView.setCropMode(CropImageView.CropMode.FREE);
        doneButton = findViewById(R.id.buttonDone);
        doneButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(this);
        rotateLeftButton = findViewById(R.id.buttonRotateLeft);
        rotateLeftButton.setOnClickListener(this);
        rotateRightButton = findViewById(R.id.buttonRotateRight);
        rotateRightButton.setOnClickListener(this);
    }

    /**
     * Clears the tint from all nine icons and paints all nine labels white, so that the caller's
     * following highlight leaves exactly one option coloured; it does not change the crop mode
     * itself.
     */
    public final void resetSelection() {
        iconFree.setColorFilter(null);
        iconOriginal.setColorFilter(null);
        iconSquare.setColorFilter(null);
        icon34.setColorFilter(null);
        icon43.setColorFilter(null);
        icon46.setColorFilter(null);
        icon64.setColorFilter(null);
        icon916.setColorFilter(null);
        icon169.setColorFilter(null);
        textFree.setTextColor(getResources().getColor(R.color.white));
        textOriginal.setTextColor(getResources().getColor(R.color.white));
        text11.setTextColor(getResources().getColor(R.color.white));
        text34.setTextColor(getResources().getColor(R.color.white));
        text43.setTextColor(getResources().getColor(R.color.white));
        text46.setTextColor(getResources().getColor(R.color.white));
        text64.setTextColor(getResources().getColor(R.color.white));
        text916.setTextColor(getResources().getColor(R.color.white));
        text169.setTextColor(getResources().getColor(R.color.white));
    }

    // Scales the bitmap to the screen width or height, keeping its aspect ratio.
    public Bitmap scaleToScreen(Bitmap bitmap) {
        DisplayMetrics displayMetrics = new DisplayMetrics();

        // Fills the metrics with the default display's size in pixels, which becomes the target
        // box.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        float screenWidth = displayMetrics.widthPixels;
        float screenHeight = displayMetrics.heightPixels;

        float imageWidth = bitmap.getWidth();
        float imageHeight = bitmap.getHeight();

        // Both ratios are kept so either side can be derived from the other; an image of 0 height
        // or width would give infinity or NaN here.
        float widthRatio = imageWidth / imageHeight;
        float heightRatio = imageHeight / imageWidth;

        float newWidth = screenWidth;
        float newHeight = screenHeight;
        // Because && binds tighter than ||, the image is fitted to the screen width when it is
        // wider than the screen, or when it is not taller than the screen and is either wider than
        // 0.75 width per height or no taller than 1.5 height per width; otherwise it is fitted to
        // the screen height. On a 1080x1920 screen, 2000x1000 gives 1080x540, while 600x1200
        // (ratios 0.5 and 2) fails both tests and becomes 960x1920.
        if (imageWidth > screenWidth || !(imageHeight > screenHeight) &&
                (widthRatio > 0.75f || !(heightRatio > 1.5f))) {
            newHeight = screenWidth * heightRatio;
        } else {
            newWidth = screenHeight * widthRatio;
        }

        // Sizes are truncated to whole pixels, and small images are enlarged as well as large ones
        // shrunk; filter is false, so no bilinear smoothing is applied. A size that truncates to 0
        // makes createScaledBitmap throw.
        return Bitmap.createScaledBitmap(bitmap, (int) newWidth, (int) newHeight, false);
    }

    @Override
    public void onBackPressed() {
        // Adds nothing to the default back handling, so leaving this way sets no result, just as
        // Cancel does.
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Both Exception and Error are swallowed, so a failure in any handler, including an
        // out-of-memory error while building the crop, is dropped silently; on Done that means
        // finish is never reached and the activity stays open.
        try {
            switch (view.getId()) {
                case R.id.buttonDone:
                    // The crop is passed back through the static field, not intent extras. The
                    // caller should read croppedBitmap only on RESULT_OK, because cancelling
                    // leaves the previous value in place. An empty crop (no image could be read)
                    // returns no result.
                    croppedBitmap = cropImageView.getCroppedBitmap();
                    if (croppedBitmap != null) {
                        setResult(RESULT_OK);
                    }
                    finish();
                    break;
                case R.id.buttonCancel:
                    finish();
                    break;
                case R.id.buttonRotateLeft:
                    // Rotation changes the image only; the highlighted option and the crop mode
                    // stay as they were.
                    cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                    break;
                case R.id.buttonRotateRight:
                    cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    break;
                case R.id.lll_free:
                    // Every ratio case repeats the same three steps: clear all highlights, tint
                    // this option's icon and label, then set the matching crop shape on the view.
                    resetSelection();
                    iconFree.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    textFree.setTextColor(getResources().getColor(R.color.colorPrimary));
                    cropImageView.setCropMode(CropImageView.CropMode.FREE);
                    break;
                case R.id.lll_Original:
                    resetSelection();
                    iconOriginal.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    textOriginal.setTextColor(getResources().getColor(R.color.colorPrimary));
                    cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                    break;
                case R.id.lll_1_1:
                    resetSelection();
                    iconSquare.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    text11.setTextColor(getResources().getColor(R.color.colorPrimary));
                    cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                    break;
                case R.id.lll_3_4:
                    resetSelection();
                    icon34.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    text34.setTextColor(getResources().getColor(R.color.colorPrimary));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    break;
                case R.id.lll_4_3:
                    resetSelection();
                    icon43.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    text43.setTextColor(getResources().getColor(R.color.colorPrimary));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                    break;
                case R.id.lll_4_6:
                    resetSelection();
                    icon46.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    text46.setTextColor(getResources().getColor(R.color.colorPrimary));
                    // The 4:6 and 6:4 shapes are given as width and height parts through
                    // setCustomRatio rather than as a CropMode constant.
                    cropImageView.setCustomRatio(4, 6);
                    break;
                case R.id.lll_6_4:
                    resetSelection();
                    icon64.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    text64.setTextColor(getResources().getColor(R.color.colorPrimary));
                    cropImageView.setCustomRatio(6, 4);
                    break;
                case R.id.lll_9_16:
                    resetSelection();
                    icon916.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    text916.setTextColor(getResources().getColor(R.color.colorPrimary));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    break;
                case R.id.lll_16_9:
                    resetSelection();
                    icon169.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    text169.setTextColor(getResources().getColor(R.color.colorPrimary));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    break;
            }
        } catch (Exception | Error ignored) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clock_activity_crop);
        // This call sits outside the try, so unlike the setup below, a failure here is not
        // swallowed.
        getSupportActionBar().hide();
        // BitmapFactory.decodeFile returns null for a missing path or undecodable file;
        // scaleToScreen then throws on getWidth, the catch swallows it, and the view is left with
        // no image, so Done later yields no crop.
        try {
            initViews();
            originalBitmap = scaleToScreen(BitmapFactory.decodeFile(getIntent().getStringExtra("image-path")));


            // Leaves any bitmap the view already holds in place and only supplies the freshly
            // scaled one when the view is empty.
            if (cropImageView.getImageBitmap() == null) {
                cropImageView.setImageBitmap(originalBitmap);
            }
        } catch (Exception | Error ignored) {

        }
    }

    @Override
    public void onPause() {
        // Only delegates; no crop state is saved when the activity pauses.
        super.onPause();
    }

    @Override
    public void onResume() {
        // Only delegates; nothing is reloaded or refreshed on resume.
        super.onResume();
    }
}
