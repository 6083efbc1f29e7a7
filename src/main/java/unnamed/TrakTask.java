package unnamed;

/**
 * Container box of type "trak".
 */
public class TrakTask extends BoxContainer {

    /**
     * Passes the box type "trak" to BoxContainer.
     */
    public TrakTask() {
        super("trak");
    }
}
