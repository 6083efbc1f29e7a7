package unnamed;

/**
 * A nested error element of a server reply, as WrappedException keeps it (its text is the
 * exception's message when none was given).
 */
public class ErrorBody {
}
