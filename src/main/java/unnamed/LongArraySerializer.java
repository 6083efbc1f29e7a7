/*
 * Writes a long[] as a JSON array of numbers, so {1, 2} becomes [1,2]. A null array is written as
 * [] when WriteNullListAsEmpty is enabled, and as null otherwise.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

public class LongArraySerializer implements ObjectSerializer {

    public static LongArraySerializer instance = new LongArraySerializer();

    @Override
    public final void write(SerializeContext context, Object object, Object fieldName, Type fieldType) throws IOException {
        JsonWriter writer = context.writer;

        if (object == null) {
            if (writer.isEnabled(SerializerFeature.WriteNullListAsEmpty)) {
                writer.write("[]");
            } else {
                writer.write("null");
            }
            return;
        }

        long[] array = (long[]) object;
        writer.writeChar('[');
        for (int i = 0; i < array.length; i++) {
            // The comma goes before every element except the first, so no trailing comma appears,
            // and an empty array writes [].
            if (i != 0) {
                writer.writeChar(',');
            }
            writer.writeLong(array[i]);
        }
        writer.writeChar(']');
    }

}
