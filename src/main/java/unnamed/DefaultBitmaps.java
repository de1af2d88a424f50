package unnamed;

import android.graphics.Bitmap;

/**
 * Holds the user's own background, used when the stored BG is above 10. It is null until set.
 */
public class DefaultBitmaps {
    /** The file in the app's files directory that keeps the custom background. */
    public static final String FILE_NAME = "customBackground.png";
    public static Bitmap customBackground;
}
