package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * An object serializer that lets the value write itself to the JsonWriter.
 * 
 * 
 */
public class ObjectWriterAdapter implements ObjectSerializer {

    public static ObjectWriterAdapter INSTANCE = new ObjectWriterAdapter();

    @Override
    public void write(SerializeContext context, Object object, Object fieldName, Type fieldType) throws IOException {
        JsonWriter writer = context.writer;
        // The object must be a non-null BaseJsonArray. Any other type throws ClassCastException.
        final BaseJsonArray baseJsonArray = (BaseJsonArray)object;
        baseJsonArray.writeTo(writer);
    }

}
