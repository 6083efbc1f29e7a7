package unnamed;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts plain files whose name ends with the extension and contains the given text. A null or
 * empty extension or text is not checked.
 */
public class SuffixFileFilter implements FileFilter {
    public final String extension;
    public final String nameContains;

    public SuffixFileFilter(String extension, String nameContains) {
        this.extension = extension;
        this.nameContains = nameContains;
    }

    @Override
    public boolean accept(File file) {
        if (!file.isFile()) {
            return false;
        }
        String name = file.getName();
        if (extension != null && extension.length() > 0 && !name.endsWith(extension)) {
            return false;
        }
        return nameContains == null || nameContains.length() == 0 || name.contains(nameContains);
    }
}
