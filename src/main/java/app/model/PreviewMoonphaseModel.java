/*
 * Create and destroy only write a log line, while start, stop and listener changes do nothing, so
 * a preview reads the same value every time.
 */
package app.model;

import android.content.Context;

import app.util.Logger;

/**
 * Preview provider whose only data is a fixed phase type; no hook publishes anything.
 */
public class PreviewMoonphaseModel extends DataProvider
{
	public PreviewMoonphaseModel(final Context context, final String name) {
		super(context, name);
	}
	
	@Override
	public void onCreate() {
		Logger.info("ModelPreviewMoonphase", "create");
	}
	
	@Override
	public void onDestroy() {
		Logger.info("ModelPreviewMoonphase", "destroy");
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
	
	/**
	 * Returns 3 regardless of the current date or time.
	 */
	public int getPhaseType() {
		return 3;
	}
}
