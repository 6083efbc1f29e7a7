package unnamed;

/**
 * The cover picture of a user's space: its address and the file name it is saved under.
 */
public class CoverInfo {

    public String url;
    public String fileName;
}
