package unnamed;

/**
 * One row of an indexed list: a letter title row or a content row holding the data.
 */
public class IndexableItem<T> {

    public static final int TYPE_TITLE = 2147483646;
    public static final int TYPE_CONTENT = 2147483647;

    public int itemType = TYPE_CONTENT;
    /** The index letter ("A".."Z" or "#"). */
    public String indexTitle;
    /** Set on title rows: the letter shown. */
    public String title;
    /** What the rows are sorted by. */
    public String sortKey;
    public T data;
    /** Position of the data in the list given to the adapter; -1 for title rows. */
    public int originalPosition = -1;
}
