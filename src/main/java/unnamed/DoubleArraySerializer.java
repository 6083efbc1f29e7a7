/*
 * Writes a double[] as a JSON array through the context's writer. A null array becomes [] or null
 * depending on WriteNullListAsEmpty, and an empty array becomes []. Each NaN element is written as
 * null, since JSON has no NaN literal.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

public class DoubleArraySerializer implements ObjectSerializer {

    public final static DoubleArraySerializer INSTANCE = new DoubleArraySerializer();

    public DoubleArraySerializer() {
    }

    @Override
    public final void write(SerializeContext jsonSerializer, Object object, Object fieldName, Type type)
            throws IOException {
        JsonWriter out = jsonSerializer.writer;
        double[] array = (double[]) object;

        if (array == null) {
            if (out.isEnabled(SerializerFeature.WriteNullListAsEmpty)) {
                out.write("[]");
            } else {
                out.write("null");
            }
            return;
        }

        int lastIndex = array.length - 1;
        if (lastIndex == -1) {
            out.append("[]");
            return;
        }

        out.write('[');

        // Every element but the last is followed by a comma, and the last is written after the
        // loop so no trailing comma appears. For example, {1.5, NaN} gives [1.5,null].
        for (int i = 0; i < lastIndex; ++i) {
            double value = array[i];
            if (Double.isNaN(value)) {
                out.write("null");
            } else {
                out.append(Double.toString(value));
            }
            out.write(',');
        }

        double value = array[lastIndex];
        if (Double.isNaN(value)) {
            out.write("null");
        } else {
            out.append(Double.toString(value));
        }
        out.write(']');
    }
}
