/*
 * Mirrors one row of a weather content provider into a Reading snapshot and turns the differences
 * between successive reads into per-type listener events. refresh() reads every column through the
 * readInt, readLong, readFloat and readString helpers, which give a default for a missing column
 * or an SQL NULL. It then swaps the new Reading into current and compares it field by field with
 * the one it replaced. The getters answer complications from current alone, and the text getters
 * pass through describe(), which builds "name value" text or falls back to the bare name.
 */
package app.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.DateFormat;

import app.util.Logger;

import com.samsung.android.watch.watchface.simpleanalogue.R;

import java.util.Date;

/**
 * Current weather from the weather app's provider (content://weather.provider/current, one row;
 * see the stand-in standin.WeatherAppProvider for its columns). While asked to notify it watches
 * that row and announces what changed: WEATHER_STATE (int code), WEATHER_CURRENT_TEMPERATURE and
 * WEATHER_FEELSLIKE_TEMPERATURE (float), WEATHER_DAY_CHANCE_OF_RAIN, WEATHER_UV_LEVEL,
 * WEATHER_FINEDUST_VALUE and WEATHER_ULTRA_FINEDUST_VALUE (int), WEATHER_SUNRISE_TIMESTAMP and
 * WEATHER_SUNSET_TIMESTAMP (long, ms). A value the provider does not have reads NO_VALUE (999, out
 * of range for codes and temperatures); a missing dust grade reads 0, and getStatus() is 0 while
 * there is no weather at all.
 */
public class WeatherData extends ProviderModel
{
	/**
	 * An Integer, so comparisons with the int and float fields unbox it to 999 or 999.0.
	 */
	public static final Integer NO_VALUE = 999;
	public static final Uri CURRENT_URI = Uri.parse("content://weather.provider/current");
	/** The UV index scale the gauge spans. */
	public static final int UV_INDEX_MIN = 0;
	public static final int UV_INDEX_MAX = 11;
	
	/** The last read of the provider's row; the getters answer from it. */
	public Reading current = new Reading();
	
	public WeatherData(final Context context, final String name) {
		super(context, name, WeatherData.CURRENT_URI, false);
	}
	
	@Override
	public void onCreate() {
		Logger.info("ModelWeather", "create");
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		Logger.info("ModelWeather", "destroy");
	}
	
