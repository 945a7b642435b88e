/*
 * Drives the clock from two sources, both feeding refresh: a tick Runnable that reposts itself,
 * and a receiver for time and zone broadcasts. The receiver is registered for the whole busy
 * period, while the tick runs only when the model is also started, and onStop cancels just the
 * tick. refresh compares each field with the last* values and announces only the differences.
 * resetLastValues on idle makes the next busy period announce everything again. The getters read
 * the same calendar through now() without announcing anything.
 */
package app.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.icu.util.Calendar;
import android.icu.util.TimeZone;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;

import app.util.Logger;

/**
 * The live clock. While it is started and asked to notify, a main-looper Handler ticks on every
 * second boundary and announces each time field that changed: SECOND (int), SECOND_MILLISECOND,
 * MINUTE_SECOND and HOUR_0_11_MINUTE (float, in seconds, minutes and hours, the units the hands
 * turn by), MINUTE and HOUR_0_23 (int), AMPM_STATE (int, 0 AM and 1 PM), YEAR_MONTH (int yyyymm),
 * YEAR_MONTH_DAY (int yyyymmdd), IS_24HOUR_MODE (boolean) and TIMEZONE_PATH (String zone id).
 * The time comes from System.currentTimeMillis(), so a fixed clock in the host fixes it too. The
 * zone is the device's until setTimeZone picks one (a world-clock city), and then stays put.
 */
public class TimeModel extends BaseModel
{
	/**
	 * Converted by id from java.util's default zone, since the model works with the ICU TimeZone.
	 */
	public TimeZone timeZone;
	/**
	 * Cleared by setTimeZone. While it is true, a zone-change broadcast moves this model to the
	 * device's new zone.
	 */
	public boolean followsDeviceZone;
	public boolean is24Hour;
	/**
	 * Set in onCreate; it is false only between construction and onCreate.
	 */
	public boolean ready;
	/**
	 * Shared by refresh and the getters. Each sets the time before reading, so no reading depends
	 * on an earlier one.
	 */
	public Calendar calendar;
	public Handler handler;
	public Runnable tick;
	public BroadcastReceiver receiver;
	/**
	 * Keeps registerReceiver and unregisterReceiver paired.
	 */
	public boolean registered;
	
	// Last announced values; -1 (or null) until the first refresh, so that one announces them all.
	public int lastSecond;
	public int lastMinute;
	public int lastHour;
	public int lastAmPm;
	public int lastYearMonth;
	public int lastYearMonthDay;
	public Boolean last24Hour;
	public String lastTimeZoneId;
	
