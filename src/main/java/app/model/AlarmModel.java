/*
 * Tracks the next alarm time read from a content provider and reports it to listeners of
 * HealthDataType.ALARM_TARGET. A content observer built in onCreate is registered only while the
 * base notify count is above zero (onNotifyBusy) and removed when the count returns to zero
 * (onNotifyIdle). Each provider change re-reads the time. If the model is not started, delivery is
 * remembered in pendingChange and sent by onStart. getAlarmText adds an HH:mm time to the alarm
 * name only when the alarm lies within the next 24 hours.
 */
package app.model;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.ui.resources.HealthStrings;
import app.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AlarmModel extends BaseModel
{
	/**
	 * Provider URI that is queried for the alarm_time column and watched for changes; the observer
	 * is registered without descendant URIs.
	 */
	public static final Uri ALARM_URI = Uri.parse("content://com.samsung.android.watch.watchface.companionhelper.stylizertutorial.provider/alarm");
	public long alarmTime;
	/**
	 * True while the observer is registered with the content resolver, so neither registering nor
	 * unregistering happens twice.
	 */
	public boolean registered;
	/**
	 * Set when a value arrives before start(); onStart consumes it and sends one notification.
	 */
	public boolean pendingChange;
	/**
	 * Stays null until onCreate, so registerObserver relies on onCreate having run first.
	 */
	public ContentObserver observer;
	
	public AlarmModel(final Context context, final String name) {
		super(context, name);
		this.registered = false;
		this.pendingChange = false;
		this.observer = null;
	}
	
	public final void registerObserver() {
		// Registers once, and only while some caller holds a notify request; isNotifying is true
		// while notifyCount is above zero.
		if (!this.registered && this.isNotifying()) {
			Logger.info("ModelAlarm", "registerReceiver");
			this.registered = true;
			this.context.getContentResolver().registerContentObserver(AlarmModel.ALARM_URI, false, this.observer);
		}
	}
	
	public final void unregisterObserver() {
		// Exceptions from the resolver are caught and printed, so an idle transition does not
		// throw to its caller.
		try {
			if (!this.registered) {
				return;
			}
			Logger.info("ModelAlarm", "unregisterReceiver");
			// The flag is cleared before the call, so a failing unregister still leaves the model
			// marked unregistered.
			this.registered = false;
			this.context.getContentResolver().unregisterContentObserver(this.observer);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreate() {
		Logger.info("ModelAlarm", "create");
		// The handler is on the main looper, so onChange runs on the main thread.
		this.observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
			@Override
			public void onChange(final boolean selfChange) {
				super.onChange(selfChange);
				// Re-reads the time first, so the value sent or deferred below is current.
				AlarmModel.this.refreshAlarmTime();
				if (AlarmModel.this.isStarted()) {
					AlarmModel.this.notifyListeners(new DataEvent(HealthDataType.ALARM_TARGET), new DataValue(AlarmModel.this.getAlarmTime()), false);
				}
				else {
					AlarmModel.this.pendingChange = true;
				}
			}
		};
		// When notification was already requested at creation, read the value now if started,
		// otherwise defer delivery to onStart.
		if (this.isNotifying()) {
			if (this.isStarted()) {
				this.refreshAlarmTime();
			}
			else {
				this.pendingChange = true;
			}
		}
	}
	
	@Override
	public void onDestroy() {
		Logger.info("ModelAlarm", "destroy");
	}
	
	/**
	 * Delegates to queryAlarmTime; subclasses can override it to change how the time is refreshed.
	 */
	public void refreshAlarmTime() {
		this.queryAlarmTime();
	}
	
	public final void queryAlarmTime() {
		// Stays 0 when the cursor is null or has no rows, and isAlarmSoon treats 0 as no alarm.
		long newAlarmTime = 0L;
		// try-with-resources closes the cursor on exit and skips the close when query returned
		// null.
		try (final Cursor cursor = this.context.getContentResolver().query(AlarmModel.ALARM_URI, null, null, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				final int columnIndex = cursor.getColumnIndex("alarm_time");
				newAlarmTime = cursor.getLong(columnIndex);
			}
		}
		Logger.verbose("ModelAlarm", "targetAlarmTime[" + this.alarmTime + "]");
		// Listeners hear only real changes: if 0 is stored and the provider returns 0 again,
		// nothing is sent.
		if (newAlarmTime != this.alarmTime) {
			Logger.info("ModelAlarm", "update targetAlarmTime");
			this.alarmTime = newAlarmTime;
			this.notifyListeners(new DataEvent(HealthDataType.ALARM_TARGET), new DataValue(this.getAlarmTime()), false);
		}
	}
	
	@Override
	public void onStart() {
		if (this.pendingChange) {
			this.pendingChange = false;
			this.notifyListeners(new DataEvent(HealthDataType.ALARM_TARGET), new DataValue(this.getAlarmTime()), false);
		}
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
	 * Both format and name come from string resources. Example: with the alarm 3 hours ahead the
	 * result is format filled with the name and the HH:mm time; otherwise it is the name alone.
	 */
	public String getAlarmText() {
		final String format = this.context.getString(HealthStrings.compl_data_format_name_data);
		final String name = this.context.getString(HealthStrings.comp_name_alarm);
		if (this.isAlarmSoon(System.currentTimeMillis(), this.alarmTime)) {
			return String.format(Locale.getDefault(), format, name, formatTime24(this.getAlarmTime()));
		}
		return name;
	}
	
	public long getAlarmTime() {
		return this.alarmTime;
	}
	
	public boolean isAlarmSoon(final long currentTimeMillis, final long targetTimeMillis) {
		// 86400000 ms is 24 hours. Example: a target at now + 3600000 gives a difference of
		// 3600000, which is below 86400000, so true. A target of 0 gives false, and a past target
		// above 0 gives a negative difference, which also counts as soon.
		return 0L < targetTimeMillis && targetTimeMillis - currentTimeMillis < 86400000L;
	}
	
	public static String formatTime12(final long timeMillis) {
		// hh is the hour from 01 to 12 with a leading zero, using the default locale and time
		// zone.
		final SimpleDateFormat formatter = new SimpleDateFormat("hh:mm", Locale.getDefault());
		return formatter.format(new Date(timeMillis));
	}
	
	public static String formatTime24(final long timeMillis) {
		// HH is the hour from 00 to 23 in the default time zone.
		final SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
		return formatter.format(new Date(timeMillis));
	}
	
	@Override
	public void onNotifyIdle() {
		// Stops watching the provider once the last notify request is released.
		this.unregisterObserver();
	}
	
	@Override
	public void onNotifyBusy() {
		// Registers and re-reads right after the first notify request, because changes made while
		// idle were not observed.
		this.registerObserver();
		this.refreshAlarmTime();
		if (this.isStarted()) {
			this.notifyListeners(new DataEvent(HealthDataType.ALARM_TARGET), new DataValue(this.getAlarmTime()), false);
		}
		else {
			this.pendingChange = true;
		}
	}
}
