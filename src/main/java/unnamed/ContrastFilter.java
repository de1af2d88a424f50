package unnamed;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * Stretches each colour channel away from mid-gray 128 by the factor, clamped to 0..255: 1 leaves
 * the image, 3.0 triples the contrast, and values below 1 flatten it.
 */
public class ContrastFilter extends ImageFilter {
    public float contrast;

    public ContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public Bitmap apply(Bitmap src) {
        float offset = 128.0f * (1.0f - contrast);
        return drawThrough(src, new ColorMatrix(new float[]{
                contrast, 0, 0, 0, offset,
                0, contrast, 0, 0, offset,
                0, 0, contrast, 0, offset,
                0, 0, 0, 1, 0}));
    }
}
