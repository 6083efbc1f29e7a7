/*
 * Serializes byte arrays to JSON through the context's writer, passing non-null arrays straight to
 * the writer's byte-array output.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * byte[] serializer.
 * 
 */
public class ByteArraySerializer implements ObjectSerializer {

    public static ByteArraySerializer INSTANCE = new ByteArraySerializer();

    @Override
    public final void write(SerializeContext context, Object object, Object fieldName, Type fieldType) throws IOException {
        JsonWriter out = context.writer;
        // A null value becomes an empty JSON array when WriteNullListAsEmpty is enabled on the
        // writer, otherwise the literal null, and nothing further is written.
        if (object == null) {
            if (out.isEnabled(SerializerFeature.WriteNullListAsEmpty)) {
                out.write("[]");
            } else {
                out.write("null");
            }
            return;
        }

        byte[] bytes = (byte[]) object;

        out.writeByteArray(bytes);
    }
}
