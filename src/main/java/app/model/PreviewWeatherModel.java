/*
 * Answers every weather getter with a constant, so previews render without a live source. Nothing
 * is stored or announced, and the hooks only log or do nothing. Only sunrise and sunset are
 * computed, through previewDayAt, which places them on the preview clock's day so that they match
 * the pinned preview time.
 */
package app.model;

import android.content.Context;
import android.icu.util.Calendar;

import app.util.Logger;

/**
 * Preview provider with fixed sample weather: sunny (code 0) at 23°, feeling like 21°, a 40%
 * chance of rain, UV 5 on the 0..11 scale, good air (grade 1, fine dust 30, ultra-fine dust 15),
 * and sunrise 06:00 and sunset 18:00 on the preview clock's day. None of its hooks change them.
 */
public class PreviewWeatherModel extends DataProvider
{
	public PreviewWeatherModel(final Context context, final String name) {
		super(context, name);
	}
	
	@Override
	public void onCreate() {
		Logger.info("ModelPreviewWeather", "create");
	}
	
	@Override
	public void onDestroy() {
		Logger.info("ModelPreviewWeather", "destroy");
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
	 * 1: the preview always has weather.
	 */
	public int getStatus() {
		return 1;
	}
	
	public int getPreviewCode() {
		return 0;
	}
	
	public float getPreviewTemperature() {
		return 23.0f;
	}
	
	public float getFeelsLikeTemperature() {
		return 21.0f;
	}
	
	public int getPreviewProbability() {
		return 40;
	}
	
	/**
	 * Both UV bounds are taken from WeatherData, so the preview's range stays the same as the live
	 * model's.
	 */
	public int getMinLevel() {
		return WeatherData.UV_INDEX_MIN;
	}
	
	public int getMaxLevel() {
		return WeatherData.UV_INDEX_MAX;
	}
	
	public int getCurLevel() {
		return 5;
	}
	
	public int getFineDustLevel() {
		return 1;
	}
	
	public int getAirQualityIndex() {
		return 30;
	}
	
	public int getAqiState() {
		return 1;
	}
	
	public int getAqi() {
		return 15;
	}
	
	public long getSunriseTime() {
		return previewDayAt(6);
	}
	
	public long getSunsetTime() {
		return previewDayAt(18);
	}
	
	/**
	 * The given hour, on the hour, of the preview clock's day (the 28th of this month).
	 */
	public static long previewDayAt(final int hour) {
		// A new calendar is built per call. resetCalendarTime moves it to the preview day, then
		// the hour is overwritten and minutes and seconds are zeroed, so an hour of 6 gives 06:00.
		final Calendar calendar = Calendar.getInstance();
		PreviewTimeModel.resetCalendarTime(calendar, false);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		return calendar.getTimeInMillis();
	}
}
