/*
 * Serializes an AMF map: a MAP marker, a 4-byte entry count, each key and value in turn, and
 * finally the object end marker.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class DictionaryBox extends AmfObject {

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(AmfType.MAP.value);
        PinyinUtils.writeInt(out, properties.size());

        for (Map.Entry<String, AmfValue> entry : properties.entrySet()) {
            AmfString.writeString(out, entry.getKey(), true);

            entry.getValue().writeTo(out);
        }

        out.write(AmfObject.OBJECT_END_MARKER);
    }

    @Override
    public int getSize() {
        // The size is computed once and cached; -1 means it has not been computed yet.
        if (size == -1) {
            size = super.getSize();
            // the entry count written before the properties
            size += 4;
        }

        return size;
    }

    @Override
    public void readFrom(InputStream in) throws IOException {
        // The leading count is read and discarded, and its 4 bytes are added to size after the
        // base class reads the properties.
        PinyinUtils.readInt(in);
        super.readFrom(in);
        size += 4;
    }
}
