package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Applies one ImageFilter to one image. getFilteredBitmap returns a new bitmap of the image's size
 * each time and leaves the image as it is; with no filter set it returns a plain copy.
 */
public class FilterRenderer {
    public Context context;
    public Bitmap image;
    public ImageFilter filter;

    public FilterRenderer(Context context) {
        this.context = context;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setFilter(ImageFilter filter) {
        this.filter = filter;
    }

    public Bitmap getFilteredBitmap() {
        return (filter != null ? filter : new ImageFilter()).apply(image);
    }
}
