/*
 * Static wrappers that pass a tag and a message straight to the matching android.util.Log level,
 * from verbose to error.
 */
package app.util;

import android.util.Log;

/**
 * Static log helper over android.util.Log; every class of the face logs through it.
 */
public final class Logger
{
	/**
	 * The private constructor means no instance is made; only the static methods are used.
	 */
	private Logger() {
	}
	
	public static void verbose(final String tag, final String message) {
		Log.v(tag, message);
	}
	
	public static void debug(final String tag, final String message) {
		Log.d(tag, message);
	}
	
	public static void info(final String tag, final String message) {
		Log.i(tag, message);
	}
	
	public static void warn(final String tag, final String message) {
		Log.w(tag, message);
	}
	
	public static void error(final String tag, final String message) {
		Log.e(tag, message);
	}
}
