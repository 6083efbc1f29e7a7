package unnamed;

/**
 * Callback of MoreAppManager.openAppWithCallback while a web app package is fetched and opened.
 */
public interface AppOpenCallback extends IntListener {
}
