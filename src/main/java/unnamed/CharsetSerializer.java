/*
 * Converts Charset values to and from JSON strings. Writing emits the charset's name string, or a
 * JSON null when the value is null. Reading turns a parsed string back into a Charset through
 * Charset.forName.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

public class CharsetSerializer implements ObjectSerializer, JsonConverter {

    public final static CharsetSerializer instance = new CharsetSerializer();

    @Override
    public void write(SerializeContext context, Object object, Object fieldName
            , Type fieldType) throws IOException {
        if (object == null) {
            context.writeNull();
        } else {
            Charset charset = (Charset) object;
            context.writeString(charset.toString());
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T fromJson(JsonParser parser, Type type, Object defaultValue) {
        Object value = parser.readValue();
        if (value == null) {
            return null;
        }
        // A parsed value that is not a String fails this cast, and an unknown charset name makes
        // Charset.forName throw.
        return (T) Charset.forName((String) value);
    }

    @Override
    public int getVersion() {
        return 4;
    }
}
