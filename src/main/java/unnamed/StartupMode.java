/*
 * Two startup modes, each carrying a fixed integer code: START 0, BIND 1.
 */
package unnamed;

public enum StartupMode {
    START(0), BIND(1);

    public final int code;

    StartupMode(int code) {
        this.code = code;
    }
}
