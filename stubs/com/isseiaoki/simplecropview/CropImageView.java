// Stand-in for the SimpleCropView image-cropping view, which no registry here serves: it crops a
// centred frame of the chosen ratio, without touch-dragging of the frame.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a bitmap with a crop frame in image pixel coordinates. The frame is the whole image for
 * FREE and FIT_IMAGE, else the largest frame of the chosen width:height ratio centred in the
 * image. It is recomputed whenever the image or the mode changes.
 */
public class CropImageView extends ImageView {

    /** Crop frame choices; ratioX:ratioY is width:height, 0:0 meaning the whole image. */
    public enum CropMode {
        FIT_IMAGE(0, 0), RATIO_4_3(4, 3), RATIO_3_4(3, 4), SQUARE(1, 1), RATIO_16_9(16, 9),
        RATIO_9_16(9, 16), FREE(0, 0),
        /** Set by setCustomRatio; the ratio is kept in the view. */
        CUSTOM(0, 0);

        public final int ratioX;
        public final int ratioY;

        CropMode(int ratioX, int ratioY) {
            this.ratioX = ratioX;
            this.ratioY = ratioY;
        }
    }

    /** Quarter turns: ROTATE_90D is clockwise, ROTATE_M90D anticlockwise. */
    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        public final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    /** The bitmap shown and cropped; null when none. */
    public Bitmap sourceBitmap;
    public CropMode cropMode = CropMode.FREE;
    public int customRatioX = 1;
    public int customRatioY = 1;
    /** Crop frame in image pixels; empty when there is no image. */
    public final Rect cropFrame = new Rect();
    public final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2f * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        sourceBitmap = bm;
        super.setImageBitmap(bm);
        updateFrame();
    }

    /** The bitmap shown, or null when none was set. */
    public Bitmap getImageBitmap() {
        return sourceBitmap;
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        updateFrame();
    }

    /** Switches to a frame of width:height x:y. */
    public void setCustomRatio(int x, int y) {
        customRatioX = x;
        customRatioY = y;
        cropMode = CropMode.CUSTOM;
        updateFrame();
    }

    /** Turns the image a quarter turn, shows the result and recomputes the frame. */
    public void rotateImage(RotateDegrees degrees) {
        Bitmap src = sourceBitmap;
        if (src == null) {
            return;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees.degrees);
        setImageBitmap(Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true));
    }

    /** A new bitmap of the pixels under the frame, or null with no image. */
    public Bitmap getCroppedBitmap() {
        Bitmap src = sourceBitmap;
        if (src == null || cropFrame.isEmpty()) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(src, cropFrame.left, cropFrame.top,
                cropFrame.width(), cropFrame.height());
        if (out == src) {
            // createBitmap hands back the source itself for a whole, immutable image.
            out = src.copy(src.getConfig() != null ? src.getConfig() : Bitmap.Config.ARGB_8888, false);
        }
        return out;
    }

    /** Recomputes cropFrame from the image size and the current mode or custom ratio. */
    public void updateFrame() {
        // The frame is always fixed and centred here, whereas SimpleCropView lets the user move
        // and resize it by touch, and in FREE mode at any shape rather than the whole image.
        Bitmap src = sourceBitmap;
        if (src == null) {
            cropFrame.setEmpty();
            invalidate();
            return;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int rx = cropMode == CropMode.CUSTOM ? customRatioX : cropMode.ratioX;
        int ry = cropMode == CropMode.CUSTOM ? customRatioY : cropMode.ratioY;
        int fw = w;
        int fh = h;
        if (rx > 0 && ry > 0) {
            if ((long) w * ry >= (long) h * rx) {
                // Image is wider than the ratio: full height.
                fw = (int) Math.max(1, Math.min(w, Math.round((double) h * rx / ry)));
            } else {
                fh = (int) Math.max(1, Math.min(h, Math.round((double) w * ry / rx)));
            }
        }
        int left = (w - fw) / 2;
        int top = (h - fh) / 2;
        cropFrame.set(left, top, left + fw, top + fh);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable d = getDrawable();
        Bitmap src = sourceBitmap;
        if (d == null || src == null || cropFrame.isEmpty() || src.getWidth() == 0 || src.getHeight() == 0) {
            return;
        }
        // Image pixels -> drawable units -> view pixels.
        RectF r = new RectF(cropFrame);
        Matrix m = new Matrix();
        m.setScale((float) d.getIntrinsicWidth() / src.getWidth(), (float) d.getIntrinsicHeight() / src.getHeight());
        m.postConcat(getImageMatrix());
        m.postTranslate(getPaddingLeft(), getPaddingTop());
        m.mapRect(r);
        // Only a plain white outline is drawn here, whereas SimpleCropView also shades the area
        // outside the frame and draws handles for resizing it.
        canvas.drawRect(r, framePaint);
    }
}
