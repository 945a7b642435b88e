/*
 * Returns a constant level to previews; with no state and no announcements, its lifecycle hooks
 * only log.
 */
package app.model;

import android.content.Context;

import app.util.Logger;

/**
 * Preview provider with a fixed battery level for previews; none of its hooks change it.
 */
public class PreviewBatteryModel extends DataProvider
{
	public PreviewBatteryModel(final Context context, final String name) {
		super(context, name);
	}
	
	@Override
	public void onCreate() {
		Logger.info("ModelPreviewBattery", "create");
	}
	
	@Override
	public void onDestroy() {
		Logger.info("ModelPreviewBattery", "destroy");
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
	 * This value is never announced; readers get it by calling this getter.
	 */
	public int getLevel() {
		// Percent; the gauge shows it three-quarters full.
		return 75;
	}
}