	/**
	 * Reads the row and announces each value that changed. When the row comes or goes, every event
	 * goes out, since every value's meaning changed.
	 */
	@Override
	public final void refresh() {
		// A fresh Reading starts with every field at its absent value, so a null or empty cursor
		// leaves hasData false and every other field at its default.
		final Reading read = new Reading();
		try (final Cursor cursor = this.context.getContentResolver().query(WeatherData.CURRENT_URI, null, null, null, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				read.hasData = true;
				read.weatherCode = readInt(cursor, "weather_code", NO_VALUE);
				// A missing is_day column defaults to 1, so the face counts as day when the
				// provider says nothing.
				read.day = readInt(cursor, "is_day", 1) != 0;
				read.description = readString(cursor, "description", "");
				read.temperature = readFloat(cursor, "temperature", NO_VALUE);
				read.feelsLike = readFloat(cursor, "feels_like", NO_VALUE);
				read.chanceOfRain = readInt(cursor, "chance_of_rain", NO_VALUE);
				read.uvIndex = readInt(cursor, "uv_index", NO_VALUE);
				// Dust grades default to 0, not NO_VALUE, because the dust text getters treat only
				// a grade above 0 as having a value.
				read.fineDustLevel = readInt(cursor, "fine_dust_level", 0);
				read.fineDust = readInt(cursor, "fine_dust", NO_VALUE);
				read.ultraFineDustLevel = readInt(cursor, "ultra_fine_dust_level", 0);
				read.ultraFineDust = readInt(cursor, "ultra_fine_dust", NO_VALUE);
				read.sunrise = readLong(cursor, "sunrise", 0L);
				read.sunset = readLong(cursor, "sunset", 0L);
			}
		}
		final Reading last = this.current;
		// Replaced as a whole once the read is finished, so all of current's fields come from the
		// same read.
		this.current = read;
		// On the first refresh, last is a default Reading. If the row is absent nothing differs
		// and no event goes out; if it is present, hasData flips and all nine events are sent.
		final boolean all = read.hasData != last.hasData;
		Logger.verbose("ModelWeather", "weather row present: " + read.hasData);
		
		// A change of day/night or description also fires WEATHER_STATE, though the event carries
		// only the code; a listener that needs the others must read them from the getters.
		if (all || read.weatherCode != last.weatherCode || read.day != last.day || !read.description.equals(last.description)) {
			this.announce(HealthDataType.WEATHER_STATE, new DataValue(read.weatherCode));
		}
		// Exact float comparison, so any change in the stored value, however small, counts.
		if (all || read.temperature != last.temperature) {
			this.announce(HealthDataType.WEATHER_CURRENT_TEMPERATURE, new DataValue(read.temperature));
		}
		if (all || read.feelsLike != last.feelsLike) {
			this.announce(HealthDataType.WEATHER_FEELSLIKE_TEMPERATURE, new DataValue(read.feelsLike));
		}
		if (all || read.chanceOfRain != last.chanceOfRain) {
			this.announce(HealthDataType.WEATHER_DAY_CHANCE_OF_RAIN, new DataValue(read.chanceOfRain));
		}
		if (all || read.uvIndex != last.uvIndex) {
			this.announce(HealthDataType.WEATHER_UV_LEVEL, new DataValue(read.uvIndex));
		}
		// Fires on a grade change as well, though the event carries only the concentration.
		if (all || read.fineDustLevel != last.fineDustLevel || read.fineDust != last.fineDust) {
			this.announce(HealthDataType.WEATHER_FINEDUST_VALUE, new DataValue(read.fineDust));
		}
		if (all || read.ultraFineDustLevel != last.ultraFineDustLevel || read.ultraFineDust != last.ultraFineDust) {
			this.announce(HealthDataType.WEATHER_ULTRA_FINEDUST_VALUE, new DataValue(read.ultraFineDust));
		}
		if (all || read.sunrise != last.sunrise) {
			this.announce(HealthDataType.WEATHER_SUNRISE_TIMESTAMP, new DataValue(read.sunrise));
		}
		if (all || read.sunset != last.sunset) {
			this.announce(HealthDataType.WEATHER_SUNSET_TIMESTAMP, new DataValue(read.sunset));
		}
	}
	
	/**
	 * One read of the provider's row, with the values a missing row or column leaves.
	 */
	public static class Reading
	{
		public boolean hasData;
		/**
		 * These defaults equal the absent arguments used in refresh(), so a missing row and a row
		 * of NULL columns differ only in hasData.
		 */
		public int weatherCode = NO_VALUE;
		public boolean day = true;
		public String description = "";
		public float temperature = NO_VALUE;
		public float feelsLike = NO_VALUE;
		public int chanceOfRain = NO_VALUE;
		public int uvIndex = NO_VALUE;
		public int fineDustLevel;
		public int fineDust = NO_VALUE;
		public int ultraFineDustLevel;
		public int ultraFineDust = NO_VALUE;
		public long sunrise;
		public long sunset;
	}
	
	/**
	 * While the model is not started, events are dropped, not queued; current is still updated, so
	 * the getters stay right.
	 */
	public final void announce(final HealthDataType type, final DataValue value) {
		if (this.isStarted()) {
			this.notifyListeners(new DataEvent(type), value, false);
		}
	}
	
	public static int readInt(final Cursor cursor, final String column, final int absent) {
		final int index = cursor.getColumnIndex(column);
		// The isNull check keeps a NULL cell from reading as 0 through getInt.
		return (index < 0 || cursor.isNull(index)) ? absent : cursor.getInt(index);
	}
	
	public static long readLong(final Cursor cursor, final String column, final long absent) {
		final int index = cursor.getColumnIndex(column);
		return (index < 0 || cursor.isNull(index)) ? absent : cursor.getLong(index);
	}
	
	public static float readFloat(final Cursor cursor, final String column, final float absent) {
		final int index = cursor.getColumnIndex(column);
		return (index < 0 || cursor.isNull(index)) ? absent : cursor.getFloat(index);
	}
	
