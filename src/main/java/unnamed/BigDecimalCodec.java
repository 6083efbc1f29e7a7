/*
 * Converts BigDecimal values to and from JSON text for the serializer and parser framework; the
 * shared instance in the static field serves both directions.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;

public class BigDecimalCodec implements ObjectSerializer, ObjectDeserializer {
    public final static BigDecimalCodec instance = new BigDecimalCodec();

    public BigDecimalCodec() {
    }

    @Override
    public void write(SerializeWriterContext serializer, Object object, Object fieldName, Type fieldType) throws IOException {
        JsonWriter out = serializer.out;

        // A null value prints as 0 when WriteNullNumberAsZero is on, otherwise as the JSON literal
        // null.
        if (object == null) {
            if (out.isEnabled(SerializerFeature.WriteNullNumberAsZero)) {
                out.write('0');
            } else {
                out.write("null");
            }
            return;
        }

        BigDecimal val = (BigDecimal) object;
        // BigDecimal.toString may use exponent form, for example 1E+3 for 1000 held with scale -3.
        out.write(val.toString());

        // With WriteClassName on and a declared type other than BigDecimal, a whole value such as
        // 42 (scale 0) is written as 42. so the text carries a decimal point.
        if (out.isEnabled(SerializerFeature.WriteClassName)
                && fieldType != BigDecimal.class && val.scale() == 0) {
            out.write('.');
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T fromJson(JsonParser parser, Type type, Object fieldName) {
        // The cast requires the parser's lexer to be a JsonLexerReader; any other lexer type
        // throws ClassCastException here.
        JsonLexerReader lexer = (JsonLexerReader) parser.lexer;

        BigDecimal decimalValue;

        // token 2: integer literal, token 3: decimal literal; then advance expecting token 16
        if (lexer.token == 2) {
            // The integer is read as a long and widened, so 7 becomes a BigDecimal with scale 0.
            long longVal = lexer.longValue();
            lexer.nextToken(16);
            decimalValue = new BigDecimal(longVal);
        } else if (lexer.token == 3) {
            decimalValue = lexer.decimalValue();
            lexer.nextToken(16);
        } else {
            // Any other token is parsed as a general value; a null result returns null and
            // anything else is converted by JsonValueUtil.
            Object value = parser.parse();

            if (value == null) {
                return null;
            }

            decimalValue = JsonValueUtil.toBigDecimal(value);
        }

        return (T) decimalValue;
    }

    @Override
    public int getVersion() {
        return 2;
    }
}
