/*
 * Reads an Integer or int property from the JSON lexer. An integer token is scanned directly, a
 * null token gives null, and any other token is parsed generically and converted with
 * JsonValueUtil.toInteger. The value goes into the object through setProperty, or into fieldValues
 * under the property name when no object is given.
 */
package unnamed;

import java.lang.reflect.Type;
import java.util.Map;

public class IntegerFieldDeserializer extends FieldDeserializer {

	public IntegerFieldDeserializer(Class clazz, PropertyInfo fieldInfo) {
		super(clazz, fieldInfo);
	}

	@Override
	public void writeValue(JsonParser parser, Object object, Type fieldType, Map<String, Object> fieldValues) {
		JsonLexer lexer = (JsonLexer) parser.lexer;

		int token = lexer.token;
		// integer literal token
		if (token == 2) {
			int value = lexer.scanInt();
			// advance, expecting a comma
			lexer.nextToken(16);

			// With no target object the value is collected in fieldValues under the property name
			// instead of being set.
			if (object == null) {
				fieldValues.put(propertyInfo.name, value);
			} else {
				setProperty(object, Integer.valueOf(value));
			}
			return;
		}

		Integer value;

		// null literal token
		if (token == 8) {
			value = null;
			lexer.nextToken(16);
		} else {
			value = JsonValueUtil.toInteger(parser.parse());
		}

		// A null aimed at a primitive int property is dropped. Neither the object nor fieldValues
		// receives anything, so the field keeps its current value.
		if (value == null) {
			if (this.propertyInfo.fieldType == int.class) {
				return;
			}
		}

		if (object == null) {
			fieldValues.put(this.propertyInfo.name, value);
		} else {
			setProperty(object, value);
		}
	}

	@Override
	public int getFeatures() {
		return 2;
	}
}
