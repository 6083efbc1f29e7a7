/*
 * Reads a JSON number into the requested numeric type. The current token is cast to JsonLexer:
 * kind 2 is read as a long, kind 3 as a BigDecimal, and double targets in either kind are parsed
 * from the token's string value. Any other token goes through parser.parse() and JsonValueUtil
 * conversion. After a direct read, the lexer is advanced with nextToken(16) before the value is
 * returned.
 */
package unnamed;

import java.lang.reflect.Type;
import java.math.BigDecimal;

public class NumberDeserializer implements JsonConverter {

    public final static NumberDeserializer INSTANCE = new NumberDeserializer();

    @Override
    @SuppressWarnings("unchecked")
    public <T> T fromJson(JsonParser parser, Type type, Object fieldName) {
        JsonToken elementToken = parser.token;

        if (((JsonLexer) elementToken).kind == 2) {
            // The token must also be a StringJsonLexer here. Its text goes to Double.parseDouble,
            // so "12" gives 12.0.
            if (type == double.class || type == Double.class) {
                String strVal = ((StringJsonLexer) elementToken).stringValue();
                ((JsonLexer) elementToken).nextToken(16);

                double doubleVal = Double.parseDouble(strVal);

                return (T) Double.valueOf(doubleVal);
            }
            JsonLexer lexer = ((JsonLexer) elementToken);
            long longValue = lexer.longValue();
            lexer.nextToken(16);
            // Short and byte targets cast the long and drop its high bits, so 300 read as a byte
            // becomes 44.
            if (type == short.class || type == Short.class) {
                return (T) Short.valueOf((short) longValue);
            }

            if (type == byte.class || type == Byte.class) {
                return (T) Byte.valueOf((byte) longValue);
            }

            // Any other target gets the smallest fitting box: 5 becomes an Integer, while
            // 3000000000 exceeds Integer.MAX_VALUE and stays a Long.
            if (longValue >= Integer.MIN_VALUE && longValue <= Integer.MAX_VALUE) {
                return (T) Integer.valueOf((int) longValue);
            }

            return (T) Long.valueOf(longValue);
        }else{
            JsonLexer lexer = (JsonLexer)elementToken;
            if (lexer.kind == 3) {
                if (type == double.class || type == Double.class) {
                    String strVal = ((StringJsonLexer) elementToken).stringValue();
                    lexer.nextToken(16);
                    double doubleVal = Double.parseDouble(strVal);
                    return (T) Double.valueOf(doubleVal);
                }

                BigDecimal decimalValue = lexer.decimalValue();
                lexer.nextToken(16);

                if (type == short.class || type == Short.class) {
                    return (T) Short.valueOf(decimalValue.shortValue());
                }

                if (type == byte.class || type == Byte.class) {
                    return (T) Byte.valueOf(decimalValue.byteValue());
                }

                // Other targets receive the BigDecimal itself, so 1.25 stays exact. shortValue and
                // byteValue above drop the fraction and the high bits.
                return (T) decimalValue;
            }
        }
        Object value = parser.parse();

        // A null from the fallback parse returns null, even when the target is primitive.
        if (value == null) {
            return null;
        }

        if (type == double.class || type == Double.class) {
            return (T) JsonValueUtil.toDouble(value);
        }

        if (type == short.class || type == Short.class) {
            return (T) JsonValueUtil.toShort(value);
        }

        if (type == byte.class || type == Byte.class) {
            return (T) JsonValueUtil.toByte(value);
        }

        return (T) JsonValueUtil.toObject(value);
    }

    @Override
    public int getVersion() {
        return 2;
    }
}
