/*
 * Reads the level once at create and then, while busy, through a registered receiver. Both paths
 * go through applyBatteryIntent, which turns the intent into a percent and announces it only when
 * it changed and the model has started. The registered flag pairs each registerReceiver with
 * exactly one unregisterReceiver across busy and idle.
 */
package app.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import app.util.Logger;

import com.samsung.android.watch.watchface.simpleanalogue.R;

/**
 * Battery level in percent, read from the sticky ACTION_BATTERY_CHANGED broadcast. While asked to
 * notify it keeps a receiver for that broadcast and announces BATTERY_PERCENT (int) when the level
 * changes.
 */
public class BatteryModel extends BaseModel
{
	public int level;
	public boolean registered;
	public BroadcastReceiver receiver;
	
	public BatteryModel(final Context context, final String name) {
		super(context, name);
		// 0 until the first intent is read.
		this.level = 0;
		this.receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				BatteryModel.this.applyBatteryIntent(intent);
			}
		};
	}
	
	@Override
	public void onCreate() {
		Logger.info("ModelBattery", "create");
		// A null receiver only reads the sticky broadcast.
		this.applyBatteryIntent(this.context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
	}
	
	@Override
	public void onDestroy() {
		Logger.info("ModelBattery", "destroy");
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
	
	@Override
	public void onNotifyBusy() {
		// Stops a second busy callback from registering the receiver twice.
		if (!this.registered) {
			this.registered = true;
			// Registering hands back the sticky broadcast at once, and onReceive gets it too.
			this.applyBatteryIntent(this.context.registerReceiver(this.receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
		}
	}
	
	@Override
	public void onNotifyIdle() {
		if (this.registered) {
			this.registered = false;
			this.context.unregisterReceiver(this.receiver);
		}
	}
	
	/**
	 * Level is EXTRA_LEVEL out of EXTRA_SCALE, as a whole percent: 45 of 50 gives 90.
	 */
	public final void applyBatteryIntent(final Intent intent) {
		// registerReceiver returns null when no sticky broadcast exists; the level then stays as
		// it was.
		if (intent == null) {
			return;
		}
		// Integer division truncates: 33 of 50 gives 66, and 1 of 3 gives 33. Missing extras
		// default to 0 and 100, which gives 0.
		final int newLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		if (newLevel != this.level) {
			this.level = newLevel;
			Logger.info("ModelBattery", "level " + newLevel);
			// Before start the level is still stored, so getLevel and getTitle see it later.
			if (this.isStarted()) {
				this.notifyListeners(new DataEvent(HealthDataType.BATTERY_PERCENT), new DataValue(newLevel), false);
			}
		}
	}
	
	public int getLevel() {
		return this.level;
	}
	
	/**
	 * "Battery 90%", for the complication's title.
	 */
	public String getTitle() {
		// The level text and its percent sign are built here and passed into the format string
		// along with the battery name.
		return this.context.getString(R.string.compl_data_format_name_data, this.context.getString(R.string.compl_name_battery), this.level + "%");
	}
}
