/*
 * Preview model with no data getters. Create and destroy only write a log line, and start, stop
 * and listener hooks are empty.
 */
package app.model;

import android.content.Context;

import app.util.Logger;

public class PreviewStopwatchModel extends DataProvider
{
	public PreviewStopwatchModel(final Context context, final String name) {
		super(context, name);
	}
	
	@Override
	public void onCreate() {
		Logger.info("ModelPreviewStopwatch", "create");
	}
	
	@Override
	public void onDestroy() {
		Logger.info("ModelPreviewStopwatch", "destroy");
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
}
