/*
 * Preview model that reports a fixed reminder count. Create and destroy only log, and the start,
 * stop, listener and notify hooks are all empty, so nothing is published to listeners.
 */
package app.model;

import android.content.Context;
import android.icu.util.Calendar;

import app.util.Logger;

public class PreviewRemindersModel extends DataProvider
{
	public PreviewRemindersModel(final Context context, final String name) {
		super(context, name);
		Calendar.getInstance();
	}
	
	@Override
	public void onCreate() {
		Logger.info("ModelPreviewReminders", "create");
	}
	
	@Override
	public void onDestroy() {
		Logger.info("ModelPreviewReminders", "destroy");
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
	
	public int getReminderCount() {
		// Constant count, independent of any stored reminders.
		return 5;
	}
	
	@Override
	public void onNotifyIdle() {
	}
	
	@Override
	public void onNotifyBusy() {
	}
}
