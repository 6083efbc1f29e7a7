/*
 * Contract for building a value of a given Type from a JsonParser, plus a version number.
 */
package unnamed;

import java.lang.reflect.Type;

public interface JsonConverter {

	public <T> T fromJson(final JsonParser parser, final Type type, final Object fieldName);

	public int getVersion();

}
