/*
 * Serves a preview clock whose wall time is fixed by resetCalendarTime, while its year and month
 * follow the real date. onCreate looks up the TIME provider with the same name and listens for its
 * YEAR_MONTH events; each event re-pins the calendar. onDestroy removes that listener through
 * dataModel, so it must follow onCreate. Most getters read the pinned calendar, while the seconds,
 * day and offset come from constants.
 */
package app.model;

import android.content.Context;
import android.icu.util.Calendar;
import android.icu.util.TimeZone;

import app.util.Logger;

public class PreviewTimeModel extends DataProvider
{
	/**
	 * Picks the seconds value: 32 when true and 30 otherwise. It starts false.
	 */
	public boolean is12Hour;
	public TimeModel dataModel;
	public ValueListener timeListener;
	public Calendar calendar;
	
	public PreviewTimeModel(final Context context, final String name) {
		super(context, name);
		this.is12Hour = false;
		this.dataModel = null;
		this.timeListener = new ValueListener() {
			@Override
			public void onValueChanged(final DataEvent event, final DataValue value) {
				if (event.hasType(HealthDataType.YEAR_MONTH)) {
					PreviewTimeModel.this.refreshTime();
				}
			}
		};
		this.calendar = Calendar.getInstance();
	}
	
	@Override
	public void onCreate() {
		Logger.info("ModelPreviewTime", "create");
		// The cast expects the TIME provider to be a TimeModel. isDataReady and is24HourMode use
		// dataModel, so they need onCreate to have run.
		this.dataModel = (TimeModel)DataManager.getInstance().getProvider(ProviderType.TIME, this.name);
		this.dataModel.addListener(HealthDataType.YEAR_MONTH, this.timeListener);
		this.refreshTime();
	}
	
	@Override
	public void onDestroy() {
		Logger.info("ModelPreviewTime", "destroy");
		this.dataModel.removeListener(HealthDataType.YEAR_MONTH, this.timeListener);
		this.dataModel = null;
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
	
	public float getDecimalHour() {
		// Example: at the pinned 10:08 this gives 10 + 8/60, about 10.133.
		return this.getHourOf12Raw() + this.getMinute() / 60.0f;
	}
	
	public int getHourOf12() {
		// HOUR ranges over 0 to 11.
		final int hh = this.calendar.get(Calendar.HOUR);
		// Maps 0 to 12, so 10:08 gives 10 and noon or midnight gives 12.
		return (hh == 0) ? 12 : hh;
	}
	
	public int getHourOf12Raw() {
		final int hh = this.calendar.get(Calendar.HOUR);
		return (hh == 12) ? 0 : hh;
	}
	
	public int getHourOf24() {
		final int hh = this.calendar.get(Calendar.HOUR_OF_DAY);
		return (hh == 24) ? 0 : hh;
	}
	
	public int getMinute() {
		return this.calendar.get(Calendar.MINUTE);
	}
	
	public float getDecimalMinute() {
		// Example: 8 + 30/60 = 8.5 in 24-hour mode, and 8 + 32/60, about 8.533, when is12Hour is
		// set.
		return this.getMinute() + this.getSecondsMark() / 60.0f;
	}
	
	public int getSecondsMark() {
		// Matches the SECOND value that resetCalendarTime writes, so the decimal values agree with
		// the calendar.
		return this.is12Hour ? 32 : 30;
	}
	
	public float getDecimalSecond() {
		// The offset is 0, so this gives 30.0 or 32.0.
		return this.getSecondsMark() + this.getOffsetMillis() / 1000.0f;
	}
	
	public int getMillisecond() {
		return this.calendar.get(Calendar.MILLISECOND);
	}
	
	public long getTimeMillis() {
		return this.calendar.getTimeInMillis();
	}
	
	public int getDay() {
		// Constant 28, the same day that resetCalendarTime sets.
		return 28;
	}
	
	public int getOffsetMillis() {
		return 0;
	}
	
	public boolean isDataReady() {
		return this.dataModel.isReady();
	}
	
	/**
	 * The preview clock is pinned, but its 12/24-hour format follows the watch's setting, read from
	 * the TIME model this preview is keyed to.
	 */
	public boolean is24HourMode() {
		return this.dataModel.is24HourMode();
	}
	
	public void setTimeZoneTemporarily(final TimeZone timeZone) {
		// Pins the time in the default zone, then switches zones, so the same instant reads as a
		// different wall time. Example: with timeZone 2 hours ahead of the default, the hour
		// getters then read 12 instead of 10.
		this.calendar.setTimeZone(TimeZone.getDefault());
		this.refreshTime();
		this.calendar.setTimeZone(timeZone);
	}
	
	public void refreshTime() {
		resetCalendarTime(this.calendar, this.is12Hour);
	}
	
	// Pins the preview clock to 10:08 on the 28th of the current month.
	public static void resetCalendarTime(final Calendar calendar, final boolean is12Hour) {
		// Starting from now lets the year and month follow the real date before the fields below
		// are overwritten.
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.MILLISECOND, 0);
		if (is12Hour) {
			calendar.set(Calendar.SECOND, 32);
		}
		else {
			calendar.set(Calendar.SECOND, 30);
		}
		calendar.set(Calendar.MINUTE, 8);
		calendar.set(Calendar.HOUR_OF_DAY, 10);
		calendar.set(Calendar.DAY_OF_MONTH, 28);
		// Forces the calendar to recompute its fields, so later get calls see the pinned values.
		calendar.getTime();
	}
}
