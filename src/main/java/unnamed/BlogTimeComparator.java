package unnamed;

import java.util.Comparator;

/**
 * Newest post first, by createTime (milliseconds as text); unparsable times sort last.
 */
public class BlogTimeComparator implements Comparator<BlogItem> {

    @Override
    public int compare(BlogItem first, BlogItem second) {
        return Long.compare(time(second.createTime), time(first.createTime));
    }

    static long time(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return Long.MIN_VALUE;
        }
    }
}
