package unnamed;

/** The colour a doodle is drawn in (ARGB). */
public class DoodleColor {
    public int color;

    public DoodleColor(int color) {
        this.color = color;
    }
}
