/*
 * Reads a slot's chosen city from a content provider row named by the model's name, and falls back
 * to the device time zone when the row or its columns are missing. onCreate() seeds cityInfo.
 * refresh() reads again and replaces it only when the name or the zone differs, and notifies
 * listeners only while the model is started. getImageData() formats the current time in the city's
 * zone for spoken text, and getTapIntent() builds a launcher intent aimed at the package serving
 * the provider.
 */
package app.watchface.model;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.DateFormat;

import app.model.ProviderModel;
import app.model.DataEvent;
import app.model.DataValue;
import app.model.HealthDataType;
import app.util.Logger;

import com.samsung.android.watch.watchface.simpleanalogue.R;

import java.util.Date;
import java.util.TimeZone;

/**
 * The city a world-clock slot shows. The model's name is the slot key (complication-top or
 * complication-bottom), and the city chosen for that slot is one row of the world-clock app's
 * provider, content://worldclock.provider/city/SLOT (see the stand-in
 * standin.WorldClockAppProvider). With no row the watch's own zone is shown, named after its city.
 * While asked to notify it watches the row and announces WORLDCLOCK_CITYINFO (the CityInfo) when
 * the city changes.
 */
public class WorldClockModel extends ProviderModel
{
	public static final String AUTHORITY = "worldclock.provider";
	
	/**
	 * A city and its time zone id.
	 */
	public static class CityInfo
	{
		public final String cityName;
		public final String timeZoneId;
		
		public CityInfo(final String cityName, final String timeZoneId) {
			this.cityName = cityName;
			this.timeZoneId = timeZoneId;
		}
		
		public String getCityName() {
			return this.cityName;
		}
		
		public String getTimeZoneId() {
			return this.timeZoneId;
		}
	}
	
	public CityInfo cityInfo;
	
	public WorldClockModel(final Context context, final String name) {
		super(context, name, Uri.parse("content://" + WorldClockModel.AUTHORITY + "/city/" + name), false);
	}
	
	@Override
	public void onCreate() {
		Logger.info("ModelWorldClock", "create " + this.name);
		super.onCreate();
		// refresh() and getImageData() both use cityInfo without a null check, so they depend on
		// onCreate() having run first.
		this.cityInfo = this.readCity();
	}
	
	@Override
	public void onDestroy() {
		Logger.info("ModelWorldClock", "destroy " + this.name);
	}
	
	@Override
	public final void refresh() {
		final CityInfo read = this.readCity();
		// Both fields are compared, so a new zone under the same city name still counts as a
		// change.
		if (!read.cityName.equals(this.cityInfo.cityName) || !read.timeZoneId.equals(this.cityInfo.timeZoneId)) {
			this.cityInfo = read;
			Logger.info("ModelWorldClock", this.name + ": " + read.cityName + " " + read.timeZoneId);
			// When the model isn't started, the new city is still kept but no event is sent.
			if (this.isStarted()) {
				this.notifyListeners(new DataEvent(HealthDataType.WORLDCLOCK_CITYINFO), new DataValue(read), false);
			}
		}
	}
	
	public final CityInfo readCity() {
		// try-with-resources skips close() for a null cursor, so a provider that returns null
		// falls through to the device zone.
		try (final Cursor cursor = this.context.getContentResolver().query(this.uri, null, null, null, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				final int nameIndex = cursor.getColumnIndex("city_name");
				final int zoneIndex = cursor.getColumnIndex("timezone_id");
				// getColumnIndex returns -1 for a missing column; both columns must exist, or the
				// fallback is used.
				if (nameIndex >= 0 && zoneIndex >= 0) {
					return new CityInfo(cursor.getString(nameIndex), cursor.getString(zoneIndex));
				}
			}
		}
		// The watch's own zone, named after the city in its id: "Europe/London" gives "London".
		final String zoneId = TimeZone.getDefault().getID();
		// An id without '/', such as 'UTC', gives lastIndexOf -1, so the whole id becomes the
		// name; underscores turn into spaces, e.g. 'America/New_York' gives 'New York'.
		return new CityInfo(zoneId.substring(zoneId.lastIndexOf('/') + 1).replace('_', ' '), zoneId);
	}
	
	public CityInfo getCityInfo() {
		return this.cityInfo;
	}
	
	/**
	 * Spoken text: the city and its time now ("London 10:08", in the watch's 12/24-hour format).
	 */
	public String getImageData() {
		// getTimeFormat follows the user's 12/24-hour setting, and the zone is set on this fresh
		// format only, so it affects just this call.
		final java.text.DateFormat format = DateFormat.getTimeFormat(this.context);
		format.setTimeZone(TimeZone.getTimeZone(this.cityInfo.timeZoneId));
		return this.context.getString(R.string.compl_data_format_name_data, this.cityInfo.cityName, format.format(new Date(System.currentTimeMillis())));
	}
	
	/**
	 * Opens the world-clock app, the app that serves the city provider.
	 */
	public Intent getTapIntent() {
		final Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// When no package serves the authority, the intent goes out without a package and the
		// system resolves the launcher action by itself.
		final ProviderInfo provider = this.context.getPackageManager().resolveContentProvider(WorldClockModel.AUTHORITY, 0);
		if (provider != null) {
			intent.setPackage(provider.packageName);
		}
		return intent;
	}
}
