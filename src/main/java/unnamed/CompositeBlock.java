/*
 * AMF value made of a counted list of child values. read() takes an int count, then reads that
 * many values in order through PinyinUtils.readValue. Writing is not supported.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class CompositeBlock implements AmfValue {

    public int size = -1;
    public List<AmfValue> children;

    @Override
    public void write(OutputStream o) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int getSize() {
        // -1 marks the size as unknown, so it is summed once and cached: children of sizes 3 and 4
        // give 5 + 3 + 4 = 12. read() sets the size itself.
        if (size == -1) {
            size = 5;
            if (children != null) {
                for (AmfValue val : children) {
                    size += val.getSize();
                }
            }
        }
        return size;
    }

    @Override
    public void read(InputStream i) throws IOException {
        int count = PinyinUtils.readInt(i);
        if (count < 0) {
            throw new IOException("Invalid array count: " + count);
        }
        size = 5;
        children = new ArrayList<AmfValue>();
        for (int index = 0; index < count; index++) {
            AmfValue value = PinyinUtils.readValue(i);
            size += value.getSize();
            children.add(value);
        }
    }


}
