/*
 * A second table of types built with ProviderSetA's builders, so e.g. CHRONOGRAPH_HOUR maps to the
 * class ChronographHourProvider and the action suffix COMPLICATION_CHRONOGRAPH_HOUR.
 */
package app.watchface.provider;

import android.content.ComponentName;

/**
 * Which complication provider serves each slot choice of the second table, named in this app's
 * package the same way as ProviderSetA.
 */
public final class ProviderSetB
{
	/**
	 * Names that also appear in ProviderSetA, such as CALENDAR and RECENT_APPS, map to the same
	 * component and action there.
	 */
	public enum Type
	{
		BATTERY, CALENDAR, MOONPHASE, PHONE, RECENT_APPS, BLOOD_PRESSURE, ECG, TIME, FINEDUST,
		ULTRA_FINEDUST, CHRONOGRAPH_HOUR, CHRONOGRAPH_MINUTE, CHRONOGRAPH_SECOND
	}
	
	private ProviderSetB() {
	}
	
	public static ComponentName getProviderComponent(final Type type) {
		return ProviderSetA.component(type.name());
	}
	
	public static String getProviderAction(final Type type) {
		return ProviderSetA.action(type.name());
	}
}
