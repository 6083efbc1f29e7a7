package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Checks a downloaded app package before it is unzipped: every entry must read through to its
 * end, which checks its CRC. verify throws on a damaged or truncated archive and on one without
 * entries.
 */
public class ZipVerifier {
    public final String path;

    public ZipVerifier(String path) {
        this.path = path;
    }

    public void verify() throws IOException {
        byte[] buffer = new byte[8192];
        int entries = 0;
        ZipInputStream in = new ZipInputStream(new FileInputStream(path));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                while (in.read(buffer) != -1) {
                }
                in.closeEntry();
                entries++;
            }
        } finally {
            in.close();
        }
        if (entries == 0) {
            throw new IOException("no entries in " + path);
        }
    }
}
