package unnamed;

/**
 * A static method could not be called through reflection: a wrong class or wrong parameters.
 */
public class ReflectionException extends Exception {
    public ReflectionException(String message) {
        super(message);
    }
}
