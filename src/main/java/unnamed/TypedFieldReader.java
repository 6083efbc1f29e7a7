/*
 * Sets one property during JSON parsing. On first use it looks up a converter for the property and
 * caches it, then reads the value with it. Afterwards it registers a pending resolve task, puts
 * the value into the map when no target object is given, or sets it on the object.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * 通过反序列化器读取字段值，写入对象或map。
 */
public class TypedFieldReader extends PropertySetter {
    public JsonConverter deserializer;

    public TypedFieldReader(Class beanClass, PropertyInfo f) {
        super(beanClass, f);
    }

    @Override
    public void writeValue(JsonParser parser, Object obj, Type entryType, Map<String, Object> map) {
        if (deserializer == null) {
            // This lazy lookup runs once; every later call on this reader reuses the converter.
            deserializer = parser.config.getConverter(propertyInfo);
        }

        if (entryType instanceof ParameterizedType) {
            // A plain Class entry type leaves parser.context.type unchanged.
            parser.context.type = entryType;
        }
        Object value = deserializer.read(parser, propertyInfo.fieldType, propertyInfo.name);

        // 值需要稍后解析时，登记解析任务
        if (parser.resolveStatus == 1) {
            JsonParser.ResolveTask dr = parser.getLastResolveTask();
            // The task keeps this reader and the current context for the later set, and
            // resolveStatus is reset so the next field does not reuse the task.
            dr.setter = this;
            dr.ownerContext = parser.context;
            parser.resolveStatus = 0;
        } else if (obj == null) {
            map.put(propertyInfo.name, value);
        } else {
            setProperty(obj, value);
        }
    }

    @Override
    public int getFeatures() {
        if (deserializer != null) {
            return deserializer.getVersion();
        } else {
            // Before any read no converter is cached, so 2 is returned.
            return 2;
        }
    }

}
