/*
 * Base for data models. It keeps listener lists per data type, a started flag and a reference
 * count of notify requests. start and stop call onStart and onStop only when the state actually
 * changes. requestNotify and releaseNotify call onNotifyBusy when the count goes from 0 to 1 and
 * onNotifyIdle when it returns to 0. Subclasses publish values through notifyListeners, which
 * reaches only listeners registered for the event's type.
 */
package app.model;

import android.content.Context;

import app.display.DisplayMode;
import app.util.Logger;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public abstract class BaseModel
{
	public Context context;
	public String name;
	public boolean started;
	/**
	 * Number of outstanding requestNotify calls; releaseNotify keeps it at zero or above.
	 */
	public int notifyCount;
	/**
	 * EnumMap keyed by type; an entry exists only while its list is non-empty, which hasListeners
	 * and hasListenerBetween rely on.
	 */
	public Map<HealthDataType, List<ValueListener>> listeners;
	
	/**
	 * Takes a notify request only in NORMAL display mode; other modes leave the count unchanged.
	 */
	public static void requestNotifyFor(final BaseModel model, final DisplayMode mode) {
		if (mode == DisplayMode.NORMAL) {
			model.requestNotify();
		}
	}
	
	/**
	 * Must be given the same mode as the matching requestNotifyFor, or the count goes out of
	 * balance.
	 */
	public static void releaseNotifyFor(final BaseModel model, final DisplayMode mode) {
		if (mode == DisplayMode.NORMAL) {
			model.releaseNotify();
		}
	}
	
	public BaseModel(final Context context, final String name) {
		this.started = false;
		this.notifyCount = 0;
		this.listeners = new EnumMap<HealthDataType, List<ValueListener>>(HealthDataType.class);
		this.context = context;
		this.name = name;
	}
	
	public void start() {
		if (!this.started) {
			this.started = true;
			this.onStart();
		}
	}
	
	public void stop() {
		if (this.started) {
			this.started = false;
			this.onStop();
		}
	}
	
	public void onCreate() {
	}
	
	public void onDestroy() {
	}
	
	public void addListener(final HealthDataType type, final ValueListener listener) {
		// Adding the same listener twice is ignored, but onListenerAdded still runs each time.
		List<ValueListener> listeners = this.listeners.get(type);
		if (listeners == null) {
			listeners = new ArrayList<ValueListener>();
			this.listeners.put(type, listeners);
		}
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
		this.onListenerAdded(type);
	}
	
	public void removeListener(final HealthDataType type, final ValueListener listener) {
		final List<ValueListener> listeners = this.listeners.get(type);
		if (listeners != null) {
			// Removes every occurrence, then drops the emptied list so the map keeps no empty
			// entries.
			while (listeners.remove(listener)) {}
			if (listeners.size() == 0) {
				this.listeners.remove(type);
			}
		}
		this.onListenerRemoved(type);
	}
	
	/**
	 * Listeners are called synchronously on the caller's thread, in the order they were added.
	 */
	public void notifyListeners(final DataEvent event, final DataValue value, final boolean forceNotify) {
		final List<ValueListener> listeners = this.listeners.get(event.getType());
		if (listeners != null) {
			for (final ValueListener l : listeners) {
				l.onValueChanged(event, value);
			}
		}
	}
	
	public boolean hasListeners() {
		return !this.listeners.isEmpty();
	}
	
	public boolean hasListenerBetween(final HealthDataType from, final HealthDataType to) {
		// Half-open range, so from is checked and to is not. Example: values 3 to 6 check 3, 4 and
		// 5.
		for (int t = from.getValue(); t < to.getValue(); ++t) {
			if (this.listeners.get(HealthDataType.fromValue(t)) != null) {
				return true;
			}
		}
		return false;
	}
	
	public abstract void onStart();
	
	public abstract void onStop();
	
	public abstract void onListenerAdded(final HealthDataType type);
	
	public abstract void onListenerRemoved(final HealthDataType type);
	
	public String getName() {
		return this.name;
	}
	
	public boolean isStarted() {
		return this.started;
	}
	
	public boolean isNotifying() {
		return this.notifyCount > 0;
	}
	
	public void requestNotify() {
		++this.notifyCount;
		Logger.info("Model", "requestChangeNotifyCount:" + this.notifyCount);
		// Only the 0-to-1 step starts notifying; two requests call onNotifyBusy once.
		if (this.notifyCount == 1) {
			this.onNotifyBusy();
		}
	}
	
	public abstract void onNotifyBusy();
	
	public void releaseNotify() {
		--this.notifyCount;
		Logger.info("Model", "requestChangeNotifyCount:" + this.notifyCount);
		// Busy ends only when the count comes back to exactly zero.
		if (this.notifyCount == 0) {
			this.notifyCount = 0;
			this.onNotifyIdle();
		}
		else if (this.notifyCount < 0) {
			this.notifyCount = 0;
			Logger.error("Model", "wrong requestChangeNotifyCount[" + this.notifyCount + "] reset to 0!!");
			new Exception().printStackTrace();
		}
	}
	
	public abstract void onNotifyIdle();
}
