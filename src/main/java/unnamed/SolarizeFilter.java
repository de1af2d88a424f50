package unnamed;

import android.graphics.Bitmap;

/**
 * Inverts each colour channel at or above 128 and keeps the darker ones, so highlights turn dark.
 */
public class SolarizeFilter extends ImageFilter {

    @Override
    public Bitmap apply(Bitmap src) {
        int[] table = new int[256];
        for (int v = 0; v < 256; v++) {
            table[v] = v >= 128 ? 255 - v : v;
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
