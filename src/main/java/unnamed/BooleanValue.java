/*
 * Encodes a boolean as the BOOLEAN type code followed by one byte, 1 or 0, so getSize is 2.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BooleanValue implements AmfValue {
    
    public BooleanValue(boolean value) {
        this.value = value;
    }
    
    public BooleanValue() {
    }
    public boolean value;

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(AmfType.BOOLEAN.code);
        out.write(this.value?1:0);
    }

    @Override
    public void readFrom(InputStream in) throws IOException {
        // Reads only the value byte, so the caller must already have consumed the type code. Any
        // byte other than 1, including -1 at end of stream, gives false.
        this.value = in.read() == 1;
    }

    @Override
    public int getSize() {
        return 1 + 1;
    }

}
