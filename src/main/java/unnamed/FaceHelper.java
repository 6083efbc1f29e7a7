package unnamed;

/**
 * The face panel's listener type as the input bar names it.
 */
public class FaceHelper {

    /** Hears that the face groups changed (more were fetched). */
    public interface FaceGroupListener extends FaceGridAdapter.FaceGroupListener {
    }
}
