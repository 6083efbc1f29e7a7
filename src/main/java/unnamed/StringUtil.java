package unnamed;

/**
 * The string checks as some screens name them (isEmpty); they are BaseStringUtils's.
 */
public class StringUtil extends BaseStringUtils {
}
