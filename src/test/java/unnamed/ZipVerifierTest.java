package unnamed;

import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipVerifierTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A downloaded app package passes only when every entry reads back intact. */
    @Test
    public void acceptsIntactRejectsDamaged() throws Exception {
        File zip = tmp.newFile("app.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.setLevel(0);
        out.putNextEntry(new ZipEntry("index.html"));
        out.write("<html>hello app</html>".getBytes("UTF-8"));
        out.closeEntry();
        out.close();
        new ZipVerifier(zip.getPath()).verify();

        // Flip one byte of the stored content: its CRC no longer matches.
        RandomAccessFile raf = new RandomAccessFile(zip, "rw");
        raf.seek(30 + "index.html".length() + 2);
        int b = raf.read();
        raf.seek(30 + "index.html".length() + 2);
        raf.write(b ^ 0xff);
        raf.close();
        try {
            new ZipVerifier(zip.getPath()).verify();
            fail("damaged package accepted");
        } catch (java.io.IOException expected) {
        }

        try {
            new ZipVerifier(tmp.newFile("empty.zip").getPath()).verify();
            fail("empty file accepted");
        } catch (java.io.IOException expected) {
        }
    }
}
