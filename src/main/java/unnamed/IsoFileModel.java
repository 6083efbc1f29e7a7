/*
 * Opens an MP4 data source as a box container and parses its boxes with PropertyBoxParserImpl over
 * the source's full size. close releases the underlying source, and getMovieBox searches the
 * parsed top-level boxes.
 */
package unnamed;

import com.googlecode.mp4parser.BasicContainer;
import com.googlecode.mp4parser.DataSource;
import com.googlecode.mp4parser.annotations.DoNotParseDetail;
import com.googlecode.mp4parser.util.Logger;

import java.io.Closeable;
import java.io.IOException;

/**
 * Models a MP4 file and provides access to the boxes contained in the tree hierarchy.
 */
@DoNotParseDetail
public class IsoFileModel extends BasicContainer implements Closeable
{
    static {
        Logger.getLogger(IsoFileModel.class);
    }

    public IsoFileModel(DataSource dataSource) throws IOException {
        PropertyBoxParserImpl boxParser = new PropertyBoxParserImpl();
        this.initContainer(dataSource, dataSource.size(), boxParser);
    }

    /**
     * Packs up to four characters into a four-byte code, keeping each char's low byte. Shorter or
     * null input is padded with zeros; for example, ab gives a, b, 0, 0.
     */
    public static byte[] toFourCc(String fourcc) {
        byte[] result = new byte[4];
        if (fourcc != null) {
            int len = Math.min(4, fourcc.length());
            for (int i = 0; i < len; ++i)
                result[i] = (byte) fourcc.charAt(i);
        }
        return result;
    }

    @Override
    public void close()
            throws IOException
    {
        this.dataSource.close();
    }

    @Override
    public String toString()
    {
        return "model(" + this.dataSource.toString() + ")";
    }

    public MovieBox getMovieBox() {
        for (Box box : getBoxes()) {
            if (box instanceof MovieBox) {
                // The first MovieBox found is returned, or null when there is none.
                return (MovieBox) box;
            }
        }
        return null;
    }
}
