package unnamed;

import android.content.Context;

/**
 * The clock size in pixels, kept under "speed" in the "mypref" file that the wallpaper reads. 0,
 * the default, keeps the bitmaps' own sizes.
 */
public class ClockSizePrefs {

    public static int getClockSize(Context context) {
        return context.getSharedPreferences("mypref", Context.MODE_PRIVATE).getInt("speed", 0);
    }

    public static void setClockSize(Context context, int clockSize) {
        context.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putInt("speed", clockSize).apply();
    }
}