	public static String readString(final Cursor cursor, final String column, final String absent) {
		final int index = cursor.getColumnIndex(column);
		return (index < 0 || cursor.isNull(index)) ? absent : cursor.getString(index);
	}
	
	/**
	 * "Name value" for a complication's spoken text, or just the name when the value is missing.
	 */
	public final String describe(final int nameId, final boolean hasValue, final String value) {
		final String name = this.context.getString(nameId);
		// With hasValue false, the caller's value string is built but not used.
		return hasValue ? this.context.getString(R.string.compl_data_format_name_data, name, value) : name;
	}
	
	/**
	 * 1 while the weather app has current weather, 0 while it has none.
	 */
	public int getStatus() {
		return this.current.hasData ? 1 : 0;
	}
	
	public boolean isDay() {
		return this.current.day;
	}
	
	public int getCurrentCode() {
		return this.current.weatherCode;
	}
	
	public float getTemperature() {
		return this.current.temperature;
	}
	
	/**
	 * The condition in the weather app's words, or the complication's name when it gave none.
	 */
	public String getDescription() {
		return this.current.description.isEmpty() ? this.context.getString(R.string.compl_name_weather) : this.current.description;
	}
	
	public float getFeelsLikeTemperature() {
		return this.current.feelsLike;
	}
	
	public String getFeelsLikeDataState() {
		// The cast truncates toward zero: 23.7 shows as "23°" and -0.5 as "0°".
		return this.describe(R.string.compl_name_feels_like_temp, this.current.feelsLike != NO_VALUE, (int)this.current.feelsLike + "°");
	}
	
	public int getProbability() {
		return this.current.chanceOfRain;
	}
	
	public int getFineDustLevel() {
		return this.current.fineDustLevel;
	}
	
	public int getAirQualityIndex() {
		return this.current.fineDust;
	}
	
	public String getFineDustDataState() {
		// The grade, not the value, decides: a grade of 0 shows the name alone even when a
		// concentration was read.
		return this.describe(R.string.compl_name_fine_dust, this.current.fineDustLevel > 0, String.valueOf(this.current.fineDust));
	}
	
	public int getAqiState() {
		return this.current.ultraFineDustLevel;
	}
	
	public int getAqi() {
		return this.current.ultraFineDust;
	}
	
	public String getSource() {
		return this.describe(R.string.compl_name_ultra_fine_dust, this.current.ultraFineDustLevel > 0, String.valueOf(this.current.ultraFineDust));
	}
	
	/**
	 * The gauge's scale: the UV index scale while there is a reading, NO_VALUE (which hides the
	 * needle) while there is none.
	 */
	public int getMinLevel() {
		// A NO_VALUE bound lets the gauge tell "no reading" apart from a real index of 0.
		return (this.current.uvIndex == NO_VALUE) ? NO_VALUE : WeatherData.UV_INDEX_MIN;
	}
	
	public int getMaxLevel() {
		return (this.current.uvIndex == NO_VALUE) ? NO_VALUE : WeatherData.UV_INDEX_MAX;
	}
	
	public int getCurLevel() {
		return this.current.uvIndex;
	}
	
	public String getTitle() {
		return this.describe(R.string.compl_name_uv_index, this.current.uvIndex != NO_VALUE, String.valueOf(this.current.uvIndex));
	}
	
	public long getSunriseTime() {
		return this.current.sunrise;
	}
	
	public long getSunsetTime() {
		return this.current.sunset;
	}
	
	/**
	 * "Sunrise/Sunset 06:12" (in the watch's 12/24-hour format) when active and known, else the
	 * name alone.
	 */
	public String getSunriseDescription(final boolean active) {
		// 0 is the absent default for sunrise, so only a positive timestamp counts as known. The
		// time is formatted either way and dropped by describe() when not shown.
		return this.describe(R.string.compl_name_sunrise_sunset, active && this.current.sunrise > 0L, DateFormat.getTimeFormat(this.context).format(new Date(this.current.sunrise)));
	}
	
	public String getSunsetDescription(final boolean active) {
		return this.describe(R.string.compl_name_sunrise_sunset, active && this.current.sunset > 0L, DateFormat.getTimeFormat(this.context).format(new Date(this.current.sunset)));
	}
}
