package unnamed;

/**
 * The error a server reply carried, as WrappedException keeps it (its text is the exception's
 * message when none was given).
 */
public class ErrorDetail {
}
