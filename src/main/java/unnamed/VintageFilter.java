/*
 * The row weights sum to 1.351, 1.203 and 0.937. So white comes out near (255, 255, 239), and
 * (200, 100, 50) comes out near (165, 147, 114).
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * Sepia: warm brown tones from the usual sepia weights, clamped at 255.
 */
public class VintageFilter extends ImageFilter {

    @Override
    public Bitmap apply(Bitmap src) {
        return drawThrough(src, new ColorMatrix(new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0}));
    }
}
