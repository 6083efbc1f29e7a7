/*
 * Orders File objects by last-modified time, oldest first, returning -1, 0 or 1; the FileCache
 * given to the constructor is not kept.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

public final class LastModifiedComparator implements Comparator {
	public LastModifiedComparator(FileCache cache) {
	}

	public int compare(Object lhs, Object rhs) {
		File fileA = (File) lhs;
		File fileB = (File) rhs;
		long modifiedA = fileA.lastModified();
		long modifiedB = fileB.lastModified();
		if (modifiedA < modifiedB) {
			return -1;
		}
		if (modifiedA == modifiedB) {
			return 0;
		}
		return 1;
	}
}
