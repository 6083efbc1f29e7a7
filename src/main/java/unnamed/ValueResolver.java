/*
 * Returns a resolved value for a field of an object, given the field's name and current value.
 */
package unnamed;

public interface ValueResolver extends ValueProvider{
    Object resolve(Object object, String fieldName, Object fieldValue);
}
