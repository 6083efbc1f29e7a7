/*
 * Turns a JSON array into a collection whose concrete class is chosen from the requested type,
 * then has the parser fill it with elements of the declared item type. A JSON null token is
 * consumed and yields null instead of a collection.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.TreeSet;

public class CollectionDeserializer implements JsonConverter {
    public static final CollectionDeserializer INSTANCE = new CollectionDeserializer();

    /**
     * Strips generics to find the class to build: a Class is returned as is, a ParameterizedType
     * is unwrapped to its raw type, and any other Type (wildcard, type variable, generic array)
     * throws.
     */
    public Class<?> toRawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            return toRawClass(parameterizedType.getRawType());
        }

        throw new PropertyException("TODO");
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T fromJson(JsonParser parser, Type type, Object fieldName) {
        JsonToken lexer = parser.lexer;
        // token 8 is a JSON null
        if (((JsonLexerBase) lexer).token == 8) {
            ((JsonLexerBase) lexer).nextToken(16);
            return null;
        }

        Class<?> rawClass = toRawClass(type);
        Collection collection;
        // Checks run in order and the first match wins. AbstractCollection is tested on its own
        // first, because it would also accept a HashSet below. isAssignableFrom lets an interface
        // get the first listed class that fits: Collection or Set gives a HashSet, SortedSet gives
        // a TreeSet, List gives an ArrayList.
        if (rawClass == AbstractCollection.class) {
            collection = new ArrayList();
        } else if (rawClass.isAssignableFrom(HashSet.class)) {
            collection = new HashSet();
        } else if (rawClass.isAssignableFrom(LinkedHashSet.class)) {
            collection = new LinkedHashSet();
        } else if (rawClass.isAssignableFrom(TreeSet.class)) {
            collection = new TreeSet();
        } else if (rawClass.isAssignableFrom(ArrayList.class)) {
            collection = new ArrayList();
        } else if (rawClass.isAssignableFrom(EnumSet.class)) {
            // EnumSet must know its element class up front, so the first type argument is taken as
            // that enum class.
            Type itemType;
            if (type instanceof ParameterizedType) {
                ParameterizedType parameterizedType = (ParameterizedType) type;
                itemType = parameterizedType.getActualTypeArguments()[0];
            } else {
                itemType = Object.class;
            }
            collection = EnumSet.noneOf((Class<Enum>) itemType);
        } else {
            try {
                // Any other concrete type needs an accessible no-arg constructor; a failure is
                // rethrown as a PropertyException naming the class.
                collection = (Collection) rawClass.newInstance();
            } catch (Exception e) {
                throw new PropertyException(StringBuildUtils.newBuilder("create instane error, class ")
                        .append(rawClass.getName()).toString());
            }
        }
        // The element type comes from the first type argument; a raw type leaves elements as
        // Object.
        Type itemType;
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            itemType = parameterizedType.getActualTypeArguments()[0];
        } else {
            itemType = Object.class;
        }
        // Elements are read from the current token onward and added straight into the collection
        // built above.
        parser.parseArray(itemType, collection, fieldName);

        return (T) collection;
    }

    @Override
    public int getVersion() {
        return 14;
    }
}
