/*
 * Writes a boolean array as a JSON array literal through the context's writer, e.g. {true, false}
 * becomes [true,false]. A null array becomes [] when WriteNullListAsEmpty is enabled, otherwise
 * null.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

public class BooleanArraySerializer implements ObjectSerializer {

    public static BooleanArraySerializer INSTANCE = new BooleanArraySerializer();

    @Override
    public final void write(SerializeContext serializer, Object object, Object fieldName, Type fieldType) throws IOException {
        JsonWriter write = serializer.writer;

        if (object == null) {
            if (write.isEnabled(SerializerFeature.WriteNullListAsEmpty)) {
                write.write("[]");
            } else {
                write.write("null");
            }
            return;
        }

        boolean[] array = (boolean[]) object;

        write.write('[');
        for (int i = 0; i < array.length; ++i) {
            // A comma goes before every element except the first, so there is never a trailing
            // comma and an empty array yields [].
            if (i != 0) {
                write.write(',');
            }
            boolean val = array[i];
            if (val) {
                write.write("true");
            } else {
                write.write("false");
            }
        }
        write.write(']');
    }
}
