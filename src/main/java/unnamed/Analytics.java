package unnamed;

/**
 * Analytics calls of the screens; the same reporter as ErrorReporter.
 */
public class Analytics extends ErrorReporter {
}
