/*
 * Answers preview faces with an altimeter unit without reading anything. It logs create and
 * destroy, ignores start, stop and listener changes, and always returns the same unit.
 */
package app.model;

import android.content.Context;

import app.util.Logger;

/**
 * Preview counterpart of AltimeterModel: a fixed pressure unit; none of its hooks change it.
 */
public class AltimeterPreview extends DataProvider
{
	public AltimeterPreview(final Context context, final String name) {
		super(context, name);
	}
	
	@Override
	public void onCreate() {
		Logger.info("ModelPreviewAltimeter", "create");
	}
	
	@Override
	public void onDestroy() {
		Logger.info("ModelPreviewAltimeter", "destroy");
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
	 * Never announced to listeners; callers read it directly.
	 */
	public String getPressureUnit() {
		// The unit AltimeterModel starts with.
		return "hPa";
	}
}
