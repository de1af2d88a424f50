// Stand-in for the GIF progress-bar view library, which no registry here serves: it shows the
// image it is given as a still picture.
package lal.adhish.gifprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView showing the image it is given; nothing more.
 */
public class GifView extends ImageView {
    /**
     * Shows the image as a still picture, unlike the library's view, which plays an animated GIF.
     */
    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
