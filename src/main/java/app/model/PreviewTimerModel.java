/*
 * Preview model whose only data is a constant timer text. Create and destroy only log, and the
 * start, stop and listener hooks are empty, so it publishes no values.
 */
package app.model;

import android.content.Context;

import app.util.Logger;

public class PreviewTimerModel extends DataProvider
{
	public PreviewTimerModel(final Context context, final String name) {
		super(context, name);
	}
	
	@Override
	public void onCreate() {
		Logger.info("ModelPreviewTimer", "create");
	}
	
	@Override
	public void onDestroy() {
		Logger.info("ModelPreviewTimer", "destroy");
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
	
	public String getTimerText() {
		// Fixed mm:ss string, not taken from any running timer.
		return "05:00";
	}
}
