/*
 * Keeps the pressure unit chosen in a content provider setting and reports it to
 * HealthDataType.ALTIMETER_UNIT listeners. A main-thread content observer created in onCreate is
 * registered when the first notify request arrives (onNotifyBusy) and removed when the last one is
 * released (onNotifyIdle). Each change re-reads the unit. It then notifies at once, or, before
 * start(), sets pendingChange for onStart to deliver. The unit is one of hPa, inHg or mmHg until
 * onDestroy sets it to null.
 */
package app.model;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.util.Logger;

public class AltimeterModel extends BaseModel
{
	/**
	 * Assigned in the static initializer at the end of the class.
	 */
	public static final Uri PRESSURE_UNIT_URI;
	public ContentObserver observer;
	public boolean registered;
	public boolean pendingChange;
	/**
	 * Starts as hPa, which is also the fallback for an unknown stored setting.
	 */
	public String pressureUnit;
	
	public AltimeterModel(final Context context, final String name) {
		super(context, name);
		this.observer = null;
		this.registered = false;
		this.pendingChange = false;
		this.pressureUnit = "hPa";
	}
	
	@Override
	public void onCreate() {
		// Calls the base onCreate, which is empty.
		super.onCreate();
		this.observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
			@Override
			public void onChange(final boolean selfChange) {
				super.onChange(selfChange);
				AltimeterModel.this.queryPressureUnit();
				if (AltimeterModel.this.isStarted()) {
					AltimeterModel.this.notifyListeners(new DataEvent(HealthDataType.ALTIMETER_UNIT), new DataValue(AltimeterModel.this.getPressureUnit()), false);
				}
				else {
					AltimeterModel.this.pendingChange = true;
				}
			}
		};
		// Notification was already requested at creation: read the unit now if started, otherwise
		// defer delivery to onStart.
		if (this.isNotifying()) {
			if (this.isStarted()) {
				this.queryPressureUnit();
			}
			else {
				this.pendingChange = true;
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// getPressureUnit returns null from here on.
		this.pressureUnit = null;
	}
	
	@Override
	public void onStart() {
		if (this.pendingChange) {
			this.pendingChange = false;
			this.notifyListeners(new DataEvent(HealthDataType.ALTIMETER_UNIT), new DataValue(this.getPressureUnit()), false);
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
	
	public String getPressureUnit() {
		return this.pressureUnit;
	}
	
	@Override
	public void onNotifyIdle() {
		this.unregisterObserver();
	}
	
	@Override
	public void onNotifyBusy() {
		// The unit is read again here because changes made while the observer was unregistered
		// were not seen.
		this.registerObserver();
		this.queryPressureUnit();
		if (this.isStarted()) {
			this.notifyListeners(new DataEvent(HealthDataType.ALTIMETER_UNIT), new DataValue(this.getPressureUnit()), false);
		}
		else {
			this.pendingChange = true;
		}
	}
	
	public final void registerObserver() {
		if (!this.registered && this.isNotifying()) {
			this.registered = true;
			this.context.getContentResolver().registerContentObserver(AltimeterModel.PRESSURE_UNIT_URI, false, this.observer);
		}
	}
	
	public final void unregisterObserver() {
		// Unlike registerObserver, this does not check isNotifying, so it still runs after the
		// count has reached zero.
		if (this.registered) {
			this.registered = false;
			this.context.getContentResolver().unregisterContentObserver(this.observer);
		}
	}
	
	public final void queryPressureUnit() {
		// Reads the settings column of the first row; the cursor is closed by hand after the
		// branch below.
		final Cursor cursor = this.context.getContentResolver().query(AltimeterModel.PRESSURE_UNIT_URI, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			final int id = cursor.getColumnIndex("settings");
			Logger.debug("ModelAltimeter", "data from url: id = " + id + ", pressureUnit = " + cursor.getString(id));
			final String unit = cursor.getString(id);
			// Maps the stored string to a known unit, and anything else, including null, falls
			// back to hPa. Example: inHg gives inHg, and kPa gives hPa.
			if ("inHg".equals(unit)) {
				this.pressureUnit = "inHg";
			}
			else if ("mmHg".equals(unit)) {
				this.pressureUnit = "mmHg";
			}
			else {
				this.pressureUnit = "hPa";
			}
			Logger.debug("ModelAltimeter", "unit:" + unit + " pressureUnit:" + this.pressureUnit);
		}
		else {
			// With a null or empty cursor the previous unit is kept.
			Logger.error("ModelAltimeter", "cursor.moveToFirst failed!!");
		}
		if (cursor != null) {
			cursor.close();
		}
	}
	
	static {
		PRESSURE_UNIT_URI = Uri.parse("content://com.samsung.android.watch.watchface.companionhelper.stylizertutorial.provider/pressure_unit");
	}
}
