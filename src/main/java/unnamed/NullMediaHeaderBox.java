/*
 * ISO base media "nmhd" box whose body is only the full-box version and flags. Parsing and writing
 * both delegate to the full-box helpers.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * Null media header box; carries only version and flags.
 */
public class NullMediaHeaderBox extends AbstractFullBox {

    public NullMediaHeaderBox() {
        super("nmhd");
    }

    @Override
    public void _parseDetails(ByteBuffer content) {
        parseVersionAndFlags(content);
    }

    @Override
    public void getContent(ByteBuffer byteBuffer) {
        writeVersionAndFlags(byteBuffer);
    }

    @Override
    public long getContentSize() {
        // 4 bytes: one version byte plus three flag bytes, exactly what the helpers read and
        // write.
        return 4;
    }
}
