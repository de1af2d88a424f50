/*
 * A plain holder of one resource id, readable through the public field or through the getter.
 */
package unnamed;

/**
 * One template image, given by its drawable resource id.
 */
public class TemplateItem {
    public int imageResId;

    public TemplateItem(int drawableId) {
        this.imageResId = drawableId;
    }

    public int getImageResId() {
        return imageResId;
    }
}
