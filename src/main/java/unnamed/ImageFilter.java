package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * The plain filter: apply returns an unchanged copy. Each kind overrides apply; every kind returns
 * a new ARGB_8888 bitmap of the source's size and density, keeps each pixel's alpha, and never
 * changes the source.
 */
public class ImageFilter {

    public Bitmap apply(Bitmap src) {
        return drawThrough(src, null);
    }

    /**
     * Draws src 1:1 into a new bitmap, through the colour matrix when one is given. The matrix
     * works on 0..255 channel values; its alpha row must be 0, 0, 0, 1, 0.
     */
    protected static Bitmap drawThrough(Bitmap src, ColorMatrix matrix) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        // Equal densities, so the canvas draws the source at its own size.
        out.setDensity(src.getDensity());
        Paint paint = new Paint();
        if (matrix != null) {
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
        new Canvas(out).drawBitmap(src, 0.0f, 0.0f, paint);
        return out;
    }

    /**
     * Maps each colour channel of every pixel through a 256-entry table; alpha is kept.
     */
    protected static Bitmap mapChannels(Bitmap src, int[] table) {
        int[] pixels = pixelsOf(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (p & 0xFF000000) | (table[(p >> 16) & 0xFF] << 16)
                    | (table[(p >> 8) & 0xFF] << 8) | table[p & 0xFF];
        }
        return bitmapOf(src, pixels);
    }

    /**
     * Returns the source's pixels as unpremultiplied ARGB ints, row by row.
     */
    protected static int[] pixelsOf(Bitmap src) {
        int[] pixels = new int[src.getWidth() * src.getHeight()];
        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return pixels;
    }

    /**
     * Builds a new bitmap of the source's size and density from unpremultiplied ARGB ints.
     */
    protected static Bitmap bitmapOf(Bitmap src, int[] pixels) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        out.setDensity(src.getDensity());
        out.setPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return out;
    }
}
