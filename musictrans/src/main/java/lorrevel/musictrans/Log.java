package lorrevel.musictrans;

/**
 * Keeps the logging call shape; the enabled flag is not read here.
 */
public final class Log {
	public static boolean enabled = false;
	
	public static void log(String tag, String message) {
		// logging is a no-op
	}
}
