/*
 * Copies the pixels into a row-major array and computes each output pixel from that pixel and its
 * four neighbours. The results go into a separate array, so pixels already sharpened are never
 * read back as input. bitmapOf then builds the result from that array.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Sharpens with the 3x3 kernel 0 -1 0 / -1 5 -1 / 0 -1 0 on each colour channel. Edge pixels
 * reuse their nearest neighbours.
 */
public class SharpenFilter extends ImageFilter {

    @Override
    public Bitmap apply(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] in = pixelsOf(src);
        int[] out = new int[in.length];
        for (int y = 0; y < h; y++) {
            // Offsets of this row and the rows above and below. They are clamped so the first and
            // last rows use themselves in place of the missing neighbour; a one-row image uses its
            // own row three times.
            int up = Math.max(y - 1, 0) * w, row = y * w, down = Math.min(y + 1, h - 1) * w;
            for (int x = 0; x < w; x++) {
                int left = Math.max(x - 1, 0), right = Math.min(x + 1, w - 1);
                int c = in[row + x], n = in[up + x], s = in[down + x], e = in[row + right], wv = in[row + left];
                // Alpha comes from the centre pixel alone. Shifts 16, 8 and 0 then select red,
                // green and blue in the ARGB int.
                int color = c & 0xFF000000;
                for (int shift = 16; shift >= 0; shift -= 8) {
                    // The kernel weights sum to 1, so a flat area keeps its value (5c - 4c = c). A
                    // red of 200 with 20 to its east and 200 elsewhere gives 1000 - 620 = 380,
                    // which is clamped to 255.
                    int v = 5 * ((c >> shift) & 0xFF) - ((n >> shift) & 0xFF) - ((s >> shift) & 0xFF)
                            - ((e >> shift) & 0xFF) - ((wv >> shift) & 0xFF);
                    color |= Math.min(255, Math.max(0, v)) << shift;
                }
                out[row + x] = color;
            }
        }
        return bitmapOf(src, out);
    }
}
