package unnamed;

/**
 * The app's skin (theme resource) manager.
 */
public interface ISkinManager {
}
