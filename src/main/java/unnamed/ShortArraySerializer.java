/*
 * Writes a short[] as a compact JSON array of numbers. For example, {3, -5} becomes [3,-5].
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

public class ShortArraySerializer implements ObjectSerializer {
    public static ShortArraySerializer instance = new ShortArraySerializer();
    public ShortArraySerializer(){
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

        short[] array = (short[]) object;

        out.writeChar('[');
        for (int i = 0; i < array.length; ++i) {
            // A comma goes before every element except the first, so an empty array is written as
            // [].
            if (i != 0) {
                out.writeChar( ',');
            }
            // Each short widens to int so that writeInt prints its numeric value with its sign.
            int val = array[i];
            out.writeInt(val);
        }
        out.writeChar( ']');
    }
}
