/*
 * Orders wrapped files by name with String.compareTo, so the order is case-sensitive by character
 * code; comparing with any other type throws ClassCastException.
 */
package unnamed;

import java.io.File;

public class FileNameComparator implements Comparable {
    public File file;

    public FileNameComparator(File file) {
        this.file = file;
    }

    @Override
    public int compareTo(Object other) {
        FileNameComparator fileNameComparator = (FileNameComparator)other;
        if (this.file.getName().compareTo(fileNameComparator.file.getName()) > 0)
            return 1;
        if (this.file.getName().compareTo(fileNameComparator.file.getName()) < 0)
            return -1;
        return 0;
    }
}
