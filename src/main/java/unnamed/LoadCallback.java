/*
 * Receives a loaded image result and the target to show it in.
 */
package unnamed;

public interface LoadCallback {
    void onLoaded(ImageResult result, ImageDisplayTarget target);
}
