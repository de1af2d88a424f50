/*
 * Builds one colour matrix whose R, G and B rows all give 255 minus the luminance, with alpha
 * passed through. For (200, 100, 50) the luminance is 124.2, so each channel comes out near 131.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * A black-and-white negative: each channel becomes 255 minus the pixel's luminance, so unlike
 * InvertFilter the result is gray.
 */
public class NegativeFilter extends ImageFilter {

    @Override
    public Bitmap apply(Bitmap src) {
        return drawThrough(src, new ColorMatrix(new float[]{
                -0.299f, -0.587f, -0.114f, 0, 255,
                -0.299f, -0.587f, -0.114f, 0, 255,
                -0.299f, -0.587f, -0.114f, 0, 255,
                0, 0, 0, 1, 0}));
    }
}
