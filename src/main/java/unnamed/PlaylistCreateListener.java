package unnamed;

/**
 * Told the name entered for a new song sheet.
 */
public interface PlaylistCreateListener {

    void onCreate(String name);
}
