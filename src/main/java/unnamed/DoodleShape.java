package unnamed;

/** Shapes of the photo editor's doodle: free-hand lines following the finger. */
public enum DoodleShape {
    HAND_WRITE
}
