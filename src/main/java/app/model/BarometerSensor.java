/*
 * Ties the sensor registration to two conditions from BaseModel, started and notifying.
 * updateListening checks both again on every start, stop, busy and idle callback. The listening
 * flag tracks whether the listener is registered, so the listener is never registered twice or
 * unregistered when it is not registered.
 */
package app.model;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import app.util.Logger;

/**
 * Air pressure in hPa from the pressure sensor. While started and asked to notify it listens to
 * the sensor and announces SENSOR_BAROMETER_PRESSURE (float, hPa) for each new reading. It reads 0
 * until the first reading, and stays there on a watch without a pressure sensor.
 */
public class BarometerSensor extends BaseModel
{
	public SensorManager sensorManager;
	public Sensor sensor;
	public float pressure;
	public boolean listening;
	public SensorEventListener listener;
	
	public BarometerSensor(final Context context, final String name) {
		super(context, name);
		this.pressure = 0.0f;
		this.listener = new SensorEventListener() {
			@Override
			public void onSensorChanged(final SensorEvent event) {
				final float value = event.values[0];
				// Only a changed reading is announced, so a steady pressure sends nothing.
				if (value != BarometerSensor.this.pressure) {
					BarometerSensor.this.pressure = value;
					BarometerSensor.this.notifyListeners(new DataEvent(HealthDataType.SENSOR_BAROMETER_PRESSURE), new DataValue(value), false);
				}
			}
			
			@Override
			public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
			}
		};
	}
	
	@Override
	public void onCreate() {
		Logger.info("ModelBarometer", "create");
		this.sensorManager = (SensorManager)this.context.getSystemService(Context.SENSOR_SERVICE);
		// getDefaultSensor returns null on a watch without the sensor, and updateListening then
		// never registers.
		this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
		if (this.sensor == null) {
			Logger.warn("ModelBarometer", "no pressure sensor");
		}
	}
	
	@Override
	public void onDestroy() {
		Logger.info("ModelBarometer", "destroy");
	}
	
	@Override
	public void onStart() {
		this.updateListening();
	}
	
	@Override
	public void onStop() {
		this.updateListening();
	}
	
	@Override
	public void onListenerAdded(final HealthDataType type) {
	}
	
	@Override
	public void onListenerRemoved(final HealthDataType type) {
	}
	
	@Override
	public void onNotifyBusy() {
		this.updateListening();
	}
	
	@Override
	public void onNotifyIdle() {
		this.updateListening();
	}
	
	public final void updateListening() {
		if (this.isStarted() && this.isNotifying()) {
			// With no sensor, listening stays false, so a later stop has nothing to undo.
			if (!this.listening && this.sensor != null) {
				this.listening = true;
				// SENSOR_DELAY_NORMAL is the slowest of the standard sensor rates.
				this.sensorManager.registerListener(this.listener, this.sensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
		}
		else {
			this.stopListening();
		}
	}
	
	public final void stopListening() {
		if (this.listening) {
			this.listening = false;
			// Unregistering with only the listener removes it from every sensor it was registered
			// for.
			this.sensorManager.unregisterListener(this.listener);
		}
	}
	
	/**
	 * Keeps the last reading after listening stops.
	 */
	public float getPressure() {
		return this.pressure;
	}
}
