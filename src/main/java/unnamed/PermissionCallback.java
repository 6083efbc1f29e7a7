package unnamed;

/**
 * Told the outcome of a runtime permission request: the granted ones, or the denied ones.
 */
public interface PermissionCallback {

    void onPermissionGranted(String[] permissions);

    void onDenied(String[] permissions);
}
