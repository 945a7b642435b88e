package app.model;

import android.content.Context;

import app.util.Logger;

/**
 * Preview provider exposing only a fixed air pressure; every hook is empty.
 */
public class PreviewSensorModel extends DataProvider
{
	public PreviewSensorModel(final Context context, final String name) {
		super(context, name);
	}
	
	@Override
	public void onCreate() {
		Logger.info("ModelPreviewSensor", "create");
	}
	
	@Override
	public void onDestroy() {
		Logger.info("ModelPreviewSensor", "destroy");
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
	
	public float getPressure() {
		// Fixed pressure in hPa shown by sensor previews.
		return 1024.0f;
	}
}
