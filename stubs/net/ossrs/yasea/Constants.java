// Stand-in for the yasea logging switches: debug logging off; LOG_LIVE_LIB is the log level handed to the player.
package net.ossrs.yasea;

public final class Constants {

    public static final int LOG_LIVE_LIB = 4;

    public static boolean canLog() {
        return false;
    }
}
