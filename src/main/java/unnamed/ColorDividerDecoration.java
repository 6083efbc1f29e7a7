package unnamed;

/**
 * The divider of the player's detail lists (a DividerItemDecoration2).
 */
public class ColorDividerDecoration extends DividerItemDecoration2 {

    public ColorDividerDecoration(DividerBuilder builder) {
        super(builder);
    }
}
