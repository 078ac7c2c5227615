/*
 * Logging entry point for IoUtil; log's empty body discards every message.
 */
package lorrevel.util;

public final class Log {
    private static boolean enabled = false;
    public static void log(String tag, String msg) {
    }
}
