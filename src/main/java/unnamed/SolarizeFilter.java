/*
 * Fills a 256-entry table and passes it to mapChannels. No output exceeds 127: 128 maps to 127,
 * 255 maps to 0 and 200 maps to 55.
 */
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
        return mapChannels(src, table);
    }
}
