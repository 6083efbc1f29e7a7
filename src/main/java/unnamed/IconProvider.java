package unnamed;

/**
 * A pager adapter that also gives each page a tab icon.
 */
public interface IconProvider {

    /** Drawable id of the page's icon; 0 for none. */
    int getIconRes(int index);
}
