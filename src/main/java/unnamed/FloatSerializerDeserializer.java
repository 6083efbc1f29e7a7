/*
 * Writes Float values as JSON number text and reads them back. Null is written as 0 or null
 * depending on WriteNullNumberAsZero, and NaN and infinities become null. Reading takes the
 * lexer's number text for tokens 2 and 3 and otherwise casts whatever the parser returns.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

public class FloatSerializerDeserializer implements ObjectSerializer, JsonConverter {

	public static FloatSerializerDeserializer INSTANCE = new FloatSerializerDeserializer();

	@Override
	public void write(SerializeContext serializer, Object object,
			Object fieldName, Type fieldType) throws IOException {
		JsonWriter out = serializer.out;

		if (object == null) {
			if (serializer.isEnabled(SerializerFeature.WriteNullNumberAsZero)) {
				out.writeChar('0');
			} else {
				out.write("null");
			}
			return;
		}

		float floatValue = (Float) object;
		if (Float.isNaN(floatValue)) {
			out.write("null");
		} else if (Float.isInfinite(floatValue)) {
			out.write("null");
		} else {
			String floatText = Float.toString(floatValue);
			// Float.toString writes whole numbers with a trailing ".0"; e.g. 3.0f gives "3.0" and
			// is trimmed, while "3.5" is written as is.
			if (floatText.endsWith(".0")) {
				floatText = StringBuildUtils.trimEnd(floatText, -2, 0);
			}
			out.write(floatText);
			// With WriteClassName, the F suffix, as in 3.5F, keeps the float type visible to a
			// reader.
			if (serializer.isEnabled(SerializerFeature.WriteClassName)) {
				out.writeChar('F');
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T fromJson(JsonParser parser, Type type, Object fieldName) {
		final JsonToken lexer = parser.lexer;
		T value;
		if (((JsonLexer) lexer).token == 2) {
			String val = ((StringJsonLexer) lexer).numberString();
			((JsonLexer) lexer).nextToken(16);
			value = (T) Float.valueOf(Float.parseFloat(val));
		} else if (((JsonLexer) lexer).token == 3) {
			String val = ((JsonLexer) lexer).numberString();
			((JsonLexer) lexer).nextToken(16);
			value = (T) Float.valueOf(Float.parseFloat(val));
		} else {
			Object val = parser.parse();
			value = val == null ? null : (T) JsonValueUtil.castToFloat(val);
		}

		return value;
	}

	@Override
	public int getVersion() {
		return 2;
	}

}
