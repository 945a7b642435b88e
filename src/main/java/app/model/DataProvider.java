/*
 * Subclasses still implement onCreate, onDestroy, onStart, onStop and the listener hooks; only the
 * two notify hooks get empty bodies here.
 */
package app.model;

import android.content.Context;

/**
 * Base of the preview models: a BaseModel whose values are fixed samples, so nothing has to be
 * done when the first listener becomes busy or the last one idle.
 */
public abstract class DataProvider extends BaseModel
{
	public DataProvider(final Context context, final String name) {
		super(context, name);
	}
	
	@Override
	public void onNotifyBusy() {
	}
	
	@Override
	public void onNotifyIdle() {
	}
}
