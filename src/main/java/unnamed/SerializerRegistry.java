/*
 * Maps types to serializers, pre-filled for boxed primitives, numbers, strings, primitive and
 * object arrays, and common JDK value types such as Locale, UUID, URI and InetAddress. The map is
 * a SizeLimitedMap given a size of 1024, and one shared instance is held statically. getSerializer
 * does not consult these entries: it builds a new JavaBeanSerializer for the class each time and
 * does not store it.
 */
package unnamed;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

public class SerializerRegistry extends
		SizeLimitedMap<Type, ObjectSerializer> {

	final public static SerializerRegistry instance = new SerializerRegistry();

	public SerializerRegistry() {
		// The limit must be passed to the parent before any put.
		super(1024);

		/**
		 * Boolean and Character
		 */
        this.put(Boolean.class, BooleanSerializer.INSTANCE);
        this.put(Character.class, CharacterSerializer.INSTANCE);

        /**
         * Number
         */
        this.put(Byte.class, NumberSerializer.INSTANCE);
        this.put(Short.class, NumberSerializer.INSTANCE);
        this.put(Integer.class, NumberSerializer.INSTANCE);
        this.put(Long.class, LongSerializer.INSTANCE);
        this.put(Float.class, FloatSerializerDeserializer.INSTANCE);
        this.put(Double.class, DoubleSerializer.INSTANCE);
        this.put(BigDecimal.class, BigDecimalCodec.instance);
        this.put(BigInteger.class, BigIntegerSerializer.INSTANCE);

        this.put(String.class, StringSerializer.INSTANCE);

        /**
         * Arrays
         */
        this.put(byte[].class, ByteArraySerializer.INSTANCE);
        this.put(short[].class, ShortArraySerializer.INSTANCE);
        this.put(int[].class, IntArraySerializer.INSTANCE);
        this.put(long[].class, LongArraySerializer.instance);
        this.put(float[].class, FloatArraySerializer.instance);
        this.put(double[].class, DoubleArraySerializer.INSTANCE);
        this.put(boolean[].class, BooleanArraySerializer.INSTANCE);
        this.put(char[].class, CharArraySerializer.INSTANCE);
        this.put(Object[].class, ObjectArraySerializer.INSTANCE);

        /**
         * Class
         */
        this.put(Class.class, ClassSerializer.INSTANCE);

        this.put(SimpleDateFormat.class, DateFormatSerializer.INSTANCE);

        this.put(Locale.class, LocaleSerializer.INSTANCE);
        this.put(Currency.class, CurrencySerializer.INSTANCE);
        this.put(TimeZone.class, TimeZoneSerializer.INSTANCE);
        
        this.put(UUID.class, UUIDSerializer.INSTANCE);
        
        /**
         * InetAddress
         */
        this.put(InetAddress.class, InetAddressSerializer.INSTANCE);
        this.put(Inet4Address.class, InetAddressSerializer.INSTANCE);
        this.put(Inet6Address.class, InetAddressSerializer.INSTANCE);
        this.put(InetSocketAddress.class, InetSocketAddressSerializer.INSTANCE);
        
        this.put(URI.class, URISerializer.INSTANCE);
        this.put(URL.class, URLSerializer.INSTANCE);
        this.put(Pattern.class, PatternSerializer.INSTANCE);
        
        this.put(Charset.class, CharsetSerializer.instance);
	}

	/**
	 * Ignores the map and returns a fresh JavaBeanSerializer on each call.
	 */
	public ObjectSerializer getSerializer(Class<?> clazz) {
		return new JavaBeanSerializer(clazz);
	}

}
