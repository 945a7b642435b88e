/*
 * Supplies fixed health figures for previews instead of live readings. Every getter returns a
 * constant, and the lifecycle hooks only log or do nothing. No hook here notifies listeners, so a
 * preview shows the same values each time.
 */
package app.model;

import android.content.Context;

import app.util.Logger;

import com.samsung.android.watch.watchface.data.RangedLongValue;

import java.util.ArrayList;

public class PreviewHealthModel extends DataProvider
{
	public PreviewHealthModel(final Context context, final String name) {
		super(context, name);
	}
	
	@Override
	public void onCreate() {
		Logger.info("ModelPreviewHealth", "create");
	}
	
	@Override
	public void onDestroy() {
		Logger.info("ModelPreviewHealth", "destroy");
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
	
	public float getRingProgress() {
		// The ring shows 87.5 out of the 100 from getRingMax.
		return 87.5f;
	}
	
	public float getRingMax() {
		return 100.0f;
	}
	
	public float getStepTarget() {
		// Step target is 8750 out of a maximum of 10000, and the count of 3457 stays below the
		// target.
		return 8750.0f;
	}
	
	public float getStepMax() {
		return 10000.0f;
	}
	
	public float getStepCount() {
		return 3457.0f;
	}
	
	public float getCalorieTarget() {
		return 8750.0f;
	}
	
	public float getCalorieMax() {
		return 10000.0f;
	}
	
	public float getCalorieValue() {
		return 350.0f;
	}
	
	public float getHeartRate() {
		return 89.0f;
	}
	
	public long getSleepDuration() {
		// 28200000 ms equals 7 h 50 min.
		return 28200000L;
	}
	
	public float getBatteryMax() {
		return 100.0f;
	}
	
	public float getBatteryValue() {
		return 0.0f;
	}
	
	public float getFloorTarget() {
		return 10.0f;
	}
	
	public int getFloorCount() {
		return 3;
	}
	
	public float getDistanceMax() {
		return 100.0f;
	}
	
	public float getDistanceValue() {
		return 0.0f;
	}
	
	public float getSpo2Value() {
		return 95.0f;
	}
	
	public int getWaterValue() {
		// Cups, the unit ModelHealth.getWaterValue reports.
		return 4;
	}
	
	public ArrayList<RangedLongValue> getSampleRanges() {
		final ArrayList<RangedLongValue> ret = new ArrayList<RangedLongValue>();
		// The sample range spans 28200000 ms, the same length as getSleepDuration, and its last
		// argument is 0.
		ret.add(new RangedLongValue(1624284000000L, 1624312200000L, 0.0f));
		// Each call builds a new list, so a caller can change it without affecting later calls.
		return (ArrayList<RangedLongValue>)ret.clone();
	}
}
