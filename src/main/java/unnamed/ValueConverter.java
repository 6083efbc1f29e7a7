package unnamed;

/**
 * 值转换器，可以把值转为java 对象值.
 */
public interface ValueConverter {

    /**
     * 能否支持该类型的转换. 可检查类型是否为预期类型.
     * @return true : supports, false : not supports.
     */
    boolean supports(Class<?> fieldType);

    /**
     * 转换值为java值.
     * @return java value.
     */
    Object convert(Object value);
}
