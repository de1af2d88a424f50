/*
 * Maps every pixel through a colour matrix that takes each colour channel negated plus 255 and
 * keeps alpha unchanged, so (200, 100, 50) becomes (55, 155, 205).
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * Inverts each colour channel on its own, 255 - v, so hues turn to their complements.
 */
public class InvertFilter extends ImageFilter {

    @Override
    public Bitmap apply(Bitmap src) {
        return drawThrough(src, new ColorMatrix(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0}));
    }
}
