package unnamed;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by last change: oldest first when ascending, else newest first.
 */
public class FileComparator implements Comparator<File> {

    public final boolean ascending;

    public FileComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int compare(File a, File b) {
        int c = Long.compare(a.lastModified(), b.lastModified());
        return ascending ? c : -c;
    }
}
