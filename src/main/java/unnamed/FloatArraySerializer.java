/*
 * Writes a float[] as a JSON array through the context's JsonWriter, and a single shared instance
 * is kept in the static field.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

public class FloatArraySerializer implements ObjectSerializer {

    public static final FloatArraySerializer instance = new FloatArraySerializer();

    public FloatArraySerializer() {}

    @Override
    final public void write(SerializeContext jsonSerializer, Object object, Object fieldName, Type fieldtype) throws IOException {
        JsonWriter out = jsonSerializer.writer;

        // A null array becomes "[]" when WriteNullListAsEmpty is on and "null" otherwise.
        if (object == null) {
            if (out.isEnabled(SerializerFeature.WriteNullListAsEmpty)) {
                out.write("[]");
            } else {
                out.write("null");
            }
            return;
        }

        float[] array = (float[]) object;

        int i = 0;
        int lastIndex = array.length - 1;
        // An empty array is written as "[]" right away; without this, array[lastIndex] below would
        // read index -1.
        if (lastIndex == -1) {
            out.append("[]");
            return;
        }

        out.write('[');

        // Every element but the last is followed by a comma, so the last is written after the loop
        // with no separator; for {1.5f, 2f} the output is [1.5,2.0].
        for (; i < lastIndex; ++i) {
        	float value = array[i];
        	// NaN has no JSON form, so it is written as null.
        	if (Float.isNaN(value)) {
                out.write("null");
            } else {
            	out.append(Float.toString(value));
            }
            out.write(',');
        }
        float value = array[lastIndex];
        if (Float.isNaN(value)) {
        	out.write("null");
        } else {
        	out.append(Float.toString(value));
        }
        out.write(']');
    }
}
