package unnamed;

import android.graphics.Bitmap;

/**
 * The background effects, numbered as the effect names list them after "None": 1 Grayscale,
 * 2 Sepia, 3 Invert, 4 Blur, 5 Posterize, 6 Solarize.
 */
public class BitmapEffects {

    /**
     * Returns a new bitmap with effect n applied; the source is left as it is. Any other n gives
     * an unchanged copy.
     */
    public static Bitmap applyFilter(Bitmap src, int n) {
        ImageFilter effect;
        switch (n) {
            case 1:
                effect = new GrayscaleFilter();
                break;
            case 2:
                effect = new VintageFilter();
                break;
            case 3:
                effect = new InvertFilter();
                break;
            case 4:
                effect = new BlurFilter();
                break;
            case 5:
                effect = new PosterizeFilter();
                break;
            case 6:
                effect = new SolarizeFilter();
                break;
            default:
                effect = new ImageFilter();
                break;
        }
        return effect.apply(src);
    }
}
