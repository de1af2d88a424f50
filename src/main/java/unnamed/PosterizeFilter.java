package unnamed;

import android.graphics.Bitmap;

/**
 * Cuts each colour channel to 4 evenly spaced levels, 0, 85, 170 and 255.
 */
public class PosterizeFilter extends ImageFilter {

    @Override
    public Bitmap apply(Bitmap src) {
        int steps = 3;
        int[] table = new int[256];
        for (int v = 0; v < 256; v++) {
            table[v] = Math.round(Math.round(v * steps / 255.0f) * 255.0f / steps);
        }
        int[] pixels = pixelsOf(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (p & 0xFF000000) | (table[(p >> 16) & 0xFF] << 16)
                    | (table[(p >> 8) & 0xFF] << 8) | table[p & 0xFF];
        }
        return bitmapOf(src, pixels);
    }
}
