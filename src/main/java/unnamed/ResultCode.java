package unnamed;

/** Result of sending bytes to a printer port; the service answers its ordinal. */
public enum ResultCode {
    SUCCESS, FAILED
}
