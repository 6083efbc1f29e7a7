package unnamed;

/**
 * Registered under "LISTENER_CHANGE_TABSPEC"; told when a new skin has been applied.
 */
public interface SkinChangeListener {
    void onSkinChanged();
}
