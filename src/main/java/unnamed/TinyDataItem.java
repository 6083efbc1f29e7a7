package unnamed;

/**
 * One piece of tiny data handed to the push uploaders, named for the upload log.
 */
public class TinyDataItem {
    public String name;
}
