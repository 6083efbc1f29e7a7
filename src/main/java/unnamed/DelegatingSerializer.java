/*
 * Serializer that hands the whole write to the value itself: it casts the value to Serializable2
 * and passes the context, field name and field type through unchanged.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

public class DelegatingSerializer implements ObjectSerializer {

    public static DelegatingSerializer INSTANCE = new DelegatingSerializer();

    @Override
    public void write(SerializeContext serializer
            , Object object
            , Object fieldName
            , Type fieldType
    ) throws IOException {
        ((Serializable2) object).write(serializer, fieldName, fieldType);
    }
}
