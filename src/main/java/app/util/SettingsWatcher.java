/*
 * Tracks whether device setup has finished by reading one Secure and one Global setting, and
 * watches both through a single ContentObserver on the main looper. start() registers the observer
 * and records the current state. The observer calls back only when the state goes from not done to
 * done, and stop() unregisters it from both URIs at once. requestSetup() reads the state again and
 * calls back at once when setup is already complete.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/**
 * Waits until the watch's setup is complete: Settings.Secure "user_setup_complete" and
 * Settings.Global "device_provisioned" both 1. While started it observes both settings and calls
 * back on the main thread when setup becomes complete; requestSetup() calls back at once if it
 * already is.
 */
public class SettingsWatcher
{
	public interface SettingsWatcherCallback
	{
		void onSettingsChanged();
	}
	
	public Context context;
	public SettingsWatcherCallback callback;
	public ContentObserver observer;
	/**
	 * The last state read; the observer compares against it so that the callback fires on the
	 * change to done, not on every settings change.
	 */
	public boolean done;
	
	public SettingsWatcher(final Context context, final SettingsWatcherCallback callback) {
		this.context = context;
		this.callback = callback;
		this.observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
			@Override
			public void onChange(final boolean selfChange) {
				final boolean wasDone = SettingsWatcher.this.done;
				SettingsWatcher.this.done = SettingsWatcher.this.readSetupComplete();
				Logger.info("SettingsWatcher", "setup complete: " + SettingsWatcher.this.done);
				// A change that leaves setup complete, or makes it incomplete, calls nothing.
				if (SettingsWatcher.this.done && !wasDone) {
					SettingsWatcher.this.callback.onSettingsChanged();
				}
			}
		};
	}
	
	public void start() {
		final ContentResolver resolver = this.context.getContentResolver();
		resolver.registerContentObserver(Settings.Secure.getUriFor("user_setup_complete"), false, this.observer);
		resolver.registerContentObserver(Settings.Global.getUriFor(Settings.Global.DEVICE_PROVISIONED), false, this.observer);
		// Because the state is seeded here, setup that is already complete at start() gives no
		// callback; requestSetup() is what covers that case.
		this.done = this.readSetupComplete();
	}
	
	public void stop() {
		// A single call removes the observer from both URIs it was registered for.
		this.context.getContentResolver().unregisterContentObserver(this.observer);
	}
	
	public boolean isDone() {
		return this.done;
	}
	
	/**
	 * Asks for the callback once setup is complete: at once if it already is; otherwise the
	 * started watcher calls back when the settings say so.
	 */
	public void requestSetup() {
		this.done = this.readSetupComplete();
		if (this.done) {
			this.callback.onSettingsChanged();
		}
	}
	
	public final boolean readSetupComplete() {
		final ContentResolver resolver = this.context.getContentResolver();
		// A setting missing from either table reads as 0, so an absent value counts as not
		// complete.
		return Settings.Secure.getInt(resolver, "user_setup_complete", 0) == 1
				&& Settings.Global.getInt(resolver, Settings.Global.DEVICE_PROVISIONED, 0) == 1;
	}
}
