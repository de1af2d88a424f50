package unnamed;

import android.graphics.Bitmap;

/**
 * Box blur over a square of 2 * radius + 1 pixels, with radius max(2, shorter side / 150) so the
 * blur shows at any size. Colours are weighted by alpha, so transparent pixels add no colour, and
 * each pixel keeps its own alpha. Edge pixels reuse their nearest neighbours.
 */
public class BlurFilter extends ImageFilter {

    @Override
    public Bitmap apply(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int radius = Math.max(2, Math.min(w, h) / 150);
        int size = 2 * radius + 1;
        int[] pixels = pixelsOf(src);
        // Rows first: each entry holds the window's mean alpha and mean alpha-weighted colour,
        // packed as ARGB. Running sums keep the cost independent of the radius.
        int[] rows = new int[pixels.length];
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int k = -radius; k <= radius; k++) {
                int p = pixels[row + Math.max(0, Math.min(w - 1, k))];
                int a = p >>> 24;
                sa += a;
                sr += a * ((p >> 16) & 0xFF);
                sg += a * ((p >> 8) & 0xFF);
                sb += a * (p & 0xFF);
            }
            for (int x = 0; x < w; x++) {
                int weight = 255 * size;
                rows[row + x] = ((sa + size / 2) / size) << 24 | ((sr + weight / 2) / weight) << 16
                        | ((sg + weight / 2) / weight) << 8 | ((sb + weight / 2) / weight);
                int leaving = pixels[row + Math.max(0, x - radius)];
                int entering = pixels[row + Math.min(w - 1, x + radius + 1)];
                int la = leaving >>> 24, ea = entering >>> 24;
                sa += ea - la;
                sr += ea * ((entering >> 16) & 0xFF) - la * ((leaving >> 16) & 0xFF);
                sg += ea * ((entering >> 8) & 0xFF) - la * ((leaving >> 8) & 0xFF);
                sb += ea * (entering & 0xFF) - la * (leaving & 0xFF);
            }
        }
        // Then columns over those means; the colour is divided by the summed alpha again. A pixel
        // whose whole square is transparent keeps its own colour.
        for (int x = 0; x < w; x++) {
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int k = -radius; k <= radius; k++) {
                int p = rows[Math.max(0, Math.min(h - 1, k)) * w + x];
                sa += p >>> 24;
                sr += (p >> 16) & 0xFF;
                sg += (p >> 8) & 0xFF;
                sb += p & 0xFF;
            }
            for (int y = 0; y < h; y++) {
                int i = y * w + x;
                if (sa > 0) {
                    int r = Math.min(255, (sr * 255 + sa / 2) / sa);
                    int g = Math.min(255, (sg * 255 + sa / 2) / sa);
                    int b = Math.min(255, (sb * 255 + sa / 2) / sa);
                    pixels[i] = (pixels[i] & 0xFF000000) | r << 16 | g << 8 | b;
                }
                int leaving = rows[Math.max(0, y - radius) * w + x];
                int entering = rows[Math.min(h - 1, y + radius + 1) * w + x];
                sa += (entering >>> 24) - (leaving >>> 24);
                sr += ((entering >> 16) & 0xFF) - ((leaving >> 16) & 0xFF);
                sg += ((entering >> 8) & 0xFF) - ((leaving >> 8) & 0xFF);
                sb += (entering & 0xFF) - (leaving & 0xFF);
            }
        }
        return bitmapOf(src, pixels);
    }
}
