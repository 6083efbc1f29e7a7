/*
 * Maps Java types to the converter that reads them from JSON. The constructor seeds a cache with
 * converters for dates, maps, collections, primitives and wrappers, and common library types, and
 * fills simpleTypes. getDeserializer tries exact cache hits, unwraps parameterized types to their
 * raw class, and follows a JSONType mappingTo redirect. Otherwise it builds a converter from the
 * class's kind and caches it under the requested type. createFieldDeserializer separately picks a
 * per-property reader from the property's class.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONType;

import java.io.Closeable;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.regex.Pattern;

public class TypeDeserializerRegistry {

    /**
     * Shared registry created when the class loads; the field is not final, so it can be
     * reassigned.
     */
    public static TypeDeserializerRegistry instance = new TypeDeserializerRegistry();
    /**
     * Holds the primitives and their wrappers, BigInteger, BigDecimal, String and the four date
     * classes, all added once in the constructor.
     */
    public final Set<Class<?>>                     simpleTypes    = new HashSet<Class<?>>();
    /**
     * The cache read by every lookup. It holds the constructor's entries and every converter built
     * in getDeserializer(Class, Type), and is created with a size of 1024.
     */
    public final SizeLimitedMap<Type, JsonConverter> deserializers = new SizeLimitedMap<Type, JsonConverter>(1024);
    public final SymbolTable symbolTable;

    public TypeDeserializerRegistry() {
        this.symbolTable =  new SymbolTable();
        this.simpleTypes.add(boolean.class);
        this.simpleTypes.add(Boolean.class);
        this.simpleTypes.add(char.class);
        this.simpleTypes.add(Character.class);
        this.simpleTypes.add(byte.class);
        this.simpleTypes.add(Byte.class);
        this.simpleTypes.add(short.class);
        this.simpleTypes.add(Short.class);
        this.simpleTypes.add(int.class);
        this.simpleTypes.add(Integer.class);
        this.simpleTypes.add(long.class);
        this.simpleTypes.add(Long.class);
        this.simpleTypes.add(float.class);
        this.simpleTypes.add(Float.class);
        this.simpleTypes.add(double.class);
        this.simpleTypes.add(Double.class);
        this.simpleTypes.add(java.math.BigInteger.class);
        this.simpleTypes.add(java.math.BigDecimal.class);
        this.simpleTypes.add(String.class);
        this.simpleTypes.add(java.util.Date.class);
        this.simpleTypes.add(java.sql.Date.class);
        this.simpleTypes.add(java.sql.Time.class);
        this.simpleTypes.add(java.sql.Timestamp.class);

        deserializers.put(SimpleDateFormat.class, SimpleDateFormatCodec.INSTANCE);
        deserializers.put(Timestamp.class, TimestampDeserializer.INSTANCE);
        deserializers.put(java.sql.Date.class, SqlDateDeserializer.INSTANCE);
        deserializers.put(Time.class, SqlTimeDeserializer.INSTANCE);
        deserializers.put(Date.class, DateDeserializer.INSTANCE);
        deserializers.put(Calendar.class, CalendarCodec.INSTANCE);

        deserializers.put(JsonObject.class, JsonObjectDeserializer.INSTANCE);
        deserializers.put(JsonArray.class, JsonArrayDeserializer.INSTANCE);
        // Map interfaces and common implementations share MapDeserializer. Other Map subclasses
        // reach it through the isAssignableFrom branch in getDeserializer(Class, Type).
        deserializers.put(Map.class, MapDeserializer.INSTANCE);
        deserializers.put(HashMap.class, MapDeserializer.INSTANCE);
        deserializers.put(LinkedHashMap.class, MapDeserializer.INSTANCE);
        deserializers.put(TreeMap.class, MapDeserializer.INSTANCE);
        deserializers.put(ConcurrentMap.class, MapDeserializer.INSTANCE);
        deserializers.put(ConcurrentHashMap.class, MapDeserializer.INSTANCE);

        deserializers.put(Collection.class, CollectionDeserializer.INSTANCE);
        deserializers.put(List.class, CollectionDeserializer.INSTANCE);
        deserializers.put(ArrayList.class, CollectionDeserializer.INSTANCE);

        deserializers.put(Object.class, ObjectDefaultDeserializer.INSTANCE);
        deserializers.put(String.class, StringSerializer.INSTANCE);
        deserializers.put(char.class, CharacterSerializer.INSTANCE);
        deserializers.put(Character.class, CharacterSerializer.INSTANCE);
        // byte, short, double and their wrappers go to NumberDeserializer, while int, long, float
        // and BigInteger map to separate converters.
        deserializers.put(byte.class, NumberDeserializer.INSTANCE);
        deserializers.put(Byte.class, NumberDeserializer.INSTANCE);
        deserializers.put(short.class, NumberDeserializer.INSTANCE);
        deserializers.put(Short.class, NumberDeserializer.INSTANCE);
        deserializers.put(int.class, NumberSerializer.INSTANCE);
        deserializers.put(Integer.class, NumberSerializer.INSTANCE);
        deserializers.put(long.class, LongSerializer.INSTANCE);
        deserializers.put(Long.class, LongSerializer.INSTANCE);
        deserializers.put(BigInteger.class, BigIntegerSerializer.INSTANCE);
        deserializers.put(BigDecimal.class, BigDecimalCodec.instance);
        deserializers.put(float.class, FloatSerializerDeserializer.INSTANCE);
        deserializers.put(Float.class, FloatSerializerDeserializer.INSTANCE);
        deserializers.put(double.class, NumberDeserializer.INSTANCE);
        deserializers.put(Double.class, NumberDeserializer.INSTANCE);
        deserializers.put(boolean.class, BooleanSerializer.INSTANCE);
        deserializers.put(Boolean.class, BooleanSerializer.INSTANCE);
        deserializers.put(Class.class, FastJsonDeserializer.INSTANCE);
        deserializers.put(char[].class, CharArrayDeserializer.INSTANCE);

        deserializers.put(UUID.class, UUIDSerializer.INSTANCE);
        deserializers.put(TimeZone.class, TimeZoneSerializer.INSTANCE);
        deserializers.put(Locale.class, LocaleSerializer.INSTANCE);
        deserializers.put(Currency.class, CurrencySerializer.INSTANCE);

        deserializers.put(InetAddress.class, InetAddressSerializer.INSTANCE);
        deserializers.put(Inet4Address.class, InetAddressSerializer.INSTANCE);
        deserializers.put(Inet6Address.class, InetAddressSerializer.INSTANCE);
        deserializers.put(InetSocketAddress.class, InetSocketAddressSerializer.INSTANCE);

        deserializers.put(URI.class, URISerializer.INSTANCE);
        deserializers.put(URL.class, URLSerializer.INSTANCE);
        deserializers.put(Pattern.class, PatternSerializer.INSTANCE);
        deserializers.put(Charset.class, CharsetSerializer.instance);

        // Number itself uses NumberDeserializer, which yields an Integer, Long or BigDecimal
        // depending on the token it reads.
        deserializers.put(Number.class, NumberDeserializer.INSTANCE);

        deserializers.put(StackTraceElement.class, StackTraceElementDeserializer.INSTANCE);

        // A value typed only as one of these interfaces gets the generic object converter, as
        // Object does.
        deserializers.put(Serializable.class, ObjectDefaultDeserializer.INSTANCE);
        deserializers.put(Cloneable.class, ObjectDefaultDeserializer.INSTANCE);
        deserializers.put(Comparable.class, ObjectDefaultDeserializer.INSTANCE);
        deserializers.put(Closeable.class, ObjectDefaultDeserializer.INSTANCE);

    }

    /**
     * Matches declared fields of any visibility by exact name and returns null when nothing is
     * found. Past the first class, the walk goes through findFieldWithPrefix, so superclasses up
     * to but excluding Object are also searched for _name and m_name.
     */
    public static Field findField(Class<?> cl, String fieldName) {
        for (Field field : cl.getDeclaredFields()) {
            if (fieldName.equals(field.getName())) {
                return field;
            }
        }

        if ((cl.getSuperclass() != null) && (cl.getSuperclass() != Object.class)) {
            return findFieldWithPrefix(cl.getSuperclass(), fieldName);
        }

        return null;
    }

    /**
     * Tries name, then _name, then m_name, each with the full superclass walk. For example, for
     * "id" a field m_id is returned only when neither id nor _id exists.
     */
    public static Field findFieldWithPrefix(Class<?> cl, String fieldName) {
        Field field = findField(cl, fieldName);
        if (field == null) {
            field = findField(cl, "_" + fieldName);
        }
        if (field == null) {
            field = findField(cl, "m_" + fieldName);
        }
        return field;
    }

    /**
     * Chooses by exact class: boolean, int, long (primitive or wrapper), String, and List or
     * ArrayList each get a dedicated reader. Every other class, including List subclasses such as
     * LinkedList, gets TypedFieldReader. Only the long and String readers receive the mapping.
     */
    public PropertySetter createFieldDeserializer(
            TypeDeserializerRegistry mapping, Class<?> clazz,
            PropertyInfo fieldInfo) {
        Class<?> fieldClass = fieldInfo.fieldClass;
        if ((fieldClass == boolean.class) || (fieldClass == Boolean.class)) {
            return new BooleanFieldDeserializer(clazz, fieldInfo);
        } else if ((fieldClass == int.class) || (fieldClass == Integer.class)) {
            return new IntegerFieldDeserializer(clazz, fieldInfo);
        } else if ((fieldClass == long.class) || (fieldClass == Long.class)) {
            return new LongFieldDeserializer(mapping,clazz, fieldInfo);
        } else if (fieldClass == String.class) {
            return new StringFieldDeserializer(mapping,clazz, fieldInfo);
        } else if ((fieldClass == List.class) || (fieldClass == ArrayList.class)) {
            return new CollectionFieldDeserializer(clazz, fieldInfo);
        } else {
            return new TypedFieldReader(clazz, fieldInfo);
        }
    }

    /**
     * Resolves with both the property's class and its declared type, which may carry generic
     * arguments.
     */
    public JsonConverter getDeserializer(PropertyInfo fieldInfo) {
        return getDeserializer(fieldInfo.fieldClass, fieldInfo.fieldType);
    }

    /**
     * A cached entry wins. A Class, or a ParameterizedType whose raw type is a Class, goes to the
     * two-argument overload, and any other raw type recurses. Anything else, such as a wildcard or
     * a type variable, returns ObjectDefaultDeserializer.
     */
    public JsonConverter getDeserializer(Type type) {
        JsonConverter deserializer = this.deserializers.get(type);
        if (deserializer != null) {
            return deserializer;
        }

        if (type instanceof Class<?>) {
            return getDeserializer((Class<?>) type, type);
        }

        if (type instanceof ParameterizedType) {
            Type rawType = ((ParameterizedType) type).getRawType();
            if (rawType instanceof Class<?>) {
                return getDeserializer((Class<?>) rawType, type);
            } else {
                return getDeserializer(rawType);
            }
        }

        return ObjectDefaultDeserializer.INSTANCE;
    }

    public JsonConverter getDeserializer(Class<?> clazz, Type type) {
        // The exact requested type is checked first, so a converter cached earlier under a
        // parameterized type is reused.
        JsonConverter deserializer = this.deserializers.get(type);
        if (deserializer != null) {
            return deserializer;
        }
        // A null type stands for the class itself, and the following lookup then works by class.
        if (type == null) {
            type = clazz;
        }

        deserializer = this.deserializers.get(type);
        if (deserializer != null) {
            return deserializer;
        }

        // A JSONType annotation whose mappingTo is not Void redirects resolution to the target
        // class. The result is returned without being cached under the original type.
        JSONType annotation = clazz.getAnnotation(JSONType.class);
        if (annotation != null) {
            Class<?> mappingTo = annotation.mappingTo();
            if (mappingTo != Void.class) {
                return getDeserializer(mappingTo, mappingTo);
            }
        }

        // For generic forms, the raw class's cached converter is reused; for example, Map<String,
        // Integer> finds MapDeserializer under Map.class.
        if (type instanceof WildcardType || type instanceof TypeVariable
                || type instanceof ParameterizedType) {
            deserializer = deserializers.get(clazz);
        }

        if (deserializer != null) {
            return deserializer;
        }

        deserializer = this.deserializers.get(type);
        if (deserializer != null) {
            return deserializer;
        }

        // Nothing was cached, so a converter is built from the class's kind, checked in this
        // order: enum, array, the named collection classes, other Collections, Maps, Throwables,
        // and then a bean converter for everything else.
        if (clazz.isEnum()) {

            deserializer = new EnumDeserializer(clazz);
        } else if (clazz.isArray()) {
            deserializer = ArrayDeserializer.INSTANCE;
        } else if (clazz == Set.class
                || clazz == HashSet.class
                || clazz == Collection.class
                || clazz == List.class
                || clazz == ArrayList.class) {
            deserializer = CollectionDeserializer.INSTANCE;
        } else if (Collection.class.isAssignableFrom(clazz)) {
            deserializer = CollectionDeserializer.INSTANCE;
        } else if (Map.class.isAssignableFrom(clazz)) {
            deserializer = MapDeserializer.INSTANCE;
        } else if (Throwable.class.isAssignableFrom(clazz)) {
            deserializer = new ThrowableDeserializer(this,clazz);
        } else {
            // The bean converter receives this registry together with the requested type.
            deserializer = new JavaBeanDeserializer(this, clazz, type);
        }

        // Cached under the requested type rather than the class, so List<A> and List<B> can hold
        // separate entries, and a repeated request returns at the first lookup.
        this.deserializers.put(type, deserializer);
        return deserializer;
    }
}
