/*
 * Two static helpers, for info and warning text, that each prefix the given message with "MCS-->"
 * in a StringBuilder.
 */
package unnamed;

public final class McsLog {
    public static void logInfo(String str) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("MCS-->");
        stringBuilder.append(str);
    }

    public static void logWarn(String str) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("MCS-->");
        stringBuilder.append(str);
    }
}
