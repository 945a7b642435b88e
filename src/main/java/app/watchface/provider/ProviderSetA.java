/*
 * Maps each Type constant to a provider component and an action by string rules alone. The
 * constant's name is turned into a class name for the component and added unchanged to the action,
 * both within PACKAGE. ProviderSetB reuses the same package-private builders, so both tables
 * follow one naming scheme.
 */
package app.watchface.provider;

import android.content.ComponentName;

/**
 * Which complication provider serves each slot choice of the first table: the face's data
 * choices and the system providers the picker also lists. Each provider is named in this app's
 * package: component PACKAGE/PACKAGE.provider.&lt;Name&gt;Provider, action
 * PACKAGE.action.COMPLICATION_&lt;TYPE&gt;.
 */
public final class ProviderSetA
{
	public static final String PACKAGE = "com.samsung.android.watch.watchface.simpleanalogue";
	
	public enum Type
	{
		ALARMS, BIXBY, BAROMETER, MEDIA_CONTROLLER, MESSAGES, REMINDER, BLOOD_OXYGEN, BIA, BREATHE,
		CIRCUIT_TRAINING, FOOD, CYCLING, DAILY_ACTIVITY, ELLIPTICAL_TRAINER, EXERCISE_BIKE,
		HEART_RATE, HIKING, OTHER_WORKOUT, RUNNING, RUNNING_COACH, SLEEP, STEPS, STRESS,
		SWIMMING_OUTDOOR, SWIMMING_POOL, TOGETHER, TREADMILL, WALKING, WATER, WEIGHT_MACHINE,
		WOMENS_HEALTH, WORK_OUT, STOPWATCH, TIMER, CHANCE_OF_RAIN, FEEL_LIKE_TEMP, SUNRISE_SUNSET,
		UV_INDEX, WEATHER, WORLDCLOCK,
		DATE, DATE_AND_WEATHER, DAY_AND_DATE, DAY_OF_WEEK, TIME_AND_DATE, SYSTEM_SUNRISE_SUNSET,
		SYSTEM_WORLDCLOCK, APPS_SHORTCUT, SYSTEM_STEPS, WATCH_BATTERY, RECENT_APPS, ALTIMETER,
		CALL_HISTORY, CALENDAR, UNREAD_NOTIFICATION_COUNT
	}
	
	private ProviderSetA() {
	}
	
	public static ComponentName getProviderComponent(final Type type) {
		return component(type.name());
	}
	
	public static String getProviderAction(final Type type) {
		return action(type.name());
	}
	
	/** PACKAGE/PACKAGE.provider.&lt;Name&gt;Provider, where DAY_OF_WEEK gives DayOfWeek. */
	static ComponentName component(final String typeName) {
		final StringBuilder name = new StringBuilder();
		// Each underscore-separated word keeps its first letter and has the rest lowercased, so
		// ECG gives Ecg and SYSTEM_STEPS gives SystemSteps.
		for (final String word : typeName.split("_")) {
			name.append(word.charAt(0)).append(word.substring(1).toLowerCase());
		}
		return new ComponentName(PACKAGE, PACKAGE + ".provider." + name + "Provider");
	}
	
	static String action(final String typeName) {
		// The action keeps the constant's name as it is, e.g. DAY_OF_WEEK gives PACKAGE +
		// '.action.COMPLICATION_DAY_OF_WEEK'.
		return PACKAGE + ".action.COMPLICATION_" + typeName;
	}
}
