package unnamed;

/**
 * The divider of the player's detail lists (a LineDividerDecoration).
 */
public class ColorDividerDecoration extends LineDividerDecoration {

    public ColorDividerDecoration(DividerBuilder builder) {
        super(builder);
    }
}
