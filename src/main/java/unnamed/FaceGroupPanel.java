package unnamed;

/**
 * The face panel's listener type as the group chat screen names it.
 */
public class FaceGroupPanel {

    public interface FaceGroupLister extends FaceHelper.FaceGroupListener {
    }
}
