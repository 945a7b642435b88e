/*
 * Writes missing default strings into one private preferences file and leaves existing values as
 * they are.
 */
package app.ui.resources.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import app.util.Logger;

/**
 * Seeds default values (the analytics status values, keyed by event id) into the app's shared
 * preferences PREFERENCES at process start, so that they exist before any service reads them. A
 * key that already holds a value keeps it.
 */
public final class ConfigInitializer
{
	public static final String PREFERENCES = "watchface_config";
	
	private ConfigInitializer() {
	}
	
	public static void initialize(final Context context, final Map<String, String> defaults) {
		final SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();
		for (final Map.Entry<String, String> entry : defaults.entrySet()) {
			// Only absent keys are written: with defaults {a=1} and a stored a=0, a stays 0.
			if (!preferences.contains(entry.getKey())) {
				editor.putString(entry.getKey(), entry.getValue());
			}
		}
		// One apply commits the whole batch; it updates memory at once and writes to disk in the
		// background.
		editor.apply();
		Logger.debug("ConfigInitializer", "defaults: " + defaults.keySet());
	}
}
