package unnamed;

/**
 * Leaves the image as it is, like the plain ImageFilter; it is its own entry at the end of the
 * filter list.
 */
public class IdentityFilter extends ImageFilter {
}
