package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The posts of one day in the user's own space, newest first. The day's words are timeDesc
 * (CircleBlogApi) or date (the feed v1 reader of FeedApi).
 */
public class BlogDateGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    public String date;
    public String timeDesc;
    public String showTime;
    public String createTime;
    public ArrayList<BlogItem> result;
    public ArrayList<BlogItem> items;
}
