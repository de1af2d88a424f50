package unnamed;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * Sets each channel to the pixel's luminance, 0.299 R + 0.587 G + 0.114 B.
 */
public class GrayscaleFilter extends ImageFilter {

    @Override
    public Bitmap apply(Bitmap src) {
        return drawThrough(src, new ColorMatrix(new float[]{
                0.299f, 0.587f, 0.114f, 0, 0,
                0.299f, 0.587f, 0.114f, 0, 0,
                0.299f, 0.587f, 0.114f, 0, 0,
                0, 0, 0, 1, 0}));
    }
}
