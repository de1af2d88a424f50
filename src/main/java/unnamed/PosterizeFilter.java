/*
 * Builds a 256-entry lookup table on every call and hands it to mapChannels.
 */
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
            // v*3/255 rounds to a level from 0 to 3, and that level times 85 gives the output. For
            // example, 42 gives 126/255 < 0.5 and maps to 0, while 43 gives 129/255 > 0.5 and maps
            // to 85.
            table[v] = Math.round(Math.round(v * steps / 255.0f) * 255.0f / steps);
        }
        return mapChannels(src, table);
    }
}
