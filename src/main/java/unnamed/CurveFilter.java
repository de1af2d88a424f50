package unnamed;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * Duotone: each pixel's luminance picks its colour on the straight gradient from the first colour
 * (at black) to the second (at white). Both colours are r, g, b in 0..1.
 */
public class CurveFilter extends ImageFilter {
    public float r1, g1, b1, r2, g2, b2;

    public CurveFilter(float r1, float g1, float b1, float r2, float g2, float b2) {
        this.r1 = r1;
        this.g1 = g1;
        this.b1 = b1;
        this.r2 = r2;
        this.g2 = g2;
        this.b2 = b2;
    }

    @Override
    public Bitmap apply(Bitmap src) {
        // The gradient is linear in the luminance, so one colour matrix does it:
        // out = 255 * first + (second - first) * (0.299 R + 0.587 G + 0.114 B).
        float dr = r2 - r1, dg = g2 - g1, db = b2 - b1;
        return drawThrough(src, new ColorMatrix(new float[]{
                0.299f * dr, 0.587f * dr, 0.114f * dr, 0, 255 * r1,
                0.299f * dg, 0.587f * dg, 0.114f * dg, 0, 255 * g1,
                0.299f * db, 0.587f * db, 0.114f * db, 0, 255 * b1,
                0, 0, 0, 1, 0}));
    }
}
