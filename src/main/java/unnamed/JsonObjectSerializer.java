/*
 * Writes an object by casting it to JsonAware and emitting its own toJSONString text unchanged, so
 * field name and declared type play no part.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

public class JsonObjectSerializer implements ObjectSerializer {
    public static JsonObjectSerializer instance = new JsonObjectSerializer();

    @Override
    public void write(SerializeWriterContext serializer, Object object, Object fieldName,
                      Type fieldType) throws IOException {

        serializer.out.write(((JsonAware) object).toJSONString());
    }
}
