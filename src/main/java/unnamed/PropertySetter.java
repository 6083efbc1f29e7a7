/*
 * Base for assigning one property value on an object by reflection, using the property's stored
 * method when present and its field otherwise. Collection and map properties are merged into the
 * existing value rather than replaced. Subclasses supply writeValue to read a value from JSON, and
 * reflection failures are wrapped in PropertyException with the property name.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Map;

public abstract class PropertySetter {

    public final PropertyInfo propertyInfo;

    public PropertySetter(Class<?> clazz, PropertyInfo propertyInfo) {
        this.propertyInfo = propertyInfo;
    }

    public void setPropertyBoolean(Object object, boolean value) {
        setProperty(object, value);
    }

    public void setProperty(Object object, Object value) {
        Method method = propertyInfo.setter;

        if (method != null) {
            try {
                // For collection properties, the stored method is called with no arguments and the
                // returned map or collection is filled with putAll or addAll; a null return drops
                // the value.
                if (propertyInfo.isCollection) {
                    if (Map.class.isAssignableFrom(method.getReturnType())) {
                        Map map = (Map) method.invoke(object);
                        if (map != null) {
                            map.putAll((Map) value);
                        }
                    } else {
                        Collection collection = (Collection) method.invoke(object);
                        if (collection != null) {
                            collection.addAll((Collection) value);
                        }
                    }
                } else {
                    // A null value for a primitive-typed property is skipped, leaving the current
                    // value, because invoking with null for a primitive parameter would throw.
                    if (value == null) {
                        if (propertyInfo.propertyType.isPrimitive()) {
                            return;
                        }
                    }
                    method.invoke(object, value);
                }

            } catch (Exception e) {
                throw new PropertyException("set property error, " + propertyInfo.name, e);
            }
            // Returning here means the field is never written when a method exists.
            return;
        }

        Field field = propertyInfo.field;
        if (field != null) {
            try {
                field.set(object, value);
            } catch (Exception e) {
                throw new PropertyException("set property error, " + propertyInfo.name, e);
            }
        }
    }

    public abstract void writeValue(JsonParser parser, Object object, Type fieldType, Map<String, Object> fieldValues);

    /**
     * No features by default; subclasses may override.
     */
    public int getFeatures() {
        return 0;
    }
}
