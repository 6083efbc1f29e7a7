/*
 * Writes a Java bean as a JSON object, or as a JSON array when BeanToArray applies, using one
 * FieldSerializer per property. The constructor builds two serializer arrays, one unsorted and one
 * sorted, and write picks between them with SortField. write handles null and already-seen
 * objects, installs a context for the bean and may emit an @type entry. It then runs before
 * filters, writes each property that passes the transient, name, value and default-value checks,
 * runs after filters and closes the bracket. The previous context is put back even on error.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

public class JavaBeanSerializer implements ObjectSerializer {

    /**
     * These serializers follow JsonValueUtil.getFields with sorting off. sortedFields covers the
     * same lookup with sorting on and is used only when SortField is enabled.
     */
    public final FieldSerializer[] fields;
    public final FieldSerializer[] sortedFields;

    /**
     * Feature bits read from the bean class. They are passed into this bean's context and checked
     * for BeanToArray before the serializer-wide setting.
     */
    public int features = 0;

    public JavaBeanSerializer(Class<?> beanType) {
        features = JsonValueUtil.getFeatures(beanType);

        List<FieldSerializer> fieldInfoList = new ArrayList<FieldSerializer>();
        List<PropertyInfo> fields = JsonValueUtil.getFields(beanType, null, false);
        for (PropertyInfo fieldInfo : fields) {
            fieldInfoList.add(createFieldSerializer(fieldInfo));
        }
        this.fields = fieldInfoList.toArray(new FieldSerializer[fieldInfoList.size()]);

        fieldInfoList = new ArrayList<FieldSerializer>();
        fields = JsonValueUtil.getFields(beanType, null, true);
        for (PropertyInfo fieldInfo : fields) {
            fieldInfoList.add(createFieldSerializer(fieldInfo));
        }
        this.sortedFields = fieldInfoList.toArray(new FieldSerializer[fieldInfoList.size()]);
    }

    public boolean isWriteClassName(SerializeContext serializer, Object object, Type fieldType, Object fieldName) {
        return serializer.writer.isEnabled(SerializerFeature.WriteClassName)
                && (fieldType != null || !serializer.isEnabled(SerializerFeature.NotWriteRootClassName)
                        || serializer.context.parent != null);
    }

    /**
     * Only properties declared exactly as Number get a NumberFieldSerializer. Subclasses such as
     * Integer, and every other type, use ObjectFieldSerializer.
     */
    public FieldSerializer createFieldSerializer(PropertyInfo fieldInfo) {
        if (fieldInfo.fieldType == Number.class){
            return new NumberFieldSerializer(fieldInfo);
        }
        return new ObjectFieldSerializer(fieldInfo);
    }

    @Override
    public void write(SerializeContext serializer, Object object, Object fieldName, Type fieldType) throws IOException {
        JsonWriter out = serializer.writer;

        if (object == null) {
            out.write("null");
            return;
        }

        // an object that was already written is emitted as a reference
        SerialContext context = serializer.context;
        boolean referenceWritten;
        // When the current context carries DisableCircularReferenceDetect, the references map is
        // not consulted, so an object seen before is written out in full again.
        if (context != null
                && (context.features & SerializerFeature.DisableCircularReferenceDetect.mask) != 0) {
            referenceWritten = false;
        } else {
            IdentityHashMap<Object, SerialContext> references = serializer.references;
            // An object already in the identity map is written only through writeReference.
            // Identity decides here, not equals.
            if (references != null && references.containsKey(object)) {
                serializer.writeReference(object);
                referenceWritten = true;
            } else {
                referenceWritten = false;
            }
        }
        if (referenceWritten) {
            return;
        }

        FieldSerializer[] getters;
        if (out.isEnabled(SerializerFeature.SortField)) {
            getters = this.sortedFields;
        } else {
            getters = this.fields;
        }

        SerialContext parent = serializer.context;
        // The context is switched only after the null and reference exits, so those paths leave it
        // untouched.
        serializer.setContext(parent, object, fieldName, this.features);

        boolean writeAsArray;
        // The bean class's own BeanToArray bit wins; otherwise the serializer-wide setting
        // decides.
        if (SerializerFeature.isEnabled(features, SerializerFeature.BeanToArray)) {
            writeAsArray = true;
        } else {
            writeAsArray = serializer.isEnabled(SerializerFeature.BeanToArray);
        }

        final char startChar = writeAsArray ? '[' : '{';
        final char endChar = writeAsArray ? ']' : '}';

        try {
            out.write(startChar);

            // Indents and adds a newline only when there are properties. The closing step checks
            // the same condition, so the indentation stays balanced.
            if (getters.length > 0 && out.isEnabled(SerializerFeature.PrettyFormat)) {
                serializer.incrementIndent();
                serializer.println();
            }

            boolean commaFlag = false;

            if (isWriteClassName(serializer, object, fieldType, fieldName)) {
                Class<?> objClass = object.getClass();
                // @type is written only when the runtime class differs from the declared type. It
                // sets commaFlag, so the first property is preceded by a comma.
                if (objClass != fieldType) {
                    out.writeFieldName("@type", false);
                    serializer.writeObject(object.getClass());

                    commaFlag = true;
                }
            }

            // '\0' stands for no pending separator. Before filters receive it and return ',' when
            // a comma must precede the next property, and that result is turned back into
            // commaFlag just after.
            char seperator = commaFlag ? ',' : '\0';

            if (serializer.beforeFilters != null) {
                List<BeforeFilter> beforeFilters = serializer.beforeFilters;
                for (BeforeFilter beforeFilter : beforeFilters) {
                    seperator = beforeFilter.process(serializer, object, seperator);
                }
            }

            commaFlag = seperator == ',';

            for (int i = 0; i < getters.length; ++i) {
                FieldSerializer fieldInfoSer = getters[i];

                // With SkipTransientField, properties backed by a transient field are dropped.
                // Properties without a Field object are kept.
                if (serializer.isEnabled(SerializerFeature.SkipTransientField)) {
                    Field fieldInfo = fieldInfoSer.info.field;
                    if (fieldInfo != null) {
                        if (Modifier.isTransient(fieldInfo.getModifiers())) {
                            continue;
                        }
                    }
                }

                // BoxReader is asked, in order, whether the name may be written and whether the
                // value may be written. It is then asked for the name and value to actually write,
                // either of which may differ from the originals.
                if (!BoxReader.shouldWrite(serializer, object, fieldInfoSer.info.name)) {
                    continue;
                }

                Object fieldValue = fieldInfoSer.getValue(object);
                if (!BoxReader.shouldWriteValue(serializer, object, fieldInfoSer.info.name, fieldValue)) {
                    continue;
                }

                String propertyName = BoxReader.propertyName(serializer, object, fieldInfoSer.info.name, fieldValue);
                Object propertyValue = BoxReader.propertyValue(serializer, object, fieldInfoSer.info.name, fieldValue);

                // A null value is written only in array mode, when the field serializer has
                // serializeNull set, or with WriteMapNullValue on. Otherwise the property is
                // skipped.
                if (propertyValue != null || writeAsArray || fieldInfoSer.serializeNull
                        || serializer.isEnabled(SerializerFeature.WriteMapNullValue)) {
                    // With NotWriteDefaultValue, zero or false is skipped only for primitive
                    // declared types. An int field holding 0 is left out, but an Integer field
                    // holding 0 is still written.
                    if (propertyValue != null && serializer.isEnabled(SerializerFeature.NotWriteDefaultValue)) {
                        Class<?> fieldClass = fieldInfoSer.info.fieldType;
                        if (fieldClass == byte.class && propertyValue instanceof Byte && ((Byte) propertyValue).byteValue() == 0) {
                            continue;
                        }
                        if (fieldClass == short.class && propertyValue instanceof Short && ((Short) propertyValue).shortValue() == 0) {
                            continue;
                        }
                        if (fieldClass == int.class && propertyValue instanceof Integer && ((Integer) propertyValue).intValue() == 0) {
                            continue;
                        }
                        if (fieldClass == long.class && propertyValue instanceof Long && ((Long) propertyValue).longValue() == 0) {
                            continue;
                        }
                        if (fieldClass == float.class && propertyValue instanceof Float && ((Float) propertyValue).floatValue() == 0F) {
                            continue;
                        }
                        if (fieldClass == double.class && propertyValue instanceof Double && ((Double) propertyValue).doubleValue() == 0D) {
                            continue;
                        }
                        if (fieldClass == boolean.class && propertyValue instanceof Boolean && ((Boolean) propertyValue).booleanValue() == false) {
                            continue;
                        }
                    }
                } else {
                    continue;
                }

                // The comma goes before each written property except the first, so skipped
                // properties never leave a stray comma.
                if (commaFlag) {
                    out.write(',');

                    if (out.isEnabled(SerializerFeature.PrettyFormat)) {
                        serializer.println();
                    }
                }

                // Names are compared by identity. Any name object that BoxReader returns other
                // than the property's own string is written with writeFieldName and the generic
                // writeObject.
                if (propertyName != fieldInfoSer.info.name) {
                    if (!writeAsArray) {
                        out.writeFieldName(propertyName, false);
                    }
                    serializer.writeObject(propertyValue);
                } else if (propertyValue != fieldValue) {
                    if (!writeAsArray) {
                        fieldInfoSer.writePrefix(serializer);
                    }
                    serializer.writeObject(propertyValue);
                } else {
                    // When both name and value are unchanged, the field serializer writes them. In
                    // array mode writeArrayValue is used and no name is written.
                    if (!writeAsArray) {
                        fieldInfoSer.writeFieldValue(serializer, propertyValue);
                    } else {
                        fieldInfoSer.writeArrayValue(serializer, propertyValue);
                    }
                }

                commaFlag = true;
            }

            // After filters use the same separator convention as before filters.
            seperator = commaFlag ? ',' : '\0';

            if (serializer.afterFilters != null) {
                List<AfterFilter> afterFilters = serializer.afterFilters;
                for (AfterFilter afterFilter : afterFilters) {
                    seperator = afterFilter.process(serializer, object, seperator);
                }
            }

            if (getters.length > 0 && out.isEnabled(SerializerFeature.PrettyFormat)) {
                serializer.decrementIndent();
                serializer.println();
            }
            out.write(endChar);
        } catch (Exception e) {
            // Any exception from the body, IOException included, is rethrown wrapped in
            // PropertyException.
            throw new PropertyException("write javaBean error", e);
        } finally {
            serializer.context = parent;
        }
    }
}
