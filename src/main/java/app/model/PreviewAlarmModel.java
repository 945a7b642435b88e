/*
 * Gives previews a constant next-alarm moment derived from the preview clock's calendar. Nothing
 * is stored or announced, and every lifecycle hook only logs or does nothing.
 */
package app.model;

import android.content.Context;
import android.icu.util.Calendar;

import app.util.Logger;

/**
 * Preview provider with a fixed next alarm: 07:00 on the morning after the preview clock's pinned
 * 10:08 on the 28th (PreviewTimeModel), so the preview always counts as an alarm within a day.
 */
public class PreviewAlarmModel extends DataProvider
{
	public PreviewAlarmModel(final Context context, final String name) {
		super(context, name);
	}
	
	@Override
	public void onCreate() {
		Logger.info("ModelPreviewAlarm", "create");
	}
	
	@Override
	public void onDestroy() {
		Logger.info("ModelPreviewAlarm", "destroy");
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
	
	public long getAlarmTime() {
		final Calendar calendar = Calendar.getInstance();
		PreviewTimeModel.resetCalendarTime(calendar, false);
		// The day is added before the hour is set, so the calendar rolls over the month end; in a
		// 28-day month the alarm lands on the 1st of the next month.
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 7);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		// A new Calendar is built on each call, so repeated calls share no state.
		return calendar.getTimeInMillis();
	}
}
