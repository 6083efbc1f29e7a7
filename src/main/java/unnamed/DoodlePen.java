package unnamed;

/** Pens of the photo editor's doodle: the brush paints in the chosen colour. */
public enum DoodlePen {
    BRUSH
}
