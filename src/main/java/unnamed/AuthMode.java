/*
 * Declares three modes, SHARE, AUTH and DEFAULT, with no data or behavior of their own.
 */
package unnamed;

public enum AuthMode {
    SHARE,
    AUTH,
    DEFAULT,
}
