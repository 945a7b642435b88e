/*
 * Preview model that carries no data. Create and destroy only write a log line. Every start, stop,
 * listener and notify hook is empty, so notify requests and listener changes cause no work here.
 */
package app.model;

import android.content.Context;

import app.util.Logger;

public class PreviewMonogramModel extends DataProvider
{
	public PreviewMonogramModel(final Context context, final String name) {
		super(context, name);
	}
	
	@Override
	public void onCreate() {
		Logger.info("ModelPreviewMonogram", "create");
	}
	
	@Override
	public void onDestroy() {
		Logger.info("ModelPreviewMonogram", "destroy");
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
	public void onNotifyIdle() {
	}
	
	@Override
	public void onNotifyBusy() {
	}
}
