package unnamed;

import android.graphics.Bitmap;

/**
 * Holds the user's own background, used when the stored BG is above 10. It is null until set.
 */
public class DefaultBitmaps {
    public static Bitmap customBackground;
}
