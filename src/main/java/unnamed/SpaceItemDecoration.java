package unnamed;

/**
 * The grid spacing of SpacingItemDecoration; with no sizes (or zeros) it takes the
 * density-based defaults.
 */
public class SpaceItemDecoration extends SpacingItemDecoration {

    public SpaceItemDecoration() {
        this(0, 0);
    }

    public SpaceItemDecoration(int spacing) {
        this(spacing, 0);
    }

    public SpaceItemDecoration(int spacing, int edgeSpacing) {
        super(spacing, edgeSpacing);
    }
}