	public TimeModel(final Context context, final String name) {
		super(context, name);
		// The ids match, so this yields the device's zone in ICU form.
		this.timeZone = TimeZone.getTimeZone(java.util.TimeZone.getDefault().getID());
		this.followsDeviceZone = true;
		this.calendar = Calendar.getInstance(this.timeZone);
		this.handler = new Handler(Looper.getMainLooper());
		this.tick = new Runnable() {
			@Override
			public void run() {
				TimeModel.this.refresh();
				TimeModel.this.scheduleTick();
			}
		};
		this.receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				Logger.info("ModelTime", "onReceive " + intent.getAction());
				// A model pinned to a world-clock zone ignores device zone changes.
				if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction()) && TimeModel.this.followsDeviceZone) {
					TimeModel.this.applyTimeZone(TimeZone.getTimeZone(java.util.TimeZone.getDefault().getID()));
				}
				// ACTION_TIME_CHANGED also comes when the 12/24-hour setting changes.
				TimeModel.this.is24Hour = DateFormat.is24HourFormat(TimeModel.this.context);
				// While stopped, a broadcast only updates the zone and the 12/24 flag; a later
				// refresh announces them.
				if (TimeModel.this.isStarted()) {
					TimeModel.this.refresh();
					TimeModel.this.scheduleTick();
				}
			}
		};
		// Must run in the constructor, so that the very first refresh announces every field.
		this.resetLastValues();
	}
	
	public final void resetLastValues() {
		this.lastSecond = -1;
		this.lastMinute = -1;
		this.lastHour = -1;
		this.lastAmPm = -1;
		this.lastYearMonth = -1;
		this.lastYearMonthDay = -1;
		this.last24Hour = null;
		this.lastTimeZoneId = null;
	}
	
	@Override
	public void onCreate() {
		Logger.info("ModelTime", "create " + this.name);
		this.is24Hour = DateFormat.is24HourFormat(this.context);
		this.ready = true;
	}
	
	@Override
	public void onDestroy() {
		Logger.info("ModelTime", "destroy " + this.name);
	}
	
	@Override
	public void onStart() {
		// With no listeners a start does nothing; onNotifyBusy refreshes and starts ticking once
		// listeners arrive.
		if (this.isNotifying()) {
			this.refresh();
			this.scheduleTick();
		}
	}
	
	@Override
	public void onStop() {
		// Only the tick stops. The receiver stays registered while notifying, so zone and format
		// changes are still tracked.
		this.handler.removeCallbacks(this.tick);
	}
	
	@Override
	public void onListenerAdded(final HealthDataType type) {
	}
	
	@Override
	public void onListenerRemoved(final HealthDataType type) {
	}
	
	@Override
	public void onNotifyBusy() {
		// The receiver is registered whether or not the model is started.
		this.registerReceiver();
		// Read again because the receiver was unregistered while idle, so a 12/24 change made then
		// was never received.
		this.is24Hour = DateFormat.is24HourFormat(this.context);
		if (this.isStarted()) {
			this.refresh();
			this.scheduleTick();
		}
	}
	
	@Override
	public void onNotifyIdle() {
		this.handler.removeCallbacks(this.tick);
		this.unregisterReceiver();
		// The next busy period announces every field again.
		this.resetLastValues();
	}
	
	public final void registerReceiver() {
		if (!this.registered) {
			this.registered = true;
			final IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			this.context.registerReceiver(this.receiver, filter);
		}
	}
	
	public final void unregisterReceiver() {
		if (this.registered) {
			this.registered = false;
			this.context.unregisterReceiver(this.receiver);
		}
	}
	
	/**
	 * Posts the next tick for the coming second boundary, replacing any pending one.
	 */
	public final void scheduleTick() {
		this.handler.removeCallbacks(this.tick);
		if (this.isStarted() && this.isNotifying()) {
			// The delay runs to the next whole second: at 250 ms past a second it is 1000 - 250 =
			// 750 ms, and exactly on a boundary it waits a full 1000 ms.
			this.handler.postDelayed(this.tick, 1000L - this.getTimeMillis() % 1000L);
		}
	}
	
	/**
	 * Reads the clock and announces every field that differs from the last announced value. The
	 * per-second values (SECOND_MILLISECOND, MINUTE_SECOND) go out on every call.
	 */
	public final void refresh() {
		// A single reading of the clock feeds every field, so all fields agree within one call.
		final long now = this.getTimeMillis();
		this.calendar.setTimeInMillis(now);
		final int millis = this.calendar.get(Calendar.MILLISECOND);
		final int second = this.calendar.get(Calendar.SECOND);
		final int minute = this.calendar.get(Calendar.MINUTE);
		final int hour = this.calendar.get(Calendar.HOUR_OF_DAY);
		final int amPm = this.calendar.get(Calendar.AM_PM);
		// MONTH is zero-based, hence the +1: year Y in its third month (MONTH 2) gives Y*100 + 3.
		// yearMonthDay appends the day of month the same way.
		final int yearMonth = this.calendar.get(Calendar.YEAR) * 100 + this.calendar.get(Calendar.MONTH) + 1;
		final int yearMonthDay = yearMonth * 100 + this.calendar.get(Calendar.DAY_OF_MONTH);
		
		// The zone and the 12/24 flag are announced before any date or time field.
		if (!this.timeZone.getID().equals(this.lastTimeZoneId)) {
			this.lastTimeZoneId = this.timeZone.getID();
			this.notifyListeners(new DataEvent(HealthDataType.TIMEZONE_PATH), new DataValue(this.lastTimeZoneId), false);
		}
		if (this.last24Hour == null || this.last24Hour != this.is24Hour) {
			this.last24Hour = this.is24Hour;
			this.notifyListeners(new DataEvent(HealthDataType.IS_24HOUR_MODE), new DataValue(this.is24Hour), false);
		}
		if (yearMonth != this.lastYearMonth) {
			this.lastYearMonth = yearMonth;
			this.notifyListeners(new DataEvent(HealthDataType.YEAR_MONTH), new DataValue(yearMonth), false);
		}
		if (yearMonthDay != this.lastYearMonthDay) {
			this.lastYearMonthDay = yearMonthDay;
			this.notifyListeners(new DataEvent(HealthDataType.YEAR_MONTH_DAY), new DataValue(yearMonthDay), false);
		}
		if (amPm != this.lastAmPm) {
			this.lastAmPm = amPm;
			this.notifyListeners(new DataEvent(HealthDataType.AMPM_STATE), new DataValue(amPm), false);
		}
		// hourChanged also forces the minute pair out. After a zone change from 10:30 to 13:30 the
		// minute is still 30, but HOUR_0_11_MINUTE moves from 10.5 to 1.5.
		final boolean hourChanged = hour != this.lastHour;
		if (hourChanged) {
			this.lastHour = hour;
			this.notifyListeners(new DataEvent(HealthDataType.HOUR_0_23), new DataValue(hour), false);
		}
		if (minute != this.lastMinute || hourChanged) {
			this.lastMinute = minute;
			this.notifyListeners(new DataEvent(HealthDataType.MINUTE), new DataValue(minute), false);
			this.notifyListeners(new DataEvent(HealthDataType.HOUR_0_11_MINUTE), new DataValue(hour % 12 + minute / 60.0f), false);
		}
		if (second != this.lastSecond) {
			this.lastSecond = second;
			this.notifyListeners(new DataEvent(HealthDataType.SECOND), new DataValue(second), false);
		}
		this.notifyListeners(new DataEvent(HealthDataType.MINUTE_SECOND), new DataValue(minute + second / 60.0f), false);
		this.notifyListeners(new DataEvent(HealthDataType.SECOND_MILLISECOND), new DataValue(second + millis / 1000.0f), false);
	}
	
	public final void applyTimeZone(final TimeZone zone) {
		this.timeZone = zone;
		// The calendar gets the zone too, since refresh and the getters read every field through
		// it.
		this.calendar.setTimeZone(zone);
	}
	
	/**
	 * Pins this model to a zone (a world-clock city); it no longer follows the device's zone. The
	 * next tick announces what the zone changed, so a caller still building its widgets hears
	 * nothing before it has them.
	 */
	public void setTimeZone(final TimeZone zone) {
		// With the flag cleared, a later ACTION_TIMEZONE_CHANGED no longer replaces the chosen
		// zone.
		this.followsDeviceZone = false;
		this.applyTimeZone(zone);
	}
	
	public String getTimeZoneId() {
		return this.timeZone.getID();
	}
	
	public long getTimeMillis() {
		// This is the only source of time for refresh, scheduleTick and the getters.
		return System.currentTimeMillis();
	}
	
	public boolean is24HourMode() {
		return this.is24Hour;
	}
	
	public boolean isReady() {
		return this.ready;
	}
	
	/**
	 * Reads the clock into the calendar for the getters below, without announcing anything.
	 */
	public final Calendar now() {
		// Each getter calls now() afresh, so two getters read two separate moments.
		this.calendar.setTimeInMillis(this.getTimeMillis());
		return this.calendar;
	}
	
	public int getCurrentHour() {
		return this.now().get(Calendar.HOUR_OF_DAY);
	}
	
	public int getCurrentMinute() {
		return this.now().get(Calendar.MINUTE);
	}
	
	public int getDay() {
		return this.now().get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * Hours on a 12-hour dial, with the minutes as the fraction: 15:30 gives 3.5.
	 */
	public float getHourAngle() {
		final Calendar c = this.now();
		return c.get(Calendar.HOUR_OF_DAY) % 12 + c.get(Calendar.MINUTE) / 60.0f;
	}
	
	/**
	 * Minutes with the seconds as the fraction: 12:15:30 gives 15.5.
	 */
	public float getMinuteAngle() {
		final Calendar c = this.now();
		return c.get(Calendar.MINUTE) + c.get(Calendar.SECOND) / 60.0f;
	}
	
	/**
	 * Seconds with the milliseconds as the fraction: 12.25 at 250 ms past second 12.
	 */
	public float getSecondAngle() {
		final Calendar c = this.now();
		return c.get(Calendar.SECOND) + c.get(Calendar.MILLISECOND) / 1000.0f;
	}
	
	/**
	 * Milliseconds past the current second. Read when a SECOND event arrives, it tells how late the
	 * tick is; the ticking sound plays only for a tick less than 100 ms late.
	 */
	public int getSecondIndex() {
		// For example, a clock reading ending in 1234 ms gives 234.
		return (int)(this.getTimeMillis() % 1000L);
	}
}
