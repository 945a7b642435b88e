/*
 * Gives subclasses a content-observer cycle. onCreate builds the observer on a main-looper
 * Handler, onNotifyBusy registers it on the URI and calls refresh, and onNotifyIdle unregisters
 * it. Subclasses supply refresh, and an override of onCreate must call super.onCreate, or the
 * observer is still null when the first listener arrives.
 */
package app.model;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Base of the models that read another app's provider: while asked to notify it watches the
 * provider's URI and reads it again on every change and when it becomes busy.
 */
public abstract class ProviderModel extends BaseModel
{
	public final Uri uri;
	/**
	 * This is passed to registerContentObserver; true also reports changes to URIs below this one,
	 * such as single rows.
	 */
	public final boolean notifyForDescendants;
	/**
	 * Guards against registering the observer twice or unregistering one that is not registered.
	 */
	public boolean registered;
	public ContentObserver observer;
	
	public ProviderModel(final Context context, final String name, final Uri uri, final boolean notifyForDescendants) {
		super(context, name);
		this.uri = uri;
		this.notifyForDescendants = notifyForDescendants;
	}
	
	@Override
	public void onCreate() {
		this.observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
			@Override
			public void onChange(final boolean selfChange) {
				ProviderModel.this.refresh();
			}
		};
	}
	
	@Override
	public void onStart() {
	}
	
	@Override
	public void onStop() {
	}
	
	@Override
	public void onListenerAdded(final HealthDataType type) {
	}
	
	@Override
	public void onListenerRemoved(final HealthDataType type) {
	}
	
	@Override
	public void onNotifyBusy() {
		if (!this.registered) {
			this.registered = true;
			this.context.getContentResolver().registerContentObserver(this.uri, this.notifyForDescendants, this.observer);
		}
		// Refreshes on every busy transition, because changes made while idle were not observed.
		this.refresh();
	}
	
	@Override
	public void onNotifyIdle() {
		if (this.registered) {
			this.registered = false;
			this.context.getContentResolver().unregisterContentObserver(this.observer);
		}
	}
	
	/** Reads the provider and announces what changed. */
	public abstract void refresh();
}
