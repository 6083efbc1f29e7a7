package unnamed;

/**
 * The string checks as some screens name them (isEmpty); they are StringUtils4's.
 */
public class StringUtil extends StringUtils4 {
}
