/*
 * Reads a class name from the parser's lexer and returns the loaded Class. Token 8 is consumed and
 * gives null, token 4 is read as a string and handed to loadClass, and any other token throws
 * PropertyException.
 */
package unnamed;

import java.lang.reflect.Type;

public class FastJsonDeserializer implements JsonConverter {
	
	public static final FastJsonDeserializer INSTANCE = new FastJsonDeserializer();
	
	@Override
	public <T> T fromJson(JsonParser parser, Type type, Object fieldName) {
		final JsonToken lexer = parser.lexer;
		if (((JsonLexer) lexer).token == 8) {
			((JsonLexer) lexer).nextToken();
			return null;
		}

		if (((JsonLexer) lexer).token == 4) {
			String clazz = ((StringJsonLexer) lexer).stringValue();
			((JsonLexer) lexer).nextToken(16);

			return (T) JsonValueUtil.loadClass(clazz);
		}

		throw new PropertyException("expect className");
	}

	@Override
	public int getVersion() {
		return 4;
	}

}
