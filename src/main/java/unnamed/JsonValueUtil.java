package unnamed;

/**
 * Converts the loose values of a JsonObject (numbers, strings, booleans) to the wanted type.
 * null stays null; text that is no number throws NumberFormatException.
 */
public class JsonValueUtil {

    public static String toStringValue(Object value) {
        return value == null ? null : value.toString();
    }

    static String text(Object value) {
        if (value == null) {
            return null;
        }
        String s = value.toString().trim();
        return (s.length() == 0 || "null".equalsIgnoreCase(s)) ? null : s;
    }

    public static Long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        String s = text(value);
        if (s == null) {
            return null;
        }
        return s.indexOf('.') >= 0 ? (long) Double.parseDouble(s) : Long.parseLong(s);
    }

    public static Integer toInteger(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        Long l = toLong(value);
        return l == null ? null : l.intValue();
    }

    public static Integer castToInt(Object value) {
        return toInteger(value);
    }

    public static Short toShort(Object value) {
        Long l = toLong(value);
        return l == null ? null : l.shortValue();
    }

    public static Byte toByte(Object value) {
        Long l = toLong(value);
        return l == null ? null : l.byteValue();
    }

    public static Double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        String s = text(value);
        return s == null ? null : Double.valueOf(s);
    }

    public static Float toFloat(Object value) {
        Double d = toDouble(value);
        return d == null ? null : d.floatValue();
    }

    public static Boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() == 1;
        }
        String s = text(value);
        if (s == null) {
            return null;
        }
        return "true".equalsIgnoreCase(s) || "1".equals(s) || "Y".equalsIgnoreCase(s);
    }

    public static Float castToFloat(Object value) {
        return toFloat(value);
    }

    public static java.math.BigDecimal toBigDecimal(Object value) {
        if (value instanceof java.math.BigDecimal) {
            return (java.math.BigDecimal) value;
        }
        if (value instanceof java.math.BigInteger) {
            return new java.math.BigDecimal((java.math.BigInteger) value);
        }
        String s = text(value);
        return s == null ? null : new java.math.BigDecimal(s);
    }
}
