/*
 * Writes an int[] as a compact JSON array of numbers. For example, {1, 2, 3} becomes [1,2,3].
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

public class IntArraySerializer implements ObjectSerializer {
    public static IntArraySerializer instance = new IntArraySerializer();
    public IntArraySerializer(){
    }

    @Override
    public final void write(SerializeWriterContext serializer, Object object, Object fieldName, Type fieldType) throws IOException {
        JsonWriter out = serializer.writer;

        // A null array is written as [] when WriteNullListAsEmpty is enabled, and as the literal
        // null otherwise.
        if (object == null) {
            if (out.isEnabled(SerializerFeature.WriteNullListAsEmpty)) {
                out.write("[]");
            } else {
                out.write("null");
            }
            return;
        }

        int[] array = (int[]) object;

        out.writeChar('[');
        for (int i = 0; i < array.length; ++i) {
            // A comma goes before every element except the first, so an empty array is written as
            // [].
            if (i != 0) {
                out.writeChar( ',');
            }
            int val = array[i];
            out.writeInt(val);
        }
        out.writeChar( ']');
    }
}
