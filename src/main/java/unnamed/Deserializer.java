/*
 * Contract for converting a value to a given type, with a per-class accepts check.
 */
package unnamed;

import java.lang.reflect.Type;

public interface Deserializer {

	Object deserialize(Object obj, Type clazz);

	boolean accepts(Class<?> clazz);
}
