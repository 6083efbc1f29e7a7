package unnamed;

import java.util.Comparator;

/**
 * Newest day first, by the createTime of each group's first post.
 */
public class BlogGroupComparator implements Comparator<BlogDateGroup> {

    @Override
    public int compare(BlogDateGroup first, BlogDateGroup second) {
        return Long.compare(BlogTimeComparator.time(second.createTime), BlogTimeComparator.time(first.createTime));
    }
}
