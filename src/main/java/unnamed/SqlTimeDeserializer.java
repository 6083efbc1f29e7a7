/*
 * Builds a java.sql.Time from the parser. Token 16 starts a strict path that accepts only token 4,
 * then, after ':', a token 2 whose long value becomes the milliseconds, then token 13; it throws
 * on anything else. Any other starting token goes through parser.parse.
 */
package unnamed;

import java.lang.reflect.Type;
import java.sql.Time;

public class SqlTimeDeserializer implements JsonConverter {

	public final static SqlTimeDeserializer INSTANCE = new SqlTimeDeserializer();

	@Override
	public <T> T fromJson(JsonParser parser, Type type, Object fieldName) {
		final JsonToken lexer = parser.lexer;
		if (((JsonLexer) lexer).token == 16) {
			JsonLexer intLexer = (JsonLexer) lexer;

			intLexer.nextToken(4);
			if (intLexer.token != 4) {
				throw new PropertyException("syntax error");
			}
			intLexer.nextTokenAfter(':');

			if (intLexer.token != 2) {
				throw new PropertyException("syntax error");
			}
			long val = intLexer.longValue();
			intLexer.nextToken(13);

			if (intLexer.token != 13) {
				throw new PropertyException("syntax error");
			}

			intLexer.nextToken(16);

			return (T) new Time(val);
		}

		Object val = parser.parse();
		if (val == null) {
			return null;
		}

		// A parsed Time is returned as is, a number is taken as milliseconds, and an empty string
		// gives null.
		if (val instanceof Time) {
			return (T) val;
		}

		if (val instanceof Number) {
			return (T) new Time(((Number) val).longValue());
		}

		if (!(val instanceof String)) {
			throw new PropertyException("parse error");
		}

		String strVal = (String) val;
		if (strVal.length() == 0) {
			return null;
		}

		long longValue = 0;
		StringJsonLexer strLexer = new StringJsonLexer(strVal, BaseJsonArray.defaultParserFeature);
		// Strings are tried as a date first; one that is neither a date nor digits makes parseLong
		// throw NumberFormatException.
		if (strLexer.matchDate()) {
			longValue = strLexer.calendar.getTimeInMillis();
		} else {
			longValue = Long.parseLong(strVal);
		}
		strLexer.close();

		return (T) new Time(longValue);
	}

	@Override
	public int getVersion() {
		return 2;
	}

}
