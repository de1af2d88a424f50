package unnamed;

import android.content.Context;

/**
 * The clock size in pixels, kept under "speed" in the "mypref" file that the wallpaper reads. 0,
 * the default, keeps the bitmaps' own sizes.
 */
public class SpeedPrefs {

    public static int getSpeed(Context context) {
        return context.getSharedPreferences("mypref", Context.MODE_PRIVATE).getInt("speed", 0);
    }

    public static void setSpeed(Context context, int speed) {
        context.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putInt("speed", speed).apply();
    }
}
