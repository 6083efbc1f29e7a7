package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of friend-circle posts: plain (result/items) or grouped by day (list/groupList).
 */
public class BlogListResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<BlogItem> result;
    public ArrayList<BlogItem> items;
    /** Day groups (own space) or, for the circle list, the posts themselves. */
    @SuppressWarnings("rawtypes")
    public ArrayList list;
    public ArrayList<BlogDateGroup> groupList;

    public void setItems(ArrayList<BlogItem> items) {
        this.items = items;
        this.result = items;
    }
}
