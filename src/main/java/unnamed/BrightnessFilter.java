package unnamed;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * Multiplies each colour channel by 1 + amount, clamped at 255: 1.0 doubles the brightness, 0
 * leaves it, and -1 gives black.
 */
public class BrightnessFilter extends ImageFilter {
    public float amount;

    public BrightnessFilter(float amount) {
        this.amount = amount;
    }

    @Override
    public Bitmap apply(Bitmap src) {
        float scale = Math.max(0.0f, 1.0f + amount);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(scale, scale, scale, 1.0f);
        return drawThrough(src, matrix);
    }
}
